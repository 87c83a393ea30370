/*
 * Holds one in-app billing product parsed from its JSON description, and keeps the raw JSON for
 * toString. Only productId and price have getters; the other parsed fields are package-visible.
 */
package com.norrovia.bemanager.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         SkuDetails represents the details of an In-app Billing product.
 */
public class SkuDetails {
    String type;
    String itemType;
    String productId;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        // optString returns an empty string for a missing key, so absent fields never fail here;
        // only malformed JSON throws, from the JSONObject constructor.
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    public String getPrice() {
        return this.price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
