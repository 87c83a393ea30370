package com.norrovia.bemanager.models;

import java.util.List;

/**
 * A popup the server asks the app to show once. Stored in the session with a plain Gson, so the
 * field names are the JSON keys. Type 1 message, 2 reward, 3 notice; config holds the title (or
 * reward id) and then the body (or button text).
 */
public class UserPopup {

    private int type;
    /**
     * What config holds depends on type: index 0 is the title or reward id, and index 1 is the
     * body or button text.
     */
    private List<String> config;

    public int getType() {
        return type;
    }

    public List<String> getConfig() {
        return config;
    }
}
