package com.fenletix.android;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import sun.misc.Unsafe;

/**
 * The host's part of starting each test's app in a new process: Robolectric makes a new
 * Application for every test but keeps the class statics of the libraries, which a new process
 * would not have. Before the app is created, the process-wide singletons that libraries refuse to
 * set twice (Picasso, Segment and its client list, Facebook's token manager, the local broadcast
 * manager, Play services' connection supervisor, the request cache kept in the last app's files,
 * the job schedulers that JobIntentService keeps) and the default event bus with its old subscribers
 * are cleared, and the last app's Segment client is stopped.
 * Registered in META-INF/services. A class that no app has initialized yet holds nothing to clear
 * and is left uninitialized.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear("com.squareup.picasso.Picasso", "singleton");
        stopSegment();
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

    /**
     * Ends the last app's Segment client with its process: its queue stops, and what it had posted
     * to the main thread, which runs on this app's looper, is dropped.
     */
    private static void stopSegment() {
        try {
            Class<?> type = Class.forName("com.segment.analytics.Analytics", false, Thread.currentThread().getContextClassLoader());
            if (unsafe().shouldBeInitialized(type)) {
                return;
            }
            Field singleton = type.getDeclaredField("singleton");
            Field executor = type.getDeclaredField("analyticsExecutor");
            Field handler = type.getDeclaredField("HANDLER");
            singleton.setAccessible(true);
            executor.setAccessible(true);
            handler.setAccessible(true);
            if (singleton.get(null) != null) {
                ExecutorService queue = (ExecutorService) executor.get(singleton.get(null));
                queue.shutdownNow();
                queue.awaitTermination(10, TimeUnit.SECONDS);
            }
            Object mainThread = handler.get(null);
            mainThread.getClass().getMethod("removeCallbacksAndMessages", Object.class).invoke(mainThread, (Object) null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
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
