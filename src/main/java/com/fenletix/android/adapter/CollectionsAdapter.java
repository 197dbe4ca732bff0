/*
 * Appends each page of collections from a paged response to the card adapter held by the endless
 * paging base class, then empties the response's list. The constructor also sets item_list_loading
 * as the layout for the loading row.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.R;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedCollectionRequest;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.ui.adapter.CollectionCardAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class CollectionsAdapter extends PagedEndlessAdapter<PagedCollectionRequest, CollectionsPagedResponse> {

    public CollectionsAdapter(Context context, NetworkState networkState, UserManager userManager, CollectionCardAdapter adapter, SpiceClient stub, PagedCollectionRequest request, PageLoadListener<CollectionsPagedResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        setLoadingLayoutId(R.layout.item_list_loading);
    }

    @Override
    public void onResponseReceived(CollectionsPagedResponse response) {
        // The cast assumes getAdapter() returns the CollectionCardAdapter passed to the
        // constructor; any other adapter type throws ClassCastException.
        ArrayAdapter arrayAdapter = (CollectionCardAdapter) getAdapter();
        for (Collection collection : response.getCollections()) {
            arrayAdapter.add(collection);
        }
        // Runs only after every collection is copied, so the adapter keeps the items while the
        // response drops them; the response and its list must be non-null, as nothing here checks
        // them.
        response.getCollections().clear();
    }

}
