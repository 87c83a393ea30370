/*
 * Shows four pages of player point lists for one competition in a tabbed pager, with an optional
 * filter view and toolbar search. The factory packs the competition id, player ids, filters,
 * budget, title and search flag into arguments. onViewCreated unpacks them and builds the pager,
 * whose pages are all created up front from those values. Filter changes flow through
 * onFilterChanged to every page. The player id list is a static field, so the static add, remove
 * and contains helpers act on the list of whichever instance last loaded its arguments.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.PlayerFilterView;
import com.norrovia.bemanager.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerPointsFragment extends BaseFragment implements PlayerFilterView.OnPlayerFilterChangeListener {

    private PlayerPagerAdapter pagerAdapter;

    private String title;
    private String filters;
    /**
     * Static, so it outlives the fragment and is replaced each time loadArguments runs; it stays
     * null until then, which the static helpers check for.
     */
    private static ArrayList<String> playerIds;
    private boolean searchFilter;
    private double budgetValue;

    public PlayerPointsFragment() {

    }

    /**
     * Only the competition id key decides whether loadArguments treats the arguments as present;
     * other values fall back to Bundle defaults (null, 0.0, false) when absent.
     */
    public static PlayerPointsFragment newInstance(String competitionId, ArrayList<String> playersId, String filters, double budgetValue, boolean showSearchFilter, String title) {

        // Create the fragment and add parameters.
        PlayerPointsFragment playersListPagerFragment = new PlayerPointsFragment();
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putStringArrayList("com.norrovia.bemanager.extras.players_id_list", playersId);
        args.putString("com.norrovia.bemanager.extras.filters", filters);
        args.putString("com.norrovia.bemanager.extras.title", title);
        args.putBoolean("com.norrovia.bemanager.extras.search_filter", showSearchFilter);
        args.putDouble("com.norrovia.bemanager.extras.budget_value", budgetValue);
        playersListPagerFragment.setArguments(args);
        return playersListPagerFragment;
    }

    // Reads the fragment arguments and returns the competition id, or -1 when it is missing.
    private int loadArguments() {

        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("com.norrovia.bemanager.extras.competition_id")) {
            return -1;
        }

        int competitionId = AppUtils.parseIntOrZero(bundle.getString("com.norrovia.bemanager.extras.competition_id"));
        playerIds = bundle.getStringArrayList("com.norrovia.bemanager.extras.players_id_list");
        budgetValue = bundle.getDouble("com.norrovia.bemanager.extras.budget_value");
        filters = bundle.getString("com.norrovia.bemanager.extras.filters");
        title = bundle.getString("com.norrovia.bemanager.extras.title");
        searchFilter = bundle.getBoolean("com.norrovia.bemanager.extras.search_filter");

        return competitionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.players_point_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadArguments is evaluated as the constructor argument, so filters and budgetValue are
        // already set when the adapter builds its four pages from them.
        pagerAdapter = new PlayerPagerAdapter(getChildFragmentManager(), loadArguments());

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout slidingTabStrip = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabStrip.setViewPager(viewPager);
        slidingTabStrip.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Reads the arguments again to get the id as text for the team lookup, e.g. 12 becomes
        // "12", or "-1" when the id key is missing.
        String competitionId = "" + loadArguments();
        BSManagerApp bsManagerApp = (BSManagerApp) getActivity().getApplication();
        ConfigApp configApp = bsManagerApp.getConfigApp();
        // Without a config, the filter view and toolbar are left as the layout and activity
        // already have them.
        if (configApp != null) {
            List<String> teams = configApp.getTeamsShortNameByCompetitionId(competitionId);
            PlayerFilterView playerFilterView = (PlayerFilterView) view.findViewById(R.id.player_point_pager_fragment_pfv);
            if (searchFilter) {
                playerFilterView.setOnPlayerFilterChangeListener(this);
                playerFilterView.setTeams(teams);
            } else {
                // With search off, a filter with no team, name or comparator and
                // filterNoPlayingPlayers false is pushed to all pages before the view is hidden;
                // pagerAdapter is already set, so the call is not skipped.
                onFilterChanged(false, null, null, null);
                playerFilterView.setVisibility(View.GONE);
            }

            // The host activity must be a CustomToolBarActivity, or this cast fails.
            CustomToolBarActivity customToolBarActivity = (CustomToolBarActivity) getActivity();
            customToolBarActivity.initToolBar(title, CustomToolBarActivity.NavigationType.BACK_BUTTON);
            // Text typed in the toolbar search box goes to the filter view's watcher, which
            // reports changes back through onFilterChanged.
            if (searchFilter) {
                customToolBarActivity.addSearchView(playerFilterView.getTextWatcherForSearchView(), true);
            }
        }
    }

    @Override
    public void onFilterChanged(boolean filterNoPlayingPlayers, Comparator<Player> comparator, String teamName, String name) {
        // Null until onViewCreated builds the adapter, so changes reported earlier are dropped.
        if (pagerAdapter != null) {
            pagerAdapter.applyFilters(filterNoPlayingPlayers, comparator, teamName, name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Mi equipo - Jugadores - Filtros", getActivity());
    }

    /**
     * Serves four list pages, one per id in pageIds, all built in the constructor with the same
     * competition, filters and budget.
     */
    class PlayerPagerAdapter extends FragmentStatePagerAdapter {
        int[] pageIds = new int[]{1, 2, 3, 4};
        List<Fragment> fragments = new ArrayList<>();

        public PlayerPagerAdapter(FragmentManager fm, int competitionId) {
            super(fm);
            fragments.add(PlayersPointListFragment.newInstance(competitionId, pageIds[0], filters, budgetValue));
            fragments.add(PlayersPointListFragment.newInstance(competitionId, pageIds[1], filters, budgetValue));
            fragments.add(PlayersPointListFragment.newInstance(competitionId, pageIds[2], filters, budgetValue));
            fragments.add(PlayersPointListFragment.newInstance(competitionId, pageIds[3], filters, budgetValue));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is a string resource named after the page id; when the lookup gives 0 the
            // raw name is shown, e.g. position 2 gives "rol_3".
            String name = "rol_" + pageIds[position];
            int resId = DisplayUtils.getStringResourceId(getResources(), getActivity().getPackageName(), name);
            return resId != 0 ? getResources().getString(resId) : name;
        }

        private void applyFilters(boolean filterNoPlayingPlayers, Comparator<Player> comparator, String teamName, String name) {
            // Every page gets the same filter, whether or not it is on screen.
            for (Fragment fragment : fragments) {
                ((PlayersPointListFragment) fragment).setFilters(filterNoPlayingPlayers, comparator, teamName, name);
            }
        }
    }

    /**
     * Does nothing before any instance has loaded its arguments; the duplicate check is
     * case-sensitive.
     */
    public static void addPlayerId(String playerId) {
        if (playerIds != null && !playerIds.contains(playerId)) {
            playerIds.add(playerId);
        }
    }

    /**
     * Removes only the first equal entry, compared case-sensitively.
     */
    public static void removePlayerId(String playerId) {
        if (playerIds != null) {
            playerIds.remove(playerId);
        }
    }


    /**
     * Matches ignoring case, so "abc" in the list matches "ABC"; null or empty input, or a null or
     * empty list, gives false, and null entries are skipped.
     */
    public static boolean containsPlayerId(String playerClubSlug) {

        boolean contains = false;

        if (playerIds != null && !playerIds.isEmpty() && playerClubSlug != null && !playerClubSlug.equalsIgnoreCase("")) {

            for (String playerId : playerIds) {

                if (playerId != null && playerId.equalsIgnoreCase(playerClubSlug)) {

                    contains = true;

                    break;
                }
            }
        }
        return contains;
    }

}
