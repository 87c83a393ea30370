/*
 * Renders a team as a picture to share. The TeamDetail parcel and an integer type from the intent
 * are given to a ShareFragment, which fills the full-content container under a back-button
 * toolbar.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.ShareFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.TeamDetail;

/**
 * ****************************************************************************
 * Activity class that shows the team as a picture to share<br>
 * <br>
 ******************************************************************************
 */
public class ScreenShotActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.share), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            TeamDetail team = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.team");
            // The type defaults to 0 when the caller omits it. A missing team reaches the fragment
            // as null.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    ShareFragment.newInstance(team, getIntent().getIntExtra("com.norrovia.bemanager.extras.type", 0)),
                    ShareFragment.class.getSimpleName()).commit();
        }
    }
}
