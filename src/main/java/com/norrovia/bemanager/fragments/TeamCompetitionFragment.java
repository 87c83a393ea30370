/*
 * Shows the competition menu for one team: the competition logo at the top and five cards, each
 * leading to a competition screen. newInstance puts the team in the arguments, onCreate copies it
 * into the team field, and the click listeners and openMissedPlayers then read that field. Cards
 * 0, 1, 2 and 4 open CompetitionOptionActivity with their index and the team, and card 4 also adds
 * the team's player ids. Card 3 opens PlayersPointsActivity directly through openMissedPlayers.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.CompetitionOptionActivity;
import com.norrovia.bemanager.activities.PlayersPointsActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

public class TeamCompetitionFragment extends BaseFragment {

    /**
     * Null until readTeamArgument runs, and it stays null if the arguments lack the team key.
     */
    TeamDetail team;

    /**
     * The team goes under the same key that readTeamArgument reads, so the arguments bundle is the
     * only route by which the team reaches this fragment.
     */
    public static TeamCompetitionFragment newInstance(TeamDetail team) {
        Bundle bundle = new Bundle();
        TeamCompetitionFragment f = new TeamCompetitionFragment();
        bundle.putParcelable("com.norrovia.bemanager.extras.team", team);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs a host that extends CustomToolBarActivity; any other host throws
        // ClassCastException here.
        CustomToolBarActivity activity = (CustomToolBarActivity) getActivity();
        activity.setToolBarTitle(getResources().getString(R.string.tab_competition));
        // This reads the team from the arguments, so it must run before
        // onViewCreated or click handlers dereference a null team.
        readTeamArgument();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teamdetail_tab_comeptition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView logo = (ImageView) view.findViewById(R.id.ttcf_iv_logo);
        ConfigApp config = this.getConfigApp();
        // The logo loads only when both the config and a competition matching the team's
        // competition id exist; otherwise the ImageView keeps whatever the layout gives it.
        if (config != null) {
            ConfigCompetition competition = config.getCompetitionsById(team.getCompetition_id());
            if (competition != null) {
                new ImageLoader().loadImage(getActivity(), competition.getLogo(), logo);
            }
        }

        CardView option1 = (CardView) view.findViewById(R.id.ttcf_cv_matches);
        CardView option2 = (CardView) view.findViewById(R.id.ttcf_cv_ideal_lineup);
        CardView option3 = (CardView) view.findViewById(R.id.ttcf_cv_clasification);
        CardView option4 = (CardView) view.findViewById(R.id.ttcf_cv_injuried);
        CardView option5 = (CardView) view.findViewById(R.id.ttcf_cv_players);
        // Each card's index becomes the type extra and picks the branch in
        // OptionClickListener.onClick: matches 0, ideal lineup 1, classification 2, injured 3,
        // players 4.
        option1.setOnClickListener(new OptionClickListener(0));
        option2.setOnClickListener(new OptionClickListener(1));
        option3.setOnClickListener(new OptionClickListener(2));
        option4.setOnClickListener(new OptionClickListener(3));
        option5.setOnClickListener(new OptionClickListener(4));
    }

    /**
     * Opens PlayersPointsActivity filtered to "missed" players of this
     * team, titled with the injured-players string, rather than going through
     * CompetitionOptionActivity.
     */
    private void openMissedPlayers() {
        String title = getResources().getString(R.string.comp_menu_injuried);
        Intent newActivity = new Intent(getActivity().getApplicationContext(), PlayersPointsActivity.class);
        newActivity.putExtra("com.norrovia.bemanager.extras.player_points", true);
        newActivity.putExtra("com.norrovia.bemanager.extras.filters", "missed");
        newActivity.putExtra("com.norrovia.bemanager.extras.title", title);
        newActivity.putExtra("com.norrovia.bemanager.extras.search_filter", false);
        newActivity.putExtra("com.norrovia.bemanager.extras.competition_id", team.getCompetition_id());
        // The cast holds because extractPlayerIds always builds an ArrayList, even when it has no
        // players.
        newActivity.putStringArrayListExtra("com.norrovia.bemanager.extras.players_id_list", (ArrayList<String>) extractPlayerIds(team.getPlayers()));
        newActivity.putExtra("com.norrovia.bemanager.extras.budget_value", team.getBudget());
        startActivity(newActivity);
    }

    private void readTeamArgument() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("com.norrovia.bemanager.extras.team")) {
            team = bundle.getParcelable("com.norrovia.bemanager.extras.team");
        }
    }

    /**
     * Keeps the ids in list order and drops any that are null or empty; duplicates are kept, and a
     * null list gives an empty list. For example, players with ids "7", "", null and "9" give
     * ["7", "9"].
     */
    public static List<String> extractPlayerIds(List<Player> players) {
        List<String> ids = new ArrayList<>();
        if (players != null) {
            for (Player player : players) {
                String id = player.getId();
                if (id != null && !id.equalsIgnoreCase("")) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private class OptionClickListener implements View.OnClickListener {

        /**
         * Fixed at construction; it is sent as the type extra and selects the switch branch.
         */
        int optionType;

        public OptionClickListener(int optionType) {
            this.optionType = optionType;
        }

        @Override
        public void onClick(View v) {
            // Built before the switch, so every index carries the type and team extras; index 3
            // takes its own path instead.
            Intent newActivity = new Intent(getActivity(), CompetitionOptionActivity.class);
            newActivity.putExtra("com.norrovia.bemanager.extras.type", optionType);
            newActivity.putExtra("com.norrovia.bemanager.extras.team", team);
            // An index outside 0 to 4 matches no case, so nothing starts.
            switch (optionType) {
                case 3:
                    openMissedPlayers();
                    break;
                case 4:
                    newActivity.putStringArrayListExtra("com.norrovia.bemanager.extras.players_id_list", (ArrayList<String>) extractPlayerIds(team.getPlayers()));
                    // fall through
                case 2:
                case 1:
                case 0:
                    startActivity(newActivity);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on each resume, so returning to this tab counts again.
        ScreenTracker.sendScreenView("Mi equipo - Competici\u00f3n", getActivity());
    }
}
