/*
 * Appends the products from each magic feed response to the wrapped ArrayAdapter and asks the
 * image loader to preload a thumbnail for each. Unlike the grid feed, the items are products
 * themselves. The request type is a type parameter bound to paged requests that yield
 * MagicFeedProductsResponse.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.MagicFeedProductsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class MagicFeedAdapter<T extends PagedRequest<MagicFeedProductsResponse>> extends PagedEndlessAdapter<T, MagicFeedProductsResponse> {
    private final ImageLoader imageLoader;

    public MagicFeedAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter<Product> adapter, SpiceClient stub, T request, ImageLoader imageLoader, PageLoadListener<MagicFeedProductsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(MagicFeedProductsResponse response) {
        ArrayAdapter arrayAdapter = (ArrayAdapter) getAdapter();
        // A null response or a null item list is skipped and leaves the adapter unchanged.
        if (response != null && response.getItems() != null) {
            for (Product item : response.getItems()) {
                arrayAdapter.add(item);
                // Each product is preloaded at thumbnail size right after it is added.
                imageLoader.preloadProductImage(getContext(), item, ImageSize.PRODUCT_THUMB);
            }
            // Emptied only inside the null check, after every product has been copied into the
            // adapter.
            response.getItems().clear();
        }
    }
}
