/*
 * Lists the players of one role in one competition, fetched from the REST API, and lets the user
 * narrow, sort and open them. newInstance passes the competition, role, server filter string and
 * budget as arguments. The fetch starts only when the fragment is visible and its adapter is
 * empty, from either onActivityCreated or setUserVisibleHint. The unfiltered response is kept in
 * players, and applyFilters rebuilds the adapter from it using the client-side filter state set by
 * setFilters. Row colours depend on the player's doubt and miss flags and on
 * PlayerPointsFragment's static id records, which onResume updates from buy, sell and change
 * actions stored in AppPreferences before filtering again.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayersPointListFragment extends BaseListFragment {

    static int noRole = -1;
    private int competitionId;

    /**
     * Unfiltered result of the last successful load; it stays null until then, and applyFilters
     * does nothing while it is null.
     */
    private List<Player> players;

    PlayersAdapter adapter;

    private ImageConfig playerImageOptions;
    private ImageConfig teamImageOptions;

    ListView listView;
    private int role;

    /**
     * Server-side filter string passed unchanged to loadPlayersByRole.
     */
    private String filters;

    /**
     * Upper bound on a player's value, applied only while filterByBudget is set; it stays 0
     * without arguments.
     */
    double budgetValue = 0;

    /**
     * Client-side filter state: a null string filter or a false budget flag means that filter is
     * off, and a null comparator leaves the server order.
     */
    Comparator<Player> sortComparator;
    boolean filterByBudget;
    String teamFilter;
    String playerNameFilter;

    public static PlayersPointListFragment newInstance(int competitionId, int role, String filters,double budgetValue) {
        PlayersPointListFragment fragment = new PlayersPointListFragment();
        Bundle args = new Bundle();
        args.putInt("com.norrovia.bemanager.extras.role", role);
        args.putInt("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putDouble("com.norrovia.bemanager.extras.budget_value", budgetValue);
        args.putString("com.norrovia.bemanager.extras.filters",filters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Both role and competition id must be present, or every argument is ignored and the
        // fields keep their defaults (0, 0, 0 and null).
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.role")
                && args.containsKey("com.norrovia.bemanager.extras.competition_id")) {
            role = args.getInt("com.norrovia.bemanager.extras.role");
            competitionId = args.getInt("com.norrovia.bemanager.extras.competition_id");
            budgetValue = args.getDouble("com.norrovia.bemanager.extras.budget_value");
            filters = args.getString("com.norrovia.bemanager.extras.filters");
        }
        // Created once per fragment and shared by every row the adapter binds.
        playerImageOptions = new ImageConfig();
        playerImageOptions.setPlaceholder(R.drawable.alineacion_nofoto);
        playerImageOptions.setHeight(R.drawable.alineacion_nofoto);
        playerImageOptions.setWidth(R.drawable.alineacion_nofoto);
        teamImageOptions = new ImageConfig();
        teamImageOptions.setPlaceholder(R.drawable.calendario_equipo_nofoto);
        teamImageOptions.setHeight(R.drawable.calendario_equipo_nofoto);
        teamImageOptions.setWidth(R.drawable.calendario_equipo_nofoto);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.players_point_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The adapter outlives view recreation, so loaded rows survive and the count check in the
        // load triggers prevents a refetch.
        if (adapter == null) {
            adapter = new PlayersAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        setEmptyState(false,getString(R.string.empty_generico_text));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This covers a fragment that is already visible when it is created; setUserVisibleHint
        // skips any call made before the adapter exists.
        if (getUserVisibleHint()) {
            if (adapter != null) {
                if (adapter.getCount() == 0) {
                    loadPlayers();
                    setLoadingVisible(true);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null) {
                if (adapter.getCount() == 0) {
                    loadPlayers();
                    setLoadingVisible(true);
                }
            }
        }
    }

    private void loadPlayers() {
        // Rows are cleared before the request so that no stale rows show while it is running.
        adapter.clear();

        RestApiRequests.loadPlayersByRole( filters, role, competitionId,new Callback<List<Player>>() {
            @Override
            public void success(List<Player> e, Response response) {
                // The response can arrive after the fragment is detached; the isAdded check avoids
                // touching the Activity or string resources then.
                if(isAdded()) {
                    players = e;
                    applyFilters();
                    setLoadingVisible(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(isAdded()) {
                    // A failed request shows the same role-specific message as an empty filtered
                    // result.
                    setEmptyStateImage(true,
                            getString(R.string.no_rol_players_with_filters, TacticsUtils.getRoleName(getActivity().getApplicationContext(),role)).toUpperCase(),
                            false);
                    setLoadingVisible(false);
                }
            }
        });
    }

    /**
     * Holds the players currently shown, after filtering and sorting. The built-in layout only
     * satisfies the constructor, because getView inflates its own row.
     */
    public class PlayersAdapter extends ArrayAdapter<Player> {

        private Context context;

        private ImageLoader imageLoader = new ImageLoader();

        public PlayersAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PlayerRowHolder viewHolder;

            // View holder pattern: a row's views are looked up once at inflation and kept as its
            // tag, and recycled rows reuse them.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_list_players_point_new, parent, false);

                viewHolder = new PlayerRowHolder();
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.item_list_players_point_iv_photo);
                viewHolder.shieldView = (ImageView) convertView.findViewById(R.id.item_list_players_point_iv_team_shield);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_name);
                viewHolder.pointsView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_points);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_price);
                viewHolder.roleView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_player_role);
                viewHolder.lastMatchPointsView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_points_last_match);
                viewHolder.lastFivePointsView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_points_last_five_match);
                viewHolder.rowBackground = (LinearLayout) convertView.findViewById(R.id.row_bg_iv);
                viewHolder.lastUpView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_last_up);
                viewHolder.keepView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_keep);
                viewHolder.downView = (TextView) convertView.findViewById(R.id.item_list_players_point_tv_down);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PlayerRowHolder) convertView.getTag();
            }
            Player p = getItem(position);
            if (p != null) {

                //Carga la imagen del jugador
                String url_image_player = DisplayUtils.buildThumbrIoUrl(p.getPlayer_avatar(), 70, BSManagerApp.screenDensity,1);

                imageLoader.loadImageWithConfig(context, url_image_player, viewHolder.photoView, playerImageOptions);

                //Carga el escudo del equipo
                String url_image_team = DisplayUtils.buildThumbrIoUrl(p.getTeam_shield(), 24, BSManagerApp.screenDensity,1);
                imageLoader.loadImageWithConfig(getActivity().getApplicationContext(), url_image_team, viewHolder.shieldView, teamImageOptions);

                //Texto
                viewHolder.nameView.setText("" + p.getName());
                viewHolder.pointsView.setText(p.getTotal_points() + " PT");
                viewHolder.priceView.setText(p.getValue() + " M");

                viewHolder.lastMatchPointsView.setText("" + p.getLatest_points());
                viewHolder.lastFivePointsView.setText("" + p.getLatest_five_round_points());

                //Indicador de proxima jornada
                viewHolder.lastUpView.setText("" + p.getUp_points());
                viewHolder.keepView.setText("" + p.getKeep_points());
                viewHolder.downView.setText("" + p.getDown_points());

                setRoleBadge(viewHolder.roleView, p.getRole());

                //Si el jugador tiene duda, pinta la fila de verde
                if(p.isDoubt_next_match()){
                    viewHolder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green2);

                    viewHolder.lastMatchPointsView.setTextColor(getActivity().getResources().getColor(R.color.black));
                    viewHolder.lastFivePointsView.setTextColor(getActivity().getResources().getColor(R.color.black));

                    viewHolder.lastUpView.setTextColor(getActivity().getResources().getColor(R.color.black));
                    viewHolder.downView.setTextColor(getActivity().getResources().getColor(R.color.black));
                    viewHolder.keepView.setTextColor(getActivity().getResources().getColor(R.color.black));

                }
                else {
                    //Si el jugador se pierde el proximo partido, pinta la fila de rojo
                    if (p.isMiss_next_match()) {
                        viewHolder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_red);

                        viewHolder.lastMatchPointsView.setTextColor(getActivity().getResources().getColor(R.color.black));
                        viewHolder.lastFivePointsView.setTextColor(getActivity().getResources().getColor(R.color.black));

                        viewHolder.lastUpView.setTextColor(getActivity().getResources().getColor(R.color.black));
                        viewHolder.downView.setTextColor(getActivity().getResources().getColor(R.color.black));
                        viewHolder.keepView.setTextColor(getActivity().getResources().getColor(R.color.black));
                    }
                    else {
                        // Ids recorded in PlayerPointsFragment get the green background and the
                        // rest get brown; onResume keeps these records in step with buy, sell and
                        // change actions.
                        if (PlayerPointsFragment.containsPlayerId(p.getId())) {
                            viewHolder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green);
                        } else {
                            viewHolder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_brown);
                        }
                        viewHolder.lastMatchPointsView.setTextColor(getActivity().getResources().getColor(R.color.toolbar_titles));
                        viewHolder.lastFivePointsView.setTextColor(getActivity().getResources().getColor(R.color.toolbar_titles));

                        viewHolder.lastUpView.setTextColor(getActivity().getResources().getColor(R.color.green_teams_list_1));
                        viewHolder.downView.setTextColor(getActivity().getResources().getColor(R.color.green_teams_list_1));
                        viewHolder.keepView.setTextColor(getActivity().getResources().getColor(R.color.green_teams_list_1));
                    }
                }

            }
            return convertView;
        }



        /** Adds every player of the list to the adapter.
         * @param items
         */
        public void addPlayers(List<Player> items) {
            // Each ArrayAdapter.add notifies observers by default, so this fires one notification
            // per player.
            for (Player item : items) {
                add(item);
            }
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment.
     */
    private static class PlayerRowHolder {
        ImageView photoView;
        ImageView shieldView;
        TextView nameView;
        TextView pointsView;
        TextView priceView;
        TextView roleView;

        TextView lastMatchPointsView;
        TextView lastFivePointsView;

        LinearLayout rowBackground;

        TextView lastUpView;
        TextView downView;
        TextView keepView;

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Stores this page's role so that onResume, after the user returns from the detail screen,
        // applies the resulting action only on the page with the matching role.
        AppPreferences preferences = new AppPreferences(getActivity());
        preferences.setPlayerActionRole(role);
        if (adapter != null) {
            Player p = adapter.getItem(position);
            if (p != null) {

                String idPlayer = String.valueOf(p.getId());
                String playerName = p.getName();
                String competition = String.valueOf(competitionId);
                Intent i = new Intent(getActivity().getApplicationContext(), PlayerDetailActivity.class);
                PlayerInfo playerInfo = new PlayerInfo(p);
                i.putExtra("com.rdf.norrovia.bemanager.extras.player", playerInfo);
                i.putExtra("com.norrovia.bemanager.extras.league_id", competition);
                i.putExtra("com.norrovia.bemanager.extras.from_player_list", true);
                startActivity(i);
            }
        }
    }

    /**
     * Rebuilds the adapter from the cached players: it clears the rows, adds either all players or
     * the ones that pass the filters, sorts them if a comparator is set, and then shows either the
     * rows or the empty message.
     */
    private void applyFilters() {
        if (players != null && adapter != null) {
            adapter.clear();
            setLoadingVisible(true);
            // Fast path when every filter is off: players are added unchanged, including null
            // entries or ones with no name or team.
            if (playerNameFilter == null && teamFilter == null && !filterByBudget) {
                adapter.addPlayers(players);
                if (sortComparator != null) {
                    adapter.sort(sortComparator);
                }
                if (isAdded()) {

                    if (adapter.getCount() == 0) {
                        setEmptyStateImage(true,
                                getString(R.string.no_rol_players_with_filters, TacticsUtils.getRoleName(getActivity().getApplicationContext(),role).toUpperCase()).toUpperCase(),
                                false);
                    } else {
                        setEmptyState(false, null);
                    }
                }

            } else {

                List<Player> filterables = new ArrayList<>();
                for(Player f : players){

                    //Si solo se quiere ver los jugadores que puedo fichar
                    if(f!=null && f.getName()!=null && f.getTeam_name()!=null) {

                        Double filterVal = f.getValue();
                        // The test is strict: with a budget of 10.5, a player worth 10.5 is kept
                        // and one worth 12 is skipped.
                        if (filterByBudget && filterVal > budgetValue) {
                            continue;
                        }

                        //Si hay filtrado por equipo, filtramos
                        String filterTeamString = AppUtils.replaceAccents(f.getTeam_name().toLowerCase());
                        if (teamFilter != null && !filterTeamString.contains(teamFilter.toLowerCase())) {
                            continue;

                        }
                        //Si hay filtrado por nombre del jugador, filtramos
                        String filterNameString = AppUtils.removeDiacritics(f.getName().toLowerCase().replaceAll(" ", "").trim());
                        if (playerNameFilter != null && !filterNameString.contains(AppUtils.removeDiacritics(playerNameFilter.toLowerCase().replaceAll(" ", "").trim()))) {
                            continue;
                        }
                        //Si sobrevive a tooooooodos los filtros, es un jugador que buscamos, venga pa aqui!
                        filterables.add(f);
                    }
                }


                adapter.addPlayers(filterables);
                if (sortComparator != null) {
                    adapter.sort(sortComparator);
                }
                if (isAdded()) {
                    if (adapter.getCount() == 0) {
                        setEmptyStateImage(true,
                                getString(R.string.no_rol_players_with_filters, TacticsUtils.getRoleName(getActivity().getApplicationContext(),role)).toUpperCase(),
                                false);
                    } else {
                        setEmptyState(false, null);
                    }
                }

            }


            // Loading is shown at the start of the rebuild and hidden again here, whichever path
            // ran.
            adapter.notifyDataSetChanged();
            setLoadingVisible(false);
        }
    }

    /**
     * Replaces all four filter settings together and filters the cached list again without a new
     * request. Before the first load succeeds, nothing is shown, but the settings are kept and
     * applied when the success callback runs applyFilters.
     */
    public void setFilters(boolean filterByBudget,Comparator<Player> sortComparator,String teamFilter,String playerNameFilter) {
        this.filterByBudget = filterByBudget;
        this.sortComparator = sortComparator;
        this.playerNameFilter = playerNameFilter;
        this.teamFilter = teamFilter;

        applyFilters();
    }

    /**
     * Parses the role, falling back to 0, and looks up resources by name. For example, role "3"
     * gives the string "rol_3_abbr" and the colour "rol3". A resource id of 0 means the resource
     * is missing, and that step is skipped. Role 1 gets black text and every other role gets
     * white.
     */
    private void setRoleBadge(TextView roleBadge, String role) {
        if (roleBadge != null) {
            int roleInt = AppUtils.parseIntOrZero(role);

            String stringId = "rol_" + roleInt + "_abbr";
            int resId = DisplayUtils.getStringResourceId(getActivity().getResources(), getActivity().getPackageName(), stringId);
            if (resId != 0) {
                roleBadge.setText(getActivity().getResources().getString(resId));
            }
            String colorId = "rol" + roleInt;
            int colorResId = DisplayUtils.getColorResourceId(getActivity().getResources(), getActivity().getPackageName(), colorId);
            if (colorResId != 0) {
                //este color depende del rol
                if (roleInt == 1) {
                    roleBadge.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {
                    roleBadge.setTextColor(getActivity().getResources().getColor(R.color.white));

                }
                roleBadge.setBackgroundColor(getActivity().getResources().getColor(colorResId));
            }
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        AppPreferences preferences = new AppPreferences(getActivity().getApplicationContext());
        int action = preferences.getPlayerActionType();
        int posAction = preferences.getPlayerActionRole();
        // The stored action applies when its role matches this page or when the stored role is
        // Integer.MIN_VALUE. Action codes: 2 records the bought id, 1 drops the sold id, 3 drops
        // the first id and records the second.
        if (posAction == role || posAction == Integer.MIN_VALUE) {
            if (action == 2) {
                PlayerPointsFragment.addPlayerId(preferences.getPlayerActionBuy());
            } else if (action == 1) {
                PlayerPointsFragment.removePlayerId(preferences.getPlayerActionSell());
            } else if (action == 3) {
                String[] getPlayersChanges = preferences.getPlayerActionChangeIds();
                // A change needs at least two ids; a shorter or null array is ignored.
                if (getPlayersChanges != null && getPlayersChanges.length >= 2) {
                    String id1 = getPlayersChanges[0];
                    String id2 = getPlayersChanges[1];
                    if (id1 != null) {
                        PlayerPointsFragment.removePlayerId(id1);
                    }
                    if (id2 != null) {
                        PlayerPointsFragment.addPlayerId(id2);
                    }
                }
            }
            // Filtering again re-binds rows with the updated id records, and resetting the type to
            // 0 stops the same action from being applied on the next resume.
            applyFilters();
            preferences.setPlayerActionType(0);

        }
    }


}
