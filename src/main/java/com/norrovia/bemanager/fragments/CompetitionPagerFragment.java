/*
 * Hosts a two-tab pager for one competition of the team passed in the arguments: a per-round
 * points tab and a classification tab, both built for the round currently selected. The team's
 * round seeds the selection. A round picker added to the host toolbar lets the user pick an
 * earlier round from a dialog. The chosen round is pushed into the pager adapter, which drops and
 * rebuilds both tab fragments so they receive it. The host activity must be a
 * CustomToolBarActivity, since the title, the picker and the picker's removal all go through it.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.SlidingTabLayout;

import java.util.ArrayList;

/**
 * Receives the dialog's chosen round through ItemSelectListener, because the picker sets this
 * fragment as the dialog's listener on each click.
 */
public class CompetitionPagerFragment extends BaseFragment implements ListDialogFragment.ItemSelectListener {
    CompetitionPagerAdapter pagerAdapter;
    String roundAbbr;
    /**
     * Round shown in the toolbar label and compared against dialog picks. It starts equal to
     * lastRound, or empty when no team was passed.
     */
    String selectedRound;
    /**
     * The team's round as read from the arguments. The picker always offers this round down to 1,
     * and selecting another round does not change it.
     */
    String lastRound;
    String initialRound;
    TeamDetail team;
    TextView roundTextView;

    private void readArguments() {

        Bundle arguments = getArguments();
        if(arguments.containsKey("com.norrovia.bemanager.extras.team"))
            team = arguments.getParcelable("com.norrovia.bemanager.extras.team");

        // Both rounds start as empty strings, so a missing team leaves them empty rather than
        // null.
        selectedRound = "";
        lastRound = "";

        if(team != null){
            lastRound = team.getRound();
            initialRound = team.getInitial_round();

            selectedRound = lastRound;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();

        if(team != null && team.getCompetition_name() != null) {
            roundAbbr = getActivity().getResources().getString(R.string.round_abbr);

            //Change activity title
            CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
            toolBarActivity.setToolBarTitle(team.getCompetitionName().toUpperCase());
        }else{
            // Without a team or a competition name there is nothing to show, so the host activity
            // is closed.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rf_manager_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // finish() in onCreate does not stop the view callbacks, so the same check keeps the
        // adapter and the picker from being built for a missing team.
        if(team == null || team.getCompetition_name() == null) {
            return;
        }

        int competitionId = AppUtils.parseIntOrZero(team.getCompetition_id());
        int round = AppUtils.parseIntOrZero(selectedRound);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new CompetitionPagerAdapter(getChildFragmentManager(), competitionId, round, team.getId(), team.getLeague_id());

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        slidingTabLayout.setDistributeEvenly(true);

        slidingTabLayout.setViewPager(viewPager);

        // The picker label uses roundAbbr, which onCreate sets only when this same team check
        // passes.
        addRoundPicker();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Mi equipo - Competición - Partidos", getActivity());
    }

    /**
     * Takes the picker off the toolbar by the same tag addRoundPicker used, before super.onDetach,
     * while getActivity still returns the host.
     */
    @Override
    public void onDetach() {

        //Remove action view
        ((CustomToolBarActivity)getActivity()).removeActionView(CompetitionPagerFragment.class.getSimpleName());

        super.onDetach();
    }

    /**
     * Round picked in the ListDialogFragment
     */
    @Override
    public void onRoundSelected(String itemText) {
        // Picking the round already shown, or having no selection, only shows a toast. Example:
        // shown round "12", pick "9": the label becomes roundAbbr+"9" and the adapter's roundId
        // becomes 9.
        if (selectedRound != null && !selectedRound.equalsIgnoreCase(itemText) ) {
            selectedRound = itemText;
            if(pagerAdapter != null){
                roundTextView.setText(roundAbbr + selectedRound);
                // setRound notifies the adapter. Because getItemPosition answers POSITION_NONE,
                // the pager discards both current pages and calls getItem again with the new
                // round.
                pagerAdapter.setRound(AppUtils.parseIntOrZero(itemText));
            }
        }
        else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getResources().getString(R.string.round_list_wrong_round),
                    Toast.LENGTH_SHORT).show();
        }
    }


    private void addRoundPicker(){

        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.action_calendar_toolbar, null, false);
        roundTextView = (TextView) customLayout.findViewById(R.id.round_tv);

        if(selectedRound != null){
            roundTextView.setText(roundAbbr + selectedRound);
            // The tag check keeps repeated view creation from stacking several pickers on the
            // toolbar.
            if(!((CustomToolBarActivity) getActivity()).hasActionView(CompetitionPagerFragment.class.getSimpleName())) {
                ((CustomToolBarActivity) getActivity()).addTaggedActionViewAt(customLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> listElements = new ArrayList<String>();

                        int currentRound = AppUtils.parseIntOrZero(lastRound);

                        // The list runs from lastRound down to 1, so "5" gives 5, 4, 3, 2, 1. A
                        // round of 1 or below shows the no-more-rounds toast instead of the
                        // dialog.
                        if (currentRound > 1) {

                            for (int c = currentRound; c >= 1; c--) {
                                listElements.add(String.valueOf(c));
                            }

                            ListDialogFragment dialog = ListDialogFragment.newInstance(listElements, true);
                            dialog.setListener(CompetitionPagerFragment.this);
                            dialog.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_no_more),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, CompetitionPagerFragment.class.getSimpleName(), 0);
            }
        }
    }

    /**
     * Fixed two-page adapter. competitionId, teamId and leagueId are set once, while roundId
     * changes through setRound.
     */
    class CompetitionPagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = new String[2];
        int competitionId = 0;
        int roundId = 0;
        String teamId = "";
        String leagueId = "";

        public CompetitionPagerAdapter(FragmentManager fm, int competitionId, int roundId, String teamId, String leagueId) {
            super(fm);
            this.competitionId = competitionId;
            this.roundId = roundId;
            this.teamId = teamId;
            this.leagueId = leagueId;
            titles[0] = getActivity().getResources().getString(R.string.partidos);
            titles[1] = getActivity().getResources().getString(R.string.clasificacion);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gets a plain empty Fragment, though getCount limits
            // the pager to two pages.
            Fragment fragment = new Fragment();

            switch (position){

                case 0:
                    fragment = PlayersPointByRoundFragment.newInstance(competitionId,roundId, teamId, leagueId);
                    break;
                case 1:
                    fragment = CompetitionClasificationListFragment.newInstance(competitionId, roundId);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        private void setRound(int round){
            roundId = round;
            CompetitionPagerFragment.this.pagerAdapter.notifyDataSetChanged();
        }

        /**
         * Reporting every page as gone forces the pages to be recreated after
         * notifyDataSetChanged. Otherwise the pager would keep pages built with the old round.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
