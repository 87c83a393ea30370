/*
 * Shows a competition's global ranking. The competition id, name, shield and round from the intent
 * go as strings to a RankingFragment in the full-content container, under a back-button toolbar.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RankingFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows the global ranking of a competition<br>
 * <br>
 ******************************************************************************
 */
public class RankingGlobalActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.tab_ranking), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // With no extras an empty bundle is used, so each of the four values reaches the
            // fragment as null.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            // The round is read under the bare key "round", unlike the three prefixed keys beside
            // it.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    RankingFragment.newInstance(extras.getString("com.norrovia.bemanager.extras.competition_id"),
                            extras.getString("com.norrovia.bemanager.extras.nombre_competition"),
                            extras.getString("com.norrovia.bemanager.extras.competition_shield"),
                            extras.getString("round")),
                    RankingFragment.class.getSimpleName()).commit();
        }
    }
}
