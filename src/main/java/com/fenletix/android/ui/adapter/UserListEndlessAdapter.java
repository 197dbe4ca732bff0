/*
 * Adds each page of user search results to the FollowAdapter returned by getFollowAdapter, while
 * PagedEndlessAdapter handles the requests and the paging.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.api.request.UsersSearchRequest;
import com.fenletix.android.api.response.UserSearchResponse;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.adapter.base.PagedEndlessAdapter;

public class UserListEndlessAdapter extends PagedEndlessAdapter<UsersSearchRequest, UserSearchResponse> implements ListAdapter {

  public UserListEndlessAdapter(Context ctxt, MainUserManager mainUserManager, FollowAdapter followAdapter, SpiceManager spiceManager,
      UsersSearchRequest usersRequest) {
    super(ctxt, mainUserManager, followAdapter, spiceManager, usersRequest);
    setPrefetchGap(24);
  }

  @Override
  public void onNewPageLoaded(UserSearchResponse response) {
    // Users are copied into the follow adapter one by one, and the page's list is then cleared so
    // the response no longer holds them.
    for (User user : response.getUsers()) {
      getFollowAdapter().add(user);
    }

    response.getUsers().clear();
  }

  public FollowAdapter getFollowAdapter() {
    // The cast throws ClassCastException if the wrapped adapter is not a FollowAdapter.
    return (FollowAdapter) getWrappedAdapter();
  }
}
