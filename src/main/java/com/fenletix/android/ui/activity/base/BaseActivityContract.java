package com.fenletix.android.ui.activity.base;

import com.fenletix.android.FenletixApp;

/**
 * Activity surface for connection error display and app access.
 */
public interface BaseActivityContract {
    void hideConnectionError();

    void showNetworkError();

    void showConnectionError();

    FenletixApp getApp();
}
