/*
 * Shows one team's detail screen, with five bottom tab buttons over a content area that holds one
 * child fragment at a time. onCreate reads the team id, names and starting tab index from the
 * arguments. onViewCreated highlights that tab and requests the team detail. A successful response
 * is stored in the static currentTeam, may open a podium dialog or the round points splash, and
 * then builds the chosen tab's fragment. Until a team is loaded, tab taps only change selectedTab.
 * currentTeam and playerIds are public statics that other code can read or replace through
 * setPlayers and setTeam.
 */
package com.norrovia.bemanager.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.LeagueAdministrationActivity;
import com.norrovia.bemanager.activities.RoundPointSplashActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.PodiumDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.Ranking;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * Contains tabs that handles current team. Contains current team information which will be passed to children fragments.
 */
public class TeamDetailTabsNavigationFragment extends BaseFragment {

    /**
     * Index of the tab whose fragment was last put in fragment_content; -1 means none yet, so the
     * first showSelectedTabContent call always replaces.
     */
    private int previousTab;
    /**
     * Content index 0–4 of the tab to show, taken first from the arguments and then from
     * TabClickListener. It is not the button position: index 2 is button 4 (stats) and index 3 is
     * button 3 (competition).
     */
    private int selectedTab;

    /**
     * Static, so it outlives this instance; onCreate does not reset it, and it keeps the last team
     * loaded by any instance until the next successful load replaces it.
     */
    public static TeamDetail currentTeam;
    /**
     * Non-empty ids of currentTeam's players. It is reset to an empty list in onCreate and rebuilt
     * after each load and by setPlayers and setTeam.
     */
    public static List<String> playerIds;

    /**
     * Used as the request id, as the preferences key for the round splash and, through
     * Long.parseLong, for the comments tab, so that tab needs a numeric id.
     */
    private String teamId;
    private String teamName;
    /**
     * Starts from the arguments and is overwritten with the loaded team's competition name.
     */
    private String competitionName;

    /**
     * Assigned in onCreateView; highlightSelectedTab null-checks them, so a call before the view
     * exists changes no icon or label.
     */
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private TextView tabLabel5;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private ImageView tabIcon5;

    /**
     * Set next to the icons in onCreateView, and each button gets its own TabClickListener.
     */
    RelativeLayout tabButton1;
    RelativeLayout tabButton2;
    RelativeLayout tabButton3;
    RelativeLayout tabButton4;
    RelativeLayout tabButton5;
    /**
     * Filled by the generated _ViewBinding when ButterKnife.bind runs; tapping it hides it and
     * repeats the team request.
     */
    @BindView(R.id.imageEmpty)
    ImageView reloadEmpty;

    /**
     * Maps a tab button to its content index and then swaps the content; buttons 3 and 4 map to
     * indices 3 and 2, matching the icon switch in highlightSelectedTab.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View focused) {

            switch (focused.getId()) {
                case R.id.button_1:
                    selectedTab = 0;
                    break;

                case R.id.button_2:
                    selectedTab = 1;
                    break;

                case R.id.button_3:
                    selectedTab = 3;
                    break;

                case R.id.button_4:
                    selectedTab = 2;
                    break;

                case R.id.button_5:
                    selectedTab = 4;
                    break;

                default:
                    break;
            }
            // The listener always stores the new index, but showSelectedTabContent ignores the tap
            // when that tab is already shown or no team is loaded yet.
            showSelectedTabContent();
        }
    }

    /**
     * selectedFragment is a content index, not a button position; for example, 2 opens Stats,
     * which sits on button 4.
     */
    public static TeamDetailTabsNavigationFragment newInstance(String teamId, int selectedFragment, String competitionName, String teamName) {
        TeamDetailTabsNavigationFragment f = new TeamDetailTabsNavigationFragment();
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.teamId", teamId);
        args.putInt("com.norrovia.bemanager.extras.fragment", selectedFragment);
        args.putString("com.norrovia.bemanager.extras.competition", competitionName);
        args.putString("com.norrovia.bemanager.extras.team_name", teamName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults kept when the arguments lack the team id key; teamId then stays empty and that
        // empty id is what loadTeamDetail sends.
        selectedTab = 0;
        previousTab = -1;
        teamId = "";
        teamName = "";
        competitionName = "";
        TeamDetailTabsNavigationFragment.playerIds = new ArrayList<>();

        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("com.norrovia.bemanager.extras.teamId")) {
            this.teamId = arguments.getString("com.norrovia.bemanager.extras.teamId");
            this.teamName = arguments.getString("com.norrovia.bemanager.extras.team_name");
            this.competitionName = arguments.getString("com.norrovia.bemanager.extras.competition");
            // A missing tab key falls back to 0, the squad tab.
            this.selectedTab = arguments.containsKey("com.norrovia.bemanager.extras.fragment") ? arguments.getInt("com.norrovia.bemanager.extras.fragment") : 0;
        }
        ((CustomToolBarActivity) getActivity()).initToolBar("", CustomToolBarActivity.NavigationType.CLOSE_BUTTON);
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        app.getSessionManager().getUserId();
    }

    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tab_bottom_navigation, container, false);
        // Must run before the listener below is set, because reloadEmpty is null until bound.
        ButterKnife.bind(this, rootView);

        reloadEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadEmpty.setVisibility(View.INVISIBLE);
                loadTeamDetail(teamId);
            }
        });

        FrameLayout tabBottomContent = (FrameLayout) rootView.findViewById(R.id.tab_button_bottom_content);
        // Attaches tab_navigation inside the bottom container, so every button, icon and label is
        // looked up from tabBottomContent.
        inflater.inflate(R.layout.tab_navigation, tabBottomContent, true);

        tabButton1 = (RelativeLayout) tabBottomContent.findViewById(R.id.button_1);
        tabButton1.setOnClickListener(new TabClickListener());

        tabIcon1 = (ImageView) tabBottomContent.findViewById(R.id.img_button_1);
        tabLabel1 = (TextView) tabBottomContent.findViewById(R.id.text_button_1);

        tabButton2 = (RelativeLayout) tabBottomContent.findViewById(R.id.button_2);
        tabButton2.setOnClickListener(new TabClickListener());

        tabIcon2 = (ImageView) tabBottomContent.findViewById(R.id.img_button_2);
        tabLabel2 = (TextView) tabBottomContent.findViewById(R.id.text_button_2);

        tabButton3 = (RelativeLayout) tabBottomContent.findViewById(R.id.button_3);
        tabButton3.setOnClickListener(new TabClickListener());

        tabIcon3 = (ImageView) tabBottomContent.findViewById(R.id.img_button_3);
        tabLabel3 = (TextView) tabBottomContent.findViewById(R.id.text_button_3);

        tabButton4 = (RelativeLayout) tabBottomContent.findViewById(R.id.button_4);
        tabButton4.setOnClickListener(new TabClickListener());

        tabIcon4 = (ImageView) tabBottomContent.findViewById(R.id.img_button_4);
        tabLabel4 = (TextView) tabBottomContent.findViewById(R.id.text_button_4);

        tabButton5 = (RelativeLayout) tabBottomContent.findViewById(R.id.button_5);
        tabButton5.setOnClickListener(new TabClickListener());

        tabIcon5 = (ImageView) tabBottomContent.findViewById(R.id.img_button_5);
        tabLabel5 = (TextView) tabBottomContent.findViewById(R.id.text_button_5);

        ImageView actionSettings = (ImageView) inflater.inflate(R.layout.action_image_custom_toolbar, null, false);
        actionSettings.setImageResource(R.drawable.ic_head_adminleague_selector);

        ((CustomToolBarActivity) getActivity()).addTaggedActionViewAt(actionSettings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTeam != null && currentTeam.getLeague_id() != null && currentTeam.getKey_league() != null && currentTeam.getCompetition_id() != null) {
                    LeagueData leagueData = new LeagueData();
                    leagueData.setLeague_id(currentTeam.getLeague_id());
                    leagueData.setKey_league(currentTeam.getKey_league());
                    leagueData.setCompetition_id(currentTeam.getCompetition_id());
                    leagueData.setType(currentTeam.getLeague_type());

                    Bundle extras = new Bundle();
                    extras.putParcelable("com.norrovia.bemanager.extras.team", currentTeam);
                    extras.putParcelable("com.norrovia.bemanager.extras.league", leagueData);

                    Intent intent = new Intent(getActivity(), LeagueAdministrationActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }
        }, "Settings", 1);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Highlights first, so the requested tab looks selected while loading; its content is only
        // built once the load succeeds.
        highlightSelectedTab();
        loadTeamDetail(teamId);
    }

    /**
     * Shows loading and sends the team detail request for this user. success hands the parsed body
     * to storeResponse, which fills currentTeam and the tab content or shows the empty state and
     * an error dialog.
     */
    private void loadTeamDetail(String team_id) {

        setLoadingVisible(true);

        // isEmptyViewShown comes from BaseFragment. When it is true, Thread.sleep holds the
        // calling thread for 750 ms before the request starts.
        boolean shouldAddDelay = isEmptyViewShown();

        setLoadingVisible(true);

        if (shouldAddDelay) {
            try {
                Thread.sleep(750);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
        }

        // The user id comes from the session manager; the false flag is passed through unchanged.
        RestApiRequests.loadTeamDetail(team_id,
                ((BSManagerApp) getActivity().getApplication()).getSessionManager().getUserId(), false, new ResponseCallback(getActivity()) {
                    @Override
                    public void success(final Object o, Response response) {
                        storeResponse((APIResponse) o, response);
                    }

                    @Override
                    public void storeResponse(final APIResponse apiResponse, Response response) {

                        // Ignore the response if the fragment is no longer attached
                        setLoadingVisible(false);
                        // Once detached, getActivity and getString can no longer be used, so a
                        // late response is dropped after the loading indicator is hidden.
                        if (!isAdded()) {
                            return;
                        }

                        // A null response leaves every view as it is, apart from the hidden
                        // loading indicator.
                        if (apiResponse != null) {
                            // For every non-null response, error or success, reloadEmpty becomes
                            // visible again.
                            if (reloadEmpty != null) {
                                setLoadingVisible(false);
                                reloadEmpty.setVisibility(View.VISIBLE);
                            }

                            // On an error, the empty state and a dialog are shown. Accepting with
                            // code "2" deletes the local user teams, logs out and finishes the
                            // activity; any other code only closes the dialog.
                            if (apiResponse.hasError()) {

                                setEmptyState(true, "");

                                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), apiResponse.getError());
                                dialog.setIconType(3);
                                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View view, String action, Object item) {
                                        if (apiResponse.getCode().equals("2")) {
                                            Toast.makeText(
                                                    getActivity(),
                                                    getString(R.string.settings_account_logout_in_progress),
                                                    Toast.LENGTH_LONG).show();
                                            UserTeamsManager manager = new UserTeamsManager(new UserTeamsOpenHelper(getActivity()));
                                            manager.deleteAll();
                                            BSManagerApp app = (BSManagerApp) getActivity().getApplication();
                                            app.getSessionManager().logout();
                                            getActivity().finish();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }, getString(R.string.aceptar));
                                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                            } else {

                                final TeamDetail detail = (TeamDetail) apiResponse.getData();
                                // A response without data, or with data lacking an id, is treated
                                // like an empty result.
                                if (detail != null && detail.getId() != null) {

                                    setEmptyState(false, "");

                                    // Must be stored before showSelectedTabContent below, which builds
                                    // nothing while currentTeam is null.
                                    currentTeam = detail;
                                    competitionName = currentTeam.getCompetitionName();

                                    // For an ended competition, the podium is offered once per
                                    // league, as tracked in AppPreferences. Otherwise the round
                                    // points splash decides whether to open.
                                    if (currentTeam.isCompetition_ended()) {

                                        final AppPreferences pref = new AppPreferences(getActivity());
                                        if (pref.shouldShowPodium(currentTeam.getLeague_id())) {
                                            showRankingDialog(currentTeam.getLeague_name(), teamId, (ArrayList<Ranking>) currentTeam.getPodium());
                                            pref.markPodiumShown(currentTeam.getLeague_id());
                                        }
                                    } else {
                                        showRoundPointSplash(teamId, AppUtils.toInt(currentTeam.getLast_round()), AppUtils.toInt(currentTeam.getRound()));
                                    }

                                    showSelectedTabContent();
                                    // Refreshed after the content swap; children created in
                                    // showSelectedTabContent may still see the previous list until this
                                    // line.
                                    playerIds = extractPlayerIds((ArrayList<Player>) currentTeam.getPlayers());

                                } else {
                                    setEmptyState(true, "");
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only the ResponseCallback handling runs here; this method leaves the
                        // loading indicator and empty view unchanged.
                        super.failure(error);
                    }
                });
    }

    /**
     * Replaces fragment_content with the fragment for selectedTab, but only when the tab differs
     * from the one shown and a team is loaded; previousTab is updated only then, so a tab tapped
     * while the team loads is built once it arrives.
     */
    private void showSelectedTabContent() {

        // The plain Fragment and empty tag are only used if selectedTab lies outside 0–4. The
        // transaction is begun on every call but committed only inside the branch below.
        Fragment fragment = new Fragment();
        String tag = "";
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        if (previousTab != selectedTab && currentTeam != null) {

            switch (selectedTab) {
                // Squad
                case 0:

                    ArrayList<Player> players = new ArrayList<>();
                    if (currentTeam != null) {
                        players = (ArrayList<Player>) currentTeam.getPlayers();
                    }

                    fragment = SquadFragment.newInstance(currentTeam, players);
                    tag = SquadFragment.class.getSimpleName();
                    break;

                // League ranking
                case 1:
                    // competition_members is turned into a String by concatenating it with an
                    // empty string.
                    fragment = RankingFragment2.newInstance(currentTeam.getId(), currentTeam.getLeague_id(), currentTeam.getCompetition_id(), currentTeam.getCompetition_members() + "",
                            currentTeam.getRound(), currentTeam.getLast_round(), currentTeam.isCompetition_ended());
                    tag = RankingFragment2.class.getSimpleName();
                    break;

                // Stats
                case 2:

                    fragment = TeamStatsFragment.newInstance(currentTeam);
                    tag = TeamStatsFragment.class.getSimpleName();
                    break;

                // Competition
                case 3:

                    fragment = TeamCompetitionFragment.newInstance(currentTeam);
                    tag = TeamCompetitionFragment.class.getSimpleName();
                    break;

                // Comments
                case 4:
                    // Both teamId and the team's league id must parse as longs, or Long.parseLong
                    // throws NumberFormatException.
                    fragment = CommentWallFragment.newInstance(Long.parseLong(teamId), Long.parseLong(currentTeam.getLeague_id()), currentTeam.getRound());
                    tag = CommentWallFragment.class.getSimpleName();
                    break;

                default:
                    break;
            }

            // The highlight is refreshed only when content is actually swapped.
            highlightSelectedTab();

            if (!getActivity().isFinishing()) {
                // commitAllowingStateLoss avoids the exception a plain commit throws after state
                // has been saved; such a change can be lost if the activity is restored.
                fragmentTransaction.replace(R.id.fragment_content, fragment, tag).commitAllowingStateLoss();
            }
            // Updated even when the commit was skipped for a finishing activity.
            previousTab = selectedTab;
        }
    }

    /**
     * Turns all five buttons to their off icon, background and 70% white label, then turns on the
     * one for selectedTab. Index 2 lights button 4 and index 3 lights button 3, matching
     * TabClickListener.
     */
    private void highlightSelectedTab() {

        if (tabIcon1 != null && tabIcon2 != null && tabIcon3 != null && tabIcon4 != null && tabIcon5 != null) {

            tabIcon1.setImageResource(R.drawable.ic_minf_alineacion_of);
            tabIcon2.setImageResource(R.drawable.ic_minf_ranking_of);
            tabIcon3.setImageResource(R.drawable.ic_minf_competition_of);
            tabIcon4.setImageResource(R.drawable.ic_minf_stats_of);
            tabIcon5.setImageResource(R.drawable.ic_minf_elmuro_of);

            // The buttons are not null-checked; they are assigned in onCreateView together with
            // the icons checked above.
            tabButton1.setBackgroundResource(R.drawable.menu_inf_bton_of);
            tabButton2.setBackgroundResource(R.drawable.menu_inf_bton_of);
            tabButton3.setBackgroundResource(R.drawable.menu_inf_bton_of);
            tabButton4.setBackgroundResource(R.drawable.menu_inf_bton_of);
            tabButton5.setBackgroundResource(R.drawable.menu_inf_bton_of);
        }

        if (tabLabel1 != null && tabLabel2 != null && tabLabel3 != null && tabLabel4 != null && tabLabel5 != null) {

            tabLabel1.setTextColor(getResources().getColor(R.color.white_trans70));
            tabLabel2.setTextColor(getResources().getColor(R.color.white_trans70));
            tabLabel3.setTextColor(getResources().getColor(R.color.white_trans70));
            tabLabel4.setTextColor(getResources().getColor(R.color.white_trans70));
            tabLabel5.setTextColor(getResources().getColor(R.color.white_trans70));
        }

        switch (selectedTab) {
            case 0:

                if (tabIcon1 != null && tabLabel1 != null) {
                    tabIcon1.setImageResource(R.drawable.ic_minf_alineacion_on);
                    tabButton1.setBackgroundResource(R.drawable.menu_inf_bton_on);
                    tabLabel1.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case 1:

                if (tabIcon2 != null) {
                    tabIcon2.setImageResource(R.drawable.ic_minf_ranking_on);
                    tabButton2.setBackgroundResource(R.drawable.menu_inf_bton_on);
                    tabLabel2.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case 2:

                if (tabIcon4 != null && tabLabel4 != null) {
                    tabIcon4.setImageResource(R.drawable.ic_minf_stats_on);
                    tabButton4.setBackgroundResource(R.drawable.menu_inf_bton_on);
                    tabLabel4.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case 3:

                if (tabIcon3 != null && tabLabel3 != null) {
                    tabIcon3.setImageResource(R.drawable.ic_minf_competition_on);
                    tabButton3.setBackgroundResource(R.drawable.menu_inf_bton_on);
                    tabLabel3.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case 4:

                if (tabIcon5 != null && tabLabel5 != null) {
                    tabIcon5.setImageResource(R.drawable.ic_minf_elmuro_on);
                    tabButton5.setBackgroundResource(R.drawable.menu_inf_bton_on);
                    tabLabel5.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the loaded team's player list and rebuilds playerIds; before any team is loaded it
     * does nothing.
     */
    public static void setPlayers(List<Player> players) {
        if (TeamDetailTabsNavigationFragment.currentTeam != null) {
            TeamDetailTabsNavigationFragment.currentTeam.setPlayers(players);
            playerIds = extractPlayerIds((ArrayList<Player>) currentTeam.getPlayers());
        }
    }

    /**
     * Only swaps the team once one is loaded; before the first load the argument is ignored.
     */
    public static void setTeam(TeamDetail detail) {
        if (TeamDetailTabsNavigationFragment.currentTeam != null) {
            TeamDetailTabsNavigationFragment.currentTeam = detail;
            playerIds = extractPlayerIds((ArrayList<Player>) currentTeam.getPlayers());
        }
    }

    /**
     * Returns a new list, empty for a null input, keeping order and duplicates but skipping null
     * or empty ids. For example, ids "7", null, "" and "12" give ["7", "12"].
     */
    public static List<String> extractPlayerIds(final ArrayList<Player> players) {

        List<String> ids = new ArrayList<>();
        if (players != null) {

            for (Player player : players) {

                String playerId = player.getId();
                if (playerId != null && !playerId.equalsIgnoreCase("")) {
                    ids.add(playerId);
                }
            }
        }
        return ids;
    }

    /**
     * Opens the round points splash screen when needed and stores the last round seen.
     *
     * @param teamId      Team ID
     * @param lastRound   Last round
     * @param actualRound Current round
     */
    private void showRoundPointSplash(String teamId, int lastRound, int actualRound) {

        AppPreferences pref = new AppPreferences(getActivity().getApplicationContext());

        int aux = pref.getInt(teamId);
        if (aux == -99) {
            // With nothing stored, aux equals lastRound, so the splash opens only when lastRound
            // equals actualRound.
            aux = lastRound;
        }

        boolean mostrar = false;

        if (actualRound == 1) {
            // In round 1 the splash never opens and 0 is stored. This reset happens after aux is
            // defaulted.
            lastRound = 0;
        }

        // While lastRound equals actualRound, this holds on every load, so the splash opens each
        // time.
        if (actualRound > 1 && (aux < lastRound || lastRound == actualRound)) {
            mostrar = true;
        }

        if (mostrar) {
            Intent i = new Intent(getActivity().getApplicationContext(), RoundPointSplashActivity.class);
            i.putExtra("com.norrovia.bemanager.extras.teamId", teamId);
            i.putExtra("round", lastRound);
            startActivity(i);
        }
        // Stored whether or not the splash opened.
        pref.setInt(teamId, lastRound);
    }

    /**
     * Show dialog with podium information.
     *
     * @param leagueName Name of the league
     * @param teamId     Team ID
     * @param ranks       Podium ranking
     */
    private void showRankingDialog(String leagueName, String teamId, ArrayList<Ranking> ranks) {
        // An empty or null podium opens nothing, even though the caller still marks the podium as
        // shown.
        if (ranks != null && !ranks.isEmpty()) {
            PodiumDialog dialog = PodiumDialog.newInstance(leagueName, teamId, ranks);
            dialog.show(getFragmentManager(), PodiumDialog.class.getSimpleName());
        }
    }
}
