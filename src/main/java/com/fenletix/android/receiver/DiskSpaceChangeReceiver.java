/*
 * Forwards the storage low and ok broadcasts, as intents, to
 * ConfigurationManager.onDiskSpaceChanged, which has to tell the two actions apart itself.
 */
package com.fenletix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenletix.android.manager.ConfigurationManager;

/**
 * Passes the device storage low and ok broadcasts on to ConfigurationManager.
 */
public class DiskSpaceChangeReceiver extends BroadcastReceiver {
    private final ConfigurationManager configurationManager;

    public DiskSpaceChangeReceiver(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public IntentFilter getIntentFilter() {
        // Both actions share this one filter, so registering it once covers entering and leaving
        // the low storage state.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        configurationManager.onDiskSpaceChanged(intent);
    }
}
