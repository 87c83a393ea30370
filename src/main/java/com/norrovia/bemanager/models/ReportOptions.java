package com.norrovia.bemanager.models;

/**
 * One entry of a comment's report/hide menu: action id (0 report, 1 hide), status (1 already
 * done), icon and text.
 */
public class ReportOptions {

    private int id;
    private int status;
    private int imageId;
    private String description;

    /**
     * All four values are set only here, with no setters; to change one, build a new option.
     */
    public ReportOptions(int id, int status, int imageId, String description) {
        this.id = id;
        this.status = status;
        this.imageId = imageId;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getImageId() {
        return imageId;
    }

    public String getDescription() {
        return description;
    }
}
