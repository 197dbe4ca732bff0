/*
 * Declares the calls for suggested stores, people and collections, split into top and onboarding
 * lists, with the relative paths they start from.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.followable.IFollowable;

public interface SuggestionsApi {
    public static final String TOP_STORES = "top/stores";
    public static final String TOP_USERS = "top/people";
    public static final String ONBOARDING_STORES = "onboarding/stores";
    public static final String ONBOARDING_USERS = "onboarding/people";
    public static final String ONBOARDING_COLLECTIONS = "onboarding/collections";

    /**
     * The paging url comes first as in the other list calls; the filter may be null, which leaves
     * the list unfiltered.
     */
    StoresListResponse getTopStores(String url, IFollowable.Filter filter, boolean thinProduct);

    UsersResponse getTopUsers(String url, IFollowable.Filter filter, boolean thinProduct);

    StoresListResponse getOnboardingStores(String url);

    UsersResponse getOnboardingUsers(String url);

    CollectionsPagedResponse getOnboardingCollections(String url);
}
