/*
 * Fetches the stores a user manages through the store API. It also exposes a cache key and a
 * one-hour lifetime value.
 */
package com.fenletix.android.api.request;

import android.text.format.DateUtils;

import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;
import com.fenletix.android.util.StringUtils;

public class ManagedStoresRequest extends AggressiveRetryRequest<StoresListResponse> {
    private final User user;

    public ManagedStoresRequest(ApiProvider apiProvider, User user) {
        super(StoresListResponse.class, apiProvider);
        this.user = user;
    }

    /**
     * The class-name prefix joined with the user's id gives each user a separate key. A null user
     * throws here as well as at load time.
     */
    public String getCacheKey() {
        return StringUtils.simpleNameOf(ManagedStoresRequest.class) + user.getId();
    }

    @Override
    public StoresListResponse loadDataFromNetwork() {
        return getApiProvider().getStoreApi().getManagedStores(user, getLastView());
    }

    /**
     * DateUtils.HOUR_IN_MILLIS is 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    public long getTtl() {
        return DateUtils.HOUR_IN_MILLIS;
    }
}
