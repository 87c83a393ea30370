package com.norrovia.bemanager.models;

/**
 * A banner shown with a player or a round: title and image url.
 */
public class PlayerExtra implements java.io.Serializable {

    private String title;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
