/*
 * Lists a league's teams for an administrator and lets them delete or restore a team after a
 * confirmation dialog. Rows arrive 20 at a time, either from the full list or from a name search.
 * The search button switches the screen into search mode, and later pages then keep using the
 * submitted text. A row tap or a selection from the adapter leads to onTeamSelected, then to a
 * confirmation dialog, then to toggleTeamDeleted. That last call goes to a single endpoint and
 * flips the team's local deleted flag once the server answers with data.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.adapters3.TeamSearchAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.Team;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditTeamsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PagedArrayAdapter.OnLoadMoreListener, TeamSearchAdapter.OnTeamSelectedListener {

    /**
     * Created in onCreate and kept for the life of the fragment, so rows survive view recreation;
     * onViewCreated builds it only if it is still null.
     */
    TeamSearchAdapter adapter;
    LeagueData league;
    /**
     * Latest text of the name field, written after every edit; it stays null until the user types
     * and is sent only when the search button is tapped.
     */
    String searchText;
    /**
     * Set once the search button is used; load-more then keeps paging that search.
     */
    boolean searching;
    /**
     * Text of the last submitted search, reused by loadTeams for later pages so that editing the
     * field without tapping search does not change what load-more fetches.
     */
    String activeSearchText;

    public EditTeamsFragment() {
    }

    /**
     * The league goes into the arguments so the framework can hand it back when it recreates the
     * fragment; onCreate reads it back under the same key.
     */
    public static EditTeamsFragment newInstance(LeagueData league) {
        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        EditTeamsFragment fragment = new EditTeamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.modificar_equipos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request in this class reads the league id, so the league argument has to be
        // present.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("com.norrovia.bemanager.extras.league")) {
                league = arguments.getParcelable("com.norrovia.bemanager.extras.league");
            }
        }
        adapter = new TeamSearchAdapter(getActivity());
        adapter.setListener(this);
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_modify_teams_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Editar equipos", getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The watcher only records the text; a search starts only from the search button, not on
        // each keystroke.
        EditText teamName = ((EditText) view.findViewById(R.id.administration_modify_teams_et_team_name));
        teamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
            }
        });

        view.findViewById(R.id.administration_modify_teams_iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTeams(searchText);
            }
        });

        // Guards against a null adapter so the list, item clicks and load-more always get one with
        // both listeners attached.
        if (adapter == null) {
            adapter = new TeamSearchAdapter(getActivity());
            adapter.setListener(this);
            adapter.setOnLoadMoreListener(this);
        }
        ListView listView = (ListView) view.findViewById(R.id.administration_modify_teams_listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Each new view starts again from position 0, which clears the adapter; if a search was
        // submitted earlier, searching is still true, so the same search text is fetched again
        // instead of the full list.
        loadTeams(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A row tap goes through onTeamSelected, which tells restore from delete.
        onTeamSelected(adapter.getItem(i));
    }

    /**
     * Teams already marked deleted get the restore prompt, and anything else gets the delete
     * prompt, including null; both prompts end in toggleTeamDeleted.
     */
    @Override
    public void onTeamSelected(Team team) {
        if (team != null && team.isDeleted()) {
            confirmRestoreTeam(team);
        } else {
            confirmDeleteTeam(team);
        }
    }

    /**
     * Passes the adapter's current row count as the start value, so with 40 rows shown the next
     * request starts at 40; calledPage is not used.
     */
    @Override
    public void onLoadMore(ArrayAdapter adapter, int calledPage) {
        loadTeams(adapter.getCount());
    }

    /**
     * page is the start position sent to the API, with a fixed size of 20; a value of 0 clears the
     * list first so the response replaces it, and any other value appends.
     */
    private void loadTeams(int page) {
        if (page == 0) {
            adapter.clear();
        }

        String userToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();
        Callback callback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((APIResponse<List<Team>>) o, response);
            }

            public void handleResponse(APIResponse<List<Team>> response, Response apiResponse) {
                // Callbacks can arrive after the fragment is detached, and getString and
                // getFragmentManager need it attached, so nothing is done then.
                if (isAdded()) {
                    if (response.hasError()) {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), response.getError());
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String buttonText, Object data) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }

                    // This is checked separately from the error, so a response carrying both an
                    // error and data shows the dialog and still appends rows.
                    if (response.getData() != null) {
                        List<Team> data = response.getData();
                        adapter.addAllItems(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String buttonText, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        };
        // The mode set by searchTeams picks the endpoint, so load-more pages continue the search
        // rather than mixing in rows from the full list.
        if (searching) {
            RestApiRequests.searchTeamsForAdmin2(league.getLeague_id(), activeSearchText, page, 20, userToken, callback);
        } else {
            RestApiRequests.loadTeamsForAdmin(league.getLeague_id(), page, 20, userToken, callback);
        }
    }

    /**
     * Always starts from offset 0 and replaces the list; rows added later by load-more are
     * requested through loadTeams, which repeats this search text.
     */
    private void searchTeams(String searchText) {
        // The list is cleared and the mode stored before the request, so rows from this search
        // replace the old ones and any load-more triggered meanwhile already uses the new text.
        adapter.clear();
        searching = true;
        activeSearchText = searchText;

        String userToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();
        // Always asks for the first 20 matches; further matches come through onLoadMore and
        // loadTeams.
        RestApiRequests.searchTeamsForAdmin2(league.getLeague_id(), searchText, 0, 20, userToken, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((APIResponse<List<Team>>) o, response);
            }

            public void handleResponse(APIResponse<List<Team>> response, Response apiResponse) {
                if (isAdded()) {
                    if (response.hasError()) {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), response.getError());
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String buttonText, Object data) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }

                    if (response.getData() != null) {
                        List<Team> data = response.getData();
                        adapter.addAllItems(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String buttonText, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Delete and restore use the same request, so the current state of the row decides what the
     * user was asked.
     */
    private void toggleTeamDeleted(final Team team) {
        String userToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();
        RestApiRequests.deleteTeamsForAdmin2(league.getLeague_id(), team.getTeam_id(), userToken, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((APIResponse<Status>) o, response);
            }

            public void handleResponse(APIResponse<Status> response, Response apiResponse) {
                if (isAdded()) {
                    if (response.hasError()) {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), response.getError());
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String buttonText, Object data) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }

                    if (response.getData() != null) {
                        Status data = response.getData();
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                        dialog.setMessage(data.getMessage());
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String buttonText, Object data) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                        // The local flag flips only when the server returns data; for example, a
                        // deleted team becomes not deleted, and refreshItem redraws its row so the
                        // next tap offers delete.
                        team.setDelete(!team.isDeleted());
                        adapter.refreshItem(team);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String buttonText, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * The accept button uses the red style with white text; accepting dismisses the dialog first
     * and then sends the request, while cancel only dismisses.
     */
    private void confirmDeleteTeam(final Team team) {
        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.aviso), getString(R.string.eliminar_equipo, team.getTeam_name()));
        dialog.setIconType(2);
        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String buttonText, Object data) {
                dialog.dismiss();
                toggleTeamDeleted(team);
            }
        }, getString(R.string.aceptar), R.drawable.manager_button_selector_red, ContextCompat.getColor(getActivity(), R.color.white));
        dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String buttonText, Object data) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));
        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
    }

    /**
     * Same flow as confirmDeleteTeam, but with the restore message and the default accept button
     * style.
     */
    private void confirmRestoreTeam(final Team team) {
        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.aviso), getString(R.string.readmitir_equipo, team.getTeam_name()));
        dialog.setIconType(2);
        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String buttonText, Object data) {
                dialog.dismiss();
                toggleTeamDeleted(team);
            }
        }, getString(R.string.aceptar));
        dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClicked(View view, String buttonText, Object data) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));
        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
    }
}
