/*
 * Drives the change-players screen through AppHost against a recorded server. Each test starts
 * from a copy of the app data, signs in, opens the first team and taps the changes button of its
 * squad tab, and tearDown stops the host. Assertions read the screen through host.text and
 * host.shows. They read the calls made through host.server.requests, whose maps hold each
 * request's parameters. The main test follows one sale, one purchase and the return to the squad
 * tab; the others check a sale refused on the device, a server error and a rotation during a sale.
 */
package com.norrovia.bemanager.activities;

import android.widget.ListView;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Change players, reached from the squad tab of "Alex United": a player of the lineup is
 * sold (after a question), his empty slot opens the market, the player picked there is bought, and
 * back hands the new budget and changes to the squad tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePlayersActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
        host.openTeam(0);
        host.click(R.id.squad_fragment_btn_changes);
        host.waitFor(ChangePlayersActivity.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the sell or sign button of a row of the lineup (the goalkeeper is row 0). */
    private void tapRowButton(int row) {
        // The lineup is the activity's android.R.id.list; getChildAt counts only row views laid
        // out on screen, so the row must be visible.
        ListView lineup = (ListView) host.find(android.R.id.list);
        lineup.getChildAt(row).findViewById(R.id.fichar_btn_rl).performClick();
        host.settle();
    }

    @Test
    public void sellThenFillTheSlotFromTheMarket() {
        assertEquals("12.5 M", host.text(R.id.dinero_caja_value_tv));
        tapRowButton(0);
        assertTrue(host.describe(), host.shows("Sell Tomas Berg for 6.0M?"));
        // Tapping the sell button only asks: no request has gone out before the accept.
        assertEquals(0, host.server.requests("manager_team_player_action").size());

        host.click(R.id.dialog_manager_btn_accept);
        Map<String, String> sale = host.server.requests("manager_team_player_action").get(0);
        assertEquals("sell", sale.get("action"));
        assertEquals("7001", sale.get("id"));
        // 12.5 M plus the 6.0 M named in the question gives 18.5 M, and the sold player's row no
        // longer shows.
        assertEquals("18.5 M", host.text(R.id.dinero_caja_value_tv));
        assertFalse(host.describe(), host.shows("TOMAS BERG"));

        // The now-empty first slot opens the market instead of asking to sell; the market request
        // carries pos 1 for that slot, and the market shows the budget carried over.
        tapRowButton(0);
        host.waitFor(TransferMarketActivity.class);
        assertEquals("1", host.server.requests("manager_players_role").get(0).get("pos"));
        assertTrue(host.describe(), host.shows("HENRIK SOLBERG") && host.shows("18.5 M"));
        ListView market = (ListView) host.find(android.R.id.list);
        market.getChildAt(2).findViewById(R.id.fichar_btn_rl).performClick();
        host.waitFor(ChangePlayersActivity.class);
        Map<String, String> buy = host.server.requests("manager_team_player_action").get(1);
        assertEquals("buy", buy.get("action"));
        assertEquals("7101", buy.get("id"));
        assertEquals("1", buy.get("pos"));
        // 18.5 M minus 13.5 M means the player in market row 2 cost 5.0 M; his buy request took
        // the slot's pos 1.
        assertEquals("13.5 M", host.text(R.id.dinero_caja_value_tv));
        assertTrue(host.describe(), host.shows("HENRIK SOLBERG"));

        host.back();
        host.waitFor(TeamDetailActivity.class);
        // Back on the squad tab the budget shows without the " M" suffix, and the change counter
        // reads 3.
        assertEquals("13.5", host.text(R.id.squad_fragment_tv_team_budget));
        assertEquals("3", host.text(R.id.squad_fragment_tv_current_changes));
        assertTrue(host.describe(), host.shows("Henrik Solberg") && !host.shows("Tomas Berg"));
    }

    @Test
    public void noSaleLeftIsRefused() throws Exception {
        // The served sell response reports available_sales 0, so after this sale the screen must
        // refuse a second one itself.
        host.serve("manager_team_player_action.sell", "{\"error\":null,\"data\":{\"available_sales\":0,"
                + "\"current_changes\":2,\"max_changes\":4,\"budget\":18.5,\"squad_value\":92.4}}");
        tapRowButton(0);
        host.click(R.id.dialog_manager_btn_accept);
        tapRowButton(1);
        assertEquals("You have no sales left.", ShadowToast.getTextOfLatestToast());
        // Only the first sale reached the server; the second tap ended in the toast.
        assertEquals(1, host.server.requests("manager_team_player_action").size());
    }

    @Test
    public void refusedSaleShowsTheServerMessage() throws Exception {
        host.serve("manager_team_player_action.sell", "{\"error\":{\"code\":\"1\",\"message\":\"The market is closed\"},\"data\":null}");
        tapRowButton(0);
        host.click(R.id.dialog_manager_btn_accept);
        assertTrue(host.describe(), host.shows("The market is closed"));
        host.click(R.id.dialog_manager_btn_accept);
        // Once the error dialog is dismissed, the budget and the lineup are as they were before
        // the attempt.
        assertEquals("12.5 M", host.text(R.id.dinero_caja_value_tv));
        assertTrue(host.describe(), host.shows("TOMAS BERG"));
    }

    @Test
    public void turningThePhoneDuringASaleKeepsTheScreen() {
        tapRowButton(0);
        // The tap goes to the view directly and rotate follows at once; the test then checks only
        // that the sell request was recorded and that the same screen type is on top.
        host.find(R.id.dialog_manager_btn_accept).performClick();
        host.rotate();
        assertEquals("sell", host.server.requests("manager_team_player_action").get(0).get("action"));
        assertTrue(host.describe(), host.top() instanceof ChangePlayersActivity);
    }
}
