/*
 * Built through newInstance, which packs the lineup, ids, budget, change counts and status into
 * the arguments bundle; onCreate copies them back into fields. onCreateView builds a ListView
 * whose adapter reads the lineup field directly, and row clicks go to onPlayerClick, which opens
 * one of two activities or shows a toast. setLineup can swap the list later and refreshes the
 * adapter once the view exists.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.activities.TransferMarketActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;

/**
 * The lineup as a list, one row a position. While the market is open (status 1) a player opens
 * his detail, where he can be sold, and an empty position opens the market while changes are left.
 */
public class ChangeLineupFragment extends BaseFragment {

    /**
     * The adapter reads this on every getCount and getItem, so replacing the reference changes
     * what the list shows; a row whose player id is null is an empty position.
     */
    private ArrayList<Player> lineup = new ArrayList<>();
    private String competitionId;
    private String teamId;
    private double budget;
    /**
     * An empty position opens the market only while currentChanges < maxChanges: 2 of 3 opens it,
     * 3 of 3 shows the toast.
     */
    private int currentChanges;
    private int maxChanges;
    /**
     * Any value other than 1 makes onPlayerClick return at once, with no message.
     */
    private int status;
    private LineupAdapter adapter;

    /**
     * Every value goes through the arguments bundle because the framework keeps arguments across
     * fragment recreation; the keys must match the ones onCreate reads.
     */
    public static ChangeLineupFragment newInstance(ArrayList<Player> lineup, String competitionId, String teamId,
                                                   double budget, int currentChanges, int maxChanges, int status) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.norrovia.bemanager.extras.lineups", lineup);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("com.norrovia.bemanager.extras.teamId", teamId);
        args.putDouble("com.norrovia.bemanager.extras.money", budget);
        args.putInt("com.norrovia.bemanager.extras.current_changes", currentChanges);
        args.putInt("com.norrovia.bemanager.extras.max_changes", maxChanges);
        args.putInt("com.norrovia.bemanager.extras.status", status);
        ChangeLineupFragment fragment = new ChangeLineupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null, so the fragment has to be made through newInstance; a
        // missing lineup key gives null here, which getCount treats as an empty list.
        lineup = args.getParcelableArrayList("com.norrovia.bemanager.extras.lineups");
        competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
        teamId = args.getString("com.norrovia.bemanager.extras.teamId");
        budget = args.getDouble("com.norrovia.bemanager.extras.money");
        currentChanges = args.getInt("com.norrovia.bemanager.extras.current_changes");
        maxChanges = args.getInt("com.norrovia.bemanager.extras.max_changes");
        status = args.getInt("com.norrovia.bemanager.extras.status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        // Kept in a field so setLineup can notify it; before onCreateView it is null and setLineup
        // only swaps the reference.
        adapter = new LineupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem reads lineup by position, so the clicked player is the one
                // drawn in that row.
                onPlayerClick(adapter.getItem(position));
            }
        });
        return listView;
    }

    /**
     * The reference is stored, not copied, so later changes to the caller's list also show after
     * the next refresh.
     */
    public void setLineup(ArrayList<Player> lineup) {
        this.lineup = lineup;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onPlayerClick(Player player) {
        // Clicks do nothing at all outside status 1.
        if (status != 1) {
            return;
        }
        // A non-null id marks a real player; the detail screen gets him wrapped in a PlayerInfo
        // together with the competition id under the league key.
        if (player.getId() != null) {
            Intent intent = new Intent(getActivity(), PlayerDetailActivity.class);
            intent.putExtra("com.rdf.norrovia.bemanager.extras.player", new PlayerInfo(player));
            intent.putExtra("com.norrovia.bemanager.extras.league_id", competitionId);
            startActivity(intent);
        } else if (currentChanges >= maxChanges) {
            Toast.makeText(getActivity(), getString(R.string.player_detail_fragment_no_changes), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), TransferMarketActivity.class);
            intent.putExtra("com.norrovia.bemanager.extras.from_field", true);
            intent.putExtra("com.norrovia.bemanager.extras.teamId", teamId);
            // Role and position of the empty slot pass through AppUtils.parseIntOrZero before
            // being sent, alongside the from_field flag, the team id and the budget.
            intent.putExtra("com.norrovia.bemanager.extras.role", AppUtils.parseIntOrZero(player.getRole()));
            intent.putExtra("com.norrovia.bemanager.extras.competition_id", competitionId);
            intent.putExtra("com.norrovia.bemanager.extras.position", AppUtils.parseIntOrZero(player.getPosition()));
            intent.putExtra("com.norrovia.bemanager.extras.money", budget);
            // The cast needs TacticsUtils.getPlayerIds to return an ArrayList; any other List type
            // would throw ClassCastException here.
            intent.putStringArrayListExtra("com.norrovia.bemanager.extras.playerId", (ArrayList<String>) TacticsUtils.getPlayerIds(lineup));
            startActivity(intent);
        }
    }

    /**
     * Overrides getCount and getItem, so the ArrayAdapter's own list, empty from this constructor,
     * is never used; every row comes from the outer lineup field.
     */
    private class LineupAdapter extends ArrayAdapter<Player> {

        LineupAdapter() {
            // simple_list_item_2 holds text1 and text2; naming text1 lets super.getView find that
            // TextView while it inflates or reuses rows.
            super(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public int getCount() {
            return lineup != null ? lineup.size() : 0;
        }

        @Override
        public Player getItem(int position) {
            return lineup.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the row and puts the item's toString() into
            // text1; the lines below overwrite both texts.
            View row = super.getView(position, convertView, parent);
            Player player = getItem(position);
            // Every row starts with the role abbreviation; an empty slot adds the free-position
            // text and a blank second line, while a player adds team name, value and money unit.
            String role = TacticsUtils.getRoleAbbreviation(getContext(), AppUtils.parseIntOrZero(player.getRole()));
            ((TextView) row.findViewById(android.R.id.text1)).setText(role + "  " + (player.getId() != null ? player.getName() : getString(R.string.free_position)));
            ((TextView) row.findViewById(android.R.id.text2)).setText(player.getId() != null
                    ? player.getTeam_name() + " · " + player.getValue() + getString(R.string.money_unit) : "");
            return row;
        }
    }
}
