/*
 * Shows a buy button for one team and, when it is pressed, opens the shop screen for that team.
 * The team comes in as a Parcelable in the fragment arguments through newInstance and is read back
 * in onCreate. On click, its id, competition id, league id and round are copied into the shop
 * Intent.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.ShopActivity;
import com.norrovia.bemanager.models.TeamDetail;

public class TeamBuyFragment extends Fragment {

    /**
     * Set only in onCreate from the arguments, so it stays null when the fragment was built
     * without them.
     */
    TeamDetail team;

    public static TeamBuyFragment newInstance(TeamDetail team){
        TeamBuyFragment fragment = new TeamBuyFragment();
        Bundle args = new Bundle();
        // The same key string is read back in onCreate, so the two must change together.
        args.putParcelable("com.norrovia.bemanager.extras.team", team);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // The team is unpacked here, before any view exists, so it is ready by the time the
            // click listener runs.
            team = args.getParcelable("com.norrovia.bemanager.extras.team");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umbrella_team_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View button = view.findViewById(R.id.umbrella_team_fragment_btn_buy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each getter is called at click time, so these extras always carry the team
                    // as it was unpacked in onCreate.
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    intent.putExtra("com.norrovia.bemanager.extras.teamId", team.getId());
                    intent.putExtra("com.norrovia.bemanager.extras.competition_id", team.getCompetition_id());
                    intent.putExtra("com.norrovia.bemanager.extras.league_id", team.getLeague_id());
                    intent.putExtra("round", team.getRound());
                    startActivity(intent);
            }

        });

    }

}
