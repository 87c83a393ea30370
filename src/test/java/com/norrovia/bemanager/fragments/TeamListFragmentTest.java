/*
 * Drives the signed-in team list through an AppHost. The tests check the list's default order, the
 * points toggle in both directions, the favourite star's requests to the server, and a row tap
 * into team detail. They also check the fallback to a stored copy when the server returns an
 * error, and the empty state's create shortcut. Each test starts its own host through signedIn,
 * which keeps it in the shared field so tearDown can stop it.
 */
package com.norrovia.bemanager.fragments;

import android.view.View;
import android.widget.ListView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.CreateLeagueActivity;
import com.norrovia.bemanager.activities.TeamDetailActivity;
import com.norrovia.bemanager.models.UserTeam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My teams, from a signed-in start.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamListFragmentTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Takes a host that is already started, so a test can queue server responses before sign-in,
     * as the empty-state test does; returns the list found by R.id.list.
     */
    private ListView signedIn(AppHost started) {
        host = started;
        host.signedIn();
        return (ListView) host.find(R.id.list);
    }

    /**
     * Reads the adapter in display order, casting each item to UserTeam; an empty adapter gives an
     * empty list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((UserTeam) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void myTeamsSortFavouriteAndOpen() throws Exception {
        ListView list = signedIn(AppHost.start());
        // the config's sort: by general rank
        assertEquals(java.util.Arrays.asList("Alex United", "Alex Rovers", "Alex Cup Side"), names(list));

        // points 187, 203, 95: one way, then the other
        host.click(R.id.team_list_fragment_tb_points);
        // Copied before the second click and then reversed, so the assertion holds only if the
        // second click flips the order exactly.
        List<String> byPoints = names(list);
        host.click(R.id.team_list_fragment_tb_points);
        java.util.Collections.reverse(byPoints);
        assertEquals(byPoints, names(list));
        // With three teams, any index other than 1 puts Cup Side at one end of the points order,
        // whichever direction the sort runs.
        assertTrue(byPoints.indexOf("Alex Cup Side") != 1);

        // Builds a row with a null convertView; the same row is clicked twice, so both requests
        // come from one bound view.
        View favouriteRow = list.getAdapter().getView(names(list).indexOf("Alex United"), null, list);
        favouriteRow.findViewById(R.id.item_list_team_iv_favorite).performClick();
        host.settle();
        // Calling settle before reading lets the request reach host.server; 9001 is Alex United's
        // id, as the detail intent below confirms.
        assertEquals("0", host.server.requests("manager_team_favorite").get(0).get("action"));
        assertEquals("9001", host.server.requests("manager_team_favorite").get(0).get("team"));
        favouriteRow.findViewById(R.id.item_list_team_iv_favorite).performClick();
        host.settle();
        // Requests 0 and 1 carry different action values, so the second click undoes the first
        // rather than repeating it.
        assertEquals("1", host.server.requests("manager_team_favorite").get(1).get("action"));

        int united = names(list).indexOf("Alex United");
        // Position and id are both passed as the row index.
        list.performItemClick(list.getAdapter().getView(united, null, list), united, united);
        TeamDetailActivity detail = host.waitFor(TeamDetailActivity.class);
        assertEquals("9001", detail.getIntent().getStringExtra("com.norrovia.bemanager.extras.teamId"));
    }

    @Test
    public void offlineCopyShowsWhenTheServerFails() throws Exception {
        signedIn(AppHost.startWithCopy());
        // Served after sign-in, so only the relaunch below meets the error response.
        host.serve("manager_user_teams", "{\"error\":{\"code\":\"7\",\"message\":\"Teams are not available\"},\"data\":null}");
        host.launch(null);
        ListView list = (ListView) host.waitFor(BsManagerMainActivity.class).findViewById(R.id.list);
        assertTrue(host.describe(), host.shows("Teams are not available"));
        // Three teams remain although data is null, so the list keeps the copy instead of
        // clearing.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void emptyStateOffersItsShortcuts() throws Exception {
        AppHost copy = AppHost.startWithCopy();
        // Queued before signedIn so the very first load already gets an empty data array.
        copy.serve("manager_user_teams", "{\"error\":null,\"data\":[]}");
        signedIn(copy);
        assertEquals(View.VISIBLE, host.find(R.id.emptyView).getVisibility());
        host.click(R.id.create_container_rl);
        host.waitFor(CreateLeagueActivity.class);
    }
}
