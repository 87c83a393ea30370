/*
 * Dialog for replacing a team player, or for moving one to another spot. newInstance packs the
 * team and the player into the arguments. onCreate builds a PlayerChangeAdapter from the players
 * on the same line as that player's role under the team's tactic. If any needed value is missing,
 * the dialog closes itself instead. Clicks come back through the adapter's listener and go out
 * through BudgetListener, after a budget check, or through ReplaceListener. onCreateDialog
 * inflates the list and the cancel button and attaches that adapter.
 */
package com.norrovia.bemanager.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.PlayerChangeAdapter;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.List;

/**
 * Dialogo para sustituir a un jugador del equipo por otro
 * o moverlo a otro puesto.
 */
public class ReplaceDialogFragment extends DialogFragment {

    private TeamDetail team;

    private PlayerInfo player;

    private PlayerChangeAdapter adapter;

    /**
     * Optional; when null, a free-spot click does nothing.
     */
    ReplaceListener replaceListener;

    /**
     * Optional; when null, a player choice that passes the budget check does nothing.
     */
    BudgetListener budgetListener;

    public static ReplaceDialogFragment newInstance(TeamDetail team, PlayerInfo player) {


        // Extras
        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.team", team);
        // This key has a different prefix from the team key, and onCreate reads it with the same
        // literal; both places must stay in step.
        args.putParcelable("com.rdf.norrovia.bemanager.extras.player", player);

        ReplaceDialogFragment fragment = new ReplaceDialogFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both keys must be present; otherwise team and player stay null and the check below
        // dismisses the dialog.
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.team") && args.containsKey("com.rdf.norrovia.bemanager.extras.player")) {
            team = args.getParcelable("com.norrovia.bemanager.extras.team");
            player = args.getParcelable("com.rdf.norrovia.bemanager.extras.player");
        }

        // Every value the adapter and TacticsUtils need is checked here; if any is null, the
        // dialog is dismissed and adapter is left null.
        if(team != null && team.getPlayers() != null && player != null && player.getRole() != null && team.getTacticString() != null) {

            // The role must be a plain integer string here, because Integer.valueOf throws
            // NumberFormatException otherwise. The next line parses the same role with
            // parseIntOrZero instead.
            int itemValue = Integer.valueOf(player.getRole()).intValue();
            List<Player> players = TacticsUtils.getLinePlayers(team.getPlayers(), AppUtils.parseIntOrZero(player.getRole()), team.getTacticString());

            adapter = new PlayerChangeAdapter(getActivity(), players, itemValue, team.getTacticString());

            adapter.notifyDataSetChanged();
            adapter.setListener(new PlayerChangeAdapter.PlayerChangeListener() {

                @Override
                public void onPlayerClick(Player player) {

                    // Here player is the clicked team player, the one being replaced, and
                    // ReplaceDialogFragment.this.player is the one being signed. The choice passes
                    // when budget plus the clicked value covers the signed one's value: budget
                    // "10.5", clicked 2.0, signed "12" gives 12.5 >= 12, so it is allowed.
                    if(AppUtils.parseDoubleOrZero(team.getBudget()) + player.getValue() >= AppUtils.parseDoubleOrZero(ReplaceDialogFragment.this.player.getValue())) {

                        if(budgetListener != null) {
                            // Passes the clicked team player first and the outer field second,
                            // matching onPlayerChosen(newPlayer, currentPlayer).
                            budgetListener.onPlayerChosen(player, ReplaceDialogFragment.this.player);
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.bm_presupuesto_insuficiente), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFreeSpotClick(int numPlayer) {

                    if(replaceListener != null) {
                        // No local or parameter named player is in scope in this method, so this
                        // is the outer PlayerInfo field, sent with the spot number that was
                        // clicked.
                        replaceListener.onPositionChosen(player, numPlayer);
                    }
                }
            });

        } else {
            dismiss();
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootView = inflater.inflate(R.layout.dialog_replace_players, null);

        ListView listview = (ListView) rootView.findViewById(R.id.dialog_replace_players_listview);

        View btn = rootView.findViewById(R.id.dialog_replace_players_btn_cancelar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog() can be null once the fragment has lost its dialog, so the dismiss
                // call is guarded.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        listview.setAdapter(adapter);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(rootView);
        dialog.show();

        return dialog;
    }




    /**
     * Held only in this field and not in the arguments, so it must be set again whenever the
     * fragment is created anew.
     */
    public void setBudgetListener(BudgetListener budgetListener) {
        this.budgetListener = budgetListener;
    }

    public void setReplaceListener(ReplaceListener replaceListener) {
        this.replaceListener = replaceListener;
    }

    /**
     * Called when the budget plus the clicked player's value covers the value of the player being
     * brought in.
     */
    public interface BudgetListener {

        void onPlayerChosen(Player newPlayer, PlayerInfo currentPlayer);
    }

    /**
     * Called when a free spot is picked; itemValue receives the spot number from the adapter.
     */
    public interface ReplaceListener {

        void onPositionChosen(PlayerInfo player, int itemValue);
    }

}
