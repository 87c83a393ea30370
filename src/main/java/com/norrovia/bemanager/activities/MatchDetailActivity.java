/*
 * Shows one match of a round as two swipeable pages, points first and then events, with sliding
 * tabs above them. The competition id, round and match id are read from the intent once and
 * captured by an anonymous FragmentPagerAdapter, which builds each page on demand. The pager
 * layout is inflated into the full-content container rather than set as a fragment.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.MatchEventsFragment;
import com.norrovia.bemanager.fragments.RoundPointsFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.views.SlidingTabLayout;

/**
 * ****************************************************************************
 * Activity class that shows a match of a round in two pages: the points of its players and its
 * events (the events page reads the match from this activity's extras)<br>
 * <br>
 ******************************************************************************
 */
public class MatchDetailActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_match_detail_title), NavigationType.BACK_BUTTON);

        // The caller sends the competition id, the round and the match id as text.
        Bundle extras = getIntent().getExtras();
        // With no extras, an empty bundle turns every value below into null, or 0 for the round.
        if (extras == null) {
            extras = new Bundle();
        }
        final String competitionId = extras.getString("com.norrovia.bemanager.extras.competition_id");
        // The round sits under the bare key "round", unlike the prefixed keys around it.
        final int round = AppUtils.parseIntOrZero(extras.getString("round"));
        final String matchId = extras.getString("com.norrovia.bemanager.extras.match");
        // This array sets both the page count and the tab titles, so a page added to getItem needs
        // a title here too.
        final String[] titles = {getString(R.string.match_detail_tab_points), getString(R.string.match_detail_tab_events)};

        // attachToRoot true adds the pager layout into the container, so the pager and the tabs
        // can be found from the activity.
        getLayoutInflater().inflate(R.layout.rf_manager_pager_fragment, (ViewGroup) findViewById(R.id.fragment_full_content), true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // On recreation the FragmentPagerAdapter finds the pages the fragment manager restored, so
        // getItem runs only for pages not yet created.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the points page. Every other position, here only 1, builds the
                // events page.
                if (position == 0) {
                    return RoundPointsFragment.newInstance(AppUtils.parseIntOrZero(competitionId), round, matchId);
                }
                // The same competition id is passed as text here, while the points page gets it
                // converted to a number.
                return MatchEventsFragment.newInstance(competitionId, null, round, matchId, null);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // The tabs need the pager set on them to build one tab per page title and to follow
        // swipes.
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
    }
}
