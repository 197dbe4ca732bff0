/*
 * Opens the comments screen for a story or a product by packing FragmentComments arguments and the
 * fragment class name into one Bundle sent under "extra_args". A null story or product starts
 * nothing.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletix.android.model.Story;
import com.fenletix.android.model.product.Product;

public class CommentActivity extends FragmentHandlerActivity {

    public static void startStoryComments(Context context, Story story, boolean needFocus) {
        if (story == null) {
            return;
        }
        Bundle fragmentArgs = FragmentComments.storyArguments(story, needFocus);
        // The fragment arguments are copied into a new Bundle, and the class name is added to the
        // copy.
        Bundle args = new Bundle(fragmentArgs);
        args.putString("fragment_class_name", FragmentComments.class.getName());
        startWithArgs(context, args);
    }

    public static void startProductComments(Context context, Product product, String saveId,
                                            boolean forComment, String mentionUsername) {
        if (product == null) {
            return;
        }
        Bundle fragmentArgs = FragmentComments.productArguments(product, saveId, forComment, mentionUsername);
        Bundle args = new Bundle(fragmentArgs);
        args.putString("fragment_class_name", FragmentComments.class.getName());
        startWithArgs(context, args);
    }

    /**
     * The intent targets FragmentHandlerActivity, and args is attached as it is, so it must
     * already carry both the fragment class name and the fragment's own arguments.
     */
    public static void startWithArgs(Context context, Bundle args) {
        Intent intent = new Intent(context, FragmentHandlerActivity.class);
        intent.putExtra("extra_args", args);
        context.startActivity(intent);
    }
}
