/*
 * A linear layout whose width is capped at a maximum read from a styled attribute; when the
 * offered width exceeds it, the layout measures itself at exactly that maximum.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenletix.android.StyleableResources;

public class LinearLayoutMaxWidth extends LinearLayout {

    private int maxWidth;

    public LinearLayoutMaxWidth(Context context) {
        super(context);
        maxWidth = Integer.MAX_VALUE;
    }

    public LinearLayoutMaxWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.LinearLayoutMaxWidth);
        // With the attribute absent the cap is Integer.MAX_VALUE, so no offered width exceeds it
        // and measuring is unchanged.
        maxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int customWidthMeasureSpec;
        // Only the size is compared, whatever its mode: an offered 800px with a 600px cap becomes
        // EXACTLY 600px.
        if (MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            customWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        } else {
            customWidthMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(customWidthMeasureSpec, heightMeasureSpec);

    }
}
