/*
 * Opens the transfer market from an empty forward slot and checks its list after each filter, sort
 * and search, then a purchase. setUp parses the canned team and drops its last player.
 * openTheEmptySlot serves that copy before signing in, so a test may edit the JSON first, as the
 * no-changes test does. listed reads player names from the list's adapter in order.
 */
package com.norrovia.bemanager.activities;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The transfer market, opened from the empty forward slot on the pitch of "Alex United"
 * (Rafa Lind has left the team): the forwards of the competition, the team and budget filters,
 * the price and points sorts, the search, and a buy straight into the slot.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferMarketActivityTest {

    private AppHost host;
    /**
     * The parsed team reply, edited in setUp and by tests before openTheEmptySlot serves it.
     */
    private JsonObject team;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        team = new JsonParser().parse(host.data("manager_team")).getAsJsonObject();
        JsonArray players = team.getAsJsonObject("data").getAsJsonArray("players");
        // Removing the last player leaves the second striker place empty, which is the slot
        // openTheEmptySlot taps.
        players.remove(players.size() - 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start to the squad tab of "Alex United", then a tap on the empty forward slot. */
    private void openTheEmptySlot() throws Exception {
        host.serve("manager_team", team.toString());
        host.signedIn();
        host.openTeam(0);
        ((ViewGroup) host.find(R.id.lineup_fragment_ll_striker)).getChildAt(1).performClick();
        host.settle();
    }

    private List<String> listed() {
        // Reads the whole adapter, not only the rows on screen, and each item is a Player.
        ListAdapter adapter = ((ListView) host.find(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Player) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void filterSortSearchAndBuy() throws Exception {
        openTheEmptySlot();
        host.waitFor(TransferMarketActivity.class);
        // The market asks for players of position 4, the forwards.
        assertEquals("4", host.server.requests("manager_players_role").get(0).get("pos"));
        assertEquals(Arrays.asList("Dario Quist", "Rafa Lind", "Sami Kross", "Theo Marsh", "Ben Ostrow"), listed());
        assertTrue(host.describe(), host.shows("12.5 M"));

        ((Spinner) host.find(R.id.header_buy_sell_spinner_teams)).setSelection(3);
        host.settle();
        assertEquals(Arrays.asList("Dario Quist", "Rafa Lind"), listed());

        host.click(R.id.header_buy_sell_toggle_budget);
        // The budget toggle gives the other three forwards; a second click turns it off, and the
        // sorts below list all five again.
        assertEquals(Arrays.asList("Sami Kross", "Theo Marsh", "Ben Ostrow"), listed());
        host.click(R.id.header_buy_sell_toggle_budget);

        host.click(R.id.header_buy_sell_toggle_price);
        // Price sort and points sort each reorder the same five forwards.
        assertEquals(Arrays.asList("Ben Ostrow", "Theo Marsh", "Sami Kross", "Rafa Lind", "Dario Quist"), listed());
        host.click(R.id.header_buy_sell_toggle_points);
        assertEquals(Arrays.asList("Dario Quist", "Sami Kross", "Theo Marsh", "Rafa Lind", "Ben Ostrow"), listed());

        host.click(R.id.searchIco);
        ((EditText) host.find(R.id.search_text)).setText("mars");
        host.settle();
        assertEquals(Arrays.asList("Theo Marsh"), listed());

        ListView market = (ListView) host.find(android.R.id.list);
        market.getChildAt(0).findViewById(R.id.fichar_btn_rl).performClick();
        host.waitFor(TeamDetailActivity.class);
        Map<String, String> buy = host.server.requests("manager_team_player_action").get(0);
        assertEquals("buy", buy.get("action"));
        assertEquals("7402", buy.get("id"));
        // The buy fills lineup position 11 with player 7402 and returns to the team screen.
        assertEquals("11", buy.get("pos"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChangeLeftKeepsTheMarketShut() throws Exception {
        // Four changes used leaves none: tapping the slot only toasts and never opens the market
        // or asks for players.
        team.getAsJsonObject("data").addProperty("current_changes", 4);
        openTheEmptySlot();
        assertEquals("You have no changes left.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof TeamDetailActivity);
        assertEquals(0, host.server.requests("manager_players_role").size());
    }
}
