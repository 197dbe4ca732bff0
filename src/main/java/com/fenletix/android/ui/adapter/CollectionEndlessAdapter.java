/*
 * Connects paged collection loading to a CollectionWithPreviewAdapter. PagedEndlessAdapter drives
 * the requests through the spice manager, and each loaded page is appended here. The prefetch gap
 * is set to 16.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.PagedCollectionRequest;
import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class CollectionEndlessAdapter extends PagedEndlessAdapter<PagedCollectionRequest,CollectionsPagedResponse>
        implements ListAdapter {

    public CollectionEndlessAdapter(Context context, MainUserManager mainUserManager, CollectionWithPreviewAdapter wrapped,
            SpiceManager spiceManager, PagedCollectionRequest pagedCollectionsRequest,
            PagedEndlessAdapterCallback<CollectionsPagedResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, pagedCollectionsRequest, callback);
        setPrefetchGap(16);
    }

    @SuppressWarnings("unchecked")
    @Override
    public
    void onNewPageLoaded(CollectionsPagedResponse response) {
        // Casts to the type the constructor takes; another wrapped adapter would fail here.
        CollectionWithPreviewAdapter adapter = (CollectionWithPreviewAdapter)getWrappedAdapter();
        for (Collection collection : response.getCollections()) {
            // Appended in response order after the items already shown.
            adapter.add(collection);
        }
        // The page's list is cleared once copied into the adapter.
        response.getCollections().clear();

    }
}
