/*
 * Forwards connectivity broadcasts to ConfigurationManager, passing only the context; the intent
 * and its extras are not read.
 */
package com.fenletix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenletix.android.manager.ConfigurationManager;

/**
 * Passes connectivity changes on to ConfigurationManager, which reads the new state itself.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final ConfigurationManager configurationManager;

    public NetworkChangeReceiver(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same call runs for every connectivity broadcast, whatever state it reports.
        configurationManager.onNetworkChanged(context);
    }
}
