/*
 * Shows a team lineup of eleven players split into goalkeeper, defender, midfield and striker
 * rows, either for a team being built from a tactic with a budget (setLineupData) or for an
 * existing team (setTeam). Both builders clear the four rows and start one AsyncTask per player.
 * Each task works out colours, name, role label and split points off the main thread, then
 * bindPlayerView inflates the row item, attaches a click action for the mode and adds it to the
 * row chosen by role. The shared building flag and placedCount stop a new build from starting
 * until eleven views have been placed. In build mode taps open the transfer market, and
 * onActivityResult applies the bought or sold player to the list, the budget and the matching
 * view, then tells the swap listener.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.activities.TransferMarketActivity;
import com.norrovia.bemanager.dialogs.PlayerPointsDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Create it through newInstance so the screenshot flag is in its arguments; without arguments
 * screenshot stays false.
 */
public class LineupFragment extends BaseFragment {

	/**
	 * Told the fragment is ready once its view exists, either from onViewCreated or at once from
	 * setLineupListener when the view already exists.
	 */
	public interface OnLineupReadyListener {
		void onLineupReady(LineupFragment fragment);
	}
	
	/**
	 * Receives the previous and new occupant of a slot after a purchase or sale from the transfer
	 * market; on a purchase the previous one is null when no list entry has the new player's
	 * position.
	 */
	public interface OnPlayerSwapListener {
		void onPlayerSwapped(Player oldPlayer, Player newPlayer);
	}

	/** The swap listener under the name the team-building screen uses. */
	public interface LineupListener extends OnPlayerSwapListener {
	}

	/** The ready listener under the name the team-building screen uses. */
	public interface LineupReadyCallback extends OnLineupReadyListener {
	}
	
	/**
	 * When true, team-mode player views get no click listener, so the lineup is shown read-only.
	 */
	private boolean screenshot = false;

	/**
	 * The four rows, one per role value 1 to 4; null until onCreateView, and both builders give up
	 * while any of them is null.
	 */
	private ViewGroup goalkeeperContainer;
	private ViewGroup defendersContainer;
	private ViewGroup midfieldContainer;
	private ViewGroup strikerContainer;
	/**
	 * Set when a build starts and cleared when the eleventh view is placed or the rows are
	 * missing, so build calls made during a build are ignored.
	 */
	private boolean building;
	/**
	 * Lineup used in build mode and by the buy/sell handling; setTeam does not fill it.
	 */
	private List<Player> players;
	private ConfigTactics tactics;
	/**
	 * Remaining budget in build mode; a purchase adds back the replaced player's value and
	 * subtracts the new one's, a sale adds the sold value.
	 */
	private double money;
	private TeamDetail team;
	private String competitionId;
	private OnLineupReadyListener lineupListener;
	private OnPlayerSwapListener swapListener;
	/**
	 * Counts views added by bindPlayerView; reset on reaching 11 and when a new view is created.
	 */
	private int placedCount = 0;

	/**
	 * The flag goes into the arguments so it is kept when the system recreates the fragment, and
	 * onCreate reads it back.
	 */
	public static LineupFragment newInstance(boolean isScreenshot) {

		Bundle arguments = new Bundle();
		arguments.putBoolean("com.norrovia.bemanager.extras.screenshot", isScreenshot);
		LineupFragment lineupFragment = new LineupFragment();
		lineupFragment.setArguments(arguments);
		return lineupFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			screenshot = arguments.getBoolean("com.norrovia.bemanager.extras.screenshot");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lineup_fragment, container, false);

		goalkeeperContainer = (ViewGroup) view.findViewById(R.id.lineup_fragment_ll_goalkeeper);
		defendersContainer = (ViewGroup) view.findViewById(R.id.lineup_fragment_ll_defenders);
		midfieldContainer = (ViewGroup) view.findViewById(R.id.lineup_fragment_ll_midfield);
		strikerContainer = (ViewGroup) view.findViewById(R.id.lineup_fragment_ll_striker);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A fresh view has empty rows, so any count left from an earlier view is dropped before
		// the ready listener is told.
		placedCount = 0;
		notifyLineupReady();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Vuelta del mercado de fichajes
		if (requestCode == 4569) {
			// Result code 1 means the market returned a bought player in the player extra, and the
			// slot is found by that player's position. Example: budget 20, replaced player worth
			// 5, bought one worth 8 gives 20 + 5 - 8 = 17.
			if (resultCode == 1) {
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("com.rdf.norrovia.bemanager.extras.player")) {

					Player newPlayer = data.getExtras().getParcelable("com.rdf.norrovia.bemanager.extras.player");
					if (newPlayer == null) {
						return;
					}

					// Si ya existe un jugador en esa posición, añadimos su valor al presupuesto
					Player oldPlayer = findPlayerByPosition(AppUtils.parseIntOrZero(newPlayer.getPosition()));
					// An entry without id is an empty slot, so nothing is refunded for it.
					if (oldPlayer != null && oldPlayer.getId() != null) {
						money += oldPlayer.getValue();
					}

					// Restamos el valor del nuevo jugador porque le hemos comprado
					money -= newPlayer.getValue();

					// Ponemos el nuevo jugador en la lista
					replacePlayer(newPlayer);


					// Sustituimos la vista de la posicion por la del nuevo jugador
					removePlayerView(newPlayer);
					notifySwap(oldPlayer, newPlayer);

				}
			}
			// Result code 3 means the player at the returned position was sold; the slot becomes
			// an id-less placeholder with the same role and position, and the value goes back to
			// the budget.
			if (resultCode == 3) {
				if (data != null && data.getExtras() != null  && data.getExtras().containsKey("com.norrovia.bemanager.extras.position")) {


					// Obtenemos el jugador que estamos vendiendo para devolver el presupuesto
					int position = data.getExtras().getInt("com.norrovia.bemanager.extras.position");
					Player oldPlayer = findPlayerByPosition(position);

					// Nothing to refund if there is no player at that position or the slot is
					// already empty.
					if (oldPlayer == null || oldPlayer.getId() == null) {
						return;
					}


					// Sumamos el valor del jugador al presupuesto
					money += oldPlayer.getValue();

					// Ponemos un jugador sin id en la lista
					Player newPlayer = new Player();
					newPlayer.setRole(oldPlayer.getRole());
					newPlayer.setPosition(oldPlayer.getPosition());
					replacePlayer(newPlayer);

					// Añadimos la vista del jugador sin id.
					refreshPlayerView(oldPlayer);
					// The listener gets the sold player and the placeholder that now fills the
					// slot.
					notifySwap(oldPlayer, newPlayer);

				}
			}
		}
		// Request 3333 comes from an empty-slot tap in team mode; on success only a confirmation
		// toast is shown, and the lineup itself is not rebuilt here.
		if ((requestCode == 3333)
				&& resultCode == Activity.RESULT_OK) {

			String message = getActivity().getResources().getString( R.string.task_complete);
			Toast.makeText(getActivity().getApplicationContext(),
					message, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Swaps the list entry whose position equals the new player's, ignoring case; with no match
	 * the list is unchanged. In build mode (no team) the new player is marked as having no points,
	 * which bindPlayerView uses to choose the points display.
	 */
	private void replacePlayer(Player newPlayer) {

		if (newPlayer == null || newPlayer.getPosition() == null) {
			return;
		}
		if(team == null)
			newPlayer.setNoPoints(true);

		String position = newPlayer.getPosition();
		for(int i=0; i < players.size(); i++) {
			Player item = players.get(i);
			if (item.getPosition() != null && item.getPosition().equalsIgnoreCase(position)) {

				// Sustituimos el elemento en la lista y salimos
				players.set(i, newPlayer);

				return;
			}

		}
	}

	/**
	 * Team-mode build. Uses the team's players directly when there are exactly 11; otherwise
	 * TacticsUtils completes the lineup, with the team's tactic when the app config knows it and
	 * tactic "1" when it does not. The method is synchronized and checks the building flag before
	 * starting.
	 */
	private synchronized void buildFromTeam() {
		if (building || team == null) {
			return;
		}

		building = true;

		List<Player> list = team.getPlayers();
		if (list.size() != 11) {
			String enterpriseTactic = team.getTacticString();
			ConfigApp configApp = getConfigApp();

			// The tactic lookup is only tried when the config and its teams exist; otherwise it
			// counts as not found.
			Object configTactic = configApp != null
					&& configApp.getTeams() != null
					? configApp.getTeams().findTactic(enterpriseTactic)
					: null;

			if (configTactic == null) {
				list = TacticsUtils.fillStartingEleven(team.getPlayers(),
						"1");
			} else {
				list = TacticsUtils.buildLineupForTactic(team.getPlayers(),
						team.getTacticString());
			}
		}

		// Before onCreateView the rows do not exist; the flag is cleared so a later call can
		// build.
		if (goalkeeperContainer == null || defendersContainer == null
				|| midfieldContainer == null || strikerContainer == null) {
			building = false;
			return;
		}

		// Old views are removed first because each player view is appended, and a rebuild would
		// otherwise duplicate the rows.
		goalkeeperContainer.removeAllViews();
		defendersContainer.removeAllViews();
		midfieldContainer.removeAllViews();
		strikerContainer.removeAllViews();

		// Views are added by async tasks, so the rows fill after this method returns.
		for (Player player : list) {
			addPlayerView(player, null);
		}
	}

	/**
	 * Positions are stored as strings, so the number is turned into text before comparing; returns
	 * the first match or null.
	 */
	private Player findPlayerByPosition(int position) {
		for (Player player : players) {
			if (player.getPosition() != null
					&& player.getPosition().equalsIgnoreCase("" + position)) {
				return player;
			}
		}

		return null;
	}

	/**
	 * Build-mode counterpart of buildFromTeam: a lineup that is missing or not 11 long is replaced
	 * by an empty lineup laid out for the tactic's key, and that becomes the players field.
	 */
	private void buildFromTactics() {
		if (building || tactics == null) {
			return;
		}

		building = true;

		if (players == null || players.size() != 11) {
			players = TacticsUtils.buildLineupForTactic(new ArrayList<Player>(),
					tactics.getKey());
		}

		if (goalkeeperContainer == null || defendersContainer == null
				|| midfieldContainer == null || strikerContainer == null) {
			building = false;
			return;
		}

		goalkeeperContainer.removeAllViews();
		defendersContainer.removeAllViews();
		midfieldContainer.removeAllViews();
		strikerContainer.removeAllViews();

		for (Player player : players) {
			addPlayerView(player, null);
		}
	}

	/**
	 * Builds one player view in two steps: doInBackground works out everything the view shows into
	 * a PlayerViewData, and onPostExecute hands it to bindPlayerView on the main thread. A null
	 * index appends the view to its row; a number inserts it there, which is how swaps keep a
	 * slot's place.
	 */
	private void addPlayerView(final Player player, Integer indexInContainer) {
		if (player == null) {
			return;
		}

		final Integer index = indexInContainer;
		new AsyncTask<Player, Void, PlayerViewData>() {
			Activity activity;
			ConfigApp configApp;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// With no live activity the task is cancelled, so onPostExecute is not called and
				// no view is bound.
				activity = getActivity();
				if (activity == null || activity.isFinishing()) {
					cancel(true);
					return;
				}

				configApp = ((BSManagerApp) activity.getApplication())
						.getConfigApp();
			}

			@Override
			protected PlayerViewData doInBackground(Player... params) {
				Player player = params[0];
				if (player == null) {
					cancel(true);
					return null;
				}

				PlayerViewData data = new PlayerViewData();

				// Role picks the row: "1" goalkeeper, "2" defenders, "3" midfield, "4" striker.
				// Any other value leaves the container null and bindPlayerView adds nothing; the
				// role must also be numeric for the Integer.valueOf calls below.
				if (player.getRole().equalsIgnoreCase("1")) {
					data.container = goalkeeperContainer;
				} else if (player.getRole().equalsIgnoreCase("2")) {
					data.container = defendersContainer;
				} else if (player.getRole().equalsIgnoreCase("3")) {
					data.container = midfieldContainer;
				} else if (player.getRole().equalsIgnoreCase("4")) {
					data.container = strikerContainer;
				}



				if (index != null) {
					data.containerIndex = index;
				}

				// Colores de fondo
				if (player.isPlaying()) {
					// Status colours are checked in order, so a playing player is shown as playing
					// even if also marked doubtful or missing.
					data.backgroundColor = ContextCompat.getColor(activity,
							R.color.player_is_playing);
					data.textColor = ContextCompat.getColor(activity,
							R.color.black);
				} else if (player.isDoubt_next_match()) {
					data.backgroundColor = ContextCompat.getColor(activity,
							R.color.player_doubt);
					data.textColor = ContextCompat
							.getColor(activity, R.color.white);
				} else if (player.isMiss_next_match()) {
					data.backgroundColor = ContextCompat.getColor(activity,
							R.color.player_status_injured);
					data.textColor = ContextCompat
							.getColor(activity, R.color.white);
				} else {
					data.backgroundColor = ContextCompat.getColor(activity,
							R.color.player_status_normal);
					data.textColor = ContextCompat
							.getColor(activity, R.color.black);
				}

				// Nombre del jugador
				if (player.getName() == null || player.getName().equalsIgnoreCase("")) {
					// An empty or missing name marks a free slot, shown with the upper-cased
					// R.string.libre text.
					data.name = activity.getResources().getString(R.string.libre).toUpperCase();
				}
				else {
					data.name = player.getName();
				}

				// Texto y colores de la posición
				data.roleLabel = TacticsUtils.getRoleAbbreviation(activity,
						Integer.valueOf(player.getRole()));

				data.roleTextColor = TacticsUtils.getRoleTextColor(activity,
						Integer.valueOf(player.getRole()));

				data.roleBackground = TacticsUtils.getRoleColor(activity,
						Integer.valueOf(player.getRole()));

				// Puntos: parte entera y parte decimal
				StringTokenizer tokens = new StringTokenizer(""
						+ player.getRound_points(), ".");

				// The points are printed and cut at the dot: 7.5 gives integer "7" and decimal
				// ",5", shown with a comma; with no dot only the integer part is set.
				if (tokens.hasMoreTokens()) {
					data.pointsInteger = tokens.nextToken();
				}

				if (tokens.hasMoreTokens()) {
					data.pointsDecimal = tokens.nextToken();
					if (data.pointsDecimal == null
							|| data.pointsDecimal.equalsIgnoreCase("")) {
					} else {
						data.pointsDecimal = ","
								+ data.pointsDecimal;
					}
				}

				// Fondo de los puntos según el estado del jugador
				if (player.isChange()  || player.getPlayer_status() == 1) {
					// Changed players and status 1 get the alineacion_points_sin background.
					// Otherwise the config names a label for the points, which is looked up as a
					// drawable by that name, falling back to alineacion_points_2 when none exists;
					// with no activity the value stays 0.
					data.pointsBackground = R.drawable.alineacion_points_sin;
				} else {
					String colorResLabel = configApp.getColorResLabeByPoints(player
							.getRound_points());
					if (getActivity() != null) {
						int drawableResId = DisplayUtils
								.getDrawableResourceId(getActivity()
										.getApplicationContext(), colorResLabel);

						if (drawableResId != 0) {
							data.pointsBackground = drawableResId;
						} else {
							data.pointsBackground = R.drawable.alineacion_points_2;
						}
					}

				}

				return data;
			}

			@Override
			protected void onPostExecute(PlayerViewData result) {
				super.onPostExecute(result);
				// A null result comes from a null player in doInBackground.
				if (result == null) {
					return;
				}

				bindPlayerView(player, result);
			}
		}.execute(player);
	}

	/**
	 * Runs on the main thread with data from addPlayerView; it stops without adding anything when
	 * the fragment is detached, the activity is finishing or the app config is missing.
	 */
	private void bindPlayerView(Player player, PlayerViewData data) {
		if (player == null) {
			return;
		}

		final Activity activity = getActivity();
    	if (activity == null) {
			return;
    	}

		ImageLoader mImageFetcher = new ImageLoader();
		ConfigApp configApp = ((BSManagerApp) activity.getApplication())
				.getConfigApp();

		if (!isAdded() || activity.isFinishing() || configApp == null) {
			return;
		}

		try {

			// Vista completa
			if (data.container != null) {

				// A null container means an unknown role, so no view is made for that player.
				View v = LayoutInflater.from(getActivity()).inflate(
								R.layout.item_player_lineup, null, false);
				if (v == null) {
					return;
				}

				// Fades each new view in as it is added.
				Animation anim = AnimationUtils.loadAnimation(activity
						.getApplicationContext(), android.R.anim.fade_in);
				v.setAnimation(anim);

				TextView tvName = (TextView) v
						.findViewById(R.id.item_player_lineup_tv_player_name);
				TextView tvRole = (TextView) v
						.findViewById(R.id.item_player_lineup_tv_player_rol);
				TextView tvPoints = (TextView) v
						.findViewById(R.id.item_player_lineup_tv_player_point);
				TextView tvDecimals = (TextView) v
						.findViewById(R.id.item_player_lineup_tv_player_point_decimal);
				ImageView ivAvatar = (ImageView) v
						.findViewById(R.id.item_player_lineup_iv_player_avatar);
				ImageView ivShield = (ImageView) v
						.findViewById(R.id.item_player_lineup_iv_team_shield);
				ImageView ivWatch = (ImageView) v
						.findViewById(R.id.item_player_lineup_iv_points_waiting);
				LinearLayout llPlayerPanel = (LinearLayout) v
						.findViewById(R.id.item_player_lineup_ll_root);
				LinearLayout llPointsPanel = (LinearLayout) v
						.findViewById(R.id.item_player_lineup_layout_points_root);

				// Background
				llPlayerPanel.setBackgroundColor(data.backgroundColor);

				// Nombre jugador
				tvName.setTextColor(data.textColor);
				tvName.setText(data.name);

				// Avatar jugador
				if (player.getPlayer_avatar() != null
						&& !player.getPlayer_avatar().equalsIgnoreCase("")) {
					// Images are only requested for non-empty values, so free slots keep the
					// layout's default avatar and shield.
					mImageFetcher.loadImage(activity, player.getPlayer_avatar(), ivAvatar);
				}

				// Escudo equipo
				if (player.getTeam_shield() != null
						&& !player.getTeam_shield().equalsIgnoreCase("")) {
					mImageFetcher.loadImage(activity, player.getTeam_shield(), ivShield);
				}

				// Posicion del jugador
				tvRole.setText(data.roleLabel);
				tvRole.setTextColor(data.roleTextColor);
				tvRole.setBackgroundColor(data.roleBackground);

				// Puntos
				if (player.isChange()) {
					// Points display: a changed player shows the change icon; a no-points player
					// shows a watch for status 1, a dash for status -1 and nothing otherwise;
					// everyone else shows the split points.
					ivWatch.setVisibility(View.VISIBLE);
					ivWatch.setImageResource(R.drawable.ic_player_changed_of);
					llPointsPanel.setVisibility(View.VISIBLE);
					llPointsPanel
							.setBackgroundResource(data.pointsBackground);
				} else if (player.isNoPoints()) {
					if (player.getPlayer_status() == 1) {
						ivWatch.setImageResource(R.drawable.ic_watch_of);
						ivWatch.setVisibility(View.VISIBLE);
						llPointsPanel.setVisibility(View.VISIBLE);
						llPointsPanel.setBackgroundResource(data.pointsBackground);
                    } else if (player.getPlayer_status() == -1) {
                        ivWatch.setVisibility(View.INVISIBLE);
                        llPointsPanel.setVisibility(View.VISIBLE);
                        llPointsPanel
                                .setBackgroundResource(data.pointsBackground);
                        tvPoints.setText("-");
                        tvDecimals.setText("");
					} else {
						llPointsPanel.setVisibility(View.INVISIBLE);
						ivWatch.setVisibility(View.INVISIBLE);
					}
				} else {
					llPointsPanel.setVisibility(View.VISIBLE);
					if (data.pointsInteger != null) {
						tvPoints.setText(data.pointsInteger);
						tvPoints.setVisibility(View.VISIBLE);
					}

					if (data.pointsDecimal != null) {
						tvDecimals.setText(data.pointsDecimal);
						tvDecimals.setVisibility(View.VISIBLE);
					}

					llPointsPanel.setBackgroundResource(data.pointsBackground);
				}

				// Click action depends on mode: build mode opens the market for the slot. In team
				// mode with competition status "1", filled slots open player details and empty
				// ones open the market; with any other status, filled slots open the round points
				// dialog and empty ones do nothing. Screenshot mode sets none.
				if (team == null) {
					v.setOnClickListener(new PlayerClickListener(player));
				} else {
					if (!screenshot) {
						if (team.getCompetition_status().equalsIgnoreCase("1")) {
							if (player.getId() != null
									&& !player.getId().equalsIgnoreCase("")) {
								v.setOnClickListener(new PlayerDetailClickListener(
										team, player));
							} else {
								v.setOnClickListener(new EmptySlotClickListener(
										player.getRole(), player.getPosition()));
							}
						} else {
							if (player.getId() != null
									&& !player.getId().equalsIgnoreCase("")) {
								v.setOnClickListener(new MatchDetailClickListener(
										team, player));
							} else {
								v.setOnClickListener(null);
							}
						}
					}
				}

				// The position tag is what refreshPlayerView and removePlayerView use to find this
				// view again.
				v.setTag(player.getPosition());

				if (data.containerIndex != null) {
					data.container.addView(v, data.containerIndex);
				} else {
					data.container.addView(v);
				}

			    // After the eleventh view the build counts as done and building is cleared; views
			    // added by refreshes and swaps also add to this count.
			    placedCount++;
			    if (placedCount == 11) {
			    	placedCount = 0;
			    	building = false;
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Build-mode entry point: stores the lineup, tactic, budget and competition and builds at
	 * once; before the view exists the build returns without drawing.
	 */
	public void setLineupData(List<Player> list, ConfigTactics cfgTactics,
			double money, String competitionId) {
		this.players = list;
		this.tactics = cfgTactics;
		this.money = money;
		this.competitionId = competitionId;

		buildFromTactics();
	}

	/**
	 * Team-mode entry point; with a team set, bindPlayerView uses the team click actions and
	 * replacePlayer no longer marks new players as having no points.
	 */
	public void setTeam(TeamDetail detail) {
		this.team = detail;
		buildFromTeam();
	}

	/**
	 * Values computed off the main thread for one player view; containerIndex null means append.
	 */
	private class PlayerViewData {
		ViewGroup container;
		int backgroundColor;
		int textColor;
		String name;
		String roleLabel;
		int roleTextColor;
		int roleBackground;
		String pointsInteger;
		String pointsDecimal;
		Integer containerIndex;
		int pointsBackground;
	}

	/**
	 * Build-mode tap: opens the transfer market in create mode for this slot, offering the budget
	 * plus the slot's current value, since a purchase gives that value back. Example: budget 10
	 * and current player worth 3 sends 13.
	 */
	private class PlayerClickListener implements View.OnClickListener {
		private Player player;
		private Activity activity;

		public PlayerClickListener(Player player) {
			this.player = player;
			this.activity = getActivity();
		}

		@Override
		public void onClick(View view) {
			if (activity == null) {
				return;
			}

			// Desglosamos la informacion del jugador
			int position;
			int role;
			// A missing player falls back to position 1 and role 0.
			if (player != null) {
				position = AppUtils.parseIntOrZero(player.getPosition());
				role = AppUtils.parseIntOrZero(player.getRole());
			} else {
				position = 1;
				role = 0;
			}

			// Creamos una lista con los ids de los jugadores de la alineacion
			ArrayList<String> playerIds = getPlayerIds();

			// Lanzamos el mercado de fichajes
			Intent intent = new Intent(activity, TransferMarketActivity.class);
			intent.putExtra("com.norrovia.bemanager.extras.role", role);
			intent.putExtra("com.norrovia.bemanager.extras.competition_id", competitionId);
			intent.putExtra("com.norrovia.bemanager.extras.position", position);
			intent.putExtra("com.norrovia.bemanager.extras.money", money + player.getValue());
			intent.putExtra("com.norrovia.bemanager.extras.create_mode", true);
			intent.putExtra("com.rdf.norrovia.bemanager.extras.player", player);
			intent.putStringArrayListExtra("com.norrovia.bemanager.extras.playerId",
					playerIds);

			// The result comes back to onActivityResult under request 4569.
			startActivityForResult(intent,
					4569);
		}

		/**
		 * Ids of every list entry that has one, passed to the market as the lineup's current ids.
		 */
		private ArrayList<String> getPlayerIds() {
			ArrayList<String> playerIds = new ArrayList<>();
			for (Player p : players) {
				if (p.getId() != null) {
					playerIds.add(p.getId());
				}
			}

			return playerIds;
		}

	}

	/**
	 * Team-mode tap on an empty slot while competition status is "1": refuses with a toast once
	 * the team's changes reach its maximum, otherwise opens the market for this role and position
	 * with the team's budget, answered under request 3333.
	 */
	private class EmptySlotClickListener implements View.OnClickListener {

		String position;
		String role;

		public EmptySlotClickListener(String role,String position) {
			this.position = position;
			this.role = role;
		}

		@Override
		public void onClick(View view) {

			if (team == null || team.getPlayers() == null) {
				return;
			}

			// Example: with 3 changes made and a maximum of 3 the market is not opened.
			if (team.getCurrentChanges() >= team.getMaxChanges()) {
				Toast.makeText(getActivity(),
						getString(R.string.player_detail_fragment_no_changes),
						 Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(getActivity(), TransferMarketActivity.class);
			intent.putExtra("com.norrovia.bemanager.extras.from_field", true);
			intent.putExtra("com.norrovia.bemanager.extras.teamId", team.getId());
			intent.putExtra("com.norrovia.bemanager.extras.role", AppUtils.parseIntOrZero(role));
			intent.putExtra("com.norrovia.bemanager.extras.competition_id", team.getCompetition_id());
			intent.putExtra("com.norrovia.bemanager.extras.position",
					AppUtils.parseIntOrZero(position));
			intent.putExtra("com.norrovia.bemanager.extras.money",
					AppUtils.parseDoubleOrZero(team.getBudget()));
			intent.putStringArrayListExtra("com.norrovia.bemanager.extras.playerId",
					(ArrayList<String>) TacticsUtils.getPlayerIds(team.getPlayers()));

        	startActivityForResult(intent, 3333);

		}
	}

	/**
	 * Opens the player detail screen for a filled slot, with the player wrapped as PlayerInfo and
	 * the team's competition id as league id; both are captured when the listener is made.
	 */
	private class PlayerDetailClickListener implements View.OnClickListener {

		private PlayerInfo playerInfo;
		private String leagueId;

		PlayerDetailClickListener(TeamDetail teamDetail, Player player) {
			playerInfo = new PlayerInfo(player);
			leagueId = teamDetail.getCompetition_id();
		}


		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					getActivity().getApplicationContext(),
					PlayerDetailActivity.class);
			intent.putExtra("com.rdf.norrovia.bemanager.extras.player",
					playerInfo);
			intent.putExtra("com.norrovia.bemanager.extras.league_id",
					leagueId);
			startActivity(intent);

		}
	}

	/**
	 * Opens the round points dialog for a filled slot when the competition status is not "1";
	 * competition, shield and round are taken when the listener is made.
	 */
	private class MatchDetailClickListener implements View.OnClickListener {

		private PlayerMatch playerMatch;
		private String competitionId;
		private String teamShield;
		private String round;

		MatchDetailClickListener(TeamDetail teamDetail, Player player) {
			playerMatch = new PlayerMatch(player);
			competitionId = teamDetail.getCompetition_id();
			teamShield = player.getTeam_shield();
			round = teamDetail.getRound();
		}

		@Override
		public void onClick(View v) {
			PlayerPointsDialog
					.newInstance(playerMatch,
							competitionId, round,
							teamShield).show(getFragmentManager(),
							PlayerPointsDialog.class.getSimpleName());

		}
	}

	/**
	 * Ids of the build-mode lineup, skipping empty slots whose id is null or empty; an unset
	 * lineup gives an empty list.
	 */
	public ArrayList<String> getSelectedPlayerIds() {
		ArrayList<String> playerId = new ArrayList<>();

		if(players != null){
			for (Player player : players) {
				if(player.getId() != null && !player.getId().isEmpty()){
					playerId.add(player.getId());
				}
			}
		}
		return playerId;
	}

	/**
	 * Returns a new list so callers can change it without changing the fragment's lineup; the
	 * Player objects are shared.
	 */
	public ArrayList<Player> getPlayers() {
		return new ArrayList<>(players);
	}

	/**
	 * Replaces the view at this player's position with an id-less placeholder of the same role, at
	 * the same index in its row. The view is found by the position tag set in bindPlayerView, and
	 * the new view appears once its task finishes.
	 */
	public void refreshPlayerView(Player player) {
		View view = getView();
		if (view == null || !isAdded()) {
			return;
		}

		View viewById = view.findViewWithTag(player.getPosition());
		int index = ((ViewGroup) viewById.getParent()).indexOfChild(viewById);
		((ViewGroup)viewById.getParent()).removeView(viewById);
		Player p = new Player();
		p.setRole(player.getRole());
		p.setPosition(player.getPosition());
		addPlayerView(p, index);
	}

	/**
	 * Replaces the view at this player's position with one built from the given player, keeping
	 * its index in the row; used after a purchase.
	 */
	public void removePlayerView(Player player) {
		View view = getView();
		if (view == null || !isAdded()) {
			return;
		}

		View viewById = view.findViewWithTag(player.getPosition());
		int index = ((ViewGroup) viewById.getParent()).indexOfChild(viewById);
		((ViewGroup) viewById.getParent()).removeView(viewById);
		addPlayerView(player, index);
	}


	public void setLineupListener(OnLineupReadyListener listener) {
		lineupListener = listener;
		// A listener set once the view exists is notified at once, since onViewCreated has
		// already passed (the window may not be attached yet, so visibility is not the test).
		if (getView() != null) {
			notifyLineupReady();
		}
	}

	private void notifyLineupReady() {
		if (lineupListener != null) {
			lineupListener.onLineupReady(this);
		}
	}

	/**
	 * The listener is only called from onActivityResult, after a purchase or sale.
	 */
	public void setSwapListener(OnPlayerSwapListener listener) {
		swapListener = listener;
	}

	private void notifySwap(Player oldPlayer, Player newPlayer) {
		if (swapListener != null) {
			swapListener.onPlayerSwapped(oldPlayer, newPlayer);
		}
	}

}
