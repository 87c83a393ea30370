package com.norrovia.bemanager.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.LoginMailFragment;
import com.norrovia.bemanager.fragments.PinVerificationFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that signs the user in: the email step, then the PIN step<br>
 * <br>
 ******************************************************************************
 */
public class LoginActivity extends CustomToolBarActivity {

    private Bundle extrasBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.login), NavigationType.EMPTY_NAVIGATION);

        // Read on every create, outside the state check, so a recreated activity can still hand
        // the bundle on.
        extrasBundle = getIntent().getBundleExtra("com.norrovia.bemanager.extras.bundle");

        if (savedInstanceState == null) {
            // A PIN already sent to this device is asked for again until it is entered or the
            // email is changed.
            SharedPreferences prefs = getSharedPreferences("com.norrovia.bemanager.BSMSession", Context.MODE_PRIVATE);
            // The PIN email is kept in the session preferences. When it is present, login resumes
            // at the PIN step.
            String email = prefs.getString("com.norrovia.bemanager.preferences.email_pin", null);
            Fragment fragment;
            String tag;
            if (email != null) {
                fragment = PinVerificationFragment.newInstance(prefs.getString("com.norrovia.bemanager.preferences.uuid_pin", null),
                        prefs.getString("com.norrovia.bemanager.preferences.id_pin", null), email);
                tag = PinVerificationFragment.class.getSimpleName();
            } else {
                fragment = new LoginMailFragment();
                tag = LoginMailFragment.class.getSimpleName();
            }
            // The tag is the simple class name of whichever fragment is shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content, fragment, tag).commit();
        }
    }

    /**
     * The bundle the app was started with (a push or a deep link), handed on to the main screen.
     */
    public Bundle getExtrasBundle() {
        return extrasBundle;
    }

    /**
     * Hides the keyboard opened for the email field once the server has answered.
     */
    public void onEmailResponse() {
        hideKeyboardFor(R.id.emails_et);
    }

    /**
     * Hides the keyboard opened for the PIN field when the PIN is sent.
     */
    public void onPinSubmit() {
        hideKeyboardFor(R.id.pin_code_value);
    }
}
