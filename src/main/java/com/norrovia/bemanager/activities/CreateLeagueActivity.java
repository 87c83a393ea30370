/*
 * Picks the first step by create_mode: joining by key starts at tactic selection, and a new league
 * starts at competition selection. onTacticSelected reads the mode again from the bundle it
 * receives. It then builds CreateTeamFieldFragment from that mode's own set of bundle values and
 * pushes it, with slide animations, onto the back stack.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.CompetitionSelectFragment2;
import com.norrovia.bemanager.fragments.CreateTeamFieldFragment;
import com.norrovia.bemanager.fragments.TacticSelectFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigTactics;

/**
 * ****************************************************************************
 * Activity class that builds a team: in a new league (create_mode 0: competition, league, tactic,
 * players, name) or in a league joined by its key (create_mode 1: tactic, players, name)<br>
 * <br>
 ******************************************************************************
 */
public class CreateLeagueActivity extends CustomToolBarActivity implements TacticSelectFragment.OnTacticSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.bm_crear_liga), NavigationType.BACK_BUTTON);

        // Skipped on recreation, where the fragment manager restores the current step.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment first;
            // Missing extras or a missing mode both count as mode 0.
            if (extras != null && extras.getInt("com.norrovia.bemanager.extras.create_mode", 0) == 1) {
                // A copy of the intent extras is given to the tactic step; in mode 1,
                // onTacticSelected reads the league key, ids, names, budget and shield from the
                // bundle it is handed.
                first = TacticSelectFragment.newInstance(new Bundle(extras));
            } else {
                first = CompetitionSelectFragment2.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content, first,
                    first.getClass().getSimpleName()).commit();
        }
    }

    /**
     * The tactic is chosen: next, the players, with what the earlier steps collected.
     */
    @Override
    public void onTacticSelected(ConfigTactics tactics, Bundle bundle) {
        CreateTeamFieldFragment fieldFragment;
        // bundle is used directly, so the tactic step must always report one; its create_mode
        // defaults to 0.
        if (bundle.getInt("com.norrovia.bemanager.extras.create_mode", 0) == 1) {
            // Mode 1 joins by league key and also passes league_id and nombre_competition.
            fieldFragment = CreateTeamFieldFragment.createWithKey(1,
                    bundle.getString("com.norrovia.bemanager.extras.league_key"),
                    bundle.getString("com.norrovia.bemanager.extras.competition_id"),
                    bundle.getString("com.norrovia.bemanager.extras.league_id"),
                    bundle.getString("com.norrovia.bemanager.extras.nombre_competition"),
                    bundle.getDouble("com.norrovia.bemanager.extras.budget_value"),
                    bundle.getString("com.norrovia.bemanager.extras.league_name"),
                    bundle.getString("com.norrovia.bemanager.extras.competition_shield"), tactics);
        } else {
            // Mode 0 uses league_passw and reads competition and lague_type instead; the keys must
            // match exactly what the earlier steps wrote.
            fieldFragment = CreateTeamFieldFragment.createWithPassword(0,
                    bundle.getString("com.norrovia.bemanager.extras.league_passw"),
                    bundle.getString("com.norrovia.bemanager.extras.competition_id"),
                    bundle.getString("com.norrovia.bemanager.extras.competition"),
                    bundle.getDouble("com.norrovia.bemanager.extras.budget_value"),
                    bundle.getString("com.norrovia.bemanager.extras.league_name"),
                    bundle.getString("com.norrovia.bemanager.extras.lague_type"),
                    bundle.getString("com.norrovia.bemanager.extras.competition_shield"), tactics);
        }
        // Going forward, the new step slides in from the right. The last two animations play when
        // back pops it, bringing the tactic list back from the left.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.fragment_full_content, fieldFragment, CreateTeamFieldFragment.class.getSimpleName())
                .addToBackStack(CreateTeamFieldFragment.class.getSimpleName())
                .commit();
    }
}
