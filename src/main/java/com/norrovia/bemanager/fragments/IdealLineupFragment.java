/*
 * Shows a competition's ideal lineup. It attaches a field fragment, requests the lineup for the
 * competition id from its arguments, draws the players with the matching tactic and fills a
 * summary of squad value, total points and average points. Error responses and failed requests
 * show a no-data empty state, and a screen view is reported on each resume.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.IdealLineup;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IdealLineupFragment extends BaseFragment {
    private List<Player> players;
    /**
     * Starts as the empty string and is replaced by the argument; Bundle.getString gives null when
     * arguments exist without that key.
     */
    private String competitionId;

    private LineupFieldFragment fieldFragment;

    /**
     * Stores the id under the same key onViewCreated reads, so the two must stay equal.
     */
    public static IdealLineupFragment newInstance(String competitionId) {

        Bundle bundle = new Bundle();
        IdealLineupFragment fragment = new IdealLineupFragment();
        bundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ideal_lineup_field, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        competitionId = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            competitionId = bundle.getString("com.norrovia.bemanager.extras.competition_id");
        }

        players = new ArrayList<>();

        // The field gets only the competition id, and no listener is set on it.
        fieldFragment = LineupFieldFragment.newInstance(competitionId);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.team_field_ideal_lineup, fieldFragment);
        fragmentTransaction.commit();

        // This starts the ideal lineup request.
        loadIdealLineup();

    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Mi equipo - Competici\u00f3n - 11 Ideal",  getActivity());
    }

    /**
     * Each value is printed with String.valueOf, so whole doubles keep a trailing ".0": 120 points
     * shows as "120.0" followed by the points unit.
     */
    private void showSummary(double valueSquad, double total_points, double average_points) {
        View v = getView();
        if (v != null) {
            TextView averageTv = (TextView) v.findViewById(R.id.ilf_tv_average_value);
            TextView totalPointsTv = (TextView) v.findViewById(R.id.ilf_tv_total_points_value);
            TextView squadValueTv = (TextView) v.findViewById(R.id.ilf_tv_value);

            String squadValue = String.valueOf(valueSquad) + " " + getResources().getString(R.string.money_unit);
            String totalPoints = String.valueOf(total_points) + " " + getResources().getString(R.string.points_abbr);
            String averagePoints = String.valueOf(average_points) + " " + getResources().getString(R.string.points_abbr);

            averageTv.setText(averagePoints);
            squadValueTv.setText(squadValue);
            totalPointsTv.setText(totalPoints);

        }
    }

    private void loadIdealLineup() {
        setLoadingVisible(true);
        RestApiRequests.loadIdealLineups(competitionId, new Callback<APIResponse<IdealLineup>>() {
            @Override
            public void success(APIResponse<IdealLineup> apiResponse, Response response) {
                // The loader is hidden first in both callbacks; isAdded then guards getResources
                // and view access once the fragment is detached.
                setLoadingVisible(false);
                if (isAdded()) {
                    if (!apiResponse.hasError() && apiResponse.getData() != null) {
                        setEmptyState(false, "");
                        IdealLineup data = apiResponse.getData();

                        // Tactic 4 gives the key "t4"; data is non-null here because of the check
                        // above.
                        ConfigTactics tactic = getConfigApp().getTeams().findTactic("t" +  data.getTactic());

                        List<Player> players = null;

                        // An unknown tactic leaves the field without a lineup, yet the summary
                        // below is still shown.
                        if (data != null && tactic != null) {
                            players = data.getPlayers();

                            if (fieldFragment != null && data != null) {
                                fieldFragment.setLineup(players, tactic);
                            }
                        }

                        showSummary(data.getValue_squad(),  data.getTotal_points(), data.getAverage_points());
                    } else {
                        // An error flag or null data shows the no-data message.
                        setEmptyState(true, getResources().getString(R.string.lineups_no_data));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoadingVisible(false);
                if (isAdded()) {
                    setEmptyState(true, getResources().getString(R.string.lineups_no_data));
                }
            }
        });
    }
}
