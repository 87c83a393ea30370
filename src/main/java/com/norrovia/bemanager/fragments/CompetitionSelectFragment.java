/*
 * Shows the app's competitions in a grid and opens the global ranking for whichever competition
 * the user taps. onCreate takes the competition list and the image loader from the application
 * object. If no app configuration is loaded, it restarts at the cover screen and leaves the list
 * empty. onCreateView then builds the grid, with CompetitionAdapter wrapping that same list. Its
 * click listener reads the tapped competition back from the adapter to fill the intent extras, so
 * onCreate must run before onCreateView.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.RankingGlobalActivity;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

public class CompetitionSelectFragment extends BaseFragment {


    /**
     * Starts as an empty list so the grid has something to bind to when no configuration is
     * available; otherwise it is replaced by the configuration's own list.
     */
    private List<ConfigCompetition> competitions;
    private ImageLoader imageLoader;
    /**
     * Shared by every row the adapter draws; the logo gets a placeholder image while it loads.
     */
    private ImageConfig imageOptions;
    private CompetitionAdapter adapter;


    /**
     * Returns a new fragment with no arguments.
     */
    public static CompetitionSelectFragment newInstance() {
        return new CompetitionSelectFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Ranking Selección Competición",getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);


        competitions = new ArrayList<>();


        // The cast relies on the hosting activity's application being BSManagerApp, which supplies
        // both the image loader and the loaded configuration.
        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        imageLoader = app.getHelper();
        imageOptions = new ImageConfig();
        imageOptions.setPlaceholder(R.drawable.sh_league_nofoto);
        imageOptions.setWidth(R.drawable.sh_league_nofoto);
        imageOptions.setHeight(R.drawable.sh_league_nofoto);

        ConfigApp configApp = app.getConfigApp();
        if(configApp != null){
            // ArrayAdapter keeps the list object it is given, so the grid shows this configuration
            // list directly rather than a copy.
            competitions = configApp.getCompetitions();
        }else{

            // No configuration loaded: restart from the cover screen
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            // These flags clear the current task so the cover screen starts fresh instead of
            // stacking on top; this fragment still goes on to create its view, with an empty grid.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rl = inflater.inflate(R.layout.manager_select_team_grid,container,false);

        TextView title = (TextView)rl.findViewById(R.id.pos_liga_title_tv);
        title.setText(getActivity().getResources().getString(R.string.select_ranking).toUpperCase());

        GridView gridView = (GridView)rl.findViewById(R.id.gridViewCustom);

        // Rows inflate and load images with the application context rather than the activity.
        adapter = new CompetitionAdapter(getActivity().getApplicationContext(), competitions);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                ConfigCompetition selectedCompetition = new ConfigCompetition();


                if(adapter != null){
                    // The position indexes the same list the grid displays, so the tapped row's
                    // competition is read back from the adapter.
                    selectedCompetition = (ConfigCompetition)adapter.getItem(position);
                }

                if(selectedCompetition != null){

                    String id_competition = selectedCompetition.getId();
                    String name_competition = selectedCompetition.getName();
                    String shield_competition = selectedCompetition.getLogo();


                    Intent intent = new Intent(getActivity(), RankingGlobalActivity.class);

                    // The receiving activity gets id, name, logo and round: the first three under
                    // package-prefixed keys, the round under the bare key "round".
                    intent.putExtra("com.norrovia.bemanager.extras.competition_id", id_competition);
                    intent.putExtra("com.norrovia.bemanager.extras.nombre_competition", name_competition);
                    intent.putExtra("com.norrovia.bemanager.extras.competition_shield", shield_competition);
                    intent.putExtra("round", selectedCompetition.getRound());
                    startActivity(intent);



                }


            }
        });


        return rl;
    }


    /**
     * An inner class, so getView can reach the fragment's imageLoader and imageOptions. Resource 0
     * is passed to super because getView inflates its own row layout instead of using
     * ArrayAdapter's default text view.
     */
    public class CompetitionAdapter extends ArrayAdapter<ConfigCompetition> {

        private Context context;

        public CompetitionAdapter(Context context, List<ConfigCompetition> objects) {
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            CompetitionViewHolder viewHolder;
            // Recycled rows arrive with a CompetitionViewHolder in their tag, so the child views
            // are looked up only once per inflated row.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.ranking_competition_item, parent, false);

                viewHolder = new CompetitionViewHolder();
                viewHolder.logoView = (ImageView) convertView.findViewById(R.id.logo_iv);

                viewHolder.flagView = (ImageView) convertView.findViewById(R.id.manager_competition_item_iv_flag);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.competition_name_tv);
                viewHolder.teamsText = (TextView) convertView.findViewById(R.id.total_teams_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CompetitionViewHolder) convertView.getTag();
            }


            ConfigCompetition competition = getItem(position);
            if(competition != null){
                viewHolder.nameText.setText(competition.getName());
                // The logo is loaded with the placeholder options, while the flag is loaded
                // without them.
                imageLoader.loadImageWithConfig(context, competition.getLogo(), viewHolder.logoView, imageOptions);
                imageLoader.loadImage(context, competition.getCountry_flag(), viewHolder.flagView);


                if(competition.getTeams() != null) {

                    // For example, a competition with 20 teams shows "20 " followed by the
                    // localized teams string.
                    viewHolder.teamsText.setText(String.valueOf(competition.getTeams().size()) + " " + context.getResources().getString(R.string.teams));

                }


            }


            return convertView;

        }

         /**
          * Caches a row's four child views and is stored as that row's tag.
          */
         class CompetitionViewHolder {
            TextView nameText;
            ImageView logoView;
            ImageView flagView;
            TextView teamsText;

        }

    }





}
