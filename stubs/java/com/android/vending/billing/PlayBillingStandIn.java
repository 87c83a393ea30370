// Stand-in for the Play Store's in-app billing service (the service itself is not rebuilt). It answers
// unpaid: it gives details with a plain made-up price for any SKU asked about, owns nothing, and its
// buy screen (Checkout) ends at once as cancelled by the user, so no purchase is ever made by the app.
// Only a test may record an owned purchase, through addOwnedPurchase; consuming it removes it.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingStandIn implements PlayBillingService {

    private static final String PRICE = "0,99 €";

    private static final PlayBillingStandIn SERVICE = new PlayBillingStandIn();

    // Owned purchases by token: {purchase JSON, signature}
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /** Binds to the service: the connection hears of it on the context's main looper. */
    public static void bind(Context context, final Connection connection) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.onConnected(SERVICE);
            }
        });
    }

    /**
     * For tests only: records an owned purchase that the next purchases query returns. Its JSON is
     * {"orderId","productId","purchaseTime","purchaseToken"} in that order, signed by the given signature.
     */
    public static void addOwnedPurchase(String sku, String orderId, String token, long purchaseTime, String signature) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", orderId);
            o.put("productId", sku);
            o.put("purchaseTime", purchaseTime);
            o.put("purchaseToken", token);
            synchronized (owned) {
                owned.put(token, new String[]{o.toString(), signature});
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        try {
            for (String sku : skus) {
                JSONObject o = new JSONObject();
                o.put("productId", sku);
                o.put("type", "inapp");
                o.put("price", PRICE);
                o.put("title", sku);
                o.put("description", "");
                details.add(o.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return details;
    }

    @Override
    public List<String[]> getPurchases() {
        synchronized (owned) {
            return new ArrayList<>(owned.values());
        }
    }

    @Override
    public Intent getBuyIntent(Context context, String sku, String developerPayload) {
        // The sku and payload are ignored here. The Play Store's buy flow shows that SKU and
        // returns the payload in the purchase.
        return new Intent(context, Checkout.class);
    }

    @Override
    public int consumePurchase(String purchaseToken) {
        synchronized (owned) {
            return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
        }
    }

    /** The store's buy screen: it ends at once, cancelled by the user, with nothing bought. */
    public static class Checkout extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_RESPONSE_CODE, RESPONSE_USER_CANCELED));
            finish();
        }
    }
}
