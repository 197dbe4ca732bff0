/*
 * Base for requests that allow one retry through OneRetryPolicy, set during construction.
 */
package com.fenletix.android.request;

import com.fenletix.android.provider.ApiProvider;

public abstract class DefaultRetryRequest<T> extends BaseRequest<T> {

    public DefaultRetryRequest(Class<T> clazz, ApiProvider apiProvider) {
        super(clazz, apiProvider);
        setRetryPolicy(new OneRetryPolicy());
    }
}
