package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (see GoogleAnalytics): it adds its screen name,
 * referrer and one-hit campaign parameters to each hit and keeps the hits for dispatch, which
 * can't reach the analytics service here.
 */
public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private String referrer;
    private Uri campaign;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setCampaignParamsOnNextHit(Uri uri) {
        this.campaign = uri;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (referrer != null) {
            hit.put("&dr", referrer);
        }
        if (campaign != null) {
            for (String name : campaign.getQueryParameterNames()) {
                if (name.startsWith("utm_")) {
                    hit.put("&" + name, campaign.getQueryParameter(name));
                }
            }
            campaign = null;
        }
        hits.add(hit);
    }
}
