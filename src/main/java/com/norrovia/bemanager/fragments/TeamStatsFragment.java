/*
 * Shows a two-card statistics menu for a team. The team comes from the arguments set in
 * newInstance, and each card opens StatsOptionActivity with its own index and the team.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.StatsOptionActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;

public class TeamStatsFragment extends BaseFragment {

    /**
     * Null until readTeamArgument runs; clicks pass it on as the team extra.
     */
    TeamDetail team;

    public static TeamStatsFragment newInstance(TeamDetail team) {
        Bundle bundle = new Bundle();
        TeamStatsFragment f = new TeamStatsFragment();
        bundle.putParcelable("com.norrovia.bemanager.extras.team", team);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs a host that extends CustomToolBarActivity.
        CustomToolBarActivity activity = (CustomToolBarActivity) getActivity();
        activity.setToolBarTitle(getResources().getString(R.string.estadisticas));
        // This reads the team from the arguments; it must run before any card is
        // clicked so the team extra is not null.
        readTeamArgument();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_stats_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CardView option1 = (CardView) view.findViewById(R.id.tsf_cv_player_points);
        CardView option2 = (CardView) view.findViewById(R.id.tsf_cv_teams_points);

        // Player points is type 0 and team points is type 1; StatsOptionActivity receives the
        // number as the type extra.
        option1.setOnClickListener(new StatsClickListener(0));
        option2.setOnClickListener(new StatsClickListener(1));
    }

    private void readTeamArgument() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("com.norrovia.bemanager.extras.team")) {
            team = bundle.getParcelable("com.norrovia.bemanager.extras.team");
        }
    }

    private class StatsClickListener implements View.OnClickListener {

        int optionType;

        public StatsClickListener(int optionType) {
            this.optionType = optionType;
        }

        @Override
        public void onClick(View v) {
            Intent newActivity = new Intent(getActivity(), StatsOptionActivity.class);
            newActivity.putExtra("com.norrovia.bemanager.extras.type", optionType);
            newActivity.putExtra("com.norrovia.bemanager.extras.team", team);
            // With only a default branch, every type starts the activity with the same extras.
            switch (optionType) {
                default:
                    startActivity(newActivity);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume.
        ScreenTracker.sendScreenView("Mi equipo - Estadisticas", getActivity());
    }
}
