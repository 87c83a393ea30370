package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.PlayerDetailAdapter;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that walks the user role by role through selling surplus players; results go to the host
 * activity through SellListener once no role has a surplus.
 */
public class SellPlayersFragment extends BaseFragment implements PlayerDetailAdapter.PlayerDetailListener {

    private ListView playersList;
    private TextView budgetView;

    private PlayerDetailAdapter adapter;
    private ConfigTactics tactics;
    private TeamDetail team;

    /**
     * One entry per tactic role, index = role - 1; a positive value is how many players of that
     * role must still be sold, negative or zero means none.
     */
    private int[] missingPerRole;
    /**
     * Role currently being sold, 1-based; -1 means the first pass through showNextRoleToSell has not
     * picked a role yet.
     */
    private int currentRole = -1;
    private List<Player> remainingPlayers = new ArrayList<>();
    private List<Player> soldPlayers = new ArrayList<>();

    SellListener listener;

    public interface SellListener {

        void onSellFinished(BaseFragment sender, List<Player> remainingPlayers, List<Player> soldPlayers);
    }

    public static SellPlayersFragment newInstance(TeamDetail team, ConfigTactics tactic){

        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.team", team);
        args.putParcelable("com.norrovia.bemanager.extras.tactic", tactic);
        SellPlayersFragment fragment = new SellPlayersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The host activity must implement SellListener; otherwise attaching fails at once
            // rather than later when the result is delivered.
            listener = (SellListener) context;
        }catch(ClassCastException e){
            throw new ClassCastException(context.toString()+" must implement "+SellListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null && arguments.containsKey("com.norrovia.bemanager.extras.team") && arguments.containsKey("com.norrovia.bemanager.extras.tactic")){

            team = arguments.getParcelable("com.norrovia.bemanager.extras.team");
            tactics = arguments.getParcelable("com.norrovia.bemanager.extras.tactic");

            //Prepare data for screen
            soldPlayers.clear();
            // Starts from the whole squad; onPlayerClick moves players from here into soldPlayers.
            remainingPlayers.addAll(team.getPlayers());

            // Without both arguments missingPerRole stays null and showNextRoleToSell would fail on its
            // length.
            missingPerRole = computeMissingPerRole(tactics);
        }

        //Toolbar reset of all items on the tems list
        ImageView resetAll = new ImageView(getActivity());
        resetAll.setImageResource(R.drawable.ic_reset_of);

        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
        toolBarActivity.initToolBar(getActivity().getResources().getString(R.string.change_lineup_current_lineup), CustomToolBarActivity.NavigationType.BACK_BUTTON);
        toolBarActivity.addTaggedActionView(resetAll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Reset budget
                double budget = Double.parseDouble(team.getBudget());
                budgetView.setText(String.format("%.2f", budget));

                //Reset data for sold players
                if(adapter != null ){

                    // A new list replaces the old one, so the adapter no longer shares it; the
                    // squad is then added again below.
                    remainingPlayers = new ArrayList<>();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }

                // Reset rebuilds the counts from the full squad, so sales made earlier in this
                // session no longer count.
                missingPerRole = computeMissingPerRole(tactics);
                remainingPlayers.addAll(team.getPlayers());
                soldPlayers = new ArrayList<>();
                // Back to the first-pass state, so showNextRoleToSell picks the first role with a
                // surplus again.
                currentRole = -1;

                showNextRoleToSell();
            }
        }, "action_view_reset");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.change_tactic_sell_player_fragment, container, false);
        playersList = (ListView) inflate.findViewById(R.id.change_tactic_sell_player_listview);
        budgetView = (TextView) inflate.findViewById(R.id.change_tactic_sell_player_tv_budget);

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter outlives the view, so a recreated view shows the same items.
        if(adapter == null){
            //Setup adapter for the first time
            adapter = new PlayerDetailAdapter(getActivity(), new ArrayList<Player>(), this);
        }

        //Set adapter to the content view
        playersList.setAdapter(adapter);

        //Setup remaining budget after sell
        double budget = Double.parseDouble(team.getBudget());
        budgetView.setText(String.format("%.2f", budget));

        //Iterate players and find first to sell
        showNextRoleToSell();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Tacticas - Vender Jugadores", getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((CustomToolBarActivity) getActivity()).removeActionView("action_view_reset");
    }

    @Override
    public void onPlayerClick(Player player) {

        //Update player count
        if(currentRole >= 1 && currentRole <= missingPerRole.length){
            // The range check keeps a click with no role selected (-1) from indexing the array.
            missingPerRole[currentRole-1] --; // Reduce remaining for current position
        }

        //Calculate budget after sold: the team's budget plus every player sold so far
        double budget = Double.parseDouble(team.getBudget());
        for (Player sold : soldPlayers) {
            budget += sold.getValue();
        }
        double playerValue = player.getValue();

        //Update screen
        budget += playerValue;
        budgetView.setText(String.format("%.2f", budget));

        //Update data for sold players
        remainingPlayers.remove(player);
        soldPlayers.add(player);

        showNextRoleToSell();
    }

    /**
     * Returns null when tactics is null. For each role, result = players owned - players the
     * tactic asks for. Example: 6 owned and 4 required gives 2 to sell; 3 owned and 4 required
     * gives -1, which never counts as a sale.
     */
    private int[] computeMissingPerRole(ConfigTactics tactics){

        int[] result = null;
        if(tactics != null){

            result = new int[tactics.getRoles().length];

            //Count players in each role
            int[] rolesCount = TacticsUtils.countPlayersByRole(team.getPlayers());

            //Iterate set in tactics and check if there are players enough
            for(int i=0 ; i<tactics.getRoles().length ; i++){

                int difference = rolesCount[i] - tactics.getRoles()[i];
                if(difference < 0){
                    result[i] += difference;
                }else if(difference > 0){
                    result[i] += difference;
                }
            }
        }

        return result;
    }

    /**
     * Picks the lowest role still having a surplus and decides what the list and message show.
     * Click handling is turned off first, so only the branches that set it again allow selling.
     */
    private void showNextRoleToSell(){

        if(adapter != null){
            adapter.setListener(null);
        }

        //Check what position has remaining players and show next
        int nextRole = -1;
        for(int i=0 ; i<missingPerRole.length ; i++){
            if(missingPerRole[i] > 0){

                nextRole = i+1;
                break;
            }
        }

        // No role has a surplus even before any sale, so the result is sent at once.
        if(currentRole == -1 && nextRole == -1){
            //We are in the first pass and we don't need to sell anyone

            if(adapter != null){
                adapter.setListener(null);
            }

            //Notify the listener with the result
            sendSellResult();
        }else if(currentRole == -1 && nextRole != -1){
            //We are in the first pass and we need to sell someone

            currentRole = nextRole;

            List<Player> rolePlayers = TacticsUtils.filterPlayersByRole(remainingPlayers, currentRole);

            //Show items
            if(adapter != null){
                adapter.clear();
                adapter.addAllItems(rolePlayers);
                adapter.notifyDataSetChanged();
                adapter.setListener(this);
            }

            //Show message with current role
            showSnackBar(getActivity().getResources().getString(R.string.change_lineup_should_sell,
                            tactics.getName(),
                            missingPerRole[currentRole-1] + " " + TacticsUtils.getRoleName(getActivity(), currentRole)),
                                null,
                                R.drawable.msg_coach_entero_unacosamas,
                                null);

        }else if(currentRole != nextRole){
            //We changed position and need to show players
            List<Player> rolePlayers = TacticsUtils.filterPlayersByRole(remainingPlayers, currentRole);

            //Show items
            if(adapter != null){
                adapter.clear();
                adapter.addAllItems(rolePlayers);
                adapter.notifyDataSetChanged();
                adapter.setListener( null);
            }


            //Display a message about next role
            final int nextRoleId = nextRole;
            showSnackBar(getActivity().getResources().getString(R.string.change_lineup_sell_players_all_ok),
                    getActivity().getResources().getString(R.string.aceptar),
                    R.drawable.msg_coach_entero_muybien,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //Update current role and show new players
                            currentRole = nextRoleId;
                            showNextRoleToSell();
                        }
                    });



        }else if(currentRole == nextRole){
            //We need to sell another player for the same position
            List<Player> rolePlayers = TacticsUtils.filterPlayersByRole(remainingPlayers, currentRole);

            //Show items
            if(adapter != null){
                adapter.clear();
                adapter.addAllItems(rolePlayers);
                adapter.notifyDataSetChanged();
                adapter.setListener(this);
            }

            //Show message with current role
            showSnackBar(getActivity().getResources().getString(R.string.change_lineup_should_sell,
                            tactics.getName(),
                            missingPerRole[currentRole-1] + " " + TacticsUtils.getRoleName(getActivity(), currentRole)),
                                null,
                                R.drawable.msg_coach_entero_unacosamas,
                                null);
        }
    }

    /**
     * Sends the result and removes the reset button, so the lists cannot be reset after they have
     * been sent.
     */
    private void sendSellResult(){

        if(listener != null){

            listener.onSellFinished(this, remainingPlayers, soldPlayers);

            ((CustomToolBarActivity) getActivity()).removeActionView("action_view_reset");
        }
    }
}
