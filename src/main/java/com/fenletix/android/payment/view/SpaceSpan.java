/*
 * Draws its covered characters followed by one space. getSize adds the width of one space to the
 * text width, so layout leaves room for the gap.
 */
package com.fenletix.android.payment.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpaceSpan extends ReplacementSpan {
  @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
      Paint paint) {
    canvas.drawText(text.subSequence(start, end) + " ", x, y, paint);
  }

  @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    return (int) (paint.measureText(text, start, end) + paint.measureText(" ", 0, 1));
  }
}
