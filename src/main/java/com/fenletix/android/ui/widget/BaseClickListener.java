/*
 * Base for click listeners that keep either a Context or a Fragment through a weak reference, so
 * the listener does not keep them alive, plus an optional callback. Each constructor sets only one
 * of the two references, so the getter for the other returns null. Either getter also returns null
 * once its referent has been collected. Subclasses call notifyCallback to run the callback when
 * one was given.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseClickListener {

	private WeakReference<Fragment> fragmentRef;

	private WeakReference<Context> contextRef;

	private OnClickCallback callback;

	protected BaseClickListener(Context context) {
		this(context, null);
	}

	protected BaseClickListener(Context context, OnClickCallback callback) {
		// A null context is rejected up front, so a later null from getContext means the context
		// was collected or a Fragment constructor was used.
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}
		contextRef = new WeakReference<Context>(context);
		this.callback = callback;
	}

	protected BaseClickListener(Fragment fragment) {
		this(fragment, null);
	}

	protected BaseClickListener(Fragment fragment, OnClickCallback callback) {
		if (fragment == null) {
			throw new IllegalArgumentException("Fragment cannot be null");
		}
		fragmentRef = new WeakReference<Fragment>(fragment);
		this.callback = callback;
	}
	
	protected Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}
	
	protected Fragment getFragment() {
		return fragmentRef != null ? fragmentRef.get() : null;
	}
	
	protected void notifyCallback() {
		if (callback != null) {
			callback.onClick();
		}
	}
	
	public static interface OnClickCallback {
		void onClick();
	}
}
