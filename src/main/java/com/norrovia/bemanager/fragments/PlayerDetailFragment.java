/*
 * Shows one player's detail screen as three swipeable tabs and, when the user's team is known, a
 * sell or buy button in the host toolbar. onCreate reads the arguments; onViewCreated then starts
 * two independent requests: the player detail request fills the tabs, and the team detail request
 * decides which toolbar button appears. The sell, buy and change actions each swap the toolbar for
 * a spinner, send a transfer request, record the outcome in AppPreferences and the activity
 * result, and then call loadTeamDetail again to rebuild the button. The shared loading flag is
 * true while a team detail or transfer request is pending, and finishIfIdle reads it.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.HeaderSection;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerHistorical;
import com.norrovia.bemanager.models.PlayerHistory;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.models.TransferResult;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.utils.TacticsUtils;
import com.norrovia.bemanager.views.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host activity must be a CustomToolBarActivity, because every toolbar update casts
 * getActivity() to that type.
 */
public class PlayerDetailFragment extends BaseFragment {

    /**
     * Entries from the player detail response, with the PlayerHistory entry removed; the first tab
     * is built from what remains.
     */
    List<GenericItem> items;
    /**
     * playerId comes from playerInfo and is "" when the player or its id is missing; competitionId
     * is passed on to the requests and to every tab.
     */
    String playerId, competitionId;
    PlayerInfo playerInfo;
    TeamDetail teamDetail;
    /**
     * A null teamId means there is no team, so loadTeamDetail sends no request and no trade button
     * is shown.
     */
    String teamId = null;
    /**
     * When true, each successful transfer also stores its action type and the player ids in
     * AppPreferences.
     */
    boolean fromPlayerList = false;

    /**
     * Pulled out of items by extractPlayerHistory and turned into the second tab's rows by
     * buildHistoryItems.
     */
    PlayerHistory playerHistory;

    /**
     * Stays null until player data arrives and a view exists; loadHistory shows the empty state
     * while it is null.
     */
    TabPagerAdapter pagerAdapter;
    /**
     * Set to true by loadTeamDetail and by each transfer method, and set back to false when the
     * team detail callback arrives or when a sale fails.
     */
    boolean loading;

    /**
     * The four keys must match the keys in readArguments exactly; the player key uses a different
     * prefix from the other three, so it has to be copied as written.
     */
    public static PlayerDetailFragment newInstance(PlayerInfo playerInfo, String competitionId, String teamId, boolean fromPlayerList) {
        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.rdf.norrovia.bemanager.extras.player", playerInfo);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("com.norrovia.bemanager.extras.teamId", teamId);
        args.putBoolean("com.norrovia.bemanager.extras.from_player_list", fromPlayerList);
        playerDetailFragment.setArguments(args);
        return playerDetailFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here means playerId, competitionId and teamId are already set when
        // onViewCreated starts the requests.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generic_pager layout must contain the viewpager and sliding_tabs views that
        // setUpTabs looks up.
        View view = inflater.inflate(R.layout.generic_pager, container, false);
        // The spinner stays in the toolbar until loadTeamDetail replaces it or clears the action
        // container.
        ProgressBar progressBar = new ProgressBar(getActivity());
        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
        toolBarActivity.resetActionContainer();
        toolBarActivity.addActionView(progressBar);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setupHelpIcon("player_detail", 0);
        // The two requests run side by side and can finish in either order; the team detail result
        // only affects the toolbar, and the history result only affects the tabs.
        loadTeamDetail();
        loadHistory(playerId, competitionId);
    }

    /**
     * Closes the host activity only when no team detail or transfer request is pending; otherwise
     * the call does nothing.
     */
    public void finishIfIdle() {
        if (!loading)
            getActivity().finish();

    }

    /**
     * Must run only after items and playerHistory are set, because the adapter's getItem reads
     * those fields when it creates each tab. If the view is already gone, nothing is built and
     * pagerAdapter keeps its old value.
     */
    private void setUpTabs() {
        View v = getView();
        if (v != null) {
            // The child fragment manager ties the tab fragments to this fragment's lifecycle
            // rather than to the activity's.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
            viewPager.setBackgroundResource(R.drawable.fondo_03);
            viewPager.setAdapter(pagerAdapter);
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            slidingTabLayout.setDistributeEvenly(true);
            slidingTabLayout.setViewPager(viewPager);
        }
    }

    /**
     * The defaults are set first, so a missing Bundle leaves empty ids and a null player. In that
     * case teamId stays the empty string, which is not null, so loadTeamDetail still sends a
     * request.
     */
    private void readArguments() {
        playerId = "";
        competitionId = "";
        playerInfo = null;
        teamId = "";

        items = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            playerInfo = arguments.getParcelable("com.rdf.norrovia.bemanager.extras.player");
            competitionId = arguments.getString("com.norrovia.bemanager.extras.competition_id");
            // getString returns null when newInstance was given a null teamId, and that null is
            // what turns off the team request.
            teamId = arguments.getString("com.norrovia.bemanager.extras.teamId");
            // The containsKey check keeps the default of false when the caller never supplied the
            // flag.
            if (arguments.containsKey("com.norrovia.bemanager.extras.from_player_list"))
                fromPlayerList = arguments.getBoolean("com.norrovia.bemanager.extras.from_player_list");
            playerId = (playerInfo != null && playerInfo.getId() != null) ? playerInfo.getId() : "";

        }
    }

    /**
     * With a teamId, this shows a spinner, marks the fragment busy and loads the team with the
     * session hash. The callback decides the toolbar: competition status "1" hands off to
     * addTradeButton, and any other status leaves the toolbar empty. The method runs at start-up
     * and again after every transfer, so teamDetail, its sale and change counts, and the button
     * always reflect the latest server state.
     */
    private void loadTeamDetail() {
        if (teamId == null) {
            ((CustomToolBarActivity) getActivity()).resetActionContainer();
            loading = false;
        } else {
            ProgressBar progressBar = new ProgressBar(getActivity());
            CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
            toolBarActivity.resetActionContainer();
            toolBarActivity.addActionView(progressBar);
            loading = true;
            SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
            RestApiRequests.loadTeamDetail(teamId, sessionManager.getHash(), false, new ResponseCallback(getActivity()) {
                @Override
                public void success(Object o, Response response) {
                    // Success is routed through storeResponse so that both paths share the checks
                    // below.
                    storeResponse((APIResponse) o, response);
                }

                @Override
                public void storeResponse(APIResponse apiResponse, Response response) {
                    // Cleared before the isAdded check, so the flag is reset even if the fragment
                    // has been detached and finishIfIdle can close the activity.
                    loading = false;
                    if (isAdded()) {
                        // The parent storeResponse runs before isFailed is checked, so the check
                        // sees its result.
                        super.storeResponse(apiResponse, response);
                        if (isFailed())
                            showError();
                        else if (apiResponse != null && apiResponse.getData() != null) {
                            teamDetail = (TeamDetail) apiResponse.getData();
                            try {
                                // The status is compared as text, ignoring case; a null or any
                                // other value clears the toolbar, so no trade button is shown.
                                if (teamDetail.getCompetition_status() != null && teamDetail.getCompetition_status().equalsIgnoreCase("1"))
                                    addTradeButton();
                                else
                                    ((CustomToolBarActivity) getActivity()).resetActionContainer();
                            } catch (Exception ex) {
                            }
                        } else if (apiResponse != null && apiResponse.hasError()) {
                            // Whether or not the response reports an error, this branch and the
                            // next one show the same generic retry message; the server's error
                            // text is not displayed.
                            ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getActivity().getResources().getString(R.string.error_trying_latter));
                            dialog.setIconType(3);
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        } else {
                            ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getActivity().getResources().getString(R.string.error_trying_latter));
                            dialog.setIconType(3);
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                    }
                }


            });
        }
    }

    /**
     * Attached by addTradeButton when the user's team already holds this player. With a null
     * teamDetail or zero available sales, only a toast is shown. Otherwise a confirmation dialog
     * shows the player's name and value with "M" appended, and Accept starts sellPlayer before
     * dismissing the dialog.
     */
    class SellClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (teamDetail == null || teamDetail.getAvailable_sales() <= 0)
                Toast.makeText(getActivity(), getString(R.string.player_detail_fragment_no_sales), Toast.LENGTH_SHORT).show();
            else {
                String bodyDialog = getString(R.string.sell_player_msg, PlayerDetailFragment.this.playerInfo.getName(), PlayerDetailFragment.this.playerInfo.getValue() + "M");
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.sell_player_title), bodyDialog);
                dialog.setIconType(2);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object extra) {
                        sellPlayer(playerInfo);
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));
                dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object extra) {
                        dialog.dismiss();
                    }
                }, getString(R.string.cancelar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        }
    }


    /**
     * Replacing the toolbar button with a spinner removes the sell button while the request is
     * pending. The sold id is captured in a final local so the callback can store it. On success
     * the activity result is set to 1 and AppPreferences records that an action was done; from the
     * player list it also stores type 1 and the sold id.
     */
    private void sellPlayer(final PlayerInfo playerInfo) {
        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
        ProgressBar progressBar = new ProgressBar(getActivity());
        toolBarActivity.resetActionContainer();
        toolBarActivity.addActionView(progressBar);
        final String playerVendido = playerInfo.getId();
        loading = true;
        SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        // The competition id comes from teamDetail, not from the competitionId argument, so this
        // runs only after team detail has loaded; the sell button is only added once it has.
        RestApiRequests.sellPlayer2(teamDetail.getCompetition_id(), teamId, playerInfo.getId(), sessionManager.getHash(), new Callback<APIResponse<TransferResult>>() {
            @Override
            public void success(APIResponse<TransferResult> transferResultAPIResponse, Response response) {
                if (!isAdded())
                    return;
                if (transferResultAPIResponse != null && transferResultAPIResponse.getData() != null) {
                    getActivity().setResult(1);
                    Toast.makeText(getActivity(), getString(R.string.player_sold), Toast.LENGTH_LONG).show();
                    AppPreferences appPreferences = new AppPreferences(getActivity().getApplicationContext());
                    appPreferences.setPlayerActionDone(true);
                    if (fromPlayerList) {
                        appPreferences.setPlayerActionType(1);
                        appPreferences.setPlayerActionSell(playerVendido);
                    }

                } else if (transferResultAPIResponse != null && transferResultAPIResponse.hasError()) {
                    // Appending an empty string turns a null error into printable text instead of
                    // passing null to the dialog.
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), transferResultAPIResponse.getError() + "");
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }

                // Runs after a sold result, an error, or a response with neither, refreshing
                // available sales and rebuilding the button; this reload is also what clears
                // loading.
                loadTeamDetail();
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure path resets loading and shows the generic error, but it does not
                // reload team detail.
                loading = false;
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getActivity().getResources().getString(R.string.error_trying_latter));
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object extra) {
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                loading = false;
            }
        });
    }

    /**
     * Shows the shared loading indicator and requests the player's detail entries. A response can
     * carry both an error and data; the error dialog is shown and the data is still turned into
     * tabs.
     */
    private void loadHistory(String playerId, String competitionId) {
        setLoadingVisible(true);
        RestApiRequests.loadPlayerDetail(playerId, competitionId, new Callback<APIResponse<List<GenericItem>>>() {
            @Override
            public void success(APIResponse<List<GenericItem>> apiResponse, Response response) {
                // Hidden before the isAdded check so the indicator is cleared even when the
                // fragment is detached.
                setLoadingVisible(false);
                if (isAdded()) {
                    setLoadingVisible(false);
                    if (apiResponse != null) {

                        if (apiResponse.hasError()) {
                            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), apiResponse.getError());
                            dialog.setIconType(3);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String tag, Object extra) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.aceptar));
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                        if (apiResponse.getData() != null) {
                            // The response list becomes the items field, which
                            // extractPlayerHistory then edits in place.
                            items = apiResponse.getData();
                            // The history entry must be pulled out before setUpTabs, because
                            // the adapter passes the remaining items to the first tab and the
                            // history to the second.
                            playerHistory = extractPlayerHistory();
                            setUpTabs();
                        }
                        // getCount always returns 3 once an adapter exists, so the empty state
                        // appears only when no data arrived or no view was there to build tabs in.
                        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                            setEmptyState(true, "");
                        } else {
                            setEmptyState(false, "");
                        }

                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Errors that arrive after the fragment is detached are ignored, because showing a
                // dialog needs a fragment manager and resources.
                if (isAdded()) {
                    setLoadingVisible(false);
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Builds the rows for the statistics tab: the summary typed 1, a header typed 0 with the
     * historical title, then one row typed 2 per round. For example, three rounds give five rows,
     * with round backgrounds 3, 3 and 1. An empty rounds list gives only the summary and header,
     * and a null history or null rounds gives an empty list.
     */
    private List<GenericItem> buildHistoryItems(PlayerHistory playerHistory) {
        List<GenericItem> items = new ArrayList<>();
        if (playerHistory != null && playerHistory.getRounds() != null) {
            // The rounds are read from the field, which is the same object here, because getItem
            // passes the field as the argument.
            List<PlayerHistorical> rounds = this.playerHistory.getRounds();
            // The type values are written onto the shared objects themselves; every call writes
            // the same values, so rebuilding the tab gives the same rows.
            playerHistory.setTypeItem(1);
            items.add(playerHistory);
            HeaderSection headerSection = new HeaderSection();
            headerSection.setTitle(getResources().getString(R.string.player_hisotrical_header));
            headerSection.setTypeItem(0);
            items.add(headerSection);

            int count = 0;
            for (PlayerHistorical cell : rounds) {
                cell.setTypeItem(2);
                // the last round gets the closing cell background
                if (count == rounds.size() - 1) {
                    cell.setCellBg(1);
                } else {
                    cell.setCellBg(3);
                }
                count++;
                items.add(cell);
            }
        }
        return items;
    }

    /**
     * Scans items for PlayerHistory entries, keeps the last one found, and removes it from items.
     * For example, [A, H, B] returns H and leaves [A, B]. A null or empty list returns null and is
     * left unchanged. If no PlayerHistory is found in a non-empty list, a new empty PlayerHistory
     * is returned and position 0 is removed.
     */
    private PlayerHistory extractPlayerHistory() {
        PlayerHistory playerHistory = null;
        if (items != null && !items.isEmpty()) {
            playerHistory = new PlayerHistory();
            int count = 0;
            int removePos = 0;
            for (GenericItem item : items) {
                if (item instanceof PlayerHistory) {
                    playerHistory = (PlayerHistory) item;
                    removePos = count;
                }
                count++;
            }
            items.remove(removePos);
        }
        return playerHistory;
    }

    /**
     * Shows the trade button only while the market for the team's competition is still open. The
     * closing time comes from ConfigApp's entry for that competition and is parsed with the
     * pattern below. Missing config, a missing competition, a parse failure, or a closing time at
     * or before now all leave the action container empty. When the button is shown, a team that
     * holds the player gets a red sell button, and otherwise a buy button.
     */
    private void addTradeButton() {
        // Returns early because this can run from a network callback after the fragment has been
        // detached or the activity has started finishing.
        if (!isAdded() || (getActivity() == null) || getActivity().isFinishing())
            return;
        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();

        ConfigApp configApp = null;
        if (getActivity().getApplication() != null)
            configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (configApp != null) {
            ConfigCompetition configCompetition = configApp.getCompetitionsById(teamDetail.getCompetition_id());
            if (configCompetition != null) {
                Date market_close = null;
                // The date is read in the device's default time zone, so the comparison with now
                // depends on that zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault());
                String date = configCompetition.getMarket_close();
                try {
                    // A null or badly formed closing date is caught here; market_close stays null
                    // and no button is shown.
                    market_close = sdf.parse(date);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                if (market_close != null) {
                    Date now = new Date();

                    if (now.getTime() < market_close.getTime()) {
                        // Decides sell or buy by checking whether the loaded team contains this
                        // playerId.
                        boolean hasPlayer = TacticsUtils.hasPlayer(teamDetail, playerId);

                        toolBarActivity.resetActionContainer();
                        TextView btTrade = new TextView(getActivity());
                        btTrade.setGravity(Gravity.CENTER);
                        btTrade.setTextSize(13);
                        applyFont(btTrade);
                        if (hasPlayer) {
                            btTrade.setBackgroundResource(R.drawable.manager_button_selector_red);
                            btTrade.setText(getString(R.string.vender).toUpperCase());
                            btTrade.setTextColor(getResources().getColor(R.color.white));
                            toolBarActivity.addTaggedActionView(btTrade, new SellClickListener(), getActivity().getResources().getString(R.string.vender));
                        } else {
                            btTrade.setBackgroundResource(R.drawable.manager_button_selector);
                            btTrade.setText(getString(R.string.page_fichar).toUpperCase());
                            btTrade.setTextColor(getActivity().getResources().getColorStateList(R.color.manager_buy_text_selector));
                            toolBarActivity.addTaggedActionView(btTrade, new TradeClickListener(), getActivity().getResources().getString(R.string.page_fichar));
                        }

                        // Layout params are only available after addTaggedActionView has added the
                        // view to its parent; the cast requires that parent to be a LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btTrade.getLayoutParams();
                        params.height = DisplayUtils.dimensionToPixels(1, 25);
                        params.width = DisplayUtils.dimensionToPixels(1, 65);
                        btTrade.setLayoutParams(params);
                    } else {
                        toolBarActivity.resetActionContainer();
                    }
                } else {
                    toolBarActivity.resetActionContainer();
                }
            } else {
                toolBarActivity.resetActionContainer();
            }
        } else {
            toolBarActivity.resetActionContainer();
        }
    }

    /**
     * Attached when the team does not hold this player. With a null team a generic toast is shown,
     * and when the change count has reached the maximum (for example 5 of 5) a no-changes toast is
     * shown. Otherwise ReplaceDialogFragment offers two paths: choosing one of the team's players
     * calls changePlayer, and choosing a position with a budget calls buyPlayer. In both paths the
     * dialog is dismissed first.
     */
    class TradeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (teamDetail == null) {
                Toast.makeText(getActivity(), getString(R.string.error_trying_latter), Toast.LENGTH_LONG).show();
            } else if (teamDetail.getCurrentChanges() >= teamDetail.getMaxChanges()) {
                Toast.makeText(getActivity(), getString(R.string.player_detail_fragment_no_changes), Toast.LENGTH_SHORT).show();
            } else {
                final ReplaceDialogFragment dialog = ReplaceDialogFragment.newInstance(teamDetail, playerInfo);
                dialog.setBudgetListener(new ReplaceDialogFragment.BudgetListener() {
                    @Override
                    public void onPlayerChosen(Player selectedPlayer, PlayerInfo playerInfo) {
                        dialog.dismiss();
                        changePlayer(selectedPlayer, playerInfo);
                    }
                });

                dialog.setReplaceListener(new ReplaceDialogFragment.ReplaceListener() {
                    @Override
                    public void onPositionChosen(PlayerInfo buyPlayerInfo, int maxValue) {
                        dialog.dismiss();
                        buyPlayer(buyPlayerInfo, maxValue);
                    }
                });
                dialog.show(getFragmentManager(), ReplaceDialogFragment.class.getSimpleName());
            }
        }


    }

    /**
     * Works like sellPlayer, but sends maxValue with the request and records action type 2 with
     * the bought id. Unlike a sale, both success and failure reload team detail, which clears
     * loading and restores the button, but only while the fragment is attached.
     */
    private void buyPlayer(final PlayerInfo buyPlayerInfo, int maxValue) {
        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
        ProgressBar progressBar = new ProgressBar(getActivity());
        toolBarActivity.resetActionContainer();
        toolBarActivity.addActionView(progressBar);
        loading = true;
        final String bought_id = buyPlayerInfo.getId();
        SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        RestApiRequests.buyPlayer2(teamDetail.getCompetition_id(), teamId, buyPlayerInfo.getId(), maxValue, sessionManager.getHash(), new Callback<APIResponse<TransferResult>>() {
            @Override
            public void success(APIResponse<TransferResult> transferResultAPIResponse, Response response) {
                if (isAdded()) {
                    if (transferResultAPIResponse != null
                            && transferResultAPIResponse.getData() != null) {
                        getActivity().setResult(1);
                        Toast.makeText(getActivity(), getString(R.string.player_bought), Toast.LENGTH_LONG).show();
                        AppPreferences appPreferences = new AppPreferences(getActivity().getApplicationContext());
                        appPreferences.setPlayerActionDone(true);
                        if (fromPlayerList) {
                            appPreferences.setPlayerActionType(2);
                            appPreferences.setPlayerActionBuy(bought_id);
                        }

                    } else if (transferResultAPIResponse != null && transferResultAPIResponse.hasError()) {
                        final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), transferResultAPIResponse.getError() + "");
                        dialog.setIconType(3);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(View view, String tag, Object extra) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }

                    loadTeamDetail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getActivity().getResources().getString(R.string.error_trying_latter));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    loadTeamDetail();
                }
            }
        });
    }

    /**
     * Swaps playerOut from the team for playerIn at playerOut's position. Success requires the
     * response data to be true; a false value with no error shows nothing, but team detail is
     * still reloaded.
     */
    private void changePlayer(Player playerOut, PlayerInfo playerIn) {
        CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
        ProgressBar progressBar = new ProgressBar(getActivity());
        toolBarActivity.resetActionContainer();
        toolBarActivity.addActionView(progressBar);
        loading = true;
        // playerIN holds playerOut's id and playerOut_id holds playerIn's id; the stored pair
        // keeps this order, so ids 17 and 42 are saved as "17,42".
        final String playerIN = playerOut.getId(), playerOut_id = playerIn.getId();
        SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        // The slot number sent with the request is the position of the player leaving the team.
        int position = Integer.valueOf(playerOut.getPosition());
        String hash = sessionManager.getHash();
        // This request takes the whole teamDetail, unlike sell and buy, which take only its
        // competition id.
        RestApiRequests.changePlayer2(teamDetail, playerOut.getId(), playerIn.getId(), position, hash, new Callback<APIResponse<Boolean>>() {
            @Override
            public void success(APIResponse<Boolean> booleanAPIResponse, Response response) {
                if (!isAdded())
                    return;
                if (booleanAPIResponse != null && booleanAPIResponse.getData() != null && booleanAPIResponse.getData()) {
                    getActivity().setResult(1);
                    Toast.makeText(getActivity(), getString(R.string.player_changed), Toast.LENGTH_LONG).show();
                    AppPreferences appPreferences = new AppPreferences(getActivity().getApplicationContext());
                    appPreferences.setPlayerActionDone(true);
                    if (fromPlayerList) {
                        appPreferences.setPlayerActionType(3);
                        appPreferences.setPlayerActionChange(playerIN + "," + playerOut_id);
                    }

                } else if (booleanAPIResponse != null && booleanAPIResponse.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), booleanAPIResponse.getError() + "");
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object extra) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }

                loadTeamDetail();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getActivity().getResources().getString(R.string.error_trying_latter));
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object extra) {
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                loadTeamDetail();
            }
        });
    }

    /**
     * Provides three fixed tabs: the detail entries, the statistics rows and the points breakdown.
     * Titles are read from resources when the adapter is built, so it must be created while the
     * fragment is attached to an activity. Each page fragment is built in getItem from the current
     * fields, so those fields must be set before the adapter is attached.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = new String[3];

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            titles[0] = PlayerDetailFragment.this.getActivity().getResources().getString(R.string.player_pager_ficha);
            titles[1] = PlayerDetailFragment.this.getActivity().getResources().getString(R.string.player_pager_statistics);
            titles[2] = PlayerDetailFragment.this.getActivity().getResources().getString(R.string.player_pager_points);
        }

        @Override
        public Fragment getItem(int i) {
            // The plain Fragment is returned only for an index outside 0 to 2, which the
            // three-page count never requests.
            Fragment fragment = new Fragment();
            switch (i) {
                case 0:
                    fragment = PlayerItemsFragment.newInstance((ArrayList) items, competitionId);
                    break;
                case 1:
                    // The statistics rows are rebuilt each time this page is created, using
                    // buildHistoryItems.
                    fragment = PlayerStatsFragment.newInstance((ArrayList) buildHistoryItems(playerHistory), competitionId);
                    break;
                case 2:
                    // The breakdown page gets only the ids and receives none of the loaded data.
                    fragment = PlayerBreakdownFragment.newInstance(playerId, competitionId);
                    break;
                default:

                    break;
            }

            return fragment;

        }

        @Override
        public int getCount() {
            // titles is set when the field is declared and is never null, so the count is always
            // 3.
            return titles != null ? titles.length : 0;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null ? titles[position] : "";
        }
    }


}
