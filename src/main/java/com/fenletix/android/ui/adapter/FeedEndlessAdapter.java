/*
 * Pages feed items into a wrapped FeedAdapter through the paged endless base, adding each loaded
 * page after the existing items and preloading the preview image of every product those items
 * carry.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.FeedRequest;
import com.fenletix.android.api.response.FeedResponse;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.List;

public class FeedEndlessAdapter extends PagedEndlessAdapter<FeedRequest, FeedResponse> {

    private ImageLoaderProxy imageLoader;

    public FeedEndlessAdapter(
            Context context,
            MainUserManager mainUserManager,
            FeedAdapter wrapped,
            SpiceManager spiceManager,
            FeedRequest cachedSpiceRequest,
            ImageLoaderProxy iml,
            PagedEndlessAdapterCallback<FeedResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, cachedSpiceRequest, callback);
        this.imageLoader = iml;
    }

    @Override
    public void onNewPageLoaded(FeedResponse response) {
        FeedAdapter adapter = (FeedAdapter) getWrappedAdapter();
        // Items keep page order and go to the end; an item with a null product list is still added
        // but has nothing to preload.
        for (FeedItem feedItem : response.getFeedItems()) {
            adapter.add(feedItem);
            List<ProductDetail> products = feedItem.getProducts();
            if (products != null) {
                for (ProductDetail product : products) {
                    imageLoader.preload(product, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
                }
            }
        }

        // The response's item list is emptied once its items are in the adapter.
        response.getFeedItems().clear();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

}
