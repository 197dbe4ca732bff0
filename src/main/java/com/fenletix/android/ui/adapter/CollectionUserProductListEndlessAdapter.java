/*
 * Loads a collection's products page by page through PagedEndlessAdapter and appends them to the
 * wrapped list-to-grid adapter. Each product is wrapped in a UserProduct together with the
 * collection returned in the same response.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.ProductsForCollectionRequest;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class CollectionUserProductListEndlessAdapter
        extends PagedEndlessAdapter<ProductsForCollectionRequest,CollectionWithProductsResponse> {

    public CollectionUserProductListEndlessAdapter(Context context, MainUserManager mainUserManager, BaseListToGridAdapter wrapped,
                                                   SpiceManager spiceManager, ProductsForCollectionRequest pagedProductsRequest,
            PagedEndlessAdapterCallback<CollectionWithProductsResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, pagedProductsRequest, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public
        void onNewPageLoaded(CollectionWithProductsResponse response) {
        // Treated as a raw ArrayAdapter, so the wrapped BaseListToGridAdapter must be one; the
        // unchecked add is why the warning is suppressed.
        ArrayAdapter adapter = (ArrayAdapter) getWrappedAdapter();
        // A missing response or product list adds nothing and leaves the adapter as it was.
        if (response == null || response.getProducts() == null) {
            return;
        }

        // The same collection object is paired with every product of this page; it may be null if
        // the response has none.
        Collection collection = response.getCollection();
        for (ProductDetail product : response.getProducts()) {
            adapter.add(new UserProduct(product, collection));
        }
        // The response's product list is emptied after its items are copied.
        response.getProducts().clear();
    }
}
