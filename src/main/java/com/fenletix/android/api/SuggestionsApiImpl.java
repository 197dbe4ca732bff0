/*
 * Fetches suggestion lists as GET requests through the template held by BaseApiClient, and none of
 * its paths have placeholders. The top-list methods first turn an optional filter into query
 * parameters or a replacement path, then hand those and the caller's paging url to getUrl. The
 * onboarding methods give getUrl only their fixed path.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.util.NetworkTimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SuggestionsApiImpl extends BaseApiClient implements SuggestionsApi {

    public static SuggestionsApi createWithDefaults(String authToken, NetworkTimeUtil networkTimeUtil, ImageSizeManager imageSizeManager) {
        return new SuggestionsApiImpl(
                FenletixRestTemplate.create(authToken, networkTimeUtil, imageSizeManager, false));
    }

    protected SuggestionsApiImpl(FenletixRestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public StoresListResponse getTopStores(String url, IFollowable.Filter filter, boolean thinProduct) {
        Map<String, Object> urlVariables = new HashMap<>();
        Map<String, String> queryVariables = new HashMap<>();
        String newUrl = null;

        // Null, NONE and POPULAR all skip filtering, so the plain top/stores list is fetched.
        if (filter != null && filter != IFollowable.Filter.NONE && filter != IFollowable.Filter.POPULAR) {
            String paramName = filter.getParamName();

            // a filter without a parameter name carries a path of its own
            if (StringUtils.isBlank(paramName)) {
                newUrl = filter.getValue();
            } else {
                queryVariables.put(paramName, filter.getValue());
            }
        }

        // Falls back to top/stores when no filter path was chosen: a filter with parameter name
        // category and value shoes leaves newUrl null and the query map holding category=shoes,
        // while a filter with a blank parameter name makes its value the path with an empty query
        // map.
        if (StringUtils.isBlank(newUrl)) {
            newUrl = getUrl(url, TOP_STORES, queryVariables);
        } else {
            newUrl = getUrl(url, newUrl, queryVariables);
        }

        return getRestTemplate().getForObject(newUrl,
                StoresListResponse.class, urlVariables, true);
    }

    @Override
    public UsersResponse getTopUsers(String url, IFollowable.Filter filter, boolean thinProduct) {
        Map<String, Object> urlVariables = new HashMap<>();
        Map<String, String> queryVariables = new HashMap<>();
        // Here any other filter goes into the query map under its parameter name; no filter value
        // replaces the top/people path.
        if (filter != null && filter != IFollowable.Filter.NONE && filter != IFollowable.Filter.POPULAR)
            queryVariables.put(filter.getParamName(), filter.getValue());
        url = getUrl(url, TOP_USERS, queryVariables);

        return getRestTemplate().getForObject(url,
                UsersResponse.class, urlVariables, true);
    }

    @Override
    public StoresListResponse getOnboardingStores(String url) {
        // With no url variables to fill, the overload without a variables map is used.
        url = getUrl(url, ONBOARDING_STORES);

        return getRestTemplate().getForObject(url,
                StoresListResponse.class, true);
    }

    @Override
    public UsersResponse getOnboardingUsers(String url) {
        url = getUrl(url, ONBOARDING_USERS);

        return getRestTemplate().getForObject(url,
                UsersResponse.class, true);
    }

    @Override
    public CollectionsPagedResponse getOnboardingCollections(String url) {
        url = getUrl(url, ONBOARDING_COLLECTIONS);

        return getRestTemplate().getForObject(url,
                CollectionsPagedResponse.class, true);
    }
}
