/*
 * Wraps a RoboSpice RequestListener so the screen that started a request learns whether the
 * network worked before the wrapped listener gets the result. Failures from no network, or those
 * caused by a ResourceAccessException, show an error and report networkFailed; successes hide the
 * connection error and report networkSuccess. The screen is held through a WeakReference, so once
 * it is gone the screen step is skipped. The wrapped listener is called last on every path.
 */
package com.fenletix.android.api;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.ui.activity.base.INetworkListenerContext;

import java.lang.ref.WeakReference;

import org.springframework.web.client.ResourceAccessException;

public class FenletixRequestListener<T> implements RequestListener<T> {

    private RequestListener<T> listener;
    /**
     * Stays null when no screen was given, which turns off all screen notifications for this
     * listener.
     */
    private WeakReference<INetworkListenerContext> activityRef;
    /**
     * Gates only the failure side; successes still hide the error.
     */
    private boolean notifyInternetLost = true;

    public FenletixRequestListener(INetworkListenerContext activity, RequestListener<T> listener) {
        this.listener = listener;
        if (activity != null) {
            this.activityRef = new WeakReference<INetworkListenerContext>(activity);
        }
    }

    public FenletixRequestListener(INetworkListenerContext activity, RequestListener<T> listener, boolean notifyInternetLost) {
        this(activity, listener);
        this.notifyInternetLost = notifyInternetLost;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // A cancelled request is not a network problem, so it shows nothing.
        if (! (e instanceof RequestCancelledException)) {
            if (activityRef != null && notifyInternetLost) {
                INetworkListenerContext activity = activityRef.get();
                if (activity != null) {
                        if (e instanceof NoNetworkException) {
                            activity.showNetworkError();
                            activity.getFenletixApp().networkFailed();
                        } else if (e.getCause() instanceof ResourceAccessException) {
                            activity.showConnectionError();
                            activity.getFenletixApp().networkFailed();
                        }
                }
            }
        }
        listener.onRequestFailure(e);
    }

    @Override
    public void onRequestSuccess(T t) {
        if (activityRef != null) {
            INetworkListenerContext activity = activityRef.get();
            if (activity != null) {
                activity.hideConnectionError();
                activity.getFenletixApp().networkSuccess();
            }
        }
        listener.onRequestSuccess(t);
    }
}
