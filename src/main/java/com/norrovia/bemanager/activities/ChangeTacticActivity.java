/*
 * Runs a two-step flow in one container. TacticSelectFragment reports a tactic, which is stored
 * and replaced by SellPlayersFragment for the team from the intent. When selling ends, the kept
 * players and the tactic key are sent to the server. A response with data returns the saved team
 * as RESULT_OK and closes the screen; otherwise an error is shown and the screen stays open. The
 * chosen tactic survives recreation through the saved state, while the team is read again from the
 * intent each time.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.fragments.SellPlayersFragment;
import com.norrovia.bemanager.fragments.TacticSelectFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.List;

import retrofit.client.Response;

/**
 * ****************************************************************************
 * Activity class that changes a team's tactic: the tactic, then the players to sell in each line
 * that the tactic has fewer places for; the team as saved is the result<br>
 * <br>
 ******************************************************************************
 */
public class ChangeTacticActivity extends CustomToolBarActivity implements TacticSelectFragment.OnTacticSelectedListener,
        SellPlayersFragment.SellListener {

    /**
     * Read from the intent in every onCreate, so it never goes into the saved state.
     */
    private TeamDetail team;
    /**
     * Null until onTacticSelected runs. onSellFinished reads its key, which relies on the sell
     * step being reachable only after a tactic was chosen.
     */
    private ConfigTactics tactic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.tactic_available), NavigationType.BACK_BUTTON);

        team = getIntent().getParcelableExtra("com.norrovia.bemanager.extras.team");

        if (savedInstanceState == null) {
            // A null bundle, since this flow carries no extras into the tactic step.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    TacticSelectFragment.newInstance(null), TacticSelectFragment.class.getSimpleName()).commit();
        } else {
            // Restores the tactic chosen before recreation, because the selection callback will
            // not run again.
            tactic = savedInstanceState.getParcelable("com.norrovia.bemanager.extras.tactic");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.norrovia.bemanager.extras.tactic", tactic);
    }

    @Override
    public void onTacticSelected(ConfigTactics tactics, Bundle bundle) {
        tactic = tactics;
        // Added to the back stack so that back from selling returns to the tactic list; a new
        // choice there overwrites tactic.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_full_content, SellPlayersFragment.newInstance(team, tactics), SellPlayersFragment.class.getSimpleName())
                .addToBackStack(SellPlayersFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onSellFinished(BaseFragment sender, List<Player> remainingPlayers, List<Player> soldPlayers) {
        String hash = ((BSManagerApp) getApplication()).getSessionManager().getHash();
        // Only the kept players are sent, joined into one id string; soldPlayers is not read here.
        RestApiRequests.updateTactic(hash, team.getId(), tactic.getKey(), TacticsUtils.joinPlayerIds(remainingPlayers),
                new ResponseCallback<TeamDetail>(this) {
                    @Override
                    public void success(APIResponse<TeamDetail> apiResponse, Response response) {
                        storeResponse(apiResponse, response);
                        // A failed status or a missing team both count as an error, and the
                        // activity stays open.
                        if (isFailed() || apiResponse.getData() == null) {
                            showError();
                        } else {
                            Intent result = new Intent();
                            result.putExtra("com.norrovia.bemanager.extras.team", apiResponse.getData());
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
    }
}
