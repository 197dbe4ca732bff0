package com.fenletix.android.ui.activity.order;

import com.fenletix.android.api.response.order.OrderResponse;
import com.fenletix.android.model.order.ProductOrder;

/**
 * Common interface for callbacks receiving order result.
 */
public interface OrderResultListener {

    /**
     * Delivers the outcome of an order load: the response, any exception, and the tag of the step.
     */
    public void onOrderLoaded(OrderResponse response, Exception e, String tag);

    public ProductOrder getOrder();

}
