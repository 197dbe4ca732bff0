/*
 * Covers product requests: reading a product, its saves, extras, savers, resavers and related or
 * trending lists, plus saving to a collection, deleting or removing a product, and recording left
 * swipes. Each method puts ids into the params map from buildLastViewParams under the names of the
 * path placeholders. Writes add a body, and each method makes one call through getRestClient with
 * the matching response type. List calls hand an optional url, together with the fixed path, to
 * defaultIfNull or buildUrl.
 */
package com.fenletix.android.service;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.ProductDeletionResponse;
import com.fenletix.android.api.response.ProductDetailWithJsonResponse;
import com.fenletix.android.api.response.ProductExtrasResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProductService extends ApiEndpoints {

    @Inject
    public ProductService(ApiClient client) {
        super(client);
    }

    public ProductDeletionResponse deleteProduct(String productId, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        // Both deletions use delete: this one targets the user's products path, and
        // removeProductFromCollection targets one collection's products.
        params.put("product_id", productId);

        String url = "users/me/products/{product_id}";

        return getRestClient().delete(url, ProductDeletionResponse.class, params, false);
    }

    public ProductDeletionResponse removeProductFromCollection(String productId, Collection collection,
                                                               String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("product_id", productId);
        // collection must be non-null, since getId is called on it. Both ids go in params to match
        // the two placeholders.
        params.put("collection_id", collection.getId());

        String url = "users/me/collections/{collection_id}/products/{product_id}";

        return getRestClient().delete(url, ProductDeletionResponse.class, params, false);
    }

    public SaveResponse getOriginalSave(String id, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        params.put("id", id);

        String url = "products/{id}/original_save";

        return getRestClient().get(url, SaveResponse.class, params, true);
    }


    public ProductDetailWithJsonResponse getProduct(String id, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        params.put("id", id);

        String url = "products/{id}";

        return getRestClient().get(url, ProductDetailWithJsonResponse.class, params, true);
    }

    public ProductExtrasResponse getProductExtras(String id) {
        // No sourceView is taken, so null goes to buildLastViewParams. ProductScrapeService writes
        // to this same "products/{id}/details" path with put.
        Map<String, Object> params = buildLastViewParams(null);

        params.put("id", id);

        String url = "products/{id}/details";

        // This get passes a fifth boolean, true, which getProduct and getOriginalSave do not.
        return getRestClient().get(url, ProductExtrasResponse.class, params, true, true);
    }

    public ProductsResponse getRelatedProducts(String productId, String path, String type, String url,
                                                    String sourceView) {

        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("productId", productId);

        Map<String, String> queryParams = new HashMap<String, String>();
        // StringUtils.isNotEmpty is false for null and "", so an empty type leaves queryParams
        // empty and no type is sent.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(type)) {
            queryParams.put("type", type);
        }

        // buildUrl receives the caller's url, the default path and the query map. productId in
        // params pairs with {productId}.
        url = buildUrl(url, "suggestions/products/{productId}", queryParams);

        return getRestClient().get(url, ProductsResponse.class, params, true, true);

    }

    public ProductsResponse getTrendingProducts(String url, String type, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        Map<String, String> queryParams = new HashMap<String, String>();
        // Unlike getRelatedProducts, type is put without a check, so a null type still becomes an
        // entry in queryParams.
        queryParams.put("type", type);

        return getRestClient().get(buildUrl(url, "products/trending", queryParams), ProductsResponse.class, params, true);
    }

    public UsersResponse getResavers(String saveId, String url, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", saveId);

        url = defaultIfNull(url, "saves/{id}/resavers");

        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public SaveResponse getSave(String saveId, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", saveId);

        String url = "saves/{id}";

        return getRestClient().get(url, SaveResponse.class, params, true);
    }

    public UsersResponse getSavers(String productId, String url, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("id", productId);

        url = defaultIfNull(url, "products/{id}/savers");


        return getRestClient().get(url, UsersResponse.class, params, true);
    }

    public SaveResponse saveProduct(Product product, Collection collection, String comment,
                                    String attributedSaveId, String attributedUserId, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        // collection_id goes in params for the path placeholder, while product_id goes in the
        // body, so product and collection must be non-null.
        params.put("collection_id", collection.getId());

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("product_id", product.getId());

        // Each optional field is added only when non-empty. Example: comment "nice" with both
        // attribution ids null gives a body of only product_id and comment.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(attributedSaveId)) {
            body.put("attributed_save_id", attributedSaveId);
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(attributedUserId)) {
            body.put("attributed_user_id", attributedUserId);
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(comment)) {
            body.put("comment", comment);
        }

        String url = "users/me/collections/{collection_id}/products_response";

        return getRestClient().put(url, body, SaveResponse.class, params, true);
    }

    public BaseResponse swipeLeft(List<ProductDetail> products, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        List<String> productIds = new ArrayList<String>();
        // Ids are collected in list order, and an empty list still posts an empty product_ids
        // list.
        for (ProductDetail product : products) {
            productIds.add(product.getId());
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("product_ids", productIds);

        String url = "users/me/magic_feed/swipe_left";

        return getRestClient().post(url, body, BaseResponse.class, params, false);
    }

}
