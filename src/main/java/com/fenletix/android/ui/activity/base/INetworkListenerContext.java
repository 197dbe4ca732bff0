package com.fenletix.android.ui.activity.base;

import com.fenletix.android.FenletixApp;

/**
 * Implemented by screens that tell the user about network state and expose the application object.
 */
public interface INetworkListenerContext {

    void showNetworkError();

    /**
     * Show connection error when user doesn't have internet connection.
     */
    void showConnectionError();

    /**
     * Hide connection error as soon as we know that user is online.
     */
    void hideConnectionError();

    /**
     * If we don't know what is causing network error, we should show this.
     */
    void showUnknownNetworkError();

    FenletixApp getFenletixApp();
    
}
