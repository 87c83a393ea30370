package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RoundPointsFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.utils.AppUtils;

/**
 * ****************************************************************************
 * Activity class that shows a match of a round with the points of its players<br>
 * <br>
 ******************************************************************************
 */
public class MatchDetailActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_match_detail_title), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // The caller sends the competition id and the round as text.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    RoundPointsFragment.newInstance(
                            AppUtils.parseIntOrZero(extras.getString("com.norrovia.bemanager.extras.competition_id")),
                            AppUtils.parseIntOrZero(extras.getString("round")),
                            extras.getString("com.norrovia.bemanager.extras.match")),
                    RoundPointsFragment.class.getSimpleName()).commit();
        }
    }
}
