/*
 * Robolectric tests for the league search screen reached from the drawer: paging, the name,
 * competition, budget and "new" filters, joining a public league, and joining a private one by
 * password. The helpers read the adapter's LeagueData names and the last search request recorded
 * by the host's server. Each filter step therefore asserts both the parameter just sent and the
 * rows that came back. Responses served under keys such as "manager_check_league.league.303" stand
 * in for the default reply to one specific request.
 */
package com.norrovia.bemanager.fragments;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.CreateLeagueActivity;
import com.norrovia.bemanager.activities.LeagueInvitationActivity;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.HashUtils;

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
 * From the drawer: search leagues by name, competition, budget and "new" with a next page,
 * join a public league or a private one with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLeaguesFragmentTest {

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

    private ListView leagues() {
        return (ListView) host.find(R.id.list);
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // Each adapter item is cast to LeagueData, so any other item type in the list would fail
        // here.
        for (int i = 0; i < leagues().getAdapter().getCount(); i++) {
            names.add(((LeagueData) leagues().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private Map<String, String> lastSearch() {
        List<Map<String, String>> searches = host.server.requests("manager_search_league_filters");
        // Only the most recent search is returned, so an assertion sees the filter applied last;
        // with no recorded search, get(-1) throws.
        return searches.get(searches.size() - 1);
    }

    private void select(int spinner, int position) {
        ((Spinner) host.find(spinner)).setSelection(position);
        // Settling after the selection lets the search it triggers be recorded and its rows reach
        // the adapter.
        host.settle();
    }

    /** Taps the league row at this position. */
    private void open(int position) {
        // The row view and the position passed are the same index, so the click reports the row
        // that was tapped.
        leagues().performItemClick(leagues().getChildAt(position), position, 0);
        host.settle();
    }

    @Test
    public void searchByNameCompetitionBudgetAndNewWithANextPage() {
        host.drawer("Search leagues");
        // The first page holds 20 leagues.
        assertEquals(20, leagues().getAdapter().getCount());
        assertTrue(host.describe(), host.shows("Sunday League") && host.shows("Jordan Sundays (jordan)"));

        // Selecting the last row, index 19, loads the next page. The request's init is "20", the
        // number of rows already held, and the list grows to 22, so this page adds 2.
        leagues().setSelection(19);
        host.settle();
        assertEquals("20", lastSearch().get("init"));
        assertEquals(22, leagues().getAdapter().getCount());

        EditText name = (EditText) host.find(R.id.league_search_list_fragment_et_league_name);
        name.setText("Night");
        // Pressing Enter in the name field submits the search.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle();
        assertEquals("Night", lastSearch().get("name"));
        assertEquals(Arrays.asList("Night Owls"), listed());

        select(R.id.header_search_spinner_competition, 2);
        assertEquals("2", lastSearch().get("id"));
        assertEquals(Arrays.asList("Cup Friends"), listed());
        // The competition is set back to position 0 before the budget is tried, so each filter is
        // checked on its own.
        select(R.id.header_search_spinner_competition, 0);

        select(R.id.header_search_spinner_budget, 1);
        // Budget position 1 is sent as the value "50".
        assertEquals("50", lastSearch().get("budget"));
        assertEquals(Arrays.asList("Night Owls", "Tight Purse League"), listed());
        select(R.id.header_search_spinner_budget, 0);

        host.click(R.id.header_search_toggle_new_leagues);
        // Turning on the new-leagues toggle sends type "new".
        assertEquals("new", lastSearch().get("type"));
        assertEquals(Arrays.asList("Fresh Start League"), listed());
    }

    @Test
    public void joinAPublicLeague() {
        host.drawer("Search leagues");
        open(0);
        host.waitFor(LeagueInvitationActivity.class);
        Map<String, String> check = host.server.requests("manager_check_league").get(0);
        // The first row is league 302, and its key "sun302" is sent along with the check.
        assertEquals("302", check.get("league"));
        assertEquals("sun302", check.get("key_league"));
        assertTrue(host.describe(), host.shows("Sunday League") && host.shows("100 M") && host.shows("Jordan Sundays (jordan)"));

        host.click(R.id.league_invitation_fragment_ll_accept);
        host.waitFor(CreateLeagueActivity.class);
        // Accepting the invitation moves to league creation, which shows the "4-4-2" formation.
        assertTrue(host.describe(), host.shows("4-4-2"));
    }

    @Test
    public void joinAPrivateLeagueWithItsPassword() {
        host.drawer("Search leagues");
        open(1);
        // The second row is a private league, so tapping it opens a password dialog instead of the
        // invitation.
        assertTrue(host.describe(), host.shows("This league is private. Enter its password to join."));
        ((EditText) host.find(R.id.dialog_manager_et_text)).setText("owls");
        host.click(R.id.dialog_manager_btn_accept);

        host.waitFor(LeagueInvitationActivity.class);
        Map<String, String> check = host.server.requests("manager_check_league").get(0);
        assertEquals("303", check.get("league"));
        // The password is sent as the HMAC-MD5 hex that HashUtils computes from the typed text and
        // this key, not as the typed text.
        assertEquals(HashUtils.hmacMd5Hex("owls", "HASH_KEY_PLACEHOLDER"), check.get("password"));
        assertTrue(host.describe(), host.shows("Night Owls") && host.shows("50 M") && host.shows("Sam Owls (sam)"));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        // This error reply is served only for the check of league 303.
        host.serve("manager_check_league.league.303", "{\"error\":{\"code\":\"21\",\"message\":\"Wrong password.\",\"status\":\"error\"},\"data\":null}");
        host.drawer("Search leagues");
        open(1);
        ((EditText) host.find(R.id.dialog_manager_et_text)).setText("owl");
        host.click(R.id.dialog_manager_btn_accept);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        // After the server's error, no invitation opens and the main activity stays on top.
        assertTrue(host.top() instanceof BsManagerMainActivity);
    }

    @Test
    public void turningThePhoneDuringASearchKeepsTheApp() throws Exception {
        // An empty result is served only for a search by the name "Nobody".
        host.serve("manager_search_league_filters.name.Nobody", "{\"error\":null,\"data\":[]}");
        host.drawer("Search leagues");
        EditText name = (EditText) host.find(R.id.league_search_list_fragment_et_league_name);
        name.setText("Nobody");
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.rotate();
        // The test only requires that some recorded search carried the name "Nobody", whether it
        // was sent before or after the rotation.
        assertTrue(host.server.requests("manager_search_league_filters").stream().anyMatch(search -> "Nobody".equals(search.get("name"))));
        assertTrue(host.describe(), host.top() instanceof BsManagerMainActivity);
    }
}
