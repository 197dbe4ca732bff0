/*
 * A CheckBox that, once a drawable has been passed to setButtonDrawable, draws only that drawable,
 * placed by the view's gravity at its intrinsic size. Without one it draws as a normal CheckBox.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

public class RadioImage extends CheckBox {

    private Drawable drawable;

    public RadioImage(Context context) {
        super(context);
    }

    public RadioImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // Kept so onDraw can place the drawable itself; the superclass still gets it for its own
        // handling.
        this.drawable = drawable;
        super.setButtonDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top, bottom, left, right;

        // With a drawable set, super.onDraw is skipped entirely, so no text or standard button is
        // drawn.
        if (this.drawable != null) {
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = drawable.getIntrinsicHeight();
            final int drawableWidth = drawable.getIntrinsicWidth();
            top = 0;

            // Top gravity, or none, keeps top at 0. Example: view height 100 and drawable 40 give
            // top 30 when centered and top 60 at the bottom.
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    top = (this.getHeight() - drawableHeight) / 2;
                    break;

                case Gravity.BOTTOM:
                    top = this.getHeight() - drawableHeight;
                    break;

                default:
                    break;
            }

            bottom = top + drawableHeight;

            int horizontalGravity = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

            left = 0;
            right = drawableWidth;
            // Any other horizontal gravity keeps the drawable at the left edge. Example: view
            // width 120 and drawable 40 give 40 to 80 when centered and 80 to 120 on the right.
            switch (horizontalGravity) {

                case Gravity.CENTER_HORIZONTAL:
                    left = (this.getWidth() - drawableWidth) / 2;
                    right = left + drawableWidth;
                    break;

                case Gravity.RIGHT:
                    left = (this.getWidth() - drawableWidth);
                    right = this.getWidth();
                    break;
            }

            // Bounds use the intrinsic size, so the drawable is placed but not scaled to the view.
            this.drawable.setBounds(left, top, right, bottom);
            this.drawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

}
