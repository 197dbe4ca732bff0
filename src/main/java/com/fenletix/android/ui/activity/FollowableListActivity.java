/*
 * Builds intents that open a list of followable items shown by FragmentFollowableList. Each intent
 * carries the list type plus a filter or a Parcelable, packed with the fragment class name under
 * "extra_args". The start methods launch that intent and return whether they did.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.fenletix.android.follow.FollowListType;
import com.fenletix.android.model.followable.IFollowable;

public class FollowableListActivity extends FragmentHandlerActivity {

    /**
     * Same as createIntentWithArgs with no Parcelable.
     */
    public static Intent createIntent(Context context, FollowListType type, IFollowable.Filter filter) {
        return createIntentWithArgs(context, type, filter, null);
    }

    public static Intent createIntentWithArgs(Context context, FollowListType type,
                                              IFollowable.Filter filter,
                                              Parcelable parcelable) {
        Bundle fragmentArgs = FragmentFollowableList.createArgs(type, filter, parcelable);
        // The arguments from createArgs are copied into a new Bundle, and the fragment class name
        // is added to the copy.
        Bundle args = new Bundle(fragmentArgs);
        args.putString("fragment_class_name", FragmentFollowableList.class.getName());

        Intent intent = new Intent(context, FollowableListActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }


    public static boolean startWithParcelable(Context context, FollowListType followListType, Parcelable arguments) {
        return startInternal(context, followListType, null, arguments);
    }

    public static boolean startWithFilter(Context context, FollowListType followListType, IFollowable.Filter filter) {
        return startInternal(context, followListType, filter, null);
    }

    /**
     * Returns false without starting anything when the list type is null; the filter and the
     * Parcelable may each be null and are passed through to createArgs.
     */
    private static boolean startInternal(Context context, FollowListType followListType,
                                  IFollowable.Filter filter, Parcelable arguments) {
        if (followListType == null) {
            return false;
        }
        context.startActivity(createIntentWithArgs(context, followListType, filter, arguments));
        return true;
    }

}
