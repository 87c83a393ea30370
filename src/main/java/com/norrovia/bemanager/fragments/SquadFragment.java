/*
 * Shows one team's squad screen: a header with rank, points, budget and squad value, a
 * market-close countdown, the buttons for changing players and tactics, a strip of team powers and
 * a child lineup fragment. The team is kept in a static field shared by every instance and by the
 * static setters, so onCreate, loadTeam, onActivityResult, setTeam and updateTeamValues all
 * replace or edit the same object. Data enters that field from the fragment arguments or from a
 * loadTeam response, and refreshViews then redraws every section from it. onResume reloads when
 * the cached copy is older than cacheMillis or a player action was flagged. A closed team
 * schedules a delayed ReloadTeamTask that calls loadTeam again, and onPause cancels that task.
 */
package com.norrovia.bemanager.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.ChangePlayersActivity;
import com.norrovia.bemanager.activities.ChangeTacticActivity;
import com.norrovia.bemanager.activities.ScreenShotActivity;
import com.norrovia.bemanager.activities.ShopActivity;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment.OnButtonClickListener;
import com.norrovia.bemanager.fragments.LineupFragment.OnLineupReadyListener;
import com.norrovia.bemanager.generics.BaseActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.listeners.SessionListener;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.models.TeamPowers;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AndroidVersion;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ListDialogFragment.ItemSelectListener for the round picker and SessionListener so the
 * coin count can be redrawn when the session user is refreshed; onCreate registers it as a session
 * listener.
 */
public class SquadFragment extends BaseFragment implements ListDialogFragment.ItemSelectListener, SessionListener {

  /**
   * Child fragment that draws the active lineup; each showLineupFragment call recreates it, and it
   * is kept so refreshViews can hand it the newest team.
   */
  LineupFragment lineupFragment;
  /**
   * Set only after the lineup list has been opened; from then on refreshViews pushes a rebuilt
   * starting eleven into it.
   */
  ChangeLineupFragment changeFragment;
  /**
   * Static, so every instance, setTeam and updateTeamValues share one team object, and the last
   * writer wins.
   */
  static TeamDetail team;
  /**
   * Squad currently drawn; loadTeam and onActivityResult replace it together with the team, and
   * updateTeamHeader loops over it, so it must be non-null before the views are built.
   */
  List<Player> players;
  //Temporizador para mostrar cuenta atrás de cierre de fichajes
  CountDownTimer countDownTimer;
  //Tiempo que puede estar el equipo en caché sin recargar en milisegundos
  long cacheMillis = 60000;
  /**
   * Holds at most one pending delayed reload: loadTeam cancels the previous task before it starts
   * a new one, and onPause cancels the task and clears the field.
   */
  private ReloadTeamTask reloadTask = null;
  View loadingView;

  /**
   * Both extras are required, because onCreate closes the host activity when either key is
   * missing.
   */
  public static SquadFragment newInstance(TeamDetail team, ArrayList<Player> squad) {
    Bundle args = new Bundle();
    args.putParcelable("com.norrovia.bemanager.extras.team", team);
    args.putParcelableArrayList("com.norrovia.bemanager.extras.lineups", squad);

    SquadFragment fragment = new SquadFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getArguments();
    if ((extras != null) && extras.containsKey("com.norrovia.bemanager.extras.team") && extras.containsKey(
        "com.norrovia.bemanager.extras.lineups")) {
      // Overwrites the shared static team, so opening another squad screen replaces the team seen
      // by every instance.
      team = extras.getParcelable("com.norrovia.bemanager.extras.team");
      players = extras.getParcelableArrayList("com.norrovia.bemanager.extras.lineups");
    } else {
      // Without a team there is nothing to show, so the host activity is closed; the method still
      // runs to the end, so later steps must cope with a null team, as setUpToolbar does.
      getActivity().finish();
    }

    try {
      // Config gives the cache time in seconds for the "myteam" key, default 60, and the product
      // is milliseconds: 60 becomes 60000. Any failure, such as a missing config, keeps the
      // field's 60000 default.
      cacheMillis = (this.getConfigApp().getCacheFor("myteam", 60)) * 1000;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs before the view exists, because setUpToolbar touches only the activity's toolbar and
    // not getView().
    setUpToolbar();

    // Registers for session refresh callbacks so that onUserRefreshed can update the coin count.
    if (isAdded()) {
      ((BaseActivity) getActivity()).addSessionListener(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.squad_fragment_dinamic, container, false);
    loadingView = root.findViewById(R.id.loadingGenerico);

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupHelpIcon("team_myteam", 60);

    // Draws every section from the team set in onCreate; each update method does nothing while
    // getView() is null, which is why these calls happen here.
    updateTeamHeader();

    updateRoundStatus();

    updateActions();

    updateShopValue();

    showPowers();

    showLineupFragment();

    setLoadingVisible(false);
  }

  @Override
  public void onResume() {
    super.onResume();

    ScreenTracker.sendScreenView("Mi equipo - Alineacion", this.getActivity());

    // Recargamos si ha caducado la caché del equipo o se ha realizado alguna acción sobre los jugadores.
    boolean refresh = true;
    // refresh starts as true, so any failure reading the stored time forces a reload. Example:
    // cached at T with cacheMillis 60000; at T+30000 the value T+60000 is still ahead and nothing
    // reloads, while at T+60000 or later it reloads.
    try {
      long refreshTime =
          new AppPreferences(this.getActivity()).getCacheRefreshTeam() + this.cacheMillis;
      long currentTime = new Date().getTime();
      refresh = refreshTime > currentTime ? false : true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    AppPreferences prefs = new AppPreferences(this.getActivity().getApplicationContext());
    // Reloads when another screen flagged a player action or the cache has expired.
    if (prefs.isPlayerActionDone() || refresh) {
      // Evitamos que se vacíe la pantalla
      if (team != null) {
        // The flag is cleared before the request so one action triggers one reload; with no team
        // the flag stays set, because loadTeam needs the team's id.
        prefs.setPlayerActionDone(false);
        loadTeam(team.getId(), false);
      }
    }

    // Coins may have changed on another screen, so they are redrawn on every resume even when
    // there is no reload.
    updateShopValue();
  }

  @Override
  public void onPause() {
    super.onPause();

    //Paramos proceso de recarga
    if (reloadTask != null) {
      // cancel(true) interrupts the sleeping background thread, and onPostExecute also checks
      // isCancelled, so no reload fires after the pause.
      reloadTask.cancel(true);
      reloadTask = null;
    }
  }

  @Override
  public void onDetach() {
    // Removes the two toolbar views that setUpToolbar added under the tags "round" and "share" so
    // they do not stay on the activity, and cancels the timer so its callbacks stop touching this
    // fragment's views.
    CustomToolBarActivity activity = (CustomToolBarActivity) getActivity();
    if (activity.hasActionView("round")) {
      activity.removeActionView("round");
    }
    if (activity.hasActionView("share")) {
      activity.removeActionView("share");
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDetach();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 comes from ChangePlayersClickListener.
    if (requestCode == 1) {
      if (resultCode == 1) { // El 1 es el código con que comprobamos que se ha modificado el equipo
        if (data != null) {
          Bundle extras = data.getExtras();
          if (extras != null) {
            // Budget has no fallback and reads as 0.0 when absent, while changes and sales fall
            // back to the team's current values when the result omits them.
            double budget = extras.getDouble("com.norrovia.bemanager.extras.budget_value");
            int currentChanges =
                extras.getInt("com.norrovia.bemanager.extras.current_changes", team.getCurrentChanges());
            int maxChanges = extras.getInt("com.norrovia.bemanager.extras.max_changes", team.getMaxChanges());
            int available_sales =
                extras.getInt("com.norrovia.bemanager.extras.available_sales", team.getAvailable_sales());

            players = extras.getParcelableArrayList("com.norrovia.bemanager.extras.squad");

            // Writes the returned squad and counters into the shared team, then passes both to
            // TeamDetailTabsNavigationFragment so the other tabs see the same data.
            team.setPlayers(players);
            team.setCurrent_changes(currentChanges);
            team.setMax_changes(maxChanges);
            team.setAvailable_sales(available_sales);
            // Budget is stored as text after AppUtils.roundDecimal with two places.
            team.setBudget(String.valueOf(AppUtils.roundDecimal(budget, 2)));

            TeamDetailTabsNavigationFragment.setPlayers(players);
            TeamDetailTabsNavigationFragment.setTeam(team);

            // Redraws all sections from the updated team without a network call.
            refreshViews();
          }
        }
      }
    }

    // Request code 15687 comes from ChangeTacticClickListener; that activity returns a whole team,
    // which replaces the shared one.
    if (requestCode == 15687) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          if (data.hasExtra("com.norrovia.bemanager.extras.team")) {
            team = data.getParcelableExtra("com.norrovia.bemanager.extras.team");
            // Redraws the header, status, actions and lineup; unlike refreshViews, it does not
            // redraw the powers, the toolbar or the coins.
            updateTeamHeader();

            updateRoundStatus();

            updateActions();

            showLineupFragment();

            setLoadingVisible(false);
          }
        }
      }
    }
  }

  /**
   * Sets the toolbar title and subtitle from the team and adds two tagged action views: the round
   * picker at position 0 and the share button at position 2.
   */
  private void setUpToolbar() {
    final CustomToolBarActivity act = ((CustomToolBarActivity) getActivity());
    if (act != null) {
      if (team != null) {
        act.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        String title = null;
        if (team.getName() != null) {
          title = team.getName().toUpperCase();
        }
        String subtitle = null;
        if (team.getCompetitionName() != null) {
          subtitle = team.getCompetitionName().toUpperCase();
        }
        // Both the team name and the competition name are required; if either is missing, the host
        // activity is closed.
        if (title != null && subtitle != null) {
          act.setToolBarTitleAndSubtitle(title, subtitle);
        } else {
          act.finish();
        }
        android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
        View group = inflater.inflate(R.layout.action_calendar_toolbar, null, false);
        TextView round_tv = ((TextView) group.findViewById(R.id.round_tv));
        // Shows the round abbreviation followed by the team's round text.
        round_tv.setText(
            getActivity().getResources().getString(R.string.round_abbr) + team.getRound());
        OnClickListener l = new OnClickListener() {
          public void onClick(View v) {
            ArrayList<String> rounds = new ArrayList<>();
            // Builds the choices from the current round down to the initial round inclusive:
            // current 5 and initial 2 give "5", "4", "3", "2". When initial is not below current
            // there is no earlier round to pick, so a toast is shown instead.
            int current_round = AppUtils.parseIntOrZero(team.getRound());
            int initial_round = AppUtils.parseIntOrZero(team.getInitial_round());
            if (initial_round < current_round) {
              for (int i = current_round; i >= initial_round; i--) {
                rounds.add(String.valueOf(i));
              }
              ListDialogFragment dialog = ListDialogFragment.newInstance(rounds, true);
              // The dialog reports the chosen round to onRoundSelected.
              dialog.setListener(SquadFragment.this);
              dialog.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());
            } else {
              Toast.makeText(getActivity().getApplicationContext(),
                  getActivity().getResources().getString(R.string.round_list_no_more),
                  Toast.LENGTH_SHORT).show();
            }
          }
        };
        act.addTaggedActionViewAt(group, l, "round", 0);
        // Share button
        ImageView share_iv = new ImageView(getActivity());
        share_iv.setImageResource(R.drawable.ic_head_share_selector);
        l = new OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ScreenShotActivity.class);
            intent.putExtra("com.norrovia.bemanager.extras.team", team);
            // Type 0 is passed to ScreenShotActivity together with the team to capture.
            intent.putExtra("com.norrovia.bemanager.extras.type", 0);
            startActivity(intent);
          }
        };
        act.addTaggedActionViewAt(share_iv, l, "share", 2);
      }
    }
  }

  /**
   * Opens TeamDetailRoundActivity for the chosen round with the team's id, name and round bounds;
   * picking the current round (compared ignoring case), or having no current round, shows a toast
   * instead.
   */
  @Override
  public void onRoundSelected(String round) {
    if (team != null && round != null) {
      String current_round = team.getRound();
      String initial_round = team.getInitial_round();
      if (current_round != null && !current_round.equalsIgnoreCase(round)) {
        Intent intent = new Intent(getActivity().getApplicationContext(),
            TeamDetailRoundActivity.class);
        intent.putExtra("com.norrovia.bemanager.extras.teamId", team.getId());
        intent.putExtra("com.norrovia.bemanager.extras.team_name", team.getName());
        intent.putExtra("com.norrovia.bemanager.extras.team_current_round", current_round);
        intent.putExtra("com.norrovia.bemanager.extras.team_initial_round", initial_round);
        intent.putExtra("round", round);
        getActivity().startActivity(intent);
      } else {
        Toast.makeText(getActivity().getApplicationContext(),
            getActivity().getResources().getString(R.string.round_list_wrong_round),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Fills the header numbers and the competition logo from the shared team and wires the shop
   * area; it does nothing until the view exists or while team is null.
   */
  private void updateTeamHeader() {

    View root = this.getView();
    if (root != null && team != null) {
      ImageView iv_competition_logo =
          (ImageView) root.findViewById(R.id.squad_fragment_iv_competition_logo);
      TextView tv_points_total_label =
          (TextView) root.findViewById(R.id.squad_fragment_tv_points_total_label);
      TextView tv_position_league = (TextView) root.findViewById(R.id.squad_fragment_tv_position_league);
      TextView tv_points_total = (TextView) root.findViewById(R.id.squad_fragment_tv_points_total);
      TextView tv_points_round = (TextView) root.findViewById(R.id.squad_fragment_tv_points_round);
      TextView tv_team_budget = (TextView) root.findViewById(R.id.squad_fragment_tv_team_budget);
      TextView tv_squad_value = (TextView) root.findViewById(R.id.squad_fragment_tv_team_value);

      RelativeLayout shopRl = (RelativeLayout) root.findViewById(R.id.shop_content_rl);
      // The listener is set again on every call and reads the static team when clicked, so the
      // shop opens for whichever team is current at that moment.
      shopRl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(getActivity(), ShopActivity.class);
          intent.putExtra("com.norrovia.bemanager.extras.teamId", team.getId());
          intent.putExtra("com.norrovia.bemanager.extras.competition_id", team.getCompetition_id());
          intent.putExtra("com.norrovia.bemanager.extras.league_id", team.getLeague_id());
          intent.putExtra("round", team.getRound());

          startActivity(intent);
        }
      });

      // League rank gets an ordinal sign, so rank 3 shows as "3º".
      String points_league_rank = team.getLeague_rank() + "º";

      String points_squad_value = team.getSquad_value() + "";
      String total_points = team.getTotal_points() + "";
      String team_budget = team.getBudget() + "";
      String points_round = team.getRound_points() + "";
      String competition_logo = team.getCompetition_logo();

      tv_position_league.setText(points_league_rank + "");
      tv_squad_value.setText(points_squad_value + "");
      tv_points_total.setText(total_points + "");
      tv_team_budget.setText(team_budget + "");
      tv_points_round.setText(points_round + "");

      ImageLoader loader = new ImageLoader();
      loader.loadImage(this.getActivity(), competition_logo, iv_competition_logo);

      // The label icon switches to its active version when at least one non-null player in the
      // squad is playing, and to the off version otherwise.
      boolean hasPlayingPlayers = false;
      for (Player player : players) {
        if (player != null && player.isPlaying()) {
          hasPlayingPlayers = true;
          break;
        }
      }
      if (hasPlayingPlayers) {
        tv_points_total_label.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.ic_info_pointsjornada_active, 0, 0);
      } else {
        tv_points_total_label.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.ic_info_pointsjornada_of, 0, 0);
      }
    }
  }

  /**
   * Chooses one of three states: an ended competition shows the ended text, status 1 shows the
   * clock and starts the market countdown, and any other status shows the in-play text.
   */
  private void updateRoundStatus() {
    View root = this.getView();
    if (root != null && team != null) {
      View clock = root.findViewById(R.id.squad_fragment_rl_clock);
      TextView tv_round_playing = (TextView) root.findViewById(R.id.squad_fragment_tv_round_playing);
      int status = AppUtils.parseIntOrZero(team.getCompetition_status());
      boolean ended = team.isCompetition_ended();
      if (ended) {
        tv_round_playing.setVisibility(View.VISIBLE);
        tv_round_playing.setText(getResources().getString(R.string.match_status_ended));
        clock.setVisibility(View.GONE);
      } else {
        if (status == 1) {
          clock.setVisibility(View.VISIBLE);
          tv_round_playing.setVisibility(View.GONE);
          // startCountdown may set the status to "0" and call refreshViews, which comes back here
          // with a status other than 1, so the countdown is not started again.
          startCountdown();
        } else {
          tv_round_playing.setText(getResources().getString(R.string.jornada_en_juego));
          tv_round_playing.setVisibility(View.VISIBLE);
          clock.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Shows the editing buttons only while the status is 1; any other status hides them, removes
   * their listeners and shows the team message if it is not blank.
   */
  private void updateActions() {
    View root = this.getView();
    if (root != null && team != null) {

      View btn_changes = root.findViewById(R.id.squad_fragment_btn_changes);
      View btn_reset_changes = root.findViewById(R.id.squad_fragment_btn_reset_changes);
      TextView tv_team_message = (TextView) root.findViewById(R.id.squad_fragment_tv_team_msg);
      View btn_list_lineup = root.findViewById(R.id.squad_fragment_btn_list_lineup);
      View btn_change_lineup = root.findViewById(R.id.squad_fragment_btn_change_lineup);

      // The list button is wired whatever the status.
      btn_list_lineup.setOnClickListener(new ListLineupClickListener());

      int status = AppUtils.parseIntOrZero(team.getCompetition_status());
      if (status == 1) {

        tv_team_message.setVisibility(View.GONE);

        btn_changes.setVisibility(View.VISIBLE);
        btn_changes.setOnClickListener(new ChangePlayersClickListener());

        btn_change_lineup.setVisibility(View.VISIBLE);
        btn_change_lineup.setOnClickListener(new ChangeTacticClickListener());

        int current_sales = team.getAvailable_sales();
        int current_changes = team.getCurrentChanges();
        int max_changes = team.getMaxChanges();
        TextView tv_current_changes =
            (TextView) root.findViewById(R.id.squad_fragment_tv_current_changes);
        TextView tv_max_changes = (TextView) root.findViewById(R.id.squad_fragment_tv_max_changes);
        tv_current_changes.setText(current_changes + "");
        tv_max_changes.setText("/" + max_changes);
        // The reset button is hidden only when at least three sales are available and no changes
        // are used: sales 3 with changes 0 hides it, while sales 2 with changes 0, or sales 3 with
        // changes 1, shows it.
        if (current_sales >= 3 && current_changes <= 0) {

          //Ocultamos el diseño de botón reset
          btn_reset_changes.setVisibility(View.GONE);
          btn_reset_changes.setOnClickListener(null);
        } else {
          //Pintamos el diseño de botón reset
          btn_reset_changes.setVisibility(View.VISIBLE);
          //Establecemos el clilck
          btn_reset_changes.setOnClickListener(new ResetChangesClickListener());
        }

        ConfigApp config = this.getConfigApp();
        // The tactic name comes from the config entry that matches the team's tactic string; with
        // no match the label is blanked and marked with an alert icon, and without config the
        // label is left as it was.
        if (config != null && config.getTeams() != null) {
          String tactic_str = team.getTacticString();
          ConfigTactics tactic = config.getTeams().findTactic(tactic_str);

          TextView tvCurrentLineup =
              (TextView) root.findViewById(R.id.squad_fragment_tv_current_lineup);
          if (tactic != null && tactic.getName() != null) {
            tvCurrentLineup.setText(tactic.getName() + "");
            tvCurrentLineup.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          } else {
            tvCurrentLineup.setText("");
            tvCurrentLineup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_of, 0, 0,
                0);
          }
        }
      } else {

        btn_changes.setVisibility(View.GONE);
        btn_change_lineup.setVisibility(View.GONE);
        btn_reset_changes.setVisibility(View.GONE);
        btn_changes.setOnClickListener(null);
        btn_change_lineup.setOnClickListener(null);
        btn_reset_changes.setOnClickListener(null);

        // Mostramos el mensaje de equipo solo ahora
        String message = team.getTeam_msg();
        if (message != null && message.trim().length() != 0) {
          tv_team_message.setVisibility(View.VISIBLE);
          tv_team_message.setText(message + "");
        } else {
          tv_team_message.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Counts down to the team's market close time, redraws the remaining time every five seconds,
   * and sets the team to status "0" once that time is reached.
   */
  private void startCountdown() {
    View root = this.getView();
    if (root != null && team != null) {
      final TextView tv_time_remaining =
          (TextView) root.findViewById(R.id.squad_fragment_tv_time_remaining);
      final View rl_clock = root.findViewById(R.id.squad_fragment_rl_clock);

      // Unit labels are padded with spaces so the three numbers read apart.
      final String day =
          " " + getActivity().getResources().getString(R.string.time_day) + " ";     // 1+ día
      final String hour =
          " " + getActivity().getResources().getString(R.string.time_hour) + " ";    // 1 hora - 24 horas
      final String min =
          " " + getActivity().getResources().getString(R.string.time_min);        // 0 min - 1 hora

      long now = new Date().getTime();
      long time_end = 0;
      try {
        String competition_market_close = team.getCompetition_market_close();
        // The close time must match the "yyy-MM-dd HH:mm:ss" pattern, read in the device's default
        // locale and time zone; if it is null or does not parse, the method returns and no timer
        // starts.
        DateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date_market_close = df.parse(competition_market_close);
        time_end = date_market_close.getTime();
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

      final long mMillisInFuture = time_end - now;
      // A close time already in the past sets the status to "0" at once and redraws, which hides
      // the clock.
      if (mMillisInFuture <= 0L) {

        if (team != null) {
          team.setCompetition_status("0");
          refreshViews();
        }
      } else {
        // Si esta abierto el plazo de cambios en el equipo se muestra la cuenta atrás de cierre del mercado
        // y se actualiza cada 5 segundos.
        if (countDownTimer != null) {
          // Cancels the previous timer so that only one timer updates the clock.
          countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(mMillisInFuture, 5000L) {
          public void onTick(long millisUntilFinished) {
            if (tv_time_remaining != null && rl_clock != null) {
              // Splits the remaining time into days, hours and minutes and drops the seconds.
              // Example: 90061000 ms is 90061 s, which is 1 day with 3661 s left, giving 1 hour
              // and 1 minute, shown as 01, 01 and 01 with the unit labels.
              long timeInSeconds = millisUntilFinished / 1000;
              int dias = (int) (timeInSeconds / (24 * 3600));
              timeInSeconds = timeInSeconds % (24 * 3600);
              int minutos = (int) (timeInSeconds / 60) % 60;
              int horas = (int) (timeInSeconds / 3600);

              String time = String.format("%02d", dias)
                  + day
                  + String.format("%02d", horas)
                  + hour
                  + String.format("%02d", minutos)
                  + min;

              tv_time_remaining.setText(time);
              // With under one hour left, days and hours are both 0, so the clock turns orange;
              // otherwise it uses the primary color.
              if (dias == 0 && horas == 0) {
                try {
                  // getActivity() returns null when the fragment is no longer attached, and the
                  // catch keeps the timer running in that case.
                  rl_clock.setBackgroundColor(SquadFragment.this.getActivity()
                      .getResources()
                      .getColor(R.color.orange_puntos_baja));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                try {
                  rl_clock.setBackgroundColor(SquadFragment.this.getActivity()
                      .getResources()
                      .getColor(R.color.colorPrimary));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

          public void onFinish() {
            // Same closing step as the past-time branch above: the status becomes "0" and every
            // section is redrawn.
            if (team != null) {
              team.setCompetition_status("0");
              refreshViews();
            }
          }
        };
        countDownTimer.start();
      }
    }
  }

  /**
   * Shows the coin count from the application's session manager, or 0 when there is none.
   */
  private void updateShopValue() {
    View root = getView();
    if (root != null && isAdded()) {
      TextView shopTv = (TextView) root.findViewById(R.id.shop_value_tv);

      SessionManager sessionManager =
          ((BSManagerApp) getActivity().getApplication()).getSessionManager();

      shopTv.setText("" + (sessionManager != null ? sessionManager.getCoins() : 0));
    }
  }

  /**
   * Replaces the child lineup container with a new LineupFragment; the team is handed over only in
   * onLineupReady, which reads the shared field at that moment, so the child gets whatever team is
   * current by then.
   */
  private void showLineupFragment() {
    if (getView() != null && isAdded()) {
      // Add active lineup fragment
      lineupFragment = new LineupFragment();
      lineupFragment.setLineupListener(new OnLineupReadyListener() {
        @Override
        public void onLineupReady(LineupFragment fragment) {
          fragment.setTeam(team);
        }
      });
      FragmentManager fm = getChildFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.replace(R.id.squad_fragment_dinamic_lineup, lineupFragment);
      transaction.commit();
    }
  }


  /**
   * Fetches the team from the API, using the session hash as the token; refresh is true only when
   * the reset is confirmed. On success with a team, it replaces the shared team and squad, redraws
   * every section and records the time that onResume compares against.
   */
  private void loadTeam(String team_id, boolean refresh) {
    this.setLoadingVisible(true);
    BSManagerApp application = (BSManagerApp) this.getActivity().getApplication();
    SessionManager sessionManager = application.getSessionManager();
    String token = sessionManager.getHash();

    RestApiRequests.loadTeamDetail(team_id, token, refresh, new ResponseCallback(this.getActivity()) {
      @Override
      public void success(Object object, Response response) {
        // success passes its result through storeResponse, where all the handling happens.
        this.storeResponse((APIResponse) object, response);
      }

      @Override
      public void storeResponse(APIResponse apiResponse, Response response) {
        super.storeResponse(apiResponse, response);

        // The response can arrive after the fragment has left its activity, and then nothing is
        // touched.
        if (isAdded()) {

          SquadFragment.this.setLoadingVisible(false);
          if (this.isFailed()) {
            this.showError();
          } else {

            // This local team hides the static field; the assignment below is what publishes it.
            TeamDetail team = (TeamDetail) apiResponse.getData();

            // Establecer el nuevo equipo
            if (team != null) {

              SquadFragment.team = team;

              players = team.getPlayers();

              TeamDetailTabsNavigationFragment.setTeam(team);

              refreshViews();

              showPowers();

              // Comprobar si el equipo ya está cerrado...
              int status = AppUtils.parseIntOrZero(team.getCompetition_status());
              // A closed team (status 0) gets a reload after cacheMillis, and each load that still
              // finds it closed while the fragment is added schedules the next one.
              boolean closed = status == 0;

              if (closed) {
                // ...si es así, cancelamos la recarga anterior y programamos una nueva.
                if (reloadTask != null) {
                  reloadTask.cancel(true);
                  reloadTask = null;
                }
                reloadTask = new ReloadTeamTask();
                // Its own thread: the wait would otherwise hold the app's serial AsyncTask queue
                // (and the lineup builds behind it) for the whole cache time.
                reloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }

              //Guardamos el momento en que cacheamos el equipo
              new AppPreferences(
                  SquadFragment.this.getActivity()).setCacheRefreshTeam(new Date().getTime());
            }
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        super.failure(error);
        // On a network failure only the loading indicator is hidden; the old team stays on screen
        // and no reload is scheduled.
        SquadFragment.this.setLoadingVisible(false);
      }
    });
  }


  /**
   * Asks for confirmation before resetting the changes; accepting calls loadTeam with refresh set
   * to true, and either button dismisses the dialog.
   */
  class ResetChangesClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      String message =
          getActivity().getResources().getString(R.string.confirm_reset_message);
      final String title =
          getActivity().getResources().getString(R.string.reiniciar_cambios);
      final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
      dialog.setIconType(2);
      dialog.setMessage(message);
      dialog.setTitle(title);
      OnButtonClickListener cancel_l = new OnButtonClickListener() {
        @Override
        public void onButtonClicked(View button, String action, Object action_data) {
          dialog.dismiss();
        }
      };

      dialog.setCancelButton(cancel_l,
          getActivity().getResources().getString(R.string.cancelar));
      OnButtonClickListener confirm_l = new OnButtonClickListener() {
        @Override
        public void onButtonClicked(View button, String action, Object action_data) {
          loadTeam(team.getId(), true);
          dialog.dismiss();
        }
      };

      dialog.setAcceptButton(confirm_l,
          getActivity().getResources().getString(R.string.aceptar));
      dialog.show(getFragmentManager(), SquadFragment.class.getSimpleName());
    }
  }


  /**
   * Puts a ChangeLineupFragment in place of the host's list container, passing the starting eleven
   * built from the squad and the tactic string, plus the budget, the change counters and the
   * status.
   */
  class ListLineupClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      FragmentManager fm = getFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      // Four animations: enter and exit for this transaction, and the reverse pair used when the
      // back stack pops it.
      transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
          R.anim.enter_from_left, R.anim.exit_to_right);
      int status = AppUtils.parseIntOrZero(team.getCompetition_status());
      ArrayList<Player> lineup = new ArrayList<>(TacticsUtils.fillStartingEleven(players, team.getTacticString()));
      changeFragment = ChangeLineupFragment.newInstance(lineup, team.getCompetition_id(),
          team.getId(),
          AppUtils.parseDoubleOrZero(team.getBudget()), team.getCurrentChanges(),
          team.getMaxChanges(),
          status);
      // Added to the back stack so that Back returns to the squad screen.
      transaction.replace(R.id.list_content_fl, changeFragment,
          ChangeLineupFragment.class.getSimpleName())
          .addToBackStack(ChangeLineupFragment.class.getSimpleName())
          .commit();
    }
  }


  /**
   * Opens ChangePlayersActivity only while changes remain: 3 used of 3 shows the no-changes toast,
   * while 2 of 3 opens the activity.
   */
  class ChangePlayersClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {

      if (team != null) {
        //Comprueba el número de cambios disponibles
        if (team.getCurrentChanges() >= team.getMaxChanges()) {
          Toast.makeText(getActivity(), getString(R.string.player_detail_fragment_no_changes),
              Toast.LENGTH_SHORT).show();
        } else {
          // Llama a la actividad para cambiar de jugador
          Intent intent = new Intent(getActivity(), ChangePlayersActivity.class);
          // Sends a new ArrayList copy of the squad list, together with the team, its id, budget,
          // competition data and available sales.
          intent.putParcelableArrayListExtra("com.norrovia.bemanager.extras.lineups",
              new ArrayList<Player>(players));
          intent.putExtra("com.norrovia.bemanager.extras.team", team);
          intent.putExtra("com.norrovia.bemanager.extras.teamId", team.getId());
          intent.putExtra("com.norrovia.bemanager.extras.money", team.getBudget());
          intent.putExtra("com.norrovia.bemanager.extras.competition_id", team.getCompetition_id());
          intent.putExtra("com.norrovia.bemanager.extras.nombre_competition", team.getCompetitionName());
          intent.putExtra("com.norrovia.bemanager.extras.available_sales", team.getAvailable_sales());

          startActivityForResult(intent, 1); // El 1 es el código con que comprobamos que se ha modificado el equipo
        }
      }
    }
  }

  /**
   * Opens ChangeTacticActivity with the team; onActivityResult handles the replacement team it
   * returns under code 15687.
   */
  class ChangeTacticClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      Bundle extras = new Bundle();
      extras.putParcelable("com.norrovia.bemanager.extras.team", team);
      Intent intent = new Intent(getActivity(), ChangeTacticActivity.class);
      intent.putExtras(extras);
      startActivityForResult(intent, 15687);
    }
  }

  /**
   * Waits cacheMillis on a background thread, then reloads the team on the main thread if the task
   * was not cancelled and the fragment is still added.
   */
  class ReloadTeamTask extends AsyncTask<Void, Void, Void> {

    protected Void doInBackground(Void... params) {
      try {
        // cancel(true) interrupts this sleep; the exception is caught and the task ends early.
        Thread.sleep(cacheMillis);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    protected void onPreExecute() {
      Log.e(SquadFragment.class.getSimpleName(), "ATReloadTeam().execute()");
      super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // AsyncTask does not call onPostExecute for a cancelled task, and the isCancelled check
      // applies the same rule here.
      boolean isVisible = !isCancelled() && SquadFragment.this.isAdded();
      if (isVisible && team != null) {
        String team_id = team.getId();
        if (team_id != null) {
          // Cargamos el equipo...
          SquadFragment.this.loadTeam(team_id, false);
        }
      }
    }
  }

  /**
   * Replaces the shared team without redrawing; the views change on the next refreshViews.
   */
  public static void setTeam(TeamDetail newTeam) {
    SquadFragment.team = newTeam;
  }

  /**
   * Edits the shared team's counters, budget and squad value in place and marks it modified with
   * 1, without redrawing anything; while team is null it does nothing. Budget is stored as plain
   * double text, so 12.5 becomes "12.5".
   */
  public static void updateTeamValues(
      int maxChanges, int currentChanges,
      int availableSales, double budget, double squadValue) {
    if (team != null) {
      team.setCurrent_changes(currentChanges);
      team.setMax_changes(maxChanges);
      team.setAvailable_sales(availableSales);
      team.setBudget(budget + "");
      team.setSquad_value(squadValue + "");
      team.setIsModified(1);
    }
  }

  /**
   * Redraws every section from the shared team in a fixed order: header, round status, actions,
   * toolbar, coins, then the child fragments. Loading is shown and hidden within this one call on
   * the main thread.
   */
  private void refreshViews() {
    this.setLoadingVisible(true);

    updateTeamHeader();

    updateRoundStatus();

    updateActions();

    // setUpToolbar adds the action views again. addTaggedActionViewAt is expected to handle tags
    // that are already present.
    setUpToolbar();

    updateShopValue();

    if (lineupFragment != null) {
      lineupFragment.setTeam(team);
    }
    if (changeFragment != null) {
      // Builds the lineup from team.getPlayers() instead of the players field, so the change
      // screen follows the team's own squad.
      ArrayList<Player> lineup = new ArrayList<>(TacticsUtils.fillStartingEleven(team.getPlayers(),
          team.getTacticString()));
      changeFragment.setLineup(lineup);
    }

    this.setLoadingVisible(false);
  }

  /**
   * Only the coin count depends on the session user, so that is all this callback redraws.
   */
  @Override
  public void onUserRefreshed(User user) {
    updateShopValue();
    Log.d("TEST", "SESSION REFRESHED");
  }

  /**
   * Shows one image for each team power; a null power list leaves the strip untouched, and an
   * empty one makes it invisible while keeping its space.
   */
  private void showPowers() {
    View root = getView();
    if (root != null && team != null && team.getTeam_powers() != null) {

      TextView tvTeamPowerTitle = (TextView) root.findViewById(R.id.powers_layout_tv_title);
      TextView tvTeamPowerDescription =
          (TextView) root.findViewById(R.id.powers_layout_tv_description);
      TextView tvTeamPowerDuration = (TextView) root.findViewById(R.id.powers_layout_tv_duration);
      LinearLayout lyTeamPowerDescription =
          (LinearLayout) root.findViewById(R.id.powers_layout_ly_description);
      LinearLayout lyTeamPowerUpsContent =
          (LinearLayout) root.findViewById(R.id.powers_layout_ly_ups_content);
      LinearLayout lyTeamPowerInjuriesContent =
          (LinearLayout) root.findViewById(R.id.powers_layout_ly_injuries_content);

      List<TeamPowers> teamPowerList = team.getTeam_powers();
      if (!teamPowerList.isEmpty()) {
        // Mostramos botones de poderes EQUIPO
        lyTeamPowerUpsContent.setVisibility(View.VISIBLE);

        // Limpiar lista botón de poderes por si hay más
        lyTeamPowerUpsContent.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (TeamPowers teamPower : teamPowerList) {
          // Inflated without a parent, so the layout's root must be an ImageView; each image gets
          // its own touch listener bound to its power.
          ImageView imagePower = (ImageView) inflater.inflate(R.layout.power_item, null);
          ImageLoader loader = new ImageLoader();
          loader.loadImage(getActivity(), teamPower.getImage(), imagePower);
          // upsInferior is false here, so the description panel is placed at the touched image's
          // top.
          imagePower.setOnTouchListener(
              new TeamPowersTouchListener(teamPower, lyTeamPowerDescription, tvTeamPowerTitle,
                  tvTeamPowerDescription, tvTeamPowerDuration, imagePower, lyTeamPowerUpsContent,
                  lyTeamPowerInjuriesContent, false));
          lyTeamPowerUpsContent.addView(imagePower);
        }
      } else {
        lyTeamPowerUpsContent.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Fills a shared panel with a power's title, description and duration while its image is
   * pressed, and hides the panel when the image is released.
   */
  private class TeamPowersTouchListener implements OnTouchListener {

    TeamPowers teamPower;
    TextView tvTitle;
    TextView tvDescription;
    TextView tvDuration;
    View rlSnackBar;
    LinearLayout lyUps, lyInjuries;
    ImageView imagePower;
    /**
     * When true, the panel offset is measured against the height of the ups strip instead of taken
     * from the image's top.
     */
    boolean upsInferior;

    TeamPowersTouchListener(TeamPowers teamPower, View rlSnackBar, TextView tvTitle,
        TextView tvDescription, TextView tvDuration, ImageView imagePower,
        LinearLayout lyTeamPowerUpsContent, LinearLayout lyTeamPowerInjuriesContent,
        boolean upsInferior) {
      this.teamPower = teamPower;
      this.rlSnackBar = rlSnackBar;
      this.tvTitle = tvTitle;
      this.tvDescription = tvDescription;
      this.imagePower = imagePower;
      this.tvDuration = tvDuration;
      this.lyUps = lyTeamPowerUpsContent;
      this.lyInjuries = lyTeamPowerInjuriesContent;
      this.upsInferior = upsInferior;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      boolean response = false;

      // Texts and position are set on every event, before the action is checked.
      tvTitle.setText(teamPower.getTitle() + "");
      tvDescription.setText(teamPower.getDescription() + "");
      // A round duration of 0 uses the indeterminate text with only the rounds remaining;
      // otherwise both the remaining and the total rounds are shown.
      if (teamPower.getRound_duration() == 0) {
        String round_duration =
            getResources().getString(R.string.round_duration_indeterminate,
                teamPower.getRound_remaining());
        tvDuration.setText(round_duration + "");
      } else {
        String round_duration =
            getResources().getString(R.string.round_duration, teamPower.getRound_remaining(),
                teamPower.getRound_duration());

        tvDuration.setText(round_duration + "");
      }
      // Calculamos la posición vertical del panel de descripción
      int position = (int) v.getY();
      // Example with upsInferior: an image at y 40 in a 120 px strip gives |40 - 120| = 80 as the
      // top margin.
      if (upsInferior) {
        int rlHeight = lyUps.getHeight();
        position = (int) Math.abs(v.getY() - rlHeight);
      }

      // The panel's layout params are cast to RelativeLayout params, so its parent has to be a
      // RelativeLayout.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSnackBar.getLayoutParams();
      params.topMargin = position;
      rlSnackBar.setLayoutParams(params);
      // Returning true on ACTION_DOWN makes the view receive the rest of the gesture, including
      // the ACTION_UP that hides the panel; every other action returns false.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {

        if (rlSnackBar != null) {

          // hideSnackBar reveals the panel and the image is shown pressed; hideView on release
          // hides the panel again.
          hideSnackBar(rlSnackBar);

          imagePower.setPressed(true);
        }

        response = true;
      } else if (event.getAction() == MotionEvent.ACTION_UP) {

        if (rlSnackBar != null) {

          hideView(rlSnackBar);

          imagePower.setPressed(false);
        }
      }

      return response;
    }
  }

  /**
   * Reveals the view with a circle that grows from its top-right corner (x at the measured width,
   * y 0) to a radius equal to its larger side; before Lollipop it fades in instead. Visibility is
   * set before the animation starts so the reveal can be seen.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    // Ánimación de aparición en LOLLIPOP
  void hideSnackBar(final View view) {

    // previously invisible view

    // get the center for the clipping circle
    int cx = view.getMeasuredWidth();
    int cy = 0;
    int finalRadius = Math.max(view.getHeight(), view.getWidth());
    if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
      // create the animator for this view (the start radius is zero)
      Animator anim =
          ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

      view.setVisibility(View.VISIBLE);
      anim.start();
    } else {
      Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
      view.setAnimation(fadeOut);
      view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reverses hideSnackBar: the circle shrinks from the larger side to zero at the top-right
   * corner, and the view becomes INVISIBLE only when the animation ends, so it stays drawn while
   * shrinking; before Lollipop it fades out and is hidden at once.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  void hideView(final View view) {

    // get the center for the clipping circle
    int cx = view.getMeasuredWidth();
    int cy = 0;
    int initialRadius = Math.max(view.getWidth(), view.getHeight());
    if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
      // create the animation (the final radius is zero)
      Animator anim =
          ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);

      anim.addListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          view.setVisibility(View.INVISIBLE);
        }
      });

      anim.start();
    } else {

      Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
      view.setAnimation(fadeOut);
      view.setVisibility(View.INVISIBLE);
    }
  }
}
