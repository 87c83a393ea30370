package com.norrovia.bemanager.models;

/**
 * One past purchase: date ("yyyy-MM-dd HH:mm:ss"), what was bought, its cost in coins and the
 * coins the user had.
 */
public class PurchaseHistorical {

    private String date;
    private String title;
    /**
     * Both coin amounts are text, so parse them before comparing or adding.
     */
    private String coins;
    private String userCoins;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getCoins() {
        return coins;
    }

    public String getUserCoins() {
        return userCoins;
    }
}
