/*
 * Draws the image as a circle cut from the centre of its bitmap, with a stroked border ring,
 * inside a square view. onMeasure forces a square and clears the shader when the size changes, the
 * setImage overrides clear it when the image changes, and onDraw rebuilds it lazily through
 * updateShader before drawing. When the drawable is neither a BitmapDrawable nor a
 * BitmapHolderDrawable no shader is made and the superclass draws instead. Border colour, width
 * and alpha come from styled attributes at construction.
 */
package com.fenletix.android.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenletix.android.StyleableResources;
import com.fenletix.android.ui.view.image.GridImageView;
import com.fenletix.android.ui.view.image.BitmapHolderDrawable;

public class CircularImageView extends GridImageView {

    /**
     * Opaque white unless styleable index 1 is set.
     */
    private int borderColor = 0xffffffff;
    private int borderWidth;
    private float borderAlpha = 1.0f;

    /**
     * Side of the square from the last onMeasure; updateShader uses it for the scale.
     */
    private int viewSize;
    private Paint imagePaint;
    private Paint borderPaint;
    private BitmapShader shader;
    private float borderRadius;
    private float centerXY;
    private float shaderScale;
    private float shaderCenterX;
    private float shaderCenterY;
    private float shaderOffsetY;
    private float shaderRadius;
    private float shaderOffsetX;

    public CircularImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only two drawable kinds yield a bitmap; any other gives null, which makes onDraw fall back
     * to the superclass.
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof BitmapHolderDrawable) {
                return ((BitmapHolderDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    /**
     * updateShader puts the shader on the paint returned here, so the drawable's own paint
     * replaces the one made in init.
     */
    private Paint getDrawablePaint() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getPaint();
            } else if (drawable instanceof BitmapHolderDrawable) {
                return ((BitmapHolderDrawable) drawable).getPaint();
            }
        }
        return null;
    }

    private void updateShader() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int minSize = Math.min(bitmapWidth, bitmapHeight);
        // A zero-sized bitmap leaves the shader null, so onDraw keeps falling back to the
        // superclass.
        if (minSize <= 0) {
            return;
        }
        // Crop source bitmap to square
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // From here imagePaint is the drawable's paint, and the shader and anti-alias flag are set
        // on it.
        imagePaint = getDrawablePaint();
        imagePaint.setShader(shader);
        imagePaint.setAntiAlias(true);

        // This runs lazily from onDraw, so viewSize comes from the last onMeasure. The shader is
        // rebuilt after the image or the view size changes.
        shaderScale = (viewSize - borderWidth * 2.0f) / minSize;
        shaderCenterX = bitmapWidth / 2.0f;
        shaderCenterY = bitmapHeight / 2.0f;
        shaderRadius = minSize / 2.0f;
        // Example: bitmap 200x100, view 120, border 10 gives minSize 100, scale 1.0, centre
        // (100,50), radius 50, offsetX -50, offsetY 0, so the circle lands at (60,60) with radius
        // 50 inside the border.
        shaderOffsetX = (bitmapWidth - minSize) / -2.0f;
        shaderOffsetY = (bitmapHeight - minSize) / -2.0f;
    }

    private void updateBorderPaint() {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
            // Maps alpha 0 to 1 onto 0 to 255; 0.5 gives 127.
            borderPaint.setAlpha((int) (borderAlpha * 255.0f));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }
        invalidate();
    }

    private void init(final Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Index 1 is read as colour, 2 as width and 0 as alpha.
            TypedArray typedarray = context.obtainStyledAttributes(attrs, StyleableResources.CircularImageView, defStyle, 0);

            borderColor = typedarray.getColor(1, borderColor);
            borderWidth = typedarray.getDimensionPixelSize(2, borderWidth);
            borderAlpha = typedarray.getFloat(0, borderAlpha);

            typedarray.recycle();
        }

        getTintHelper().init(this, context, attrs, defStyle);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        // borderWidth already holds the attribute value, so the stroke gets it even though
        // setBorderWidth runs afterwards.
        updateBorderPaint();
        setBorderWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    private void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shader is null at first draw and after any size or image change.
        if (shader == null) {
            updateShader();
        }

        if (shader != null) {
            // Radius (size - width) / 2 keeps the whole stroke inside the view: view 120 and
            // border 10 give radius 55, the stroke covering 50 to 60 from the centre.
            canvas.drawCircle(centerXY, centerXY, borderRadius, borderPaint);
            // draw the bitmap as a circle inset by the border width
            canvas.save();
            // Order matters: move inside the border, scale the bitmap square to the inner
            // diameter, then shift the cropped square to the origin.
            canvas.translate(borderWidth, borderWidth);
            canvas.scale(shaderScale, shaderScale);
            canvas.translate(shaderOffsetX, shaderOffsetY);
            canvas.drawCircle(shaderCenterX, shaderCenterY, shaderRadius, imagePaint);
            canvas.restore();

            getTintHelper().drawTint(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored; width 300 and height 200 give a 200x200 view.
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(minSize, minSize);

        // A new size invalidates shaderScale, so the shader is rebuilt at the next draw.
        if (viewSize != minSize) {
            shader = null;
        }
        viewSize = minSize;
        centerXY = minSize / 2.0f;
        borderRadius = (minSize - borderWidth) / 2.0f;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new image needs a new shader, rebuilt lazily in onDraw.
        shader = null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        shader = null;
    }

    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);
        shader = null;
    }
}
