/*
 * Keeps one shared NetworkState current from system broadcasts. Three receivers are each built
 * with a reference back to this manager, and the handlers onNetworkChanged, onBatteryChanged and
 * onDiskSpaceChanged set flags on that state and then recompute its derived values. The
 * constructor registers with the event bus, seeds the network type and reads the current battery
 * broadcast once. After that, the receivers are registered only when an AppForegroundEvent arrives
 * and unregistered on an AppBackgroundEvent.
 */
package com.fenletix.android.manager;

import android.content.Context;
import android.content.Intent;

import com.fenletix.android.device.DeviceInfo;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.device.NetworkType;
import com.fenletix.android.events.AppBackgroundEvent;
import com.fenletix.android.events.AppForegroundEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.receiver.BatteryChangeReceiver;
import com.fenletix.android.receiver.DiskSpaceChangeReceiver;
import com.fenletix.android.receiver.NetworkChangeReceiver;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class ConfigurationManager {

    @Inject
    DeviceInfo deviceConfig;

    private final Context context;
    private final NetworkChangeReceiver networkChangeReceiver;
    private final BatteryChangeReceiver batteryChangeReceiver;
    private final DiskSpaceChangeReceiver diskSpaceChangeReceiver;
    /**
     * A single mutable instance, handed out by every getter, so callers see later updates without
     * asking again.
     */
    private final NetworkState state;

    @Inject
    ConfigurationManager(
            Context context,
            EventBus eventBus) {
        this.context = context;
        eventBus.register(this);
        this.networkChangeReceiver = new NetworkChangeReceiver(this);
        this.batteryChangeReceiver = new BatteryChangeReceiver(this);
        this.diskSpaceChangeReceiver = new DiskSpaceChangeReceiver(this);
        this.state = new NetworkState();
        // Writes the network type straight to the field without updateDerivedState. Derived values
        // are first computed by the onBatteryChanged call below, and only when the sticky intent
        // is non-null.
        state.networkType = NetworkUtils.getConnectionType(context);

        // Passing a null receiver to registerReceiver registers nothing. It returns the current
        // sticky broadcast matching the filter, or null, so the battery state is read once without
        // listening.
        Intent batteryStatus = loadBatteryStatus(context);
        // A null intent does nothing, and an intent with another action leaves the flags
        // unchanged.
        onBatteryChanged(batteryStatus);
    }

    private Intent loadBatteryStatus(Context context) {
        return context.registerReceiver(null, batteryChangeReceiver.getIntentFilter());
    }

    /**
     * Runs on an event-bus background thread. Dropping all three receivers stops state updates
     * until the next foreground event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @SuppressWarnings({"UnusedDeclaration"})
    final public void onEventBackgroundThread(AppBackgroundEvent event) {
        unregisterNetworkReceiver();
        unregisterBatteryReceiver();
        unregisterDiskSpaceReceiver();
    }

    /**
     * Each register call has its own try block, so a failure in one does not stop the other two.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @SuppressWarnings({"UnusedDeclaration"})
    final public void onEventBackgroundThread(AppForegroundEvent event) {
        registerNetworkReceiver();
        registerBatteryReceiver();
        registerDiskSpaceReceiver();
    }


    private void registerBatteryReceiver() {
        try {
            context.registerReceiver(batteryChangeReceiver, batteryChangeReceiver.getIntentFilter());
        } catch (Throwable ignore) {
        }
    }

    private void registerDiskSpaceReceiver() {
        try {
            context.registerReceiver(diskSpaceChangeReceiver, diskSpaceChangeReceiver.getIntentFilter());
        } catch (Throwable ignore) {
        }
    }

    private void registerNetworkReceiver() {
        try {
            context.registerReceiver(networkChangeReceiver, networkChangeReceiver.getIntentFilter());
        } catch (Throwable ignore) {
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, for example on a background event before any foreground event; the catch absorbs
     * it.
     */
    private void unregisterBatteryReceiver() {
        try {
            context.unregisterReceiver(batteryChangeReceiver);
        } catch (Throwable ignore) {
        }
    }

    private void unregisterDiskSpaceReceiver() {
        try {
            context.unregisterReceiver(diskSpaceChangeReceiver);
        } catch (Throwable ignore) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            context.unregisterReceiver(networkChangeReceiver);
        } catch (Throwable ignore) {
        }
    }

    /**
     * ACTION_BATTERY_LOW sets the state's metered flag and ACTION_BATTERY_OKAY clears it. Any
     * other action leaves the flag as it was, but every non-null intent still recomputes and logs
     * the state.
     */
    public void onBatteryChanged(Intent intent) {

        if (intent != null) {
            if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                state.setMetered(true);
            }

            if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                state.setMetered(false);
            }

            // Recomputing after the flag change keeps derived values consistent with it.
            state.updateDerivedState();
            CrashReporter.log("ConfigurationManager Battery event batteryLow: " + state.metered);
        }
    }

    /**
     * All four getters return the same instance.
     */
    public NetworkState getState() {
        return state;
    }

    public NetworkState getConfig() {
        return state;
    }

    public NetworkState getConfiguration() {
        return state;
    }

    public NetworkState getNetworkState() {
        return state;
    }

    /**
     * Uses the context passed in, not the stored one. Both values are read first, then both
     * setters run, and derived state is recomputed once after both are set.
     */
    public void onNetworkChanged(Context context) {
        NetworkType networkType = NetworkUtils.getConnectionType(context);
        boolean offlineMode = NetworkUtils.isRoaming(context);

        state.setNetworkType(networkType);
        state.setForceOffline(offlineMode);
        state.updateDerivedState();

        CrashReporter.log("ConfigurationManager network event networkType " + state.networkType);
    }

    /**
     * ACTION_DEVICE_STORAGE_LOW sets the state's roaming flag and ACTION_DEVICE_STORAGE_OK clears
     * it. Other actions leave it unchanged, and a null intent does nothing.
     */
    public void onDiskSpaceChanged(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
                state.setRoaming(true);
            }

            if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
                state.setRoaming(false);
            }

            state.updateDerivedState();

            CrashReporter.log("ConfigurationManager Disk space event diskSpaceLow: " + state.roaming);
        }
    }
}
