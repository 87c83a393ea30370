/*
 * Wraps a store billing connection in one helper. Inventory queries and consumes claim a single
 * slot through startAsync, run on a new thread against a captured service reference, and post
 * their outcome to the main looper through deliverAndEnd, which frees the slot and calls the
 * listener unless dispose came first. The purchase flow keeps the slot and its listener across the
 * buy screen until handleActivityResult sees the matching request code. Purchase data from the buy
 * screen and from the owned list must pass verifyPurchase before it becomes a Purchase.
 */
package com.norrovia.bemanager.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;
import com.android.vending.billing.PlayBillingStandIn;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the store's billing service: sets up the connection, queries the inventory, runs the purchase
 * flow and consumes purchases. Every purchase is checked against the app's base64 RSA public key; without
 * a key no purchase passes. One asynchronous operation runs at a time; flagEndAsync ends the current one.
 * Listeners are called on the main thread.
 */
public class BillingHelper {

    /**
     * Every SkuDetails built here is tagged with this type; no other item type is queried.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    // The helper's own response codes
    private static final int NOT_READY = -1001;
    private static final int REMOTE_ERROR = -1002;
    private static final int BAD_RESPONSE = -1003;
    private static final int VERIFICATION_FAILED = -1004;
    private static final int SEND_INTENT_FAILED = -1005;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface MultiConsumeListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    /**
     * Application context, so the helper does not hold on to the activity that created it.
     */
    private final Context context;
    /**
     * Base64 X.509 key; if it is empty or null, every verifyPurchase returns false.
     */
    private final String publicKey;
    /**
     * Posts results to the main looper's thread, whichever thread finished the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the connection callback; null before setup and after dispose, which startAsync treats
     * as not ready.
     */
    private PlayBillingService service;
    /**
     * Once true it is never reset: setup is refused and pending results are dropped.
     */
    private boolean disposed;
    /**
     * Name of the running operation, or null when idle; startAsync refuses a second operation
     * while this is set.
     */
    private String asyncOperation;

    private boolean debugLog;
    private String debugTag = "BillingHelper";

    /**
     * Held only while a purchase flow waits for its result; handleActivityResult compares the
     * request code against it.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final SetupListener listener) {
        // Answered at once with NOT_READY, before any binding, on the caller's thread.
        if (disposed || service != null) {
            listener.onSetupFinished(new BillingResult(NOT_READY, "Helper disposed or already set up."));
            return;
        }
        PlayBillingStandIn.bind(context, new PlayBillingService.Connection() {
            @Override
            public void onConnected(PlayBillingService connected) {
                // A connection that arrives after dispose is ignored, and the listener never hears
                // of it.
                if (disposed) {
                    return;
                }
                service = connected;
                logDebug("Billing service connected.");
                listener.onSetupFinished(new BillingResult(PlayBillingService.RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        // Drops the references, so later calls fail in startAsync and results already posted are
        // skipped.
        disposed = true;
        service = null;
        purchaseListener = null;
        asyncOperation = null;
    }

    public void flagEndAsync() {
        // Frees the operation slot; the helper also calls this itself when an operation ends or
        // fails to launch.
        asyncOperation = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final InventoryListener listener) {
        // On refusal, deliver is used rather than deliverAndEnd: startAsync set no mark, and
        // ending here would free the slot of an operation that is still running.
        final BillingResult notReady = startAsync("queryInventory");
        if (notReady != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(notReady, null);
                }
            });
            return;
        }
        // Captured before the thread starts, so a dispose in the meantime does not null the
        // reference the thread uses.
        final PlayBillingService store = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result = queryPurchases(store, inventory);
                // SKU details are fetched only when purchases came back fine and the caller asked
                // for them.
                if (result.isSuccess() && querySkuDetails) {
                    result = querySkuDetails(store, skus, inventory);
                }
                final BillingResult finalResult = result;
                deliverAndEnd(new Runnable() {
                    @Override
                    public void run() {
                        // The inventory is handed over only on success; after a partial failure
                        // the listener gets null.
                        listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData) {
        // Unlike the queries, this refusal reaches the listener directly, on the calling thread.
        BillingResult notReady = startAsync("launchPurchaseFlow");
        if (notReady != null) {
            listener.onPurchaseFinished(notReady, null);
            return;
        }
        try {
            Intent buyIntent = service.getBuyIntent(act, sku, extraData);
            // The listener and request code are stored before launching, and the slot stays
            // claimed until handleActivityResult or a failure below frees it.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            logDebug("Launching buy intent for " + sku);
            act.startActivityForResult(buyIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            purchaseListener = null;
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(SEND_INTENT_FAILED, "Could not open the buy screen."), null);
        } catch (RuntimeException e) {
            purchaseListener = null;
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(REMOTE_ERROR, "Store error asking for a buy intent: " + e), null);
        }
    }

    /**
     * Ends the purchase flow with the result of the buy screen. Answers false when the result is not the
     * purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no pending flow, leaves the state untouched so the caller can
        // handle the result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // The listener and slot are cleared before the listener runs, so each flow ends only once
        // and the listener may start the next operation.
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "No data from the buy screen."), null);
            return true;
        }
        // A missing response code reads as BAD_RESPONSE.
        int response = data.getIntExtra(PlayBillingService.EXTRA_RESPONSE_CODE, BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != PlayBillingService.RESPONSE_OK) {
            // Example: RESULT_CANCELED with RESPONSE_OK is reported as RESPONSE_USER_CANCELED,
            // while RESULT_OK with any other store code reports that code.
            int code = response == PlayBillingService.RESPONSE_OK ? PlayBillingService.RESPONSE_USER_CANCELED : response;
            logDebug("Purchase not made: result " + resultCode + ", response " + response);
            listener.onPurchaseFinished(new BillingResult(code, "Purchase not made."), null);
            return true;
        }

        String purchaseData = data.getStringExtra(PlayBillingService.EXTRA_PURCHASE_DATA);
        String signature = data.getStringExtra(PlayBillingService.EXTRA_PURCHASE_SIGNATURE);
        if (purchaseData == null || signature == null) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Purchase data or signature missing."), null);
            return true;
        }
        // Checked before parsing, so a Purchase is built only from data that passed the signature
        // check.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Purchase signature check failed."), null);
            return true;
        }
        try {
            listener.onPurchaseFinished(new BillingResult(PlayBillingService.RESPONSE_OK, "Purchase successful."),
                    new Purchase(purchaseData, signature));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Unreadable purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        consumeInBackground(Collections.singletonList(purchase), new MultiConsumeListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results) {
                // results holds one entry per purchase, so with a single purchase index 0 always
                // exists.
                listener.onConsumeFinished(purchase, results.get(0));
            }
        });
    }

    public void consumeAllAsync(List<Purchase> purchases, MultiConsumeListener listener) {
        // Copied so that later changes to the caller's list do not touch the list the thread
        // walks.
        consumeInBackground(new ArrayList<>(purchases), listener);
    }

    private void consumeInBackground(final List<Purchase> purchases, final MultiConsumeListener listener) {
        final BillingResult notReady = startAsync("consume");
        // Read before the check; it is used only when startAsync succeeded, and then it is not
        // null.
        final PlayBillingService store = service;
        if (notReady != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    // Every purchase gets the same refusal, keeping one result per purchase.
                    listener.onConsumeMultiFinished(purchases, Collections.nCopies(purchases.size(), notReady));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BillingResult> results = new ArrayList<>();
                // Purchases are consumed one after another; a failure is recorded and the loop
                // goes on with the next.
                for (Purchase purchase : purchases) {
                    results.add(consume(store, purchase));
                }
                deliverAndEnd(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    private BillingResult consume(PlayBillingService store, Purchase purchase) {
        // Without a token there is nothing to send, so the store is not asked.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new BillingResult(BAD_RESPONSE, "Purchase of " + purchase.getSku() + " has no token.");
        }
        try {
            int response = store.consumePurchase(purchase.getToken());
            logDebug("Consumed " + purchase.getSku() + ": response " + response);
            return new BillingResult(response, response == PlayBillingService.RESPONSE_OK
                    ? "Consumed " + purchase.getSku() : "Could not consume " + purchase.getSku());
        } catch (RuntimeException e) {
            return new BillingResult(REMOTE_ERROR, "Store error consuming " + purchase.getSku() + ": " + e);
        }
    }

    // Owned purchases whose signature does not check out are left out of the inventory
    private BillingResult queryPurchases(PlayBillingService store, Inventory inventory) {
        try {
            // Each entry holds the purchase data at index 0 and its signature at index 1.
            for (String[] owned : store.getPurchases()) {
                if (verifyPurchase(owned[0], owned[1])) {
                    inventory.addPurchase(new Purchase(owned[0], owned[1]));
                } else {
                    Log.w(debugTag, "Purchase signature check failed; purchase left out: " + owned[0]);
                }
            }
            return new BillingResult(PlayBillingService.RESPONSE_OK, "Purchases queried.");
        } catch (JSONException e) {
            return new BillingResult(BAD_RESPONSE, "Unreadable purchase data.");
        } catch (RuntimeException e) {
            return new BillingResult(REMOTE_ERROR, "Store error querying purchases: " + e);
        }
    }

    private BillingResult querySkuDetails(PlayBillingService store, List<String> skus, Inventory inventory) {
        // Nothing to look up counts as success.
        if (skus == null || skus.isEmpty()) {
            return new BillingResult(PlayBillingService.RESPONSE_OK, "No SKUs to query.");
        }
        try {
            for (String json : store.getSkuDetails(skus)) {
                inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
            }
            return new BillingResult(PlayBillingService.RESPONSE_OK, "SKU details queried.");
        } catch (JSONException e) {
            return new BillingResult(BAD_RESPONSE, "Unreadable SKU details.");
        } catch (RuntimeException e) {
            return new BillingResult(REMOTE_ERROR, "Store error querying SKU details: " + e);
        }
    }

    /** True only when the signature is the app key's RSA signature of the purchase data; no key, no pass. */
    private boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and built again on each check. Bad base64 raises
            // IllegalArgumentException, which is caught below together with the security errors,
            // so any failure reads as not verified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the data exactly as received, so any change
            // to the text fails the check.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            Log.w(debugTag, "Purchase signature check error: " + e);
            return false;
        }
    }

    // Marks the start of an async operation; answers a failure when it cannot start
    private BillingResult startAsync(String operation) {
        // A refusal leaves asyncOperation as it was; only a null answer means the slot was
        // claimed.
        if (disposed || service == null) {
            return new BillingResult(NOT_READY, "Billing not set up, cannot " + operation + ".");
        }
        if (asyncOperation != null) {
            return new BillingResult(NOT_READY, "Cannot " + operation + " while " + asyncOperation + " runs.");
        }
        asyncOperation = operation;
        logDebug("Starting " + operation);
        return null;
    }

    private void deliver(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after dispose are dropped.
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    private void deliverAndEnd(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The slot is freed even after dispose, and before the listener runs, so the
                // listener can start another operation.
                flagEndAsync();
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    private void logDebug(String msg) {
        // Only the debug lines depend on this flag; the verification warnings are always logged
        // under debugTag.
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }
}
