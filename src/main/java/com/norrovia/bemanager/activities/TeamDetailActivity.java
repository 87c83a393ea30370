package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.TeamDetailTabsNavigationFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.utils.AppPreferences;

/**
 * ****************************************************************************
 * Activity class that shows one of the user's teams with its bottom tabs<br>
 * <br>
 ******************************************************************************
 */
public class TeamDetailActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        Bundle extras = getIntent().getExtras();
        // Without extras, the tabs open on tab 0 with an empty team id, name and competition.
        String teamId = "";
        String teamName = "";
        String competition = "";
        int fragment = 0;
        if (extras != null) {
            teamId = extras.getString("com.norrovia.bemanager.extras.teamId", "");
            teamName = extras.getString("com.norrovia.bemanager.extras.team_name", "");
            // The team list sends the competition name as nombre_competition; the push and the
            // new-team screens send it as competition.
            competition = extras.getString("com.norrovia.bemanager.extras.competition",
                    extras.getString("com.norrovia.bemanager.extras.nombre_competition", ""));
            fragment = extras.getInt("com.norrovia.bemanager.extras.fragment", 0);
        }

        initToolBar(teamName != null ? teamName : "", NavigationType.BACK_BUTTON);

        // Only on first creation. Afterwards the fragment manager restores the tabs fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    TeamDetailTabsNavigationFragment.newInstance(teamId, fragment, competition, teamName),
                    TeamDetailTabsNavigationFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Leaving the league from its administration screen marks the exit; this team's screen then
     * closes too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences prefs = new AppPreferences(this);
        if (prefs.isExitLeague()) {
            // Cleared before finishing so one exit closes one team screen. A flag left set would
            // close the next team screen that resumes.
            prefs.setExitLeague(false);
            finish();
        }
    }
}
