/*
 * Fetches a page of stores offered during onboarding from the onboarding API. copyWithUrl makes a
 * new request with the same provider and a different URL, and each load sends that URL and the
 * last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.provider.ApiProvider;

public class OnboardingStoresRequest extends PagedRequest<StoresListResponse> {

    public OnboardingStoresRequest(ApiProvider apiProvider, String url) {
        super(StoresListResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<StoresListResponse> copyWithUrl(String url) {
        return new OnboardingStoresRequest(getApiProvider(), url);
    }

    @Override
    public StoresListResponse loadDataFromNetwork() {
        return getApiProvider().getOnboardingApi().getStores(getUrl(), getLastView());
    }
}
