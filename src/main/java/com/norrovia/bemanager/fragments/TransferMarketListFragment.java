/*
 * Shows the transfer-market players of one role in one competition, loaded from the REST API,
 * leaving out every player whose id is in playerIds. allPlayers keeps the full loaded pool, and
 * the adapter holds only the rows on show. The team spinner, budget toggle and name search each
 * rebuild the adapter from allPlayers and then call updateSortState, which reapplies the price or
 * points sort saved in AppPreferences and sets the empty state. A row button either warns that the
 * budget is too low, sends a transfer request through RestApiRequests.buyPlayer2, or returns the
 * player to the host activity with result code 1. A replace banner can also hand a player back.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.adapters.spinner.TeamSpinnerAdapter;
import com.norrovia.bemanager.adapters3.PlayerBuySellAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment.OnButtonClickListener;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.TransferResult;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * getResources().getColor(int), used here for text and background colors, is deprecated on newer
 * API levels, and this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("deprecation")
public class TransferMarketListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Assigned in onViewCreated; this fragment is its item-click listener, which opens the player
	 * detail screen.
	 */
	ListView listview;
	/**
	 * Master pool that every filter copies from. handleLoadedPlayers fills it with the
	 * non-excluded players, and ReplaceClickListener adds the player to replace.
	 */
	List<Player> allPlayers = new ArrayList<Player>();
	
	// ---------------------------------------
	// Extras
	// ---------------------------------------	
	public static final String EXTRA_ROLE = "com.norrovia.bemanager.extras.role";
	/**
	 * Argument keys are written by the newInstance factories and read in onCreate. EXTRA_PLAYER
	 * and EXTRA_POSITION also label extras on the intents this fragment sends and returns.
	 */
	public static final String EXTRA_COMPETITION_ID = "com.norrovia.bemanager.extras.competition_id";
	public static final String EXTRA_NOMBRE_COMPETITION = "com.norrovia.bemanager.extras.nombre_competition";
	public static final String EXTRA_POSITION = "com.norrovia.bemanager.extras.position";
	public static final String EXTRA_PLAYERID = "com.norrovia.bemanager.extras.playerId";
	public static final String EXTRA_PLAYER = "com.rdf.norrovia.bemanager.extras.player";
	public static final String EXTRA_MONEY = "com.norrovia.bemanager.extras.money";
	public static final String EXTRA_CREATE_MODE = "com.norrovia.bemanager.extras.create_mode";
	public static final String EXTRA_TEAM_LIST_MODE = "com.norrovia.bemanager.extras.team_list_mode";
	public static final String EXTRA_FROM_FIELD = "com.norrovia.bemanager.extras.from_field";

	/**
	 * Written only by the team-list factory. onCreate checks containsKey, so teamId stays an empty
	 * string when the replace factory was used.
	 */
	private static final String EXTRA_TEAM_ID = "com.norrovia.bemanager.extras.teamId";
	
	// ---------------------------------------	
	// ---------------------------------------	

    private final String actionName = "manager_team_player_action";
    private final String operation = "buy";
	
	/**
	 * Becomes true once the load succeeds or fails. Before that, updateSortState hides the "no
	 * players" message for an empty adapter, because the list is still loading rather than
	 * filtered empty.
	 */
	boolean loaded;
	/**
	 * role is sent to the player request. position is the lineup slot that PlayerClickListener
	 * stamps on the chosen player before returning or selling it.
	 */
	private int role, position;
	private String competitionId;
	/**
	 * Ids excluded from the loaded list. They are also handed to PlayerBuySellAdapter through an
	 * ArrayList cast, which holds because onCreate only ever stores an ArrayList here.
	 */
	private List<String> playerIds;
	PlayerBuySellAdapter adapter;
	TeamSpinnerAdapter teamAdapter;
	/**
	 * Money available. It is shown in the header, passed to the adapter, compared in the
	 * create-mode click check and used as the inclusive limit of filterByBudget.
	 */
	private double budget;
	/**
	 * Turns on the insufficient-budget dialog in PlayerClickListener and picks the screen name
	 * sent in onResume.
	 */
	private boolean createMode;
	/**
	 * Together with fromField, this makes a row click call sellPlayer instead of returning the
	 * player to the caller.
	 */
	private boolean teamListMode;
	/**
	 * Set only through the replace factory. When it has a name, onViewCreated shows the replace
	 * banner and switches the adapter into replace mode.
	 */
	private Player playerToReplace;
    private String teamId;
	boolean fromField;
	// Set when the team spinner goes back to "all teams" for another filter, whose list then stays
	// until a team is chosen.
	boolean teamsReset;

	/**
	 * Builds the team-list variant. It stores teamId and teamListMode but no player to replace.
	 * EXTRA_NOMBRE_COMPETITION receives the same competitionId value.
	 */
	public static TransferMarketListFragment newInstance(int role, String competitionId, int position, ArrayList<String> playerIds, double money, boolean createMode, boolean teamListMode, String teamId, boolean fromField) {
		TransferMarketListFragment exercisesFragment = new TransferMarketListFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_ROLE, role);
		args.putDouble(EXTRA_MONEY, money);
		args.putInt(EXTRA_POSITION, position);
		args.putString(EXTRA_COMPETITION_ID, competitionId);
		args.putString(EXTRA_NOMBRE_COMPETITION, competitionId);		
		args.putBoolean(EXTRA_CREATE_MODE, createMode);
		args.putBoolean(EXTRA_TEAM_LIST_MODE, teamListMode);
		args.putStringArrayList(EXTRA_PLAYERID, playerIds);
        args.putString(EXTRA_TEAM_ID, teamId);
		args.putBoolean(EXTRA_FROM_FIELD, fromField);
		exercisesFragment.setArguments(args);
		return exercisesFragment;
	}
	
	/**
	 * Builds the replace variant, which carries the Player as a Parcelable. It writes no team id
	 * or team-list-mode keys, so those fields keep their defaults ("" and false).
	 */
	public static TransferMarketListFragment newInstance(int role, String competitionId, int position, ArrayList<String> playerIds, double money, boolean createMode, Player playerToReplace, boolean fromField) {
		TransferMarketListFragment exercisesFragment = new TransferMarketListFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_ROLE, role);
		args.putDouble(EXTRA_MONEY, money);
		args.putInt(EXTRA_POSITION, position);
		args.putString(EXTRA_COMPETITION_ID, competitionId);
		args.putString(EXTRA_NOMBRE_COMPETITION, competitionId);		
		args.putBoolean(EXTRA_CREATE_MODE, createMode);
		args.putStringArrayList(EXTRA_PLAYERID, playerIds);
		args.putParcelable(EXTRA_PLAYER, playerToReplace);
		args.putBoolean(EXTRA_FROM_FIELD, fromField);
		exercisesFragment.setArguments(args);
		return exercisesFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (createMode) {
			ScreenTracker.sendScreenView("Create league - Jugadores por rol", getActivity());
		} else {
			ScreenTracker.sendScreenView("Mi equipo - Jugadores por rol", getActivity());	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These defaults apply when the fragment has no arguments. Otherwise the bundle values
		// below replace them.
		role = 0;
		competitionId = "";
		position = 1;
        teamId = "";
		playerIds = new ArrayList<String>();

		Bundle bundle = getArguments();
		if (bundle != null) {
			role = bundle.getInt(EXTRA_ROLE);
			competitionId = bundle.getString(EXTRA_COMPETITION_ID);	
			position = bundle.getInt(EXTRA_POSITION);
			playerIds = bundle.getStringArrayList(EXTRA_PLAYERID);
			budget = bundle.getDouble(EXTRA_MONEY);
			createMode = bundle.getBoolean(EXTRA_CREATE_MODE);
			fromField =  bundle.getBoolean(EXTRA_FROM_FIELD);
			
			// These three keys are each written by only one factory, so a missing key leaves the
			// default instead of overwriting it.
			if (bundle.containsKey(EXTRA_TEAM_LIST_MODE)) {
				teamListMode = bundle.getBoolean(EXTRA_TEAM_LIST_MODE);
			}
			
			if(bundle.containsKey(EXTRA_TEAM_ID)){
				teamId = bundle.getString(EXTRA_TEAM_ID);
			}
			
			if(bundle.containsKey(EXTRA_PLAYER)){
				playerToReplace = bundle.getParcelable(EXTRA_PLAYER);
			}
		}
		
		// The team list is built only when the application config is present, so otherwise
		// teamAdapter stays null. Index 0 is always the "all teams" entry, which the spinner
		// listener treats as no filter. The config's short names for the competition follow it in
		// order.
		if(getActivity()!=null && getActivity().getApplication()!=null && ((BSManagerApp)getActivity().getApplication()).getConfigApp()!=null){		    
		    ConfigApp config = ((BSManagerApp)getActivity().getApplication()).getConfigApp();
            List<String> teamNames = new ArrayList<String>();
            teamNames.add(getString(R.string.all_teams));
            teamNames.addAll(config.getTeamsShortNameByCompetitionId(competitionId));
            
            teamAdapter = new TeamSpinnerAdapter(getActivity(), teamNames);
		}

		// The adapter starts empty, and rows are added once loadPlayers returns. The click
		// listener is attached to each row's button by the adapter.
		adapter = new PlayerBuySellAdapter(getActivity(), budget, new ArrayList<Player>(), (ArrayList<String>)playerIds);
		adapter.setItemClickListener(new PlayerClickListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.transfer_market_list_fragment, container, false);
		
		((RelativeLayout)v.findViewById(R.id.list_content_rl)).setBackgroundResource(R.drawable.fondo_03);
		
		FrameLayout headerFl = (FrameLayout)v.findViewById(R.id.listHeaderContent);
		// attachToRoot is true, so the header's toggles, spinner and cash text become children of
		// headerFl. That lets setupSortToggles, setupFilters and onViewCreated find them through
		// the fragment view.
		inflater.inflate(R.layout.header_buy_sell, headerFl, true);
		
		// Damos visibilidad al dinero en caja
		headerFl.findViewById(R.id.dinero_caja_content_ly).setVisibility(View.VISIBLE);
		
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
				
		listview = (ListView) v.findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		// Guards against a missing adapter with the same construction as in onCreate, so the rest
		// of the method can use it unchecked.
		if (adapter == null) {
			adapter = new PlayerBuySellAdapter(getActivity(), budget, new ArrayList<Player>(), (ArrayList<String>)playerIds);
			adapter.setItemClickListener(new PlayerClickListener());
		}
		listview.setAdapter(adapter);
		// Muestra el dinero en caja
		TextView tv = (TextView) v.findViewById(R.id.dinero_tv);
		// The budget is passed through AppUtils.roundDecimal with 2 and suffixed " M". A budget
		// below zero is drawn in red, and zero or more in white.
		tv.setText(String.valueOf(AppUtils.roundDecimal(budget, 2)) + " M");
		tv.setTextColor(budget < 0 ? getResources().getColor(R.color.red_puntos_negativo) : getResources().getColor(R.color.white));

		// Replace mode needs both a player and its name. A parcel without a name shows no banner.
		if (playerToReplace != null && playerToReplace.getName() != null) {
			showPlayerToReplace();
			adapter.setReplaceMode(true);
		}

		// The empty message stays hidden and the progress shows until a loadPlayers callback
		// settles both.
		setEmptyState(false,"");
		setLoadingVisible(true);
		 
		setupSortToggles();				
		setupFilters();
		
		loadPlayers();
	}
			

	/**
	 * Row taps, as opposed to the row button, open PlayerDetailActivity with a PlayerInfo wrapper
	 * and the league id, using request code 0 so onActivityResult can match the reply.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		if (adapter != null) {
			Player p = adapter.getItem(position);
			if (p != null) {
				Intent i = new Intent(getActivity().getApplicationContext(),
						PlayerDetailActivity.class);
				i.putExtra(EXTRA_PLAYER, new PlayerInfo(p));
				i.putExtra("com.norrovia.bemanager.extras.league_id", competitionId);
				startActivityForResult(i, 0);
			}
		}
		
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the detail screen answers request 0 with result code 1, the host activity closes as
        // well.
        if (requestCode == 0 && resultCode == 1) {
            getActivity().finish();
        }
    }

	/**
	 * The adapter hands this listener the row's Player through the view tag. The branches are
	 * tried in order: an unaffordable player in create mode only shows a dialog, team-list or
	 * field mode sends a transfer request, and every other case returns the player to the host
	 * activity.
	 */
	private class PlayerClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null) {

				Player p = (Player) v.getTag();
				// The slot is stored as text, for example slot 3 becomes "3". sellPlayer turns it
				// back into an int with Integer.valueOf.
				p.setPosition(position + "");

				// Checked only in create mode, and the value must exceed the budget. With budget
				// 10.0, a player worth 12.5 triggers the dialog, while one worth exactly 10.0
				// passes.
				if (createMode && budget < p.getValue()) {
					final ManagerDialogFragment d = ManagerDialogFragment
							.newInstance();
					String title = getActivity().getResources().getString(
							R.string.bm_presupuesto_alto_title);

					String message = getActivity().getResources().getString(
							R.string.bm_presupuesto_insuficiente);
					d.setAcceptButton(new OnButtonClickListener() {
						@Override
						public void onButtonClicked(View v, String button,
								Object extraData) {
							d.dismiss();
						}
					}, getActivity().getResources().getString(R.string.aceptar));
					d.setIconType(3);
					d.setTitle(title);
					d.setMessage(message);
					d.show(getFragmentManager(),
							ManagerDialogFragment.class.getSimpleName());

				}else if(teamListMode || fromField){
                    sellPlayer(p);
                }else {
                        // Result code 1 carries the chosen player under EXTRA_PLAYER. The host
                        // activity is closed right after.
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_PLAYER, p);
                        getActivity().setResult(1, intent);
                        getActivity().finish();

				}
			}
		}
	}
	
	/**
	 * Requests every player of the role in the league ("all") and feeds the reply to
	 * handleLoadedPlayers.
	 */
	private void loadPlayers() {
		setLoadingVisible(true);
		
		    // competitionId must hold a decimal integer. Otherwise Integer.valueOf throws
		    // NumberFormatException before any request is sent.
		    int leagueId = Integer.valueOf(competitionId);
		    RestApiRequests.loadPlayersByRole("all", role, leagueId, new Callback<List<Player>>() {
	        @Override
	        public void success(List<Player> t, Response response) {
	           // The reply can arrive after the fragment is detached. The handler uses
	           // getActivity(), so it runs only while the fragment is added.
	           if (isAdded()) {
	               handleLoadedPlayers(t, response);
	           }
	        }

	        // Hides the progress, marks the load done and filters the reply. Players in playerIds
	        // are skipped, and a player already kept is skipped again as judged by list.contains.
	        // Each kept player gets status 0.
	        private void handleLoadedPlayers(List<Player> players, Response response) {
				setLoadingVisible(false);
				loaded = true;
				if (players != null) {
					List<Player> list = new ArrayList<Player>();
					
					for(Player p : players){
						if(!playerIds.contains(p.getId())){
							if(!list.contains(p)){
								p.setPlayer_status(0);
								list.add(p);
								// Kept players go both to the local list, which becomes the
								// adapter rows, and to allPlayers, which the filters copy from
								// later.
								allPlayers.add(p);
							}
						}
					}
										
					if(adapter == null){
						adapter = new PlayerBuySellAdapter(getActivity(), budget, new ArrayList<Player>(), (ArrayList<String>)playerIds);
						adapter.setItemClickListener(new PlayerClickListener());
					}
					adapter.addAllItems(list);
					adapter.notifyDataSetChanged();
					
					if (adapter.getCount() == 0) {
						setEmptyState(true, getActivity().getResources().getString(R.string.without_players_with_filters));
					}else{
						setEmptyState(false,null);
					}

					// Applies the saved sort to the new rows and sets the empty state again.
					updateSortState();
				} else {
					// A null list is reported with the same generic error dialog as a network
					// failure.
					ManagerDialogFragment d = ManagerDialogFragment.newInstance(
							getString(R.string.error), getString(R.string.error_trying_latter));
					d.setIconType(3);					
					d.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
				}
				
				if (players != null && players.size() != 0) { 
					setEmptyState(false,null);
				} else {
					setEmptyState(true, getActivity().getResources().getString(R.string.without_players_with_filters));
				}
			}
	        
	        @Override
	        public void failure(RetrofitError arg0) {
	        	// loaded is set even when the fragment is no longer added. The dialog and progress
	        	// changes need an activity, so they run only while attached.
	        	loaded = true;
				if(isAdded()){	
	                ManagerDialogFragment d =ManagerDialogFragment.newInstance(getString(R.string.error),getString(R.string.error_trying_latter));
	                d.setIconType(3);
	                d.show(getActivity().getSupportFragmentManager(),ManagerDialogFragment.class.getSimpleName());	            
	                setLoadingVisible(false);
				}
	        }
        });
	}


	/**
	 * Fills the replace banner, which is hidden in the layout until now, with the player's shield,
	 * flag, avatar, name, points, value and role. Its button becomes a red sell button wired to
	 * ReplaceClickListener.
	 */
	private void showPlayerToReplace() {

		if (getView() != null){
			
			ImageLoader imageLoader = new ImageLoader();	
			View playerToReplaceView = null;
			playerToReplaceView = getView().findViewById(R.id.transfer_market_list_fragment_player_to_replace);					
			playerToReplaceView.setBackgroundColor(getResources().getColor(R.color.green_header_text_forms));
			playerToReplaceView.setVisibility(View.VISIBLE);
			
			LinearLayout rowBgLayout = (LinearLayout) playerToReplaceView.findViewById(R.id.row_bg_ly);
			// Doubt is tested before miss, so a player flagged both way gets the doubt background.
			// A player with neither flag gets plain green.
			if(playerToReplace.isDoubt_next_match()){
				rowBgLayout.setBackgroundResource(R.drawable.row_bg_top_green2);
			}else if(playerToReplace.isMiss_next_match()){
				rowBgLayout.setBackgroundResource(R.drawable.row_bg_top_red);
			}else {
				rowBgLayout.setBackgroundResource(R.drawable.row_bg_top_green);
			}
			
			ImageView playerTeamIv = (ImageView) playerToReplaceView.findViewById(R.id.team_iv);
			imageLoader.loadImage(getActivity(), playerToReplace.getTeam_shield(), playerTeamIv);

			ImageView playerNationIv = (ImageView) playerToReplaceView.findViewById(R.id.flag_iv);
			imageLoader.loadImage(getActivity(), playerToReplace.getCountry_flag(), playerNationIv);

			ImageView playerAvatarIv = (ImageView) playerToReplaceView.findViewById(R.id.player_iv);
			imageLoader.loadImage(getActivity(), playerToReplace.getPlayer_avatar(), playerAvatarIv);

			TextView playerNameTv = (TextView) playerToReplaceView.findViewById(R.id.name_tv);
			playerNameTv.setText(playerToReplace.getName() + "");

			TextView playerPointsTv = (TextView) playerToReplaceView.findViewById(R.id.points_tv);
			playerPointsTv.setText(playerToReplace.getTotal_points() + " PT");

			TextView playerPriceTv = (TextView) playerToReplaceView.findViewById(R.id.precio_tv);
			playerPriceTv.setText(playerToReplace.getValue() + " M");
	    
			TextView playerSellBtn = (TextView) playerToReplaceView.findViewById(R.id.fichar_btn);
			playerSellBtn.setText(getString(R.string.vender).toUpperCase());
			playerSellBtn.setBackgroundResource(R.drawable.manager_button_selector_red);
			playerSellBtn.setOnClickListener(new ReplaceClickListener());
				
			// The role string is turned into the numeric id that TacticsUtils uses for the
			// abbreviation and both colors, through AppUtils.parseIntOrZero.
			int positionId = AppUtils.parseIntOrZero(playerToReplace.getRole());
			TextView roleTV = (TextView) playerToReplaceView.findViewById(R.id.role_tv);
			roleTV.setText(TacticsUtils.getRoleAbbreviation(getActivity().getApplicationContext(), positionId));
			roleTV.setBackgroundColor(TacticsUtils.getRoleColor(getActivity().getApplicationContext(), positionId));
			roleTV.setTextColor(TacticsUtils.getRoleTextColor(getActivity().getApplicationContext(),positionId));
		}
			

	}
	
	/**
	 * Puts the replaced player back into the pool and leaves replace mode. It then shows the whole
	 * pool and sets result code 3 with that player's slot. The host activity is not finished, so
	 * the user can go on choosing, and a later setResult call replaces this one.
	 */
	private class ReplaceClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			if (getView() != null){
				
			    // Ocultamos el jugador a reemplazar
	            getView().findViewById(R.id.transfer_market_list_fragment_player_to_replace).setVisibility(View.GONE);
	            
	            // This runs only when the player is not yet in allPlayers. The adapter drops the
	            // id through removeSelected and the pool gains the player once, so a second tap
	            // adds no duplicate.
	            if(!allPlayers.contains(playerToReplace)){
	                adapter.removeSelected(playerToReplace.getId());
	                allPlayers.add(playerToReplace);
	            }
	            
	            adapter.setReplaceMode(false);
	            
	            showAllPlayers();
	            
	            // Vendemos el jugador
	            int jugador_position = Integer.valueOf(playerToReplace.getPosition());
	            Intent intent = new Intent();
	    		intent.putExtra(EXTRA_POSITION, jugador_position);
	    		getActivity().setResult(3, intent);
	    		
			}

		}
	}
	
	
	/**
	 * Each toggle's tag holds the direction its next tap applies. A tap sorts in the tag's
	 * direction, saves it, then stores the opposite. For example, tag 1 sorts ascending with an up
	 * arrow and leaves -1, and the next tap sorts descending with a down arrow and leaves 1. Price
	 * and points share one saved direction.
	 */
	private void setupSortToggles(){
		View v =getView();
		if (v != null){
			final ToggleButton toggle_price = (ToggleButton) v.findViewById(R.id.header_buy_sell_toggle_price);
			final ToggleButton toggle_points = (ToggleButton) v.findViewById(R.id.header_buy_sell_toggle_points);

			if  (toggle_price!=null &&  toggle_points!=null){

				final AppPreferences prefs = new AppPreferences(getActivity());
				
				toggle_price.setChecked(prefs.isMarketSortTypePrice());
				toggle_price.setTag(prefs.getMarketSortModeUpDown());
				
				toggle_points.setChecked(prefs.isMarketSortTypePoints());
				toggle_points.setTag(prefs.getMarketSortModeUpDown());
				
				// This call overwrites the tags just set, deriving them from the saved direction
				// so they agree with the sort it applies.
				updateSortState();

				toggle_price.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A ToggleButton flips its own checked state before onClick runs. Forcing
						// it back to checked keeps a second tap on the active sort from unchecking
						// it.
						toggle_price.setChecked(true);
						toggle_points.setChecked(false);
						toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						prefs.setMarketSortTypePrice(true);
						prefs.setMarketSortTypePoints(false);

						int mode = (Integer)toggle_price.getTag();
						if(mode>0){
							toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
							prefs.setMarketSortModeUpDown(mode);
							adapter.sort(new ValueComparator(mode));
							adapter.notifyDataSetChanged();
							toggle_price.setTag(-1);
						}else{
							toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
							prefs.setMarketSortModeUpDown(mode);
							adapter.sort(new ValueComparator(mode));
							adapter.notifyDataSetChanged();
							toggle_price.setTag(1);
						}
					}
				});

				toggle_points.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toggle_points.setChecked(true);
						toggle_price.setChecked(false);
						toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						prefs.setMarketSortTypePrice(false);
						prefs.setMarketSortTypePoints(true);

						int mode = (Integer)toggle_points.getTag();
						if(mode>0){
							toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
							prefs.setMarketSortModeUpDown(mode);
							adapter.sort(new PointsComparator(mode));
							adapter.notifyDataSetChanged();
							toggle_points.setTag(-1);
						}else{
							toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
							prefs.setMarketSortModeUpDown(mode);
							adapter.sort(new PointsComparator(mode));
							adapter.notifyDataSetChanged();
							toggle_points.setTag(1);
						}
					}
				});
				

			}
		}
	}	
	
	/**
	 * Re-sorts the current rows from preferences after every list change. Points wins if both
	 * types are saved as checked, and with neither checked no sort is applied. It also decides the
	 * empty state and sets the tag of the active toggle only.
	 */
	private void updateSortState(){
		View v =getView();
		if (v != null){
			final ToggleButton toggle_price = (ToggleButton) v.findViewById(R.id.header_buy_sell_toggle_price);
			final ToggleButton toggle_points = (ToggleButton) v.findViewById(R.id.header_buy_sell_toggle_points);

			if  (toggle_price!=null &&  toggle_points!=null){

				AppPreferences prefs = new AppPreferences(getActivity());
				
				toggle_price.setChecked(prefs.isMarketSortTypePrice());
				toggle_points.setChecked(prefs.isMarketSortTypePoints());

				if(toggle_points.isChecked()){
					toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					int mode = prefs.getMarketSortModeUpDown();
					if(mode>0){
						toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
						adapter.sort(new PointsComparator(mode));
						adapter.notifyDataSetChanged();
						toggle_points.setTag(-1);
					}else{
						toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
						adapter.sort(new PointsComparator(mode));
						adapter.notifyDataSetChanged();
						toggle_points.setTag(1);
					}					
				}else if(toggle_price.isChecked()){
					toggle_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					int mode = prefs.getMarketSortModeUpDown();
					if(mode>0){
						toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
						adapter.sort(new ValueComparator(mode));
						adapter.notifyDataSetChanged();
						toggle_price.setTag(-1);
					}else{
						toggle_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
						adapter.sort(new ValueComparator(mode));
						adapter.notifyDataSetChanged();
						toggle_price.setTag(1);
					}
				}
				

				// An empty adapter shows the "no players with these filters" message only after
				// loading has finished. During loading the message stays hidden.
				if (adapter.getCount() == 0) {
					if (loaded) {
						setEmptyState(true, getActivity().getResources().getString(R.string.without_players_with_filters));
					}else{
						setEmptyState(false,"");
					}
				}else{
					setEmptyState(false,null);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The team, budget and name filters exclude each other. Choosing a team clears the budget
	 * toggle and collapses the search, a budget tap collapses the search and resets the spinner,
	 * and typing clears the budget toggle and resets the spinner. The host activity must be a
	 * CustomToolBarActivity, because of the casts here and below.
	 */
	private void setupFilters(){
		View v =getView();
		if (v != null){// Filtros
			final Spinner teamSpinner = (Spinner) v.findViewById(R.id.header_buy_sell_spinner_teams);
			final CustomToolBarActivity act = (CustomToolBarActivity) getActivity();
			final ToggleButton budgetButton = (ToggleButton) v.findViewById(R.id.header_buy_sell_toggle_budget);
			
			// If the application config was missing in onCreate, teamAdapter is still null here.
			teamSpinner.setAdapter(teamAdapter);
			teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// setSelection(0) made by another filter also reports position 0 here.
					// teamsReset then skips showAllPlayers so that filter's rows stay. The flag is
					// cleared only when a real team is picked.
					if(position==0){
						if(!teamsReset)
							showAllPlayers();
					}else{
						teamsReset = false;
						if(budgetButton!=null)
							budgetButton.setChecked(false);
						if(act!=null)
							act.collapseSearchView();
						// Positions from 1 on map to the config's team short names, which
						// filterByTeam compares with each player's team name.
						String team = teamAdapter.getItem(position);
						filterByTeam(team);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	
			budgetButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(act!=null)
						act.collapseSearchView();
					if(teamSpinner!=null && teamSpinner.getSelectedItemPosition()!=0) {
						teamsReset = true;
						teamSpinner.setSelection(0);
					}
	
					// The click has already flipped the toggle, so isChecked gives the new state.
					// Checked filters by budget, and unchecked shows the whole pool.
					if(budgetButton.isChecked()){
						filterByBudget();
					}else{
						showAllPlayers();
					}
				}
			});
			
			TextWatcher tw = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
			
				}

				// The other two filters are cleared before each edit, so the name search always
				// runs over the full pool.
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
						
						if(budgetButton!=null)
							budgetButton.setChecked(false);
						if(teamSpinner!=null && teamSpinner.getSelectedItemPosition()!=0) {
							teamsReset = true;
							teamSpinner.setSelection(0);
						}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Spaces are removed from the query before AppUtils.removeDiacritics is
					// applied. filterByName then lowercases it, so "Van Dijk" is searched as
					// "vandijk".
					String values = AppUtils.removeDiacritics(s.toString().replace(" ", "").trim());
					filterByName(values);
				}
				
			};			
	
			((CustomToolBarActivity) getActivity()).addSearchView(tw, true);
			
			
		
		}
	}
	
	/**
	 * Keeps the players whose team name equals the spinner's short name, ignoring case. A null
	 * name is ignored, and the adapter keeps its rows.
	 */
	private void filterByTeam(String teamShortName){
		if(teamShortName!=null){
			adapter.clear();
			for(int i=0; i< allPlayers.size(); i++){
				Player p = allPlayers.get(i);
				if(p.getTeam_name().equalsIgnoreCase(teamShortName)){
					adapter.add(p);
				}
			}
			updateSortState();
		}
	}
	
	/**
	 * The limit is inclusive. With budget 20.0, a player worth 20.0 stays and one worth 20.5 is
	 * dropped.
	 */
	private void filterByBudget(){
		adapter.clear();
		for(int i=0; i< allPlayers.size(); i++){
			Player p = allPlayers.get(i);
			if(p.getValue()<= budget){
				adapter.add(p);
			}
		}
		updateSortState();
	}
	
	/**
	 * Substring match over the pool. Both sides are lowercased with spaces removed, so "modr"
	 * finds "Luka Modric" as "lukamodric". A null search leaves the list untouched.
	 */
	private void filterByName(String search){
		if(search!=null){
			adapter.clear();
			for(int i=0; i< allPlayers.size(); i++){
				Player p = allPlayers.get(i);
                String searchPlayer = AppUtils.removeDiacritics(p.getName().toLowerCase().replaceAll(" ", "").trim());
				if(searchPlayer.contains(search.toLowerCase().replaceAll(" ", "").trim())) {
					adapter.add(p);
				}
			}
			updateSortState();
		}
	}
	
	/**
	 * The adapter gets a fresh copy of the pool, so its list and allPlayers are never the same
	 * object when adapter.clear runs on a later filter.
	 */
	private void showAllPlayers(){
		List<Player> list = new ArrayList<Player>(allPlayers);
		
		adapter.clear();
		adapter.addAllItems(list);
		adapter.notifyDataSetChanged();
		
		updateSortState();
		
	}

	/**
	 * Sends a transfer request through RestApiRequests.buyPlayer2 with the competition, teamId,
	 * player id, numeric slot and the session's user token. A server error shows its message in a
	 * dialog. A reply with data records the action in AppPreferences and closes the host activity
	 * with RESULT_OK. A reply with neither error nor data only hides the progress.
	 */
	private void sellPlayer(final Player player) {

		setLoadingVisible(true);

		BSManagerApp app = (BSManagerApp)getActivity().getApplication();
		String userToken = app.getUserSession().getUserToken();
		// The position parsed here was set as a string by PlayerClickListener just before this
		// call.
		RestApiRequests.buyPlayer2(competitionId, teamId, player.getId(), Integer.valueOf(player.getPosition()).intValue(),userToken,new Callback<APIResponse<TransferResult>>() {
			@Override
			public void success(APIResponse<TransferResult> resp, Response arg1) {
				if (isAdded()) {
					setLoadingVisible(false);
					if (resp.hasError()) {
						final ManagerDialogFragment d = ManagerDialogFragment.newInstance();
						d.setTitle(getString(R.string.error));
						d.setMessage(resp.getError());
						d.setIconType(3);
						d.setAcceptButton(new OnButtonClickListener() {
							@Override
							public void onButtonClicked(View v, String button,	Object extraData) {                            
								d.dismiss();
							}
						}, getString(R.string.aceptar));
						d.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
					} else {
						if (resp.getData() != null) {
						    Log.i("TEST","SELL RESULTADO CONTABILIZO VENTA");                                                     
		                    AppPreferences prefs = new AppPreferences(getActivity().getApplicationContext());
		                    prefs.setPlayerActionDone(true);
		                    
						    getActivity().setResult(Activity.RESULT_OK, null);
                            getActivity().finish();
						}
					}
				}
			   }
			// Transport or HTTP failures get the generic "try later" dialog. As in success, UI
			// work is skipped once the fragment is detached.
			public void failure(RetrofitError retrofitError) {
				if (isAdded()) {
					setLoadingVisible(false);
			        final ManagerDialogFragment d = ManagerDialogFragment.newInstance(getString(R.string.error),getString(R.string.error_trying_latter));
			        d.setIconType(3);
			        d.setAcceptButton(new OnButtonClickListener() {
			            @Override
			            public void onButtonClicked(View v, String button, Object extraData) {
			                d.dismiss();
			            }
			        }, getString(R.string.aceptar));
			        
			        d.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
				}
			}
		});

		
	}

	/* ------------ comparators --------------- */
	
	private class PointsComparator implements Comparator<Player> {
        
		private boolean descending;
      
		/**
		 * A positive direction sorts ascending, while zero or a negative value sorts descending.
		 * The same rule holds in ValueComparator, matching the tags and saved mode used by the
		 * toggles.
		 */
		PointsComparator(int direction){
        	descending = direction > 0 ? false : true;
        }
      
        @Override
        public int compare(Player p1, Player p2) {
            return compareByPoints(p1,p2);
        }             

        /**
         * For points 10 and 25, descending returns 1 for (10, 25), giving 25 then 10, and
         * ascending returns -1, giving 10 then 25. Equal points compare as 0.
         */
        public int compareByPoints(Player p1, Player p2) {
        	
        	if (descending){
	            if (p1.getTotal_points() != p2.getTotal_points()) {
	                return p1.getTotal_points() < p2.getTotal_points() ? 1 : -1;
	            } else {
	                return 0;
	            }
        	}else{
	            if (p1.getTotal_points() != p2.getTotal_points()) {
	                return p1.getTotal_points() < p2.getTotal_points() ? -1 : 1;
	            } else {
	                return 0;
	            }
        	}
        }
    }
	
	private class ValueComparator implements Comparator<Player> {
        
		boolean descending;
      
		ValueComparator(int direction){
        	descending = direction > 0 ? false : true;
        }
      
        @Override
        public int compare(Player p1, Player p2) {
            return compareByValue(p1,p2);
        }             

        /**
         * For values 3.5 and 7.0, descending returns 1 for (3.5, 7.0), putting 7.0 first, and
         * ascending returns -1, putting 3.5 first. Values are compared with !=, so only exactly
         * equal doubles count as ties.
         */
        public int compareByValue(Player p1, Player p2) {

        	if (descending){
	            if (p1.getValue() != p2.getValue()) {
	                return p1.getValue() > p2.getValue() ? -1 : 1;
	            } else {
	                return 0;
	            }
        	}else{
	            if (p1.getValue() != p2.getValue()) {
	                return p1.getValue() > p2.getValue() ? 1 : -1;
	            } else {
	                return 0;
	            }
        	}
        }
    }
}
