/*
 * Serves the current Settings, loading them lazily from CachePreferences and replacing them
 * whenever a SettingsLoadedEvent arrives. refresh starts a network fetch through SettingsFetcher
 * only when it wins the session tracker's fetch latch.
 */
package com.fenletix.android.manager;

import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.SettingsLoadedEvent;
import com.fenletix.android.model.Settings;
import com.fenletix.android.pref.CachePreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.Subscribe;

@Singleton
public class SettingsManager {
    private Settings settings;
    private SettingsFetcher settingsFetcher;
    private CachePreferences preferences;
    private AppSessionTracker sessionTracker;

    @Inject
    public SettingsManager(SettingsFetcher settingsFetcher, CachePreferences preferences,
                           AppSessionTracker sessionTracker, EventBus eventBus) {
        this.settingsFetcher = settingsFetcher;
        this.preferences = preferences;
        this.sessionTracker = sessionTracker;
        eventBus.register(this);
    }

    public synchronized Settings getSettings() {
        // Preferences are read again on each call for as long as they return null.
        if (settings == null) {
            settings = preferences.getSettings();
        }
        return settings;
    }

    /**
     * Synchronized and latch-guarded, so overlapping refreshes start at most one fetch while the
     * latch is held.
     */
    public synchronized void refresh() {
        if (sessionTracker.tryAcquireFetchLatch()) {
            settingsFetcher.fetchSettings();
        }
    }

    public synchronized void ensureSettings() {
        getSettings();
    }

    /**
     * With EventBus's default posting mode this runs on the thread that posted the event. A null
     * payload keeps the current settings.
     */
    @Subscribe
    public synchronized void onEvent(SettingsLoadedEvent event) {
        if (event.getSettings() != null) {
            settings = event.getSettings();
        }
    }
}
