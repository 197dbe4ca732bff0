/*
 * Loads pages of a user's products and appends each one to the wrapped grid adapter. Each product
 * is wrapped in a new UserProduct so it can carry selection state. The response's product list is
 * then emptied.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.ProductsForUserRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.ui.adapter.base.BaseListToGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class SelectableUserProductListEndlessAdapter extends PagedEndlessAdapter<ProductsForUserRequest, ProductsResponse> {
    public SelectableUserProductListEndlessAdapter(Context context, MainUserManager mainUserManager, BaseListToGridAdapter wrapped, SpiceManager spiceManager, ProductsForUserRequest pagedProductsRequest, PagedEndlessAdapterCallback<ProductsResponse> callback) {
        super(context, mainUserManager, wrapped, spiceManager, pagedProductsRequest, callback);
    }

    @Override
    public void onNewPageLoaded(ProductsResponse response) {
        // The wrapped adapter must hold UserProduct items, not ProductDetail.
        ArrayAdapter<UserProduct> wrappedAdapter = (ArrayAdapter<UserProduct>) getWrappedAdapter();
        if (null != response && null != response.getProducts()) {
            for (ProductDetail p : response.getProducts()) {
                // Each product gets a fresh wrapper, so its selection flag starts from whatever
                // the UserProduct constructor sets.
                wrappedAdapter.add(new UserProduct(p));
            }
            // The list is cleared on every page, after copying, so the response no longer holds
            // the products.
            response.getProducts().clear();
        }
    }
}
