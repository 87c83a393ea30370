/*
 * Follows the global ranking from the drawer through paging, sort, search, round choice and
 * filters, checking each query the list sends. lastRankingQuery reads the newest
 * manager_ranking_global request, so an assertion made after an action sees that action's query.
 * started() pops the next started intent from the application shadow, and it must be called right
 * after the tap to read that intent's extras. Filters are saved from FilterRankingActivity and
 * show up in the ranking query that follows.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovia.bemanager.AppHost;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.spinner.CountrySpinnerAdapter;
import com.norrovia.bemanager.models.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global ranking: from the drawer's rankings section to a competition's ranking, its
 * sort tabs, search, rounds and pages, the filters, the "my teams" panel and a team in a round.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingGlobalActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.startWithCopy();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the app's start: the drawer's rankings row, then the first competition. */
    private void openRanking() {
        host.signedIn();
        host.openDrawer();
        ListView drawer = (ListView) host.find(R.id.navigation_drawer).findViewById(android.R.id.list);
        int rankings = 0;
        // Finds the rankings row by its item value instead of a fixed position, so reordering the
        // drawer does not move the click.
        while (!"ic_mlat_rankings".equals(drawer.getItemAtPosition(rankings))) {
            rankings++;
        }
        // A null view is passed because only the position is used for the click.
        drawer.performItemClick(null, rankings, rankings);
        host.settle();
        GridView competitions = (GridView) host.find(R.id.gridViewCustom);
        // Child 0 of the grid is the first competition, which sends competition 1 in the query.
        competitions.performItemClick(competitions.getChildAt(0), 0, 0);
        host.waitFor(RankingGlobalActivity.class);
    }

    /** The filter icon of the ranking's toolbar. */
    private void openFilters() {
        host.top().getWindow().getDecorView().findViewWithTag("Filters").performClick();
        host.waitFor(FilterRankingActivity.class);
    }

    private Map<String, String> lastRankingQuery() {
        List<Map<String, String>> queries = host.server.requests("manager_ranking_global");
        return queries.get(queries.size() - 1);
    }

    /** Taps a row of the list on screen (a picker's list, or the dialog's). */
    private void pick(int position) {
        ((ListView) host.find(android.R.id.list)).performItemClick(null, position, position);
        host.settle();
    }

    /** The activity the app has just started, taken before the host opens it. */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The served ranking with filler rows up to a full page of 20, so that the list asks for more. */
    private void serveFullPage() throws Exception {
        JsonObject answer = new JsonParser().parse(host.data("manager_ranking_global")).getAsJsonObject();
        JsonArray rows = answer.getAsJsonObject("data").getAsJsonArray("ranking");
        // Ranks are added from the first missing one up to 20. For example, with 3 served rows,
        // ranks 4 to 20 are added with ids 8004 to 8020. If 20 or more rows are served, nothing is
        // added.
        for (int rank = rows.size() + 1; rank <= 20; rank++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(8000 + rank));
            row.addProperty("username", "player" + rank);
            row.addProperty("name", "Team " + rank);
            row.addProperty("rank", rank);
            rows.add(row);
        }
        host.serve("manager_ranking_global", answer.toString());
    }

    @Test
    public void globalRankingWithFiltersAndMyTeams() throws Exception {
        serveFullPage();
        openRanking();
        assertTrue(host.describe(), host.shows("Vesta Lions"));
        assertEquals("1", lastRankingQuery().get("competition"));
        // With no round chosen, the first query asks for round 5 and the order general.
        assertEquals("5", lastRankingQuery().get("round"));
        assertEquals("general", lastRankingQuery().get("order"));

        View panel = host.find(R.id.sliding_fragment_content);
        assertEquals("Alex United", ((TextView) panel.findViewById(R.id.item_list_ranking_tv_team_name)).getText().toString());
        ListView myTeams = (ListView) panel.findViewById(android.R.id.list);
        assertEquals(1, myTeams.getCount());
        myTeams.performItemClick(null, 0, 0);
        Intent myTeam = started();
        // The single row of the my-teams panel opens TeamDetailRoundActivity for team 9002.
        assertEquals(TeamDetailRoundActivity.class.getName(), myTeam.getComponent().getClassName());
        assertEquals("9002", myTeam.getStringExtra("com.norrovia.bemanager.extras.teamId"));
        host.waitFor(TeamDetailRoundActivity.class);
        host.back();
        host.waitFor(RankingGlobalActivity.class);

        ListView list = (ListView) host.find(R.id.list);
        // Selecting row 19, the last of the padded page, makes the list ask for more with init 20.
        // The answer is the same full page again, so the list holds 40 rows.
        list.setSelection(19);
        host.settle();
        assertEquals("20", lastRankingQuery().get("init"));
        // Footer views are left out so that only ranking rows are counted.
        assertEquals(40, list.getAdapter().getCount() - list.getFooterViewsCount());

        host.click(R.id.ranking_tab_tb_team_value);
        assertEquals("value", lastRankingQuery().get("order"));

        host.type(R.id.search_text, "Kel");
        assertEquals("Kel", lastRankingQuery().get("q"));
        assertTrue(host.shows("Kelmar Kings"));
        assertFalse(host.shows("Vesta Lions"));
        // Clearing the search brings back the unfiltered list before the round is changed.
        host.type(R.id.search_text, "");

        ((View) host.find(R.id.round_tv).getParent()).performClick();
        host.settle();
        // Item 2 of the picker is round 3.
        pick(2);
        assertEquals("3", lastRankingQuery().get("round"));
        // Exactly one query asked for round 3, so picking a round sends it once.
        assertEquals(1, host.server.requests("manager_ranking_global").stream().filter(query -> "3".equals(query.get("round"))).count());
        assertTrue(host.shows("R3"));

        openFilters();
        // Tapping this level icon is what makes the saved filters send budget 0.
        host.click(R.id.hard_level_iv);
        host.click(R.id.filter_ranking_fragment_tv_pais);
        ListView countries = (ListView) host.waitFor(SelectCountryActivity.class).findViewById(android.R.id.list);
        int spain = 0;
        // Spain is found by ISO code, so the order of the country list does not matter.
        while (!"ES".equals(((Country) countries.getItemAtPosition(spain)).getIsocode())) {
            spain++;
        }
        pick(spain);
        host.click(R.id.filter_ranking_fragment_tv_zone);
        host.waitFor(ZoneActivity.class);
        // The zone picker asks manager_ranking_zones with the chosen country as extra.
        assertEquals("ES", host.server.requests("manager_ranking_zones").get(0).get("extra"));
        pick(1);
        assertTrue(host.describe(), host.shows("Madrid"));
        // 28001 is accepted for the zone at row 1. postalCodeOutsideTheChosenZoneIsRefused shows
        // that 08001 is refused for the same row.
        host.type(R.id.filter_ranking_fragment_et_cp, "28001");
        host.click(R.id.filter_save_container_rl);
        host.waitFor(RankingGlobalActivity.class);
        assertEquals("Filters updated", ShadowToast.getTextOfLatestToast());
        assertEquals("0", lastRankingQuery().get("budget"));
        assertEquals("ES", lastRankingQuery().get("country"));
        // The postal code travels as id in the ranking query.
        assertEquals("28001", lastRankingQuery().get("id"));

        list.performItemClick(null, 0, 0);
        // Row 0 opens team 7001 for round 3, which is still the chosen round, with the
        // message_subject flag set to true.
        Intent row = started();
        assertEquals("7001", row.getStringExtra("com.norrovia.bemanager.extras.teamId"));
        assertEquals("3", row.getStringExtra("com.norrovia.bemanager.extras.team_current_round"));
        assertTrue(row.getBooleanExtra("com.norrovia.bemanager.extras.message_subject", false));
    }

    @Test
    public void postalCodeOutsideTheChosenZoneIsRefused() {
        openRanking();
        openFilters();
        host.click(R.id.filter_ranking_fragment_tv_zone);
        host.waitFor(ZoneActivity.class);
        pick(1);
        host.type(R.id.filter_ranking_fragment_et_cp, "08001");
        host.click(R.id.filter_save_container_rl);
        assertTrue(host.describe(), host.shows("The postal code does not start with the digits of the chosen zone."));
        assertTrue(host.top() instanceof FilterRankingActivity);
        // Only the opening ranking query exists, so a refused save sends none.
        assertEquals(1, host.server.requests("manager_ranking_global").size());
    }

    @Test
    public void filtersAskWhereTheUserLivesWhenTheProfileLacksIt() throws Exception {
        // The profile's postal code and country are replaced with empty values, so the filters
        // screen first asks where the user lives.
        host.serve("manager_check_session", host.data("manager_check_session")
                .replace("\"postal_code\": \"28001\"", "\"postal_code\": \"\"").replace("\"country\": \"es\"", "\"country\": \"\""));
        openRanking();
        openFilters();
        assertTrue(host.describe(), host.shows("Where do you live?"));
        Spinner countries = (Spinner) host.find(R.id.dialog_manager_spinner);
        // Spain is looked up in the spinner by its display name in the default locale.
        countries.setSelection(((CountrySpinnerAdapter) countries.getAdapter()).findPosition(new Locale("", "ES").getDisplayName()));
        host.type(R.id.dialog_manager_et_text, "28001");
        host.click(R.id.dialog_manager_btn_accept);
        Map<String, String> edit = host.server.requests("manager_user_edit").get(0);
        assertEquals("ES", edit.get("country"));
        // The postal code is sent as locale. The profile's birthday is sent along with the new
        // country.
        assertEquals("28001", edit.get("locale"));
        assertEquals("1990-04-12", edit.get("birthday"));
        // The new postal code is also kept by the session manager.
        assertEquals("28001", ((BSManagerApp) RuntimeEnvironment.getApplication()).getSessionManager().getPostalCode());
    }

    @Test
    public void rankingErrorShowsTheServersMessage() throws Exception {
        // An error body with null data: the server's message is shown and the list falls back to
        // its empty text.
        host.serve("manager_ranking_global", "{\"error\":{\"code\":\"1\",\"message\":\"Ranking closed\"},\"data\":null}");
        openRanking();
        assertTrue(host.describe(), host.shows("Ranking closed"));
        assertTrue(host.shows("No ranking yet."));
    }
}
