/*
 * Shows a team's league settings as swipeable tabs, one page per setting the team's data lists.
 * The league and team arrive as arguments and are read when the view is created. The league's team
 * name is copied from the team, and for the name page so is the team id, so child pages built from
 * the league see them. The pager adapter builds all pages up front, and a sliding tab strip shows
 * their titles.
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

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LeagueAdministrationFragment extends BaseFragment {

    private LeagueData league;
    private TeamDetail team;

    public LeagueAdministrationFragment() {
    }

    public static LeagueAdministrationFragment newInstance(LeagueData league, TeamDetail team) {
        LeagueAdministrationFragment fragment = new LeagueAdministrationFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        args.putParcelable("com.norrovia.bemanager.extras.team", team);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments only when both keys are present, and copies the team's name into the
     * league so pages built from it, such as the team name page hint, show the current name.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("com.norrovia.bemanager.extras.league") && arguments.containsKey("com.norrovia.bemanager.extras.team")) {
                league = arguments.getParcelable("com.norrovia.bemanager.extras.league");
                team = arguments.getParcelable("com.norrovia.bemanager.extras.team");

                league.setTeam_name(team.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rf_manager_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before the adapter is built, because the adapter constructor reads both team and
        // league.
        readArguments();

        // Uses the child fragment manager because the pages are nested inside this fragment.
        final AdministrationPagerAdapter pagerAdapter = new AdministrationPagerAdapter(getChildFragmentManager());

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(pagerAdapter);

        SlidingTabLayout mTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mTabs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTabs.setViewPager(mViewPager);
    }

    /**
     * The page list is fixed in the constructor: one page per recognised setting, in the order the
     * team's settings list them. An unknown setting adds nothing, and a repeated one adds its page
     * again.
     */
    class AdministrationPagerAdapter extends FragmentStatePagerAdapter {

        List<BaseFragment> pages = new ArrayList<>();

        public AdministrationPagerAdapter(FragmentManager fm) {
            super(fm);
            for (String setting : team.getSettings()) {
                // A null setting becomes an empty string, which matches no case, so it adds no
                // page and does not throw.
                if (setting == null) {
                    setting = "";
                }
                if (setting.equalsIgnoreCase("invite_users")) {
                    pages.add(InviteUsersFragment.newInstance(league));
                }
                if (setting.equalsIgnoreCase("team_name")) {
                    // The team id is set before the page is created, so the league passed to the
                    // team name page carries the id it sends when saving.
                    league.setTeam_id(team.getId());
                    pages.add(TeamNameFragment.newInstance(league));
                }
                if (setting.equalsIgnoreCase("change_pass")) {
                    pages.add(ChangePasswordFragment.newInstance(league));
                }
                if (setting.equalsIgnoreCase("edit_teams")) {
                    pages.add(EditTeamsFragment.newInstance(league));
                }
                if (setting.equalsIgnoreCase("notifications")) {
                    pages.add(LeagueNotificationsFragment.newInstance(league));
                }
                if (setting.equalsIgnoreCase("leave_league")) {
                    pages.add(DeleteLeagueFragment.newInstance(league, team));
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            // With no pages getCount is 0, so this placeholder only covers calls made outside the
            // pager's normal range.
            if (pages == null || pages.isEmpty()) {
                return new Fragment();
            }
            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle;
            Fragment fragment = getItem(position);
            // The leave page's title depends on the team's competition member count, which
            // getActionLabel turns into a string resource; every other page gives a fixed title
            // resource.
            if (fragment instanceof DeleteLeagueFragment) {
                pageTitle = getResources().getString(((DeleteLeagueFragment) fragment).getActionLabel(team.getCompetition_members()));
            } else {
                pageTitle = getResources().getString(pages.get(position).getTitleResId());
            }
            return pageTitle;
        }
    }
}
