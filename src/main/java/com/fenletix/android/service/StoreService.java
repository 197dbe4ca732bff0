/*
 * Store calls: lookup by name, policy, follower lists, managed stores, product listings, and
 * following or unfollowing. Every method starts its variable map from
 * buildLastViewParams(lastViewId), adds the ids its path template names, and makes one request
 * through the shared rest client. follow and unfollowStore hit the same path, one with POST and
 * the other with DELETE. Only getProductsForStore runs decodeResponse on its result.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.AmIFollowingStoreResponse;
import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.api.response.StorePolicyResponse;
import com.fenletix.android.api.response.StoreResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.User;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.api.ApiQueryBuilder;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StoreService extends ApiEndpoints {

    @Inject
    public StoreService(ApiClient apiClient) {
        super(apiClient);
    }

    public FollowResponse follow(Store store, String lastViewId) {
        Map<String, Object> urlParams = buildLastViewParams(lastViewId);

        // The key must match the {store_id} placeholder in the path below.
        urlParams.put("store_id", store.getId());

        return getRestClient().post("stores/{store_id}/followers",
                                                FollowResponse.class, urlParams, false);

    }

    public StoreResponse getStore(String storeName, String lastViewId) {
        Map<String, Object> urlParams = buildLastViewParams(lastViewId);
        // The store name is stored under the key id because the template names its query variable
        // {id}. The lookup is therefore by name, not by store id.
        urlParams.put("id", storeName);
        return getRestClient().get("stores/?name={id}",
                                                StoreResponse.class, urlParams, true);
    }

    public UsersResponse getFollowers(Store store, String nextUrl, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", store.getId());
        // defaultIfNull chooses between a paging nextUrl and this template, whose {id} is filled
        // from params.
        String url = defaultIfNull(nextUrl, "stores/{id}/followers");
        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public StoresListResponse getManagedStores(User user, String lastViewId) {
        // Lists the stores the given user manages. The user's id fills {id}, and no paging URL is
        // accepted.
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", user.getId());
        String url = defaultIfNull(null, "users/{id}/managed_stores");
        return getRestClient().get(url, StoresListResponse.class, params, true);
    }

    public StorePolicyResponse getStorePolicy(String storeId, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("store_id", storeId);
        return getRestClient().get("stores/{store_id}/policies", StorePolicyResponse.class, params, true);
    }

    public StoreWithProductsResponse getProductsForStore(Store store, ProductSearchFilter filter, String nextUrl,
                                                      boolean includeStoreInfo, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        // As in search, the store id and filter values are added only when building the first
        // page. A later page's nextUrl is sent as given.
        if (nextUrl == null) {
            params.put("id", store.getId());
            ApiQueryBuilder builder = ApiQueryBuilder.fromPath("stores/{id}/products");
            if (filter != null) {
                filter.buildQuery(params, builder);
            }
            nextUrl = builder.build().toUriString();
        }
        // Only this call uses the get overload that takes includeStoreInfo before the trailing
        // flag; the caller's value is passed straight through.
        StoreWithProductsResponse response = getRestClient().get(nextUrl, StoreWithProductsResponse.class, params, includeStoreInfo, true);
        decodeResponse(response);
        return response;
    }

    public AmIFollowingStoreResponse amIFollowingStore(Store store, String lastViewId) {
        Map<String, Object> params = buildLastViewParams(lastViewId);
        params.put("id", store.getId());
        // The path ends in followed, which is separate from the followers path that follow and
        // unfollowStore change.
        return getRestClient().get("stores/{id}/followed", AmIFollowingStoreResponse.class, params, true);
    }

    /**
     * Uses the same path as follow, but with DELETE instead of a POST.
     */
    public FollowResponse unfollowStore(Store store, String lastViewId) {
        Map<String, Object> urlParams = buildLastViewParams(lastViewId);
        urlParams.put("store_id", store.getId());
        return  getRestClient().delete("stores/{store_id}/followers",
                                                 FollowResponse.class, urlParams, false);
    }
}
