/*
 * Forwards intrinsic size, opacity, alpha, color filter, dither and bitmap filtering to a wrapped
 * Drawable. Subclasses draw it themselves through getWrapped. With no wrapped drawable, the sizes
 * report -1 (no intrinsic size), opacity reports transparent, and the setters do nothing.
 */
package com.fenletix.android.ui.widget.snow;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that delegates to a wrapped Drawable for rendering.
 */
public abstract class DelegatingDrawable extends Drawable {
  /**
   * May be null, and is set only by the constructor.
   */
  private Drawable wrapped;

  DelegatingDrawable(Drawable wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Package-private, so only code in this package reaches the wrapped drawable.
   */
  Drawable getWrapped() {
    return wrapped;
  }

  @Override public int getIntrinsicHeight() {
    return (wrapped != null) ? wrapped.getIntrinsicHeight() : -1;
  }

  @Override public int getIntrinsicWidth() {
    return (wrapped != null) ? wrapped.getIntrinsicWidth() : -1;
  }

  @Override public int getOpacity() {
    return (wrapped != null) ? wrapped.getOpacity() : PixelFormat.TRANSPARENT;
  }

  @Override public void setAlpha(int alpha) {
    if (wrapped != null) wrapped.setAlpha(alpha);
  }

  @Override public void setColorFilter(ColorFilter cf) {
    if (wrapped != null) wrapped.setColorFilter(cf);
  }

  @Override public void setDither(boolean dither) {
    if (wrapped != null) wrapped.setDither(dither);
  }

  @Override public void setFilterBitmap(boolean filter) {
    if (wrapped != null) wrapped.setFilterBitmap(filter);
  }
}
