/*
 * A Drawable whose bitmap can be swapped in place, drawn scaled to fill its bounds with filtering
 * and dithering, so one instance can be reused across images.
 */
package com.fenletix.android.ui.view.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapHolderDrawable extends Drawable {
  private Bitmap bitmap;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Paint getPaint() {
    return paint;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    if (bitmap != null) {
      // A null source rect takes the whole bitmap, stretched to the bounds.
      canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Opaque only with a bitmap that has no alpha channel and full paint alpha; otherwise
    // translucent.
    if (bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255) {
      return PixelFormat.TRANSLUCENT;
    }
    return PixelFormat.OPAQUE;
  }
}
