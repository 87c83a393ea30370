package com.norrovia.bemanager.models;

/**
 * A validation pattern from the config with the message shown when input does not match it.
 */
public class RegExp {

    private String regex;
    private String message;

    /**
     * There are no setters, so regex and message come only from parsing.
     */
    public RegExp() {
    }

    public String getRegex() {
        return regex;
    }

    public String getMessage() {
        return message;
    }
}
