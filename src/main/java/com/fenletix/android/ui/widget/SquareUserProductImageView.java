/*
 * A user product image kept square: measuring uses the width spec for both dimensions, so the
 * height tracks the width.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenletix.android.ui.view.image.UserProductImageView;

public class SquareUserProductImageView extends UserProductImageView {

    public SquareUserProductImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Passing the width as the new height means size-change handling in the base image view
        // also sees a square.
        super.onSizeChanged(w, w, oldw, oldh);
    }

    public SquareUserProductImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareUserProductImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
