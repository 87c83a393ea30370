/*
 * Shows a league invitation so the user can accept it. Three strings from the intent (league key,
 * league id and competition id) go to a LeagueInvitationFragment placed in the full-content
 * container under a back-button toolbar.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.LeagueInvitationFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that shows a league the user is invited to, to join it<br>
 * <br>
 ******************************************************************************
 */
public class LeagueInvitationActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.aceptar_invitacion), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // getExtras() gives null when the intent carries no extras. The empty bundle stands in
            // for it, so each lookup below yields null rather than throwing.
            if (extras == null) {
                extras = new Bundle();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    LeagueInvitationFragment.newInstance(extras.getString("com.norrovia.bemanager.extras.league_key"),
                            extras.getString("com.norrovia.bemanager.extras.league_id"),
                            extras.getString("com.norrovia.bemanager.extras.competition_id")),
                    LeagueInvitationFragment.class.getSimpleName()).commit();
        }
    }
}
