package com.norrovia.bemanager.models;

/**
 * Postal code rule of one country (ranking.cp in the config, parsed with a plain Gson).
 */
public class ConfigCountry {

    private String country;
    private String regex;
    /**
     * There are no setters; only the config parse fills these fields.
     */
    private String message;

    public String getCountry() {
        return country;
    }

    public String getRegex() {
        return regex;
    }

    public String getMessage() {
        return message;
    }
}
