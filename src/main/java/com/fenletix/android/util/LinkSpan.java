/*
 * A clickable text link with an optional colour and no underline, which opens links to the app's
 * own hosts inside the app. On click, a URL whose host matches either configured host and has a
 * matching handler is sent to IntentRouter. Every other URL falls back to the default URLSpan
 * behaviour.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.navigation.IntentHandlerMatcher;
import com.fenletix.android.navigation.IntentRouter;
import com.fenletix.android.navigation.URLHandler;

class LinkSpan extends URLSpan {

    private int color;

    public LinkSpan(String url, int color) {
        super(url);
        this.color = color;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the superclass's fields first, then the
     * colour.
     */
    public LinkSpan(Parcel src) {
        super(src);
        this.color = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // 0 means no custom colour and keeps the paint's current colour; the superclass is not
        // called, so its link-colour styling is skipped.
        if (color != 0) {
            ds.setColor(color);
        }
    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getURL());
        boolean handled = false;
        Context context = widget.getContext();

        String fenletix = context.getString(R.string.intent_host);
        String fenletixWww = context.getString(R.string.intent_host_www);

        if (fenletix.equals(uri.getHost()) || fenletixWww.equals(uri.getHost())) {
            URLHandler urlHandler = IntentHandlerMatcher.match(uri, false);
            if (urlHandler != null) {
                Intent intent = new Intent(context, IntentRouter.class);
                intent.setData(uri);
                context.startActivity(intent);
                handled = true;
            }
        }

        if (!handled) {
            super.onClick(widget);
        }
    }
}
