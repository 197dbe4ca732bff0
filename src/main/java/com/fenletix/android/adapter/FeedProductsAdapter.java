/*
 * Appends the grid items from each feed products response to the wrapped ArrayAdapter. For each
 * item it also asks the image loader to preload a thumbnail of the item's product. The request
 * type is a type parameter, so any paged request that yields a FeedProductsResponse can drive it.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.FeedProductsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class FeedProductsAdapter<T extends PagedRequest<FeedProductsResponse>> extends PagedEndlessAdapter<T, FeedProductsResponse> {
    private final ImageLoader imageLoader;

    public FeedProductsAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter adapter, SpiceClient stub, T request, ImageLoader imageLoader, PageLoadListener<FeedProductsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(FeedProductsResponse response) {
        ArrayAdapter arrayAdapter = (ArrayAdapter) getAdapter();
        // A null response or a null item list is skipped and leaves the adapter unchanged.
        if (response != null && response.getItems() != null) {
            for (FeedGridItem item : response.getItems()) {
                arrayAdapter.add(item);
                // Runs once per item, right after that item is added, using the product the grid
                // item carries.
                imageLoader.preloadProductImage(getContext(), item.getProduct(), ImageSize.PRODUCT_THUMB);
            }
            // Emptied only inside the null check, once every item has been copied into the
            // adapter.
            response.getItems().clear();
        }
    }
}
