package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.TeamFieldFragment;
import com.norrovia.bemanager.fragments.UserTeamFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows a team in one round: the user's own team in a past round, or
 * another user's team opened from a ranking or the league wall<br>
 * <br>
 ******************************************************************************
 */
public class TeamDetailRoundActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        // Both fragments set the team name as the title once the team loads.
        initToolBar("", NavigationType.BACK_BUTTON);

        // Extras are read only on first creation. On recreation the fragment manager brings the
        // fragment back itself.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With an empty bundle every lookup is null or false, so TeamFieldFragment opens with
            // null values.
            if (extras == null) {
                extras = new Bundle();
            }
            String teamId = extras.getString("com.norrovia.bemanager.extras.teamId");
            String currentRound = extras.getString("com.norrovia.bemanager.extras.team_current_round");
            Fragment fragment;
            String tag;
            // A true message_subject extra opens UserTeamFragment with the owner id. Anything
            // else, including no extra, opens TeamFieldFragment.
            if (extras.getBoolean("com.norrovia.bemanager.extras.message_subject", false)) {
                fragment = UserTeamFragment.newInstance(teamId, currentRound,
                        extras.getString("com.norrovia.bemanager.extras.team_owner_id"));
                tag = UserTeamFragment.class.getSimpleName();
            } else {
                fragment = TeamFieldFragment.newInstance(teamId,
                        extras.getString("com.norrovia.bemanager.extras.team_name"),
                        extras.getString("round"), currentRound,
                        extras.getString("com.norrovia.bemanager.extras.team_initial_round"));
                tag = TeamFieldFragment.class.getSimpleName();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content, fragment, tag).commit();
        }
    }
}
