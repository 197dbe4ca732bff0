/*
 * A URLSpan that draws its text in a fixed color with no underline. When clicked, it opens links
 * to the app's own host, plain or www, inside the app through UrlIntentRouter if UrlRouteResolver
 * finds a route. Other links fall back to the normal URLSpan behavior. The color is written to a
 * Parcel after the URL data and read back in the same order.
 */
package com.fenletix.android.ui.widget.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.navigation.UrlIntentRouter;
import com.fenletix.android.navigation.UrlRouteResolver;

class LinkSpan extends URLSpan {
    private final int color;

    public LinkSpan(String url, int color) {
        super(url);
        this.color = color;
    }

    /**
     * Reads the color after the base URL data, which matches the order used in writeToParcel.
     */
    public LinkSpan(Parcel src) {
        super(src);
        color = src.readInt();
    }

    @Override
    public void onClick(View widget) {
        boolean ok = false;
        final Uri uri = Uri.parse(getURL());
        Context context = widget.getContext();
        String appHost = context.getString(R.string.intent_host);
        String wwwAppHost = context.getString(R.string.intent_host_www);
        // Links to the app's own host are routed inside the app when a route exists
        if ((appHost.equals(uri.getHost()) || wwwAppHost.equals(uri.getHost()))) {
            // When no route resolves, ok stays false and the base URLSpan opens the URI instead.
            if (UrlRouteResolver.resolve(uri, false) != null) {
                ok = true;
                final Intent intent = new Intent(context, UrlIntentRouter.class);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
        if (!ok) {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);

        // A color of 0 leaves the paint's current color unchanged.
        if (color != 0) {
            ds.setColor(color);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }
}
