/*
 * Lets the user pick a starting lineup while creating a team, tracking the money spent and
 * offering a continue action once enough players are chosen. A factory method packs the league and
 * competition details into an argument bundle, and onCreate unpacks it according to the create
 * mode. onViewCreated fills the header texts and embeds a child LineupFragment, which reports each
 * swap back through onPlayerSwapped. That callback updates the running value, the budget texts and
 * the toolbar continue icon. Pressing continue hands the selected player ids and league details to
 * CreateTeamNameFragment, choosing its factory by create mode.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;

/*
 * User must select a lineup here
 */
public class CreateTeamFieldFragment extends BaseFragment implements LineupFragment.LineupListener{

    /**
     * Minimum count of selected player ids needed both to show the toolbar continue icon and for
     * the continue click to move on; it is also inserted into the warning message.
     */
    private final int requiredPlayers = 11;
    /**
     * Selects which argument keys onCreate reads and which CreateTeamNameFragment factory the
     * continue click uses: 1 is the league-key path and 0 the password path; any other value reads
     * no extra keys but still goes through the password factory.
     */
    private int createMode;

    // TextViews
    private TextView competitionNameText;
    private TextView leagueNameText;
    private TextView budgetText;
    private TextView teamValueText;
    private TextView cleanLineupView;

    // Other widgets
    private ImageView competitionLogo;
    /**
     * Replaced by a new animated view each time the continue action is shown.
     */
    ImageView okIcon;
    private LineupFragment lineupFragment;

    // Data
    private String competitionName;
    private String competitionShield;
    private String competitionId;
    private String leagueId;
    private String leagueName;
    private double budget;
    /**
     * Running lineup value kept with inverted sign: a player entering the lineup subtracts its
     * value and a player leaving adds it back, so readers use its absolute value.
     */
    private double selectedValue;
    private ArrayList<Player> players;
    private String leaguePassword;
    private String leagueKey;
    private String leagueType;
    private ConfigTactics tactics;

    // Tags
    private final String continueTag = "action_view_continue";

    // ================
    // INITIALIZATION
    // ================

    public static CreateTeamFieldFragment createWithPassword(int mode, String leaguePassw,
                                                             String competitionId, String competitionName,
                                                             double budget, String leagueName, String leagueType,
                                                             String competitionShield, ConfigTactics tactics) {
        // Builds the password-path bundle; each key string must match the one read in onCreate
        // exactly, or the value comes back null.
        CreateTeamFieldFragment fragment = new CreateTeamFieldFragment();
        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.create_mode", mode);
        args.putString("com.norrovia.bemanager.extras.league_passw", leaguePassw);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("com.norrovia.bemanager.extras.competition", competitionName);
        args.putDouble("com.norrovia.bemanager.extras.budget_value", budget);
        args.putString("com.norrovia.bemanager.extras.league_name", leagueName);
        args.putString("com.norrovia.bemanager.extras.lague_type", leagueType);
        args.putString("com.norrovia.bemanager.extras.competition_shield", competitionShield);
        args.putParcelable("com.norrovia.bemanager.extras.tactic", tactics);

        fragment.setArguments(args);
        return fragment;
    }

    public static CreateTeamFieldFragment createWithKey(int mode, String leagueKey,
                                                        String competitionId, String leagueId,
                                                        String competitionName, double budget,
                                                        String leagueName, String competitionShield,
                                                        ConfigTactics tactics) {
        // Like the password variant, but stores the league key and league id instead of a password
        // and league type, for the mode-1 path in onCreate and the continue click.
        CreateTeamFieldFragment fragment = new CreateTeamFieldFragment();
        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.create_mode", mode);
        args.putString("com.norrovia.bemanager.extras.league_key", leagueKey);
        args.putString("com.norrovia.bemanager.extras.league_id", leagueId);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("com.norrovia.bemanager.extras.competition", competitionName);
        args.putDouble("com.norrovia.bemanager.extras.budget_value", budget);
        args.putString("com.norrovia.bemanager.extras.league_name", leagueName);
        args.putString("com.norrovia.bemanager.extras.competition_shield", competitionShield);
        args.putParcelable("com.norrovia.bemanager.extras.tactic", tactics);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a CustomToolBarActivity, because the toolbar title is set through a
        // cast right after this call.
        super.onCreate(savedInstanceState);
        ((CustomToolBarActivity)getActivity()).setToolBarTitle(getResources().getString(R.string.create_team));
        // Defaults apply when the fragment has no arguments; a key missing from a non-null bundle
        // still yields null for strings and 0 for numbers.
        competitionName = "";
        competitionId = "";
        leaguePassword = "";
        createMode = 0;
        budget = 0;
        leagueName = "";
        competitionShield = "";
        players = new ArrayList<>();

        try {
            // Get arguments
            Bundle args = getArguments();
            if (args != null) {
                createMode = args.getInt("com.norrovia.bemanager.extras.create_mode");
                competitionName = args.getString("com.norrovia.bemanager.extras.competition");
                competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
                budget = args.getDouble("com.norrovia.bemanager.extras.budget_value");
                leagueName = args.getString("com.norrovia.bemanager.extras.league_name");
                competitionShield = args.getString("com.norrovia.bemanager.extras.competition_shield");
                tactics = args.getParcelable("com.norrovia.bemanager.extras.tactic");

                // Only the mode-specific keys differ here; the shared keys above are read for
                // every mode.
                switch (createMode) {
                    case 0:
                        leaguePassword = args.getString("com.norrovia.bemanager.extras.league_passw");
                        leagueType = args.getString("com.norrovia.bemanager.extras.lague_type");
                        leagueId = args.getString("com.norrovia.bemanager.extras.league_id");
                        break;
                    case 1:
                        leagueKey = args.getString("com.norrovia.bemanager.extras.league_key");
                        leagueId = args.getString("com.norrovia.bemanager.extras.league_id");
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            // Any failure while unpacking closes the whole host activity instead of leaving the
            // screen half set up.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.create_team_field_fragment, container, false);

        // Buttons
        competitionLogo = (ImageView)v.findViewById(R.id.create_team_field_iv_competition_logo);
        competitionNameText = (TextView)v.findViewById(R.id.create_team_field_tv_competition_name);
        leagueNameText = (TextView)v.findViewById(R.id.create_team_field_tv_league_name);
        budgetText = (TextView)v.findViewById(R.id.create_team_field_tv_team_budget);
        teamValueText = (TextView)v.findViewById(R.id.create_team_field_tv_team_value);
        cleanLineupView = (TextView)v.findViewById(R.id.create_team_field_btn_clean_lineup);

        return  v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,  savedInstanceState);

        // Shield & Texts
        new ImageLoader().loadImage(getActivity().getApplicationContext(), competitionShield, competitionLogo);
        competitionNameText.setText(competitionName);
        leagueNameText.setText(leagueName);
        // On first creation selectedValue is 0, so this shows the full budget as remaining and
        // nothing as spent.
        updateBudgetTexts();

        // Buttons listener
        cleanLineupView.setOnClickListener(new ClearClickListener());

        // Lineup
        lineupFragment = new LineupFragment ();
        // Swap events come back through onPlayerSwapped, while the ready callback below seeds the
        // child with data once it can accept it.
        lineupFragment.setSwapListener(this);
        lineupFragment.setLineupListener(new LineupFragment.LineupReadyCallback() {

            @Override
            public void onLineupReady(LineupFragment fragment) {
                // Passes the remaining budget using the absolute spent value, for example budget
                // 100 and selectedValue -12.5 give 87.5, together with the players list last
                // copied from the child.
                double initial = selectedValue;
                if (selectedValue < 0) {
                    initial *= -1;
                }
                fragment.setLineupData(players, tactics, budget - initial, competitionId);
            }
        });

        // Uses replace rather than add, so the frame holds only one lineup child each time the
        // view is created.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.create_team_field_frame_lineup, lineupFragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Crear liga - Crear alineación", getActivity());
        // Re-evaluates the continue icon for the current selection each time the screen resumes.
        showContinueActionIfComplete();
    }

    // ================
    // LINEUP LISTENER
    // ================

    @Override
    public void onPlayerSwapped(Player previousLineup, Player newLineup) {
        // Either side may be null, as when an empty slot is filled. Example: from an empty lineup,
        // a 5.0 player entering gives -5.0; swapping that player for a 3.0 one gives -5.0 + 5.0 -
        // 3.0 = -3.0.
        if (previousLineup != null) {
            selectedValue += previousLineup.getValue();
        }

        if(newLineup != null) {
            selectedValue -= newLineup.getValue();
        }

        // Refreshes the local copy so the ready callback can restore the same players if the child
        // is set up again.
        players = lineupFragment.getPlayers();
        updateBudgetTexts();
        showContinueActionIfComplete();
    }

    // ======================
    // CLICK LISTENERS
    // ======================

    private class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Confirmation dialog where only the accept button empties the lineup; cancel just
            // dismisses.
            final ManagerDialogFragment dialog = new ManagerDialogFragment();
            dialog.setTitle(getActivity().getResources().getString(R.string.aviso));
            dialog.setMessage(getActivity().getResources().getString(R.string.create_team_borrar));
            dialog.setIconType(2);
            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String buttonTag, Object args) {
                    // Null players resets the child to an empty lineup with the full budget, so
                    // the spent value is zeroed to match before the texts are redrawn.
                    lineupFragment.setLineupData(null, tactics, budget, competitionId);
                    selectedValue = 0.0;
                    updateBudgetTexts();
                    dialog.dismiss();
                }
            }, getActivity().getResources().getString(R.string.aceptar)) ;

            dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String buttonTag, Object args) {
                    dialog.dismiss();
                }
            }, getActivity().getResources().getString(R.string.cancelar));

            dialog.show(getFragmentManager(),ManagerDialogFragment.class.getSimpleName());
        }
    }

    private class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The selected ids become the team's players in the next step; with fewer than the
            // required count a warning dialog is shown instead of navigating.
            final ArrayList<String> list = lineupFragment.getSelectedPlayerIds();

            // Check if user fulfilled the lineup
            if(list.size() >= requiredPlayers) {
                CreateTeamNameFragment fragment;

                // Mode 1 continues with the league key and id, and every other mode uses the
                // password, league type and new-league factory; both read the tactic key, so
                // tactics must have been supplied in the arguments.
                switch (createMode) {
                    case 1:
                        fragment = CreateTeamNameFragment.newInstanceForLeague(createMode, leagueKey, competitionId, leagueId, budget, leagueName, list, tactics.getKey());
                        break;

                    default:
                        fragment = CreateTeamNameFragment.newInstanceForNewLeague(createMode, leaguePassword, competitionId, list, leagueType, budget, leagueName, tactics.getKey());
                        break;
                }

                replaceFragment(fragment, CreateTeamNameFragment.class.getName());
            } else {
                final String title = getActivity().getResources().getString(R.string.bm_plantilla_empty_title);
                // The message resource takes the required count as a format argument.
                final String msg = getActivity().getResources().getString(R.string.bm_plantilla_empty, requiredPlayers);

                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setIconType(3);
                dialog.setTitle(title);
                dialog.setMessage(msg);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String buttonTag, Object args) {
                        dialog.dismiss();
                    }
                }, getActivity().getResources().getString(R.string.aceptar));

                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        }
    }


    // ================
    // FIELDS METHODS
    // ================

    private void updateBudgetTexts() {
        // Spent value is the absolute value of selectedValue: budget 100 with selectedValue -23.25
        // shows 76.75M remaining and 23.25 M spent; %.2f uses the default locale's decimal
        // separator.
        double value = selectedValue;
        if (value < 0) {
            value *= -1;
        }
        budgetText.setText(String.format("%.2f", budget - value) + "M");
        teamValueText.setText(String.format("%.2f", value) + " M");
    }

    /**
     * Checks if the user has to see the continue button
     */
    private void showContinueActionIfComplete() {
        // Stops when detached or finishing, because the toolbar cast and resource loading below
        // need a live activity.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CustomToolBarActivity toolBar = ((CustomToolBarActivity)getActivity());
        // Whenever the activity is live, the old icon is removed first, so repeated calls do not
        // stack icons and an incomplete lineup ends with none shown.
        toolBar.removeActionView(continueTag);

        if (lineupFragment == null || lineupFragment.getSelectedPlayerIds() == null) {
            return;
        }

        // Each qualifying call creates a fresh animated icon and click listener under the same
        // tag, which the removal above depends on to find it.
        if (lineupFragment.getSelectedPlayerIds().size() >= requiredPlayers) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.tween);

            okIcon = new ImageView(getActivity());
            okIcon.setImageResource(R.drawable.ic_head_ok_of);
            okIcon.startAnimation(animation);

            ContinueClickListener listener = new ContinueClickListener();
            toolBar.addTaggedActionView(okIcon, listener, continueTag);
        }
    }
}
