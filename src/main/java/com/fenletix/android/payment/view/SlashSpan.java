/*
 * Draws its covered characters followed by " / " at the given baseline. getSize returns the text
 * width plus two space widths and one slash width, so layout leaves room for the added characters.
 */
package com.fenletix.android.payment.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SlashSpan extends ReplacementSpan {
  @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
      Paint paint) {
    canvas.drawText(text.subSequence(start, end) + " / ", x, y, paint);
  }

  @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    return (int) (paint.measureText(" ", 0, 1) * 2 + paint.measureText("/", 0, 1) + paint.measureText(text, start,
        end));
  }
}
