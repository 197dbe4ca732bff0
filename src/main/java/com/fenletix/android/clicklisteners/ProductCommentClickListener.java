/*
 * Opens a product's comment screen directed at a given user: bindProductComment stores product,
 * position and user on the view through the ProductClickListener and UserClickListener tag
 * helpers, and onClick reads them back with the same helpers before launching.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.model.User;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class ProductCommentClickListener extends ContextHolder implements View.OnClickListener {

    public ProductCommentClickListener(Context context) {
        super(context);
    }

    private static void setProductAndUser(View v, Product product, User user, int position) {
        ProductClickListener.setProductTag(v, product, position);
        UserClickListener.setUserTag(v,user);
    }

    public void bindProductComment(View target, Product product, User user, int position) {
        setProductAndUser(target, product, user, position);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Product product = ProductClickListener.getProductTag(v, context);
        User user = UserClickListener.getUserTag(v, context);

        // Both tags must resolve; the comment screen is started in comment mode with the user's
        // username as the last argument.
        if (product != null && user != null) {
            CommentActivity.startProductComments(context, product, product.getSaveId(), true, user.getUsername());
        }
        super.invokeCallback();
    }
}
