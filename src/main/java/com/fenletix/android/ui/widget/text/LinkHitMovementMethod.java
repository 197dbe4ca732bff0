/*
 * Extends LinkMovementMethod so that, on touch down and up, it also checks whether the touch point
 * lies on a ClickableSpan. The result is passed to LinkableTextView, which uses it to decide
 * whether to consume the touch. One lazily created instance is shared by every caller of
 * getInstance.
 */
package com.fenletix.android.ui.widget.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkHitMovementMethod extends LinkMovementMethod {

    private static LinkHitMovementMethod instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkHitMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean linkHit = super.onTouchEvent(widget, buffer, event);

        int action = event.getAction();

        // Only for down and up is the base result forced to false when no span lies under the
        // touch point; other actions keep the base result.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: subtract padding, add scroll. For
            // example, x=50 with 16 px total left padding and no scroll gives layout x 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length == 0) {
                linkHit = false;
            }
        }
        // Tell the view whether the touch landed on a link
        if (widget instanceof LinkableTextView) {
            ((LinkableTextView) widget).setLinkHit(linkHit);
        }
        return linkHit;
    }
}
