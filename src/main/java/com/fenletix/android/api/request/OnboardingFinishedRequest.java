/*
 * Tells the app API that onboarding has finished, passing the minimum follow count and the
 * auto-follow switch. The response type is Object because the request produces no data.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class OnboardingFinishedRequest extends DefaultRetryItemRequest<Object> {

    private final User user;
    /**
     * This threshold and the boolean below are forwarded to the server unchanged. No range check
     * is done here, so a zero or negative count is sent as given.
     */
    private final int minFollowCountForAutoFollow;
    private final boolean autoFollowAfterOnboarding;

    public OnboardingFinishedRequest(ApiProvider apiProvider,
            User user,
            int minFollowCountForAutoFollow,
            boolean autoFollowAfterOnboarding
    ) {
        super(Object.class, apiProvider);
        this.user = user;
        this.minFollowCountForAutoFollow = minFollowCountForAutoFollow;
        this.autoFollowAfterOnboarding = autoFollowAfterOnboarding;
    }

    @Override
    public Object loadDataFromNetwork() {
        getApiProvider().getAppApi().finishOnboarding(minFollowCountForAutoFollow, autoFollowAfterOnboarding, getLastView());
        // Whatever finishOnboarding returns is dropped, so a caller always receives null when the
        // call succeeds. A failure reaches the caller only if the call throws.
        return null;
    }
}
