/*
 * Shows network errors either as a drop-down banner in a supplied TextView or, when there is none,
 * as a long custom toast. showDropDownError picks the path. Without a banner view it shows the
 * no-network toast once, using an atomic flag. With a view it animates the banner open unless it
 * is already visible. The createToast overloads all lead to one that inflates a layout, fills its
 * toast_text view and places the toast near the bottom. The show and hide methods are synchronized
 * on the handler.
 */
package com.fenletix.android.ui.activity.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.android.R;
import com.fenletix.android.ui.animation.DropDownAnimation;

import java.util.concurrent.atomic.AtomicBoolean;

public class ErrorDropDownHandler {

    // it may be that request fails very fast, then we should not show this
    // error twice
    private AtomicBoolean connectionFailedErrorShowed = new AtomicBoolean(false);
    private TextView connectionErrorView;
    private Context context;

    public ErrorDropDownHandler(Context context, TextView connectionErrorView) {
        super();
        this.connectionErrorView = connectionErrorView;
        // Keeps the application context rather than the caller's, so toasts and resource lookups
        // do not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized void showToast(int text) {
        createToast(text).show();
    }

    public synchronized void showToast(int layoutId, int text) {
        createToast(layoutId, text).show();
    }

    public synchronized void showDropDownError(int text) {
        // Banner visibility is what stops a second drop-down animation while one is already shown.
        boolean connectionErrorShowed = connectionErrorView != null && connectionErrorView.getVisibility() == View.VISIBLE;
        if (connectionErrorView == null) {
            // compareAndSet lets only the first caller show the toast, even when two failures
            // arrive together.
            if (connectionFailedErrorShowed.compareAndSet(false, true)) {
                createToast(R.string.error_no_network).show();
            }
        } else if (!connectionErrorShowed) {
            // The animation is given the height of R.dimen.feed_unread_alert_height and runs for
            // 500 ms.
            Animation anim = new DropDownAnimation(connectionErrorView,
                                                   context.getResources().getDimensionPixelSize(R.dimen.feed_unread_alert_height),
                                                   true);
            anim.setDuration(500);
            connectionErrorView.setText(context.getResources().getString(text));
            connectionErrorView.startAnimation(anim);
            connectionErrorView.setVisibility(View.VISIBLE);
        }
    }

    public Toast createToast(int text) {
        return createToast(context.getResources().getString(text));
    }

    public Toast createToast(String text) {
        return createToast(R.layout.view_network_error_toast, text);
    }

    public Toast createToast(int layoutId, int text) {
        return createToast(layoutId, context.getResources().getString(text));
    }

    public Toast createToast(int layoutId, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the toast itself hosts the view.
        View layout = inflater.inflate(layoutId, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 30);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, 30);
        return toast;
    }

    public synchronized void hideError() {
        // Does nothing without a banner view; otherwise it zeroes the height, hides the view and
        // clears the toast flag.
        if (connectionErrorView != null) {
            connectionErrorView.setHeight(0);
            connectionErrorView.setVisibility(View.GONE);
            connectionFailedErrorShowed.set(false);
        }
    }
}
