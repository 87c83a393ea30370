/*
 * Shows the players' points for a match of a competition round as a sectioned list with a pinned
 * header. Each section is one Match, and each row pairs a home player with a visitor player.
 * onCreate reads the arguments set by newInstance. onViewCreated builds the adapter only once, and
 * a load starts from onActivityCreated or setUserVisibleHint only when the fragment is visible and
 * the adapter is empty. loadMatchPlayers fetches the matches through RestApiRequests,
 * buildPlayerRows turns them into sections, and a failure or a null result shows the no-data empty
 * state. Tapping a player opens PlayerPointsDialog through onPlayerClick.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foound.widget.AmazingListView;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.MatchPlayersAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.dialogs.PlayerPointsDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Match;
import com.norrovia.bemanager.models.PlayerMatch;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoundPointsFragment extends BaseFragment implements
        MatchPlayersAdapter.MatchEventListener {

    AmazingListView listView;

    MatchPlayersAdapter adapter;

    /**
     * Stays null when the arguments lack the match key. It also stays null when the round or
     * competition keys are missing, because onCreate then skips reading all three values.
     */
    String matchId;
    int round, competitionId;

    public RoundPointsFragment() {
    }

    /**
     * The bundle keys here must match the ones onCreate reads back, or the fields keep their
     * defaults of 0 and null.
     */
    public static RoundPointsFragment newInstance(int competitionId, int round, String matchId) {
        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("com.norrovia.bemanager.extras.match", matchId);
        args.putInt("round", round);
        RoundPointsFragment roundFragment = new RoundPointsFragment();
        roundFragment.setArguments(args);
        return roundFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both the round and competition id keys are required. Without them, competitionId and
        // round stay 0 and the request is still made with those values.
        if (args != null && args.containsKey("round")
                && args.containsKey("com.norrovia.bemanager.extras.competition_id")) {
            competitionId = args.getInt("com.norrovia.bemanager.extras.competition_id");
            matchId = args.getString("com.norrovia.bemanager.extras.match");
            round = args.getInt("round");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.match_detail_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // configure list view
        listView = (AmazingListView) view.findViewById(R.id.match_detail_fragment_listview);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
                .inflate(R.layout.item_list_players_point_by_round_header, listView, false));

        // configure adapter
        ConfigApp config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        // The adapter outlives view recreation, so rows already loaded are kept and the
        // empty-count checks below skip a second request.
        if (adapter == null) {
            adapter = new MatchPlayersAdapter(getActivity(), config, this);
        }
        listView.setAdapter(adapter);

        // config empty view
        setEmptyState(false, getString(R.string.empty_generico_text));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint can arrive before onViewCreated has built the adapter, and its null
        // check then skips the load. This check performs the load in that case.
        if (getUserVisibleHint() && adapter != null && adapter.getCount() == 0) {
            loadMatchPlayers();
            setLoadingVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads when the user switches to this fragment, but only if nothing has been loaded yet.
        if (isVisibleToUser && adapter != null && adapter.getCount() == 0) {
            loadMatchPlayers();
            setLoadingVisible(true);
        }
    }

    private void loadMatchPlayers() {
        // Drops any earlier sections so that setSections later starts from a clean adapter.
        adapter.clearSections();
        RestApiRequests.loadMatchById(competitionId, round, matchId,
                new Callback<List<Match>>() {

                    @Override
                    public void success(List<Match> matches, Response response) {
                        handleResponse(matches, response);
                    }
                    public void handleResponse(List<Match> matches, Response response) {
                        // The response can arrive after the fragment has been detached, when
                        // getActivity() would be null. The isAdded() check skips all UI work in
                        // that case.
                        if (isAdded()) {
                            if (matches != null && adapter != null) {
                                List<Pair<Match, List<Pair<PlayerMatch, PlayerMatch>>>> sections = buildPlayerRows(matches);
                                adapter.setSections(sections);
                                adapter.notifyDataSetChanged();

                                // A non-null list can still produce zero rows, for example when it
                                // holds no matches, so the count is checked after setSections.
                                if (adapter.getCount() == 0) {
                                    setEmptyState(true, null);
                                } else {
                                    setEmptyState(false, null);
                                }
                            } else {
                                // A null list is treated the same as a failed request and shows
                                // the no-data message.
                                setEmptyState(true,
                                        getActivity().getResources().getString(R.string.round_list_no_data));
                            }
                            setLoadingVisible(false);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            setEmptyState(true,
                                    getActivity().getResources()
                                            .getString(R.string.round_list_no_data));
                            setLoadingVisible(false);
                        }
                    }
                });
    }

    /**
     * For each match, splits each side into main players and players whose pos is "0". Rows are
     * paired by index: main players come first, then the pos-"0" players, and the shorter side is
     * padded with null. Example: 11 home and 10 visitor main players give 11 rows, the last with a
     * null visitor. Then 3 home and 5 visitor pos-"0" players give 5 more rows, the last two with
     * a null home player, for 16 rows in total.
     */
    private List<Pair<Match, List<Pair<PlayerMatch, PlayerMatch>>>> buildPlayerRows(List<Match> matches) {
        List<Pair<Match, List<Pair<PlayerMatch, PlayerMatch>>>> result = new ArrayList<Pair<Match, List<Pair<PlayerMatch, PlayerMatch>>>>();
        for (Match match : matches) {
            List<Pair<PlayerMatch, PlayerMatch>> sectionItems = new ArrayList<Pair<PlayerMatch, PlayerMatch>>();

            // extract players
            List<PlayerMatch> playersLocal = match.getPlayersLocal();
            List<PlayerMatch> localInterchange = new ArrayList<PlayerMatch>();
            for (int i = 0; i < playersLocal.size(); i++) {
                PlayerMatch p = playersLocal.get(i);
                // Players with a null pos stay in the main group. Only an explicit "0" moves a
                // player to the second block.
                if (p.getPos() != null && p.getPos().equalsIgnoreCase("0")) {
                    localInterchange.add(p);
                }
            }
            // removeAll works on the list returned by getPlayersLocal, so afterwards that list
            // holds only the non-"0" players used for the first rows.
            playersLocal.removeAll(localInterchange);

            // visitor team
            List<PlayerMatch> playersVisitor = match.getPlayersVisitors();
            List<PlayerMatch> visitorInterchange = new ArrayList<PlayerMatch>();
            for (int i = 0; i < playersVisitor.size(); i++) {
                PlayerMatch p = playersVisitor.get(i);
                if (p.getPos() != null && p.getPos().equalsIgnoreCase("0")) {
                    visitorInterchange.add(p);
                }
            }
            playersVisitor.removeAll(visitorInterchange);

            // fill section items
            int max = playersLocal.size();
            if (playersVisitor.size() > max) {
                max = playersVisitor.size();
            }
            for (int i = 0; i < max; i++) {
                PlayerMatch local = null;
                PlayerMatch visitor = null;
                if (playersLocal.size() > i) {
                    local = playersLocal.get(i);
                }
                if (playersVisitor.size() > i) {
                    visitor = playersVisitor.get(i);
                }
                sectionItems.add(new Pair<PlayerMatch, PlayerMatch>(local, visitor));
            }

            // interchange players
            max = localInterchange.size();
            if (visitorInterchange.size() > max) {
                max = visitorInterchange.size();
            }
            for (int i = 0; i < max; i++) {
                PlayerMatch local = null;
                PlayerMatch visitor = null;
                if (localInterchange.size() > i) {
                    local = localInterchange.get(i);
                }
                if (visitorInterchange.size() > i) {
                    visitor = visitorInterchange.get(i);
                }
                sectionItems.add(new Pair<PlayerMatch, PlayerMatch>(local, visitor));
            }

            // A match with no players still gets one row of two blank PlayerMatch objects, so its
            // section is never empty.
            if (sectionItems.size() == 0) {
                sectionItems.add(new Pair<PlayerMatch, PlayerMatch>(new PlayerMatch(),
                        new PlayerMatch()));
            }
            result.add(new Pair<Match, List<Pair<PlayerMatch, PlayerMatch>>>(match, sectionItems));
        }
        return result;
    }

    @Override
    public void onPlayerClick(PlayerMatch player, String round, String teamShield) {
        // competitionId is turned into a String by concatenation. The round passed on is the
        // adapter's String argument, not the int field.
        PlayerPointsDialog.newInstance(player, "" + competitionId, round, teamShield).show(
                getFragmentManager(), PlayerPointsDialog.class.getSimpleName());
    }

    @Override
    public void onMatchClick(Match match) {
    }
}
