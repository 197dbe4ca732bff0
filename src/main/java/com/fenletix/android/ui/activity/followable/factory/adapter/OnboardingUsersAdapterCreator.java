/*
 * Configures a user list for onboarding on top of UserFollowableAdapterCreator. It fixes the row
 * count at 2, reports products as not clickable, supplies no click listener, and uses the
 * onboarding row layout. Rows are filled from OnboardingUsersRequest through the suggestions API
 * rather than the user API.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.widget.AdapterView;

import com.fenletix.android.R;
import com.fenletix.android.api.request.OnboardingUsersRequest;
import com.fenletix.android.api.request.TopUsersRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class OnboardingUsersAdapterCreator extends UserFollowableAdapterCreator {

    @Override
    protected int getRowCount() {
        return 2;
    }

    @Override protected boolean isProductsClickable() {
        return false;
    }

    @Override
    public AdapterView.OnItemClickListener createListOnclickListener() {
        return null;
    }

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The row layout must be set before the adapter is wrapped below, so it is already in
        // place when the endless adapter uses it.
        adapter.setRowLayoutResourceId(R.layout.item_list_followable_onboarding);
        OnboardingUsersRequest request = new OnboardingUsersRequest(null, serviceProvider.getSuggestionsApi());
        FollowableEndlessAdapter<TopUsersRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
