/*
 * Follow listener with one fixed key and a running count, which onFollowChanged raises on a change
 * to followed and lowers on a change to unfollowed; the start and finish callbacks do nothing.
 */
package com.fenletix.android.follow;

import android.view.View;

public class SimpleFollowListener implements FollowStateListener {


    private final String key;
    private int count;

    public SimpleFollowListener(String key) {
        this.key = key;
    }

    @Override
    public void onFollowStart(View view, boolean follow) {

    }

    @Override
    public void onFollowFinish(View view, boolean follow) {

    }

    @Override
    public String getFollowKey(View view) {
        return key;
    }

    @Override
    public void onFollowChanged(View view, boolean follow) {
        if (follow) {
            count++;
        } else {
            count--;
        }
    }

    /**
     * Seeds the count; starting from 10, one follow and two unfollows leave 9.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
