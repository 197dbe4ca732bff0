/*
 * Fetches a page of collections offered during onboarding from the onboarding API. It keeps no
 * state of its own, so copyWithUrl rebuilds it from the provider and the new URL alone. Each load
 * sends that URL and the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.CollectionsPagedResponse;
import com.fenletix.android.provider.ApiProvider;

public class OnboardingCollectionsRequest extends PagedRequest<CollectionsPagedResponse> {

    public OnboardingCollectionsRequest(ApiProvider apiProvider, String url) {
        super(CollectionsPagedResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<CollectionsPagedResponse> copyWithUrl(String url) {
        return new OnboardingCollectionsRequest(getApiProvider(), url);
    }

    @Override
    public CollectionsPagedResponse loadDataFromNetwork() {
        return getApiProvider().getOnboardingApi().getCollections(getUrl(), getLastView());
    }
}
