/*
 * Turns each page of products delivered by PagedEndlessAdapter into UserProduct cells of a wrapped
 * UserProductGridAdapter. Each Product is wrapped in a new UserProduct before it is added. The
 * response's list is emptied afterwards, and no images are preloaded.
 */
package com.fenletix.android.adapter;

import android.content.Context;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.ProductsForUserRequest;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.UserProductGridAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

/**
 * Turns each loaded page of a user's products into cells of the wrapped selectable product grid.
 */
public class UserProductListAdapter extends PagedEndlessAdapter<ProductsForUserRequest, ProductsResponse> {

    public UserProductListAdapter(Context context, NetworkState networkState, UserManager userManager, UserProductGridAdapter adapter, SpiceClient stub, ProductsForUserRequest request, PageLoadListener<ProductsResponse> loadListener) {
        super(context, networkState, userManager, adapter, stub, request, loadListener);
    }

    @Override
    public void onResponseReceived(ProductsResponse response) {
        // The constructor takes a UserProductGridAdapter, so for instances built through it this
        // cast holds.
        UserProductGridAdapter gridAdapter = (UserProductGridAdapter) getAdapter();
        // A null response or a null product list adds nothing.
        if (response != null && response.getProducts() != null) {
            for (Product product : response.getProducts()) {
                // A new wrapper is made for each product on every page, so a product that arrives
                // twice becomes two separate cells.
                gridAdapter.add(new UserProduct(product));
            }
            response.getProducts().clear();
        }
    }
}
