package com.norrovia.bemanager.models;

/**
 * A power a team holds: how many rounds it lasts (0 = no limit) and how many remain.
 */
public class TeamPowers {

    private String title;
    private String description;
    private String image;
    /**
     * Zero means the power has no round limit; any other value is the total number of rounds it
     * lasts.
     */
    private int round_duration;
    private int round_remaining;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getRound_duration() {
        return round_duration;
    }

    public int getRound_remaining() {
        return round_remaining;
    }
}
