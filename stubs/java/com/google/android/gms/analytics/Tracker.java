// Stand-in for Google Analytics' Tracker: keeps its settings and the hits it is given in memory;
// nothing is ever sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final int configResId;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId, int configResId) {
        this.trackingId = trackingId;
        this.configResId = configResId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }
}
