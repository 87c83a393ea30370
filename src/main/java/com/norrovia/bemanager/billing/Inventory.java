package com.norrovia.bemanager.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the details of the SKUs asked for and the owned purchases.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    void addSkuDetails(SkuDetails details) {
        // Keyed by product id; later details for the same id replace earlier ones, and the first
        // insertion order is kept.
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by token, so two purchases with the same token leave only the later one.
        purchaseMap.put(purchase.getToken(), purchase);
    }

    /** A new list each call, which the caller may change. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuMap.values());
    }
}
