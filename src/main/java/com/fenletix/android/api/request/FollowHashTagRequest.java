/*
 * Follows one hashtag through the hashtag API. The tag is captured at construction and passed
 * together with the last view when loadDataFromNetwork runs, and the call's FollowResponse is
 * returned unchanged.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.FollowResponse;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryItemRequest;

public class FollowHashTagRequest extends DefaultRetryItemRequest<FollowResponse> {
  private final HashTag hashTag;

  public FollowHashTagRequest(ApiProvider apiProvider, HashTag hashTag) {
    super(FollowResponse.class, apiProvider);
    this.hashTag = hashTag;
  }

  @Override
  public FollowResponse loadDataFromNetwork() {
    return getApiProvider().getHashTagApi().follow(hashTag, getLastView());
  }
}
