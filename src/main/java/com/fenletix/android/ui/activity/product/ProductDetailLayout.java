/*
 * A linear layout pairs a ProductDetailImage with a detail view. After normal measuring, if the
 * detail view is taller than the image, the image is stretched to the detail's height through
 * fitToHeight.
 */
package com.fenletix.android.ui.activity.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletix.android.R;

public class ProductDetailLayout extends LinearLayout {

    private ProductDetailImage imageView;
    private View detailView;

    public ProductDetailLayout(Context context) {
        super(context);
    }

    public ProductDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ProductDetailImage) findViewById(R.id.product_image);
        // The detail view is taken by position and must stay the second child.
        detailView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = detailView.getMeasuredHeight();
        // The image only grows to match the detail; it is never shrunk here.
        if (measuredHeight > imageView.getMeasuredHeight()) {
            imageView.fitToHeight(measuredHeight);
        }
    }

}
