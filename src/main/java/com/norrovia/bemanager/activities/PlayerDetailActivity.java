/*
 * Shows PlayerDetailFragment for the player in the intent. A shared static team decides whether a
 * team id is passed along. Back presses go to the fragment, so a running request is not cut off.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.PlayerDetailFragment;
import com.norrovia.bemanager.fragments.TeamDetailTabsNavigationFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.TeamDetail;

/**
 * ****************************************************************************
 * Activity class that shows a player's detail; the player can be traded for the team the user
 * has open, when it plays in the player's competition<br>
 * <br>
 ******************************************************************************
 */
public class PlayerDetailActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty bundle, so the player and competition read as null and
        // from_player_list reads as false.
        if (extras == null) {
            extras = new Bundle();
        }
        PlayerInfo playerInfo = extras.getParcelable("com.rdf.norrovia.bemanager.extras.player");
        // The callers send the competition id under the league_id key.
        String competitionId = extras.getString("com.norrovia.bemanager.extras.league_id");

        // The title is set on every creation; a missing player or name gives an empty title.
        initToolBar(playerInfo != null && playerInfo.getName() != null ? playerInfo.getName() : "", NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // The callers send no team: the team loaded on the team screen is used when it plays
            // in this competition; otherwise the player is shown read-only.
            TeamDetail team = TeamDetailTabsNavigationFragment.currentTeam;
            String teamId = null;
            // Example: if currentTeam is in competition "5" and the intent carries "5", that
            // team's id is passed; a different or missing competition id passes null.
            if (team != null && competitionId != null && competitionId.equals(team.getCompetition_id())) {
                teamId = team.getId();
            }
            // Added only on first creation; after that the restored fragment keeps the team id
            // decided here.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    PlayerDetailFragment.newInstance(playerInfo, competitionId, teamId,
                            extras.getBoolean("com.norrovia.bemanager.extras.from_player_list", false)),
                    PlayerDetailFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Back closes the screen through the fragment, which waits for a pending request.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlayerDetailFragment.class.getSimpleName());
        if (fragment instanceof PlayerDetailFragment) {
            ((PlayerDetailFragment) fragment).finishIfIdle();
        } else {
            super.onBackPressed();
        }
    }
}
