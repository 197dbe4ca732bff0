/*
 * A clickable text span that reports clicks to a listener as a link id and URL. It is drawn
 * without an underline, in an optional color, and can be made fake-bold.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private final int linkId;
    private final String url;
    private final ClickListener listener;
    private final int linkColor;
    private boolean bold;

    public LinkSpan(int linkId, String url, ClickListener listener, int linkColor) {
        super();
        this.linkId = linkId;
        this.url = url;
        this.listener = listener;
        this.linkColor = linkColor;
    }

    public LinkSpan(int linkId, String url, ClickListener listener, int linkColor, boolean bold) {
        this(linkId, url, listener, linkColor);
        this.bold = bold;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is ignored.
        if (listener != null) {
            listener.onLinkClick(linkId, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // A color of 0 keeps the paint's current color.
        if (linkColor != 0) {
            ds.setColor(linkColor);
        }
        ds.setFakeBoldText(bold);
    }

    /**
     * A click listener that holds its context weakly through ContextHolder.
     */
    public static abstract class ClickListener extends ContextHolder {

        public ClickListener(Context context) {
            super(context);
        }

        public ClickListener(Context context, Callback callback) {
            super(context, callback);
        }

        public abstract void onLinkClick(int linkId, String url);
    }
}
