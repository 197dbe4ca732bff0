/*
 * Fetches a page of users suggested during onboarding from the onboarding API. It extends
 * PagedRequest directly, not PagedUsersRequest, and copyWithUrl copies only the provider and the
 * new URL.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.provider.ApiProvider;

public class OnboardingUsersRequest extends PagedRequest<UsersResponse> {

    public OnboardingUsersRequest(ApiProvider apiProvider, String url) {
        super(UsersResponse.class, apiProvider, url);
    }

    @Override
    public PagedRequest<UsersResponse> copyWithUrl(String url) {
        return new OnboardingUsersRequest(getApiProvider(), url);
    }

    @Override
    public UsersResponse loadDataFromNetwork() {
        return getApiProvider().getOnboardingApi().getUsers(getUrl(), getLastView());
    }
}
