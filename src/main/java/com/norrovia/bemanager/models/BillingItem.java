package com.norrovia.bemanager.models;

import com.norrovia.bemanager.billing.SkuDetails;

/**
 * A row of the coin store: a configured pack, priced by the store's SKU details when it is sold,
 * or with no price when it is earned by sharing.
 */
public class BillingItem {

    private String id;
    private String title;
    private String description;
    private String amount;
    private String image;
    private String price;

    public BillingItem(ConfigPurchase purchase) {
        this.id = purchase.getKey();
        this.title = purchase.getTitle();
        this.description = purchase.getDescription();
        this.amount = purchase.getAmount();
        this.image = purchase.getImage();
    }

    /**
     * Sold pack: the SKU's product id replaces the config key, and only this constructor sets
     * price. A pack built from the config alone keeps a null price.
     */
    public BillingItem(SkuDetails sku, ConfigPurchase purchase) {
        // Must run first, because the lines after it overwrite the id it copies from the config.
        this(purchase);
        this.id = sku.getProductId();
        this.price = sku.getPrice();
    }

    public String getId() {
        return id;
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

    public String getPrice() {
        return price;
    }
}
