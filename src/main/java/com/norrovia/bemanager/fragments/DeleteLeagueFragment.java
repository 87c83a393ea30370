/*
 * Manages the team's exit from a league. One button is labelled back to league, delete league or
 * leave league, depending on the team passed to newInstance. A tap asks for confirmation, then
 * calls a restore or a delete endpoint, and server replies become dialogs. After a confirmed
 * removal the team's stored preference key is cleared, an exit flag is set and the hosting
 * activity is finished.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteLeagueFragment extends BaseFragment {


    /**
     * May be null when no team was passed; the button then shows the leave label and ignores
     * clicks.
     */
    TeamDetail team;
    LeagueData league;

    public static DeleteLeagueFragment newInstance(LeagueData league, TeamDetail team) {

        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        args.putParcelable("com.norrovia.bemanager.extras.team", team);

        DeleteLeagueFragment f = new DeleteLeagueFragment();

        f.setArguments(args);
        return f;

    }


    /**
     * Maps a member count to a label: 1 gives borrar_liga, and any other count (0, 2, 3, …) gives
     * salir_de_liga.
     */
    public int getActionLabel(int members) {
        return members == 1?R.string.borrar_liga:R.string.salir_de_liga;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.league")) {
            league = (LeagueData) args.getParcelable("com.norrovia.bemanager.extras.league");
            // The team is read only when the league key is present in the bundle.
            team = (TeamDetail) args.getParcelable("com.norrovia.bemanager.extras.team");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_delete_league_fragment, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Salir liga",getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyTextView tvDelete = (MyTextView) view.findViewById(R.id.administration_delete_league_fragment_tv_delete);

        // isDelete is checked before the member count, so a team that already left a one-member
        // league still shows volver_a_liga.
        if(team != null && team.isDelete()) {
            tvDelete.setText(getString(R.string.volver_a_liga));
        } else if(team != null && team.getCompetition_members() == 1) {
            tvDelete.setText(getString(R.string.borrar_liga));
        } else {
            tvDelete.setText(getString(R.string.salir_de_liga));
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team's current isDelete flag picks which action the confirmation will run.
                if(team != null)
                    confirmAction(team.isDelete());
            }
        });
    }

    // "delete" is true when the team already left the league and is asking to return
    private void confirmAction(final boolean delete) {

        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
        // The message text matches the pending action, so the user confirms either a return or a
        // removal.
        dialog.setTitle(getString(R.string.atencion));
        if(delete)
        dialog.setMessage(getString(R.string.volver_liga));
        else
        dialog.setMessage(getString(R.string.eliminar_liga));
        dialog.setIconType(2);

        dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String text, Object extra) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));

        // The accept button gets a red selector and white text, unlike the plain cancel button.
        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String text, Object extra) {
                // True means the team already left, so accepting restores it; false removes it.
                if (delete == true)
                    restoreTeamToLeague();
                else
                    removeTeamFromLeague();

                // The dialog is dismissed right after the request starts; its result comes back
                // later through the Retrofit callback.
                dialog.dismiss();
            }
        }, getString(R.string.aceptar), R.drawable.manager_button_selector_red, ContextCompat.getColor(getActivity(), R.color.white));

        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

    }

    /**
     * Sends the league id first and the session token second, the reverse of the order
     * changePassword2 takes.
     */
    private void restoreTeamToLeague() {
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();

        String session = app.getSessionManager().getToken();

        RestApiRequests.restoreTeamFromLeague2(league.getLeague_id(), session, new Callback<APIResponse<Status>>() {
            @Override
            public void success(APIResponse<Status> responseApi, Response response) {
                handleResponse(responseApi, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures show a generic try-later dialog, with no server
                // detail.
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                dialog.setIconType(1);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String text, Object extra) {
                        dialog.dismiss();
                    }
                },  getString(R.string.aceptar));

                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }

            // The two checks are independent, so a reply with an error and an "ok" status shows
            // both dialogs. The status is compared case-insensitively, so "OK" also counts. After
            // a restore, the screen stays open.
            public void handleResponse(APIResponse<Status> responseApi, Response response) {
                if (responseApi.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), responseApi.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String text, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));

                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
                if(responseApi.getData() != null && responseApi.getData().getStatus().equalsIgnoreCase("ok")) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.exito), responseApi.getData().getMessage());
                    dialog.setIconType(1);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String text, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));

                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                }
            }
        });
    }

    /**
     * Same request shape as restoreTeamToLeague, but on success the user is sent away from this
     * screen.
     */
    private void removeTeamFromLeague() {
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();

        String session = app.getSessionManager().getToken();

        RestApiRequests.deleteTeamFromLeague2(league.getLeague_id(), session, new Callback<APIResponse<Status>>() {
            @Override
            public void success(APIResponse<Status> responseApi, Response response) {
                handleResponse(responseApi, response);
            }

            @Override
            public void failure(RetrofitError error) {
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                dialog.setIconType(1);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String text, Object extra) {
                        dialog.dismiss();
                    }
                },  getString(R.string.aceptar));

                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }

            public void handleResponse(APIResponse<Status> responseApi, Response response) {
                if (responseApi.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), responseApi.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String text, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));

                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
                // Only an "ok" status, in any case, leads to the exit steps in the accept handler
                // below.
                if(responseApi.getData() != null && responseApi.getData().getStatus().equalsIgnoreCase("ok")) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.exito), responseApi.getData().getMessage());
                    dialog.setIconType(1);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String text, Object extra) {
                            dialog.dismiss();
                            // Preferences are written before finish(), while getActivity() still
                            // returns the activity. The team key is removed only when a team was
                            // passed in.
                            if(team != null)
                                new AppPreferences(getActivity()).removeKey(team.getId());
                            new AppPreferences(getActivity()).setExitLeague(true);
                            getActivity().finish();
                        }
                    }, getString(R.string.aceptar));

                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                }
            }
        });
    }
}
