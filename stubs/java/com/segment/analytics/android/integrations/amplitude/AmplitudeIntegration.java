package com.segment.analytics.android.integrations.amplitude;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

/**
 * Stand-in for Segment's Amplitude integration (com.segment.analytics.android.integrations:amplitude),
 * which no registry reachable here serves. The real one hands each event to the Amplitude client,
 * which sends it to Amplitude's servers; those can't be reached, so this integration takes the
 * events Segment gives it and passes them nowhere (Integration's own handlers do nothing).
 */
public class AmplitudeIntegration extends Integration<Void> {
    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new AmplitudeIntegration();
        }

        @Override
        public String key() {
            return "Amplitude";
        }
    };
}
