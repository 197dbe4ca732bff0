/*
 * Base for spice requests that keeps the ApiProvider for subclasses and records which view was
 * last shown when the request was created. The retry-policy subclasses build on this constructor.
 */
package com.fenletix.android.request;

import com.fenletix.android.provider.ApiProvider;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.Serializable;

public abstract class BaseRequest<T> extends SpiceRequest<T> implements Serializable {
    private final ApiProvider apiProvider;
    private String lastView;

    public BaseRequest(Class<T> clazz, ApiProvider apiProvider) {
        super(clazz);
        this.apiProvider = apiProvider;

        // Falls back to "unknown" when there is no provider or view tracker; otherwise the value
        // is a snapshot taken now, so later navigation does not change it unless setLastView is
        // called.
        if (apiProvider == null || apiProvider.getViewTracker() == null) {
            this.lastView = "unknown";
        } else {
            this.lastView = apiProvider.getViewTracker().getLastView();
        }
    }

    protected final ApiProvider getApiProvider() {
        return apiProvider;
    }

    public String getLastView() {
        return lastView;
    }

    public void setLastView(String lastView) {
        this.lastView = lastView;
    }

}
