/*
 * Image view for the order pager that forces its height to 60% of the screen height and scales its
 * width to match the loaded bitmap's aspect ratio.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.fenletix.android.ui.view.image.LoadableImageView;

public class ProductOrderImage extends LoadableImageView {
    public ProductOrderImage(Context context) {
        super(context);
    }

    /**
     * Example: a 2000 px tall screen gives 1200 px.
     */
    static public int computeImageHeight(Context context) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = computeImageHeight(getContext());
        // With no bitmap the width from the default measure is kept; with one, a 800 by 1000
        // bitmap at height 1200 gets width 960, and the 1f makes the division floating point.
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) {
            setMeasuredDimension(getMeasuredWidth(), height);
        } else {
            setMeasuredDimension((int) ((height * bitmap.getWidth()) / (bitmap.getHeight() * 1f)), height);
        }
    }

    public ProductOrderImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ProductOrderImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
