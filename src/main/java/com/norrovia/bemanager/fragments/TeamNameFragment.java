/*
 * Lets the user rename their team in a league. The save button trims the typed name and checks it
 * against the username pattern from the app config, and it shows that pattern's message if the
 * name fails. A valid name is sent with the league's team, member and competition ids. A reply
 * with status "ok" shows a success dialog and also updates the shared current team held by
 * TeamDetailTabsNavigationFragment. An error or any other reply shows an error dialog.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.RegExp;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeamNameFragment extends BaseFragment {

    LeagueData league;

    public TeamNameFragment() {
    }

    public static TeamNameFragment newInstance(LeagueData league) {
        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        TeamNameFragment fragment = new TeamNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.cambiar_nombre_equipo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("com.norrovia.bemanager.extras.league")) {
                league = arguments.getParcelable("com.norrovia.bemanager.extras.league");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Nombre equipo", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_team_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final EditText nameField = (EditText) view.findViewById(R.id.administration_team_name_et_text);
        final MyTextView saveButton = (MyTextView) view.findViewById(R.id.administration_team_name_btn_save);

        // The field starts empty, with the current name only as a hint, so saving without typing
        // sends an empty string through validation.
        nameField.setHint(league.getTeam_name());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed before validation, so " Lions " is checked and
                // saved as "Lions".
                String currentName = nameField.getText().toString().trim();
                validateAndSaveName(currentName);
            }
        });
    }

    /**
     * The pattern and its error message both come from the username rule in the app config. Any
     * exception on the way, such as a missing config entry, is only printed, and no dialog or
     * request follows.
     */
    private void validateAndSaveName(String newName) {
        try {
            BSManagerApp theApp = (BSManagerApp) getActivity().getApplication();
            RegExp usernamePattern = theApp.getConfigApp().getUser().getUsername();
            if (matchesRegex(usernamePattern.getRegex(), newName)) {
                saveTeamName(newName);
            } else {
                ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                dialog.setTitle(getActivity().getResources().getString(R.string.error));
                dialog.setMessage(usernamePattern.getMessage());
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String buttonText, Object data) {
                        dialog.dismiss();
                    }
                }, getActivity().getResources().getString(R.string.aceptar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses find, so an unanchored pattern matches any substring; for example, "[a-z]+" accepts
     * "Team 1" because "eam" matches. A pattern that fails to compile gives false, and the name is
     * then rejected.
     */
    private boolean matchesRegex(String pattern, String field) {
        boolean matches = false;
        try {
            Pattern expression = Pattern.compile(pattern);
            Matcher matcher = expression.matcher(field);
            matches = matcher.find();
        } catch (Exception exception) {

        }
        return matches;
    }

    /**
     * Note the mapping: the league's competition id is sent as the competition member id, and the
     * league id is sent as the competition id.
     */
    private void saveTeamName(String newName) {
        String teamId = league.getTeam_id();
        String competitionId = league.getLeague_id();
        String competitionMemberId = league.getCompetition_id();
        String userToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();

        RestApiRequests.updateTeamName2(teamId, competitionMemberId, competitionId, newName, userToken, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse response, Response apiResponse) {
                // The base callback handles the response first; the dialogs below run only while
                // the fragment is attached.
                super.storeResponse(response, apiResponse);

                if (isAdded()) {
                    setLoadingVisible(false);

                    if (response.hasError()) {
                        showError();
                    } else {
                        Status statusResponse = (Status) response.getData();
                        // Anything other than a status of "ok", ignoring case, counts as failure,
                        // and that includes missing data or a missing status.
                        if (statusResponse == null || statusResponse.getStatus() == null || !statusResponse.getStatus().equalsIgnoreCase("ok")) {
                            setLoadingVisible(false);
                            ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.error_unknow));
                            dialog.setIconType(3);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String buttonText, Object data) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.aceptar));
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        } else {
                            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                            dialog.setTitle(getString(R.string.exito));
                            dialog.setMessage(statusResponse.getMessage());
                            dialog.setIconType(4);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String buttonText, Object data) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.aceptar));
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                            // The shared current team is renamed only if one is set, and the
                            // preference flag is written in the same case; with no current team,
                            // only the dialog appears.
                            if (TeamDetailTabsNavigationFragment.currentTeam != null) {
                                TeamDetailTabsNavigationFragment.currentTeam.setName(newName);
                                AppPreferences preferences = new AppPreferences(TeamNameFragment.this.getActivity().getApplicationContext());
                                preferences.setPlayerActionDone(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                setLoadingVisible(false);
            }
        });
    }
}
