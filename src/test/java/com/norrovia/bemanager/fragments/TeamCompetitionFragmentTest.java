/*
 * Covers the competition tab of team 0, opened through button_3 in setUp, with its cards for
 * matches, standings, ideal lineup and injured players. Each test taps a card, then checks the
 * parameters of the latest request of the matching name and the text the new screen shows. The
 * matches screen leads on to a player's points dialog, the player detail intent, the predicted
 * lineups screen and a round picker that refreshes both match points and standings. Error replies
 * served for the standings and for the predicted lineups each show their own empty message.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.CompetitionOptionActivity;
import com.norrovia.bemanager.activities.FutureLineupActivity;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.activities.PlayersPointsActivity;
import com.norrovia.bemanager.models.PlayerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team's competition tab: the matches of a round with each player's points (round
 * picker, a player's points, the predicted lineups of an upcoming match), the standings with their
 * legend, the ideal lineup and the injured players.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCompetitionFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
        host.openTeam(0);
        host.click(R.id.button_3);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Map<String, String> last(String req) {
        List<Map<String, String>> requests = host.server.requests(req);
        return requests.get(requests.size() - 1);
    }

    /** The first view of this id that shows in a row of the matches list. */
    private View inRow(int id) {
        // Rows are searched in on-screen order, and the first one whose view is visible is
        // returned; when none is visible, the test fails with the screen described.
        ListView list = (ListView) host.find(R.id.listado_partidos);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("No row shows " + id + " on " + host.describe());
    }

    /** Taps the home player of a row of the matches list. */
    private void tapLocalPlayer(int row) {
        ListView list = (ListView) host.find(R.id.listado_partidos);
        list.getChildAt(row).findViewById(R.id.item_list_players_point_by_round_ly_local_player_content).performClick();
        host.settle();
    }

    /**
     * The picker lists rounds down from the one shown, round 5, so position 0 is that round,
     * position 1 is round 4, and so on.
     */
    private void pickRound(int position) {
        host.top().getWindow().getDecorView().findViewWithTag("CompetitionPagerFragment").performClick();
        host.settle();
        ListView rounds = (ListView) host.dialog().findViewById(android.R.id.list);
        rounds.performItemClick(rounds.getChildAt(position), position, position);
        host.settle();
    }

    @Test
    public void matchesOfARoundWithPlayersPointsAndPredictedLineups() {
        host.click(R.id.ttcf_cv_matches);
        host.waitFor(CompetitionOptionActivity.class);
        // Matches open for round 5 of competition 1.
        assertEquals("5", last("manager_round_points").get("round"));
        assertEquals("1", last("manager_round_points").get("competition"));
        assertTrue(host.describe(), host.shows("Norrovia City") && host.shows("2 - 1") && host.shows("Iker Vale"));

        // Row 0's home player has no events this round; row 3's home player has two goals worth
        // +8.0.
        tapLocalPlayer(0);
        assertTrue(host.describe(), host.shows("Tomas Berg") && host.shows("Round 5") && host.shows("No events this round."));
        host.click(R.id.close_iv);
        tapLocalPlayer(3);
        assertTrue(host.describe(), host.shows("Iker Vale") && host.shows("Goal x2") && host.shows("+8.0"));
        // Tapping the dialog starts the player detail for a result, with player 7301 and league id
        // 1 in its extras.
        host.dialog().findViewById(R.id.players_points_dialog).performClick();
        // Player detail is the next screen; it is taken here, not opened.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        assertEquals(PlayerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7301", ((PlayerInfo) detail.getParcelableExtra("com.rdf.norrovia.bemanager.extras.player")).getId());
        assertEquals("1", detail.getStringExtra("com.norrovia.bemanager.extras.league_id"));
        host.settle();

        // The first row that shows the predicted lineup control opens the lineups of match 5002,
        // read after host.later(500).
        inRow(R.id.item_list_players_point_by_round_rl_future_lineup).performClick();
        host.waitFor(FutureLineupActivity.class);
        host.later(500);
        assertEquals("5002", last("manager_lineups_possible").get("match"));
        // The home side shows first, with its value, points and Axel Noor; the visitor button
        // swaps in the other side, so Jens Krog shows and Axel Noor does not.
        assertTrue(host.describe(), host.shows("Vesta United") && host.shows("94.9 M") && host.shows("34 pts") && host.shows("Axel Noor"));
        host.click(R.id.flf_rl_visitor_button);
        host.later(500);
        assertTrue(host.describe(), host.shows("Jens Krog") && !host.shows("Axel Noor"));
        host.back();

        // Position 1 is round 4, and picking it asks again for both match points and standings at
        // round 4 and shows that round's matches.
        pickRound(1);
        assertEquals("4", last("manager_round_points").get("round"));
        assertEquals("4", last("manager_competition_tables").get("round"));
        assertTrue(host.describe(), host.shows("Kelmar Rovers") && host.shows("1 - 3") && host.shows("Eero Paasi"));
    }

    @Test
    public void standingsWithTheirLegendIdealLineupAndInjuredPlayers() {
        // Standings load for round 5 and show the table with its position column, the legend
        // entries and the tie-break note.
        host.click(R.id.ttcf_cv_clasification);
        assertEquals("5", last("manager_competition_tables").get("round"));
        assertTrue(host.describe(), host.shows("Norrovia City") && host.shows("Kelmar Rovers"));
        assertEquals("1", ((TextView) host.find(R.id.clasificacionPos)).getText().toString());
        assertEquals(View.VISIBLE, host.find(R.id.clasificacionLegend).getVisibility());
        assertTrue(host.describe(), host.shows("CHAMPIONS CUP") && host.shows("RELEGATION")
                && host.shows("Teams level on points are split by goal difference."));
        host.back();

        // The ideal lineup is asked for by competition 1 and lays out 4 defenders in their row.
        host.click(R.id.ttcf_cv_ideal_lineup);
        host.later(500);
        assertEquals("1", last("manager_best_lineup").get("competition"));
        assertTrue(host.describe(), host.shows("108.0 M") && host.shows("70.0 pts") && host.shows("6.4 pts"));
        assertEquals(4, ((ViewGroup) host.find(R.id.lineup_fragment_ll_defenders)).getChildCount());
        assertTrue(host.describe(), host.shows("Dario Quist") && host.shows("Henrik Solberg"));
        host.back();

        // Injured players come from the players role request with filter missed, and the pager's
        // player_point_pager_fragment_pfv view is gone on that screen.
        host.click(R.id.ttcf_cv_injuried);
        host.waitFor(PlayersPointsActivity.class);
        assertEquals("missed", last("manager_players_role").get("filter"));
        assertEquals(View.GONE, host.find(R.id.player_point_pager_fragment_pfv).getVisibility());
        assertTrue(host.describe(), host.shows("INJURED PLAYERS") && host.shows("Axel Noor") && host.shows("Juno Lake"));
    }

    @Test
    public void pickingTheRoundShownIsRefused() {
        host.click(R.id.ttcf_cv_matches);
        // The count taken before the pick proves that picking the round already shown, position 0,
        // sends no request and only shows a toast.
        int requests = host.server.requests("manager_round_points").size();
        pickRound(0);
        assertEquals("This round is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, host.server.requests("manager_round_points").size());
    }

    @Test
    public void standingsThatFailToLoadSaySo() throws Exception {
        // With the standings request failing, the screen shows the no-standings text and no legend
        // entries.
        host.serve("manager_competition_tables", "{\"error\":{\"code\":\"1\",\"message\":\"Not ready\"},\"data\":null}");
        host.click(R.id.ttcf_cv_clasification);
        assertTrue(host.describe(), host.shows("No standings yet."));
        assertFalse(host.describe(), host.shows("RELEGATION"));
    }

    @Test
    public void predictedLineupsThatFailToLoadSaySo() throws Exception {
        // With the lineups request failing, the screen says none are available and shows no lineup
        // chance label.
        host.serve("manager_lineups_possible", "{\"error\":{\"code\":\"1\",\"message\":\"Not ready\"},\"data\":null}");
        host.click(R.id.ttcf_cv_matches);
        inRow(R.id.item_list_players_point_by_round_rl_future_lineup).performClick();
        host.waitFor(FutureLineupActivity.class);
        assertTrue(host.describe(), host.shows("No lineups available.") && !host.shows("Lineup chance"));
    }
}
