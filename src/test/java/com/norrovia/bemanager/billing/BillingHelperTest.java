package com.norrovia.bemanager.billing;

import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid path, which the app's own store never reaches (its key is unknown): a purchase that this
 * test signs with a key of its own is verified by the helper holding that key, then consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /**
     * Polls for up to 5 seconds. Each round runs every task queued on the main looper, then sleeps
     * 10 ms. If the answer is still null at the deadline, the test fails with "no answer".
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    private static Inventory query(BillingHelper helper) throws InterruptedException {
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        // The result code is ignored. A null inventory leaves the reference empty, so await fails
        // after its deadline.
        helper.queryInventoryAsync(true, Collections.singletonList("coins_100"), (result, found) -> inventory.set(found));
        return await(inventory);
    }

    @Test
    public void aPurchaseSignedWithTheHelpersKeyIsVerifiedAndConsumed() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        JSONObject data = new JSONObject().put("orderId", "order-1").put("productId", "coins_100")
                .put("purchaseTime", 1700000000000L).put("purchaseToken", "token-1");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.toString().getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        PlayBillingStandIn.addOwnedPurchase("coins_100", "order-1", "token-1", 1700000000000L, signature);

        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        AtomicReference<BillingResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        assertTrue(await(setup).isSuccess());

        List<Purchase> owned = query(helper).getAllPurchases();
        assertEquals(1, owned.size());
        Purchase purchase = owned.get(0);
        assertEquals("order-1", purchase.getOrderId());
        assertEquals("coins_100", purchase.getSku());
        assertEquals(signature, purchase.getSignature());

        AtomicReference<BillingResult> consumed = new AtomicReference<>();
        helper.consumeAsync(purchase, (p, result) -> consumed.set(result));
        assertTrue(await(consumed).isSuccess());
        assertEquals(0, query(helper).getAllPurchases().size());
    }
}
