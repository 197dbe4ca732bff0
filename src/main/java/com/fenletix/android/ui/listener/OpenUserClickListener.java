/*
 * Opens a user's profile from a User stored in the view's tag. Its static getUser, setTags and
 * cleanView are also called by the product listeners, so the user tag can share a view with a
 * product tag.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenUserClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenUserClickListener(Context context) {
        super(context);
    }

    public OpenUserClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        User user = getUser(v, context);
        if (user != null) {
            ProfileActivity.start(context, user);
        }
        super.notifyCallback();
    }

    /**
     * Checks the tag first, then the context; either one missing gives null, so callers must
     * handle null before using the user.
     */
    static User getUser(View v, Context context) {
        Object tag = v.getTag(R.id.user_tag);
        if (tag == null) {
            Log.w("UserOpenClickListener", "No reference in tag");
            return null;
        }

        if (context == null) {
            Log.i("UserOpenClickListener", "Reference to context is lost");
            return null;
        }
        return (User) tag;
    }

    public void attachToView(View view, User user) {
        setTags(view, user);
        view.setOnClickListener(this);
    }

    static void setTags(View view, User user) {
        view.setTag(R.id.user_tag, user);
    }

    /**
     * Static so OpenProductClickListener.cleanView can call it. It removes the view's click
     * listener too, whichever listener was set.
     */
    public static void cleanView(View view) {
        view.setTag(R.id.user_tag, null);
        view.setOnClickListener(null);
    }

    /**
     * True when any object is stored under the user tag, whatever its type.
     */
    public static boolean hasTag(View v) {
        return v.getTag(R.id.user_tag) != null;
    }
}
