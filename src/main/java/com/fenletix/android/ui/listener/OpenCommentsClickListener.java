/*
 * Opens the comments screen for a Story or ProductDetail that attachToView stored in the view's
 * tags, along with a flag that onClick reads back. A Story opens story comments, and a
 * ProductDetail opens product comments for the product built from it; any other Base type opens
 * nothing. The callback is notified after every click, whether or not a screen opened.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Story;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenCommentsClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenCommentsClickListener(Context context) {
        super(context);
    }

    public OpenCommentsClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Base object = getObjectFromView(v, context);
        Boolean openForComment = (Boolean) v.getTag(R.id.for_comment_tag);
        // A view tagged by other means may lack the flag, and a missing value counts as false.
        if (openForComment == null) {
            openForComment = false;
        }
        if (object != null) {
            if (object instanceof Story) {
                CommentActivity.startStoryComments(context, (Story) object, openForComment);
            } else if (object instanceof ProductDetail) {
                ProductDetail product = (ProductDetail) object;
                // Passes null as the last argument, where OpenProductWithUserClickListener passes
                // a username.
                CommentActivity.startProductComments(context, product.createProduct(), product.getSaveId(), openForComment, null);
            }
        }
        super.notifyCallback();
    }

    static Base getObjectFromView(View v, Context context) {
        Object tag = v.getTag(R.id.object_tag);
        // Returns null when the tag is missing or the context is gone, otherwise casts the tag; a
        // tag that isn't a Base throws ClassCastException.
        return tag == null ? null : context == null ? null : (Base) tag;
    }

    /**
     * openForComment is stored as the for-comment flag that onClick reads.
     */
    public void attachToView(View view, Base object, boolean openForComment) {
        setTags(view, object, openForComment);
        view.setOnClickListener(this);
    }

    static void setTags(View view, Base object, boolean openForComment) {
        view.setTag(R.id.object_tag, object);
        view.setTag(R.id.for_comment_tag, openForComment);
    }

    /**
     * Clears both tags as well as the listener, so a recycled view holds no stale object.
     */
    public void cleanView(View v) {
        v.setTag(R.id.object_tag, null);
        v.setTag(R.id.for_comment_tag, null);
        v.setOnClickListener(null);
    }
}
