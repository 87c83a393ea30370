/*
 * Lists countries to pick from under a back-button toolbar. The iso code string the caller sends
 * is handed to a CountrySelectFragment in the full-content container.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.CountrySelectFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that lets the user pick a country; the country goes back to the caller<br>
 * <br>
 ******************************************************************************
 */
public class SelectCountryActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.selecciona_pais), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // The fragment is created once; after recreation the restored one keeps the iso code.
            // A missing extra is passed as null.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    CountrySelectFragment.newInstance(getIntent().getStringExtra("com.norrovia.bemanager.extras.isocode")),
                    CountrySelectFragment.class.getSimpleName()).commit();
        }
    }
}
