/*
 * Counts started activities through lifecycle callbacks it registers once on the Application. get
 * creates the single instance on its first call; later calls return that instance and ignore their
 * argument. Listeners fire when the count moves from 0 to 1 and from 1 to 0.
 */
package com.norrovia.bemanager.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and when
 * it goes to the background (its last started activity stops).
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundTracker instance;

    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop. It begins at 0, so the very first start is
     * a foreground transition.
     */
    private int started = 0;

    public static ForegroundTracker get(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // The list has no removal, and a listener added twice is called twice.
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value. A move from 0 to 1 fires onForeground, while a move
        // from 1 to 2 fires nothing.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new value, so only a move from 1 to 0 fires onBackground. When
        // switching activities, the next one starts before the old one stops, so the count stays
        // above 0.
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
