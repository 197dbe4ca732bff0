/*
 * Opens the comment screen for whatever object a clicked view was bound to: bindObject stores the
 * object and a flag for whether the comment action is wanted in two view tags, and onClick
 * dispatches on the object's runtime type to the story or product variant of CommentActivity, then
 * runs the callback.
 */
package com.fenletix.android.clicklisteners;

import android.content.Context;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.widget.ContextHolder;

public class CommentClickListener extends ContextHolder implements View.OnClickListener {

    public CommentClickListener(Context context) {
        super(context);
    }

    private static Base getObjectTag(View view, Context context) {
        Object tag = view.getTag(R.id.object_tag);
        if (tag == null || (context == null)) {
            return null;
        }
        return (Base) tag;
    }

    private static void setObjectTag(View v, Base object, boolean forCommentAction) {
        v.setTag(R.id.object_tag, object);
        v.setTag(R.id.for_comment_tag, forCommentAction);
    }

    public void bindObject(View target, Base object, boolean forCommentAction) {
        setObjectTag(target, object, forCommentAction);
        target.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        Base object = getObjectTag(v, context);
        // The flag tag may be absent on views not set up through bindObject; a missing value is
        // treated as false.
        Boolean forComment = (Boolean) v.getTag(R.id.for_comment_tag);
        forComment = forComment == null ? false : forComment;

        // Objects that are neither a Story nor a Product are ignored, but the callback below still
        // runs.
        if (object != null) {
            if (object instanceof Story) {
                CommentActivity.startStoryComments(context, (Story) object, forComment);
            } else if (object instanceof Product) {
                Product product = (Product) object;
                // Products also pass their save id, and the last argument is left null, whereas
                // ProductCommentClickListener passes a username there.
                CommentActivity.startProductComments(context,
                        product,
                        product.getSaveId(),
                        forComment,
                        null);
            }
        }
        super.invokeCallback();
    }

}
