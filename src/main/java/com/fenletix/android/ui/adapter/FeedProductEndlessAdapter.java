/*
 * Appends each loaded page of feed items to a wrapped ArrayAdapter and starts preloading each
 * item's product preview image, so images can be cached before their cells are bound. Request
 * paging and the spice manager are passed through to PagedEndlessAdapter. onNewPageLoaded receives
 * the parsed response, copies its items into the list adapter and then empties the response's
 * list.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.FeedProductsRequest;
import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.image.ImageLoaderProxy.ImageSizeType;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class FeedProductEndlessAdapter extends PagedEndlessAdapter<FeedProductsRequest, FeedProductsResponse> {

    private ImageLoaderProxy imageLoader;

    public FeedProductEndlessAdapter(Context context, MainUserManager mainUserManager, ArrayAdapter adapter, SpiceManager spice,
                                     FeedProductsRequest initialRequest, ImageLoaderProxy imageLoader,
                                     PagedEndlessAdapterCallback<FeedProductsResponse> callback) {
        super(context, mainUserManager, adapter, spice, initialRequest, callback);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onNewPageLoaded(FeedProductsResponse response) {
        // The raw cast requires the adapter given to the constructor to be an ArrayAdapter; items
        // are added without type checking.
        ArrayAdapter aa = (ArrayAdapter) getWrappedAdapter();
        // A null response or a null item list adds nothing and preloads nothing.
        if (response != null && response.getItems() != null) {
            for (FeedGridItem item : response.getItems()) {
                aa.add(item);
                imageLoader.preload(item.getProduct(), ImageSizeType.PRODUCT_PREVIEW);
            }

            // The list is emptied only after every item has been copied; the adapter keeps
            // references to the same FeedGridItem objects.
            response.getItems().clear();
        }
    }
}
