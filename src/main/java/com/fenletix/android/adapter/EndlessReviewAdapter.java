/*
 * Appends each page of reviews delivered by PagedEndlessAdapter to a wrapped ProductReviewAdapter.
 * onResponseReceived adds each review in response order and preloads the reviewer's USER_THUMB
 * image when the review has a user. It then empties the response's review list.
 */
package com.fenletix.android.adapter;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.reviews.ProductReviewsRequest;
import com.fenletix.android.api.response.ProductReviewsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.product.ProductReview;
import com.fenletix.android.ui.adapter.ProductReviewAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Appends each loaded page of product reviews to the wrapped review list and preloads the
 * reviewers' avatars.
 */
public class EndlessReviewAdapter extends PagedEndlessAdapter<ProductReviewsRequest, ProductReviewsResponse> {
    private final ImageLoader imageLoader;

    public EndlessReviewAdapter(Context context, NetworkState networkState, UserManager userManager, ProductReviewAdapter adapter, SpiceClient stub, ProductReviewsRequest request, ImageLoader imageLoader, PageLoadListener<ProductReviewsResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, stub, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(ProductReviewsResponse response) {
        // The adapter passed to the constructor is a ProductReviewAdapter, so this cast holds for
        // instances built through it.
        ProductReviewAdapter reviewAdapter = (ProductReviewAdapter) getAdapter();
        // A null response or a null review list adds nothing.
        if (response != null && response.getReviews() != null) {
            for (ProductReview review : response.getReviews()) {
                reviewAdapter.add(review);
                // A review with no user is still added, and only the avatar preload is skipped.
                if (review.getUser() != null) {
                    imageLoader.preloadImage(getContext(), review.getUser().getImages(), ImageSize.USER_THUMB);
                }
            }
            // Clearing after the loop leaves the reviews held only by the wrapped adapter.
            response.getReviews().clear();
        }
    }
}
