package com.fenletix.android.manager;

import com.fenletix.android.api.response.ProductDetailWithJsonResponse;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.provider.ApiProvider;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Product details from the ProductStore cache, or from the server. Every product the server sends
 * is put into the store by the JSON adapters, so a fetch here also fills the cache.
 */
@Singleton
public class ProductDetailManager {
    private final ApiProvider apiProvider;
    private final ProductStore productStore;

    @Inject
    public ProductDetailManager(ApiProvider apiProvider, ProductStore productStore) {
        this.apiProvider = apiProvider;
        this.productStore = productStore;
    }

    /**
     * The cached detail from memory only, so it is cheap enough for the main thread; null when it
     * is not there.
     */
    public ProductDetail findProductDetail(String productId, String saveId) {
        if (StringUtils.isBlank(productId)) {
            return null;
        }
        return productStore.get(productId, saveId, true);
    }

    /**
     * Blocking, for request threads. With forceNetwork the detail always comes from the server;
     * otherwise the cache (memory, pending writes, database) is asked first. Null when the server
     * does not know the product.
     */
    public ProductDetail getProductDetail(String productId, String saveId, boolean forceNetwork) {
        if (StringUtils.isBlank(productId)) {
            return null;
        }
        if (!forceNetwork) {
            ProductDetail cached = productStore.get(productId, saveId, false);
            if (cached != null) {
                return cached;
            }
        }
        ProductDetailWithJsonResponse response = apiProvider.getProductApi().getProduct(productId, null);
        if (response == null || !response.isSuccessful() || response.getProductDetail() == null) {
            return null;
        }
        ProductDetail detail = response.getProductDetail();
        detail.setSaveId(saveId);
        return detail;
    }
}
