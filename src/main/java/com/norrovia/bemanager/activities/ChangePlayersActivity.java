/*
 * Hosts a TeamLineupFragment built from the intent's team, lineup list, competition, team id,
 * budget and available sales. The back key is routed to that fragment, so the fragment decides
 * when the activity finishes and with what result.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.TeamLineupFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;

import java.util.ArrayList;

/**
 * ****************************************************************************
 * Activity class where the user sells players of the squad and fills empty slots from the
 * market; the changed squad goes back to the caller<br>
 * <br>
 ******************************************************************************
 */
public class ChangePlayersActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_change_players_title), NavigationType.BACK_BUTTON);

        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // the fragment is added only on first creation.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras an empty bundle is read instead, so each value below comes out null,
            // or 0 for available_sales.
            if (extras == null) {
                extras = new Bundle();
            }
            TeamDetail team = extras.getParcelable("com.norrovia.bemanager.extras.team");
            ArrayList<Player> lineups = extras.getParcelableArrayList("com.norrovia.bemanager.extras.lineups");
            // The squad screen sends the budget as the team's budget text.
            double money = AppUtils.parseDoubleOrZero(extras.getString("com.norrovia.bemanager.extras.money"));
            // The class simple name is the tag, which onBackPressed uses to find this fragment
            // again.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    TeamLineupFragment.newInstance(team, lineups,
                            extras.getString("com.norrovia.bemanager.extras.competition_id"),
                            extras.getString("com.norrovia.bemanager.extras.nombre_competition"),
                            extras.getString("com.norrovia.bemanager.extras.teamId"),
                            money,
                            extras.getInt("com.norrovia.bemanager.extras.available_sales")),
                    TeamLineupFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Back hands the changed squad to the caller through the fragment, which sets the result and
     * finishes unless a transfer is pending.
     */
    @Override
    public void onBackPressed() {
        // If no fragment is found under that tag, the default back handling applies.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TeamLineupFragment.class.getSimpleName());
        if (fragment instanceof TeamLineupFragment) {
            ((TeamLineupFragment) fragment).finishWithResult();
        } else {
            super.onBackPressed();
        }
    }
}
