/*
 * Shows players' points by role under a back-button toolbar titled by the caller. The extras
 * (competition, player ids, filters, budget, search flag and title) go unchanged to a
 * PlayerPointsFragment, except that the budget is converted through AppUtils.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.PlayerPointsFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.utils.AppUtils;

/**
 * ****************************************************************************
 * Activity class that shows players' points by role with the filter the caller gives (e.g. the
 * injured players of a competition)<br>
 * <br>
 ******************************************************************************
 */
public class PlayersPointsActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle becomes an empty one, so each lookup returns null, or its
        // default.
        if (extras == null) {
            extras = new Bundle();
        }
        // The title defaults to an empty string. The toolbar then shows nothing, and the same
        // value reaches the fragment.
        String title = extras.getString("com.norrovia.bemanager.extras.title", "");

        initToolBar(title, NavigationType.BACK_BUTTON);

        // The fragment is built only on first creation. After recreation the restored fragment
        // already holds these values.
        if (savedInstanceState == null) {
            // The caller sends the budget as the team's budget text.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    PlayerPointsFragment.newInstance(extras.getString("com.norrovia.bemanager.extras.competition_id"),
                            extras.getStringArrayList("com.norrovia.bemanager.extras.players_id_list"),
                            extras.getString("com.norrovia.bemanager.extras.filters"),
                            AppUtils.parseDoubleOrZero(extras.getString("com.norrovia.bemanager.extras.budget_value")),
                            extras.getBoolean("com.norrovia.bemanager.extras.search_filter", false), title),
                    PlayerPointsFragment.class.getSimpleName()).commit();
        }
    }
}
