/*
 * Shows a paged ranking of teams for one competition and round, with a name search, three sortable
 * columns and a round picker in the toolbar. onCreate reads the arguments packed by newInstance,
 * and onViewCreated wires the list, the advice text and the sorter toggles. It then clicks the
 * saved sorter's toggle in code, and that click sends the first request. Every reload goes through
 * loadRanking or loadRankingBySearch, which read the shared fields rankingType, currentRound,
 * sortOrder and searchText, fill the adapter from the response and refresh the pinned row for the
 * user's own team. The adapter asks for further pages through onLoadMore, and a round picked in
 * the dialog comes back through onRoundSelected.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.adapters3.RankingAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Ranking;
import com.norrovia.bemanager.models.RankingList;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnLoadMoreListener so the adapter can request the next page, and ItemSelectListener
 * so the round dialog can report the chosen round back to this fragment.
 */
public class RankingFragment2 extends BaseFragment implements PagedArrayAdapter.OnLoadMoreListener, ListDialogFragment.ItemSelectListener {
    /**
     * Created in onCreate with an empty list; it is emptied whenever a request with offset 0
     * starts and again when that request answers.
     */
    private RankingAdapter adapter;
    private String competitionId;
    private String leagueId;
    /**
     * Kept as the String from the arguments and shown in front of the word for teams in the total
     * line.
     */
    private String totalGroup;
    private ListView listView;
    /**
     * Label inside the toolbar round selector; addRoundSelector sets it and onRoundSelected
     * updates it.
     */
    TextView roundText;
    /**
     * Round passed in the arguments; it never changes here, and it is both the top of the round
     * picker and the only round for which the advice text can reappear.
     */
    private String round;
    /**
     * Round on display; it starts equal to round, only onRoundSelected moves it, and every request
     * and the team detail screen use it.
     */
    private String currentRound;
    private TextView adviceText;
    /**
     * Id of the user's own team; it is sent with every request, and its row in the list is not
     * clickable.
     */
    private String teamId;

    /**
     * Current search box text, shared with onLoadMore so that later pages continue the same query;
     * each sorter toggle resets it to empty.
     */
    private String searchText;
    /**
     * The default is replaced by the stored sorter when setUpSorterToggles runs.
     */
    String rankingType = "general";
    /**
     * Always 0 or 1, taken from the tag of the last clicked sorter toggle; 0 goes with a down
     * arrow and 1 with an up arrow.
     */
    int sortOrder = 1;

    /**
     * While true the advice text stays hidden, both on first display and after a round change.
     */
    private boolean compStatus;


    /**
     * Packs the values into the arguments bundle, which Android keeps across fragment recreation;
     * onCreate reads them back under the same keys.
     */
    public static RankingFragment2 newInstance(String teamId, String leagueId, String competitionId, String totalGroup, String round, String lastRound, boolean compStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("com.norrovia.bemanager.extras.league_id", leagueId);
        bundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
        bundle.putString("round", round);
        bundle.putString("com.norrovia.bemanager.extras.totalGroup", totalGroup);
        bundle.putString("last_round", lastRound);
        bundle.putBoolean("com.norrovia.bemanager.extras.comp_status", compStatus);
        RankingFragment2 fragment = new RankingFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //title
        CustomToolBarActivity toolbar = (CustomToolBarActivity) getActivity();
        // The host must be a CustomToolBarActivity, or this cast throws ClassCastException; the
        // same host receives the search view below.
        toolbar.setToolBarTitle(getString(R.string.tab_ranking).toUpperCase());
        setHasOptionsMenu(true);

        // Starts empty rather than null, so onLoadMore can compare it before anything has been
        // typed.
        searchText = "";

        Bundle args = getArguments();
        if (args != null) {
            leagueId = args.getString("com.norrovia.bemanager.extras.league_id");
            competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
            teamId = args.getString("com.norrovia.bemanager.extras.teamId");
            round = args.getString("round");
            totalGroup = args.getString("com.norrovia.bemanager.extras.totalGroup");
            // The round on display starts as the round passed in.
            currentRound = round;
            compStatus = args.getBoolean("com.norrovia.bemanager.extras.comp_status");
        }

        // The adapter is given the own team id and an empty list, and it reports the end of the
        // list back through onLoadMore.
        adapter = new RankingAdapter(getActivity(), teamId, new ArrayList<Ranking>());
        adapter.setOnLoadMoreListener(this);

        toolbar.addSearchViewAt(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                searchText = text;
                // A query is sent once the trimmed text has two or more characters, for example
                // ab. Clearing the box to exactly empty reloads the plain ranking. A single
                // character, or only spaces, sends nothing and leaves the list as it is.
                if (text.trim().length() >= 2) {
                    loadRankingBySearch(0, currentRound, text);

                } else if (text.equalsIgnoreCase("")) {
                    loadRanking(0, currentRound, sortOrder);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }, true, 2);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.ranking_list_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter from onCreate is normally reused; this branch only builds one when it is
        // missing.
        if (adapter == null){
            adapter = new RankingAdapter(getActivity(), teamId, new ArrayList<Ranking>());
            adapter.setOnLoadMoreListener(this);
        }

        listView = (ListView) view.findViewById(R.id.list);
        adviceText = (TextView) view.findViewById(R.id.ranking_list_fragment_tv_advice);

        // The advice text keeps its layout space while hidden, because INVISIBLE is used rather
        // than GONE.
        if (compStatus) {
            adviceText.setVisibility(View.INVISIBLE);
        } else {
            adviceText.setVisibility(View.VISIBLE);
        }

        View footerFiller = getActivity().getLayoutInflater().inflate(R.layout.extra_space_footer, null);
        // The footer is added before setAdapter, which older ListView versions require, and it is
        // not selectable, so taps on this padding never reach the item listener.
        listView.addFooterView(footerFiller, null, false);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no header views, the tapped position equals the adapter index, so getItem
                // maps straight to the tapped row.
                Ranking ranking = (Ranking) adapter.getItem(position);
                if(ranking != null){
                    // Tapping the user's own team, compared without regard to case, does nothing.
                    // Any other team opens its detail screen for the round now on display, with
                    // the owner id attached.
                    if (!ranking.getId().equalsIgnoreCase(teamId)) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), TeamDetailRoundActivity.class);
                        intent.putExtra("com.norrovia.bemanager.extras.teamId", ranking.getId());
                        intent.putExtra("com.norrovia.bemanager.extras.team_current_round", currentRound);
                        intent.putExtra("com.norrovia.bemanager.extras.team_owner_id", teamId);
                        intent.putExtra("com.norrovia.bemanager.extras.message_subject", true);
                        getActivity().startActivity(intent);
                    }
                }

            }
        });

        TextView totalTeams = (TextView) view.findViewById(R.id.ranking_list_fragment_tv_total_teams);
        totalTeams.setText(totalGroup + " " + getActivity().getResources().getString(R.string.teams));

        // The round selector is added first; setUpSorterToggles then clicks the saved sorter,
        // which sends the first ranking request.
        addRoundSelector();
        setUpSorterToggles();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        ScreenTracker.sendScreenView("Mi equipo - Ranking", getActivity());
    }

    @Override
    public void onLoadMore(ArrayAdapter arrayAdapter, int rowsOffset) {
        // The next page starts at the number of rows the adapter already holds, so 20 loaded rows
        // give offset 20. It continues the search when the box has two or more characters, loads
        // the plain ranking when the box is empty, and does nothing for a single character.
        if (searchText != null && searchText.trim().length() >= 2 ) {
            loadRankingBySearch(arrayAdapter.getCount(), currentRound, searchText);
        }else if (searchText.equalsIgnoreCase("")){
            loadRanking(arrayAdapter.getCount(), currentRound, sortOrder);
        }
    }

    @Override
    public void onDetach() {

        //toolbar
        CustomToolBarActivity toolbar = (CustomToolBarActivity) getActivity();
        // Runs before super.onDetach, while getActivity still returns the host. The round
        // selector, tagged with CompetitionPagerFragment's simple name, and the search view are
        // each removed only if present.
        String tagName = CompetitionPagerFragment.class.getSimpleName();

        if (toolbar.hasActionView(tagName)) {
            toolbar.removeActionView(tagName);
        }


        if (toolbar.hasActionView("searchview")) {
            toolbar.removeActionView("searchview");
        }

        super.onDetach();
    }

    private void setUpSorterToggles() {
        // Does nothing when the fragment has no view yet, because the toggles and icons are looked
        // up inside it.
        View contentView = getView();
        if (contentView != null) {
            final AppPreferences prefs = new AppPreferences(getActivity());
            final ToggleButton roundToggle = (ToggleButton) contentView.findViewById(R.id.ranking_tab_tb_round);
            final ToggleButton generalToggle = (ToggleButton) contentView.findViewById(R.id.ranking_tab_tb_general);
            final ToggleButton valueToggle = (ToggleButton) contentView.findViewById(R.id.ranking_tab_tb_team_value);

            final ImageView roundIcon = (ImageView) contentView.findViewById(R.id.ranking_tab_iv_round);
            final ImageView generalIcon = (ImageView) contentView.findViewById(R.id.ranking_tab_iv_general);
            final ImageView valueIcon = (ImageView) contentView.findViewById(R.id.ranking_tab_iv_value);

            // Each of the three listeners takes the same steps: clear the search, check only its
            // own toggle, flip its own tag, reset the other two tags to 1, show its arrow and
            // blank the others, store the column, and reload the first page.
            roundToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomToolBarActivity)getActivity()).clearSearch();
                    // Clearing the search first makes this reload, and any later page from
                    // onLoadMore, use the plain ranking rather than a query.
                    searchText = "";
                    roundToggle.setChecked(true);
                    generalToggle.setChecked(false);
                    valueToggle.setChecked(false);

                    //the tag holds the current order and flips on every click
                    int order;
                    // Tag 1 becomes order 0 and tag 0 becomes order 1. Because switching columns
                    // resets the other tags to 1, the first click on a column gives order 0 with a
                    // down arrow, and a second click on the same column gives order 1 with an up
                    // arrow.
                    if (((Integer) roundToggle.getTag()) == 0) {
                        roundToggle.setTag(1);
                        order = 1;
                    } else {
                        roundToggle.setTag(0);
                        order = 0;
                    }
                    // Resetting the other two tags makes a later switch to another column start
                    // again from order 0.
                    generalToggle.setTag(1);
                    valueToggle.setTag(1);

                    sortOrder = order;
                    //change icon
                    if (order == 0) {
                        roundIcon.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        roundIcon.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    // Resource id 0 clears the image, so only the active column shows an arrow.
                    generalIcon.setImageResource(0);
                    valueIcon.setImageResource(0);

                    // rankingType is read by loadRanking and by loadRankingBySearch, so it must be
                    // set before the reload below. Saving it to the preferences makes the next
                    // setUpSorterToggles restore this column.
                    rankingType = "round";
                    prefs.setSorterRanking(rankingType);
                    loadRanking(0, currentRound, sortOrder);

                }
            });

            // Same flow as the round toggle, selecting the general column.
            generalToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomToolBarActivity)getActivity()).clearSearch();
                    searchText = "";
                    roundToggle.setChecked(false);
                    generalToggle.setChecked(true);
                    valueToggle.setChecked(false);

                    int order;

                    if (((Integer) generalToggle.getTag()) == 0) {
                        order = 1;
                        generalToggle.setTag(1);
                    } else {
                        order = 0;
                        generalToggle.setTag(0);
                    }
                    valueToggle.setTag(1);
                    roundToggle.setTag(1);
                    sortOrder = order;
                    //change icon
                    if (order == 0) {
                        generalIcon.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        generalIcon.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    roundIcon.setImageResource(0);
                    valueIcon.setImageResource(0);

                    rankingType = "general";
                    prefs.setSorterRanking(rankingType);
                    loadRanking(0, currentRound, sortOrder);

                }
            });

            // Same flow again, selecting the value column.
            valueToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomToolBarActivity)getActivity()).clearSearch();
                    searchText = "";
                    roundToggle.setChecked(false);
                    generalToggle.setChecked(false);
                    valueToggle.setChecked(true);

                    int order;
                    if (((Integer) valueToggle.getTag()) == 0) {
                        order = 1;
                        valueToggle.setTag(1);
                    } else {
                        order = 0;
                        valueToggle.setTag(0);
                    }
                    generalToggle.setTag(1);
                    roundToggle.setTag(1);
                    sortOrder = order;
                    //change icon
                    if (order == 0) {
                        valueIcon.setImageResource(R.drawable.ic_arrow_down_of);
                    } else {
                        valueIcon.setImageResource(R.drawable.ic_arrow_up_of);
                    }
                    roundIcon.setImageResource(0);
                    generalIcon.setImageResource(0);

                    rankingType = "value";
                    prefs.setSorterRanking(rankingType);
                    loadRanking(0, currentRound, sortOrder);

                }
            });


            // All tags start at 1, so the click below opens the restored column with order 0 each
            // time this method runs, and any order chosen before is dropped.
            generalToggle.setTag(1);
            valueToggle.setTag(1);
            roundToggle.setTag(1);

            // An empty stored sorter is replaced by general and saved, so a first run still
            // selects a column and loads data.
            rankingType = prefs.getSorterRanking();
            if(rankingType.trim().length() == 0)
            {
                rankingType = "general";
                prefs.setSorterRanking(rankingType);
            }
            if(rankingType != null) {
                // performClick runs the matching listener above, and that listener sends the
                // request. A stored value other than the three names clicks nothing, so no request
                // is sent from here.
                if (rankingType.equalsIgnoreCase("round"))
                   roundToggle.performClick();
                else if (rankingType.equalsIgnoreCase("general"))
                    generalToggle.performClick();
                else if (rankingType.equalsIgnoreCase("value"))
                    valueToggle.performClick();
            }

        }

    }

    private void loadRanking(final int offset, final String round, int sortOrder) {
        // Shows the loading indicator and, for a first page, empties the list at once so that old
        // rows are not shown while the request is pending.
        setLoadingVisible(true);
        if (offset == 0)
            adapter.clear();
        // The request carries the session token, the round given as argument, the competition,
        // league and team ids, the current rankingType, and the given offset and sortOrder.
        RestApiRequests.loadRanking(((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken(), round, competitionId, leagueId, teamId, rankingType, offset, sortOrder, new Callback<APIResponse<RankingList>>() {
            @Override
            public void success(APIResponse<RankingList> rankingApiResponse, Response response) {
                onResponse(rankingApiResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is shown only while the fragment is added, because getString and
                // getFragmentManager need an attached fragment. A transport failure gets the
                // generic try-later message.
                if (isAdded()) {
                    setLoadingVisible(false);
                    final ManagerDialogFragment errorDialog = ManagerDialogFragment.newInstance(
                            getString(R.string.error), getString(R.string.error_trying_latter));
                    errorDialog.setIconType(3);
                    errorDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View button, String buttonText, Object extraData) {
                            errorDialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    errorDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            // Plain helper called from success; it is not part of the Callback interface.
            public void onResponse(APIResponse<RankingList> rankingApiResponse, Response response) {
                //hide loading
                if (isAdded()) {
                    setLoadingVisible(false);
                    // A null body is ignored, which leaves the list as it was after the clear at
                    // request time.
                    if (rankingApiResponse != null) {
                        //checking if there is an error
                        if (rankingApiResponse.hasError()) {
                            // An error reported in the body shows the server's own message, but
                            // processing continues, so any data returned alongside it is still
                            // listed.
                            final ManagerDialogFragment errorDialog = ManagerDialogFragment.newInstance(
                                    getString(R.string.error), rankingApiResponse.getError());
                            errorDialog.setIconType(3);
                            errorDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View button, String buttonText, Object extraData) {
                                    errorDialog.dismiss();
                                }
                            }, getString(R.string.aceptar));
                            errorDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }

                        //validating if there is any data
                        if (rankingApiResponse.getData() != null) {
                            // For a first page the rows are cleared again on the response. If two
                            // first-page requests overlap, each answer replaces the rows of the
                            // other instead of being appended to them.
                            RankingList rankingList = rankingApiResponse.getData();
                            //retrieving rankings from ranking list.
                            List<Ranking> rankings = rankingList.getRanking();
                            //is it first page?
                            if (offset == 0)
                                adapter.clear();
                            // Later pages are appended in arrival order, and the pinned own-team
                            // row is refreshed from the same response.
                            adapter.addAllItems(rankings);
                            adapter.notifyDataSetChanged();
                            updateMyTeam(rankingList.getMyteam());
                        }
                        // The empty state follows the adapter's row count after this response, so
                        // a first page with no rows shows the no-data message.
                        if (adapter == null || adapter.getCount() == 0) {
                            setEmptyState(true, getActivity().getResources().getString(R.string.ranking_no_data));
                        } else {
                            setEmptyState(false, "");
                        }

                    }
                }
            }
        });

    }

    /**
     * Same flow as loadRanking but through the search endpoint with the query text; rankingType is
     * sent, but no sort order.
     */
    private void loadRankingBySearch(final int offset, final String round, String search) {
        setLoadingVisible(true);
        if (offset == 0)
            adapter.clear();
        RestApiRequests.loadRankingSearch(((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken(), search, round, competitionId, leagueId, teamId,  rankingType, offset, new Callback<APIResponse<RankingList>>() {
            @Override
            public void success(APIResponse<RankingList> rankingApiResponse, Response response) {
                onResponse(rankingApiResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure handling matches loadRanking: a dialog with the generic message, shown
                // only while the fragment is added.
                if (isAdded()) {
                    setLoadingVisible(false);
                    final ManagerDialogFragment errorDialog = ManagerDialogFragment.newInstance(
                            getString(R.string.error), getString(R.string.error_trying_latter));
                    errorDialog.setIconType(3);
                    errorDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View button, String buttonText, Object extraData) {
                            errorDialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    errorDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            // Handles the body exactly as loadRanking does: a dialog for a server error, rows
            // cleared or appended, the own team refreshed, and the empty state set.
            public void onResponse(APIResponse<RankingList> rankingApiResponse, Response response) {
                //hide loading
                if (isAdded()) {
                    setLoadingVisible(false);
                    if (rankingApiResponse != null) {
                        //checking if there is an error
                        if (rankingApiResponse.hasError()) {
                            final ManagerDialogFragment errorDialog = ManagerDialogFragment.newInstance(
                                    getString(R.string.error), rankingApiResponse.getError());
                            errorDialog.setIconType(3);
                            errorDialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View button, String buttonText, Object extraData) {
                                    errorDialog.dismiss();
                                }
                            }, getString(R.string.aceptar));
                            errorDialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }

                        //validating if there is any data
                        if (rankingApiResponse.getData() != null) {
                            RankingList rankingList = rankingApiResponse.getData();
                            //retrieving rankings from ranking list.
                            List<Ranking> rankings = rankingList.getRanking();
                            // As in loadRanking, a first page replaces the rows already in the
                            // adapter instead of being appended to them.
                            if (offset == 0)
                                adapter.clear();
                            adapter.addAllItems(rankings);
                            adapter.notifyDataSetChanged();
                            updateMyTeam(rankingList.getMyteam());
                        }
                        if (adapter == null || adapter.getCount() == 0) {
                            setEmptyState(true, getActivity().getResources().getString(R.string.ranking_no_data));
                        } else {
                            setEmptyState(false, "");
                        }

                    }
                }
            }
        });

    }

    /**
     * Fills the pinned row for the user's own team below the list and moves the advice text to
     * fit. It does nothing when the view is gone or the response has no own team, so the row keeps
     * its previous state.
     */
    private void updateMyTeam(Ranking myTeam) {
        View contentView = getView();
        if (contentView != null && myTeam != null) {
            View myTeamView = contentView.findViewById(R.id.ranking_list_fragment_view_my_team);
             // Only when isPageFull returns -1 is the pinned row filled and shown; any other value
             // hides it.
             if(adapter.isPageFull() == -1) {
                final TextView teamNameTextView = (TextView) myTeamView.findViewById(R.id.item_list_ranking_tv_team_name);
                final TextView rankingTextView = (TextView) myTeamView.findViewById(R.id.item_list_ranking_tv_ranking);
                final TextView userTextView = (TextView) myTeamView.findViewById(R.id.item_list_ranking_tv_user_name);
                final TextView roundTextView = (TextView) myTeamView.findViewById(R.id.item_list_raking_tv_points_round);
                final TextView generalTextView = (TextView) myTeamView.findViewById(R.id.item_list_ranking_tv_points_general);
                final TextView teamValueTextView = (TextView) myTeamView.findViewById(R.id.item_list_ranking_tv_team_value);
                final ImageView avatarImageView = (ImageView) myTeamView.findViewById(R.id.item_list_ranking_iv_avatar);
                final ImageView flagImageView = (ImageView) myTeamView.findViewById(R.id.item_list_ranking_iv_flag);

                // The row background and the name colours are set in code each time the row is
                // filled.
                myTeamView.setBackgroundResource(R.drawable.row_bg_top_green);
                teamNameTextView.setTextColor(getActivity().getResources().getColor(R.color.green_header_text_forms));
                teamNameTextView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                teamNameTextView.setText("" + myTeam.getName());
                userTextView.setText("" + myTeam.getUsername());

                // Points, value and rank are shown as plain decimal strings.
                roundTextView.setText(String.valueOf(myTeam.getRound_points()));
                generalTextView.setText(String.valueOf(myTeam.getTotal_points()));
                teamValueTextView.setText(String.valueOf(myTeam.getSquad_value()));
                rankingTextView.setText(String.valueOf(myTeam.getRank()));

                // A new ImageLoader is created on each fill and loads the avatar and the flag into
                // the pinned row's image views.
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.loadImage(getActivity(), myTeam.getAvatar(), avatarImageView);
                imageLoader.loadImage(getActivity(), myTeam.getFlag(), flagImageView);

                 myTeamView.setVisibility(View.VISIBLE);
                 // While the pinned row is visible, the advice text's bottom margin grows to 65dp
                 // so it sits above the row; dpToPx results are truncated to whole pixels.
                 int marginSmall = (int) DisplayUtils.dpToPx(8.0F);
                 int marginBig = (int) DisplayUtils.dpToPx(65.0F);

                 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adviceText.getLayoutParams();
                 params.setMargins(marginSmall,marginSmall,marginSmall,marginBig);
                 adviceText.setLayoutParams(params);

             }else {
                 // With the pinned row hidden, all four advice margins return to 8dp.
                 myTeamView.setVisibility(View.GONE);

                 int marginSmall = (int) DisplayUtils.dpToPx(8.0F);
                 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adviceText.getLayoutParams();
                 params.setMargins(marginSmall,marginSmall,marginSmall,marginSmall);
                 adviceText.setLayoutParams(params);

             }

        }
    }

    private void addRoundSelector() {
        // The selector view is inflated each time, but it is attached only when the toolbar has no
        // action view under CompetitionPagerFragment's simple name; if one is already there, it
        // stays and this one is not shown.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.action_calendar_toolbar, null, false);
        roundText = (TextView) contentView.findViewById(R.id.round_tv);
        // The label is the round abbreviation followed by the starting round.
        roundText.setText(getActivity().getResources().getString(R.string.round_abbr) + round);

        if (!((CustomToolBarActivity) getActivity()).hasActionView(CompetitionPagerFragment.class.getSimpleName())) {

            ((CustomToolBarActivity) getActivity()).addTaggedActionViewAt(contentView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //rounds from the starting one down to the first
                    ArrayList<String> rounds = new ArrayList<>();
                    // The picker lists rounds from the starting round, not the round on display,
                    // down to 1, so round 5 gives 5, 4, 3, 2, 1. A round that parses to 1 or less
                    // shows a toast instead.
                    String tempRound = round;
                    int roundNum = AppUtils.parseIntOrZero(tempRound);
                    if (roundNum > 1) {
                        for (int j = roundNum; j >= 1; j--) {
                            rounds.add(String.valueOf(j));
                        }

                        final ListDialogFragment dialogFragment = ListDialogFragment.newInstance(rounds, true);
                        // The fragment itself receives the choice, through onRoundSelected.
                        dialogFragment.setListener(RankingFragment2.this);
                        dialogFragment.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_no_more), Toast.LENGTH_SHORT).show();
                    }

                }
            }, CompetitionPagerFragment.class.getSimpleName(), 0);
        }
    }

    @Override
    public void onRoundSelected(String selectedRound) {
        // A null choice, or the round already on display compared without regard to case, only
        // shows the wrong-round toast.
        if (selectedRound != null && !selectedRound.equalsIgnoreCase(currentRound)) {
            currentRound = selectedRound;
            // The toolbar label follows the round on display, while the picker still counts down
            // from the starting round.
            roundText.setText(getActivity().getResources().getString(R.string.round_abbr) + currentRound);
            // Calling setUpSorterToggles here sets the tags back to 1 and clicks the saved sorter
            // again. That click already reloads the ranking in descending order, so the
            // loadRanking call below sends a second request with the order it has just set.
            setUpSorterToggles();
            loadRanking(0, currentRound, sortOrder);
            //the advice is only shown for the starting round while compStatus is false
            if (adviceText != null && currentRound.equalsIgnoreCase(round) && !compStatus) {
                adviceText.setVisibility(View.VISIBLE);
            } else {
                adviceText.setVisibility(View.INVISIBLE);
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_wrong_round), Toast.LENGTH_SHORT).show();
        }

    }
}
