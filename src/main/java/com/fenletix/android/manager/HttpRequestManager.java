/*
 * Runs RoboSpice requests through one shared SpiceManager, and only while the app is in the
 * foreground. execute starts the SpiceManager lazily under a read lock, while close and the
 * foreground event change state under the write lock, so the manager cannot be stopped in the
 * middle of an execute. Moving to the background stops and drops the SpiceManager; the next
 * request after returning to the foreground creates a new one. Requests made while in the
 * background are skipped without calling their listener.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.SpiceService;
import com.fenletix.android.events.MovedToBackgroundEvent;
import com.fenletix.android.events.MovedToForegroundEvent;
import com.fenletix.android.tracker.CrashReporter;

import de.greenrobot.event.EventBus;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpRequestManager {

    @Inject
    Context appContext;

    @Inject
    EventBus eventBus;

    /**
     * Created on first execute and set back to null by close.
     */
    private SpiceManager spiceManager = null;
    /**
     * Starts true so requests run before any foreground event has arrived.
     */
    private boolean foreground = true;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Inject
    HttpRequestManager(EventBus eventBus) {
        // Registering here routes MovedToBackgroundEvent and MovedToForegroundEvent to the onEvent
        // methods below.
        eventBus.register(this);
    }

    public <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
        CrashReporter.log("Cached data manager will request " + request.getClass().getSimpleName());
        lock.readLock().lock();
        try {
            if (foreground) {
                // Several callers can hold the read lock at once, so this block keeps two of them
                // from each creating or starting a SpiceManager.
                synchronized (this) {
                    if (spiceManager == null) {
                        spiceManager = new SpiceManager(SpiceService.class);
                    }
                    if (!spiceManager.isStarted()) {
                        // appContext is set after construction, so execute relies on field
                        // injection having already run.
                        spiceManager.start(appContext);
                    }
                }
                CrashReporter.log("Cached data manager requesting " + request.getClass().getSimpleName());
                spiceManager.execute(request, listener);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * close also sets foreground to false, so later execute calls are skipped until a
     * MovedToForegroundEvent arrives.
     */
    public final void onEvent(MovedToBackgroundEvent event) {
        close();
    }

    public final void onEvent(MovedToForegroundEvent event) {
        lock.writeLock().lock();
        foreground = true;
        lock.writeLock().unlock();
    }

    public void close() {
        lock.writeLock().lock();
        try {
            foreground = false;
            if (spiceManager != null && spiceManager.isStarted()) {
                // Only a started manager is told to stop; the reference is cleared either way, so
                // the next foreground execute builds a fresh one.
                spiceManager.shouldStop();
            }
            spiceManager = null;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
