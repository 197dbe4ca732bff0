/*
 * Configures a store list for onboarding on top of StoreFollowableAdapterCreator. It keeps the
 * inherited StoreFollowableRequestCreator, fixes the row count at 2, reports products as not
 * clickable, and uses the onboarding row layout. Rows are filled from OnboardingStoresRequest
 * through the suggestions API.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import android.widget.AdapterView;

import com.fenletix.android.R;
import com.fenletix.android.api.request.OnboardingStoresRequest;
import com.fenletix.android.api.request.TopStoresRequest;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class OnboardingStoresAdapterCreator extends StoreFollowableAdapterCreator {

    @Override
    protected int getRowCount() {
        return 2;
    }

    @Override protected boolean isProductsClickable() {
        return false;
    }

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The layout is set before wrapping; unlike the collections variant, no column count is
        // set.
        adapter.setRowLayoutResourceId(R.layout.item_list_followable_onboarding);
        OnboardingStoresRequest request = new OnboardingStoresRequest(null,
                serviceProvider.getSuggestionsApi());
        FollowableEndlessAdapter<TopStoresRequest, StoresListResponse, Store> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }

    @Override
    public AdapterView.OnItemClickListener createListOnclickListener() {
        // Returns null, replacing the inherited listener that would open StoreActivity.
        return null;
    }
}
