/*
 * Shows the zone selection screen: a back-button toolbar titled with select_zone and, in the
 * full-content container, the fragment that ZoneFragmentFactory builds from the ISO code and
 * postal code passed as intent extras.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RankingFilterFragment;
import com.norrovia.bemanager.fragments.ZoneFragmentFactory;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows the zone selection fragment<br>
 * <br>
 ******************************************************************************
 */
public class ZoneActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        // Empty strings are the fallback when the intent carries no extras at all; if a bundle
        // exists but lacks a key, getString returns null instead.
        String isoCode = "";

        String postalCode = "";

        initToolBar(getResources().getString(R.string.select_zone), NavigationType.BACK_BUTTON);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {


            isoCode = bundle.getString("com.norrovia.bemanager.extras.isocode");

            postalCode = bundle.getString("com.norrovia.bemanager.extras.postalcode");
        }

        // Using replace leaves a single fragment in the container, and it is tagged with
        // RankingFilterFragment's simple name.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                ZoneFragmentFactory.create(isoCode, postalCode), RankingFilterFragment.class.getSimpleName()).commit();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
