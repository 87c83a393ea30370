/*
 * Drives league creation from the drawer through every step of its wizard, checking the messages,
 * the fields of the manager_new_team request and the screens that follow. The helpers chain the
 * steps: newLeague fills the league form, pickTactic takes 4-4-2, pickElevenAndGoOn signs eleven
 * players through the market, and nameTeam saves the team name. The same tactic, players and name
 * steps also serve a team joined from an invitation, first refused by the server and then
 * accepted. A separate test covers the form's checks on the league name and password.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A new league from the drawer: competition, name, type and password, difficulty, tactic,
 * eleven players from the market within the budget, the team's name; the share screen with the
 * join link, then the new team. Also the team of a league joined from its invitation (mode 1),
 * refused once by the server, and the rules of the league's name and password.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLeagueActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Competition, then the league's name, type, password and level. */
    private void newLeague(String name, boolean publicLeague, String password) {
        // The first competition is picked by an item click on the grid, then the league form opens
        // on the same activity.
        host.drawer("Create league");
        host.waitFor(CreateLeagueActivity.class);
        GridView competitions = (GridView) host.find(R.id.gridViewCustom);
        competitions.performItemClick(competitions.getChildAt(0), 0, 0);
        host.settle();
        host.type(R.id.name_et, name);
        // A public league is chosen by its icon, which hides the password field, so a password is
        // only typed for a private one.
        if (publicLeague) {
            host.click(R.id.publica_iv);
        } else {
            host.type(R.id.password_et, password);
        }
        host.click(R.id.create_container_rl);
    }

    /** The first tactic, 4-4-2. */
    private void pickTactic() {
        GridView tactics = (GridView) host.find(R.id.change_tactic_select_tactic_gridview);
        tactics.getChildAt(0).findViewById(R.id.item_grid_tactic_btn_change).performClick();
        host.settle();
    }

    private View continueAction() {
        // The continue action is looked up by its tag in the top window, so it is null while the
        // toolbar does not show it.
        return host.top().getWindow().getDecorView().findViewWithTag("action_view_continue");
    }

    /** Taps a slot of a pitch row and signs this player in the market. */
    private void sign(int row, int slot, String name) {
        ((ViewGroup) host.find(row)).getChildAt(slot).performClick();
        host.waitFor(TransferMarketActivity.class);
        ListView market = (ListView) host.find(android.R.id.list);
        for (int i = 0; i < market.getAdapter().getCount(); i++) {
            if (name.equals(((Player) market.getAdapter().getItem(i)).getName())) {
                // A row far down the list has no view until it is scrolled in, so the list scrolls
                // to it first.
                market.setSelection(i);
                host.settle();
                // The child index is the adapter position minus the first visible position; for
                // example, position 14 with 10 first visible is child 4.
                market.getChildAt(i - market.getFirstVisiblePosition()).findViewById(R.id.fichar_btn_rl).performClick();
                host.waitFor(CreateLeagueActivity.class);
                return;
            }
        }
        // A name not in the market fails the test here instead of signing the wrong player.
        throw new AssertionError("No " + name + " in the market");
    }

    /** Eleven players worth 67.5 M, then the toolbar's continue action. */
    private void pickElevenAndGoOn() {
        sign(R.id.lineup_fragment_ll_goalkeeper, 0, "Axel Noor");
        String[] defenders = {"Felix Rand", "Pavel Sten", "Carl Wester", "Ivo Lund"};
        String[] midfielders = {"Juno Lake", "Emil Dahl", "Iker Vale", "Ari Moss"};
        // Defenders and midfielders are signed in turns, slot by slot, across four rounds.
        for (int i = 0; i < 4; i++) {
            sign(R.id.lineup_fragment_ll_defenders, i, defenders[i]);
            sign(R.id.lineup_fragment_ll_midfield, i, midfielders[i]);
        }
        sign(R.id.lineup_fragment_ll_striker, 0, "Ben Ostrow");
        // With ten players signed the continue action is absent; it appears only after the
        // eleventh.
        assertNull(continueAction());
        sign(R.id.lineup_fragment_ll_striker, 1, "Theo Marsh");
        continueAction().performClick();
        host.settle();
    }

    private void nameTeam(String name) {
        host.type(R.id.name_et, name);
        host.click(R.id.save_tv);
    }

    @Test
    public void createALeagueShareItAndOpenTheTeam() {
        newLeague("Weekend League", false, "goal 1");
        pickTactic();
        assertTrue(host.describe(), host.shows("Weekend League") && host.shows("100.00M"));
        pickElevenAndGoOn();
        // "A!" has only two characters and one of them is not a letter or digit, so it breaks the
        // 3-to-20 rule.
        nameTeam("A!");
        assertTrue(host.describe(), host.shows("A team name has 3 to 20 letters or digits."));
        host.click(R.id.dialog_manager_btn_accept);
        nameTeam("Alex Eleven");
        assertTrue(host.describe(), host.shows("Your team will be called Alex Eleven. Continue?"));
        host.click(R.id.dialog_manager_btn_accept);

        host.waitFor(ShareLeagueActivity.class);
        Map<String, String> created = host.server.requests("manager_new_team").get(0);
        assertEquals("Alex Eleven", created.get("name"));
        assertEquals("Weekend League", created.get("league_name"));
        assertEquals("private", created.get("type"));
        assertEquals("goal 1", created.get("password"));
        // The budget goes out as 100.0, the 100.00M shown on the pitch step; the eleven players
        // take 67.5 of it.
        assertEquals("100.0", created.get("budget"));
        assertEquals("442", created.get("tactic"));
        // Eleven ids are sent, one for each player signed.
        assertEquals("7102,7203,7004,7201,7002,7302,7008,7301,7007,7404,7402", created.get("ids"));
        assertTrue(host.shows("Weekend League"));

        host.click(R.id.share_league_btn_share);
        // The share button wraps its send intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent share = host.externalIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.football-app.example/share/manager/joinLeague/wkd305/1/305", share.getStringExtra(Intent.EXTRA_TEXT));

        host.click(R.id.share_league_btn_continue);
        host.waitFor(TeamDetailActivity.class);
        List<Map<String, String>> teams = host.server.requests("manager_team");
        // The last team request loads the new team, 9004, once the share screen is left.
        assertEquals("9004", teams.get(teams.size() - 1).get("team"));
        assertTrue(host.describe(), host.shows("ALEX ELEVEN") && host.shows("Axel Noor") && host.shows("67.5"));
    }

    @Test
    public void aTeamForAnInvitedLeagueOpensOnceCreated() throws Exception {
        // The usual answer is kept so it can be served again after the refusal.
        String answer = host.data("manager_new_team.key_league");
        // A success envelope whose status is "error" still refuses the team, and its message list
        // is shown.
        host.serve("manager_new_team.key_league", "{\"error\":null,\"data\":{\"status\":\"error\",\"message\":[\"This league is full.\"]}}");
        host.drawer("Search leagues");
        ListView leagues = (ListView) host.find(R.id.list);
        leagues.performItemClick(leagues.getChildAt(0), 0, 0);
        host.waitFor(LeagueInvitationActivity.class);
        host.click(R.id.league_invitation_fragment_ll_accept);
        host.waitFor(CreateLeagueActivity.class);
        pickTactic();
        assertTrue(host.describe(), host.shows("Sunday League") && host.shows("100.00M"));
        pickElevenAndGoOn();
        nameTeam("Alex Sunday");
        host.click(R.id.dialog_manager_btn_accept);
        assertTrue(host.describe(), host.shows("This league is full."));
        host.click(R.id.dialog_manager_btn_accept);

        host.serve("manager_new_team.key_league", answer);
        nameTeam("Alex Sunday");
        host.click(R.id.dialog_manager_btn_accept);
        host.waitFor(TeamDetailActivity.class);
        // get(0) reads the first team request, the one the server refused.
        Map<String, String> joined = host.server.requests("manager_new_team").get(0);
        assertEquals("sun302", joined.get("key_league"));
        assertEquals("302", joined.get("league"));
        assertEquals("100.0", joined.get("budget"));
        // A joined league sends no league type, since the invitation says which league the team
        // joins.
        assertNull(joined.get("type"));
        assertTrue(host.describe(), host.shows("ALEX SUNDAY"));
    }

    @Test
    public void leagueNameAndPasswordFollowTheConfigRules() {
        // "ab" is one character short of 3 and the empty password is four short of 4, so both rule
        // messages show at once.
        newLeague("ab", false, "");
        assertTrue(host.describe(), host.shows("A league name has 3 to 20 letters or digits.")
                && host.shows("A password has 4 to 12 characters."));
        host.click(R.id.dialog_manager_btn_accept);
        // The tactic grid is absent, so the failed form did not move on to the next step.
        assertNull(host.find(R.id.change_tactic_select_tactic_gridview));

        // a public league needs no password
        host.type(R.id.name_et, "Open Sundays");
        host.click(R.id.publica_iv);
        assertEquals(View.GONE, host.find(R.id.password_et).getVisibility());
        // The public league is accepted with no password, and the tactic step opens.
        host.click(R.id.create_container_rl);
        assertNotNull(host.find(R.id.change_tactic_select_tactic_gridview));
    }
}
