package com.norrovia.bemanager.listeners;

import com.norrovia.bemanager.models.User;

/**
 * Told when the session's user data has been refreshed from the server.
 */
public interface SessionListener {

    void onUserRefreshed(User user);

    /** The name the session refresh calls: the same news. */
    default void onUserLoaded(User user) {
        // Forwards the call, so implementers only need to override onUserRefreshed.
        onUserRefreshed(user);
    }
}
