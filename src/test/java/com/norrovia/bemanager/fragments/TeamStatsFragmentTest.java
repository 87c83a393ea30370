/*
 * Opens the first team's stats from a signed-in host with a stored copy, then walks the points
 * history chart and the players-by-role pager. It checks the requests sent, the chart data, and
 * the order of names after each toggle, spinner change and search. names() reads whichever role
 * page the ViewPager shows, so each check depends on the page set just before it. setUp signs in,
 * opens team 0 and presses the stats button, in that order.
 */
package com.norrovia.bemanager.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.StatsOptionActivity;
import com.norrovia.bemanager.models.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The team's stats tab: its points history as a bar chart with its rows, and the players'
 * points by role with the team and budget filters, sort and search.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamStatsFragmentTest {

    /**
     * Recreated in setUp for each test and stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
        host.signedIn();
        host.openTeam(0);
        host.click(R.id.button_4);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The names in the list of the role page on screen, top first. */
    private List<String> names() {
        // The pager fragment is found by a tag equal to its simple class name in the top activity,
        // which must be a StatsOptionActivity or the cast fails.
        PlayerPointsFragment pager = (PlayerPointsFragment) ((StatsOptionActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag(PlayerPointsFragment.class.getSimpleName());
        int page = ((ViewPager) host.find(R.id.viewpager)).getCurrentItem();
        List<String> names = new ArrayList<>();
        // Every child fragment is cast to PlayersPointListFragment.
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            PlayersPointListFragment list = (PlayersPointListFragment) fragment;
            // Role arguments count from 1 while pager pages count from 0, so page 0 reads role 1
            // and page 3 reads role 4; children for other pages may also be alive, hence the
            // filter.
            if (list.getArguments().getInt("com.norrovia.bemanager.extras.role") == page + 1) {
                ListAdapter adapter = list.getListView().getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    names.add(((Player) adapter.getItem(i)).getName());
                }
            }
        }
        return names;
    }

    @Test
    public void teamPointsChartAndPlayersByRoleWithFiltersSortAndSearch() {
        host.click(R.id.tsf_cv_teams_points);
        host.waitFor(StatsOptionActivity.class);
        // The first historical points request, its parameters keyed by name.
        Map<String, String> history = host.server.requests("manager_team_historical_points").get(0);
        assertEquals("9001", history.get("team"));
        assertEquals("1", history.get("competition"));
        BarChart chart = (BarChart) host.find(R.id.player_stats_chart_item_chart);
        assertEquals(Arrays.asList("R1", "R2", "R3", "R4"), chart.getData().getXVals());
        // A delta of 0 compares floats exactly, which works because 41 and 37.25 are exact binary
        // values.
        assertEquals(41f, chart.getData().getDataSet().getEntries().get(3).getVal(), 0f);
        assertEquals(37.25f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        // describe() supplies the failure message; "41 pts" matches the fourth round's 41 checked
        // on the chart.
        assertTrue(host.describe(), host.shows("Points per round") && host.shows("97.1 M") && host.shows("41 pts"));
        // Going back returns to the stats screen so the player points card can be clicked.
        host.back();

        host.click(R.id.tsf_cv_player_points);
        assertEquals(Arrays.asList("Milo Grant", "Tomas Berg", "Henrik Solberg", "Axel Noor"), names());
        Map<String, String> goalkeepers = host.server.requests("manager_players_role").get(0);
        // pos 1 matches role 1 on the first page, and no filter key is sent on the first load.
        assertEquals("1", goalkeepers.get("pos"));
        assertEquals("1", goalkeepers.get("competition"));
        assertFalse(goalkeepers.containsKey("filter"));

        ((ViewPager) host.find(R.id.viewpager)).setCurrentItem(3);
        host.settle();
        // Page 3 is role 4; this is the order before any toggle.
        assertEquals(Arrays.asList("Dario Quist", "Oskar Vik", "Rafa Lind", "Sami Kross", "Theo Marsh", "Ben Ostrow"), names());
        host.click(R.id.header_buy_sell_toggle_points);
        // The points toggle reorders the same six names.
        assertEquals(Arrays.asList("Dario Quist", "Sami Kross", "Oskar Vik", "Theo Marsh", "Rafa Lind", "Ben Ostrow"), names());
        host.click(R.id.header_buy_sell_toggle_budget);
        // The budget toggle narrows the list to three while keeping the points order; the second
        // click removes that filter so the team spinner is tested alone.
        assertEquals(Arrays.asList("Sami Kross", "Theo Marsh", "Ben Ostrow"), names());
        host.click(R.id.header_buy_sell_toggle_budget);
        ((Spinner) host.find(R.id.header_buy_sell_spinner_teams)).setSelection(2);
        host.settle();
        // Sami Kross still comes before Oskar Vik, as in the points order, so the sort survives
        // the team filter.
        assertEquals(Arrays.asList("Sami Kross", "Oskar Vik"), names());
        ((Spinner) host.find(R.id.header_buy_sell_spinner_teams)).setSelection(0);
        // Selection 0 resets the team filter before the search opens.
        host.click(R.id.searchIco);
        ((EditText) host.find(R.id.search_text)).setText("quist");
        host.settle();
        // Lower-case "quist" still finds Dario Quist, so the search ignores case.
        assertEquals(Arrays.asList("Dario Quist"), names());
    }
}
