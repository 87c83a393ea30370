package com.norrovia.bemanager.models;

/**
 * A coin pack of the store (purchases in the config). key is the store SKU, or one of the
 * free_coins_share_* keys for packs earned by sharing.
 */
public class ConfigPurchase {

    /**
     * key picks the kind of pack: a store SKU goes through BillingItem's SKU constructor and gets
     * a price, while a free_coins_share_* key has none.
     */
    private String key;
    private String title;
    private String description;
    private String amount;
    private String image;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }
}
