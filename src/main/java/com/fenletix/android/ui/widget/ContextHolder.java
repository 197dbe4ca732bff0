/*
 * Keeps a context or a fragment behind weak references, so holding this object does not keep them
 * alive. It also holds an optional callback by a strong reference.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

// Holds weak references to a context or a fragment and an optional callback
public abstract class ContextHolder {

    private WeakReference<Context> contextRef;
    private WeakReference<Fragment> fragmentRef;
    private Callback callback;

    protected ContextHolder(Context context) {
        this(context, null);
    }

    /**
     * Only the fragment is set here, so getContext returns null and invokeCallback does nothing.
     */
    protected ContextHolder(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    protected ContextHolder(Context context, Callback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    protected Context getContext() {
        // Also null once the context has been garbage collected.
        return (contextRef != null) ? contextRef.get() : null;
    }

    protected Fragment getFragment() {
        return (fragmentRef != null) ? fragmentRef.get() : null;
    }

    protected void invokeCallback() {
        if (callback != null) {
            callback.onCallback();
        }
    }

    public interface Callback {
        void onCallback();
    }
}
