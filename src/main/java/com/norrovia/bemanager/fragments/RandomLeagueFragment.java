/*
 * Lists the competitions from the app configuration in a grid and, when one is tapped, asks the
 * server for a random league in it and opens that league's invitation screen. onCreate fills the
 * competition list and the shared image settings. onCreateView binds them to the grid through
 * CompetitionAdapter. A tap goes to loadLeagueByCompetition, whose callback hands the first
 * returned league to openLeagueInvitation. Each grid cell shows either the current round or the
 * time left before the competition starts.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.LeagueInvitationActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.RelativeDate;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RandomLeagueFragment extends BaseFragment {


    /**
     * Starts as an empty list in onCreate and is replaced by the configured competitions when a
     * configuration exists; the adapter is built from whatever list this holds when the view is
     * created.
     */
    private List<ConfigCompetition> competitions;
    private CompetitionAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * One options object shared by every cell's logo load, so the placeholder set in onCreate
     * applies to all of them.
     */
    private ImageConfig displayOptions;

    public static RandomLeagueFragment newInstance() {

        RandomLeagueFragment fragment = new RandomLeagueFragment();
        return  fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // An empty list keeps the adapter usable when no configuration is available below.
        competitions = new ArrayList<ConfigCompetition>();
        BSManagerApp app = (BSManagerApp)getActivity().getApplication();
        imageLoader = app.getHelper();
        displayOptions = new ImageConfig();

        // set default data
        displayOptions.setPlaceholder(R.drawable.sh_league_nofoto);
        displayOptions.setWidth(R.drawable.sh_league_nofoto);
        displayOptions.setHeight(R.drawable.sh_league_nofoto);

        ConfigApp configApp = app.getConfigApp();
        if(configApp != null) {
            competitions = configApp.getCompetitions();
        } else {
            // Without a configuration the app is sent back to Cover with flags that clear the
            // current task, while this fragment itself keeps the empty list.
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.manager_select_team_grid, container, false);
        GridView gridview = (GridView) rootView.findViewById(R.id.gridViewCustom);

        TextView tv = (TextView) rootView.findViewById(R.id.pos_liga_title_tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The title shows the search title and subtitle on two lines, joined by a newline.
        tv.setText(getActivity().getResources().getString(R.string.search_random_title) + "\n" + getActivity().getResources().getString(R.string.search_random_subtitle));

        adapter = new CompetitionAdapter(getActivity().getApplicationContext(), competitions);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A blank competition is the fallback when the adapter is missing, and in that
                // case the blank object's id is what gets sent.
                ConfigCompetition conf = new ConfigCompetition();

                if(adapter != null) {
                    conf = (ConfigCompetition) adapter.getItem(position);
                }

                if(conf != null) {
                    String id_competition = conf.getId();
                    loadLeagueByCompetition(id_competition);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Encontrar liga aleatoria", getActivity());
    }

    private void loadLeagueByCompetition(String idCompetition) {
        // The request is asynchronous, so the result arrives after the tap, possibly once the
        // fragment is no longer attached.
        RestApiRequests.loadRandomLeague(idCompetition, new Callback<APIResponse<List<LeagueData>>>() {
            @Override
            public void success(APIResponse<List<LeagueData>> apiResponse, Response response) {
                // getActivity and getString need an attached fragment, so a callback that arrives
                // after detaching is ignored.
                if (!isAdded())
                    return;
                setLoadingVisible(false);

                if(apiResponse != null) {
                    // An error response shows the empty state and an error dialog, yet the data
                    // below is still checked, so data sent along with an error can still open a
                    // league or show a toast.
                    if (apiResponse.hasError()) {
                        setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));
                        final ManagerDialogFragment dialogFragment =
                                ManagerDialogFragment.newInstance(getString(R.string.error), apiResponse.getError());

                        dialogFragment.setIconType(3);
                        dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                                           @Override
                                                           public void onButtonClicked(View view, String requestCode, Object value) {
                                                               dialogFragment.dismiss();
                                                           }
                                                       },
                                getString(R.string.aceptar));

                        dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }

                    if (apiResponse.getData() != null) {
                        // An empty list means no league was found for that competition, and this
                        // is reported only as a short toast.
                        if(apiResponse.getData().isEmpty()) {
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.league_search_no_data), duration);
                            toast.show();
                        } else {
                            // Only the first league of the response is used; any others are
                            // ignored.
                            LeagueData data = apiResponse.getData().get(0);

                            if (data != null) {
                                openLeagueInvitation(data);
                            }
                        }
                    }
                } else {
                    // A null body only hides the loading indicator, with no message.
                    setLoadingVisible(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                // A network or conversion failure shows a generic error toast as well as the empty
                // state.
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                setLoadingVisible(false);
                setEmptyState(true, getActivity().getResources().getString(R.string.league_search_no_data));
            }
        });
    }

    private void openLeagueInvitation(LeagueData leagueData) {
        // LeagueInvitationActivity receives these three extras by key. The league id falls back to
        // getLeague_id when getId is null, so the extra holds whichever of the two the response
        // filled in.
        Bundle bundle = new Bundle();
        bundle.putString("com.norrovia.bemanager.extras.league_key", leagueData.getKey_league());

        String leagueId = leagueData.getId();
        bundle.putString("com.norrovia.bemanager.extras.league_id", leagueId == null ? leagueData.getLeague_id() : leagueId);
        bundle.putString("com.norrovia.bemanager.extras.competition_id", leagueData.getCompetition_id());

        Intent intent = new Intent(getActivity(), LeagueInvitationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Grid adapter for the competitions; each cell is one manager_competition_item layout, and its
     * views are cached in a ViewHolder kept as the row's tag.
     */
    public class CompetitionAdapter extends ArrayAdapter<ConfigCompetition> {
        private Context context;

        public CompetitionAdapter(Context context, List<ConfigCompetition> values) {
            // The resource id is 0 because getView inflates its own layout and never relies on the
            // base class to build views.
            super(context, 0, values);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated and its child views are looked up once,
            // while a reused view brings its holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                rowView = inflater.inflate(R.layout.manager_competition_item, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.logo = (ImageView)rowView.findViewById(R.id.logo_iv);
                viewHolder.flag = (ImageView)rowView.findViewById(R.id.manager_competition_item_iv_flag);
                viewHolder.title = (TextView)rowView.findViewById(R.id.competition_name_tv);
                viewHolder.currentRound = (TextView)rowView.findViewById(R.id.manager_competition_item_tv_current_round);
                viewHolder.maxRound = (TextView)rowView.findViewById(R.id.manager_competition_item_tv_max_round);
                viewHolder.startDate = (TextView)rowView.findViewById(R.id.manager_competition_item_tv_date_start);

                viewHolder.notStartedLayout = rowView.findViewById(R.id.manager_competition_item_ll_not_started);
                viewHolder.startedLayout = rowView.findViewById(R.id.manager_competition_item_ll_started);

                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ConfigCompetition config = getItem(position);
            if(config != null) {

                viewHolder.title.setText(config.getName());

                imageLoader.loadImageWithConfig(
                        context,
                        config.getLogo(),
                        viewHolder.logo,
                        displayOptions
                );

                imageLoader.loadImage(
                        context,
                        config.getCountry_flag(),
                        viewHolder.flag
                );

                // diff is now minus start in milliseconds, so a competition whose start is now or
                // in the past gives 0 or more and counts as started.
                Date today = new Date();
                long diff = today.getTime() - config.getStart_date().getTime();

                if(diff >= 0) {
                    // Both layouts get their visibility on every call because a recycled row may
                    // still show the other state.
                    viewHolder.startedLayout.setVisibility(View.VISIBLE);
                    viewHolder.notStartedLayout.setVisibility(View.GONE);

                    // For round 5 of 38 the two views read "5" and "/38".
                    viewHolder.currentRound.setText("" + config.getRound());
                    viewHolder.maxRound.setText("/" + config.getTotal_rounds());
                } else {
                    viewHolder.startedLayout.setVisibility(View.GONE);
                    viewHolder.notStartedLayout.setVisibility(View.VISIBLE);

                    // Before the start, the "faltan" text is followed by RelativeDate's time until
                    // the start date.
                    viewHolder.startDate.setText(context.getResources().getString(R.string.faltan) + " " + new RelativeDate(config.getStart_date(), context).getTimeUntil());
                }
            }

            return rowView;
        }

        /**
         * Holds the child views of one cell so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView logo;
            TextView title;
            ImageView flag;
            TextView currentRound;
            TextView maxRound;
            TextView startDate;
            View startedLayout;
            View notStartedLayout;

        }
    }
}
