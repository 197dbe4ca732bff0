package com.appboy.ui.inappmessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for Appboy's in-app message manager (com.appboy:android-sdk-ui, not served here). It
 * does the manager's local work: it knows the activity in front (registered by
 * AppboyLifecycleCallbackListener), holds the app's listener, and shows the messages handed to
 * addInAppMessage over that activity, one at a time, as a dialog whose button is the click. The
 * Appboy servers that send the real messages can't be reached, so only messages handed in appear.
 */
public final class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager INSTANCE = new AppboyInAppMessageManager();

    private final Deque<IInAppMessage> pending = new ArrayDeque<>();
    private IInAppMessageManagerListener listener;
    private Activity activity;
    private AlertDialog shown;
    private IInAppMessage shownMessage;

    public static AppboyInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        this.listener = listener;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
        showNext();
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            if (shown != null) {
                // The message goes back to the front of the queue and shows over the next screen.
                pending.addFirst(shownMessage);
                AlertDialog dialog = shown;
                shown = null;
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        }
    }

    public void addInAppMessage(IInAppMessage message) {
        pending.add(message);
        showNext();
    }

    private void showNext() {
        while (activity != null && shown == null && !pending.isEmpty()) {
            final IInAppMessage message = pending.poll();
            if (listener != null && listener.onInAppMessageReceived(message)) {
                continue;
            }
            InAppMessageOperation operation = listener != null
                    ? listener.beforeInAppMessageDisplayed(message) : InAppMessageOperation.DISPLAY_NOW;
            if (operation == InAppMessageOperation.DISCARD) {
                continue;
            }
            if (operation == InAppMessageOperation.DISPLAY_LATER) {
                pending.addFirst(message);
                return;
            }
            final Activity host = activity;
            shownMessage = message;
            shown = new AlertDialog.Builder(host)
                    .setMessage(message.getMessage())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> onClicked(host, message))
                    .setOnDismissListener(dialog -> onDismissed(message))
                    .show();
        }
    }

    private void onClicked(Activity host, IInAppMessage message) {
        boolean handled = listener != null && listener.onInAppMessageClicked(message);
        if (!handled && message.getUri() != null) {
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, message.getUri()));
            } catch (ActivityNotFoundException ignored) {
                // Nothing on the device opens this URI; the message just closes.
            }
        }
    }

    private void onDismissed(IInAppMessage message) {
        shown = null;
        shownMessage = null;
        if (listener != null) {
            listener.onInAppMessageDismissed(message);
        }
        showNext();
    }
}
