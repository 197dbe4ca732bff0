/*
 * Square product thumbnail under a tint foreground, with the product's prices overlaid as one
 * styled text. bind loads the image, joins the product's price and sale price strings, lets a
 * PriceFormatter colour, strike and embolden them, and shrinks the first price. onMeasure forces
 * the image to a square of the offered width before the normal measure.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.view.image.GridImageView;

public class ProductGridImageWithPrice extends FrameLayout {
    private GridImageView image;
    private TextView priceText;

    public ProductGridImageWithPrice(Context context) {
        super(context);
        initView(context);
    }

    public ProductGridImageWithPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductGridImageWithPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_image_with_price_overlay, this, true);
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.image_tint));
        image = (GridImageView) findViewById(R.id.image);
        priceText = (TextView) findViewById(R.id.product_price);
    }

    public void bind(final Product product, final ImageLoader imageLoader) {
        imageLoader.loadProductImage(product, image, ImageSize.PRODUCT_THUMB);
        // A new formatter each bind, with banner colours, a bold second price and a plain first
        // price.
        PriceFormatter priceFormatter = new PriceFormatter(getContext(), R.color.sale_banner_sales_price_text_color,  R.color.sale_banner_original_price_text_color, true, false);

        // Both strings are joined below, so the spans depend on the first ending right where the
        // second begins.
        String currencyFormatPrice = product.getPriceString().toString();
        String currencyFormatSalePrice = product.getSalePriceString().toString();

        // The combined text keeps each price's own spacing, e.g. "20.00 " followed by "15.00 ".
        SpannableString priceSpannable = new SpannableString(currencyFormatPrice + currencyFormatSalePrice);

            // With a second price the first is struck through in the original-price colour;
            // without one the lone price gets the sale colour and bold.
            priceFormatter.applySpans(currencyFormatPrice, currencyFormatSalePrice, priceSpannable);


        // Shrinks the first price, trailing space included, to 80 percent, also when it is the
        // only price.
        priceSpannable.setSpan(new RelativeSizeSpan(0.8f), 0, currencyFormatPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(priceSpannable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before measuring so the image is laid out as a square of the offered width.
        image.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        image.getLayoutParams().height = image.getLayoutParams().width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
