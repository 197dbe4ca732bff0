/*
 * Shows onboarding collections as an unpaged grid with its own row layout and no row click
 * listener, routing follow actions through OnboardingCollectionsDataSource instead of a user or
 * store data source.
 */
package com.fenletix.android.listing;

import android.widget.AdapterView;

import com.fenletix.android.R;
import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.OnboardingCollectionsRequest;
import com.fenletix.android.follow.FollowActions;
import com.fenletix.android.follow.FollowListController;
import com.fenletix.android.datasource.OnboardingCollectionsDataSource;
import com.fenletix.android.util.StringUtils;

public class OnboardingCollectionsList extends FollowListController {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        // The inner adapter gets its layout and a row count from StringUtils.getProductColumnCount
        // before being wrapped, while getColumnCount below still returns a fixed 2.
        adapter.setLayoutResId(R.layout.item_list_followable_onboarding_collection);
        adapter.setRowCount(StringUtils.getProductColumnCount(getActivity()));
        OnboardingCollectionsRequest request = new OnboardingCollectionsRequest(apiProvider, null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


    @Override protected FollowActions createActions() {
        return new OnboardingCollectionsDataSource(apiProvider, null);
    }

    /**
     * Together with the fixed column count and the null click listener below, this turns off the
     * base controller's paging for this list.
     */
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
        return null;
    }
}
