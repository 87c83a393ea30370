/*
 * Tests the coin store, reached from the first team's shop when the captain's armband (200 coins)
 * costs more than the 120 coins the user has. The package manager's installed apps decide which
 * free share rows the store lists, so each test installs them before openStore and the pack
 * positions depend on that. A paid pack goes through an external checkout whose result is handed
 * back by hand. The share rows send a request the server credits, and a purchase already owned but
 * not verified is left alone.
 */
package com.norrovia.bemanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.android.vending.billing.PlayBillingStandIn;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying coins, reached from a team's shop when an item costs more than the user has: the
 * packs of the config at the billing service's prices, a purchase that ends unpaid, and free coins
 * for sharing on Facebook, Twitter or by a link.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Team list, "Alex United", the shop, the captain's armband (200 coins), "Get BeCoins". */
    private ListView openStore() {
        host.signedIn();
        host.openTeam(0);
        host.click(R.id.shop_content_rl);
        host.waitFor(ShopActivity.class);
        ListView items = (ListView) host.find(R.id.shop_activity_lv_items);
        // Row 2 of the shop is the armband; 200 coins against 120 opens the buy-coins dialog and
        // its link to the store.
        items.performItemClick(items.getChildAt(2), 2, 2);
        host.settle();
        host.click(R.id.button_buy_rl);
        host.click(R.id.dialog_buy_becoin_btn_open_store);
        host.waitFor(InAppBillingActivity.class);
        return (ListView) host.find(android.R.id.list);
    }

    private void tap(ListView packs, int position) {
        // Position serves as both the view index on screen and the adapter position, which holds
        // while every row is drawn.
        packs.performItemClick(packs.getChildAt(position), position, position);
        host.settle();
    }

    private static void installApp(String packageName) {
        // A package registered with the shadow package manager is how the store sees a social app
        // as installed.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private Intent lastExternal() {
        // External intents are kept in the order they were launched, so the last one is the
        // newest.
        List<Intent> external = host.externalIntents();
        return external.get(external.size() - 1);
    }

    @Test
    public void coinPacksAtTheStorePricesAndAPurchaseEndsUnpaid() {
        ListView packs = openStore();
        assertTrue(host.describe(), host.shows("You have 120 BeCoins") && host.shows("100 BeCoins") && host.shows("500 BeCoins"));
        assertTrue(host.describe(), host.shows("0,99 €") && host.shows("Share a link") && host.shows("FREE"));
        // With no social app installed, only the link share row is offered.
        assertTrue(host.describe(), !host.shows("Share on Facebook") && !host.shows("Share on Twitter"));

        tap(packs, 0);
        assertTrue(host.describe(), host.shows("Do you want to buy 100 BeCoins for 0,99 € ?"));
        host.click(R.id.dialog_manager_btn_accept);
        // The store's buy screen is another app's: it runs and its answer comes back
        Intent buy = lastExternal();
        Activity store = host.top();
        // The checkout is started from the buy intent and its result code and data are passed back
        // to the store screen, since nothing passes them on by itself here.
        Activity checkout = host.open(buy);
        host.waitFor(InAppBillingActivity.class);
        shadowOf(store).receiveResult(buy, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        host.settle();

        assertEquals("The purchase could not be completed.", ShadowToast.getTextOfLatestToast());
        // An unpaid purchase sends no save request and leaves the balance at 120 coins.
        assertEquals(0, host.server.requests("manager_save_purchase").size());
        assertTrue(host.describe(), host.shows("You have 120 BeCoins"));
    }

    @Test
    public void sharingOnFacebookOrTwitterEarnsTheCoinsTheServerCredits() {
        installApp("com.facebook.katana");
        installApp("com.twitter.android");
        ListView packs = openStore();
        // With both apps installed, position 2 is the Facebook row and position 3 the Twitter row.
        tap(packs, 2);
        assertEquals("fb", host.server.requests("manager_share").get(0).get("type"));
        // The server credits 10 coins: 120 plus 10 gives 130.
        assertTrue(host.describe(), host.shows("Thanks for sharing! You earned 10 BeCoins.") && host.shows("You have 130 BeCoins"));
        host.click(R.id.dialog_manager_btn_accept);

        tap(packs, 3);
        Intent tweet = lastExternal();
        assertEquals("Download BeManager and play with me! http://share.example/app", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // The tweet sends no share request until its activity returns a result.
        assertEquals(1, host.server.requests("manager_share").size());
        // Only RESULT_OK from the tweet activity sends the "tw" share request.
        shadowOf(host.top()).receiveResult(tweet, Activity.RESULT_OK, null);
        host.settle();
        assertEquals("tw", host.server.requests("manager_share").get(1).get("type"));
        assertTrue(host.describe(), host.shows("Thanks for sharing! You earned 10 BeCoins."));
    }

    @Test
    public void aLinkToShareComesFromTheServer() {
        ListView packs = openStore();
        // With no social app installed, position 2 is the link share row, and the link in it comes
        // from the server's URL.
        tap(packs, 2);
        Intent share = lastExternal();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play BeManager with me: " + host.server.url() + "/share/manager/invite/501", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTweetNotSentEarnsNothing() {
        installApp("com.twitter.android");
        ListView packs = openStore();
        // With only Twitter installed, position 2 is the Twitter row.
        tap(packs, 2);
        shadowOf(host.top()).receiveResult(lastExternal(), Activity.RESULT_CANCELED, null);
        host.settle();
        assertEquals(0, host.server.requests("manager_share").size());
    }

    @Test
    public void aShareTheServerRefusesShowsItsNotice() throws Exception {
        // An error with status "warning" shows under a "Notice" title and adds no coins.
        host.serve("manager_share", "{\"error\":{\"code\":\"1\",\"status\":\"warning\",\"message\":\"You already shared today\"},\"data\":null}");
        installApp("com.facebook.katana");
        ListView packs = openStore();
        tap(packs, 2);
        assertTrue(host.describe(), host.shows("Notice") && host.shows("You already shared today") && host.shows("You have 120 BeCoins"));
    }

    @Test
    public void anOwnedPurchaseTheAppsKeyCannotVerifyIsNeitherCreditedNorConsumed() {
        // The purchase is owned before the store opens, so the store finds it when it loads.
        PlayBillingStandIn.addOwnedPurchase("coins_500", "order-unverified", "token-unverified", 1700000000000L, "c2lnbmF0dXJl");
        openStore();
        assertEquals(0, host.server.requests("manager_save_purchase").size());
        assertTrue(host.describe(), host.shows("You have 120 BeCoins") && host.shows("500 BeCoins"));

        List<String[]> owned = new ArrayList<>();
        // The owned list is copied before consumePurchase runs, so its size of 1 shows that the
        // store left the purchase owned and did not consume it.
        PlayBillingStandIn.bind(RuntimeEnvironment.getApplication(), service -> {
            owned.addAll(service.getPurchases());
            service.consumePurchase("token-unverified");
        });
        host.settle();
        assertEquals(1, owned.size());
    }
}
