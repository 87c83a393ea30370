/*
 * Shows the administration pages for one league. The LeagueData and TeamDetail parcels from the
 * intent go together into a LeagueAdministrationFragment in the full-content container, under a
 * back-button toolbar.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.LeagueAdministrationFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.TeamDetail;

/**
 * ****************************************************************************
 * Activity class that shows the administration pages of the team's league<br>
 * <br>
 ******************************************************************************
 */
public class LeagueAdministrationActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_league_administration_title), NavigationType.BACK_BUTTON);

        // Both parcels are read only on first creation. They then travel inside the fragment, so
        // recreation needs neither the intent nor this branch. A missing extra arrives at the
        // fragment as null.
        if (savedInstanceState == null) {
            LeagueData league = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.league");
            TeamDetail team = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.team");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    LeagueAdministrationFragment.newInstance(league, team),
                    LeagueAdministrationFragment.class.getSimpleName()).commit();
        }
    }
}
