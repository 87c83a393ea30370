/*
 * Sends a screen-view hit with the given title to the app's analytics tracker and logs the title.
 * Nothing is sent when the activity or the title is null.
 */
package com.norrovia.bemanager.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norrovia.bemanager.BSManagerApp;

public class ScreenTracker {

    public static void sendScreenView(String title, Activity activity) {

        if(activity != null && title != null) {

            // The cast requires the activity's Application to be BSManagerApp; otherwise it throws
            // ClassCastException.
            BSManagerApp app = (BSManagerApp)activity.getApplication();
            Tracker tracker = app.getTracker(BSManagerApp.TrackerName.APP_TRACKER);

            tracker.setScreenName(title);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            Log.i(ScreenTracker.class.getSimpleName(), title);
        }
    }

}
