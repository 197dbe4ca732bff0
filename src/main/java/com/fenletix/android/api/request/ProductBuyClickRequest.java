/*
 * Reports a buy click to the tracking API with the product id, store name, save and buy source
 * labels, and whether the click came from transactions. No last view value is sent.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.model.Store;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class ProductBuyClickRequest extends DefaultRetryListRequest<BaseResponse> {

    private final String productId;
    private final String storeName;
    private final String saveSource;
    private final String buySource;
    private final boolean fromTransactions;

    public ProductBuyClickRequest(ApiProvider apiProvider, String productId, Store store, String saveSource, String buySource, boolean fromTransactions) {
        super(BaseResponse.class, apiProvider);
        this.productId = productId;
        // Only the store's name is kept, not the Store itself. A null store is sent as the literal
        // name unknown instead of causing a failure.
        this.storeName = store != null ? store.getName() : "unknown";
        this.saveSource = saveSource;
        this.buySource = buySource;
        this.fromTransactions = fromTransactions;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        return getApiProvider().getTrackingApi().trackBuyClick(productId, storeName, saveSource, buySource, fromTransactions);
    }
}
