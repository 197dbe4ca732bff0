/*
 * Image view that can draw its bitmap as a growing pie slice instead of the full image.
 * setProgress stores a value out of mMax (100) and redraws. While progress is enabled and the
 * drawable is a BitmapDrawable, onDraw fills an arc with a paint whose shader is that bitmap. The
 * shader is built on the first draw and dropped whenever the image changes, so the next draw
 * rebuilds it from the new bitmap.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImage extends ImageView {

	private BitmapShader shader;
	private Paint mProgressPaint;
	private int mMax = 100;
	private int mProgress = 0;
	private RectF mTempRectF = new RectF();
	private boolean progressEnabled = true;
	
	public ProgressImage(Context context) {
		super(context);		
	}
	
	public ProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProgressImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		if (progressEnabled) {
			Bitmap bitmap = getBitmap();
			if (bitmap != null) {
				if (shader == null) {
					createShader(bitmap);
				}
				// Draws the image as a pie slice proportional to the progress
				mTempRectF.set(0, 0, getWidth(), getHeight());
				// Integer math sets the sweep: progress 25 gives 360*25/100 = 90 degrees, from 12
				// o'clock clockwise to 3 o'clock, and 33 gives 118 rather than 118.8. The shader
				// has no local matrix, so the bitmap keeps its own pixel size from the view's
				// top-left corner.
				canvas.drawArc(mTempRectF, -90, 360 * mProgress / mMax, true, mProgressPaint);
			} else {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		Bitmap bitmap = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}		
		return bitmap;
	}

	private void createShader(Bitmap bitmap) {
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// This is the drawable's own paint object, so setting the shader here also changes that
		// drawable's paint.
		mProgressPaint = getDrawablePaint();
		mProgressPaint.setShader(shader);
		mProgressPaint.setAntiAlias(true);		
	}
	
	private Paint getDrawablePaint() {
		Drawable drawable = getDrawable();
		Paint paint = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				paint = ((BitmapDrawable) drawable).getPaint();
			}
		}				
		return paint;
	}
	
	public void setProgress(int progress) {
		// Not clamped here; values above mMax sweep past a full circle, so callers keep progress
		// within 0..100.
		mProgress = progress;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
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
	
	/**
	 * Does not redraw by itself; the change shows on the next invalidate.
	 */
	public void setProgressEnabled(boolean enabled) {
		this.progressEnabled = enabled;
	}
	
}
