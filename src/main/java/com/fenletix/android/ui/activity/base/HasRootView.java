package com.fenletix.android.ui.activity.base;

import android.view.View;

/**
 * Implemented by screens that expose their top-level view to callers.
 */
public interface HasRootView {
    View getRootView();
}
