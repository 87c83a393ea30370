/*
 * Lists the signed-in user's teams, lets the user reorder them by one of five criteria, and opens
 * a team's detail screen on tap. Teams reach the shared adapter along two paths. On each resume,
 * LoadTeamsTask reads the local database off the main thread and then calls loadTeams. loadTeams
 * fetches the list from the REST API, replaces the adapter contents and hands the list to
 * SaveTeamsTask, which overwrites the local copy. The sorter field holds the comparator picked by
 * the last toggle and is reapplied after every reload. The choice and its direction are kept in
 * AppPreferences so setUpSorterToggles can restore them when the view is rebuilt.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.HelpActivity;
import com.norrovia.bemanager.activities.TeamDetailActivity;
import com.norrovia.bemanager.adapters3.UserTeamAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.UserTeam;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TeamListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate, or in onViewCreated if missing. Every load clears and refills it, so it
     * only ever holds the latest list.
     */
    private UserTeamAdapter adapter;

    /**
     * Session hash handed to the adapter; it stays null if reading the session fails in onCreate.
     */
    private String managerId;

    /**
     * Shared local store: LoadTeamsTask reads from it and SaveTeamsTask writes to it.
     */
    private UserTeamsOpenHelper teamDatabase;

    /**
     * Comparator chosen by the most recent toggle click. While it is null, loaded teams keep the
     * order in which they arrive.
     */
    private Comparator<UserTeam> sorter;

    public static TeamListFragment newInstance() {
        return new TeamListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure here is only logged, so the adapter below receives a null managerId.
            managerId = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
        } catch (Exception e) {
            e.printStackTrace();
        }
        teamDatabase = new UserTeamsOpenHelper(getActivity());
        adapter = new UserTeamAdapter(getActivity(), new ArrayList<UserTeam>(), managerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_list_fragment, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guards the case where onCreate did not leave an adapter behind.
        if (adapter == null) {
            adapter = new UserTeamAdapter(getActivity(), new ArrayList<UserTeam>(), managerId);

        }
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
        // Runs once the view exists, because it looks its toggles up through getView(). Restoring
        // the saved choice clicks a toggle, which sets sorter and sorts the adapter straight away.
        setUpSorterToggles();
        // Shows the empty view at once when the session records zero teams, before any load has
        // finished.
        if(((BSManagerApp) getActivity().getApplication()).getSessionManager().getNumTeams() == 0){
            setEmptyViewVisible(true);
        }
        // First network load; each resume starts another one after reading the cache.
        loadTeams();

    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Mis equipos", getActivity());
        // Order key from the app config, passed to the database query. It stays null if reading
        // the config throws.
        String sorterKey = null;
        try {
            sorterKey = ((BSManagerApp) getActivity().getApplication()).getConfigApp().getTeamSorter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new task is created on every resume. Its onPostExecute ends by calling loadTeams, so
        // each resume also triggers a network fetch.
        new LoadTeamsTask(sorterKey).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        UserTeam team = adapter.getItem(i);
        String teamId, nombre_competicion, nombre_equipo;
        if (team != null) {
            // The numeric id is sent as a String. If there is no item, all three extras are sent
            // as empty strings and the detail screen still opens.
            teamId = String.valueOf(team.getId());
            nombre_competicion = team.getCompetition_name();
            nombre_equipo = team.getName();
        } else {
            teamId = "";
            nombre_competicion = "";
            nombre_equipo = "";
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), TeamDetailActivity.class);
        intent.putExtra("com.norrovia.bemanager.extras.teamId", teamId);
        // Fixed value 0 sent as the fragment extra on every launch from this list.
        intent.putExtra("com.norrovia.bemanager.extras.fragment", 0);
        intent.putExtra("com.norrovia.bemanager.extras.nombre_competition", nombre_competicion);
        intent.putExtra("com.norrovia.bemanager.extras.team_name", nombre_equipo);
        startActivity(intent);
    }

    /**
     * Metodo para buscar y definir los componentes y comportamiento de la vista inferior
     */
    private void setUpSorterToggles() {
        View v = getView();
        if (v != null) {
            final AppPreferences prefs = new AppPreferences(getActivity());
            // The five toggles are paired by position with the five arrow images below, in the
            // order favourites, points, general rank, league rank, team value.
            final ToggleButton favouritesToggle = (ToggleButton) v.
                    findViewById(R.id.team_list_fragment_tb_favourites);
            final ToggleButton pointsToggle = (ToggleButton) v.findViewById(
                    R.id.team_list_fragment_tb_points);
            final ToggleButton generalRankToggle = (ToggleButton) v.findViewById(
                    R.id.team_list_fragment_tb_general_rank);
            final ToggleButton leagueRankToggle = (ToggleButton) v.findViewById(
                    R.id.team_list_fragment_tb_league_rank);
            final ToggleButton teamValueToggle = (ToggleButton) v.findViewById(
                    R.id.team_list_fragment_tb_team_value);

            final ImageView favouritesSorter = (ImageView) v.findViewById(
                    R.id. team_list_fragment_iv_favourites_sorter);
            final ImageView pointsSorter = (ImageView) v.findViewById(
                    R.id.team_list_fragment_iv_points_sorter);
            final ImageView generalRankSorter = (ImageView) v.findViewById(
                    R.id.team_list_fragment_iv_general_rank_sorter);
            final ImageView leagueRankSorter = (ImageView) v.findViewById(
                    R.id.team_list_fragment_iv_league_rank_sorter);
            final ImageView teamValueSorter = (ImageView) v.findViewById(
                    R.id.team_list_fragment_iv_team_value_sorter);

            // Each toggle behaves like one option in a radio group. Clicking it checks itself,
            // unchecks the other four, clears their arrows, applies its own direction, saves the
            // choice and re-sorts the adapter.
            favouritesToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Activamos y desactivamos los demás
                    favouritesToggle.setChecked(true);
                    pointsToggle.setChecked(false);
                    generalRankToggle.setChecked(false);
                    leagueRankToggle.setChecked(false);
                    teamValueToggle.setChecked(false);
                    //Definimos si la flecha es hacia arriba o hacia abajo
                    boolean isAsc = (boolean) favouritesToggle.getTag();
                    favouritesToggle.setTag(!isAsc);
                    if (isAsc) {
                        favouritesSorter.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        favouritesSorter.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    pointsSorter.setImageResource(0);
                    generalRankSorter.setImageResource(0);
                    leagueRankSorter.setImageResource(0);
                    teamValueSorter.setImageResource(0);
                    //Guardamos la preferencia
                    prefs.setTeamsSorter(FavouriteComparator.class.getSimpleName());
                    prefs.setTeamSorterModeAsc(isAsc);

                    // Sorts the adapter's items in place and then refreshes the list. The
                    // comparator is kept in the field so later loads sort the same way.
                    if (adapter != null) {
                        sorter = new FavouriteComparator(isAsc);
                        adapter.sort(sorter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Same pattern as the favourites toggle, using TotalPointsComparator and the points
            // arrow.
            pointsToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Activamos y desactivamos los demás
                    favouritesToggle.setChecked(false);
                    pointsToggle.setChecked(true);
                    generalRankToggle.setChecked(false);
                    leagueRankToggle.setChecked(false);
                    teamValueToggle.setChecked(false);
                    //Definimos si la flecha es hacia arriba o hacia abajo
                    boolean isAsc = (boolean) pointsToggle.getTag();
                    pointsToggle.setTag(!isAsc);
                    if (isAsc) {
                        pointsSorter.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        pointsSorter.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    favouritesSorter.setImageResource(0);
                    generalRankSorter.setImageResource(0);
                    leagueRankSorter.setImageResource(0);
                    teamValueSorter.setImageResource(0);
                    //Guardamos la preferencia
                    prefs.setTeamsSorter(TotalPointsComparator.class.getSimpleName());
                    prefs.setTeamSorterModeAsc(isAsc);

                    if (adapter != null) {
                        sorter = new TotalPointsComparator(isAsc);
                        adapter.sort(sorter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Same pattern as the favourites toggle, using GeneralRankComparator and the general
            // rank arrow.
            generalRankToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Activamos y desactivamos los demás
                    favouritesToggle.setChecked(false);
                    pointsToggle.setChecked(false);
                    generalRankToggle.setChecked(true);
                    leagueRankToggle.setChecked(false);
                    teamValueToggle.setChecked(false);
                    //Definimos si la flecha es hacia arriba o hacia abajo
                    boolean isAsc = (boolean) generalRankToggle.getTag();
                    generalRankToggle.setTag(!isAsc);
                    if (isAsc) {
                        generalRankSorter.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        generalRankSorter.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    favouritesSorter.setImageResource(0);
                    pointsSorter.setImageResource(0);
                    leagueRankSorter.setImageResource(0);
                    teamValueSorter.setImageResource(0);
                    //Guardamos la preferencia
                    prefs.setTeamsSorter(GeneralRankComparator.class.getSimpleName());
                    prefs.setTeamSorterModeAsc(isAsc);

                    if (adapter != null) {
                        sorter = new GeneralRankComparator(isAsc);
                        adapter.sort(sorter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Same pattern as the favourites toggle, using LeagueRankComparator and the league
            // rank arrow.
            leagueRankToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Activamos y desactivamos los demás
                    favouritesToggle.setChecked(false);
                    pointsToggle.setChecked(false);
                    generalRankToggle.setChecked(false);
                    leagueRankToggle.setChecked(true);
                    teamValueToggle.setChecked(false);
                    //Definimos si la flecha es hacia arriba o hacia abajo
                    boolean isAsc = (boolean) leagueRankToggle.getTag();
                    leagueRankToggle.setTag(!isAsc);
                    if (isAsc) {
                        leagueRankSorter.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        leagueRankSorter.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    favouritesSorter.setImageResource(0);
                    pointsSorter.setImageResource(0);
                    generalRankSorter.setImageResource(0);
                    teamValueSorter.setImageResource(0);
                    //Guardamos la preferencia
                    prefs.setTeamsSorter(LeagueRankComparator.class.getSimpleName());
                    prefs.setTeamSorterModeAsc(isAsc);

                    if (adapter != null) {
                        sorter = new LeagueRankComparator(isAsc);
                        adapter.sort(sorter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Same pattern as the favourites toggle, using SquadValueComparator and the team value
            // arrow.
            teamValueToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Activamos y desactivamos los demás
                    favouritesToggle.setChecked(false);
                    pointsToggle.setChecked(false);
                    generalRankToggle.setChecked(false);
                    leagueRankToggle.setChecked(false);
                    teamValueToggle.setChecked(true);
                    //Definimos si la flecha es hacia arriba o hacia abajo
                    boolean isAsc = (boolean) teamValueToggle.getTag();
                    teamValueToggle.setTag(!isAsc);
                    if (isAsc) {
                        teamValueSorter.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        teamValueSorter.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    favouritesSorter.setImageResource(0);
                    pointsSorter.setImageResource(0);
                    generalRankSorter.setImageResource(0);
                    leagueRankSorter.setImageResource(0);
                    //Guardamos la preferencia
                    prefs.setTeamsSorter(SquadValueComparator.class.getSimpleName());
                    prefs.setTeamSorterModeAsc(isAsc);

                    if (adapter != null) {
                        sorter = new SquadValueComparator(isAsc);
                        adapter.sort(sorter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Every tag gets the saved direction after the listeners are set and before the
            // restoring click. The click below therefore reapplies the saved direction and then
            // flips only its own tag. Example: if ascending is saved as true, the click sorts with
            // true, shows the down arrow, stores true again and leaves that toggle's tag false for
            // the next manual click.
            boolean isActiveScaleAsc = prefs.isTeamSorterModeAsc();
            generalRankToggle.setTag(isActiveScaleAsc);
            leagueRankToggle.setTag(isActiveScaleAsc);
            favouritesToggle.setTag(isActiveScaleAsc);
            teamValueToggle.setTag(isActiveScaleAsc);
            pointsToggle.setTag(isActiveScaleAsc);

            // A blank stored key falls back to the app config's sorter, and that value is saved as
            // the preference.
            String sorter = prefs.getTeamsSorter();
            if(sorter.trim().length() == 0){
                sorter = ((BSManagerApp) getActivity().getApplication()).getConfigApp().getTeamSorter();
                prefs.setTeamsSorter(sorter);
            }
            if (sorter != null) {
                // The literal "league_rank_g ASC" is also accepted as general-rank order. A key
                // that matches none of the five names clicks nothing, which leaves sorter null and
                // the list in load order.
                if (sorter.equalsIgnoreCase(GeneralRankComparator.class.getSimpleName()) ||
                        sorter.equalsIgnoreCase("league_rank_g ASC")) {
                    generalRankToggle.performClick();
                } else if (sorter.equalsIgnoreCase(FavouriteComparator.class.getSimpleName())) {
                    favouritesToggle.performClick();
                } else if (sorter.equalsIgnoreCase(TotalPointsComparator.class.getSimpleName())) {
                    pointsToggle.performClick();
                } else if (sorter.equalsIgnoreCase(LeagueRankComparator.class.getSimpleName())) {
                    leagueRankToggle.performClick();
                } else if (sorter.equalsIgnoreCase(SquadValueComparator.class.getSimpleName())) {
                    teamValueToggle.performClick();
                }
            }

        }
    }

    /**
     * Hides or shows the layout's emptyView. When showing it, the method wires its four tap
     * targets, but only if all four are found. Create, search and find switch the host to section
     * 1, 2 or 3, which requires the host to be a BsManagerMainActivity; the help text opens
     * HelpActivity. Listeners are set again on every call that shows the view, replacing the
     * previous ones.
     */
    private void setEmptyViewVisible(boolean visible){
        View v = getView();
        if (v != null) {
            if (v.findViewById(R.id.emptyView) != null) {
                View emptyView = v.findViewById(R.id.emptyView);
                if (!visible) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    View createContainer = emptyView.findViewById(R.id.create_container_rl);
                    View searchContainer = emptyView.findViewById(R.id.search_container_rl);
                    View findContainer = emptyView.findViewById(R.id.find_container_rl);
                    View helpTextView = emptyView.findViewById(R.id.team_list_empty_view_tv_help);

                    if(createContainer != null &&
                            searchContainer != null &&
                            helpTextView != null &&
                            findContainer != null) {

                        createContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BsManagerMainActivity) getActivity()).selectSection(1);
                            }
                        });
                        searchContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BsManagerMainActivity) getActivity()).selectSection(2);
                            }
                        });
                        helpTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), HelpActivity.class));
                            }
                        });
                        findContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BsManagerMainActivity) getActivity()).selectSection(3);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Metodo para cargar los equipos del usuario
     */
    private void loadTeams() {
        // The loading indicator stays on until the response or failure handler hides it. The
        // session hash is read again here rather than taken from managerId.
        setLoadingVisible(true);
        RestApiRequests.loadUserTeams(((BSManagerApp) getActivity().getApplication())
                .getSessionManager().getHash(), new ResponseCallback<List<UserTeam>>(getActivity()) {
            @Override
            public void success(APIResponse<List<UserTeam>> listAPIResponse, Response response) {
                // success only forwards to storeResponse, which does all the work.
                storeResponse(listAPIResponse, response);
            }

            @Override
            public void storeResponse(APIResponse<List<UserTeam>> response, Response retrofitData) {
                // Everything is skipped once the fragment is detached, since the body uses
                // getActivity() and the fragment's views.
                if(isAdded()) {
                    // The base handling runs first; isFailed() then decides between showing the
                    // error and filling the list.
                    super.storeResponse(response, retrofitData);
                    setLoadingVisible(false);
                    if (isFailed()) {
                        showError();
                    } else {
                        List<UserTeam> teams = response.getData();
                        if (teams != null && adapter != null) {
                            // Clear followed by add replaces the list instead of merging it. The
                            // current sorter is reapplied so a reload keeps the user's chosen
                            // order.
                            adapter.clear();
                            adapter.addAllItems(teams);
                            if (sorter != null) {
                                adapter.sort(sorter);
                            }
                            adapter.notifyDataSetChanged();
                            ((BSManagerApp) getActivity().getApplication())
                                    .getSessionManager().setNumTeams(teams.size());
                            // The fresh list overwrites the local database in the background, so
                            // the next resume shows it from cache.
                            new SaveTeamsTask(teams).execute();
                        }
                        // If the data is null while the adapter already holds teams, the old teams
                        // stay and the empty view is hidden. A list that leaves the adapter empty
                        // shows the empty view and clears the saved league podium values.
                        if (adapter == null || adapter.getCount() == 0) {
                            setEmptyViewVisible(true);
                            //Borramos las preferencias de k quedan los puntos de liga guardados si hubieran
                            new AppPreferences(getActivity()).clearLeaguePodium();
                        } else {
                            setEmptyViewVisible(false);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()) {
                    // On failure the base handler runs and the indicator is hidden. The adapter
                    // keeps whatever it was showing.
                    super.failure(error);
                    setLoadingVisible(false);
                }
            }
        });
    }

    /**
     * Reads the teams cached in the local database on a background thread, ordered by the config
     * key. It shows them if there are any, sets the empty view against the session's team count,
     * and then starts the network load.
     */
    private class LoadTeamsTask extends AsyncTask<Void, Void, List<UserTeam>> {

        private String sorterKey;

        public LoadTeamsTask(String sorterKey) {
            this.sorterKey = sorterKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<UserTeam> doInBackground(Void... params) {
            // A new manager wraps the shared open helper on each run; the two trailing nulls are
            // passed to the query as they stand.
            return new UserTeamsManager(teamDatabase)
                    .queryTeams(sorterKey, null, null);
        }

        @Override
        protected void onPostExecute(List<UserTeam> userTeams) {
            super.onPostExecute(userTeams);
            if(isAdded()) {
                // An empty or null cache leaves the adapter untouched, so what is on screen stays
                // until the network result arrives.
                if (userTeams != null && !userTeams.isEmpty() && adapter != null) {
                    adapter.clear();
                    adapter.addAllItems(userTeams);
                    if (sorter != null) {
                        adapter.sort(sorter);
                    }
                    adapter.notifyDataSetChanged();
                }
                try {
                    SessionManager sessionManager = ((BSManagerApp) getActivity()
                            .getApplication()).getSessionManager();
                    // With a session count of 1 or more and an empty cache, the empty view is
                    // hidden while the network load runs. A count of 0 with cached teams only logs
                    // and leaves the view as it is. Every other case, including a count of 0 with
                    // an empty cache, hides it, and the network result shows it again if the list
                    // is empty. A null list or session shows it.
                    if (userTeams != null && sessionManager != null) {
                        if (sessionManager.getNumTeams() >= 1 && userTeams.isEmpty()) {
                            //Se cargarán los de red
                            setEmptyViewVisible(false);
                        } else if (sessionManager.getNumTeams() == 0 && !userTeams.isEmpty()) {
                            //Esto no debería ocurrir
                            Log.e(TeamListFragment.class.getSimpleName(), "Inconsistencia de datos en cache");

                        } else {
                            setEmptyViewVisible(false);
                        }
                    } else {
                        setEmptyViewVisible(true);
                    }
                    // Runs after the cache has been shown, so the network list replaces it when it
                    // arrives. An exception thrown above skips this call.
                    loadTeams();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites the local database with the given list off the main thread, showing the loading
     * indicator while it runs.
     */
    private class SaveTeamsTask extends AsyncTask<Void, Void, Boolean> {

        List<UserTeam> teams;
        List<String> teamIds = new ArrayList<String>();

        public SaveTeamsTask(List<UserTeam> teams) {
            this.teams = teams;
            // The favourites list is read only while the fragment is attached; otherwise teamIds
            // stays an empty list.
            if(getActivity() != null) {
                teamIds = new AppPreferences(getActivity())
                        .getFavouriteTeamsList();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoadingVisible(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean from replaceAll goes to onPostExecute, which only hides the loading
            // indicator.
            return new UserTeamsManager(teamDatabase).replaceAll(teams);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            setLoadingVisible(false);
        }
    }

    /**
     * Orders teams by the favourite flag alone, and two teams with the same flag compare as equal.
     * When ascending is true favourites come first; when it is false they come last.
     */
    private class FavouriteComparator implements Comparator<UserTeam> {

        boolean ascending;

        FavouriteComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(UserTeam goalkeeper1, UserTeam goalkeeper2) {
            return compareFavourite(goalkeeper1, goalkeeper2);
        }

        public int compareFavourite(UserTeam team1, UserTeam team2) {
            int result = 0;
            if(ascending){
               if(team1.isFavourite() && !team2.isFavourite()){
                   result = -1;
               }else if(!team1.isFavourite() && team2.isFavourite()){
                   result = 1;
               }
            }else{
                if(team1.isFavourite() && !team2.isFavourite()){
                    result = 1;
                }else if(!team1.isFavourite() && team2.isFavourite()){
                    result = -1;
                }
            }
            return result;
        }
    }

    /**
     * Compares point totals as Double. When ascending is true, higher totals come first: team1 at
     * 2.5 against team2 at 1.0 returns 1.0.compareTo(2.5), which is negative, so team1 leads. When
     * it is false, lower totals come first. A null team compares as equal.
     */
    private class TotalPointsComparator implements Comparator<UserTeam> {

        boolean ascending;

        TotalPointsComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(UserTeam goalkeeper1, UserTeam goalkeeper2) {
            return compareTotalPoints(goalkeeper1, goalkeeper2);
        }

        public int compareTotalPoints(UserTeam team1, UserTeam team2) {
            int result = 0;
            if (team1 != null && team2 != null) {
                Double total1, total2;
                total1 = Double.valueOf(team1.getTotal_points());
                total2 = Double.valueOf(team2.getTotal_points());
                if (ascending) {
                    result = total2.compareTo(total1);
                } else {
                    result = total1.compareTo(total2);
                }
            }
            return result;
        }
    }

    /**
     * When ascending is true, smaller general-rank numbers come first: rank 3 against rank 7
     * returns 3.compareTo(7), which is negative. When it is false, larger numbers come first. A
     * null team compares as equal.
     */
    private class GeneralRankComparator implements Comparator<UserTeam> {

        boolean ascending;

        GeneralRankComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(UserTeam goalkeeper1, UserTeam goalkeeper2) {
            return compareGeneralRank(goalkeeper1, goalkeeper2);
        }

        public int compareGeneralRank(UserTeam team1, UserTeam team2) {
            int result = 0;
            if (team1 != null && team2 != null) {
                Integer total1, total2;
                total1 = team1.getLeagueRankGeneral();
                total2 = team2.getLeagueRankGeneral();
                if (ascending) {
                    result = total1.compareTo(total2);
                } else {
                    result = total2.compareTo(total1);
                }
            }
            return result;
        }
    }

    /**
     * Uses the same direction rule as general rank but on the league rank, so with ascending true
     * rank 1 lists before rank 2. A null team compares as equal.
     */
    private class LeagueRankComparator implements Comparator<UserTeam> {

        boolean ascending;

        LeagueRankComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(UserTeam team1, UserTeam team2) {
            return compareLeagueRank(team1, team2);
        }

        public int compareLeagueRank(UserTeam team1, UserTeam team2) {
            int result = 0;
            if (team1 != null && team2 != null) {
                Integer total1, total2;
                total1 = Integer.valueOf(team1.getLeague_rank());
                total2 = Integer.valueOf(team2.getLeague_rank());
                if (total1 != null && total2 != null) {
                    if (ascending) {
                        result = total1.compareTo(total2);
                    } else {
                        result = total2.compareTo(total1);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Uses the same direction rule as total points but on squad value as a Double, so with
     * ascending true a value of 80.0 lists ahead of 50.0. A null team compares as equal.
     */
    private class SquadValueComparator implements Comparator<UserTeam> {

        boolean ascending;

        SquadValueComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(UserTeam team1, UserTeam team2) {
            return compareSquadValue(team1, team2);
        }

        public int compareSquadValue(UserTeam team1, UserTeam team2) {
            int result = 0;
            if (team1 != null && team2 != null) {
                Double total1, total2;
                total1 = Double.valueOf(team1.getSquad_value());
                total2 = Double.valueOf(team2.getSquad_value());
                if (ascending) {
                    result = total2.compareTo(total1);
                } else {
                    result = total1.compareTo(total2);
                }
            }
            return result;
        }
    }
}
