/*
 * Drives checkout and order history: creating an order for a product, choosing a variant, setting
 * shipping and billing details, placing it, and reading or returning placed orders. Calls that
 * take testMode go through buildOrderUrl. It adds a test_mode query placeholder to the path and
 * puts its value into the same params map later sent with the request. Placed orders and product
 * variants are post-processed with cleanup or preProcess before they are returned.
 */
package com.fenletix.android.service;

import android.content.Context;

import com.fenletix.android.api.response.PlacedOrderResponse;
import com.fenletix.android.api.response.FenletixOrderReturnResponse;
import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.api.response.order.PlaceOrderResponse;
import com.fenletix.android.api.response.order.PlacedOrdersResponse;
import com.fenletix.android.api.response.order.ProductVariantResponse;
import com.fenletix.android.api.response.order.VerifyAddressResponse;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiEndpoints;
import com.fenletix.android.api.ApiQueryBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OrderService extends ApiEndpoints {

    @Inject
    public OrderService(ApiClient apiClient) {
        super(apiClient);
    }

    /**
     * Changes the caller's params as a side effect, so the map passed in must be the one later
     * given to the rest client. Example: "orders" with testMode true gets a test_mode query
     * parameter holding the {test_mode} placeholder, and params gains test_mode = 1. With false,
     * no query parameter is added and params is untouched.
     */
    private String buildOrderUrl(String baseUrl, boolean testMode, Map<String, Object> params) {
        ApiQueryBuilder builder = ApiQueryBuilder.fromPath(baseUrl);
        if (testMode) {
            builder.addQueryParam("test_mode", "{test_mode}");
            params.put("test_mode", 1);
        }
        return builder.build().toUriString();
    }

    /**
     * When testMode is set, the test_mode entry lands in the params map, which is the map sent
     * with the post. Only product_id and f_type form the body.
     */
    public OrderResponse createOrder(String productId, boolean testMode, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        String url = buildOrderUrl("orders", testMode, params);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("product_id", productId);
        // f_type is a fixed string sent with every created order; callers cannot change it.
        body.put("f_type", "sf_195_cents_markup");
        return getRestClient().post(url, body, OrderResponse.class, params, false);
    }

    public FenletixOrderReturnResponse fenletixOrderReturnReasons(String suborderId) {
        // Starts from an empty map rather than buildLastViewParams, so only oid, matching {oid} in
        // the path, goes with this request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", suborderId);

        String url = "sub_orders/{oid}/return_request";
        return getRestClient().get(url, FenletixOrderReturnResponse.class, params, false);
    }

    public PlacedOrderResponse placedOrder(final Context context, final String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", orderId);

        String url = "orders/{oid}";

        final PlacedOrderResponse orderResponse = getRestClient().get(url, PlacedOrderResponse.class, params, false);

        // cleanup runs with the caller's Context only when both the response and its placed order
        // are non-null.
        if (orderResponse != null && orderResponse.getPlacedOrder() != null) {
            orderResponse.getPlacedOrder().cleanup(context);
        }

        return orderResponse;
    }


    public PlacedOrdersResponse placedOrders(final Context context, String baseUrl, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);

        String url = defaultIfNull(baseUrl, "users/me/orders");

        PlacedOrdersResponse response = getRestClient().get(url, PlacedOrdersResponse.class, params, false);

        // Each order in getOrders gets cleanup with the same Context before the response is
        // returned.
        if (response != null) {
            for (PlacedOrder order : response.getOrders()) {
                order.cleanup(context);
            }
        }

        return response;
    }

    public ProductVariantResponse productVariants(String productId, String sourceView,
                                                     String eTag) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("pid", productId);

        String url = "products/{pid}/variants/with_availability";

        final ProductVariantResponse oResponse = getRestClient().get(url, ProductVariantResponse.class, params, false);
        // preProcess receives eTag, which is separate from the sourceView value given to
        // buildLastViewParams.
        if (oResponse != null) {
            oResponse.preProcess(eTag);
        }

        return oResponse;
    }

    public PlaceOrderResponse placeOrder(final String orderId, String variantId, boolean testMode, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        // oid is put before buildOrderUrl runs, so {oid} and, in test mode, {test_mode} both take
        // their values from this one map.
        params.put("oid", orderId);
        String url = buildOrderUrl("orders/{oid}/checkout", testMode, params);

        Map<String, Object> body = new HashMap<String, Object>();
        // Only the chosen variant goes in the body; the order id stays in the path.
        body.put("variant_id", variantId);

        return getRestClient().post(url, body, PlaceOrderResponse.class, params, false);
    }

    /**
     * Uses the same path as fenletixOrderReturnReasons, but posts a reason_id body instead of issuing a get.
     */
    public FenletixOrderReturnResponse fenletixOrderReturn(final String suborderId, String returnReasonId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", suborderId);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("reason_id", returnReasonId);

        String url = "sub_orders/{oid}/return_request";

        return getRestClient().post(url, body, FenletixOrderReturnResponse.class, params, false);
    }

    public OrderResponse updateOrder(String orderId, String variantId, boolean testMode, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("oid", orderId);

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("variant_id", variantId);

        params.put("oid", orderId);

        // updateOrder and placeOrder both send variant_id, but this posts to "orders/{oid}" rather
        // than the checkout path.
        String url = buildOrderUrl("orders/{oid}", testMode, params);

        return getRestClient().post(url, body, OrderResponse.class, params, false);
    }

    public OrderResponse updateOrderAddress(String orderId, AddressInfo addressInfo, boolean testMode, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("oid", orderId);

        String url = buildOrderUrl("orders/{oid}/shipping_address", testMode, params);

        // The body is the map from addressInfo.toRequestMap, so addressInfo must be non-null.
        Map<String, Object> body = addressInfo.toRequestMap();

        return getRestClient().post(url, body, OrderResponse.class, params, false);
    }

    public OrderResponse updateBilling(String orderId, String stripeToken, AddressInfo addressInfo, boolean testMode, String sourceView) {
        Map<String, Object> params = buildLastViewParams(sourceView);
        params.put("oid", orderId);

        String url = buildOrderUrl("orders/{oid}/billing_info", testMode, params);

        Map<String, Object> body = addressInfo.toRequestMap();
        // The payment token is added to the map that toRequestMap returned, so the address fields
        // and stripe_token travel together in one flat body.
        body.put("stripe_token", stripeToken);

        return getRestClient().post(url, body, OrderResponse.class, params, false);
    }

    public VerifyAddressResponse verifyAddress(AddressInfo address) {
        // Sends an empty params map with no order id or test mode, and builds the body with
        // toVerifyRequestMap rather than toRequestMap.
        HashMap<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> body = address.toVerifyRequestMap();

        return getRestClient().post("addresses/verify", body, VerifyAddressResponse.class, params, false);
    }
}
