/*
 * Covers the first team's squad tab and the screens reached from it. team holds the raw fixture
 * text. Tests edit it with String.replace and serve it before opening the team, so each search
 * string must match the fixture exactly, or the edit does nothing and raises no error. The checks
 * cover header figures, lineup counts per line, powers, reset, the round picker, the splash after
 * a finished round, the podium at season end, the closed market, a server error, and a tab tapped
 * while the team is still empty.
 */
package com.norrovia.bemanager.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A team's squad tab, reached from the team list: header figures, the lineup on the pitch,
 * the market countdown, team powers, reset changes, the round picker, the round-points splash and
 * the league podium.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamDetailActivityTest {

    private AppHost host;
    private String team;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        team = host.data("manager_team");
        host.signedIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user taps "Alex United" in the team list. */
    private int players(int row) {
        // Counts the child views of the container with this id; the tests use it for the player
        // views on one line of the pitch.
        return ((ViewGroup) host.find(row)).getChildCount();
    }

    @Test
    public void squadTabShowsTheTeam() {
        host.openTeam(0);
        host.waitFor(TeamDetailActivity.class);
        assertEquals("9001", host.server.requests("manager_team").get(0).get("team"));
        assertEquals("2º", host.text(R.id.squad_fragment_tv_position_league));
        assertEquals("187.0", host.text(R.id.squad_fragment_tv_points_total));
        assertEquals("12.5", host.text(R.id.squad_fragment_tv_team_budget));
        assertEquals("98.4", host.text(R.id.squad_fragment_tv_team_value));
        assertEquals("4-4-2", host.text(R.id.squad_fragment_tv_current_lineup));
        // Time remaining shows days, then two-digit hours and minutes, as in "3 d 04 h 07 min".
        assertTrue(host.text(R.id.squad_fragment_tv_time_remaining).matches("\\d+ d \\d\\d h \\d\\d min"));
        assertTrue(host.describe(), host.shows("Tomas Berg") && host.shows("Oskar Vik"));
        assertEquals(1, players(R.id.lineup_fragment_ll_goalkeeper));
        assertEquals(4, players(R.id.lineup_fragment_ll_defenders));
        assertEquals(4, players(R.id.lineup_fragment_ll_midfield));
        // 1 + 4 + 4 + 2 gives the eleven players of a 4-4-2.
        assertEquals(2, players(R.id.lineup_fragment_ll_striker));

        ViewGroup powers = (ViewGroup) host.find(R.id.powers_layout_ly_ups_content);
        assertEquals(2, powers.getChildCount());
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN touch, not a full click, is enough to open the first power's
        // description.
        powers.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, host.find(R.id.powers_layout_ly_description).getVisibility());
        assertEquals("Captain's armband", host.text(R.id.powers_layout_tv_title));
        assertEquals("2 of 3 rounds left", host.text(R.id.powers_layout_tv_duration));
    }

    @Test
    public void resetChangesAsksThenReloads() {
        host.openTeam(0);
        host.click(R.id.squad_fragment_btn_reset_changes);
        assertTrue(host.describe(), host.shows("Undo all the changes made to your team?"));
        // The reset only asks at first; nothing is sent until the accept.
        assertEquals(0, host.server.requests("manager_team_reset").size());

        host.click(R.id.dialog_manager_btn_accept);
        Map<String, String> reset = host.server.requests("manager_team_reset").get(0);
        assertEquals("9001", reset.get("team"));
        // The reset request carries the team id and the session hash exactly as recorded.
        assertEquals("501%7Csession-token-alex", reset.get("hash"));
        assertEquals("10.0", host.text(R.id.squad_fragment_tv_team_budget));
        assertEquals("0", host.text(R.id.squad_fragment_tv_current_changes));
        // After the reset the budget reads 10.0, the changes read 0, and the reset button is
        // hidden.
        assertEquals(View.GONE, host.find(R.id.squad_fragment_btn_reset_changes).getVisibility());
    }

    @Test
    public void roundPickerOpensTheTeamInAPastRound() {
        host.openTeam(0);
        host.top().getWindow().getDecorView().findViewWithTag("round").performClick();
        host.settle();
        assertTrue(host.describe(), host.shows("Round 5") && host.shows("Round 1"));

        ListView rounds = (ListView) host.dialog().findViewById(android.R.id.list);
        // The picker lists rounds from 5 down, so row 1 is round 4, and that round is what the
        // user-team request sends.
        rounds.performItemClick(rounds.getChildAt(1), 1, 1);
        host.waitFor(TeamDetailRoundActivity.class);
        Map<String, String> request = host.server.requests("manager_team_user").get(0);
        assertEquals("9001", request.get("team"));
        assertEquals("4", request.get("round"));
        assertEquals("149.0", host.text(R.id.team_field_user_tv_total_points_value));
        assertEquals("R4", host.text(R.id.team_field_user_tv_round));
        assertTrue(host.describe(), host.shows("Top of the league after round 4!") && host.shows("Tomas Berg"));
    }

    @Test
    public void roundPointsSplashAfterTheRoundEnds() throws Exception {
        host.openTeam(0);
        assertTrue(host.describe(), host.top() instanceof TeamDetailActivity);
        host.back();
        // Moving last_round from 4 to 5 and round from 5 to 6 makes round 5 a finished round on
        // the next open.
        host.serve("manager_team", team.replace("\"last_round\": \"4\"", "\"last_round\": \"5\"")
                .replace("\"round\": \"5\"", "\"round\": \"6\""));

        host.openTeam(0);
        host.waitFor(RoundPointSplashActivity.class);
        List<Map<String, String>> requests = host.server.requests("manager_team");
        // The latest team request asks for the finished round 5, and the splash shows that round's
        // winners and one player's points.
        assertEquals("5", requests.get(requests.size() - 1).get("round"));
        assertTrue(host.describe(), host.shows("Round 5 winners") && host.shows("Jordan Eleven"));
        assertTrue(host.describe(), host.shows("TOMAS BERG") && host.shows("41.0 pts") && host.shows("A good round."));

        host.click(R.id.buton_iv_ok);
        host.waitFor(TeamDetailActivity.class);
    }

    @Test
    public void podiumWhenTheSeasonEnds() throws Exception {
        host.serve("manager_team", team.replace("\"competition_ended\": false", "\"competition_ended\": true"));
        host.openTeam(0);
        assertTrue(host.describe(), host.shows("Congratulations!") && host.shows("Friends League has ended. These are the winners."));
        assertTrue(host.describe(), host.shows("Jordan Eleven") && host.shows("240 pts"));
        assertEquals("Finished", host.text(R.id.squad_fragment_tv_round_playing));

        host.click(R.id.dp_ly_button);
        // The podium button closes the dialog, and opening the team again later does not show it.
        assertNull(host.dialog());
        host.back();
        host.openTeam(0);
        assertFalse(host.describe(), host.shows("Congratulations!"));
    }

    @Test
    public void closedMarketShowsTheRoundInPlay() throws Exception {
        // competition_status "0" and a team message make the tab show the round in play, with the
        // clock, the changes button and the reset button hidden.
        host.serve("manager_team", team.replace("\"competition_status\": \"1\"", "\"competition_status\": \"0\"")
                .replace("\"team_msg\": \"\"", "\"team_msg\": \"Good luck this round\""));
        host.openTeam(0);
        assertEquals("Round in play", host.text(R.id.squad_fragment_tv_round_playing));
        assertEquals("Good luck this round", host.text(R.id.squad_fragment_tv_team_msg));
        assertEquals(View.GONE, host.find(R.id.squad_fragment_rl_clock).getVisibility());
        assertEquals(View.GONE, host.find(R.id.squad_fragment_btn_changes).getVisibility());
        assertEquals(View.GONE, host.find(R.id.squad_fragment_btn_reset_changes).getVisibility());
        host.back();
    }

    @Test
    public void listButtonShowsTheLineupAsAList() {
        host.openTeam(0);
        host.click(R.id.squad_fragment_btn_list_lineup);
        assertTrue(host.describe(), host.shows("GK  Tomas Berg") && host.shows("Norrovia City · 6.0M"));
        host.back();
        assertFalse(host.describe(), host.shows("GK  Tomas Berg"));
        assertTrue(host.top() instanceof TeamDetailActivity);
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        host.serve("manager_team", "{\"error\":{\"code\":\"1\",\"message\":\"This team no longer exists\"},\"data\":null}");
        host.openTeam(0);
        assertTrue(host.describe(), host.shows("This team no longer exists"));
        host.click(R.id.dialog_manager_btn_accept);
        assertNull(host.dialog());
        assertTrue(host.top() instanceof TeamDetailActivity);
    }

    @Test
    public void aTabTappedWhileTheTeamLoadsOpensWhenItArrives() throws Exception {
        // The first load returns empty data; the full team is served for any later load.
        host.serve("manager_team", "{\"error\":null,\"data\":{}}");
        host.openTeam(0);
        host.waitFor(TeamDetailActivity.class);
        host.serve("manager_team", team);
        host.find(R.id.imageEmpty).performClick();
        host.find(R.id.button_2).performClick();
        host.settle();
        // The ranking request carries the league id 301 from the full team, and the ranking lists
        // the league's teams.
        assertEquals("301", host.server.requests("manager_ranking").get(0).get("league"));
        assertTrue(host.describe(), host.shows("Jordan Eleven"));
    }
}
