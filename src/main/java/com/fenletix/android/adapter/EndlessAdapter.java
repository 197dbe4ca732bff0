/*
 * Adds each page of products that PagedEndlessAdapter delivers to a wrapped ArrayAdapter, and
 * starts thumbnail preloading for each product. onResponseReceived copies the products from the
 * response, one at a time, into the wrapped adapter, and then empties the response's list.
 * removeProduct takes an item out again and refreshes this adapter.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Endless product list: appends each loaded page of products to the wrapped adapter (a product
 * grid or card list) and preloads their thumbnails.
 */
public class EndlessAdapter<T extends PagedRequest<V>, V extends ProductsResponse> extends PagedEndlessAdapter<T, V> {
    /**
     * Used for every product added, to start loading its PRODUCT_THUMB image ahead of display.
     */
    private final ImageLoader imageLoader;

    /**
     * Passes a null page load listener to the full constructor.
     */
    public EndlessAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter adapter, SpiceClient stub, T request, ImageLoader imageLoader) {
        this(context, networkState, userManager, adapter, stub, request, imageLoader, null);
    }

    public EndlessAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter adapter, SpiceClient stub, T request, ImageLoader imageLoader, PageLoadListener<V> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(V response) {
        // The wrapped adapter must be an ArrayAdapter, or this cast throws ClassCastException.
        ArrayAdapter arrayAdapter = (ArrayAdapter) getAdapter();
        // A null response or a null product list adds nothing and clears nothing.
        if (response != null && response.getProducts() != null) {
            for (Product product : response.getProducts()) {
                // By default ArrayAdapter notifies its observers after each add.
                arrayAdapter.add(product);
                imageLoader.preloadProductImage(getContext(), product, ImageSize.PRODUCT_THUMB);
            }
            // Once copied, the products are held only by the wrapped adapter, and the response no
            // longer holds them.
            response.getProducts().clear();
        }
    }

    /**
     * Takes a deleted or removed product out of the list.
     */
    public void removeProduct(Product product) {
        ((ArrayAdapter) getAdapter()).remove(product);
        // Notifies observers of this adapter, which wraps the one the product was removed from.
        notifyDataSetChanged();
    }
}
