/*
 * Signs the user in with email and password. A LoginPasswordFragment fills the full-content
 * container, and the bundle the app was started with is kept for later screens.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.LoginPasswordFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that signs the user in with email and password<br>
 * <br>
 ******************************************************************************
 */
public class LoginPasswordActivity extends CustomToolBarActivity {

    /**
     * The start bundle nested in the intent under the extras bundle key. It stays null when the
     * intent lacks it.
     */
    private Bundle extrasBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.login), NavigationType.BACK_BUTTON);

        // This is read on every creation, not only the first, so it is set again after recreation
        // from the same intent.
        extrasBundle = getIntent().getBundleExtra("com.norrovia.bemanager.extras.bundle");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    LoginPasswordFragment.newInstance(), LoginPasswordFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Returns the nested start bundle; null when the caller sent none.
     */
    public Bundle getExtrasBundle() {
        return extrasBundle;
    }
}
