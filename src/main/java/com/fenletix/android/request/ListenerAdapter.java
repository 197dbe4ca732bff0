/*
 * Beyond the forwarding described below, the screen is held through a weak reference, so a pending
 * request does not keep it alive, and a missing or collected screen just skips the UI step. The
 * delegate, when present, runs after the UI step on every success and every failure, cancellations
 * included.
 */
package com.fenletix.android.request;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.ui.activity.base.BaseActivityContract;

import java.lang.ref.WeakReference;

import org.springframework.web.client.ResourceAccessException;

/**
 * This class extends upon the {@link RequestCallback}, updating the screen's
 * network state depending on the exception type before forwarding the callback.
 */
public class ListenerAdapter<T> implements RequestCallback<T> {

    /**
     * Null when built without a screen; both callbacks check for that before using it.
     */
    private final WeakReference<BaseActivityContract> activityRef;
    private final RequestCallback<T> delegate;
    /**
     * Gates only the failure UI; onSuccess hides the error whatever this is set to.
     */
    private boolean enabled = true;

    public ListenerAdapter(final BaseActivityContract activity, RequestCallback<T> delegate) {
        this.delegate = delegate;
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        } else {
            this.activityRef = null;
        }
    }

    public ListenerAdapter(final BaseActivityContract activity, RequestCallback<T> delegate, boolean enabled) {
        this(activity, delegate);
        this.enabled = enabled;
    }

    public static boolean isNetworkError(final SpiceException spiceException) {
        // Matches the same two cases that onFailure reacts to: no network at all, or a cause that
        // is a Spring ResourceAccessException.
        return (spiceException instanceof NoNetworkException || spiceException.getCause() instanceof ResourceAccessException);
    }

    @Override
    public void onFailure(SpiceException spiceException) {
        // Cancelled requests never change the UI, but they are still forwarded to the delegate
        // below.
        if (!(spiceException instanceof RequestCancelledException)) {
            if (activityRef != null && enabled) {
                BaseActivityContract activity = activityRef.get();
                if (activity != null) {
                    // NoNetworkException is checked first, so one whose cause is also a
                    // ResourceAccessException shows the network error, not the connection error;
                    // any other failure touches no UI.
                    if (spiceException instanceof NoNetworkException) {
                        activity.showNetworkError();
                        activity.getApp().onConnectionLost();
                    } else if (spiceException.getCause() instanceof ResourceAccessException) {
                        activity.showConnectionError();
                        activity.getApp().onConnectionLost();
                    }
                }
            }
        }
        // Forward the callback
        if (delegate != null) {
            delegate.onFailure(spiceException);
        }
    }

    @Override
    public void onSuccess(T result) {
        // Every success counts as a restored connection, so the error is hidden even when enabled
        // is false.
        if (activityRef != null) {
            BaseActivityContract activity = activityRef.get();
            if (activity != null) {
                activity.hideConnectionError();
                activity.getApp().onConnectionRestored();
            }
        }
        // Forward the callback
        if (delegate != null) {
            delegate.onSuccess(result);
        }
    }

}
