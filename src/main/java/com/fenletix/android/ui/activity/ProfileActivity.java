/*
 * Builds the intent that opens FragmentProfile inside FragmentHandlerActivity. The fragment's
 * arguments are copied into a bundle, which also names the fragment class to create.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletix.android.model.User;

public class ProfileActivity extends com.fenletix.android.ui.activity.FragmentHandlerActivity {

    public static Intent createIntent(Context context, User user) {
        // The false argument differs from the true that the main tab's profile page uses.
        Bundle b = new Bundle(FragmentProfile.createArguments(user, false));
        b.putString("fragment_class_name", FragmentProfile.class.getName());
        Intent i = new Intent(context, ProfileActivity.class);
        i.putExtra("extra_args", b);
        return i;
    }

    public static void start(Context context, User user) {
        context.startActivity(createIntent(context, user));
    }
}
