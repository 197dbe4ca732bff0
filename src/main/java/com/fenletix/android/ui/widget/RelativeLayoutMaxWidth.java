/*
 * A relative layout whose width is capped at a maximum taken from a styled attribute; any offered
 * width above the cap is replaced by an exact measure of the cap before the base class measures.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenletix.android.StyleableResources;

public class RelativeLayoutMaxWidth extends RelativeLayout {

    private int maxWidth;

    public RelativeLayoutMaxWidth(Context context) {
        super(context);
        // Without attributes the cap is Integer.MAX_VALUE, which no measured width can exceed.
        maxWidth = Integer.MAX_VALUE;
    }

    public RelativeLayoutMaxWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public RelativeLayoutMaxWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        // Reads the same styleable as LinearLayoutMaxWidth, so both layouts use one max width
        // attribute; absent, the cap is Integer.MAX_VALUE.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.LinearLayoutMaxWidth);
        maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int customWidthMeasureSpec;
        // An offered 1200px with a 720px cap becomes EXACTLY 720px; widths at or below the cap
        // keep their original spec.
        if (MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            customWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        } else {
            customWidthMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(customWidthMeasureSpec, heightMeasureSpec);
    }


}
