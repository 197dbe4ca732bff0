/*
 * Appends the followables from any paged response that also lists followables, and preloads
 * thumbnails for each one's products. The three type parameters tie the request to its response
 * type and that response to its element type, so one class serves several followable lists.
 */
package com.fenletix.android.adapter;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.IFollowableListResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.List;

/**
 * V must be both a BasePagedResponse and an IFollowableListResponse of K, which gives
 * onResponseReceived typed access to getFollowables().
 */
public class PaginatedAdapter<T extends PagedRequest<V>, V extends BasePagedResponse & IFollowableListResponse<K>, K extends IFollowable> extends PagedEndlessAdapter<T, V> {
    private final ImageLoader imageLoader;

    public PaginatedAdapter(Context context, NetworkState networkState, UserManager userManager, FollowableAdapter adapter, SpiceClient stub, ImageLoader imageLoader, T request) {
        // Uses the base constructor form that takes no page load listener.
        super(context, networkState, userManager, adapter, stub, request);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(V response) {
        for (K followable : response.getFollowables()) {
            // Each followable is cast and added through getFollowableAdapter() before its products
            // are preloaded.
            getFollowableAdapter().add(followable);
            List<Product> products = followable.getProducts();
            // A null product list skips preloading for that followable.
            if (products != null) {
                for (Product product : products) {
                    imageLoader.preloadProductImage(getContext(), product, ImageSize.PRODUCT_THUMB);
                }
            }
        }
        // Cleared after the loop; the response and its list must be non-null.
        response.getFollowables().clear();
    }

    /**
     * Public so callers get the wrapped adapter already cast; it throws ClassCastException if the
     * base holds another adapter type.
     */
    public FollowableAdapter getFollowableAdapter() {
        return (FollowableAdapter) getAdapter();
    }

}
