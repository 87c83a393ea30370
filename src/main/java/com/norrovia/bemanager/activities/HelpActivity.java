/*
 * Hosts the help fragment in the full-content container under a back-button toolbar; it reads no
 * extras.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.HelpFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows the help (FAQ) page<br>
 * <br>
 ******************************************************************************
 */
public class HelpActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_help_title), NavigationType.BACK_BUTTON);

        // This guard keeps a second HelpFragment from being stacked over the one restored after
        // recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    new HelpFragment(), HelpFragment.class.getSimpleName()).commit();
        }
    }
}
