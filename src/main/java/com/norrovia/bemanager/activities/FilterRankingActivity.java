/*
 * Shows the global ranking's filter screen under a back-button toolbar. On first creation it hands
 * the competition id and the list of iso codes from the intent to a RankingFilterFragment, which
 * fills the full-content container.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RankingFilterFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows the global ranking's filters (level, country, zone)<br>
 * <br>
 ******************************************************************************
 */
public class FilterRankingActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_filter_ranking_title), NavigationType.BACK_BUTTON);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores it, and with it the extras it was given. Either extra may be absent and
        // is then passed on as null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    RankingFilterFragment.newInstance(getIntent().getStringExtra("com.norrovia.bemanager.extras.competition_id"),
                            getIntent().getStringArrayListExtra("com.norrovia.bemanager.extras.isocode")),
                    RankingFilterFragment.class.getSimpleName()).commit();
        }
    }
}
