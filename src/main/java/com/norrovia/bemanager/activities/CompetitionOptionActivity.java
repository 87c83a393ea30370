/*
 * Shows one competition option for a team, chosen by the intent's integer type. The type picks the
 * toolbar title, and on first creation the fragment that fills the full-content container. Both
 * the type and the TeamDetail come from the intent extras.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.CompetitionClasificationListFragment;
import com.norrovia.bemanager.fragments.CompetitionPagerFragment;
import com.norrovia.bemanager.fragments.IdealLineupFragment;
import com.norrovia.bemanager.fragments.PlayerPointsFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;

/**
 * ****************************************************************************
 * Activity class that shows the competition option chosen on the competition tab: matches (0),
 * ideal lineup (1), classification (2) or players (4)<br>
 * <br>
 ******************************************************************************
 */
public class CompetitionOptionActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        // A missing type reads as 0, so the title and the fragment fall back to the matches
        // option.
        int type = getIntent().getIntExtra("com.norrovia.bemanager.extras.type", 0);
        TeamDetail team = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.team");

        int titleId;
        // Any type without its own case (3, for example) gets the matches title. The fragment
        // switch below has no case for it, so the screen keeps only the toolbar.
        switch (type) {
            case 1:
                titleId = R.string.activity_ideal_lineup_title;
                break;
            case 2:
                titleId = R.string.clasificacion;
                break;
            case 4:
                titleId = R.string.activity_players_title;
                break;
            default:
                titleId = R.string.partidos;
                break;
        }
        String title = getResources().getString(titleId);
        initToolBar(title, NavigationType.BACK_BUTTON);

        // After recreation the fragment manager restores the fragment already added, so adding it
        // again would stack a duplicate. Without a team nothing is added, because every branch
        // reads its ids from it.
        if (savedInstanceState == null && team != null) {
            Fragment fragment = null;
            switch (type) {
                case 0:
                    // The matches pager reads the team from its arguments under the intent's key.
                    fragment = new CompetitionPagerFragment();
                    fragment.setArguments(getIntent().getExtras());
                    break;
                case 1:
                    fragment = IdealLineupFragment.newInstance(team.getCompetition_id());
                    break;
                case 2:
                    // The classification fragment takes numbers, so the team's competition id and
                    // round go through AppUtils before being passed.
                    fragment = CompetitionClasificationListFragment.newInstance(
                            AppUtils.parseIntOrZero(team.getCompetition_id()), AppUtils.parseIntOrZero(team.getRound()));
                    break;
                case 4:
                    // The players option passes the caller's player id list, no filters string,
                    // the team's budget converted through AppUtils, and true. The shown title is
                    // passed too.
                    fragment = PlayerPointsFragment.newInstance(team.getCompetition_id(),
                            getIntent().getStringArrayListExtra("com.norrovia.bemanager.extras.players_id_list"), null,
                            AppUtils.parseDoubleOrZero(team.getBudget()), true, title);
                    break;
                default:
                    break;
            }
            if (fragment != null) {
                // The fragment is tagged with its class's simple name, so code can find it by that
                // tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                        fragment, fragment.getClass().getSimpleName()).commit();
            }
        }
    }
}
