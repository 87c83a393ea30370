// The Play Store's in-app billing service as the app's BillingHelper talks to it (an interface written
// for this project, not Google's): the helper binds to it through PlayBillingStandIn, asks it for SKU
// details and owned purchases, gets a buy intent from it and consumes purchases with it.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface PlayBillingService {

    int RESPONSE_OK = 0;
    int RESPONSE_USER_CANCELED = 1;
    int RESPONSE_ITEM_NOT_OWNED = 8;

    // Extras of the result the buy intent's screen sends back
    String EXTRA_RESPONSE_CODE = "RESPONSE_CODE";
    String EXTRA_PURCHASE_DATA = "PURCHASE_DATA";
    String EXTRA_PURCHASE_SIGNATURE = "PURCHASE_SIGNATURE";

    interface Connection {
        void onConnected(PlayBillingService service);
    }

    /** The JSON details of each SKU the store knows among the ones asked for. */
    List<String> getSkuDetails(List<String> skus);

    /** The owned purchases, each as {purchase JSON, its base64 signature}. */
    List<String[]> getPurchases();

    /** The intent of the store's screen that buys the SKU; its result comes back to the caller. */
    Intent getBuyIntent(Context context, String sku, String developerPayload);

    /** Consumes the owned purchase with that token; answers a RESPONSE_ code. */
    int consumePurchase(String purchaseToken);
}
