/*
 * Implements StoreApi with one default FenletixRestTemplate. Each method puts an id under the key
 * id and calls getForObject with the raw template, without passing an updated-at value through
 * getUrl.
 */
package com.fenletix.android.api;

import com.fenletix.android.api.response.AmIFollowingStoreResponse;
import com.fenletix.android.api.response.StoreResponse;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.Store;
import com.fenletix.android.util.NetworkTimeUtil;

import java.util.HashMap;
import java.util.Map;

public class StoreApiImpl extends BaseApiClient implements StoreApi {

    /**
     * Creates the template with the product-list flag set to false and wraps it in a StoreApiImpl.
     */
    public static StoreApi createCollectionsApiSyncWithDefaults(String token, NetworkTimeUtil networkTimeUtil, ImageSizeManager imageSizeManager) {
        FenletixRestTemplate restTemplate = FenletixRestTemplate.create(token, networkTimeUtil, imageSizeManager, false);
        return new StoreApiImpl(restTemplate);
    }

    protected StoreApiImpl(FenletixRestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public StoreResponse getStore(String id) {
        final Map<String, Object> urlVariables = new HashMap<>();
        // The id fills the {id} slot, which STORE_URL places in the name query parameter.
        urlVariables.put("id", id);
        return getRestTemplate().getForObject(STORE_URL, StoreResponse.class, urlVariables, true);
    }

    @Override
    public AmIFollowingStoreResponse amIFollowingStore(Store store) {
        final Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("id", store.getId());
        return getRestTemplate().getForObject(IS_FOLLOWING_URL, AmIFollowingStoreResponse.class, urlVariables, true);
    }


}
