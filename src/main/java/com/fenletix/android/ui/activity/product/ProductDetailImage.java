/*
 * An image view sizes itself from its bitmap so the image fits both the view's width and a height
 * budget of screen height minus 2.2 action bar heights. availableHeight is computed once, at
 * construction. onMeasure divides the bitmap size by the larger of the width and height ratios,
 * capped at 2. In landscape the width follows the aspect ratio, while in portrait the measured
 * width is kept. fitToHeight lets a parent such as ProductDetailLayout change the measured height
 * after measuring.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.fenletix.android.R;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.util.DeviceInfo;

public class ProductDetailImage extends LoadableImageView {

    private int availableHeight;

    public ProductDetailImage(Context context) {
        super(context);
        initAvailableHeight(context);
    }

    public ProductDetailImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAvailableHeight(context);
    }

    public ProductDetailImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAvailableHeight(context);
    }

    /**
     * For example, with heightPixels 1920 and an action bar of 168, the result is 1920 - (int)
     * 369.6 = 1551. In landscape the shorter screen side is used as the screen height.
     */
    private void initAvailableHeight(Context context) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int actionbarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_top_height);
        int porHeight = metrics.heightPixels;
        int screenHeight = porHeight;
        if (DeviceInfo.isLandscape(context)) {
            screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        availableHeight = screenHeight - (int) (actionbarHeight * 2.2f);
    }

    private int computeScaledWidth(int scaledHeight, float aspectRatio) {
        int width;
        if (DeviceInfo.isLandscape(getContext())) {
            width = (int) (scaledHeight * aspectRatio);
        } else {
            width = getMeasuredWidth();
        }
        return width;
    }

    public void fitToHeight(int height) {
        // With a measured height of zero no aspect ratio can be derived, so only the height
        // changes.
        if (getMeasuredHeight() == 0) {
            setMeasuredDimension(getMeasuredWidth(), height);
            return;
        }
        // The ratio comes from the current measured size. In portrait, computeScaledWidth keeps
        // the measured width anyway.
        setMeasuredDimension(computeScaledWidth(height, getMeasuredWidth() / (getMeasuredHeight() * 1.0f)), height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any drawable that is not a bitmap keeps the size measured by the superclass.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap != null) {
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int measuredWidth = getMeasuredWidth();
                int screenHeight = metrics.heightPixels;

                // Falls back to the full screen height when availableHeight is not positive.
                if (availableHeight > 0) {
                    screenHeight = availableHeight;
                }

                float bitmapWidthFloat = bitmapWidth * 1.0f;
                float aspectRatioWidth = bitmapWidthFloat / measuredWidth;
                float aspectRatioHeight = (bitmapHeight * 1.0f) / screenHeight;
                float aspectRatio = (bitmapWidth * 1.0f) / (bitmapHeight * 1.0f);
                // Shrink by the larger of both ratios, but by no more than half.
                float scale = Math.max(aspectRatioWidth, aspectRatioHeight);
                scale = Math.min(scale, 2.0f);
                // A scale below 1 enlarges the image. For example, a 500x300 bitmap in a
                // 1000px-wide view gives ratios 0.5 and about 0.19, so the scale is 0.5 and the
                // height is 600. A 1000x2000 bitmap at width 500 with a height budget of 1551
                // gives ratios 2.0 and 1.29, so the height is 1000.
                float scaledHeightFloat = bitmapHeight / scale;
                int height = (int) scaledHeightFloat;
                setMeasuredDimension(computeScaledWidth(height, aspectRatio), height);
            }
        }
    }
}
