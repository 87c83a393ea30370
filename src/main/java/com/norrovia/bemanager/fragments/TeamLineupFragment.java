/*
 * Shows the user's team lineup as four role sections of fixed slots. A filled slot offers a sell
 * action and an empty slot offers a buy action. onCreate reads the fragment arguments and takes
 * the number of slots per role from the team's tactic in the app config. It then sorts the lineup
 * by role and builds the sections, which onViewCreated wraps in LineupAdapter. Sell and buy
 * requests go through RestApiRequests, and actionInProgress blocks new clicks and finishWithResult
 * until the answer arrives. A successful answer updates the budget, change counts, remaining sales
 * and owned ids, then swaps the slot's player in the shared section lists.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.activities.TransferMarketActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.AmazingListFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.models.TransferResult;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.TacticsUtils;
import com.norrovia.bemanager.views.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that owns the lineup state (budget, owned ids, slot counts), the transfer requests and
 * the adapter. Nested listeners and the adapter read and write this state directly.
 */
public class TeamLineupFragment extends AmazingListFragment {

    /**
     * Team passed in the arguments. Its tactic and players decide how many slots each role gets.
     */
    private TeamDetail team;
    /**
     * Players in the starting slots, sorted by role. loadSquad replaces it after a reload, and
     * finishWithResult replaces it with the adapter's slots before returning it.
     */
    private ArrayList<Player> lineup;
    /**
     * Sent with every request and passed to the transfer market and player detail screens.
     */
    private String competitionId;
    private String competitionName;
    private String teamId;
    /**
     * Current budget. It is shown rounded in moneyView and replaced by the server's figure after
     * each transfer or reload.
     */
    private double money;

    /**
     * Image options for player avatars. The no-photo drawable serves as the placeholder.
     */
    private ImageConfig imageOptions;
    /**
     * Request name stored in requestParams under the "&req=" key.
     */
    private final String requestAction = "manager_team_player_action";
    /**
     * One Pair per role, titled "1" to "4", each holding that role's slots in position order. The
     * same list object is handed to LineupAdapter, so the adapter's replacePlayer changes these
     * lists too.
     */
    private List<Pair<String, List<Player>>> lineupSections;
    private MyTextView moneyView;

    private final String sellAction = "sell";
    private final String buyAction = "buy";
    /**
     * Sales the team may still make. Each sell listener copies the value when its row is bound, so
     * a row keeps the count it had until it is bound again.
     */
    private int availableSales;

    /**
     * Avatar size passed to DisplayUtils.buildThumbrIoUrl together with the screen density.
     */
    private final int avatarSize = 80;

    /**
     * Team shield size passed to the same URL builder.
     */
    private final int shieldSize = 20;
    /**
     * Ids of the players the team owns. The transfer market receives them, and isPlayerSelected
     * checks them. A sell removes an id and a buy adds one.
     */
    private List<String> playerIds;

    /**
     * Default slot counts per role: 1 + 4 + 4 + 2 = 11 slots. onCreate overwrites them from the
     * tactic when the app config has teams.
     */
    private int role1Count = 1;
    private int role2Count = 4;
    private int role3Count = 4;
    private int role4Count = 2;

    /**
     * A sell goes ahead only while more than this many slots hold a player with an id. The value
     * comes from the config's edit_min_players.
     */
    private int minPlayers = 1;

    /**
     * Integer.MIN_VALUE here means "no transfer answered yet". finishWithResult sends the change
     * counts back only once both have been set by a sell or buy response.
     */
    private int maxChanges = Integer.MIN_VALUE;
    private int currentChanges = Integer.MIN_VALUE;

    /**
     * Set when a sell or buy request starts. It is cleared on any answer or failure, and also when
     * a reload succeeds. While it is set, sell and buy clicks and finishWithResult do nothing.
     */
    private boolean actionInProgress;

    /**
     * Click handler for a filled slot's sell button. It carries the slot's player and the sales
     * count from bind time.
     */
    private class SellPlayerClickListener implements View.OnClickListener {

        private Player player;
        private int availableSales;

        public SellPlayerClickListener(Player player, int availableSales) {
            this.player = player;
            this.availableSales = availableSales;
        }

        @Override
        public void onClick(View v) {
            // Three outcomes. With no sales left, a toast. With more filled slots than minPlayers,
            // a confirm dialog. Otherwise, a warning naming minPlayers. For example, with
            // minPlayers 1, two filled slots give 2 > 1 and the confirm dialog appears, while one
            // filled slot gives the warning.
            if (!actionInProgress && adapter != null) {
                // Counts slots whose player has a non-null id; placeholder slots without an id are
                // not counted.
                final int seletedPlayersSize = ((LineupAdapter) adapter).countSelectedPlayers();
                if (availableSales <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.player_detail_fragment_no_sales), Toast.LENGTH_SHORT).show();
                } else if (seletedPlayersSize > minPlayers) {
                    // The dialog is shown from a Runnable posted to a Handler created on the
                    // click's thread, so it opens after the click event has finished.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String name = player.getName();
                            String value = "" + player.getValue() + "M";

                            // The message is filled with the player's name and value, e.g. a value
                            // of 3.5 shows as "3.5M".
                            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getActivity().getResources().getString(R.string.sell_player_title), getActivity().getResources().getString(R.string.sell_player_msg, name, value));
                            dialog.setIconType(2);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String tag, Object data) {
                                    int pos = 1;
                                    String role = "0";
                                    if (player != null) {
                                        pos = AppUtils.parseIntOrZero(player.getPosition());
                                        role = player.getRole();
                                    }

                                    final Player emptyPlayer = new Player();
                                    emptyPlayer.setRole(role);
                                    emptyPlayer.setPosition(String.valueOf(pos));
                                    emptyPlayer.setValue(player.getValue());

                                    // Starts the sell request and closes the dialog at once. The
                                    // answer arrives later in sellPlayer's callback, which updates
                                    // the row.
                                    sellPlayer(player);

                                    dialog.dismiss();
                                }
                            }, getActivity().getResources().getString(R.string.aceptar));
                            dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String tag, Object data) {
                                    dialog.dismiss();
                                }
                            }, getActivity().getResources().getString(R.string.cancelar));

                            dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                    };
                    handler.post(runnable);
                } else {
                    // The message is built from a format string that takes minPlayers, so the user
                    // sees the required minimum.
                    final String message = getString(R.string.team_detail_squad_list_fragment_invalid_players, minPlayers);
                    final String title = getActivity().getResources().getString(R.string.aviso);

                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(title, message);
                            dialog.setIconType(2);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String tag, Object data) {
                                    dialog.dismiss();
                                }
                            }, getActivity().getResources().getString(R.string.continuar));

                            dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                    };
                    handler.post(runnable);

                }
            }
        }
    }

    /**
     * Click handler for an empty slot. It opens the transfer market for that slot's role and
     * position.
     */
    private class BuyPlayerClickListener implements View.OnClickListener {

        private Context context;
        private int role, position;

        public BuyPlayerClickListener(Context context, int role, int pos) {
            this.context = context;
            this.role = role;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // Ignored while a transfer is running. Otherwise the market gets the budget and the
            // owned ids, and request code 0 routes its answer to onActivityResult.
            if (!actionInProgress) {
                final Intent intent = new Intent(context, TransferMarketActivity.class);
                intent.putExtra("com.norrovia.bemanager.extras.role", role);
                intent.putExtra("com.norrovia.bemanager.extras.competition_id", competitionId);
                intent.putExtra("com.norrovia.bemanager.extras.nombre_competition", competitionName);
                intent.putExtra("com.norrovia.bemanager.extras.position", position);
                intent.putExtra("com.norrovia.bemanager.extras.money", money);
                // playerIds is always built as an ArrayList, in onCreate or by extractIds, so the
                // cast holds.
                intent.putStringArrayListExtra("com.norrovia.bemanager.extras.playerId", (ArrayList<String>) playerIds);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Packs every value into the arguments Bundle under the keys onCreate reads back, so they
     * survive the fragment being recreated.
     */
    public static TeamLineupFragment newInstance(TeamDetail team, ArrayList<Player> lineups, String idComp, String competition, String idTeam, double money, int availableSales) {
        final TeamLineupFragment fragment = new TeamLineupFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList("com.norrovia.bemanager.extras.lineups", lineups);
        args.putParcelable("com.norrovia.bemanager.extras.team", team);
        args.putString("com.norrovia.bemanager.extras.competition_id", idComp);
        args.putString("com.norrovia.bemanager.extras.competition", competition);
        args.putString("com.norrovia.bemanager.extras.teamId", idTeam);
        args.putDouble("com.norrovia.bemanager.extras.money", money);
        args.putInt("com.norrovia.bemanager.extras.available_sales", availableSales);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Another screen can set the player-action flag. The flag is cleared before the reload so that
     * each action causes only one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Mi equipo - Alineacion - Sustituciones", getActivity());
        AppPreferences preferences = new AppPreferences(getActivity().getApplicationContext());
        if (preferences.isPlayerActionDone()) {
            preferences.setPlayerActionDone(false);
            loadLineup(teamId);
        }
    }

    /**
     * The defaults set first keep the fields non-null when there are no arguments. Slot counts,
     * request parameters and sections are built only when the app config has team settings;
     * otherwise lineupSections stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        playerIds = new ArrayList<String>();
        loadingEnabled = false;
        competitionName = "";
        competitionId = "";
        teamId = "";
        lineup = new ArrayList<Player>();
        final Bundle args = getArguments();
        if (args != null) {
            team = args.getParcelable("com.norrovia.bemanager.extras.team");
            lineup = args.getParcelableArrayList("com.norrovia.bemanager.extras.lineups");
            competitionName = args.getString("com.norrovia.bemanager.extras.competition");
            competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
            teamId = args.getString("com.norrovia.bemanager.extras.teamId");
            money = args.getDouble("com.norrovia.bemanager.extras.money");
            availableSales = args.getInt("com.norrovia.bemanager.extras.available_sales");
        }
        ConfigApp configApp = getConfigApp();
        if (configApp != null && configApp.getTeams() != null) {

            minPlayers = configApp.getTeams().getEdit_min_players();

            // The tactic id selects a tactic from the config. If that tactic has a roles array,
            // its first four entries give the counts for roles 1 to 4.
            if (team != null && team.getTacticString() != null) {
                String tacticId = team.getTacticString();
                ConfigTactics tactic = configApp.getTeams().findTactic(tacticId);
                if (tactic != null && tactic.getRoles() != null){
                    role1Count = tactic.getRoles()[0];
                    role2Count = tactic.getRoles()[1];
                    role3Count = tactic.getRoles()[2];
                    role4Count = tactic.getRoles()[3];
                } else {
                    // Without a role array, a lineup is built from the team's players and counted
                    // by role. An unknown tactic id uses fillStartingEleven with "1"; a known
                    // tactic without roles uses buildLineupForTactic.
                    List<Player> players = new ArrayList<>();
                    if (tactic == null) {
                        players = TacticsUtils.fillStartingEleven(team.getPlayers(), "1");
                    } else {
                        players = TacticsUtils.buildLineupForTactic(team.getPlayers(), tacticId);
                    }

                    // Entry 0 of the returned array is read as role 1, entry 1 as role 2, and so
                    // on.
                    final int[] roleCounts = TacticsUtils.countPlayersByRole(players);
                    role1Count = roleCounts[0];
                    role2Count = roleCounts[1];
                    role3Count = roleCounts[2];
                    role4Count = roleCounts[3];
                }

            }

            // buildSections reads this map with keys 1 to 4, so it must be filled before that
            // call.
            roleCounts = new HashMap<Integer, Integer>();
            roleCounts.put(1, role1Count);
            roleCounts.put(2, role2Count);
            roleCounts.put(3, role3Count);
            roleCounts.put(4, role4Count);

            this.imageOptions = new ImageConfig();
            imageOptions.setWidth(R.drawable.alineacion_nofoto);
            imageOptions.setHeight(R.drawable.alineacion_nofoto);
            imageOptions.setPlaceholder(R.drawable.alineacion_nofoto);

            // The request parameters are inherited from the base fragment. Each key carries its
            // own "&" and "=" separators around the parameter name.
            requestParams = new HashMap<String, String>();
            requestParams.put("&req=", requestAction);
            requestParams.put("&league=", competitionId);
            final String hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
            requestParams.put("&hash=", hash);
            requestParams.put("&team=", teamId);

            // Collections.sort is stable, so players with the same role keep their order from the
            // arguments.
            if (lineup != null){
                Collections.sort(lineup, new RoleComparator());
            }

            playerIds = extractIds(lineup);

            // Sections are built last because they need both roleCounts and the sorted lineup.
            lineupSections = buildSections();
        }

    }

    /**
     * Inflates the list layout and fills the budget label. The budget is rounded to two decimals
     * with AppUtils.roundDecimal, followed by the money unit string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_crear_equipo_amazing_list, container, false);
        listView = (AmazingListView) view.findViewById(android.R.id.list);

        moneyView = (MyTextView) view.findViewById(R.id.dinero_caja_value_tv);
        final double roundValue = AppUtils.roundDecimal(money, 2);
        moneyView.setText(roundValue + " " + getActivity().getResources().getString(R.string.money_unit));

        // The loading view starts hidden. setLoadingVisible shows it again while a request is
        // running.
        loadingView = view.findViewById(R.id.loadingGenerico);
        loadingView.setVisibility(View.GONE);

        emptyView = view.findViewById(R.id.emptyView);
        ((TextView)view.findViewById(R.id.emptyViewText)).setText(R.string.empty_competitions_text);

        return view;
    }

    /**
     * The adapter is created here, after onCreate has built lineupSections. It gets the same list
     * object, so later slot swaps are shared.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listView != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
            // The pinned header is inflated against the list but not attached; the list view takes
            // it as its pinned header view.
            View header = inflater.inflate(R.layout.header_buy_sell_player, listView, false);
            listView.setPinnedHeaderView(header);

            adapter = new LineupAdapter(lineupSections, getActivity().getApplicationContext());
            listView.setAdapter(adapter);
        }
    }


    /**
     * Returns the lineup and budget to the hosting activity and closes it. While a transfer is
     * running, it only logs and stays open.
     */
    public void finishWithResult() {
        if (!actionInProgress) {
            final Intent returnIntent = new Intent();
            if (adapter != null) {
                Log.i("TEST", "TEST MY ONBACKPRESSED");
                // Takes every slot from the adapter in section order, including empty
                // placeholders, so the result shows the sells and buys made here.
                lineup = ((LineupAdapter) adapter).getAllPlayers();
            }
            returnIntent.putParcelableArrayListExtra("com.norrovia.bemanager.extras.squad", lineup);
            returnIntent.putExtra("com.norrovia.bemanager.extras.budget_value", money);
            if (currentChanges != Integer.MIN_VALUE && maxChanges != Integer.MIN_VALUE) {
                Log.e("asereje field", "max: " + maxChanges + " curr: " + currentChanges );
                returnIntent.putExtra("com.norrovia.bemanager.extras.current_changes", currentChanges);
                returnIntent.putExtra("com.norrovia.bemanager.extras.max_changes", maxChanges);
                returnIntent.putExtra("com.norrovia.bemanager.extras.available_sales", availableSales);
            }
            // RESULT_FIRST_USER is the result code the caller receives with this intent.
            getActivity().setResult(Activity.RESULT_FIRST_USER, returnIntent);
            getActivity().finish();
        } else {
            Log.i("TEST", "TEST MY ONBACKPRESSED AHORA MISMO NO!");
        }
    }

    /**
     * Reloads the whole team from the server. It refreshes the owned ids, sales, budget and slots,
     * and passes the team to SquadFragment.
     */
    private void loadLineup(String teamId) {
        setLoadingVisible(true);
        String hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
        // ResponseCallback routes success to storeResponse, and storeResponse does all the work.
        RestApiRequests.loadTeamDetail(teamId, hash, false, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse response, Response httpResponse) {
                // The answer can arrive after the fragment is detached. getActivity would then be
                // null, so nothing is touched.
                if (isAdded()) {
                    actionInProgress = false;

                    setLoadingVisible(false);
                    TeamDetail team = (TeamDetail) response.getData();
                    if (team != null && team.getPlayers() != null) {
                        // Owned ids are taken from the server's players before the rows are
                        // rebound, so the row highlighting matches the new data.
                        playerIds = extractIds((ArrayList<Player>) team.getPlayers());

                        availableSales = team.getAvailable_sales();
                        Log.i("TEST", "AVAILABLE SALES: " + availableSales);
                        money = AppUtils.parseDoubleOrZero(team.getBudget());
                        if (moneyView != null) {
                            final double roundValue = AppUtils.roundDecimal(money, 2);
                            moneyView.setText(roundValue + " " + getActivity().getResources().getString(R.string.money_unit));
                        }

                        // loadSquad rebuilds the 11 slots from the server players and pushes them
                        // into the adapter.
                        loadSquad((ArrayList) team.getPlayers());
                        SquadFragment.setTeam(team);

                        final String msgTitle = getActivity().getResources().getString(R.string.exito);
                        String msg = "";
                        if(null == msg || "".equalsIgnoreCase(msg)) {
                            msg = getActivity().getResources().getString(R.string.task_complete);
                        }

                        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the sale of one owned player. The callback has three outcomes: an error text from the
     * server, a TransferResult, or neither. Each of them, and a network failure, clears the
     * loading view and actionInProgress.
     */
    private void sellPlayer(final Player player) {
        setLoadingVisible(true);
        actionInProgress = true;
        String hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
        RestApiRequests.sellPlayer2(competitionId, teamId, player.getId(), hash, new Callback() {
            @Override
            public void success(Object o, Response response2) {
                storeResponse((APIResponse<TransferResult>) o, response2);
            }

            public void storeResponse(APIResponse<TransferResult> response, Response response2) {
                // Ignores an answer that arrives after the fragment is detached, because every
                // branch needs the activity or the fragment manager.
                if (!isAdded())
                    return;
                setLoadingVisible(false);
                actionInProgress = false;
                if (response.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(response.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else if (response.getData() != null) {
                    TransferResult result = response.getData();
                    // The server's budget, change counts and sales replace the local values. They
                    // are also passed to SquadFragment, so both screens show the same figures.
                    money = result.getBudget();
                    currentChanges = result.getCurrent_changes();
                    maxChanges = result.getMax_changes();
                    availableSales = result.getAvailable_sales();

                    SquadFragment.updateTeamValues(maxChanges, currentChanges, availableSales, money, result.getSquad_value());


                    if (moneyView != null) {
                        final double roundValue = AppUtils.roundDecimal(money, 2);
                        moneyView.setText(roundValue + " " + getActivity().getResources().getString(R.string.money_unit));
                    }

                    // Removing the id makes the slot count as not owned, for both the row
                    // highlighting and the ids sent to the transfer market.
                    if (playerIds != null && playerIds.contains(player.getId())) {
                        playerIds.remove(player.getId());
                    }

                    String role = player.getRole();
                    String pos = player.getPosition();

                    // The slot gets a fresh Player with only the sold player's role and position.
                    // The row then binds as an empty slot with a buy button, and refreshPlayerRow
                    // does not mark it as changed.
                    final Player emptyPlayerPosition = new Player();
                    emptyPlayerPosition.setRole(role);
                    emptyPlayerPosition.setPosition(pos);

                    refreshPlayerRow(emptyPlayerPosition);

                    final String msgTitle = getActivity().getResources().getString(R.string.exito);
                    String msg = "";
                    if(null == msg || "".equalsIgnoreCase(msg)) {
                        msg = getActivity().getResources().getString(R.string.task_complete);
                    }

                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    setLoadingVisible(false);
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getString(R.string.error_unknow));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            // Network or conversion failure: a generic try-later dialog is shown, and the lineup
            // stays as it was.
            @Override
            public void failure(RetrofitError retrofitError) {
                if (!isAdded())
                    return;
                setLoadingVisible(false);
                actionInProgress = false;
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object data) {
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });


    }

    /**
     * Buys the player chosen in the transfer market for the slot given by the player's position.
     * Integer.valueOf throws if that position is not a decimal integer string.
     */
    private void buyPlayer(final Player player) {
        setLoadingVisible(true);
        String hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
        actionInProgress = true;
        RestApiRequests.buyPlayer2(competitionId, teamId, player.getId(), Integer.valueOf(player.getPosition()), hash, new Callback() {
            @Override
            public void success(Object o, Response response2) {
                storeResponse((APIResponse<TransferResult>) o, response2);
            }

            public void storeResponse(APIResponse<TransferResult> response, Response response2) {
                if (!isAdded())
                    return;
                setLoadingVisible(false);
                actionInProgress = false;
                if (response.hasError()) {
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(response.getError());
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                } else if (response.getData() != null) {
                    TransferResult result = response.getData();
                    money = result.getBudget();
                    currentChanges = result.getCurrent_changes();
                    maxChanges = result.getMax_changes();
                    availableSales = result.getAvailable_sales();

                    SquadFragment.updateTeamValues(maxChanges, currentChanges, availableSales, money, result.getSquad_value());


                    if (moneyView != null) {
                        final double roundValue = AppUtils.roundDecimal(money, 2);
                        moneyView.setText(roundValue + " " + getActivity().getResources().getString(R.string.money_unit));
                    }
                    // The bought id is added at most once, so repeated answers do not duplicate
                    // it.
                    if (playerIds != null && !playerIds.contains(player.getId())) {
                        playerIds.add(player.getId());
                    }
                    // Places the bought player in the slot matching its role and position, and
                    // marks it as changed because it has an id.
                    refreshPlayerRow(player);
                    final String msgTitle = getActivity().getResources().getString(R.string.exito);
                    String msg = "";
                    if(null == msg || "".equalsIgnoreCase(msg)) {
                        msg = getActivity().getResources().getString(R.string.task_complete);
                    }

                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    setLoadingVisible(false);
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                    dialog.setTitle(getString(R.string.error));
                    dialog.setMessage(getString(R.string.error_unknow));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String tag, Object data) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }

            // Same failure handling as for a sell: a try-later dialog, with the lineup unchanged.
            @Override
            public void failure(RetrofitError retrofitError) {
                if (!isAdded())
                    return;
                setLoadingVisible(false);
                actionInProgress = false;
                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
                dialog.setIconType(3);
                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClicked(View view, String tag, Object data) {
                        dialog.dismiss();
                    }
                }, getString(R.string.aceptar));
                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Maps a slot number to a role for slots loadSquad fills itself. 1 gives role 1, 2 to 5 give
     * role 2, 6 to 9 give role 3, and anything else, including 10, 11 and 0, gives role 4. For
     * example, slot 7 gives role 3.
     */
    private int roleForPosition(int position) {
        int role = 1;

        if (position == 1) {
            role = 1;
        } else if (position > 1 && position < 6) {
            role = 2;
        } else if (position >= 6 && position < 10) {
            role = 3;
        } else {
            role = 4;
        }

        return role;
    }

    /**
     * Opens the detail screen only for a slot holding a player with a non-empty id. Empty
     * placeholder slots do nothing.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (adapter != null) {
            final Player player = ((LineupAdapter) adapter).getPlayerAt(position);
            if (player != null && player.getId() != null && !player.getId().equalsIgnoreCase("")) {
                final Intent intent = new Intent(getActivity().getApplicationContext(), PlayerDetailActivity.class);
                intent.putExtra("com.rdf.norrovia.bemanager.extras.player", new PlayerInfo(player));
                intent.putExtra("com.norrovia.bemanager.extras.league_id", competitionId);
                startActivity(intent);
            }
        }
    }

    /**
     * Request code 0 comes from BuyPlayerClickListener. Result code 1 with extras means the market
     * returned a chosen player, who is bought at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1 && data != null && data.getExtras() != null) {
            final Player player = (Player) data.getExtras().getParcelable("com.rdf.norrovia.bemanager.extras.player");
            buyPlayer(player);
        }
    }

    /**
     * Fills one recycled row. Every branch sets text, colours, listeners and visibility again,
     * because a recycled view may still show another slot's state.
     */
    private void bindPlayerRow(Player player, PlayerViewHolder holder) {
        final String avatarURL = DisplayUtils.buildThumbrIoUrl(player.getPlayer_avatar(), avatarSize, BSManagerApp.screenDensity, 1);
        imageLoader.displayImage(getActivity().getApplicationContext(), avatarURL, holder.playerImage, imageOptions);
        final String shieldURL = DisplayUtils.buildThumbrIoUrl(player.getTeam_shield(), shieldSize, BSManagerApp.screenDensity, 1);
        imageLoader.loadImage(getActivity().getApplicationContext(), shieldURL, holder.teamImage);

        holder.playerImage.setVisibility(View.VISIBLE);

        holder.buyButton.setText(getActivity().getResources().getString(R.string.vender));
        holder.buyButton.setTextColor(getActivity().getResources().getColorStateList(R.color.manager_sell_text_selector));
        holder.buyButton.setBackgroundResource(R.drawable.manager_sell_button_selector);

        // The sell listener is set first; the empty-slot branch below replaces it with a buy
        // listener.
        holder.buyButtonLayout.setOnClickListener(new SellPlayerClickListener(player, availableSales));
        holder.valuesLayout.setVisibility(View.VISIBLE);
        holder.teamImage.setVisibility(View.VISIBLE);

        // For a filled slot, the status checks below replace this background. So this check
        // decides the background only for empty slots, and those always get brown because an empty
        // id is never selected.
        if (isPlayerSelected(player.getId())) {
            holder.rowLayout.setBackgroundResource(R.drawable.row_bg_top_green);
        } else {
            holder.rowLayout.setBackgroundResource(R.drawable.row_bg_top_brown);
        }

        if (player.getId() != null && !player.getId().equalsIgnoreCase("")) {
            // A doubtful player gets the green2 background, a player missing the next match gets
            // red, and any other filled slot gets green. The doubt check comes first, so it wins
            // when both flags are set.
            if (player.isDoubt_next_match()) {
                holder.rowLayout.setBackgroundResource(R.drawable.row_bg_top_green2);
            } else {
                if (player.isMiss_next_match()) {
                    holder.rowLayout.setBackgroundResource(R.drawable.row_bg_top_red);
                } else {
                    holder.rowLayout.setBackgroundResource(R.drawable.row_bg_top_green);
                }
            }
        } else {
            holder.buyButton.setText(getActivity().getResources().getString(R.string.page_fichar));
            holder.buyButton.setTextColor(getActivity().getResources().getColorStateList(R.color.manager_buy_text_selector));
            holder.buyButton.setBackgroundResource(R.drawable.manager_buy_button_selector);
            holder.buyButtonLayout.setOnClickListener(new BuyPlayerClickListener(getActivity(), AppUtils.parseIntOrZero(player.getRole()), AppUtils.parseIntOrZero(player.getPosition())));
            holder.valuesLayout.setVisibility(View.INVISIBLE);
            holder.teamImage.setVisibility(View.INVISIBLE);
        }

        if (player.getRole() != null) {
            setRoleLabel(holder.roleView, player.getRole());
        }

        String name = "";
        if (player.getName() != null && !player.getName().equalsIgnoreCase("")) {
            name = player.getName().toUpperCase();
        }
        holder.nameView.setText(name);
        holder.pointsView.setText(String.valueOf(player.getTotal_points()) + "PT");
        holder.priceView.setText(String.valueOf(player.getValue()) + "M");

        // Round status "up" or "down" draws an arrow at the left of the name. Any other value, or
        // no status, clears the drawable, so a recycled row does not keep an old arrow.
        if (player.getStatusRound() != null) {
            if (player.getStatusRound().equalsIgnoreCase("keep")) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (player.getStatusRound().equalsIgnoreCase("up")) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_up, 0, 0, 0);
            } else if (player.getStatusRound().equalsIgnoreCase("down")) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_down, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * Marks a real player (non-empty id) as changed. Then puts the given Player into the slot
     * found by its role title and numeric position.
     */
    private void refreshPlayerRow(Player player) {
        if (player != null && player.getId() != null && !player.getId().equalsIgnoreCase("")) {
            player.setChange(true);
        }
        if (adapter != null) {
            ((LineupAdapter) adapter).replacePlayer(player, player.getRole(), AppUtils.parseIntOrZero(player.getPosition()));
        }
    }

    /**
     * Slot count per role, keys 1 to 4, set in onCreate and read by buildSections.
     */
    private Map<Integer, Integer> roleCounts;

    /**
     * Slot positions are numbered consecutively across roles. With counts 1, 4, 4, 2, role "1"
     * holds position 1, "2" holds 2 to 5, "3" holds 6 to 9 and "4" holds 10 and 11.
     */
    private List<Pair<String, List<Player>>> buildSections() {
        List<Pair<String, List<Player>>> sections = new ArrayList<Pair<String, List<Player>>>();

        int position = 1;
        for (int i = 1; i <= 4; i++) {
            List<Player> players = new ArrayList<Player>();

            final int roles = roleCounts.get(i);

            for (int x = 0; x < roles; x++) {
                Player player = findPlayerAtPosition(position);

                // An empty position gets a placeholder with the section's role and the position
                // number. A found player keeps its own role.
                if (player == null) {
                    player = new Player();
                    player.setRole(String.valueOf(i));
                    player.setPosition(String.valueOf(position));
                }
                players.add(player);
                position++;
            }
            // The section title is the role number as a string. replacePlayer matches these titles
            // against a player's role.
            sections.add(new Pair((String.valueOf(i)), players));
        }
        return sections;
    }

    /**
     * Collects the non-null, non-empty ids in list order. A null list gives an empty list.
     */
    private List<String> extractIds(ArrayList<Player> players) {
        List<String> ids = new ArrayList<String>();

        if (players != null) {
            for (Player player : players) {
                final String id = player.getId();

                if (id != null && !id.equalsIgnoreCase("")) {
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Scans the whole lineup and compares positions as parsed integers. If two players share a
     * position, the last one wins, and null is returned when none matches.
     */
    private Player findPlayerAtPosition(int position) {
        Player resultPlayer = null;

        if (lineup != null) {
            for (Player player : lineup) {
                if (AppUtils.parseIntOrZero(player.getPosition()) == position) {
                    resultPlayer = player;
                }
            }
        }

        return resultPlayer;
    }

    /**
     * Rebuilds 11 slots, numbered 1 to 11, from the server players, then pushes them into the
     * adapter. The adapter keeps its section sizes; only slots whose role title and position match
     * are replaced.
     */
    private void loadSquad(ArrayList<Player> selectedPlayers) {
        lineup = new ArrayList<Player>();

        for (int i = 0; i < 11; i++) {
            Player selected = new Player();

            if (selectedPlayers != null) {
                for (Player player : selectedPlayers) {
                    // Each server player must have a non-null position. If several match the slot,
                    // the last one is kept.
                    if (player.getPosition().equalsIgnoreCase(String.valueOf(i + 1))) {
                        selected = player;
                    }
                }
            }

            // When no server player matched, the fresh Player gets the slot's number and
            // roleForPosition's role. For example, slot 10 gets role 4.
            if (selected.getPosition() == null || selected.getPosition().equalsIgnoreCase("")) {
                selected.setPosition(String.valueOf(i + 1));
                selected.setRole(String.valueOf(roleForPosition(i + 1)));
            }

            lineup.add(selected);
        }

        if (lineup != null) {
            Collections.sort(lineup, new RoleComparator());
        }


        if (adapter != null) {
            ((LineupAdapter) adapter).updatePlayers(lineup);
        }
    }

    /**
     * Looks up the label and colour by the resource names "rol_<n>_abbr" and "rol<n>", where n is
     * the parsed role. A result of 0 is treated as missing, and the view is then left as it was.
     * Role 1 gets black text; other roles get white text.
     */
    private void setRoleLabel(TextView roleView, String role) {
        if (roleView != null) {
            final int roleId = AppUtils.parseIntOrZero(role);
            final String idTag = "rol_" + roleId + "_abbr";
            final int roleNameResourceId = DisplayUtils.getStringResourceId(getActivity().getResources(), getActivity().getPackageName(), idTag);
            if (roleNameResourceId != 0) {
                roleView.setText(getActivity().getResources().getString(roleNameResourceId));
            }

            final String rolNumber = "rol" + roleId;

            final int color = DisplayUtils.getColorResourceId(getActivity().getResources(), getActivity().getPackageName(), rolNumber);

            if (color != 0) {
                if (roleId == 1) {
                    roleView.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {
                    roleView.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
                roleView.setBackgroundColor(getActivity().getResources().getColor(color));
            }
        }
    }

    /**
     * Compares ids ignoring case. A null or empty id, or an empty id list, always gives false.
     */
    private boolean isPlayerSelected(String id) {
        boolean contains = false;
        if (playerIds != null && !playerIds.isEmpty() && id != null && !id.equalsIgnoreCase("")) {
            for (String pId : playerIds) {
                if (pId.equalsIgnoreCase(id)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Orders players by numeric role, ascending. Equal roles compare as 0, so a stable sort keeps
     * their order.
     */
    private class RoleComparator implements Comparator {

        @Override
        public int compare(Object objA, Object objB) {
            final Player a = (Player) objA;
            final Player b = (Player) objB;

            final int typeA = AppUtils.parseIntOrZero(a.getRole());
            final int typeB = AppUtils.parseIntOrZero(b.getRole());

            int response = 0;
            if (typeA != typeB) {
                if (typeA > typeB) {
                    response = 1;
                } else {
                    response = -1;
                }
            }

            return response;
        }
    }

    /**
     * Holds one row's views, stored in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class PlayerViewHolder {

        TextView nameView;
        TextView pointsView;
        TextView priceView;
        TextView buyButton;
        RelativeLayout buyButtonLayout;
        TextView roleView;
        LinearLayout rowLayout;
        ImageView playerImage;
        ImageView teamImage;
        LinearLayout valuesLayout;

    }

    /**
     * Shows the sections as one flat list. Flat position p lies in the section whose running start
     * is at or below p, at index p minus that start. With counts 1, 4, 4, 2, position 6 falls in
     * section 2 (role "3") at index 1, which is slot position 7.
     */
    class LineupAdapter extends AmazingAdapter {

        private final LayoutInflater inflater;
        private List<Pair<String, List<Player>>> sections;
        private String packageName;
        Context context;

        public LineupAdapter(List<Pair<String, List<Player>>> sections, Context mContext) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.sections = sections;
            packageName = mContext.getPackageName();
            context =  mContext;
        }

        /**
         * Total rows is the sum of all section sizes. A null section list gives 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (sections != null) {
                for (int x = 0; x < sections.size(); x++) {
                    count = count + sections.get(x).second.size();
                }
            }
            return count;
        }

        /**
         * Three view types are declared. getItemViewType returns the player's own type, or -1
         * (ListView's ignore type, which disables recycling) when there is no player.
         */
        @Override
        public int getViewTypeCount() {
            return (3);
        }

        @Override
        public Object getItem(int position) {
            return getPlayerAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int type = -1;
            if (getCount() > position) {
                final Player player = getPlayerAt(position);
                if (player != null) {
                    type = player.getType();
                }
            }
            return (type);
        }

        @Override
        protected void onNextPageRequested(int page) {
        }

        /**
         * Shows or hides the pinned header. setHeaderTitle only clears the text, so a visible
         * header carries no title.
         */
        @Override
        protected void bindSectionHeader(View pinnedHeader, int itemPosition, boolean visible) {
            if (visible) {
                pinnedHeader.findViewById(R.id.header).setVisibility(View.VISIBLE);
                setHeaderTitle(pinnedHeader, getSectionTitles()[getSectionForPosition(itemPosition)], itemPosition);
            } else {
                pinnedHeader.findViewById(R.id.header).setVisibility(View.GONE);
            }
        }

        /**
         * Inflates without a parent the first time, then reuses the holder from the view's tag.
         * Rows without a player are returned unbound.
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            final Player player = getPlayerAt(position);

            PlayerViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.player_buy_sell_item, null);
                holder = new PlayerViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.pointsView = (TextView) convertView.findViewById(R.id.points_tv);
                holder.priceView = (TextView) convertView.findViewById(R.id.precio_tv);
                holder.buyButton = (TextView) convertView.findViewById(R.id.fichar_btn);
                holder.buyButtonLayout = (RelativeLayout) convertView.findViewById(R.id.fichar_btn_rl);
                holder.roleView = (TextView) convertView.findViewById(R.id.role_tv);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.row_bg_ly);
                holder.playerImage = (ImageView) convertView.findViewById(R.id.player_iv);
                holder.teamImage = (ImageView) convertView.findViewById(R.id.team_iv);
                holder.valuesLayout = (LinearLayout) convertView.findViewById(R.id.values_content_ly);
                convertView.setTag(holder);
            } else {
                holder = (PlayerViewHolder) convertView.getTag();
            }


            if (player != null) {
                bindPlayerRow(player, holder);
            }

            return convertView;
        }

        /**
         * Keeps the pinned header transparent and empty. The isAdded check avoids touching
         * resources after the fragment has been detached.
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            RelativeLayout headerContainer = (RelativeLayout) header;
            if (isAdded()) {
                final TextView headerTextView = (TextView) headerContainer.findViewById(R.id.gameListHeaderTxt);

                headerContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                headerTextView.setText("");
            }
        }

        @Override
        public Object[] getSections() {
            return getSectionTitles();
        }

        /**
         * Clamps the index into range and returns the flat position of the section's first row.
         * With counts 1, 4, 4, 2, section 2 starts at 1 + 4 = 5, and index 7 clamps to 3, which
         * starts at 9. An empty section list returns 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }

            if (sectionIndex >= sections.size()) {
                sectionIndex = sections.size() - 1;
            }

            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (sectionIndex == i) {
                    return c;
                }

                c += sections.get(i).second.size();
            }


            return 0;
        }

        /**
         * Finds the section whose row range contains the position. A position outside every range
         * maps to section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    return i;
                }
                c = c + sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * Titles are the role strings "1" to "4" in section order.
         */
        public String[] getSectionTitles() {
            String[] titles = new String[sections.size()];

            for (int x = 0; x < sections.size(); x++) {
                titles[x] = sections.get(x).first;
            }

            return titles;
        }

        /**
         * Returns the player at a flat position, or null when the position is past the last row.
         */
        public Player getPlayerAt(int position) {
            Player returnPlayer = null;

            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    returnPlayer = sections.get(i).second.get(position - c);
                    break;
                }
                c = c + sections.get(i).second.size();
            }

            return returnPlayer;
        }

        /**
         * Replaces every slot in the section titled with this role (ignoring case) whose parsed
         * position equals pos. A null role or an unknown title changes nothing. The lists changed
         * here are the ones the fragment holds in lineupSections.
         */
        public void replacePlayer(Player player, String role, int pos) {
            if (sections != null) {
                for (int x = 0; x < sections.size(); x++) {
                    if (sections.get(x).first.equalsIgnoreCase(role)) {
                        for (int y = 0; y < sections.get(x).second.size(); y++) {
                            if (AppUtils.parseIntOrZero(sections.get(x).second.get(y).getPosition()) == pos) {
                                sections.get(x).second.set(y, player);
                            }
                        }
                    }
                }
            }

            TeamLineupFragment.this.adapter.notifyDataSetChanged();
        }

        /**
         * Places each player by its own role and position. replacePlayer already refreshes after
         * each player; one more refresh follows at the end.
         */
        public void updatePlayers(ArrayList<Player> newLineup) {
            if (newLineup != null) {
                for (Player player : newLineup) {
                    replacePlayer(player, player.getRole(), AppUtils.parseIntOrZero(player.getPosition()));
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Counts slots whose player has a non-null id. The sell listener compares this count with
         * minPlayers.
         */
        public int countSelectedPlayers() {
            int count = 0;
            if (sections != null) {
                for (int x = 0; x < sections.size(); x++) {
                    for (int y = 0; y < sections.get(x).second.size(); y++) {
                        final Player player = sections.get(x).second.get(y);
                        if (player != null && player.getId() != null) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }

        /**
         * Flattens all slots in section order, placeholders included. The list is new, but the
         * Player objects are the same ones.
         */
        public ArrayList<Player> getAllPlayers() {
            ArrayList<Player> players = new ArrayList<Player>();
            if (sections != null) {
                for (int x = 0; x < sections.size(); x++) {
                    for (int y = 0; y < sections.get(x).second.size(); y++) {
                        players.add(sections.get(x).second.get(y));
                    }
                }
            }
            return players;
        }

        /**
         * Clears the header text. The title and position arguments do not change what is shown.
         */
        private void setHeaderTitle(View pinnedHeader, String title, int position) {
            TextView gameListHeaderTxt = (TextView) pinnedHeader.findViewById(R.id.gameListHeaderTxt);
            RelativeLayout header = (RelativeLayout) pinnedHeader.findViewById(R.id.header);
            gameListHeaderTxt.setText("");
        }


    }


}
