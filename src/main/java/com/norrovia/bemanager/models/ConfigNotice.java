/*
 * Holds a notice id and a page URL that keeps its fixed default unless the field is replaced.
 */
package com.norrovia.bemanager.models;

public class ConfigNotice {

    private int id;
    private String url="http://notice.example/manager/test/splash.html";

    public ConfigNotice() {
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
