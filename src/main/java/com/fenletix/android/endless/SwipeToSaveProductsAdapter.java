/*
 * Turns each page of the swipe-to-save feed into swipe cards. The paged endless base class, set up
 * with the request, listener and SwipeToSaveAdapter passed to the constructor, hands each response
 * to onResponseReceived. That method adds each item's product to the swipe adapter and starts
 * loading its image at the card size, so the picture can be ready before the card shows.
 */
package com.fenletix.android.endless;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.SwipeToSaveProductsRequest;
import com.fenletix.android.api.response.SwipeToSaveProductDetailsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.feed.SwipeToSaveItem;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.activity.swipe.SwipeToSaveAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Feeds the swipe cards with pages of the swipe-to-save feed, preloading each product's image at
 * the card size.
 */
public class SwipeToSaveProductsAdapter extends PagedEndlessAdapter<SwipeToSaveProductsRequest, SwipeToSaveProductDetailsResponse> {
    private final ImageSize imageSize;
    private final ImageLoader imageLoader;

    public SwipeToSaveProductsAdapter(Context context, ImageSize imageSize, NetworkState networkState, UserManager userManager, SwipeToSaveAdapter adapter, SpiceClient spiceClient, SwipeToSaveProductsRequest request, ImageLoader imageLoader, PageLoadListener<SwipeToSaveProductDetailsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, spiceClient, request, pageLoadListener);
        this.imageSize = imageSize;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(SwipeToSaveProductDetailsResponse response) {
        // The cast holds because the constructor passes a SwipeToSaveAdapter to the base class.
        SwipeToSaveAdapter swipeAdapter = (SwipeToSaveAdapter) getAdapter();
        // A null response or a null item list adds no cards.
        if (response != null && response.getItems() != null) {
            for (SwipeToSaveItem item : response.getItems()) {
                ProductDetail product = item.getProduct();
                // Items without a product are skipped, so a page can add fewer cards than it has
                // items.
                if (product != null) {
                    swipeAdapter.add(product);
                    imageLoader.preloadProductImage(getContext(), product, imageSize);
                }
            }
            // Once its products are in the swipe adapter, the page's item list is emptied.
            response.getItems().clear();
        }
    }
}
