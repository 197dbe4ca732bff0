/*
 * Tracks the offset between the device clock and time from an SNTP server. start() queues one
 * request on the injected executor; until it succeeds, or if it fails, both offsets stay 0 and
 * getTimeInSeconds returns plain device time.
 */
package com.fenletix.android.util;

import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.tracker.BugReporter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkTimeUtil {
    /**
     * Volatile because the executor thread writes these while callers read them.
     */
    private volatile long offsetInSeconds = 0;
    private volatile long offsetInMillis = 0;

    @Inject
    protected ExecutorManager executorManager;

    @Inject
    public NetworkTimeUtil() {
    }

    public void start() {
        executorManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SntpClient sntpClient = new SntpClient();
                    if (sntpClient.requestTime("us.pool.ntp.org", 20 * 1000)) {
                        offsetInMillis = sntpClient.getClockOffset();
                        // Integer division truncates, e.g. 1999 ms becomes 1 s.
                        offsetInSeconds = offsetInMillis / 1000;
                    }
                }
                catch (Throwable t) {
                    BugReporter.notify(t);
                }
            };
        });
    }

    public long getTimeInSeconds() {
        return System.currentTimeMillis() / 1000 + offsetInSeconds;
    }

    public long getOffsetInMillis() {
        return offsetInMillis;
    }
}
