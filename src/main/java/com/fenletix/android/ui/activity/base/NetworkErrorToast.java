/*
 * Shows a network error message in one of two ways. With a supplied TextView, it slides that view
 * down with the given message; without one, it shows a long toast near the bottom of the screen.
 * The static builders inflate a toast layout and put the text into its R.id.toast_text view. The
 * instance methods are synchronized and share errorShown, which limits the fallback toast to one
 * showing per instance.
 */
package com.fenletix.android.ui.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.android.R;
import com.fenletix.android.ui.animation.DropDownAnimation;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkErrorToast {

    private final TextView messageView;
    private final Context context;
    /**
     * Set when the fallback toast is shown; compareAndSet makes the first caller the only one to
     * show it.
     */
    private final AtomicBoolean errorShown = new AtomicBoolean(false);

    NetworkErrorToast(Context parentContext, TextView messageView) {
        this.messageView = messageView;
        //noinspection ConstantConditions
        this.context = parentContext.getApplicationContext();
    }

    static Toast makeToast(Context c, int resourceID) {
        Resources resources = c.getResources();
        String message = resources.getString(resourceID);

        return makeNetworkErrorToast(c, message);
    }

    static Toast makeToastWithLayout(Context c, int layoutId, int resourceID) {
        Resources resources = c.getResources();
        String message = resources.getString(resourceID);

        return buildToast(c, layoutId, message);
    }

    /**
     * The layout must contain a TextView with id toast_text; otherwise the setText call throws.
     */
    static Toast buildToast(Context context, int layoutId, String message) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 30);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, 30);

        return toast;
    }

    static Toast makeNetworkErrorToast(Context c, String message) {
        return buildToast(c, R.layout.view_network_error_toast, message);
    }

    /**
     * Collapses the view to zero height and hides it, so the next showMessage sees it as not
     * visible and runs the drop-down again.
     */
    synchronized void hideError() {
        if (messageView != null) {
            messageView.setHeight(0);
            messageView.setVisibility(View.GONE);
            errorShown.set(false);
        }
    }

    public synchronized void showMessage(int errorTextResourceId) {
        if (messageView == null) {
            // without an inline message view, fall back to a one-time toast
            if (errorShown.compareAndSet(false, true)) {
                makeToast(context, R.string.error_no_network).show();
            }
        } else {
            // A message that is already visible is left as it is: its text is not replaced and it
            // is not animated again, even for a different resource id.
            boolean visible = messageView.getVisibility() == View.VISIBLE;
            if (!visible) {
                Animation a = new DropDownAnimation(messageView, context.getResources().getDimensionPixelSize(R.dimen.feed_unread_alert_height), true);
                a.setDuration(500);

                messageView.setText(context.getResources().getString(errorTextResourceId));
                messageView.startAnimation(a);

                messageView.setVisibility(View.VISIBLE);
            }
        }
    }


}
