/*
 * Base for list requests that allow one retry through OneRetryPolicy, set during construction.
 */
package com.fenletix.android.request;

import com.fenletix.android.provider.ApiProvider;

public abstract class DefaultRetryListRequest<T> extends BaseRequest<T> {

    public DefaultRetryListRequest(Class<T> clazz, ApiProvider apiProvider) {
        super(clazz, apiProvider);
        setRetryPolicy(new OneRetryPolicy());
    }
}
