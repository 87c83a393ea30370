/*
 * Shows the players' points for every match of one competition round as a sectioned list. Each
 * match is one section, with local and visiting players paired row by row. Competition, round,
 * team and league come from the arguments built by newInstance, and the round can later be changed
 * through a toolbar picker and the dialog it opens. Loading starts only once the page is visible
 * and the adapter is still empty; the request callback then turns the matches into rows with
 * buildMatchRows and hands them to the adapter. Tapping a player opens a points dialog, and
 * tapping a match opens FutureLineupActivity.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.foound.widget.AmazingListView;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.FutureLineupActivity;
import com.norrovia.bemanager.adapters3.MatchPlayersAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.dialogs.PlayerPointsDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Match;
import com.norrovia.bemanager.models.MatchLite;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayersPointByRoundFragment extends BaseFragment implements MatchPlayersAdapter.MatchEventListener, ListDialogFragment.ItemSelectListener {


    AmazingListView listView;
    MatchPlayersAdapter adapter;
    int competitionId;
    String teamId;
    String leagueId;
    /**
     * Round currently loaded. onRoundSelected replaces it before reloading.
     */
    int round;
    String roundAbbr;
    String selectedRound;
    String roundText;
    /**
     * Round received in the arguments, as text. The picker always lists from this value down to 1,
     * whatever round is selected later.
     */
    String initialRound;
    TextView roundTextView;

    public static PlayersPointByRoundFragment newInstance(int competitionId, int roundId, String teamId, String leagueId){

        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putInt("round", roundId);
        args.putString("com.norrovia.bemanager.extras.teamId", teamId);
        args.putString("com.norrovia.bemanager.extras.league_id", leagueId);

        PlayersPointByRoundFragment fragment = new PlayersPointByRoundFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.partidos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both keys must be present. Otherwise the ids stay 0 or null and the round stays 0.
        if(arguments != null && arguments.containsKey("round") && arguments.containsKey("com.norrovia.bemanager.extras.competition_id") ){

            competitionId = arguments.getInt("com.norrovia.bemanager.extras.competition_id");
            round = arguments.getInt("round");
            leagueId = arguments.getString("com.norrovia.bemanager.extras.league_id");
            teamId = arguments.getString("com.norrovia.bemanager.extras.teamId");

        }

        roundAbbr = getActivity().getResources().getString(R.string.round_abbr);
        selectedRound = "";
        initialRound = "";
        // Example: a round of 7 gives "7" for both initialRound and selectedRound.
        initialRound = String.valueOf(round);
        roundText = String.valueOf(round);

        selectedRound = initialRound;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.players_point_by_round_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupHelpIcon("team_competition", 0);
        //Get references to views
        listView = (AmazingListView) view.findViewById(R.id.listado_partidos);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_players_point_by_round_header, listView, false);
        listView.setPinnedHeaderView(headerView);

        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        ConfigApp configApp = app.getConfigApp();

        // The adapter outlives the view, so a rebuilt view keeps the loaded rows, and the
        // empty-count checks below do not reload them.
        if(adapter == null)
            //Create instance of the current adapter
            adapter = new MatchPlayersAdapter(getActivity(), configApp, this);

        listView.setAdapter(adapter);
        setEmptyState(false, getString(R.string.empty_generico_text));
        addRoundPicker();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Load data if we are visible
        if(getUserVisibleHint()){
            if(adapter != null && adapter.getCount() == 0){
                loadRoundPoints();
                setLoadingVisible(true);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            // Loads only while the adapter is empty, so swiping back to a loaded page does not
            // repeat the request. A null adapter means the view is not built yet, and
            // onActivityCreated will load instead.
            if(adapter != null && adapter.getCount() == 0){
                loadRoundPoints();
                setLoadingVisible(true);
            }
        }
    }



    private void loadRoundPoints() {

        setLoadingVisible(true);
        // Sections are cleared before the request, so rows from the previous round are not shown
        // while the new round loads.
        adapter.clearSections();

        RestApiRequests.loadPlayerPointsByRound(competitionId, round, new Callback<List<Match>>() {
            @Override
            public void success(List<Match> matchList, Response response) {
                onMatchesLoaded(matchList, response);
            }

            public void onMatchesLoaded(List<Match> matchList, Response response ){

                // The response can arrive after the fragment was removed, so isAdded guards the
                // calls that need getActivity.
                setLoadingVisible(false);
                //Check if fragment is attached to an activity and not detached
                if (isAdded()) {
                    if(matchList != null && adapter !=null) {
                        List<Pair<Match, List<Pair<PlayerMatch,PlayerMatch>>>> matchRows = buildMatchRows(matchList);

                        //add the list to the adapter
                        adapter.setSections(matchRows);
                        adapter.notifyDataSetChanged();

                        // An empty list from the server shows the empty state with no text
                        // argument. A null list or a missing adapter shows the no-data message
                        // instead.
                        if(adapter.getCount() == 0){

                            setEmptyState(true, null);
                        }else{

                            setEmptyState(false, null);
                        }
                    }else{
                        setEmptyState(true, getActivity().getResources().getString(R.string.round_list_no_data));
                    }

                    setLoadingVisible(false);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request ends in the same no-data state as a null list.
                setLoadingVisible(false);

                //Check if fragment is attached to an activity and not detached
                if (isAdded()) {
                    setEmptyState(true, getActivity().getResources().getString(R.string.round_list_no_data));
                    setLoadingVisible(false);
                }
            }
        });
    }

    /**
     * Creates sections for the matches list
     */
    private List<Pair<Match, List<Pair<PlayerMatch,PlayerMatch>>>> buildMatchRows(List<Match> matchList) {

        // Each match becomes one section: starter pairs first, then out-of-squad pairs. In each
        // part the two sides are paired by index, with null filling the shorter side.
        List<Pair<Match, List<Pair<PlayerMatch,PlayerMatch>>>> matchRow = new ArrayList<>();

        for(Match match : matchList){

            List<Pair<PlayerMatch,PlayerMatch>> playerPairs = new ArrayList<>();

            //Get players and separate from seats
            List<PlayerMatch> playersLocal = match.getPlayersLocal();
            // Out-of-squad players are collected first and removed afterwards, since removing
            // while looping by index would skip entries. removeAll acts on the list the match
            // returned.
            List<PlayerMatch> outOfSquadLocal = new ArrayList<>();
            for(int i= 0; i <playersLocal.size(); i++){
                // A position equal to "0" marks a player as out of squad. A null position keeps
                // the player among the starters.
                if(playersLocal.get(i).getPos()!= null && playersLocal.get(i).getPos().equalsIgnoreCase("0")){
                    outOfSquadLocal.add(playersLocal.get(i));
                }
            }
            //Remove out of squad from the list
            playersLocal.removeAll(outOfSquadLocal);

            List<PlayerMatch> playersVisitor = match.getPlayersVisitors();
            List<PlayerMatch> outOfSquadVisitor = new ArrayList<>();
            for(int i= 0; i <playersVisitor.size(); i++){
                if(playersVisitor.get(i).getPos()!= null && playersVisitor.get(i).getPos().equalsIgnoreCase("0")){
                    outOfSquadVisitor.add(playersVisitor.get(i));
                }
            }
            //Remove out of squad from the list
            playersVisitor.removeAll(outOfSquadVisitor);

            //Get size of the biggest list
            int maxSize = 0;
            int localSize = playersLocal.size();

            //Calculate the maximum amount of rows for the table (max size between local and visitor
            maxSize = localSize;
            // maxSize is the larger of the two starter counts. For example, 11 local and 10
            // visiting starters give 11 rows, the last with a null visitor.
            if(playersVisitor.size() > localSize){
                maxSize = playersVisitor.size();
            }

            //Fill pairs only with starters and complete table with nulls if lists have different sizes
            for(int i =0; i<maxSize; i++){

                PlayerMatch pm1 = null;
                PlayerMatch pm2 = null;

                if(playersLocal.size() > i){
                    pm1 =  playersLocal.get(i);
                }
                if(playersVisitor.size() > i){
                    pm2 = playersVisitor.get(i);
                }

                Pair<PlayerMatch, PlayerMatch> pair = new Pair<PlayerMatch, PlayerMatch>(pm1,pm2);
                playerPairs.add(pair);
            }

            //Get size of the biggest list
            int maxSizeOutOfSquad = 0;
            int localSizeOutOfSquad = outOfSquadLocal.size();

            //Calculate the maximum amount of rows for the table (max size between local and visitor
            maxSizeOutOfSquad = localSizeOutOfSquad;
            // Out-of-squad rows follow the starters. For example, 2 local and 3 visiting add 3
            // rows, the third with a null local player, so with the 11 rows above the section has
            // 14 rows.
            if(outOfSquadVisitor.size() > localSizeOutOfSquad){
                maxSizeOutOfSquad = outOfSquadVisitor.size();
            }
            //Fill pairs only with seats and complete table with nulls if lists have different sizes
            for(int i =0; i<maxSizeOutOfSquad; i++){

                PlayerMatch pm1 = null;
                PlayerMatch pm2 = null;

                if(outOfSquadLocal.size() > i){
                    pm1 =  outOfSquadLocal.get(i);
                }
                if(outOfSquadVisitor.size() > i){
                    pm2 = outOfSquadVisitor.get(i);
                }

                Pair<PlayerMatch, PlayerMatch> pair = new Pair<PlayerMatch, PlayerMatch>(pm1,pm2);
                playerPairs.add(pair);
            }
            //Check if the match don't have players, in this case we must add a row of empty players
            if(playerPairs.size() == 0){

                // A match with no players on either side still gets one row of two blank
                // PlayerMatch objects, so its section has a row to show.
                PlayerMatch pm1 = new PlayerMatch();
                PlayerMatch pm2 = new PlayerMatch();


                Pair<PlayerMatch, PlayerMatch> pair = new Pair<PlayerMatch, PlayerMatch>(pm1,pm2);
                playerPairs.add(pair);
            }

            Pair<Match, List<Pair<PlayerMatch,PlayerMatch>>> sectionMatch = new Pair<>(match, playerPairs);
            matchRow.add(sectionMatch);
        }

        return matchRow;
    }


    @Override
    public void onPlayerClick(PlayerMatch playerMatch, String stat, String viewTagId) {

        // The competition id is passed to the dialog as text.
        PlayerPointsDialog d = PlayerPointsDialog.newInstance(playerMatch, competitionId + "", stat, viewTagId);
        d.show(getFragmentManager(), PlayerPointsDialog.class.getSimpleName());
    }

    @Override
    public void onMatchClick(Match match) {
        if(match != null) {

            // The match is passed on as a MatchLite, together with the league id.
            MatchLite matchLite = new MatchLite(match);

            Bundle args = new Bundle();
            args.putString("com.norrovia.bemanager.extras.league_id", leagueId);
            args.putParcelable("com.norrovia.bemanager.extras.match", matchLite);

            Intent intent = new Intent(getActivity(), FutureLineupActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Round picked in the ListDialogFragment
     */
    @Override
    public void onRoundSelected(String itemText) {
        // Same rule as the pager's picker: picking the shown round only shows a toast. Example:
        // shown "7", pick "4": the label becomes roundAbbr+"4", round becomes 4 and the list
        // reloads.
        if (selectedRound != null && !selectedRound.equalsIgnoreCase(itemText)) {
            selectedRound = itemText;

            // Here the list reloads in place through loadRoundPoints, rather than the fragment
            // being rebuilt.
            if(adapter != null){
                roundTextView.setText(roundAbbr + selectedRound);
                round = AppUtils.parseIntOrZero(itemText);
                loadRoundPoints();
            }
        }
        else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.round_list_wrong_round),
                    Toast.LENGTH_SHORT).show();
        }
    }


    private void addRoundPicker(){

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.action_calendar_toolbar, null, false);
        roundTextView = (TextView) customLayout.findViewById(R.id.round_tv);

        if(selectedRound != null){
            roundTextView.setText(roundAbbr + selectedRound);
            // The picker is added only while the toolbar has no view tagged with
            // CompetitionPagerFragment's name. The view itself is tagged with this class's name.
            if(!((CustomToolBarActivity) getActivity()).hasActionView(CompetitionPagerFragment.class.getSimpleName())) {
                ((CustomToolBarActivity) getActivity()).addTaggedActionViewAt(customLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> listElements = new ArrayList<String>();

                        // The list is built from initialRound, so "7" lists 7 down to 1. A round
                        // of 1 or below shows the no-more-rounds toast instead.
                        int currentRound = AppUtils.parseIntOrZero(initialRound);

                        if (currentRound > 1) {

                            for (int c = currentRound; c >= 1; c--) {
                                listElements.add(String.valueOf(c));
                            }

                            ListDialogFragment dialog = ListDialogFragment.newInstance(listElements, true);
                            dialog.setListener(PlayersPointByRoundFragment.this);
                            dialog.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_no_more),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, PlayersPointByRoundFragment.class.getSimpleName(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the same screen name as CompetitionPagerFragment.
        ScreenTracker.sendScreenView("Mi equipo - Competición - Partidos", getActivity());
    }
}
