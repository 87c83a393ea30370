package com.norrovia.bemanager.models;

/**
 * One match event of the legend (legend_events in the config); ConfigApp reads key and icon
 * directly.
 */
public class MatchEvents {

    /**
     * These fields have package access and no getters, so only code in this package can read key
     * and icon.
     */
    String key;
    String title;
    String icon;

    public String getTitle() {
        return title;
    }
}
