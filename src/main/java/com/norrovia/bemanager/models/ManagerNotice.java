package com.norrovia.bemanager.models;

/**
 * A notice for the user; date is "yyyy-MM-dd HH:mm:ss".
 */
public class ManagerNotice {

    private String date;
    private String message;
    private String image;
    /**
     * Nothing here changes read, since there is no setter; it holds whatever the server sent.
     */
    private boolean read;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public boolean isRead() {
        return read;
    }
}
