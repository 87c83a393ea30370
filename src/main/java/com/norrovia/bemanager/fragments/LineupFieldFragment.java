/*
 * Draws an eleven-player lineup into four row containers from a player list and a tactic given
 * through setLineup. Each rebuild clears the rows. Every player is then prepared in its own
 * background task, which resolves row, colours, name, role text and points label into a
 * PlayerViewHolder, and the view is inflated and added on the UI thread. A generation counter
 * drops results from rebuilds that were overtaken, and a count of added views tells the
 * LineupFieldListener once the eleventh view is in place. Tapping a player with an id opens
 * PlayerDetailActivity with the competition id from the arguments.
 */
package com.norrovia.bemanager.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.dialogs.PlayerPointsDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.MatchLite;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lineup pitch: one view per player, placed in the goalkeeper, defender, midfield or striker row
 * by role, built off the UI thread.
 */
public class LineupFieldFragment extends BaseFragment {

    /**
     * The lineup being drawn; a list of any size other than 11 is swapped for the tactic's empty
     * slots at the next rebuild.
     */
    private List<Player> players;
    /**
     * Null until setLineup runs; while it is null nothing is drawn, and onViewCreated reports the
     * lineup ready at once.
     */
    private ConfigTactics tactics;

    /**
     * Set in onCreateView. Background tasks copy one of these into their holder, and a rebuild
     * that runs before they exist stops after resetting its counters.
     */
    private ViewGroup goalkeeperContainer;
    private ViewGroup defendersContainer;
    private ViewGroup midfieldContainer;
    private ViewGroup strikerContainer;

    /**
     * Read once from the arguments and given to every player click listener.
     */
    private String competitionId;

    /**
     * May be null, in which case notifyLineupReady does nothing.
     */
    private LineupFieldListener listener;

    /**
     * Counts views added since the last rebuild; reaching 11 signals the listener that the lineup
     * is ready.
     */
    private int addedCount = 0;

    /** Incremented on every rebuild so that tasks from an earlier rebuild add no views. */
    private int buildGeneration = 0;

    /**
     * Also stores the match, league id and round, the round under a plain "round" key; onCreate
     * reads only the competition id.
     */
    public static LineupFieldFragment newInstance(String leagueId, String competitionId, String round,
            MatchLite match) {
        Bundle args = new Bundle();
        LineupFieldFragment fragment = new LineupFieldFragment();
        args.putParcelable("com.norrovia.bemanager.extras.match", match);
        args.putString("com.norrovia.bemanager.extras.league_id", leagueId);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putString("round", round);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries only the competition id, which is all that onCreate reads.
     */
    public static LineupFieldFragment newInstance(String competitionId) {
        Bundle args = new Bundle();
        LineupFieldFragment fragment = new LineupFieldFragment();
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, competitionId stays null and is sent as null to the player detail
        // screen.
        if (args != null) {
            competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; the four row containers are looked up once and kept for
        // every rebuild.
        View root = inflater.inflate(R.layout.lineup_fragment, container, false);

        goalkeeperContainer = (ViewGroup) root.findViewById(R.id.lineup_fragment_ll_goalkeeper);
        defendersContainer = (ViewGroup) root.findViewById(R.id.lineup_fragment_ll_defenders);
        midfieldContainer = (ViewGroup) root.findViewById(R.id.lineup_fragment_ll_midfield);
        strikerContainer = (ViewGroup) root.findViewById(R.id.lineup_fragment_ll_striker);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setLineup ran before the view existed, its rebuild stopped early, so it is repeated
        // now that the rows exist.
        if (tactics != null) {
            buildLineupViews();
        } else {
            // With no tactic there is nothing to place, so the listener is told the lineup is
            // ready at once, even though the pitch is empty.
            notifyLineupReady();
        }
    }

    /**
     * Rebuilds the pitch from players and tactics. It does nothing until setLineup has provided a
     * tactic, and it returns early if the views are not yet created.
     */
    private void buildLineupViews() {
        // Reset first so that the count of eleven applies to this rebuild only. The generation
        // bump also happens when the method returns early below, so tasks still running for the
        // old lineup never add views.
        addedCount = 0;
        buildGeneration++;
        if (tactics != null) {
            // build empty positions for field players
            if (players == null || players.size() != 11) {
                players = TacticsUtils.buildLineupForTactic(new ArrayList<Player>(),
                        tactics.getKey());
            }

            // clean previous players
            if (goalkeeperContainer == null || defendersContainer == null
                    || midfieldContainer == null || strikerContainer == null) {
                return;
            }
            // Old views are removed at once, while the new ones arrive one by one as their tasks
            // finish.
            goalkeeperContainer.removeAllViews();
            defendersContainer.removeAllViews();
            midfieldContainer.removeAllViews();
            strikerContainer.removeAllViews();

            // add players to lineup
            for (Player player : players) {
                // A null position appends the view to the end of its row.
                addPlayerAsync(player, null);

            }
        }
    }

    /**
     * Computes colours, texts and drawable per player in the background, then adds the view on the
     * UI thread. Each task finishes independently, so the order of the views within a row follows
     * completion order unless a position is given.
     */
    private void addPlayerAsync(final Player player, final Integer position) {
        if (player != null) {
            // Captured before the task starts and compared with the current value on the UI
            // thread, to detect a newer rebuild.
            final int generation = buildGeneration;
            new AsyncTask<Player, Void, PlayerViewHolder>() {

                Activity activity;
                ConfigApp configApp;

                @Override
                protected void onPreExecute() {
                    // onPreExecute runs on the UI thread, so the activity and the app config are
                    // read here and used by the background step.
                    super.onPreExecute();
                    activity = getActivity();
                    // Cancelling here means doInBackground never runs, so activity is never used
                    // while null.
                    if (activity == null || activity.isFinishing()) {
                        cancel(true);
                    } else {
                        configApp = ((BSManagerApp) activity.getApplication()).getConfigApp();
                    }
                }

                @Override
                protected PlayerViewHolder doInBackground(Player... params) {
                    final Player player = params[0];
                    if (player == null) {
                        cancel(true);
                    } else {
                        PlayerViewHolder holder = new PlayerViewHolder();
                        // define container by field
                        if (player.getRole().equalsIgnoreCase("1")) {
                            holder.container = goalkeeperContainer;
                        } else if (player.getRole().equalsIgnoreCase("2")) {
                            holder.container = defendersContainer;
                        } else if (player.getRole().equalsIgnoreCase("3")) {
                            holder.container = midfieldContainer;
                        } else if (player.getRole().equalsIgnoreCase("4")) {
                            holder.container = strikerContainer;
                        }

                        // find player position
                        if (position != null) {
                            holder.position = position;
                        }

                        // set background according status
                        if (player.isPlaying()) {
                            holder.backgroundColor = ContextCompat.getColor(activity,
                                    R.color.player_is_playing);
                            holder.textColor = ContextCompat.getColor(activity, R.color.black);
                        } else if (player.isDoubt_next_match()) {
                            holder.backgroundColor = ContextCompat.getColor(activity,
                                    R.color.player_doubt);
                            holder.textColor = ContextCompat.getColor(activity, R.color.white);
                        } else if (player.isMiss_next_match()) {
                            holder.backgroundColor = ContextCompat.getColor(activity,
                                    R.color.player_status_injured);
                            holder.textColor = ContextCompat.getColor(activity, R.color.white);
                        } else {
                            holder.backgroundColor = ContextCompat.getColor(activity,
                                    R.color.player_status_normal);
                            holder.textColor = ContextCompat.getColor(activity, R.color.black);
                        }

                        // name
                        if (player.getName() == null || player.getName().equalsIgnoreCase("")) {
                            holder.name = activity.getResources().getString(R.string.libre)
                                    .toUpperCase();
                        } else {
                            holder.name = player.getName();
                        }

                        // role text
                        holder.roleName = TacticsUtils.getRoleAbbreviation(activity,
                                Integer.valueOf(player.getRole()));
                        holder.roleTextColor = TacticsUtils.getRoleTextColor(activity,
                                Integer.valueOf(player.getRole()));
                        holder.roleBackgroundColor = TacticsUtils.getRoleColor(activity,
                                Integer.valueOf(player.getRole()));

                        // parse int and decimal points
                        StringTokenizer st = new StringTokenizer(player.getRound_points() + "", ".");
                        if (st.hasMoreTokens()) {
                            holder.pointsText = st.nextToken();
                        }

                        // decimal points
                        if (st.hasMoreTokens()) {
                            holder.decimalsText = st.nextToken();

                            // find content decimals
                            if (holder.decimalsText != null
                                    && !holder.decimalsText.equalsIgnoreCase("")) {
                                holder.decimalsText = "," + holder.decimalsText;
                            }
                        }

                        // resolve points label drawable
                        String color = configApp.getColorResLabeByPoints(player.getRound_points());

                        // try to get ID
                        if (getActivity() != null) {
                            int id = DisplayUtils.getDrawableResourceId(
                                    getActivity().getApplicationContext(), color);
                            // A colour name with no matching drawable falls back to the default
                            // points label.
                            if (id != 0) {
                                holder.pointsBackground = id;
                            } else {
                                // set default drawable
                                holder.pointsBackground = R.drawable.alineacion_points_2;
                            }
                        }

                        return holder;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(PlayerViewHolder holder) {
                    super.onPostExecute(holder);
                    // Runs on the UI thread. A null holder, or a generation that no longer
                    // matches, means the result belongs to an overtaken rebuild, so it is dropped.
                    // A task cancelled in onPreExecute never reaches this method.
                    if (holder != null && generation == buildGeneration) {
                        addPlayerView(player, holder);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, player);
        }
    }

    /**
     * InflateParams is suppressed because the item view is inflated without a parent; the row it
     * is later added to gives it default layout params.
     */
    @SuppressLint("InflateParams")
    private void addPlayerView(final Player player, PlayerViewHolder holder) {
        if (player == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // A new ImageLoader is made for each player view; the avatar and shield load only when
            // their urls are non-empty.
            ImageLoader imageLoader = new ImageLoader();
            ConfigApp config = ((BSManagerApp) activity.getApplication()).getConfigApp();
            // Views are added only while the fragment is still attached; exceptions are logged so
            // that one bad player does not stop the rest.
            if (isAdded() && !activity.isFinishing() && config != null) {
                try {
                    if (holder.container != null) {
                        // inflate view
                        View itemView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.item_player_lineup, null, false);
                        if (itemView != null) {
                            itemView.setAnimation(AnimationUtils.loadAnimation(
                                    activity.getApplicationContext(), android.R.anim.fade_in));

                            // name
                            final TextView tvPlayerName = (TextView) itemView
                                    .findViewById(R.id.item_player_lineup_tv_player_name);
                            TextView tvPlayerRol = (TextView) itemView
                                    .findViewById(R.id.item_player_lineup_tv_player_rol);
                            TextView tvPlayerPoint = (TextView) itemView
                                    .findViewById(R.id.item_player_lineup_tv_player_point);
                            TextView tvPlayerPointDecimal = (TextView) itemView
                                    .findViewById(R.id.item_player_lineup_tv_player_point_decimal);

                            // images
                            ImageView ivAvatar = (ImageView) itemView
                                    .findViewById(R.id.item_player_lineup_iv_player_avatar);
                            ImageView ivShield = (ImageView) itemView
                                    .findViewById(R.id.item_player_lineup_iv_team_shield);

                            // waiting points
                            ImageView ivPointsWaiting = (ImageView) itemView
                                    .findViewById(R.id.item_player_lineup_iv_points_waiting);

                            // layouts
                            LinearLayout phLayout = (LinearLayout) itemView
                                    .findViewById(R.id.item_player_lineup_ll_root);

                            LinearLayout pointBg = (LinearLayout) itemView
                                    .findViewById(R.id.item_player_lineup_layout_points_root);

                            // apply background
                            phLayout.setBackgroundColor(holder.backgroundColor);
                            tvPlayerName.setTextColor(holder.textColor);

                            // set name
                            tvPlayerName.setText(holder.name);

                            // set images
                            if (player.getPlayer_avatar() != null
                                    && !player.getPlayer_avatar().equalsIgnoreCase("")) {
                                imageLoader.loadImage(activity, player.getPlayer_avatar(), ivAvatar);
                            }
                            if (player.getTeam_shield() != null
                                    && !player.getTeam_shield().equalsIgnoreCase("")) {
                                imageLoader.loadImage(activity, player.getTeam_shield(), ivShield);
                            }

                            // role
                            tvPlayerRol.setText(holder.roleName);
                            tvPlayerRol.setTextColor(holder.roleTextColor);
                            tvPlayerRol.setBackgroundColor(holder.roleBackgroundColor);

                            // points
                            if (player.isNoPoints()) {
                                // A player with no points and status -1 shows a dash on the label,
                                // while any other no-points status hides the label.
                                if (player.getPlayer_status() == -1) {
                                    ivPointsWaiting.setVisibility(View.INVISIBLE);
                                    pointBg.setVisibility(View.VISIBLE);
                                    pointBg.setBackgroundResource(holder.pointsBackground);
                                    tvPlayerPoint.setText("-");
                                    tvPlayerPointDecimal.setText("");
                                } else {
                                    pointBg.setVisibility(View.INVISIBLE);
                                    ivPointsWaiting.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                pointBg.setVisibility(View.VISIBLE);

                                // A missing whole or decimal part leaves that text view as it was
                                // inflated.
                                if (holder.pointsText != null) {
                                    tvPlayerPoint.setText(holder.pointsText);
                                    tvPlayerPoint.setVisibility(View.VISIBLE);
                                }
                                if (holder.decimalsText != null) {
                                    tvPlayerPointDecimal.setText(holder.decimalsText);
                                    tvPlayerPointDecimal.setVisibility(View.VISIBLE);
                                }
                                // apply background
                                pointBg.setBackgroundResource(holder.pointsBackground);
                            }

                            // click listener
                            if (player.getId() != null && !player.getId().equalsIgnoreCase("")) {
                                itemView.setOnClickListener(new PlayerClickListener(competitionId,
                                        player));
                            } else {
                                itemView.setOnClickListener(null);
                            }

                            // setTag
                            itemView.setTag(player.getPosition());

                            // add to container
                            if (holder.position != null) {
                                // An explicit position inserts into that index of the row; it must
                                // not exceed the row's current child count.
                                holder.container.addView(itemView, holder.position);
                            } else {
                                holder.container.addView(itemView);
                            }
                            // Only views actually added are counted; a result dropped for a stale
                            // generation, or one whose build throws before this point, never
                            // increments the count.
                            addedCount++;
                            // Fires once per rebuild, when the eleventh view is added. Players
                            // skipped for a missing role never count, so in that case readiness is
                            // not signalled.
                            if (addedCount == 11) {
                                notifyLineupReady();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the list and rebuilds immediately. The list may be replaced by empty slots if its
     * size is not 11.
     */
    public void setLineup(List<Player> players, ConfigTactics tactics) {
        // Both fields are replaced even when the view does not exist yet; in that case the pitch
        // is built in onViewCreated.
        this.players = players;
        this.tactics = tactics;
        buildLineupViews();
    }

    public void setListener(LineupFieldListener listener) {
        this.listener = listener;
        // If the view is already shown, the new listener is notified right away, since it may have
        // missed the earlier callback.
        if (isVisible()) {
            notifyLineupReady();
        }
    }

    /**
     * Called from three places: onViewCreated with no tactic, the eleventh added view of a
     * rebuild, and setListener while visible. A listener can therefore be told more than once and
     * should tolerate repeats.
     */
    private void notifyLineupReady() {
        if (listener != null) {
            listener.onLineupReady(this);
        }
    }

    // #############
    // ## HELPERS ##
    // #############
    private class PlayerClickListener implements View.OnClickListener {

        private PlayerInfo playerInfo;
        private String competitionId;

        PlayerClickListener(String competitionId, Player player) {
            playerInfo = new PlayerInfo(player);
            this.competitionId = competitionId;
        }

        @Override
        public void onClick(View view) {
            // The intent is built with the application context, but startActivity is the
            // fragment's own, so the detail screen opens from the host activity.
            Intent intent = new Intent(getActivity().getApplicationContext(),
                    PlayerDetailActivity.class);
            // The player extra key uses a different prefix from the other extras; the receiving
            // activity must read the same key.
            intent.putExtra("com.rdf.norrovia.bemanager.extras.player", playerInfo);
            // The competition id is sent under the league id key.
            intent.putExtra("com.norrovia.bemanager.extras.league_id", competitionId);
            startActivity(intent);
        }
    }

    /**
     * Opens PlayerPointsDialog for the player's match data in the given round, through the
     * fragment's manager; the round and shield are fixed when the listener is built.
     */
    private class MatchPlayerClickListener implements View.OnClickListener {

        private PlayerMatch playerMatch;
        private String competitionId, round, teamShield;

        MatchPlayerClickListener(String competitionId, String round, Player player) {
            playerMatch = new PlayerMatch(player);
            this.competitionId = competitionId;
            teamShield = player.getTeam_shield();
            this.round = round;
        }

        @Override
        public void onClick(View view) {
            PlayerPointsDialog.newInstance(playerMatch, competitionId, round, teamShield).show(
                    getFragmentManager(), PlayerPointsDialog.class.getSimpleName());

        }
    }

    /**
     * Receives onLineupReady when the pitch is complete, or at once when there is no tactic to
     * draw.
     */
    public interface LineupFieldListener {
        void onLineupReady(LineupFieldFragment lineup);
    }

    /**
     * Carries what the background step computed over to the UI thread. position stays null for
     * appended views, and pointsBackground stays 0 when the activity was gone during the lookup.
     */
    private class PlayerViewHolder {
        ViewGroup container;
        int backgroundColor, textColor;
        String name;
        String roleName;
        int roleTextColor, roleBackgroundColor;
        String pointsText;
        String decimalsText;
        Integer position;
        int pointsBackground;
    }

}
