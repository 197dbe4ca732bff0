/*
 * Draws a filled right triangle in the top-left corner with the product's sale-percent text
 * rotated 45 degrees across it, and nothing while no text is set. onMeasure passes the width to
 * setSalePercentTriangleLength, which rebuilds the path when the width moves by more than 0.1 and
 * recomputes where the text goes. setProduct sets the text and recomputes that position, and the
 * two resource setters change the fill colour and text size.
 */
package com.fenletix.android.ui.view.product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.model.product.ProductBase;

public class SalePercentView extends View {
    private Paint trianglePaint;
    private Paint textPaint;
    private Path trianglePath;
    float[] textOffset = new float[2];
    float triangleLength;
    private String text;
    /**
     * Held so the initial colour and size come from these defaults; the setters overwrite them.
     */
    private int triangleBackgroundRes = R.color.sale_percent_background;
    private int textSizeRes = R.dimen.sale_percent_triangle_text_size;

    public SalePercentView(Context context) {
        super(context);
        initPaints(context);
    }

    public SalePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SalePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        trianglePaint = new Paint();
        // The paint must exist before this call, which sets its colour through the resource
        // setter.
        setTriangleBackgroundResource(triangleBackgroundRes);
        trianglePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Needs textPaint created just above; the text size comes from the dimension resource.
        setTextSizeResource(textSizeRes);
    }

    private void updateTextOffset() {
        if (text != null) {
            // Distance from the corner to the hypotenuse, e.g. a width of 90 gives about 63.6.
            float length = triangleLength * (float)Math.sqrt(0.5);
            float textHeight = textPaint.getTextSize();
            float textWidth = textPaint.measureText(text);
            textOffset[0] = -1 * textWidth / 2;
            // The baseline sits a third of the leftover gap short of the hypotenuse: with a 63.6
            // distance and text size 24 it falls at about 50.4, and x is minus half the text width
            // so the text is centred on that line.
            textOffset[1] = length - (length - textHeight) / 3;
        }
    }

    private void setSalePercentTriangleLength(float length) {
        // Rebuild the path only when the size really changed
        if (Math.abs(triangleLength - length) > 0.1) {
            triangleLength = length;
            // Triangle with its legs on the top and left edges, each as long as the view's width.
            trianglePath = new Path();
            trianglePath.setFillType(Path.FillType.EVEN_ODD);
            trianglePath.moveTo(0, 0);
            trianglePath.lineTo(triangleLength, 0);
            trianglePath.lineTo(0, triangleLength);
            trianglePath.lineTo(0, 0);
            trianglePath.close();
        }
        updateTextOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            canvas.drawPath(trianglePath, trianglePaint);
            canvas.save();
            // Turning the canvas 45 degrees counterclockwise points the y axis from the corner
            // toward the hypotenuse, which the offset above uses.
            canvas.rotate(-45);
            canvas.translate(textOffset[0], textOffset[1]);
            canvas.drawText(text, 0, 0, textPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setSalePercentTriangleLength(width);
    }

    public void setProduct(ProductBase product) {
        if (product == null) {
            // A null product hides the view and leaves the previous text in place.
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            text = product.getSalePercentString(getContext());
            // The offset is recomputed because the new text may be wider or narrower while the
            // width, and so the path, stay the same.
            invalidate(0, 0, getWidth(), getHeight());
            updateTextOffset();
        }
    }

    public void setTextSizeResource(int resourceId) {
        textSizeRes = resourceId;
        // Only the paint changes here; the text offset follows on the next measure or setProduct.
        textPaint.setTextSize(getResources().getDimensionPixelSize(resourceId));
    }

    public void setTriangleBackgroundResource(int resourceId) {
        triangleBackgroundRes = resourceId;
        // Only the paint colour changes; the next draw uses it.
        trianglePaint.setColor(ContextCompat.getColor(getContext(), resourceId));
    }
}
