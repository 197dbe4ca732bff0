/*
 * Clickable text span listener that opens the profile screen of its user when the linked text is
 * tapped. A lost context reference only produces a warning log. notifyCallback still runs
 * afterwards in every case.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;

import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.widget.BaseClickListener;
import com.fenletix.android.ui.widget.ClickableTextSpan;

/**
 * Listener for show the profile of a user
 */
public class UserTextClickListener  extends ClickableTextSpan.TextLinkClickListener {

    private User user;

    public UserTextClickListener(Context context, User user, BaseClickListener.OnClickCallback callback) {
        super(context, callback);
        this.user = user;
    }

    @Override
    public void onTextLinkClick(int position, String text) {
        Context context = getContext();
        if (context != null) {
            ProfileActivity.start(context, user);
        } else {
            Log.w("TextClickListener", "Reference to context lost");
        }
        notifyCallback();
    }
}
