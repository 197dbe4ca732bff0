/*
 * Turns each page of products for a collection into UserProduct rows, pairing each product with
 * the collection named in the same response. It then empties the response's product list. Null
 * responses or product lists are ignored.
 */
package com.fenletix.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.ProductsForCollectionRequest;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.adapter.base.GridRowAdapter;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class UserProductsAdapter extends PagedEndlessAdapter<ProductsForCollectionRequest, CollectionWithProductsResponse> {

    public UserProductsAdapter(Context context, NetworkState networkState, UserManager userManager, GridRowAdapter adapter, SpiceClient stub, ProductsForCollectionRequest request, PageLoadListener<CollectionWithProductsResponse> loadListener) {
        super(context, networkState, userManager, adapter, stub, request, loadListener);
    }

    @Override
    public void onResponseReceived(CollectionWithProductsResponse response) {
        ArrayAdapter arrayAdapter = (ArrayAdapter) getAdapter();
        // A null response or a null product list leaves the adapter unchanged; the collection
        // itself is not checked.
        if (response != null && response.getProducts() != null) {
            // Read once, so every product on this page is paired with the same collection value,
            // whatever it is.
            Collection collection = response.getCollection();
            for (Product product : response.getProducts()) {
                // A new UserProduct wraps each product, so the adapter holds wrappers rather than
                // the response's Product objects.
                arrayAdapter.add(new UserProduct(product, collection));
            }
            // Only the product list is cleared; the collection stays on the response.
            response.getProducts().clear();
        }
    }
}
