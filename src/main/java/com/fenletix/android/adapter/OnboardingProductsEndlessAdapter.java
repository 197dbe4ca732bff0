/*
 * Adds each page of ProductDetail items delivered by PagedEndlessAdapter to a wrapped
 * SwipeToSaveAdapter. It preloads each product's image at a size chosen by the caller rather than
 * a fixed one. The response's product list is emptied after copying.
 */
package com.fenletix.android.adapter;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.ProductDetailsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.swipe.SwipeToSaveAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Feeds the swipe cards with pages of onboarding products, preloading each product's image at
 * the card size.
 */
public class OnboardingProductsEndlessAdapter<T extends PagedRequest<ProductDetailsResponse>> extends PagedEndlessAdapter<T, ProductDetailsResponse> {
    /**
     * Size passed for every preload, fixed when the adapter is created.
     */
    private final ImageSize imageSize;
    private final ImageLoader imageLoader;

    /**
     * The imageSize parameter comes second, ahead of the arguments the base class takes.
     */
    public OnboardingProductsEndlessAdapter(Context context, ImageSize imageSize, NetworkState networkState, UserManager userManager, SwipeToSaveAdapter adapter, SpiceClient stub, T request, ImageLoader imageLoader, PageLoadListener<ProductDetailsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageSize = imageSize;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(ProductDetailsResponse response) {
        SwipeToSaveAdapter swipeAdapter = (SwipeToSaveAdapter) getAdapter();
        // A null response or a null product list adds nothing and clears nothing.
        if (response != null && response.getProducts() != null) {
            for (ProductDetail product : response.getProducts()) {
                swipeAdapter.add(product);
                // Each preload starts right after its product is added, so loads begin in list
                // order.
                imageLoader.preloadProductImage(getContext(), product, imageSize);
            }
            // Clearing after the loop leaves the products held only by the swipe adapter.
            response.getProducts().clear();
        }
    }
}
