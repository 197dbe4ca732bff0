/*
 * Base for requests that replace the inherited retry policy with ThreeRetryPolicy during
 * construction, allowing up to three retries.
 */
package com.fenletix.android.request;

import com.fenletix.android.provider.ApiProvider;

public abstract class AggressiveRetryRequest<T> extends BaseRequest<T> {

    public AggressiveRetryRequest(Class<T> clazz, ApiProvider apiProvider) {
        super(clazz, apiProvider);
        setRetryPolicy(new ThreeRetryPolicy());
    }
}
