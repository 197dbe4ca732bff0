/*
 * Looks up a username through the lookup API and returns its LookupResponse. The name is stored
 * exactly as passed, without trimming or checks, and is sent with the last view.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.LookupResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class LookupRequest extends DefaultRetryListRequest<LookupResponse> {

    private final String username;

    public LookupRequest(ApiProvider apiProvider, String username) {
        super(LookupResponse.class, apiProvider);
        this.username = username;
    }

    @Override
    public LookupResponse loadDataFromNetwork() {
        return getApiProvider().getLookupApi().lookup(username, getLastView());
    }
}
