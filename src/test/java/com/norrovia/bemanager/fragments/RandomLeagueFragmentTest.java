/*
 * Robolectric tests that open "Random league" from the drawer, tap a competition in the grid and
 * check both the request recorded by the host's server and the screen that follows. Each test gets
 * its own host, started and signed in before it runs and stopped afterwards. The three cases cover
 * a league that is found and opened as an invitation, an empty result that shows a toast, and a
 * rotation right after the tap.
 */
package com.norrovia.bemanager.fragments;

import android.widget.GridView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LeagueInvitationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the drawer: a random league of a competition opens as an invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomLeagueFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
    }

    @After
    public void tearDown() {
        // Stopping the host after every test keeps one test's served responses and recorded
        // requests out of the next.
        host.stop();
    }

    @Test
    public void joinARandomLeague() {
        host.drawer("Random league");
        assertTrue(host.describe(), host.shows("Premier Norrovia") && host.shows("Norrovia Cup"));
        GridView competitions = (GridView) host.find(R.id.gridViewCustom);
        competitions.performItemClick(competitions.getChildAt(0), 0, 0);
        host.waitFor(LeagueInvitationActivity.class);
        // The first tile, tapped at position 0, must send competition id "1" in the random-league
        // search.
        assertEquals("1", host.server.requests("manager_search_random_league").get(0).get("id"));
        assertTrue(host.describe(), host.shows("Sunday League"));
    }

    @Test
    public void aCompetitionWithNoRandomLeagueSaysSo() throws Exception {
        // The empty data array is served before the drawer opens, so the tap below already gets
        // it.
        host.serve("manager_search_random_league", "{\"error\":null,\"data\":[]}");
        host.drawer("Random league");
        GridView competitions = (GridView) host.find(R.id.gridViewCustom);
        competitions.performItemClick(competitions.getChildAt(1), 1, 0);
        host.settle();
        assertEquals("No leagues found.", ShadowToast.getTextOfLatestToast());
        // With no league found, no invitation screen opens and the main activity stays on top.
        assertTrue(host.top() instanceof BsManagerMainActivity);
    }

    @Test
    public void turningThePhoneWhileALeagueIsSoughtKeepsTheApp() {
        host.drawer("Random league");
        GridView competitions = (GridView) host.find(R.id.gridViewCustom);
        competitions.performItemClick(competitions.getChildAt(0), 0, 0);
        // The rotation comes straight after the tap, before the response is settled.
        host.rotate();
        // Exactly one request shows that the search is not sent again when the screen is rebuilt.
        assertEquals(1, host.server.requests("manager_search_random_league").size());
        assertTrue(host.describe(), host.top() instanceof BsManagerMainActivity);
    }
}
