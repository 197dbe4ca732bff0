/*
 * Builds a store list from a TopStoresRequest on the suggestions API, wrapped in a
 * FollowableEndlessAdapter. Request creation and the store-opening click come from
 * StoreFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.TopStoresRequest;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class TopStoresAdapterCreator extends StoreFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // No source object is read; instead the inherited filter field goes into the request, so
        // it must be set before this method runs.
        TopStoresRequest request = new TopStoresRequest(null, filter, serviceProvider.getSuggestionsApi());
        FollowableEndlessAdapter<TopStoresRequest, StoresListResponse, Store> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
