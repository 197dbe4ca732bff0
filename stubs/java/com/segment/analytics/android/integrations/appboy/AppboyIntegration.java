package com.segment.analytics.android.integrations.appboy;

import com.appboy.Appboy;
import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.IdentifyPayload;
import com.segment.analytics.integrations.Integration;

/**
 * Stand-in for Segment's Appboy integration (com.segment.analytics.android.integrations:appboy),
 * which no registry reachable here serves. Like the real one, it hands the identified user to the
 * Appboy client, passes Segment's flush on to it, and offers that client to onIntegrationReady.
 */
public class AppboyIntegration extends Integration<Appboy> {
    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new AppboyIntegration(Appboy.getInstance(analytics.getApplication()));
        }

        @Override
        public String key() {
            return "Appboy";
        }
    };

    private final Appboy appboy;

    AppboyIntegration(Appboy appboy) {
        this.appboy = appboy;
    }

    @Override
    public void identify(IdentifyPayload identify) {
        if (identify.userId() != null) {
            appboy.changeUser(identify.userId());
        }
    }

    @Override
    public void flush() {
        appboy.requestImmediateDataFlush();
    }

    @Override
    public Appboy getUnderlyingInstance() {
        return appboy;
    }
}
