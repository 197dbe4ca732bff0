/*
 * Forwards every battery broadcast unchanged to ConfigurationManager.onBatteryChanged; the
 * receiver does no filtering of its own, so the filter from getIntentFilter decides what arrives.
 */
package com.fenletix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenletix.android.manager.ConfigurationManager;

/**
 * Passes battery broadcasts, the sticky battery state and the low and okay events, on to
 * ConfigurationManager.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {
    private final ConfigurationManager configurationManager;

    public BatteryChangeReceiver(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public IntentFilter getIntentFilter() {
        // ACTION_BATTERY_CHANGED is sticky, so registering with this filter delivers the last
        // battery state at once, before any change occurs.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        configurationManager.onBatteryChanged(intent);
    }
}
