/*
 * Picks one stats screen from the intent's type extra and team. Type 1 shows TeamPointsFragment
 * for the team and its competition. Any other value, including a missing extra, shows
 * PlayerPointsFragment for the team's players with its budget. The toolbar title follows the same
 * choice and is also passed to the player points fragment.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.PlayerPointsFragment;
import com.norrovia.bemanager.fragments.TeamCompetitionFragment;
import com.norrovia.bemanager.fragments.TeamPointsFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;

import java.util.ArrayList;

/**
 * ****************************************************************************
 * Activity class that shows the team's stats option chosen on the stats tab: players' points
 * (type 0) or the team's points (type 1)<br>
 * <br>
 ******************************************************************************
 */
public class StatsOptionActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        // The default of 0 selects the players' points screen.
        int type = getIntent().getIntExtra("com.norrovia.bemanager.extras.type", 0);
        TeamDetail team = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.team");

        String title = getResources().getString(type == 1 ? R.string.activity_team_points_title : R.string.activity_players_points_title);
        initToolBar(title, NavigationType.BACK_BUTTON);

        // With no team, nothing is added and only the titled toolbar shows. On recreation, the
        // restored fragment is kept.
        if (savedInstanceState == null && team != null) {
            Fragment fragment;
            String tag;
            if (type == 1) {
                fragment = TeamPointsFragment.newInstance(team.getId(), team.getCompetition_id());
                tag = TeamPointsFragment.class.getSimpleName();
            } else {
                // The cast needs extractPlayerIds to return an ArrayList at runtime, or it throws
                // ClassCastException. The budget string is parsed to a double, so "12.5" gives
                // 12.5.
                fragment = PlayerPointsFragment.newInstance(team.getCompetition_id(),
                        (ArrayList<String>) TeamCompetitionFragment.extractPlayerIds(team.getPlayers()), null,
                        AppUtils.parseDoubleOrZero(team.getBudget()), true, title);
                tag = PlayerPointsFragment.class.getSimpleName();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content, fragment, tag).commit();
        }
    }
}
