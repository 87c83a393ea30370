/*
 * Announces the points of a team's round. The toolbar shows the round number, and a
 * RoundPointsFragment2 is built for that round and team id from the intent.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RoundPointsFragment2;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that announces the points of the team's last round<br>
 * <br>
 ******************************************************************************
 */
public class RoundPointSplashActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        // Without the extra the round reads as 0. The title then ends in " 0", and round 0 goes to
        // the fragment.
        int round = getIntent().getIntExtra("round", 0);
        String teamId = getIntent().getStringExtra("com.norrovia.bemanager.extras.teamId");

        // The title joins the localized round word and the number with a space; for round 12 it
        // ends in " 12".
        initToolBar(getResources().getString(R.string.jornada) + " " + round, NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // Only the first creation adds the fragment. A missing team id is passed as null.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    RoundPointsFragment2.newInstance(round, teamId, true),
                    RoundPointsFragment2.class.getSimpleName()).commit();
        }
    }
}
