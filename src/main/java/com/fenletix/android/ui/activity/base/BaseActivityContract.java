package com.fenletix.android.ui.activity.base;

import com.fenletix.android.FenletixApp;

/**
 * Activity surface for progress display, data reload and app access.
 */
public interface BaseActivityContract {
    void showProgress();

    void hideProgress();

    void refreshData();

    FenletixApp getApp();
}
