/*
 * Appends the feed items from each news response to the FeedAdapter. It preloads thumbnails for
 * every product each item carries, then empties the response's list. It also reports all rows as
 * enabled to the list view.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.NewsRequest;
import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.FeedAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.List;

public class NewsAdapter extends PagedEndlessAdapter<NewsRequest, FeedResponse> {
    private final ImageLoader imageLoader;

    public NewsAdapter(Context context, NetworkState networkState, UserManager userManager, FeedAdapter adapter, SpiceClient stub, NewsRequest request, ImageLoader imageLoader, PageLoadListener<FeedResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(FeedResponse response) {
        // The cast assumes getAdapter() returns the FeedAdapter passed to the constructor; the
        // response and its list must be non-null.
        ArrayAdapter arrayAdapter = (FeedAdapter) getAdapter();
        for (FeedItem entry : response.getFeedItems()) {
            arrayAdapter.add(entry);
            // A feed item may carry no product list: null skips preloading, and an empty list
            // preloads nothing.
            List<Product> products = entry.getProducts();
            if (products != null) {
                for (Product product : products) {
                    imageLoader.preloadProductImage(getContext(), product, ImageSize.PRODUCT_THUMB);
                }
            }
        }
        // Cleared only after every item has been added and its products preloaded.
        response.getFeedItems().clear();
    }

    /**
     * Tells the list view that every row is enabled, so it does not need per-row isEnabled checks.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
