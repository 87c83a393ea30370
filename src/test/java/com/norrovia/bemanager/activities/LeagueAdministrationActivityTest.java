/*
 * Exercises each tab of the league administration screen, opened from the first team's toolbar
 * action tagged "Settings". The helpers share the one AppHost: page picks a tab by its title, last
 * returns the newest recorded request of a name, and teamRow reads a view inside a visible row of
 * the team list. Tests type into fields and tap buttons, then check the recorded request
 * parameters, the dialogs and toasts shown, and the intent handed to other apps. The leave test
 * returns to the main screen and opens the administration screen again to check that leaving took
 * effect.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The league administration of a team, from its settings action: invite users, rename the
 * team, change the league password, edit the teams, notifications, leave the league and rejoin it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueAdministrationActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
        openAdministration();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the team list: "Alex United", then the league settings action of its toolbar. */
    private void openAdministration() {
        host.openTeam(0);
        // The toolbar action is found by view tag across the whole window, not by id, so the tag
        // text must match exactly.
        host.top().getWindow().getDecorView().findViewWithTag("Settings").performClick();
        host.waitFor(LeagueAdministrationActivity.class);
    }

    /** Taps the tab with this title. */
    private void page(String title) {
        // The tab strip's first child holds one TextView per tab, in order; each is matched on its
        // full text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.find(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                // host.later(1000) gives the page switch time before the caller reads the new tab;
                // the helper stops at the first match.
                host.later(1000);
                return;
            }
        }
        // A title with no tab fails the test with the current screen's description, rather than
        // carrying on from the wrong tab.
        throw new AssertionError("No tab " + title + " on " + host.describe());
    }

    private Map<String, String> last(String req) {
        List<Map<String, String>> requests = host.server.requests(req);
        // With no request of that name, get(-1) throws IndexOutOfBoundsException, so callers
        // depend on the request having been made.
        return requests.get(requests.size() - 1);
    }

    private TextView teamRow(int position, int id) {
        ListView list = (ListView) host.find(R.id.administration_modify_teams_listview);
        // getChildAt returns null for a row that isn't laid out, and the findViewById call then
        // fails.
        return (TextView) list.getChildAt(position).findViewById(id);
    }

    @Test
    public void invitesUsersWithTheLeagueLink() {
        assertTrue(host.describe(), host.shows("LEAGUE ADMINISTRATION") && host.shows("Invite users") && host.shows("Leave league"));
        host.type(R.id.administration_invite_users_fragment_et_text, "Join us!");
        host.click(R.id.administration_invite_users_fragment_tv_invite);
        // The share intent is the latest one handed outside the app.
        Intent share = host.externalIntents().get(host.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the typed message, a space, two line breaks and the league's join link; the
        // subject is built from the signed-in user's name.
        assertEquals("Join us! \n\nhttp://www.football-app.example/share/manager/joinLeague/friends301/1/301",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("alex_manager invites you to a league", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void renamesTheTeam() {
        page("Change team name");
        host.type(R.id.administration_team_name_et_text, "Alex_FC");
        host.click(R.id.administration_team_name_btn_save);
        // The edit request names the team, its competition and its league ids along with the new
        // name.
        Map<String, String> edit = last("manager_team_edit");
        assertEquals("9001", edit.get("team"));
        assertEquals("1", edit.get("competition"));
        assertEquals("301", edit.get("league"));
        assertEquals("Alex_FC", edit.get("name"));
        assertTrue(host.describe(), host.shows("Your team has a new name."));

        host.click(R.id.dialog_manager_btn_accept);
        host.back();
        host.waitFor(TeamDetailActivity.class);
        // The team screen reached by back shows the new name in upper case within brackets.
        assertTrue(host.describe(), host.describe().contains("[ALEX_FC]"));
    }

    @Test
    public void aTeamNameOutsideTheRuleIsNotSent() {
        page("Change team name");
        // "A!" breaks the rule twice: it has two characters and a '!'. The rule is shown and no
        // edit request goes out.
        host.type(R.id.administration_team_name_et_text, "A!");
        host.click(R.id.administration_team_name_btn_save);
        assertTrue(host.describe(), host.shows("Use 3 to 16 letters, digits or _."));
        assertEquals(0, host.server.requests("manager_team_edit").size());
    }

    @Test
    public void changesTheLeaguePassword() {
        page("Change password");
        host.type(R.id.administration_change_password_fragment_et_password, "derby2025");
        host.type(R.id.administration_change_password_fragment_et_repeat_password, "derby2026");
        host.click(R.id.administration_change_password_fragment_tv_change);
        // A mismatch is caught on the device. After the dialog is accepted, only the repeat field
        // is retyped, and the first field keeps its text.
        assertTrue(host.describe(), host.shows("The passwords don't match."));
        host.click(R.id.dialog_manager_btn_accept);

        host.type(R.id.administration_change_password_fragment_et_repeat_password, "derby2025");
        host.click(R.id.administration_change_password_fragment_tv_change);
        Map<String, String> change = last("manager_leagues_management");
        assertEquals("change_password", change.get("action"));
        assertEquals("301", change.get("league"));
        assertEquals("derby2025", change.get("password"));
        assertTrue(host.describe(), host.shows("Password changed"));
    }

    @Test
    public void aPasswordOutsideTheRuleIsNotSent() {
        page("Change password");
        host.type(R.id.administration_change_password_fragment_et_password, "abc");
        host.type(R.id.administration_change_password_fragment_et_repeat_password, "abc");
        host.click(R.id.administration_change_password_fragment_tv_change);
        // "abc" has three characters, one below the minimum of four.
        assertTrue(host.describe(), host.shows("A password has 4 to 12 characters."));
        // Any management request recorded must be a teams load, so no change_password was sent;
        // with none at all the loop also passes.
        for (Map<String, String> request : host.server.requests("manager_leagues_management")) {
            assertEquals("teams", request.get("action"));
        }
    }

    @Test
    public void editsTheTeams() {
        page("Edit teams");
        // Opening the tab loads the league's teams with action "teams".
        assertEquals("teams", last("manager_leagues_management").get("action"));
        assertTrue(host.describe(), host.shows("Jordan Eleven") && host.shows("Sam Athletic") && host.shows("Alex United"));

        host.type(R.id.administration_modify_teams_et_team_name, "Sam");
        host.click(R.id.administration_modify_teams_iv_search);
        // The search is itself a management request carrying the typed text as q, and the list is
        // cut down to the one match.
        assertEquals("Sam", last("manager_leagues_management").get("q"));
        assertEquals(1, ((ListView) host.find(R.id.administration_modify_teams_listview)).getCount());

        teamRow(0, R.id.item_list_team_search_tv_select).performClick();
        host.settle();
        assertTrue(host.describe(), host.shows("Kick Sam Athletic out of the league?"));
        host.click(R.id.dialog_manager_btn_accept);
        // Kicking sends kick_team for team 9102; once its result is dismissed the row's button
        // reads "Undo".
        assertEquals("kick_team", last("manager_leagues_management").get("action"));
        assertEquals("9102", last("manager_leagues_management").get("team"));
        assertTrue(host.describe(), host.shows("The team's place in the league has been changed."));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("Undo", teamRow(0, R.id.item_list_team_search_tv_select).getText().toString());

        ListView list = (ListView) host.find(R.id.administration_modify_teams_listview);
        // Tapping the row itself, not its button, asks the readmit question as well; cancelling it
        // sends nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(host.describe(), host.shows("Let Sam Athletic back into the league?"));
        host.click(R.id.dialog_manager_btn_cancel);

        teamRow(0, R.id.item_list_team_search_tv_select).performClick();
        host.settle();
        assertTrue(host.describe(), host.shows("Let Sam Athletic back into the league?"));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("kick_team", last("manager_leagues_management").get("action"));
        // There are four management requests: the tab load, the search, the kick and the readmit,
        // with none from the cancelled dialog. Kick and readmit both use action kick_team.
        assertEquals(4, host.server.requests("manager_leagues_management").size());
        host.click(R.id.dialog_manager_btn_accept);
        // After the readmit, the button goes back to "Kick out".
        assertEquals("Kick out", teamRow(0, R.id.item_list_team_search_tv_select).getText().toString());
    }

    @Test
    public void switchesTheNotifications() {
        page("Notifications");
        host.click(R.id.administration_league_notifications_fragment_switch);
        // Each tap on the switch flips it and toasts the new state.
        assertEquals("Notifications enabled", ShadowToast.getTextOfLatestToast());
        host.click(R.id.administration_league_notifications_fragment_switch);
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesTheLeagueAndRejoinsIt() {
        page("Leave league");
        host.click(R.id.administration_delete_league_fragment_tv_delete);
        assertTrue(host.describe(), host.shows("Are you sure you want to leave this league?"));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("delete", last("manager_unsubscribe_user").get("action"));
        assertEquals("301", last("manager_unsubscribe_user").get("league"));
        assertTrue(host.describe(), host.shows("Your team has left the league."));
        host.click(R.id.dialog_manager_btn_accept);
        // Accepting the left-league dialog returns to the main screen, from which
        // openAdministration starts again.
        host.waitFor(BsManagerMainActivity.class);

        openAdministration();
        page("Leave league");
        // The same button now offers to rejoin, and its request sends action "undo" in place of
        // "delete".
        assertEquals("Rejoin league", ((TextView) host.find(R.id.administration_delete_league_fragment_tv_delete)).getText().toString());
        host.click(R.id.administration_delete_league_fragment_tv_delete);
        assertTrue(host.describe(), host.shows("Do you want to rejoin this league?"));
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("undo", last("manager_unsubscribe_user").get("action"));
        assertTrue(host.describe(), host.shows("Your team is back in the league."));
        host.click(R.id.dialog_manager_btn_accept);
        // After rejoining, the administration screen stays on top.
        assertTrue(host.top() instanceof LeagueAdministrationActivity);
    }

    @Test
    public void turningThePhoneWhileThePasswordChangesKeepsTheScreen() {
        page("Change password");
        host.type(R.id.administration_change_password_fragment_et_password, "derby2025");
        host.type(R.id.administration_change_password_fragment_et_repeat_password, "derby2025");
        host.find(R.id.administration_change_password_fragment_tv_change).performClick();
        host.rotate();
        // anyMatch looks past other requests of the same name, such as teams loads.
        assertTrue(host.server.requests("manager_leagues_management").stream().anyMatch(request -> "change_password".equals(request.get("action"))));
        assertTrue(host.describe(), host.top() instanceof LeagueAdministrationActivity);
    }
}
