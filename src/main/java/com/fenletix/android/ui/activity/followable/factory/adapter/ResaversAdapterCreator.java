/*
 * Builds the list of users who resaved one save by wrapping a ResaversForSaveRequest, sent through
 * the product API, in a FollowableEndlessAdapter. Click handling and request creation are
 * inherited from UserFollowableAdapterCreator.
 */
package com.fenletix.android.ui.activity.followable.factory.adapter;

import com.fenletix.android.api.request.ResaversForSaveRequest;
import com.fenletix.android.api.response.UsersResponse;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

public class ResaversAdapterCreator extends UserFollowableAdapterCreator {

    @Override protected FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter) {
        // The argument order differs from the follower requests: the API comes first and null
        // last. The source object must be a Save, or the cast throws ClassCastException.
        ResaversForSaveRequest request = new ResaversForSaveRequest(serviceProvider.getProductApi(),
                (Save) getSourceObject(), null);
        FollowableEndlessAdapter<ResaversForSaveRequest, UsersResponse, User> endlessAdapter =
                new FollowableEndlessAdapter<>(activity, mainUserManager, adapter,
                        spiceManager, imageLoader, request);
        return endlessAdapter;
    }
}
