/*
 * Shows the predicted lineups of an upcoming match under a back-button toolbar. The MatchLite
 * parcel from the intent is handed to a FutureLineupFragment, which fills the full-content
 * container.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.FutureLineupFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.MatchLite;

/**
 * ****************************************************************************
 * Activity class that shows the predicted lineups of an upcoming match<br>
 * <br>
 ******************************************************************************
 */
public class FutureLineupActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_future_lineup_title), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // The match is read only when the fragment is first built. A missing extra reaches the
            // fragment as null. After recreation the fragment keeps the match it was given.
            MatchLite match = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.match");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    FutureLineupFragment.newInstance(match), FutureLineupFragment.class.getSimpleName()).commit();
        }
    }
}
