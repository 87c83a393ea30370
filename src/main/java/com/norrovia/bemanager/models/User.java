/*
 * Holds the user record the endpoints return. There is a getter for each of the seventeen fields
 * but only one setter, setEmail. coins, numTeams and status are ints and popup is a nested
 * UserPopup; every other value, birthday and pending_notices included, stays a string. The class
 * is not Parcelable, so moving it between screens needs another route.
 */
package com.norrovia.bemanager.models;

/**
 * The signed-in user as the auth and profile endpoints return it; SessionManager.saveUser copies
 * these values into the session preferences.
 */
public class User {

    private String id;
    private String email;
    private String password;
    private String username;
    private String postalCode;
    private String avatar;
    private int numTeams;
    /**
     * An int, so it can be used in arithmetic directly, unlike the string prices in the shop and
     * purchase models.
     */
    private int coins;
    private String birthday;
    private String country;
    private String language;
    private String notifications;
    private String default_username;
    private String pending_notices;
    /**
     * A reference field that stays null unless the response sets it, so check it before reading
     * its type or config.
     */
    private UserPopup popup;
    private String hash;
    /**
     * Status 2 means the email is registered and waits for its PIN.
     */
    private int status;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    /**
     * As the only setter, email is the single value that can change after the object is built;
     * everything else stays as parsed.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getNumTeams() {
        return numTeams;
    }

    public int getCoins() {
        return coins;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getNotifications() {
        return notifications;
    }

    public String getDefault_username() {
        return default_username;
    }

    public String getPending_notices() {
        return pending_notices;
    }

    public UserPopup getPopup() {
        return popup;
    }

    public String getHash() {
        return hash;
    }

    public int getStatus() {
        return status;
    }
}
