/*
 * Holds the username and birthday patterns, readable through getters only.
 */
package com.norrovia.bemanager.models;

public class ConfigUser {

    private RegExp username;
    private RegExp birthday;

    public RegExp getBirthday() {
        return birthday;
    }

    public RegExp getUsername() {
        return username;
    }
}
