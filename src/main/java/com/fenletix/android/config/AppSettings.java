package com.fenletix.android.config;

import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.util.NetworkTimeUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's clock settings: NetworkTimeUtil's SNTP offset under the name the Dagger 2 graph and
 * the screens use. Server timestamps are shifted by this offset before they are shown.
 */
@Singleton
public class AppSettings extends NetworkTimeUtil {

    @Inject
    public AppSettings(ExecutorManager executorManager) {
        this.executorManager = executorManager;
    }

    public long getTimeOffset() {
        return getOffsetInMillis();
    }

    public long getServerClockSkew() {
        return getOffsetInMillis();
    }
}
