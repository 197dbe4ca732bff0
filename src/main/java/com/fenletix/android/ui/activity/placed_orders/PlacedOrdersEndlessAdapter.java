/*
 * Feeds pages of PlacedOrdersRequest results into the wrapped PlacedOrderAdapter.
 * PagedEndlessAdapter drives the requests and paging, and each response arrives here. Every order
 * in the response runs cleanup with the context and has its thumbnails preloaded. The whole page
 * is then appended to the list in one call.
 */
package com.fenletix.android.ui.activity.placed_orders;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.order.PlacedOrdersRequest;
import com.fenletix.android.api.response.order.PlacedOrdersResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.order.PlacedOrder;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlacedOrdersEndlessAdapter extends PagedEndlessAdapter<PlacedOrdersRequest, PlacedOrdersResponse> {
    private final ImageLoader imageLoader;

    public PlacedOrdersEndlessAdapter(Context context, NetworkState networkState, UserManager userManager, ArrayAdapter adapter, SpiceClient spiceClient, PlacedOrdersRequest request, ImageLoader imageLoader, PagedEndlessAdapter.PageLoadListener<PlacedOrdersResponse> pageLoadListener) {
        super(context, networkState, userManager, adapter, spiceClient, request, pageLoadListener);
        this.imageLoader = imageLoader;
    }

    @Override
    public void onResponseReceived(PlacedOrdersResponse response) {
        List<PlacedOrder> orders = new ArrayList<>();
        for (PlacedOrder order : response.getOrders()) {
            // Each order is cleaned up before it reaches the list adapter, so rows only ever see
            // cleaned orders.
            order.cleanup(getContext());
            orders.add(order);
            if (order.getImages() != null) {
                // The preload uses PRODUCT_THUMB, the same size that PlacedOrderAdapter and
                // PlacedOrderFragment later request.
                imageLoader.preload(getContext(), order.getImages(), ImageSize.PRODUCT_THUMB);
            }
        }
        ((PlacedOrderAdapter) getWrappedAdapter()).addAll(orders);
        // The response's list is emptied once its orders have been handed to the adapter, which
        // keeps them in its own list.
        response.getOrders().clear();
    }
}
