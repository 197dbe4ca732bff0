/*
 * Reads paged review lists, either across all products or for one product, each with a single get
 * through getRestClient.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.ProductReviewsResponse;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Review Service
 */
@Singleton
public class ReviewService extends ApiEndpoints {
    @Inject
    public ReviewService(ApiClient client) {
        super(client);
    }

    /**
     * No sourceView value is taken, so null goes to buildLastViewParams. url goes to
     * defaultIfNull with "reviews" as the fallback.
     */
    public final ProductReviewsResponse getReviews(String url) {
        Map<String, Object> params = buildLastViewParams(null);

        url = defaultIfNull(url, "reviews");

        return getRestClient().get(url, ProductReviewsResponse.class, params, true);
    }

    /**
     * Like getReviews, this passes null to buildLastViewParams.
     */
    public final ProductReviewsResponse getProductReviews(String url, String productId) {
        Map<String, Object> params = buildLastViewParams(null);

        // pid pairs with the {pid} placeholder in the default path, and it is put in params even
        // when a caller url is given.
        params.put("pid", productId);

        url = defaultIfNull(url, "products/{pid}/reviews");

        return getRestClient().get(url, ProductReviewsResponse.class, params, true);
    }
}
