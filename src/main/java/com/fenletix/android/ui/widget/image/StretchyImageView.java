/*
 * Measures an image view so that a dimension not fixed by EXACTLY follows the drawable's aspect
 * ratio, scaled by a stretch ratio from styleable index 0, default 1. When exactly one dimension
 * is EXACTLY the other is derived from it; otherwise the superclass measurement stays. The
 * one-argument constructor reads no attributes, so its ratio stays 1.
 */
package com.fenletix.android.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenletix.android.StyleableResources;

public class StretchyImageView extends AppCompatImageView {

    private float stretchRatio = 1.0f;

    public StretchyImageView(Context context) {
        super(context);
    }

    public StretchyImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public StretchyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.StretchyImageView);
        stretchRatio = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null) {
            return; // nothing to do
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int dWidth = getDrawable().getIntrinsicWidth();
        int dHeight = getDrawable().getIntrinsicHeight();
        // Non-positive intrinsic sizes become 1, which avoids dividing by zero when computing the
        // ratio.
        if (dWidth <= 0) dWidth = 1;
        if (dHeight <= 0) dHeight = 1;
        float ratio = (float) dWidth / (float) dHeight;

        boolean fitWidth = widthSpecMode != MeasureSpec.EXACTLY;
        boolean fitHeight = heightSpecMode != MeasureSpec.EXACTLY;

        int _w = getMeasuredWidth();
        int _h = getMeasuredHeight();
        if (fitWidth && !fitHeight) {
            // The stretch applies to the whole height, padding included: height 100, stretch 1.5,
            // vertical padding 10 and ratio 2 give (150 - 10) * 2 = 280 plus horizontal padding.
            setMeasuredDimension((int) ((ratio * ((_h * stretchRatio) - getPaddingTop() - getPaddingBottom()))) + getPaddingLeft() + getPaddingRight(), _h);
        } else if (fitHeight && !fitWidth) {
            // Width 200, stretch 1, no padding and ratio 2 give a height of 100.
            setMeasuredDimension(_w, (int) (((_w * stretchRatio) - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom());
        }
    }
}
