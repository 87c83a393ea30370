/*
 * Shows a team's stats, its user, and its lineup on a pitch for one round, with a toolbar control
 * to switch rounds. newInstance puts the team id, the name and three round strings into the
 * arguments, and onCreate reads them back. onViewCreated adds a LineupFragment child and calls
 * loadTeam, which asks the API for the team detail for the current round. When the fragment is
 * still added and the reply has a team with an id, the team is stored in a field and drives the
 * message, the round selector, the extras slot, the stats, the user info and the title. Picking a
 * round in the ListDialogFragment calls onRoundSelected, which reloads through the same path.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Simula el campo de un equipo en el que se muestran los jugadores
 * y sus respectivas posiciones.
 */
public class TeamFieldFragment extends BaseFragment implements ListDialogFragment.ItemSelectListener {

    /**
     * These "" defaults apply only when there are no arguments; getString returns null for a
     * missing key and replaces them.
     */
    String teamId = "";
    String teamName = "";
    String round = "";
    String currentRound = "";
    String initialRound = "";

    String roundAbbr;

    MyTextView leaguePositionView;
    MyTextView totalPointsView;
    MyTextView roundPointsView;
    MyTextView teamValueView;
    MyTextView userView;
    MyTextView messageView;

    ImageView avatarView;
    MyTextView roundView;
    /**
     * Assigned only when this fragment creates the round action view; if the toolbar already had
     * one, it stays null and onRoundSelected skips the label update.
     */
    TextView roundText;

    TeamDetail team;
    LineupFragment lineupFragment;

    public static TeamFieldFragment newInstance(String teamId, String teamName, String round, String currentRound, String initialRound) {

        // Extras
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.teamId", teamId);
        args.putString("com.norrovia.bemanager.extras.team_name", teamName);
        args.putString("round", round);
        args.putString("com.norrovia.bemanager.extras.team_current_round", currentRound);
        args.putString("com.norrovia.bemanager.extras.team_initial_round", initialRound);

        TeamFieldFragment fragment = new TeamFieldFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            teamId = args.getString("com.norrovia.bemanager.extras.teamId");
            teamName = args.getString("com.norrovia.bemanager.extras.team_name");
            round = args.getString("round");
            currentRound = args.getString("com.norrovia.bemanager.extras.team_current_round");
            initialRound = args.getString("com.norrovia.bemanager.extras.team_initial_round");
        }

        // Needs the activity to be attached already; the toolbar cast below also requires a
        // CustomToolBarActivity host.
        roundAbbr = getActivity().getResources().getString(R.string.round_abbr);

        ((CustomToolBarActivity) getActivity()).initToolBar("", CustomToolBarActivity.NavigationType.BACK_BUTTON);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.team_field_user, container, false);

        // Obtengo las referencias a las vistas
        leaguePositionView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_league_position_value);
        totalPointsView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_total_points_value);
        roundPointsView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_round_points_value);
        teamValueView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_team_value_value);
        roundView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_round);
        avatarView = (ImageView) rootView.findViewById(R.id.team_field_user_iv_avatar);
        userView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_user);
        messageView = (MyTextView) rootView.findViewById(R.id.team_field_user_tv_message);

        // Hides the message view with GONE so it takes no space; passing null leaves its text
        // unchanged.
        showMessage(false, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Creo el LineupFragment que muestra la alineacion sobre el campo
        lineupFragment = new LineupFragment();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.team_field_user_frame_lineup, lineupFragment);
        ft.commit();

        // Loads with the round from the arguments; a later round choice comes in through
        // onRoundSelected.
        loadTeam(teamId, round);
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Mi equipo - Alineacion", getActivity());
    }


    private void loadTeam(String teamId, String round) {

        // Muestro el loading view
        setLoadingVisible(true);

        // Sends the session hash with the request; the callback below runs each UI step only while
        // the fragment is added.
        RestApiRequests.loadTeamDetailUser(teamId, ((BSManagerApp)getActivity().getApplication()).getSessionManager().getHash(), round, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object response, Response response2) {
                // Casts the raw response to APIResponse and hands it to storeResponse, where all
                // success handling happens.
                storeResponse((APIResponse) response, response2);
            }

            @Override
            public void storeResponse(APIResponse adaptedResponse, Response response) {

                // A reply can arrive after the fragment is detached; without this check
                // getActivity() and the views could be null.
                if (isAdded()) {

                    setLoadingVisible(false);

                    // A reply counts as a team only when its data has a non-null id; anything else
                    // shows the no-data empty state.
                    if (adaptedResponse.getData() != null && ((TeamDetail)adaptedResponse.getData()).getId() != null) {

                        setEmptyState(false, "");

                        // Guardo el viewmodel como campo
                        team = ((TeamDetail) adaptedResponse.getData());

                        String message = team.getTeam_msg();
                        // Comparing against "" with equalsIgnoreCase is the same as an empty
                        // check; a blank reply leaves the message hidden.
                        if(message != null && !message.equalsIgnoreCase("")) {
                            showMessage(true, message);
                        }

                        setupRoundToolbar();
                        setupExtras();
                        updateTeamStats();
                        updateUserInfo();

                        // Pongo el titulo correspondiente a la toolbar
                        ((CustomToolBarActivity)getActivity()).setToolBarTitle(team.getName().toUpperCase());

                    }

                    else {
                        setEmptyState(true, getActivity().getResources().getString(R.string.field_no_data));
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {

                if (isAdded()) {

                    setLoadingVisible(false);

                    setEmptyState(true, getActivity().getResources().getString(R.string.field_no_data));
                }

            }
        });
    }

    private void updateTeamStats() {

        if (team != null) {
            leaguePositionView.setText(String.valueOf(team.getLeague_rank()) + "º");
            totalPointsView.setText(String.valueOf(team.getTotal_points()));
            roundPointsView.setText(String.valueOf(team.getRound_points()));
            teamValueView.setText(String.valueOf(team.getSquad_value()));
            // The label is roundAbbr followed by the round field, e.g. round "12" shows the
            // abbreviation and then 12.
            roundView.setText(roundAbbr + round);
        }

    }

    private void updateUserInfo() {

        if (team != null && team.getUser() != null) {

            // Seteo los views con el correspondiente modelo
            String username = team.getUser().getUsername();
            userView.setText(username);

            String url = team.getUser().getAvatar();

            ImageConfig imageConfig = new ImageConfig();
            imageConfig.setHeight(R.drawable.avatar_muro_nofoto_medium);
            imageConfig.setWidth(R.drawable.avatar_muro_nofoto_medium);
            imageConfig.setPlaceholder(R.drawable.avatar_muro_nofoto_medium);

            new ImageLoader().loadImageWithConfig(getActivity().getApplicationContext(), url, avatarView, imageConfig);
        }
    }

    private void showMessage(boolean showMessage, String text) {
        // GONE, not INVISIBLE, so the layout closes the gap when there is no message.
        int visibility = (showMessage) ? View.VISIBLE : View.GONE;

        if(messageView != null) {
            messageView.setVisibility(visibility);
            // A null text keeps whatever was shown before, which only showing or hiding the view
            // relies on.
            if (text != null) messageView.setText(text);
        }
    }

    private void setupExtras() {

        if (lineupFragment != null && team != null) {
            // With an umbrella the buy fragment fills the extras slot and no lineup listener is
            // set here, so the lineup gets no team from this method.
            if(team.hasUmbrella()) {
                // Pongo el TeamBuyFragment en el hueco de extras
                TeamBuyFragment buyFragment = TeamBuyFragment.newInstance(team);

                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.team_field_user_frame_extras, buyFragment);
                ft.commit();
            }
            else {
                // Changes the stored team before the lineup receives it, as ShareFragment does.
                team.setCompetition_status("0");
                // Cuando el LineupFragment este listo le paso el equipo
                lineupFragment.setLineupListener(new LineupFragment.OnLineupReadyListener() {
                    @Override
                    public void onLineupReady(LineupFragment view) {
                        view.setTeam(team);
                    }
                });
            }
        }
    }

    private void setupRoundToolbar() {

        // The calendar string is both the tag and the check, so the round action view is added
        // only once per host activity, even across round reloads.
        if (!((CustomToolBarActivity) getActivity()).hasActionView(getActivity().getResources().getString(R.string.calendario))) {
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.action_calendar_toolbar, null, false);
            roundText = (TextView) rootView.findViewById(R.id.round_tv);
            // The label is set only when a round is known; a null round leaves the layout's
            // default text.
            if (round != null) roundText.setText(roundAbbr + round);
            ((CustomToolBarActivity) getActivity()).addTaggedActionView(rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> rounds = new ArrayList<String>();
                    // Unparsable strings count as 0, so if both rounds are unreadable the toast is
                    // shown.
                    int currentTeamRoundInt = AppUtils.parseIntOrZero(currentRound);
                    int initialTeamRoundInt = AppUtils.parseIntOrZero(initialRound);
                    // Example: currentRound "5" and initialRound "2" give the list 5, 4, 3, 2,
                    // newest first; equal rounds such as "3" and "3" show the toast instead.
                    if (initialTeamRoundInt < currentTeamRoundInt) {
                        for (int i = currentTeamRoundInt; i >= initialTeamRoundInt; i--) {
                            rounds.add(String.valueOf(i));
                        }
                        ListDialogFragment listDialogFragment = ListDialogFragment.newInstance(rounds, true);
                        listDialogFragment.setListener(TeamFieldFragment.this);
                        // Shown with the parent fragment manager; this fragment receives the
                        // choice as its ItemSelectListener.
                        listDialogFragment.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_no_more), Toast.LENGTH_SHORT).show();
                    }
                }
            }, getActivity().getResources().getString(R.string.calendario));
        }
    }
    @Override
    public void onRoundSelected(String round) {
        // The request uses the new round passed in; the field is updated right after so later
        // stats and labels show it.
        loadTeam(teamId, round);
        this.round = round;

        if(round != null && roundText != null) {
            // Only updates the label when this fragment created it (see roundText).
            roundText.setText(roundAbbr + round);
        }
    }
}
