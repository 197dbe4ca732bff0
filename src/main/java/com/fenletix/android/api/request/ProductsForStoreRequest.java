/*
 * Pages through a store's products narrowed by a search filter. The settings manager is kept
 * alongside the store and filter, so copies made by copyWithUrl can still read settings.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.provider.ApiProvider;

public class ProductsForStoreRequest extends PagedProductsRequest<StoreWithProductsResponse> {

    private final SettingsManager settingsManager;
    private final Store store;
    private final ProductSearchFilter filter;

    public ProductsForStoreRequest(SettingsManager settingsManager, ApiProvider apiProvider, Store store, ProductSearchFilter filter, String url) {
        super(StoreWithProductsResponse.class, apiProvider, url);
        this.settingsManager = settingsManager;
        this.store = store;
        this.filter = filter;
    }

    @Override
    public PagedProductsRequest<StoreWithProductsResponse> copyWithUrl(String url) {
        return new ProductsForStoreRequest(settingsManager, getApiProvider(), store, filter, url);
    }

    @Override
    public StoreWithProductsResponse loadDataFromNetwork() {
        // The CDN flag is read from settings each time a page loads, not at construction. A
        // settings change between pages therefore affects every later page.
        return getApiProvider().getStoreApi().getProductsForStore(store, filter, getUrl(), settingsManager.getSettings().isUseCdnForStoreProducts(), getLastView());
    }
}
