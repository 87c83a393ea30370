// Stand-in for Google Analytics' GoogleAnalytics: makes trackers and keeps the dispatch period in
// memory; nothing is ever sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, 0);
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(null, configResId);
    }
}
