/*
 * Builds a searchable, paged list of leagues with competition, budget and new-league filters, and
 * opens a league's invitation screen, with a server password check first for private leagues.
 * onCreate builds the two spinner adapters from the app config. onViewCreated builds the list
 * adapter and wires the search box, and hideSnackBar wires the header filter controls. Every
 * trigger (a click or Enter on the search box, a filter change, a load-more from the adapter) goes
 * through searchLeagues, which reads the shared filter fields and searchText and sends one request
 * at a time, guarded by the loading flag. Tapping a row either opens the invitation directly or
 * asks for a password, whose keyed hash is checked by the server before the invitation opens.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LeagueInvitationActivity;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.adapters3.LeagueAdapter;
import com.norrovia.bemanager.adapters.spinner.BudgetSpinnerAdapter;
import com.norrovia.bemanager.adapters.spinner.TeamSpinnerAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.BudgetSpinner;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.HashUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as both the row click listener of the list and the load-more listener of its paged adapter,
 * so selection and paging both come back into this fragment.
 */
public class SearchLeaguesFragment extends BaseFragment implements AdapterView.OnItemClickListener, PagedArrayAdapter.OnLoadMoreListener {

    ListView leagueListView;

    LeagueAdapter leagueAdapter;
    TeamSpinnerAdapter competitionAdapter;
    BudgetSpinnerAdapter budgetAdapter;

    /**
     * Holds the password dialog currently shown so joinLeague and the cancel buttons can dismiss
     * it; each call to showPasswordDialog replaces it.
     */
    ManagerDialogFragment passwordDialog;

    View headerView;

    /**
     * True while a search request is in flight; searchLeagues drops any new trigger until the
     * request's callback clears it.
     */
    boolean loading;

    /**
     * Filter values sent with every search request; hideSnackBar sets all of them and searchText
     * to empty strings, and each filter handler changes one of them before restarting the search
     * at offset 0.
     */
    String competitionFilter;
    String budgetFilter;
    String newLeaguesFilter;
    /**
     * Last text read from the search box; load-more and filter changes reuse it so later pages
     * match the first one.
     */
    String searchText;

    public static SearchLeaguesFragment newInstance() {

        return new SearchLeaguesFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loading = false;

        // Creamos el adaptador para el spinner de las competiciones
        if ((getActivity() != null) &&
                (getActivity().getApplication() != null) &&
                (((BSManagerApp) getActivity().getApplication()).getConfigApp() != null)) {
            // The first row is the all-competitions entry, so the config names start at position 1
            // and the spinner handler treats position 0 as no filter.
            ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
            List<String> competitionList = new ArrayList<>();
            competitionList.add(getString(R.string.all_competition));
            competitionList.addAll(configApp.getListCompetitionsName());
            competitionAdapter = new TeamSpinnerAdapter(getActivity(), competitionList);
        }

        // Creamos el adaptador para la lista desplegable de presupuesto
        if ((getActivity() != null) &&
                (getActivity().getApplication() != null) &&
                (((BSManagerApp) getActivity().getApplication()).getConfigApp() != null)) {

            ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
            List<BudgetSpinner> budgetSpinnerList = new ArrayList<>();
            // Row 0 carries an empty difficulty label, and the budget spinner handler treats it as
            // no budget filter.
            budgetSpinnerList.add(new BudgetSpinner(getActivity().getResources().getString(R.string.all_budget), ""));
            List<String> budgetList = configApp.getLeagues().budgetListFilter();
            for (int i = 0; i < budgetList.size(); i++) {

                String budget = String.valueOf(budgetList.get(i));
                String dificultLevel;

                // The difficulty label depends only on the position in the config list: index 0
                // and any index from 3 upward get the hard label, 1 the medium label, 2 the easy
                // label. For a three-entry list the rows read all, hard, medium, easy.
                switch (i) {

                    case 1:

                        dificultLevel = getActivity().getResources().getString(R.string.dif_media).toUpperCase();
                        break;

                    case 2:

                        dificultLevel = getActivity().getResources().getString(R.string.dif_facil).toUpperCase();
                        break;

                    default:

                        dificultLevel = getActivity().getResources().getString(R.string.dif_dificil).toUpperCase();
                        break;
                }

                budgetSpinnerList.add(new BudgetSpinner(budget, dificultLevel));
            }

            budgetAdapter = new BudgetSpinnerAdapter(getActivity(), budgetSpinnerList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.league_search_list_fragment, container, false);

        // The filter header is inflated straight into the list's header container (attach true),
        // so inflate returns that container, and hideSnackBar looks up the spinners and the toggle
        // inside it.
        headerView = inflater.inflate(R.layout.search_filters_header, (FrameLayout) view.findViewById(R.id.listHeaderContent), true);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Starts empty so the adapter still gets a list when the config or its league section is
        // missing.
        ArrayList<Integer> leagueBudgets = new ArrayList<>();

        ConfigApp config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();

        if (config != null) {

            ConfigLeagues leagueConfig = config.getLeagues();

            if (leagueConfig != null) {

                leagueBudgets = leagueConfig.getBudget_allowed();

            }

        }

        // A new adapter, a cleared empty state and fresh filter wiring happen only when there are
        // no rows yet; an adapter that already holds rows is kept together with the current filter
        // values.
        if (leagueAdapter == null || leagueAdapter.getCount() == 0) {

            leagueAdapter = new LeagueAdapter(getActivity(), leagueBudgets);
            setEmptyState(false, "");
            hideSnackBar(headerView);

        }

        // Set on every view creation so a kept adapter also reports load-more requests to this
        // fragment.
        leagueAdapter.setOnLoadMoreListener(this);

        leagueListView = (ListView) view.findViewById(R.id.list);
        leagueListView.setOnItemClickListener(this);
        leagueListView.setAdapter(leagueAdapter);

        final EditText searchEditText = (EditText) view.findViewById(R.id.league_search_list_fragment_et_league_name);

        // Mostramos el listado de ligas cuando el usuario pulsa sobre el cuadro de texto
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is stored before searching so later pages and filter changes use the
                // same search text.
                searchText = searchEditText.getText().toString();
                searchLeagues(searchText, 0);

            }
        });

        // Mostramos el listado de ligas cuando el usuario pulsa la tecla Enter
        searchEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean processed = false;

                // Only the key-down of Enter is handled and consumed; other keys return false so
                // the EditText still handles them.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    searchText = searchEditText.getText().toString();
                    searchLeagues(searchText, 0);

                    processed = true;

                }

                return processed;
            }
        });

        // Ocultamos el teclado al cargar el fragment
        ((CustomToolBarActivity) getActivity()).setKeyboardAlwaysHidden();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Reports the screen view on each resume, so coming back to this screen is counted again.
        ScreenTracker.sendScreenView("Buscar liga", getActivity());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows are read from the adapter by position, and a null item is ignored.
        LeagueData league = leagueAdapter.getItem(position);

        if (league != null) {
            // Private leagues go through the password dialog; public ones open the invitation
            // straight away.
            if (league.isPrivate()) {

                showPasswordDialog(league, true);

            } else {

                openLeagueInvitation(league);

            }
        }
    }

    /**
     * Filter the league list depending on the search text and the filters
     *
     * @param searchText (String) Comprobar si la liga existe por su primera letra o palabra
     * @param offset     (Integer) Number of results already loaded; 0 restarts the list
     */
    private void searchLeagues(String searchText, final int offset) {

        // Prevent loading something if is already loading data
        if (!loading) {

            // Set before the request so a second trigger while this one runs is dropped rather
            // than queued; changing a filter during a page load stores the new filter value but
            // sends no new request.
            loading = true;

            setLoadingVisible(true);

            // A null text clears the list instead of sending a request.
            if (searchText == null) {

                leagueAdapter.clear();
                leagueAdapter.notifyDataSetChanged();

            } else {

                // The offset tells the server how many rows are already shown; 0 asks for the
                // first page.
                RestApiRequests.loadLeagueByNameFilter(competitionFilter, budgetFilter, newLeaguesFilter, offset, searchText, new Callback<APIResponse<List<LeagueData>>>() {

                    @Override
                    public void success(APIResponse<List<LeagueData>> o, Response response) {
                        // Returns early when the fragment is no longer attached, since the code
                        // below needs getActivity() and the fragment manager.
                        if (!isAdded())
                            return;

                        setLoadingVisible(false);

                        loading = false;

                        if (o != null) {
                            // An error shows the empty state and an error dialog, but data in the
                            // same response is still applied below and clears the empty state
                            // again.
                            if (o.hasError()) {
                                setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));

                                final ManagerDialogFragment errorDialog = ManagerDialogFragment.newInstance(getString(R.string.error), o.getError());
                                errorDialog.setIconType(3);
                                errorDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View view, String inputText, Object extraData) {
                                        errorDialog.dismiss();
                                    }
                                }, getString(R.string.aceptar));
                                errorDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                            }

                            if (o.getData() != null) {

                                setEmptyState(false, "");

                                // A new search (offset 0) replaces the rows, and a load-more
                                // appends them. For example, after 20 rows a load-more sends
                                // offset 20, and the next page is added after those rows.
                                if (offset == 0)
                                    leagueAdapter.clear();

                                leagueAdapter.addAllItems(o.getData());
                                leagueAdapter.notifyDataSetChanged();

                                // An empty result after the update, such as a first page with no
                                // rows, shows the no-data message.
                                if ((leagueAdapter == null) || (leagueAdapter.isEmpty()))
                                    setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));

                            }
                        } else {
                            // A null response body is handled like an empty result.
                            setLoadingVisible(false);
                            setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded())
                            return;

                        // loading is reset before the rest so a later trigger can retry after
                        // a failure. Existing rows are kept, and the empty state is shown only if
                        // nothing was loaded.
                        loading = false;
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        setLoadingVisible(false);
                        if ((leagueAdapter == null) || (leagueAdapter.isEmpty()))
                            setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));
                    }
                });
            }
        }
    }

    /**
     * Show a dialog with a input to enter a password
     *
     * @param league   (LeagueData Object)
     * @param firstTry (Boolean) Difference between first or second try to enter the passw
     */
    private void showPasswordDialog(final LeagueData league, boolean firstTry) {

        // The first try and a retry differ only in the subtitle and the icon type; both read the
        // password from the dialog input and pass it to joinLeague.
        if (firstTry) {

            passwordDialog = ManagerDialogFragment.newInstance(getString(R.string.enter_passw), getString(R.string.vigilamos_por_ti));
            passwordDialog.setIconType(4); //Icon top
            passwordDialog.showKeyboard(); //On created show keyboard
            passwordDialog.setInput(true, ""); // Input text
            // The accept callback receives the typed text as its second argument, and that text is
            // the password passed to joinLeague.
            passwordDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String password, Object extraData) {
                    //view is the accept button

                    // Check the password and join the league
                    joinLeague(league, password);
                }
            }, getString(R.string.aceptar));
            passwordDialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String inputText, Object extraData) {

                    passwordDialog.dismiss();

                }
            }, getString(R.string.cancelar));
            passwordDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

        } else {

            passwordDialog = ManagerDialogFragment.newInstance(getString(R.string.enter_passw), getString(R.string.passw_incorrecta_la_conoces));
            passwordDialog.setIconType(3); //Icon top
            passwordDialog.showKeyboard(); //On created show keyboard
            passwordDialog.setInput(true, ""); // Input text
            passwordDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String password, Object extraData) {
                    //view is the accept button

                    // Check the password and join the league
                    joinLeague(league, password);
                }
            }, getString(R.string.aceptar));
            passwordDialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View view, String inputText, Object extraData) {

                    passwordDialog.dismiss();

                }
            }, getString(R.string.cancelar));
            passwordDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
        }
    }

    private void joinLeague(LeagueData league, String password) {
        // The dialog is closed before the request is sent, whatever the outcome turns out to be.
        passwordDialog.dismiss();

        String sessionKey = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getSessionKey();
        // The password is sent only as the keyed hash from HashUtils, together with the session
        // key from the app's session manager.
        String hashPassword = HashUtils.hashWithKey(password, "HASH_KEY_PLACEHOLDER");

        // The league id is parsed as a long and the competition id as an int, so a null or
        // non-numeric id throws NumberFormatException before any request is sent.
        RestApiRequests.checkLeaguePassword2(Long.parseLong(league.getLeague_id()), league.getKey_league(), Integer.valueOf(league.getCompetition_id()).intValue(), hashPassword, sessionKey, new Callback<APIResponse<LeagueData>>() {

            @Override
            public void success(APIResponse<LeagueData> response, Response response2) {
                if (!isAdded())
                    return;

                setLoadingVisible(false);

                if (response != null) {
                    // When code and status are both present and equal ignoring case, the error
                    // text is shown and the app goes to the main activity with the code passed as
                    // a team id in a nested bundle. FLAG_ACTIVITY_CLEAR_TOP drops any activities
                    // above an existing main activity instance.
                    if ((response.getCode() != null) && (response.getStatus() != null) && (response.getCode().equalsIgnoreCase(response.getStatus()))) {
                        Toast.makeText(getActivity(), "" + response.getError(), Toast.LENGTH_LONG).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("com.norrovia.bemanager.extras.teamId", "" + response.getCode());
                        Intent intent = new Intent(getActivity(), BsManagerMainActivity.class);
                        intent.putExtra("com.norrovia.bemanager.extras.bundle", bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (response.hasError()) {
                        Toast.makeText(getActivity(), "" + response.getError(), Toast.LENGTH_LONG).show();
                    } else {
                        LeagueData league = response.getData();
                        if (league != null) {
                            openLeagueInvitation(league);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A failed request only hides the loading indicator and writes the error to the
                // log.
                setLoadingVisible(false);

                Log.e("League", "" + error.toString());
            }
        });
    }

    /**
     * Open the league sumarized info view to invite the user
     *
     * @param league (LeagueData object)
     */
    private void openLeagueInvitation(LeagueData league) {

        Bundle bundle = new Bundle();
        bundle.putString("com.norrovia.bemanager.extras.league_key", league.getKey_league());

        // The id extra takes getId() when it is not null and falls back to getLeague_id()
        // otherwise.
        String id = league.getId();
        id = id == null ? league.getLeague_id() : id;

        bundle.putString("com.norrovia.bemanager.extras.league_id", id);
        bundle.putString("com.norrovia.bemanager.extras.competition_id", league.getCompetition_id());

        Intent intent = new Intent(getActivity(), LeagueInvitationActivity.class);
        // The extras are added flat to the intent, unlike the nested bundle used for the main
        // activity in joinLeague.
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onLoadMore(ArrayAdapter adapter, int pag) {

        // The current row count becomes the offset; for example, 40 loaded rows asks for rows from
        // 40 on, with the same searchText and filters.
        searchLeagues(searchText, adapter.getCount());

    }

    /**
     * Resets the search text and all three filters to empty strings, then wires the header's two
     * spinners and its toggle so each change restarts the search from offset 0.
     */
    private void hideSnackBar(View view) {

        budgetFilter = "";
        competitionFilter = "";
        newLeaguesFilter = "";
        searchText = "";

        // The controls are looked up in the view passed in, which onViewCreated gives as the
        // inflated filter header.
        final Spinner competitionSpinner = (Spinner) view.findViewById(R.id.header_search_spinner_competition);
        final Spinner budgetSpinner = (Spinner) view.findViewById(R.id.header_search_spinner_budget);
        final ToggleButton newLeaguesToggle = (ToggleButton) view.findViewById(R.id.header_search_toggle_new_leagues);

        competitionSpinner.setAdapter(competitionAdapter);
        competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the all entry added first in onCreate, so it clears the filter;
                // other positions pass the competition name, which filterByCompetition turns into
                // an id.
                if (position == 0) {

                    filterByCompetition("");

                } else {

                    String data = competitionAdapter.getItem(position);
                    filterByCompetition(data);

                }
            }
        });

        budgetSpinner.setAdapter(budgetAdapter);
        budgetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the all-budgets row with an empty value; other rows pass that
                // row's budget value string.
                if (position == 0) {

                    filterByBudget("");

                } else {

                    BudgetSpinner budget = budgetAdapter.getItem(position);
                    filterByBudget(budget.getBudgetValue());

                }
            }
        });

        newLeaguesToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toggle's checked state after the click decides the filter.
                filterNewLeagues(newLeaguesToggle.isChecked());

            }
        });
    }


    /**
     * The spinner gives a name, and the config lookup turns it into the id sent to the server;
     * without a config, the filter and the list are left unchanged.
     */
    private void filterByCompetition(String id) {

        if ((getActivity() != null) &&
                (getActivity().getApplication() != null) &&
                (((BSManagerApp) getActivity().getApplication()).getConfigApp() != null)) {

            String competitionId = ((BSManagerApp) getActivity().getApplication()).getConfigApp().getCompetitionIdByName(id);
            competitionFilter = competitionId;
            searchLeagues(searchText, 0);
        }
    }


    private void filterByBudget(String id) {

        // The budget value string is stored as given, and the search restarts from the first page.
        budgetFilter = id;
        searchLeagues(searchText, 0);

    }

    private void filterNewLeagues(boolean filter) {

        // Checked sends the flag "new"; unchecked sends the same empty value that hideSnackBar
        // sets at the start.
        String newLeaguesFlag = "";
        if (filter)
            newLeaguesFlag = "new";
        newLeaguesFilter = newLeaguesFlag;
        searchLeagues(searchText, 0);
    }

}
