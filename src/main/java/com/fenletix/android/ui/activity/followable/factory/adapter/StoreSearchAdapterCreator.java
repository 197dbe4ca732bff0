/*
 * Builds a store search list: the query string from the source object goes into a
 * StoreSearchRequest on the user API, wrapped in a FollowableEndlessAdapter. Tapping a row opens
 * the store through the inherited StoreFollowableAdapterCreator listener.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.StoreSearchRequest;
import com.fenletix.android.api.response.StoreSearchResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class StoreSearchAdapterCreator extends StoreFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a String query here, or the cast throws ClassCastException; a
        // null query passes the cast.
        StoreSearchRequest request = new StoreSearchRequest(null, (String) getSourceObject(),
                serviceProvider.getUserApi());
        FollowableEndlessAdapter<StoreSearchRequest, StoreSearchResponse, Store> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
