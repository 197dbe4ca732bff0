/*
 * Fetches one product's detail through ProductDetailManager rather than calling an API provider
 * method directly. The lookup is keyed by product id and save id.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

public class ProductRequest extends AggressiveRetryRequest<ProductDetail> {

    private final ProductDetailManager productManager;
    private final String productId;
    private final String saveId;

    public ProductRequest(ProductDetailManager productManager, ApiProvider apiProvider, String productId, String saveId) {
        super(ProductDetail.class, apiProvider);
        this.productManager = productManager;
        this.productId = productId;
        this.saveId = saveId;
    }

    @Override
    public ProductDetail loadDataFromNetwork() {
        // The third argument is always true here. SaveProductRequest makes the same call with true
        // after saving.
        return productManager.getProductDetail(productId, saveId, true);
    }
}
