/*
 * Builds the list of users who saved one product by wrapping a SaversForProductRequest, sent
 * through the product API, in a FollowableEndlessAdapter. Other behaviour comes from
 * UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.SaversForProductRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class SaversAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The source object must be a ProductDetail, or the cast throws ClassCastException. As in
        // the resavers request, the API is the first argument and null the last.
        SaversForProductRequest request = new SaversForProductRequest(serviceProvider.getProductApi(),
                (ProductDetail) getSourceObject(), null);
        FollowableEndlessAdapter<SaversForProductRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
