/*
 * Square product thumbnail under a tint foreground, with the sale-percent badge overlaid. bind
 * loads the image and sets up or hides the badge; setSaleBadgeVisible later toggles the badge
 * without touching its text. onMeasure forces the image to a square as wide as the offered width
 * before the normal measure.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.image.GridImageView;

public class ProductGridImage extends FrameLayout {
    private GridImageView image;
    private SalePercentView salePercent;

    public ProductGridImage(Context context) {
        super(context);
        initView(context);
    }

    public ProductGridImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductGridImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_image_with_overlay, this, true);
        // The tint drawable is the frame's foreground, so it is drawn above the image and the
        // badge.
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.image_tint));
        image = (GridImageView) findViewById(R.id.image);
        salePercent = (SalePercentView) findViewById(R.id.sale_percent);
    }

    public void clearImage() {
        image.clearImage();
    }

    public void bind(final Product product, final ImageLoader imageLoader, boolean showSalePercent) {
        imageLoader.loadProductImage(product, image, ImageSize.PRODUCT_THUMB);

        if (showSalePercent) {
            salePercent.setVisibility(VISIBLE);
            // The badge text follows the product only when shown; a hidden badge keeps its
            // previous text.
            salePercent.setProduct(product);
        } else {
            salePercent.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before measuring so the image is laid out as a square, e.g. 240 by 240 for a width
        // of 240.
        image.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        image.getLayoutParams().height = image.getLayoutParams().width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes visibility only; showing the badge again reuses whatever product it was last given.
     */
    public void setSaleBadgeVisible(boolean visible) {
        if (visible) {
            salePercent.setVisibility(VISIBLE);
        } else {
            salePercent.setVisibility(GONE);
        }
    }
}
