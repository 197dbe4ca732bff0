/*
 * Common view of a screen for code that needs its shared services: preferences, event tracking,
 * users, the EventBus, collections and session tracking. It also exposes whether the screen is
 * active and, through ScreenNameProvider, its name.
 */
package com.fenletix.android.ui.activity.base;

import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.tracker.ScreenNameProvider;

public interface ScreenHost extends ScreenNameProvider {
    UserPreferences getUserPreferences();

    EventTracker getEventTracker();

    UserManager getMainUserManager();

    EventBus getEventBus();

    boolean isActive();

    CollectionManager getCollectionManager();

    AppSessionTracker getAppStateManager();
}
