package com.fenletix.android.events;

import com.fenletix.android.model.Settings;

/**
 * This event is fired whenever new settings are loaded via the
 * application's settings API
 */
public class SettingsLoadedEvent {

    private Settings settings;

    /**
     * The settings are stored as passed, without a null check.
     */
    public SettingsLoadedEvent(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return settings;
    }
}
