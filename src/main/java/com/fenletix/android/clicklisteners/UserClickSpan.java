/*
 * Opens one fixed user's profile when a link span is clicked, then fires the holder's callback;
 * the click's id and text play no part.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;

import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

/**
 * Link-click handler that opens the profile of the user given at construction.
 */
public class UserClickSpan extends LinkSpan.ClickListener {

    private final User user;

    public UserClickSpan(Context context, User user, ContextHolder.Callback callback) {
        super(context, callback);
        this.user = user;
    }

    @Override
    public void onLinkClick(int id, String clickableText) {
        Context context = getContext();
        // A lost context or a null user skips only the navigation; the callback below still runs.
        if (context != null && user != null) {
            ProfileActivity.start(context, user);
        }
        invokeCallback();
    }
}
