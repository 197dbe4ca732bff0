/*
 * Callbacks from FollowClickListener: onFollowChanged gets the new state before the request is
 * sent. Then, if the view is still reachable, onFollowFinish runs on success, or onFollowStart
 * with the old state on failure; getFollowKey supplies the key used in follow events.
 */
package com.fenletix.android.follow;

import android.view.View;

public interface FollowStateListener {

    void onFollowStart(View view, boolean follow);

    void onFollowFinish(View view, boolean follow);

    String getFollowKey(View view);

    void onFollowChanged(View view, boolean follow);

}
