/*
 * Shows onboarding users as a two-column, unpaged list in the onboarding row layout, keeping
 * UserList's UsersDataSource follow actions but no row click listener.
 */
package com.fenletix.android.listing;

import android.widget.AdapterView;

import com.fenletix.android.R;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.OnboardingUsersRequest;

public class OnboardingUsersList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        adapter.setLayoutResId(R.layout.item_list_followable_onboarding);
        OnboardingUsersRequest request = new OnboardingUsersRequest(apiProvider, null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected int getColumnCount() {
        return 2;
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        // Returning null replaces the UserList listener that would otherwise start ProfileActivity
        // for a tapped user.
        return null;
    }

}
