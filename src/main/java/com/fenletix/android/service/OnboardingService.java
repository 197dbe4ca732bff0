/*
 * Fetches the four onboarding lists (collections, products, stores and people), each through a
 * single get with its own response type. Each method builds its own params map and keeps nothing
 * between calls, so they can be called in any order.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.api.response.ProductDetailsResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OnboardingService extends ApiEndpoints {

    @Inject
    public OnboardingService(ApiClient client) {
        super(client);
    }

    /**
     * All four onboarding calls follow one pattern. customUrl goes to defaultIfNull with the fixed
     * onboarding path as the fallback, and sourceView goes to buildLastViewParams.
     */
    public CollectionsPagedResponse getCollections(String customUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        String url = defaultIfNull(customUrl, "onboarding/collections");
        return getRestClient().get(url, CollectionsPagedResponse.class, params, true);
    }

    public ProductDetailsResponse getProductDetails(String customUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        String url = defaultIfNull(customUrl, "onboarding/products");
        return getRestClient().get(url, ProductDetailsResponse.class, params, true);
    }

    public StoresListResponse getStores(String customUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        String url = defaultIfNull(customUrl, "onboarding/stores");
        return getRestClient().get(url, StoresListResponse.class, params, true);
    }

    /**
     * The people list comes back as a UsersResponse, the same type used for hashtag followers and
     * product savers.
     */
    public UsersResponse getUsers(String customUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        String url = defaultIfNull(customUrl, "onboarding/people");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }
}
