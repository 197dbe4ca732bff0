/*
 * Loads product pages through the paged request machinery of PagedEndlessAdapter and appends each
 * page's products to the wrapped grid adapter. Each product's preview image is preloaded as it is
 * added. The request's cached flag, read once at construction, decides whether a response keeps
 * its product list after the products are copied. removeProduct drops a single product from the
 * wrapped list and refreshes this adapter.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.PagedProductsRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class ProductListEndlessAdapter<T extends PagedProductsRequest<V>, V extends ProductsResponse> extends PagedEndlessAdapter<T, V> {
    public static final String PRODUCT_ENDLESS_ADAPTER_STATE_KEY = "PRODUCT_ENDLESS_ADAPTER_STATE";
    public static final String PRODUCT_LIST_VIEW_STATE_KEY = "PRODUCT_LIST_VIEW_STATE";
    private ImageLoaderProxy imageLoaderProxy;
    /**
     * True only when a non-null request reported isCached at construction; it never changes
     * afterwards.
     */
    private boolean cached;

    public ProductListEndlessAdapter(Context context, MainUserManager mainUserManager, BaseListToGridAdapter wrapped, SpiceManager spiceManager, T pagedProductsRequest, ImageLoaderProxy imageLoaderProxy) {
        // Same as the full constructor, with no page callback.
        this(context, mainUserManager, wrapped, spiceManager, pagedProductsRequest, imageLoaderProxy, null);
    }

    public ProductListEndlessAdapter(Context context, MainUserManager mainUserManager, BaseListToGridAdapter wrapped, SpiceManager spiceManager, T pagedProductsRequest, ImageLoaderProxy imageLoaderProxy, PagedEndlessAdapterCallback<V> callback) {
        super(context, mainUserManager, wrapped, spiceManager, pagedProductsRequest, callback);
        init(pagedProductsRequest, imageLoaderProxy);
    }

    private void init(T pagedProductsRequest, ImageLoaderProxy imageLoaderProxy) {
        if (null != pagedProductsRequest && pagedProductsRequest.isCached()) {
            this.cached = true;
        }
        this.imageLoaderProxy = imageLoaderProxy;
    }

    @Override
    public void onNewPageLoaded(V response) {
        // The wrapped adapter must be an ArrayAdapter of ProductDetail; the unchecked cast only
        // fails at the first add.
        ArrayAdapter<ProductDetail> wrappedAdapter = (ArrayAdapter<ProductDetail>) getWrappedAdapter();
        // A null response or null product list adds nothing and is otherwise ignored.
        if (null != response && null != response.getProducts()) {
            for (ProductDetail p : response.getProducts()) {
                wrappedAdapter.add(p);
                // Preloading follows the page order, so a page of 20 products queues 20 preview
                // loads.
                imageLoaderProxy.preload(p, ImageLoaderProxy.ImageSizeType.PRODUCT_PREVIEW);
            }
            // For non-cached requests the response's list is emptied after copying, so only the
            // wrapped adapter holds those products; cached responses keep theirs.
            if (!cached) {
                response.getProducts().clear();
            }
        }
    }
    
    public void removeProduct(ProductDetail product) {
        ArrayAdapter<ProductDetail> wrappedAdapter = (ArrayAdapter<ProductDetail>) getWrappedAdapter();
        // The match uses ProductDetail equality; notifyDataSetChanged is called on this wrapper so
        // the list redraws.
        wrappedAdapter.remove(product);
        notifyDataSetChanged();
    }
}
