/*
 * Follows one user through the user API. The user is stored at construction and sent with the last
 * view when loadDataFromNetwork runs, and the FollowResponse from that call is returned as is.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.User;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class FollowUserRequest extends DefaultRetryItemRequest<FollowResponse> {

  private final User user;

  public FollowUserRequest(ApiProvider apiProvider, User user) {
    super(FollowResponse.class, apiProvider);
    this.user = user;
  }

  @Override
  public FollowResponse loadDataFromNetwork() {
    return getApiProvider().getUserApi().follow(user, getLastView());
  }
}
