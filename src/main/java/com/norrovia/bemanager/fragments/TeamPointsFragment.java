/*
 * Fetches a team's point history within one competition from the REST API and lists it in a
 * RecyclerView. newInstance stores the team and competition ids, and onCreate reads them and loads
 * the app config. onViewCreated then calls loadTeamPoints, whose callback builds or reattaches the
 * adapter and sets the empty state. That callback only touches views while the fragment is still
 * added.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.history.PlayerHistoryAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeamPointsFragment extends BaseFragment {

    private String teamId;
    private String competitionId;
    private RecyclerView recyclerView;
    private PlayerHistoryAdapter adapter;

    /**
     * Taken from the application in onCreate and passed to PlayerHistoryAdapter when the adapter
     * is built.
     */
    ConfigApp config;

    public static TeamPointsFragment newInstance(String teamId, String competitionId) {
        Bundle bundle = new Bundle();
        bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
        bundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        TeamPointsFragment f = new TeamPointsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set team id and competition id
        teamId = "";
        competitionId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If a key is absent, getString returns null and replaces the empty default.
            teamId = bundle.getString("com.norrovia.bemanager.extras.teamId");
            competitionId = bundle.getString("com.norrovia.bemanager.extras.competition_id");
        }

        // Load config
        config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        // With no config, Cover is started with flags that clear the current task.
        if (config == null) {
            Intent intent = new Intent(getActivity().getApplicationContext(),Cover.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //*** MAIN LAYOUT ***
        View v = inflater.inflate(R.layout.recycler_generico_fondo, container, false);

        //*** RECYCLER ***
        recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        // A 65 dp bottom padding with clipping turned off lets rows scroll through the padded
        // band, so the last row can move clear of the bottom edge.
        recyclerView.setPadding(0,0,0, (int) DisplayUtils.dpToPx(65));
        recyclerView.setClipToPadding(false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadTeamPoints();
    }

    private void loadTeamPoints() {
        // The loading indicator is hidden again in both success and failure, before the isAdded
        // check.
        setLoadingVisible(true);
        RestApiRequests.loadTeamStatsPoints(getResources(),teamId, competitionId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The cast is unchecked; anything other than an APIResponse fails here at runtime.
                handleResponse((APIResponse<List<GenericItem>>) o, response);
            }

            public void handleResponse(APIResponse<List<GenericItem>> responseAPI, Response response) {
                setLoadingVisible(false);
                // The response can arrive after the fragment has detached, when getActivity is
                // null and its views are gone.
                if (TeamPointsFragment.this.isAdded()) {
                    if (responseAPI != null && responseAPI.getData() != null && !responseAPI.hasError()) {
                        List<GenericItem> result = responseAPI.getData();
                        // The adapter is built once, from the first successful result; a later
                        // response on a recreated view reuses that same adapter.
                        if(adapter == null) {
                            adapter = new PlayerHistoryAdapter(result, getActivity(), config, false);
                        }
                        // A recreated RecyclerView starts without an adapter, so the existing one
                        // is attached again.
                        if (recyclerView.getAdapter() != adapter) {
                            recyclerView.setAdapter(adapter);
                        }
                        // A result that arrives but has zero items still shows the empty state.
                        if (adapter != null && adapter.getItemCount() > 0) {
                            setEmptyState(false, "");
                        } else {
                            setEmptyState(true, "");
                        }
                    } else {
                        // Reached when the response, its data or its error flag rules it out.
                        setEmptyState(true, "");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoadingVisible(false);
                if (TeamPointsFragment.this.isAdded()) {
                    setEmptyState(true, "");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume.
        ScreenTracker.sendScreenView("Mi equipo - Estadisticas - Puntos", getActivity());
    }
}
