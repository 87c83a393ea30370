package com.norrovia.bemanager.utils;

import android.app.Activity;

/**
 * Screen analytics under the name some screens use: the same hit as ScreenTracker.sendScreenView.
 */
public class AnalyticsHelper {

    public static void trackScreen(String screenName, Activity activity) {
        // This only delegates, so tracking changes belong in ScreenTracker.
        ScreenTracker.sendScreenView(screenName, activity);
    }
}
