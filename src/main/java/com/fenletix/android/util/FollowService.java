/*
 * Lists four social services, each tied to a dialog layout resource, and builds a view intent that
 * opens the matching profile URL in whatever app handles it.
 */
package com.fenletix.android.util;

import android.content.Intent;
import android.net.Uri;

import com.fenletix.android.R;

public enum FollowService {
  INSTAGRAM(R.layout.view_follow_instagram_dialog),
  TWITTER(R.layout.view_follow_twitter_dialog),
  GOOGLE(R.layout.view_follow_google_dialog),
  PINTEREST(R.layout.view_follow_pinterest_dialog);

  private int layoutRes;

  FollowService(final int layoutRes) {
    this.layoutRes = layoutRes;
  }

  public int getLayoutRes() {
    return layoutRes;
  }

  public Intent getProfileIntent() {
    final Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);

    final String profileUrl;
    switch (this) {
      case INSTAGRAM:
        profileUrl = "http://instagram.com/shopnest";
        break;
      case GOOGLE:
        profileUrl = "https://plus.google.com/+shopnest";
        break;
      case PINTEREST:
        profileUrl = "https://www.pinterest.com/shopnest";
        break;
      // TWITTER reaches this default branch, so any constant without its own case also gets the
      // Twitter profile URL.
      default:
        profileUrl = "http://twitter.com/shopnest";
    }
    intent.setData(Uri.parse(profileUrl));
    // NEW_TASK lets the intent be started from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }
}
