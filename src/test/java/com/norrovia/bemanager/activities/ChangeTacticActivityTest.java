/*
 * Tests the change-tactic screen of the first team ("Alex United", 4-4-2). Each test can swap the
 * server's team answer before openTactics signs in, so the screen loads that answer. Moving to
 * 4-3-3 with too many midfielders forces sales on a sell screen before the save button appears. A
 * tactic that fits the squad saves at once, and a save the server refuses keeps the user on the
 * screen.
 */
package com.norrovia.bemanager.activities;

import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Change tactic, reached from the squad tab of "Alex United" (4-4-2): the free tactics,
 * then the midfielder left over by 4-3-3 is sold, and the saved team comes back to the squad tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeTacticActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Sign-in is left to openTactics so a test can change a served answer before the team is
        // first fetched.
        host = AppHost.startWithCopy();
    }

    /** From the app's start to the tactics of "Alex United", as the server has the team. */
    private void openTactics() {
        host.signedIn();
        host.openTeam(0);
        host.click(R.id.squad_fragment_btn_change_lineup);
        host.waitFor(ChangeTacticActivity.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Cell is the index of a tactic on screen in the grid; cell 0 is 4-4-2 and cell 1 is 4-3-3,
     * going by the tests' assertions.
     */
    private void chooseTactic(int cell) {
        GridView tactics = (GridView) host.find(R.id.change_tactic_select_tactic_gridview);
        tactics.getChildAt(cell).findViewById(R.id.item_grid_tactic_btn_change).performClick();
        host.settle();
    }

    @Test
    public void sellTheSurplusAndSave() throws Exception {
        // Adds a fifth midfielder, Kai Rune (role 3, value 3.25), to the served team. With five
        // midfielders, 4-3-3 needs two sales.
        JsonObject team = new JsonParser().parse(host.data("manager_team")).getAsJsonObject();
        JsonObject extra = new JsonParser().parse("{\"id\":\"7012\",\"name\":\"Kai Rune\",\"role\":\"3\",\"value\":3.25,\"position\":\"12\"}").getAsJsonObject();
        team.getAsJsonObject("data").getAsJsonArray("players").add(extra);
        host.serve("manager_team", team.toString());
        openTactics();
        assertTrue(host.describe(), host.shows("4-4-2") && host.shows("4-3-3") && !host.shows("3-5-2"));
        chooseTactic(1);
        // Rotating checks that the chosen tactic and the sell prompt survive a configuration
        // change.
        host.rotate();
        assertTrue(host.describe(), host.shows("To play 4-3-3 you must sell 2 Midfielder."));
        assertEquals("12.50", host.text(R.id.change_tactic_sell_player_tv_budget));

        ListView midfielders = (ListView) host.find(R.id.change_tactic_sell_player_listview);
        // All five midfielders are offered for sale.
        assertEquals(5, midfielders.getAdapter().getCount());
        midfielders.getChildAt(2).findViewById(R.id.item_list_player_detail_btn_sign).performClick();
        host.settle();
        // Worked numbers: 12.50 plus 7.50 for the player in row 2 gives 20.00, then plus 9.00 for
        // row 0 gives 29.00.
        assertEquals("20.00", host.text(R.id.change_tactic_sell_player_tv_budget));
        midfielders.getChildAt(0).findViewById(R.id.item_list_player_detail_btn_sign).performClick();
        host.settle();
        assertEquals("29.00", host.text(R.id.change_tactic_sell_player_tv_budget));
        assertTrue(host.describe(), host.shows("This line now fits the tactic.") && !host.shows("Emil Dahl") && !host.shows("Luca Fenn"));
        // The sales stay on the phone until the save; nothing has been sent yet.
        assertEquals(0, host.server.requests("manager_change_tactic").size());

        host.click(R.id.snackBar_btn);
        host.waitFor(TeamDetailActivity.class);
        Map<String, String> save = host.server.requests("manager_change_tactic").get(0);
        assertEquals("9001", save.get("team"));
        assertEquals("433", save.get("tactic"));
        // The two sold players, 7006 and 7008, are missing from the ten ids, and the added 7012 is
        // present.
        assertEquals("7001,7002,7003,7004,7005,7007,7009,7010,7011,7012", save.get("players"));
        assertEquals("4-3-3", host.text(R.id.squad_fragment_tv_current_lineup));
        // The squad tab shows 20.0 rather than the 29.00 summed on the sell screen.
        assertEquals("20.0", host.text(R.id.squad_fragment_tv_team_budget));
        assertTrue(host.describe(), !host.shows("Emil Dahl") && host.shows("Nils Brand"));
    }

    @Test
    public void aTacticWithRoomForEveryoneSavesAtOnce() {
        openTactics();
        // 4-4-2 already fits all eleven players, so choosing it saves without a sell step.
        chooseTactic(0);
        host.waitFor(TeamDetailActivity.class);
        Map<String, String> save = host.server.requests("manager_change_tactic").get(0);
        assertEquals("442", save.get("tactic"));
        assertEquals(11, save.get("players").split(",").length);
    }

    @Test
    public void refusedSaveShowsTheServerMessage() throws Exception {
        // The failed save leaves the top activity on the tactic screen.
        host.serve("manager_change_tactic", "{\"error\":{\"code\":\"1\",\"message\":\"The market is closed\"},\"data\":null}");
        openTactics();
        chooseTactic(0);
        assertTrue(host.describe(), host.shows("The market is closed"));
        assertTrue(host.top() instanceof ChangeTacticActivity);
    }
}
