/*
 * An image view that shows loaded bitmaps through one reused BitmapHolderDrawable and can draw a
 * border over itself. setImageBitmap and reset both go through releaseBitmap, which calls the
 * image loader's release only when a bitmap was actually held. Because BitmapHolderDrawable is not
 * a BitmapDrawable, the inherited getImageBitmap returns null for images shown here; the bitmap is
 * read through bitmapDrawable instead.
 */
package com.fenletix.android.ui.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.tracker.CrashReporter;

public class GridImageView extends LoadableImageView {

  /**
   * Package-visible so UserProductImageView can read the bitmap directly.
   */
  final BitmapHolderDrawable bitmapDrawable = new BitmapHolderDrawable();

  private boolean paintBorder;
  private Paint borderPaint;

  public GridImageView(Context context) {
    super(context);
    setup(context);
  }

  public GridImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    setup(context);
  }

  public GridImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setup(context);
  }

  private void releaseBitmap() {
    setImageDrawable(null);
    if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
      bitmapDrawable.setBitmap(null);
      getImageLoader().release();
    }
  }

  private void setup(Context context) {
    borderPaint = new Paint();

    // The stroke is centred on the view edges, so about half of its 16 pixels fall inside the
    // view.
    borderPaint.setStrokeWidth(16.0f);
    borderPaint.setColor(ContextCompat.getColor(context, R.color.blue));
    borderPaint.setAntiAlias(false);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAlpha(200);
  }

  @Override
  public void reset() {
    // clear loaded URL immediately
    setLoadedUrl(null);
    releaseBitmap();
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas) {
    final Bitmap bitmap = bitmapDrawable.getBitmap();
    // A recycled bitmap is dropped and reported before drawing, because drawing a recycled bitmap
    // throws.
    if (bitmap != null && bitmap.isRecycled()) {
      bitmapDrawable.setBitmap(null);
      CrashReporter.logException(new RuntimeException("Bitmap drawable is recycled"));
      ErrorReporter.log("Bitmap recycled !");
    }
    super.onDraw(canvas);
    if (paintBorder) {
      canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    releaseBitmap();
    bitmapDrawable.setBitmap(bitmap);
    setImageDrawable(bitmapDrawable);
    invalidate();
  }

  public void setPaintBorder(boolean showBorder) {
    this.paintBorder = showBorder;
    invalidate();
  }
}
