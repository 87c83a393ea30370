/*
 * Covers the player detail screen from both ways in. team holds the team fixture as JSON, so a
 * test can edit it before openTeam serves it back and signs in. openTheoMarshFromTheMarket removes
 * the last player to leave a free forward slot, goes through the market and opens the player in
 * market row 3. tapToolbar and tapSwapRow reach toolbar actions by tag and the swap dialog's rows
 * by position, settling after each tap. The last test round-trips a PlayerInfo through a Parcel.
 */
package com.norrovia.bemanager.activities;

import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.PlayerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player's detail: opened from the pitch of "Alex United" for one of its players (info,
 * history chart and points-by-round tabs; sell), or from the market for a forward (swap him in, or
 * buy him into the free spot) while the market is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailActivityTest {

    private AppHost host;
    private JsonObject team;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        // The fixture is parsed once per test; edits to team reach the app only when openTeam
        // serves it.
        team = new JsonParser().parse(host.data("manager_team")).getAsJsonObject();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start to the squad tab of "Alex United", as the server has the team. */
    private void openTeam() throws Exception {
        // Serving before signedIn means the first team load already gets the edited JSON.
        host.serve("manager_team", team.toString());
        host.signedIn();
        host.openTeam(0);
    }

    /** Rafa Lind has left: his free forward slot opens the market, where Theo Marsh is tapped. */
    private void openTheoMarshFromTheMarket() throws Exception {
        JsonArray players = team.getAsJsonObject("data").getAsJsonArray("players");
        // Dropping the last entry of data.players empties the second forward slot, which is tapped
        // below.
        players.remove(players.size() - 1);
        openTeam();
        ((ViewGroup) host.find(R.id.lineup_fragment_ll_striker)).getChildAt(1).performClick();
        host.waitFor(TransferMarketActivity.class);
        ListView market = (ListView) host.find(android.R.id.list);
        // performItemClick takes the row view, its position and its id; 3 is passed for both.
        market.performItemClick(market.getChildAt(3), 3, 3);
        host.waitFor(PlayerDetailActivity.class);
    }

    private void tapToolbar(String action) {
        host.top().getWindow().getDecorView().findViewWithTag(action).performClick();
        host.settle();
    }

    private void tapSwapRow(int row) {
        ListView line = (ListView) host.find(R.id.dialog_replace_players_listview);
        line.getChildAt(row).findViewById(R.id.item_list_player_change_btn_contract).performClick();
        host.settle();
    }

    @Test
    public void tabsAndSaleOfATeamPlayer() throws Exception {
        // The replace changes the fixture only if its text matches exactly, spaces included; here
        // the player's editorpts becomes -3.
        host.serve("manager_player.id.7001", host.data("manager_player.id.7001").replace("\"editorpts\": \"1\"", "\"editorpts\": \"-3\""));
        openTeam();
        ((ViewGroup) host.find(R.id.lineup_fragment_ll_goalkeeper)).getChildAt(0).performClick();
        host.waitFor(PlayerDetailActivity.class);
        assertEquals("7001", host.server.requests("manager_player").get(0).get("id"));
        assertEquals("24", ((TextView) host.find(R.id.puntos_total_value_tv)).getText().toString());
        assertTrue(host.describe(), host.shows("TOMAS BERG") && host.shows("5.8 M") && host.shows("Last round"));
        host.click(R.id.help_icon_layout_root);
        assertTrue(shadowOf((WebView) host.find(R.id.help_dialog_layout_wv)).getLastLoadedUrl().endsWith("&key=player_detail_1"));
        host.dialog().dismiss();
        host.settle();

        ViewPager pager = (ViewPager) host.find(R.id.viewpager);
        pager.setCurrentItem(1, false);
        host.settle();
        BarChart chart = (BarChart) host.find(R.id.player_stats_chart_item_chart);
        assertEquals(Arrays.asList("R1", "R2", "R3", "R4"), chart.getData().getXVals());
        assertTrue(host.describe(), host.shows("History") && host.shows("9 pts"));
        // The negative value must show with a single minus sign.
        assertTrue(host.describe(), host.shows("-3") && !host.shows("--3"));

        pager.setCurrentItem(2, false);
        host.settle();
        assertEquals("7001", host.server.requests("manager_player_rounds").get(0).get("id"));
        assertTrue(host.describe(), host.shows("Round 4") && host.shows("Assist") && host.shows("Round 3"));
        ((ListView) host.find(R.id.player_detail_breakdown_list)).setSelection(3);
        host.settle();
        // After the breakdown list is scrolled to position 3, its next-matches part is in view.
        assertTrue(host.describe(), host.shows("Next matches") && host.shows("Kelmar Rovers"));

        tapToolbar("Sell");
        assertTrue(host.describe(), host.shows("Sell Tomas Berg for 6.0M?"));
        host.click(R.id.dialog_manager_btn_accept);
        Map<String, String> sale = host.server.requests("manager_team_player_action").get(0);
        assertEquals("sell", sale.get("action"));
        assertEquals("7001", sale.get("id"));
        assertEquals("Player sold", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swapAPlayerOfTheLineForHim() throws Exception {
        openTheoMarshFromTheMarket();
        assertTrue(host.describe(), host.shows("THEO MARSH") && host.shows("SIGN"));
        tapToolbar("Sign");
        // The sign dialog lists the players of the line and a free spot row.
        assertTrue(host.describe(), host.shows("Oskar Vik") && host.shows("FREE SPOT"));

        tapSwapRow(0);
        Map<String, String> change = host.server.requests("manager_team_player_action").get(0);
        assertEquals("change", change.get("action"));
        assertEquals("7010", change.get("p1"));
        assertEquals("7402", change.get("p2"));
        // Row 0 is a swap: p1 is the listed player's id, p2 the market player's, and pos 10 the
        // position in the line.
        assertEquals("10", change.get("pos"));
        assertEquals("Player swapped", ShadowToast.getTextOfLatestToast());

        host.back();
        host.waitFor(TeamDetailActivity.class);
    }

    @Test
    public void buyHimIntoTheFreeSpot() throws Exception {
        openTheoMarshFromTheMarket();
        tapToolbar("Sign");
        tapSwapRow(1);
        Map<String, String> buy = host.server.requests("manager_team_player_action").get(0);
        assertEquals("buy", buy.get("action"));
        assertEquals("7402", buy.get("id"));
        // Row 1 is the free spot, so it is a purchase at pos 11 rather than a change.
        assertEquals("11", buy.get("pos"));
        assertEquals("Player bought", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChangeLeftRefusesTheSigning() throws Exception {
        openTheoMarshFromTheMarket();
        // current_changes is raised to 4 and served; going back to the market and reopening the
        // player picks up the new value.
        team.getAsJsonObject("data").addProperty("current_changes", 4);
        host.serve("manager_team", team.toString());
        host.back();
        ListView market = (ListView) host.find(android.R.id.list);
        market.performItemClick(market.getChildAt(3), 3, 3);
        host.waitFor(PlayerDetailActivity.class);

        tapToolbar("Sign");
        assertEquals("You have no changes left.", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());
        // The signing is refused before any dialog or request.
        assertEquals(0, host.server.requests("manager_team_player_action").size());
    }

    @Test
    public void aPlayerKeepsItsCellAndBannerThroughAParcel() {
        PlayerInfo player = new Gson().fromJson("{\"id\":\"7001\",\"name\":\"Tomas Berg\",\"extra\":{\"title\":\"Captain\",\"img\":\"captain.png\"}}", PlayerInfo.class);
        player.setCellBg(1);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(player, 0);
        // The Parcel must be rewound to position 0 before reading back what was written.
        parcel.setDataPosition(0);
        PlayerInfo copy = parcel.readParcelable(PlayerInfo.class.getClassLoader());
        assertEquals("Tomas Berg", copy.getName());
        assertEquals(1, copy.getCellBg());
        // The name, the cell background and the nested banner all survive the round trip.
        assertEquals("Captain", copy.getExtra().getTitle());
    }
}
