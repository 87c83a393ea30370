/*
 * Exercises the shop through AppHost: setUp signs in and opens the first team, openShop taps the
 * shop panel, tapItem selects a row and coins reads the balance line. Purchases are checked by the
 * parameters of the recorded manager_save_item_store request and by the balance shown afterwards.
 * host.serve swaps a canned reply before the screen that loads it opens.
 */
package com.norrovia.bemanager.activities;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A team's shop, opened from the squad tab of "Alex United" (or from a locked team's
 * panel): its items, one bought with coins, too few coins, and an item with a tactic choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
        // Every test starts on the first team's squad tab, where the shop panel lives.
        host.openTeam(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void openShop() {
        host.click(R.id.shop_content_rl);
        host.waitFor(ShopActivity.class);
    }

    private void tapItem(int position) {
        ListView items = (ListView) host.find(R.id.shop_activity_lv_items);
        // Uses the child at the same index as the adapter position, which holds only while the
        // list is scrolled to its top.
        items.performItemClick(items.getChildAt(position), position, position);
        host.settle();
    }

    private String coins() {
        return ((TextView) host.find(R.id.shop_activity_tv_coins)).getText().toString();
    }

    @Test
    public void shopListsTheItemsAndBuysOneWithCoins() {
        openShop();
        // The store is asked for the team's own id, competition and current round.
        Map<String, String> store = host.server.requests("manager_store").get(0);
        assertEquals("9001", store.get("team"));
        assertEquals("1", store.get("competition"));
        assertEquals("5", store.get("round"));
        assertEquals("You have 120 BeCoins", coins());
        assertTrue(host.describe(), host.shows("EXTRA TRANSFERS") && host.shows("Two more changes this round") && host.shows("New"));
        ((ListView) host.find(R.id.shop_activity_lv_items)).setSelection(3);
        host.settle();
        assertTrue(host.describe(), host.shows("CAPTAIN'S ARMBAND") && host.shows("TEAM SHIELD") && host.shows("Bought"));
        ((ListView) host.find(R.id.shop_activity_lv_items)).setSelection(0);
        host.settle();

        tapItem(0);
        assertTrue(host.describe(), host.shows("Make two more changes to your team this round.") && host.shows("Buy for"));
        // 120 BeCoins less this price of 30 leaves the 90 shown after buying.
        assertEquals("30", ((TextView) host.find(R.id.item_price_tv)).getText().toString());
        host.click(R.id.button_buy_rl);
        Map<String, String> buy = host.server.requests("manager_save_item_store").get(0);
        assertEquals("extra_transfers", buy.get("id"));
        assertEquals("9001", buy.get("team"));
        // The buy request carries a leagueId, 301, which the store request did not.
        assertEquals("301", buy.get("leagueId"));
        assertEquals("5", buy.get("round"));
        assertEquals("Item bought", ShadowToast.getTextOfLatestToast());
        assertEquals("You have 90 BeCoins", coins());
    }

    @Test
    public void tooFewCoinsOffersToBuyCoins() {
        openShop();
        // The third item costs more than the balance, so the buy is refused before any request and
        // the dialog offers the coin store.
        tapItem(2);
        host.click(R.id.button_buy_rl);
        assertEquals(0, host.server.requests("manager_save_item_store").size());
        assertTrue(host.describe(), host.shows("You don't have enough BeCoins for this."));
        host.click(R.id.dialog_buy_becoin_btn_open_store);
        host.waitFor(InAppBillingActivity.class);
    }

    @Test
    public void anItemWithATacticChoiceRefusesNoChoiceThenBuys() throws Exception {
        // Raises the "coins" value in the canned store reply from 50 to 150, which the detail
        // screen then shows for the tactic item.
        host.serve("manager_store", host.data("manager_store").replace("\"coins\": \"50\"", "\"coins\": \"150\""));
        openShop();
        tapItem(1);
        host.waitFor(ShopItemDetailActivity.class);
        assertTrue(host.describe(), host.shows("3-5-2 TACTIC") && host.shows("Unlock a tactic for your team.") && host.shows("150"));
        assertTrue(host.describe(), host.shows("Select tactic"));

        // With no tactic chosen, confirm only toasts and opens no dialog.
        host.click(R.id.shop_detail_fragment_bt_confirm);
        assertEquals("Please select a tactic.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.dialog() == null);

        ((Spinner) host.find(R.id.shop_detail_fragment_sp_spinner)).setSelection(3);
        host.click(R.id.shop_detail_fragment_bt_confirm);
        assertTrue(host.describe(), host.shows("3-5-2") && host.shows("You don't have enough BeCoins for this."));

        host.dialog().dismiss();
        // Restores the original reply before going back, so what the shop and the reopened detail
        // screen load next has 50 again.
        host.serve("manager_store", host.data("manager_store").replace("\"coins\": \"150\"", "\"coins\": \"50\""));
        host.back();
        host.waitFor(ShopActivity.class);
        tapItem(1);
        host.waitFor(ShopItemDetailActivity.class);
        ((Spinner) host.find(R.id.shop_detail_fragment_sp_spinner)).setSelection(3);
        host.click(R.id.shop_detail_fragment_bt_confirm);
        Map<String, String> buy = host.server.requests("manager_save_item_store").get(0);
        // The item id names the tactic bought.
        assertEquals("tactic_352", buy.get("id"));
        assertEquals("301", buy.get("leagueId"));
        assertEquals("Item bought", ShadowToast.getTextOfLatestToast());
        // A successful purchase closes the detail screen and returns to the shop, whose balance
        // now reads 90.
        host.waitFor(ShopActivity.class);
        assertEquals("You have 90 BeCoins", coins());
    }

    @Test
    public void aLockedTeamsPanelOpensTheShop() throws Exception {
        // has_umbrella true marks the opened team as hidden, which the round screen reports.
        host.serve("manager_team_user", host.data("manager_team_user").replace("\"has_umbrella\": false", "\"has_umbrella\": true"));
        host.click(R.id.button_2);
        ListView ranking = (ListView) host.find(R.id.list);
        // The first ranking row opens that team's round view.
        ranking.performItemClick(ranking.getChildAt(0), 0, 0);
        host.waitFor(TeamDetailRoundActivity.class);
        assertTrue(host.describe(), host.shows("This team is hidden by its manager."));

        host.click(R.id.umbrella_team_fragment_btn_buy);
        host.waitFor(ShopActivity.class);
        // The shop opened from the hidden team's panel asks about the same competition, 1.
        assertEquals("1", host.server.requests("manager_store").get(0).get("competition"));
        assertTrue(host.describe(), host.shows("EXTRA TRANSFERS"));
    }

    @Test
    public void aRefusedPurchaseShowsTheServersMessage() throws Exception {
        // Makes the save request fail with code "1"; the app shows the server's message and leaves
        // the balance at 120.
        host.serve("manager_save_item_store", "{\"error\":{\"code\":\"1\",\"message\":\"This item is sold out\"},\"data\":null}");
        openShop();
        tapItem(0);
        host.click(R.id.button_buy_rl);
        assertTrue(host.describe(), host.shows("This item is sold out"));
        assertEquals("You have 120 BeCoins", coins());
    }
}
