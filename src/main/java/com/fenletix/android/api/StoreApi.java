/*
 * Declares store lookup and follow-status calls; STORE_URL sends the id as the name query
 * parameter.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.AmIFollowingStoreResponse;
import com.fenletix.android.api.response.StoreResponse;
import com.fenletix.android.model.Store;

public interface StoreApi {

    String STORE_URL = "stores/?name={id}";
    String IS_FOLLOWING_URL = "stores/{id}/followed";

    StoreResponse getStore(String id);

    AmIFollowingStoreResponse amIFollowingStore(Store store);
}
