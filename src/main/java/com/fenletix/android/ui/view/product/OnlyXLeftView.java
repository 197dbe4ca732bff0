/*
 * Draws a filled diagonal band across the top-right of the view with text laid along it, rotated
 * 45 degrees, and draws nothing while no text is set. onMeasure passes the measured width to
 * setTriangleLength, which rebuilds the band path when the width moves by more than 0.1 and then
 * recomputes the text offset. setText zeroes triangleLength so that the same call rebuilds the
 * path with the text size as the band width. onDraw reads the path and the offset these calls
 * keep.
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

public class OnlyXLeftView extends View {

    private Paint trianglePaint;
    private Paint textPaint;
    private Path trianglePath;
    float[] textOffset = new float[2];
    float triangleLength;
    private String text;

    public OnlyXLeftView(Context context) {
        super(context);
        initPaints(context);
    }

    public OnlyXLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public OnlyXLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        trianglePaint = new Paint();
        trianglePaint.setColor(ContextCompat.getColor(context, R.color.only_x_left));
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.only_x_left_text_size));
    }

    private void updateTextOffset() {
        if (text != null) {
            // Diagonal of the square view, e.g. a width of 100 gives about 141.4, so 60 pixels of
            // text start at an x of about 40.7, centred along it.
            float length = triangleLength * (float)Math.sqrt(2.0);
            float textHeight = textPaint.getTextSize();
            // After the rotation a negative y lies inside the band, so the baseline sits above the
            // diagonal edge by the bottom padding plus a sixth of the text size.
            int padding = -1 * getPaddingBottom();
            float textWidth = textPaint.measureText(text);
            textOffset[0] = (length - textWidth) / 2;
            textOffset[1] = padding - textHeight / 6;
        }
    }

    private void setTriangleLength(float length) {
        // Rebuild the path only when the size really changed
        if (Math.abs(triangleLength - length) > 0.1) {
            triangleLength = length;

            // Width of the band measured across it: the text size when there is text, otherwise a
            // third of the view's diagonal.
            float diagonal;
            if (text != null) {
                diagonal = textPaint.getTextSize();
            }
            else {
                diagonal = (float)Math.sqrt(0.5) * triangleLength / 3 * 2;
            }
            // Converts the band width to the distance along the top edge; with a text size of 30
            // and no padding this gives about 42.4, and the slanted edge then lies 30 from the
            // diagonal.
            length = (diagonal + getPaddingBottom() + getPaddingTop()) * (float)Math.sqrt(2.0);

            trianglePath = new Path();
            trianglePath.setFillType(Path.FillType.EVEN_ODD);
            // Quadrilateral from the top-left corner along the top edge, down a line parallel to
            // the diagonal, to the bottom-right corner and back up the diagonal.
            trianglePath.moveTo(0, 0);
            trianglePath.lineTo(length, 0);
            trianglePath.lineTo(triangleLength, triangleLength - length);
            trianglePath.lineTo(triangleLength, triangleLength);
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
            // Positive degrees turn clockwise on screen, so the x axis runs along the diagonal
            // toward the bottom-right.
            canvas.rotate(45);
            canvas.translate(textOffset[0], textOffset[1]);
            canvas.drawText(text, 0, 0, textPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setTriangleLength(width);
    }

    public void setText(String text) {
        this.text = text;
        float length = triangleLength;
        // Zeroing the length guarantees the size check passes, so the path is rebuilt for the new
        // text even when the width is unchanged.
        triangleLength = 0;
        setTriangleLength(length);
        invalidate();
    }
}
