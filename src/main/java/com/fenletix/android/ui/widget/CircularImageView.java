/*
 * Draws the view's bitmap clipped to a circle with an optional ring border, using the bitmap from
 * a BitmapDrawable or BitmapHolderDrawable to shade a circle. Border color, width and alpha come
 * from XML attributes in setup. onMeasure records the inner size inside the border, and onDraw
 * scales the bitmap's own coordinates to that size. The shader is built on the first draw and
 * cleared whenever the image changes, so the next draw rebuilds it. Any other drawable type, or
 * none, falls back to normal image drawing.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenletix.android.R;
import com.fenletix.android.ui.view.image.BitmapHolderDrawable;
import com.fenletix.android.ui.view.image.GridImageView;

public class CircularImageView extends GridImageView {

	private BitmapShader shader;
	private Paint paint;
	int borderColor;
	private int viewWidth;
	private int viewHeight;
	private int borderWidth;
	private Paint paintBorder;
	private float borderAlpha;

	{
		borderColor = Color.WHITE;
		borderWidth = 0;
		borderAlpha = 1.0f;
	}

	public CircularImageView(Context context) {
		super(context);
		setup(context, null, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context, attrs, defStyle);
	}

	private void setup(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			// Attributes are read by position in the styleable array: 0 as color, 1 as width, 2 as
			// alpha; the array is recycled once read.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
			borderColor = typedArray.getColor(0, borderColor);
			borderWidth = typedArray.getDimensionPixelSize(1, borderWidth);
			borderAlpha = typedArray.getFloat(2, borderAlpha);

			typedArray.recycle();
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paintBorder = new Paint();
		// setBorderColor must run after paintBorder exists, or its null guard skips the styling;
		// an alpha of 0.5 becomes (int)127.5 = 127.
		setBorderColor();
		setBorderWidth(borderWidth);
		paintBorder.setAntiAlias(true);
	}

	private void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		this.invalidate();
	}

	private void setBorderColor() {
		if (paintBorder != null) {
			paintBorder.setColor(borderColor);
			paintBorder.setAlpha((int) (borderAlpha * 255.0f));
			paintBorder.setStyle(Paint.Style.STROKE);
			paintBorder.setStrokeWidth(borderWidth);
		}
		this.invalidate();
	}

	private void createShader(Bitmap bitmap) {
		Drawable drawable = getDrawable();
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// The drawable's own paint takes the shader and replaces the Paint made in setup, so the
		// circle draws with the paint the drawable owns.
		paint = getDrawablePaint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
	}

	/**
	 * Returns null for a missing drawable or one of another type, which sends onDraw to the
	 * superclass.
	 */
	private Bitmap getBitmap() {
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof BitmapHolderDrawable) {
				bitmap = ((BitmapHolderDrawable) drawable).getBitmap();
			}
		}
		return bitmap;
	}

	private Paint getDrawablePaint() {
		Paint paint = null;
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				paint = ((BitmapDrawable) drawable).getPaint();
			} else if (drawable instanceof BitmapHolderDrawable) {
				paint = ((BitmapHolderDrawable) drawable).getPaint();
			}
		}
		return paint;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap image = getBitmap();

		if (image != null) {

			if (shader == null) {
				createShader(image);
			}

			// The circle is built in bitmap pixels and then mapped onto the inner area: a 200x100
			// bitmap gives center (100,50) and radius 50. With a 120x120 inner size the scale is
			// 0.6 by 1.2, so a non-square bitmap's circle is stretched on each axis. Translating
			// by the border width first keeps the image inside the ring.
			int circleCenterX = image.getWidth() / 2;
			int circleCenterY = image.getHeight() / 2;

			float scaleFactorX = viewWidth * 1.0f / image.getWidth();
			float scaleFactorY = viewHeight * 1.0f / image.getHeight();
			int radius = Math.min(circleCenterX, circleCenterY);
			canvas.translate(borderWidth, borderWidth);
			canvas.scale(scaleFactorX, scaleFactorY);

			// The ring is drawn first so the image circle covers its inner part; adding half the
			// border width to the radius centers the stroke just outside the image edge, in bitmap
			// units before scaling.
			canvas.drawCircle(circleCenterX, circleCenterY, borderWidth / 2 + radius, paintBorder);
			canvas.drawCircle(circleCenterX, circleCenterY, radius, paint);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

		// The inner size leaves out the border on both sides: 100 wide with a border of 4 gives
		// 92.
		viewWidth = width - (borderWidth * 2);
		viewHeight = height - (borderWidth * 2);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// An exact or at-most size is taken whole. Without a size this falls back to the last inner
		// size, which is 0 before any sized pass.
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = viewWidth;
		}

		return result;
	}

	private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);

		// Same rule as the width: an exact or at-most size is taken whole, otherwise the last
		// inner height is used.
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			result = viewHeight;
		}

		return result;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing the shader after the image changes makes the next onDraw build one from the new
		// bitmap instead of drawing the old one.
		shader = null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		shader = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		shader = null;
	}

}
