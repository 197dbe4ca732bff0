/*
 * Reports a list of products swiped left by handing the list and the last view to the swipe API,
 * returning a plain BaseResponse.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

import java.util.List;

public class SwipeLeftRequest extends DefaultRetryListRequest<BaseResponse> {
    /**
     * The list reference is stored as given, not copied, so changes the caller makes to it before
     * the call runs are what get sent.
     */
    private final List<ProductDetail> products;

    public SwipeLeftRequest(ApiProvider apiProvider, List<ProductDetail> products) {
        super(BaseResponse.class, apiProvider);
        this.products = products;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getSwipeApi().swipeLeft(products, getLastView());
    }
}
