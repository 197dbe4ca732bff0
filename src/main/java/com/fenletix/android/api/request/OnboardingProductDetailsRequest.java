/*
 * Fetches a page of product details for onboarding from the onboarding API. It uses the
 * PagedProductDetailsRequest base, whose abstract copyWithUrl forces this class to return the same
 * family of request. The copy keeps only the provider and the new URL.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.ProductDetailsResponse;
import com.fenletix.android.provider.ApiProvider;

public class OnboardingProductDetailsRequest extends PagedProductDetailsRequest<ProductDetailsResponse> {

    public OnboardingProductDetailsRequest(ApiProvider apiProvider, String url) {
        super(ProductDetailsResponse.class, apiProvider, url);
    }

    @Override
    public PagedProductDetailsRequest<ProductDetailsResponse> copyWithUrl(String url) {
        return new OnboardingProductDetailsRequest(getApiProvider(), url);
    }

    @Override
    public ProductDetailsResponse loadDataFromNetwork() {
        return getApiProvider().getOnboardingApi().getProductDetails(getUrl(), getLastView());
    }
}
