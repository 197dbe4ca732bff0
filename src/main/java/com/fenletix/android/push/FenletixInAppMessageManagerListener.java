package com.fenletix.android.push;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UserManager;

import javax.inject.Inject;

/**
 * Holds Appboy in-app messages back while nobody is signed in or while the daily sale popup may
 * still come up, so a message never covers the login screen or the popup. Clicks and dismissals
 * keep Appboy's own handling.
 */
public class FenletixInAppMessageManagerListener implements IInAppMessageManagerListener {

    @Inject
    UpdatePromptManager popupManager;
    @Inject
    UserManager userManager;

    public FenletixInAppMessageManagerListener(FenletixApp app) {
        app.getAppComponent().injectFenletixInAppMessageManagerListener(this);
    }

    @Override
    public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
        return false;
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        if (userManager.isLoggedIn() && popupManager.canShowPrompt()) {
            return InAppMessageOperation.DISPLAY_NOW;
        }
        return InAppMessageOperation.DISPLAY_LATER;
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage inAppMessage) {
        return false;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
    }
}
