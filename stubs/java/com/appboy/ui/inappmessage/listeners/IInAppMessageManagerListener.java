package com.appboy.ui.inappmessage.listeners;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.InAppMessageOperation;

/**
 * Stand-in for Appboy's in-app message listener type (com.appboy:android-sdk-ui, not served here),
 * which the app implements to take part in showing messages. Each method returning true tells the
 * manager that the app has handled the event itself.
 */
public interface IInAppMessageManagerListener {
    /** True keeps the message from being shown. */
    boolean onInAppMessageReceived(IInAppMessage inAppMessage);

    /** Asked just before a received message is shown. */
    InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage);

    /** True when the app handled the click; otherwise the manager opens the message's URI. */
    boolean onInAppMessageClicked(IInAppMessage inAppMessage);

    void onInAppMessageDismissed(IInAppMessage inAppMessage);
}
