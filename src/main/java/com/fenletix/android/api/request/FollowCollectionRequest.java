/*
 * Follows a collection through the collection API, sending the user, the collection and the last
 * view in one call. Both objects are captured at construction and read only when
 * loadDataFromNetwork runs, so each request instance targets exactly one pairing.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class FollowCollectionRequest extends DefaultRetryItemRequest<FollowResponse> {
  private final User user;
  private final Collection collection;

  public FollowCollectionRequest(ApiProvider apiProvider, User user, Collection collection) {
    super(FollowResponse.class, apiProvider);
    this.user = user;
    this.collection = collection;
  }

  @Override
  public FollowResponse loadDataFromNetwork() {
    return getApiProvider().getCollectionApi().follow(user, collection, getLastView());
  }
}
