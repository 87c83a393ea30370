/*
 * Exercises the ranking tab of team 0's league. Each action is checked against the parameters of
 * the latest manager_ranking request and against what the list then shows. The tab first loads the
 * general order for league 301 at the current round 5. The sort tabs, the search box and the round
 * picker each send a new request with one parameter changed, and the picked round carries over
 * into the team opened from a row. Other tests replace the served ranking to check paging, the
 * pinned own-team view and the minimum search length.
 */
package com.norrovia.bemanager.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.TeamDetailActivity;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The league ranking tab of a team: sort tabs, search, round picker, pages, and another
 * user's team for the round.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingFragment2Test {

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

    /** From the team list: "Alex United", then the ranking tab. */
    private ListView openRanking() {
        host.openTeam(0);
        host.click(R.id.button_2);
        return (ListView) host.find(R.id.list);
    }

    private Map<String, String> lastRanking() {
        List<Map<String, String>> requests = host.server.requests("manager_ranking");
        return requests.get(requests.size() - 1);
    }

    private void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        host.settle();
    }

    @Test
    public void rankingTabSortsSearchesPicksARoundAndOpensATeam() {
        ListView list = openRanking();
        // First load: general order, league 301, round 5.
        assertEquals("general", lastRanking().get("order"));
        assertEquals("301", lastRanking().get("league"));
        assertEquals("5", lastRanking().get("round"));
        assertTrue(host.describe(), host.shows("Jordan Eleven") && host.shows("Sam Athletic") && host.shows("3 teams"));

        // The first tap on the value tab orders by value with extra 0; a second tap on the same
        // tab keeps the order and sends extra 1.
        host.click(R.id.ranking_tab_tb_team_value);
        assertEquals("value", lastRanking().get("order"));
        assertEquals("0", lastRanking().get("extra"));
        host.click(R.id.ranking_tab_tb_team_value);
        assertEquals("1", lastRanking().get("extra"));

        // Three letters send q and filter the rows, and the box is cleared again before the round
        // picker is used.
        host.click(R.id.searchIco);
        ((EditText) host.find(R.id.search_text)).setText("jor");
        host.settle();
        assertEquals("jor", lastRanking().get("q"));
        assertTrue(host.describe(), host.shows("Jordan Eleven") && !host.shows("Sam Athletic"));
        ((EditText) host.find(R.id.search_text)).setText("");
        host.settle();

        // The round picker is the view tagged CompetitionPagerFragment, and its dialog lists
        // rounds down from the one shown. With round 5 shown, position 2 is round 3, and the label
        // then reads R3.
        host.top().getWindow().getDecorView().findViewWithTag("CompetitionPagerFragment").performClick();
        host.settle();
        ListView rounds = (ListView) host.dialog().findViewById(android.R.id.list);
        rounds.performItemClick(rounds.getChildAt(2), 2, 2);
        host.settle();
        assertEquals("3", lastRanking().get("round"));
        assertEquals("R3", ((TextView) host.top().getWindow().getDecorView().findViewWithTag("CompetitionPagerFragment").findViewById(R.id.round_tv)).getText().toString());

        // Row 0 opens that team for the picked round, so the team request carries team 9101 and
        // round 3.
        tapRow(list, 0);
        host.waitFor(TeamDetailRoundActivity.class);
        Map<String, String> request = host.server.requests("manager_team_user").get(0);
        assertEquals("9101", request.get("team"));
        assertEquals("3", request.get("round"));
        assertTrue(host.describe(), host.shows("JORDAN ELEVEN") && host.shows("jordan") && host.shows("240.0"));
    }

    @Test
    public void aFullPageAsksForTheNextOne() throws Exception {
        // Builds a full page of 20 rows, with ids 9101 to 9120, ranks 1 to 20 and points 299 down
        // to 280. This page is the default reply, and the reply keyed to init 20 holds one more
        // row.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":\"").append(9100 + i).append("\",\"username\":\"user").append(i)
                    .append("\",\"name\":\"Team ").append(i).append("\",\"rank\":").append(i).append(",\"total_points\":\"").append(300 - i).append("\"}");
        }
        host.serve("manager_ranking", "{\"error\":null,\"data\":{\"ranking\":[" + rows + "]}}");
        host.serve("manager_ranking.init.20", "{\"error\":null,\"data\":{\"ranking\":[{\"id\":\"9001\",\"username\":\"alex\",\"name\":\"Alex United\",\"rank\":21}]}}");

        ListView list = openRanking();
        // No next page is asked for until the last row shows.
        assertEquals(0, countInit("20"));
        list.setSelection(19);
        host.settle();
        // Reaching row 19 asks from offset 20. The adapter count includes footer views, so they
        // are subtracted to get 20 + 1 = 21 rows.
        assertEquals("20", lastRanking().get("init"));
        assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /**
     * Counts the requests whose init equals the given value; a request with no init gives null,
     * which never matches.
     */
    private int countInit(String init) {
        int count = 0;
        for (Map<String, String> request : host.server.requests("manager_ranking")) {
            count += init.equals(request.get("init")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void ownTeamIsPinnedWhenNotOnThePageAndOpensNothing() throws Exception {
        // The page holds only Jordan Eleven, and myteam is Alex United at rank 7, so the own team
        // shows in the pinned view with that name and rank.
        host.serve("manager_ranking", "{\"error\":null,\"data\":{\"ranking\":[{\"id\":\"9101\",\"username\":\"jordan\",\"name\":\"Jordan Eleven\",\"rank\":1}],"
                + "\"myteam\":{\"id\":\"9001\",\"username\":\"alex\",\"name\":\"Alex United\",\"rank\":7,\"total_points\":\"187\"}}}");
        openRanking();
        View myTeam = host.find(R.id.ranking_list_fragment_view_my_team);
        assertEquals(View.VISIBLE, myTeam.getVisibility());
        assertEquals("Alex United", ((TextView) myTeam.findViewById(R.id.item_list_ranking_tv_team_name)).getText().toString());
        assertEquals("7", ((TextView) myTeam.findViewById(R.id.item_list_ranking_tv_ranking)).getText().toString());

        // Now the own team is on the page at rank 1. Tapping its row leaves TeamDetailActivity on
        // top instead of opening the round view that other teams' rows open.
        host.serve("manager_ranking", "{\"error\":null,\"data\":{\"ranking\":[{\"id\":\"9001\",\"username\":\"alex\",\"name\":\"Alex United\",\"rank\":1}]}}");
        host.click(R.id.ranking_tab_tb_general);
        tapRow((ListView) host.find(R.id.list), 0);
        assertTrue(host.top() instanceof TeamDetailActivity);
    }

    @Test
    public void oneLetterDoesNotSearch() {
        openRanking();
        host.click(R.id.searchIco);
        ((EditText) host.find(R.id.search_text)).setText("j");
        host.settle();
        assertFalse(lastRanking().containsKey("q"));
    }
}
