/*
 * Lists the users who saved a Product, cast from the screen's extra, fetched through a
 * SaversForProductRequest inside a PaginatedAdapter, with UserList's profile clicks and follow
 * actions.
 */
package com.fenletix.android.listing;

import com.fenletix.android.adapter.PaginatedAdapter;
import com.fenletix.android.api.request.SaversForProductRequest;
import com.fenletix.android.model.product.Product;

public class ProductSaversList extends UserList {

    @Override
    protected PaginatedAdapter wrapAdapter(com.fenletix.android.ui.adapter.FollowableAdapter adapter) {
        SaversForProductRequest request = new SaversForProductRequest(apiProvider, (Product)getExtra(), null);
        return new PaginatedAdapter<>(activity, getConfigManager().getConfig(), sessionManager, adapter, spiceClient, imageLoader, request);
    }


}
