/*
 * Hosts the user's purchase history in the full-content container under a back-button toolbar; it
 * reads no extras.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.PurchaseHistoryFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows the user's purchase history<br>
 * <br>
 ******************************************************************************
 */
public class PurchaseHistoricalActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.purchase_history), NavigationType.BACK_BUTTON);

        // The history fragment is added once; a restored instance after recreation stays as the
        // only one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    PurchaseHistoryFragment.newInstance(), PurchaseHistoryFragment.class.getSimpleName()).commit();
        }
    }
}
