package com.fenletix.android;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The host's part of starting each test's app in a new process: Robolectric makes a new
 * Application for every test but keeps the class statics of the libraries, which a new process
 * would not have. Before the app is created, the process-wide singletons that libraries refuse to
 * set twice (Picasso, Segment and its client list, Facebook's token manager, the local broadcast
 * manager, Play services' connection supervisor, the request cache kept in the last app's files,
 * the job schedulers that JobIntentService keeps) and the default event bus with its old subscribers
 * are cleared.
 * Registered in META-INF/services. A class that no app has initialized yet holds nothing to clear
 * and is left uninitialized.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear("com.squareup.picasso.Picasso", "singleton");
        clear("com.segment.analytics.Analytics", "singleton");
        clear("com.segment.analytics.Analytics", "INSTANCES");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.facebook.AccessTokenManager", "instance");
        clear("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
        clear("com.google.android.gms.common.internal.GmsClientSupervisor", "zzc");
        clear("com.fenletix.android.SpiceService", "cacheManager");
        clear("androidx.core.app.JobIntentService", "sClassWorkEnqueuer");
    }

    private static Unsafe unsafe() throws ReflectiveOperationException {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (Unsafe) field.get(null);
    }

    private static void clear(String className, String fieldName) {
        try {
            Class<?> type = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            if (unsafe().shouldBeInitialized(type)) {
                return;
            }
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            if (field.get(null) instanceof java.util.Collection) {
                ((java.util.Collection<?>) field.get(null)).clear();
            } else if (field.get(null) instanceof java.util.Map) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
