/*
 * Fetches a single hashtag by its name string through the hashtag API, sending the last view as
 * well. The name is stored as given, and an empty or null name is passed straight through.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.HashtagResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class HashtagRequest extends AggressiveRetryRequest<HashtagResponse> {

    private final String name;

    public HashtagRequest(ApiProvider apiProvider, String name) {
        super(HashtagResponse.class, apiProvider);
        this.name = name;
    }

    @Override
    public HashtagResponse loadDataFromNetwork() {
        return getApiProvider().getHashTagApi().getHashtag(name, getLastView());
    }
}
