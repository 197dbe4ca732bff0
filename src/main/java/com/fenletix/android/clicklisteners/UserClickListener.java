/*
 * Opens a user's profile on click and provides the user tag helpers that the product listeners
 * also use. bindUser tags the view and registers this listener; onClick reads the tag back to
 * start ProfileActivity, then runs the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.ProfileActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class UserClickListener extends ContextHolder implements View.OnClickListener {

    public UserClickListener(Context context) {
        super(context);
    }

    /**
     * Clears both the user tag and the click listener; ProductClickListener.unbindProduct calls
     * this too.
     */
    public static void unbindUser(View target) {
        target.setTag(R.id.user_tag, null);
        target.setOnClickListener(null);
    }

    /**
     * Null when the tag is absent or the context is null.
     */
    static User getUserTag(View view, Context context) {
        Object tag = view.getTag(R.id.user_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (User) tag;
    }

    static void setUserTag(View v, User user) {
        v.setTag(R.id.user_tag, user);
    }

    public void bindUser(View target, User user) {
        setUserTag(target, user);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        User user = getUserTag(v, context);
        if (user != null) {
            ProfileActivity.start(context, user);
        }
        super.invokeCallback();
    }

}
