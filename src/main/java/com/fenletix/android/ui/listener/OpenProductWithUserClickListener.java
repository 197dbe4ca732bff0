/*
 * Opens product comments with the comment box open and the user's name passed along, when a view
 * carries both a product tag and a user tag. Both tags are set by setTags and read through the
 * other listeners' static helpers. If either is missing nothing opens, but the callback still
 * runs.
 */
package com.fenletix.android.ui.listener;

import android.content.Context;
import android.view.View;

import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.widget.BaseClickListener;

public class OpenProductWithUserClickListener extends BaseClickListener implements View.OnClickListener {

    public OpenProductWithUserClickListener(Context context) {
        super(context);
    }

    public OpenProductWithUserClickListener(Context context, OnClickCallback callback) {
        super(context, callback);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        ProductDetail product = OpenProductClickListener.getProductFromView(v, context);
        User user = OpenUserClickListener.getUser(v, context);
        // Both lookups return null when the context is gone, so a lost context also skips the
        // screen.
        if (product != null && user != null) {
            CommentActivity.startProductComments(context, product.createProduct(), product.getSaveId(), true, user.getUsername());
        }
        super.notifyCallback();
    }

    public void attachToView(View v, ProductDetail product, User user) {
        setTags(v, product, user);
        v.setOnClickListener(this);
    }

    static void setTags(View v, ProductDetail product, User user) {
        OpenProductClickListener.setTags(v, product);
        OpenUserClickListener.setTags(v, user);
    }
}
