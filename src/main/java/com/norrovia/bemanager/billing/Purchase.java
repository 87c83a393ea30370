/*
 * Parses the store's purchase JSON once, in the constructor, into plain fields that only getters
 * expose afterwards.
 */
package com.norrovia.bemanager.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the store reports it: its JSON and the signature of that JSON.
 */
public class Purchase {
    String orderId;
    String sku;
    long purchaseTime;
    String token;
    String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws JSONException here, so no half-filled Purchase is made; the opt
        // calls below give an empty string or 0 for a missing key instead of failing.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        // Inventory keys purchases by this token, so two purchases with the same token, or both
        // lacking one (""), leave only the later one there.
        token = o.optString("purchaseToken");
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }
}
