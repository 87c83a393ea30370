/*
 * Shows a ranking list in a sliding panel. The first ranking passed in is bound into a fixed
 * header, and the remaining entries fill the fragment's list through a RankingAdapter. The
 * rankings, the viewer's team id and the current round arrive in the arguments bundle built by
 * newInstance and are read in onCreate. showRankings runs once the view exists and again on each
 * updateRankings call, and both it and onResume report the list row count to a
 * RankingPanelListener if one was set. Tapping the header or a row opens that team's round detail
 * unless it is the viewer's own team.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;
import com.norrovia.bemanager.adapters3.RankingAdapter;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingSlidingFragment extends BaseListFragment {

    /**
     * Full list as received. Index 0 feeds the header and the rest feed the list, and
     * updateRankings refills this same instance rather than replacing it.
     */
    List<Ranking> rankings;

    TextView emptyView;

    /**
     * Id of the viewer's team. openTeamDetail compares each tapped ranking's id against it,
     * ignoring case, and also sends it as the owner id.
     */
    String teamId;

    /**
     * Stays null until setPanelListener is called, and while it is null both count reports are
     * skipped.
     */
    RankingPanelListener panelListener;

    /**
     * Round sent with every team-detail launch. updateRankings can replace it.
     */
    private String currentRound;

    /**
     * Built only when there is at least one row to list, so it stays null after a header-only
     * list, and a later empty update leaves the old adapter attached.
     */
    private RankingAdapter adapter;

    /**
     * The bundle keys written here must match the ones onCreate reads back, or the fragment starts
     * with null values.
     */
    public static RankingSlidingFragment newInstance(ArrayList<Ranking> rankings,
                                                     String teamId, String currentRound) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.norrovia.bemanager.extras.comunio_ranking", rankings);
        bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
        bundle.putString("round", currentRound);

        RankingSlidingFragment fragment = new RankingSlidingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankings = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // This replaces the empty list with whatever the bundle holds, which can be null. The
            // null checks in onResume and showRankings guard against that.
            rankings = bundle.getParcelableArrayList("com.norrovia.bemanager.extras.comunio_ranking");
            teamId = bundle.getString("com.norrovia.bemanager.extras.teamId");
            currentRound = bundle.getString("round");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_slidingup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super sets up the list first, so the row listener set in showRankings stays in place.
        super.onViewCreated(view, savedInstanceState);
        showRankings();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panelListener != null) {
            // One is subtracted for the header entry, so 5 rankings report 4 and a null or empty
            // list reports 0, the same value showRankings passes as listRankings.size().
            int rankingsCount = rankings != null && rankings.size() > 0 ? rankings.size() - 1 : 0;
            panelListener.updatePanel(getListView(), rankingsCount);
        }
    }

    private void showRankings() {
        // Without a view (before onCreateView or after the view is destroyed) nothing is drawn, so
        // an early updateRankings call only changes the data.
        View view = getView();
        if (view != null) {
            // The first ranking is shown in the header, the rest in the list
            List<Ranking> listRankings = new ArrayList<>();
            if (rankings != null && rankings.size() > 0) {
                Ranking myRanking = rankings.get(0);
                bindRanking(myRanking);
                // subList(1, size) skips the header entry: three rankings give list rows for
                // indexes 1 and 2, and a single ranking gives no rows.
                listRankings.addAll(rankings.subList(1, rankings.size()));
            }
            if (!listRankings.isEmpty()) {
                adapter = new RankingAdapter(getActivity(), "", listRankings);
                setListAdapter(adapter);
            }
            final ListView lv = (ListView) view.findViewById(android.R.id.list);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row position indexes the adapter built from the entries after the
                    // header, so position 0 is the second ranking overall.
                    Ranking ranking = (Ranking) adapter.getItem(position);
                    openTeamDetail(ranking);
                }
            });
            emptyView = (TextView) view.findViewById(R.id.emptyViewText);
            // The empty text shows whenever no adapter has been attached or the attached one has
            // no rows.
            if (adapter == null || adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (panelListener != null) {
                // The count passed on excludes the header entry, so it equals
                // the number of list rows, not the total number of rankings.
                int rankingsCount = listRankings.size();
                panelListener.updatePanel(getListView(), rankingsCount);
            }
        }
    }

    /**
     * Fills the shared header views from one ranking and wires its click. Does nothing without a
     * view or a ranking.
     */
    private void bindRanking(final Ranking ranking) {
        View view = getView();
        if (view != null && ranking != null) {

            View rankingPanelIndicator = view.findViewById(R.id.sliding_panel_header_indicator_content_rl);
            View rankingItemLayout = view.findViewById(R.id.item_list_ranking_ly_user_content);
            TextView userNameTextView = (TextView) view.findViewById(R.id.item_list_ranking_tv_user_name);
            TextView teamNameTextView = (TextView) view.findViewById(R.id.item_list_ranking_tv_team_name);
            TextView rankingTextView = (TextView) view.findViewById(R.id.item_list_ranking_tv_ranking);
            TextView roundPointsTextView = (TextView) view.findViewById(R.id.item_list_raking_tv_points_round);
            TextView totalPointsTextView = (TextView) view.findViewById(R.id.item_list_ranking_tv_points_general);
            TextView squadValueTextView = (TextView) view.findViewById(R.id.item_list_ranking_tv_team_value);

            ImageView avatarImageView = (ImageView) view.findViewById(R.id.item_list_ranking_iv_avatar);
            ImageView flagImageView = (ImageView) view.findViewById(R.id.item_list_ranking_iv_flag);

            // The size includes the header ranking. The indicator shows only when at least one more
            // ranking will appear in the list.
            if (rankings != null && rankings.size() > 1) {
                rankingPanelIndicator.setVisibility(View.VISIBLE);
            } else {
                rankingPanelIndicator.setVisibility(View.INVISIBLE);
            }

            // The header uses the same own-team check as list rows, so a header entry for the
            // viewer's team opens nothing.
            rankingItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeamDetail(ranking);
                }
            });

            teamNameTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_header_text_forms));
            teamNameTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            userNameTextView.setText(ranking.getUsername() + "");
            teamNameTextView.setText(ranking.getName() + "");
            // Rankings flagged as having no points show "--" in both point fields instead of
            // numbers.
            if (ranking.isNoPoints()) {
                roundPointsTextView.setText("--");
                totalPointsTextView.setText("--");
            } else {
                roundPointsTextView.setText(String.valueOf(ranking.getRound_points()));
                totalPointsTextView.setText(String.valueOf(ranking.getTotal_points()));
            }
            squadValueTextView.setText(String.valueOf(ranking.getSquad_value()));
            // Long rank texts get a smaller font: a rank of 1000 gives "1000", length 4, so 13dip,
            // while 999 stays at 17dip.
            String length = String.valueOf(ranking.getRank());
            if (length != null && length.length() > 3) {
                rankingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                rankingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
            rankingTextView.setText(String.valueOf(ranking.getRank()));

            // One loader serves both images, the avatar and the flag, each into its own view.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(getActivity(), ranking.getAvatar(), avatarImageView);
            imageLoader.loadImage(getActivity(), ranking.getFlag(), flagImageView);
        }
    }

    /**
     * This refills the current list in place, and showRankings again shows the first entry in the
     * header. It fails if rankings was null after onCreate.
     */
    public void updateRankings(String currentRound, List<Ranking> newRankings) {
        this.currentRound = currentRound;
        this.rankings.clear();
        this.rankings.addAll(newRankings);
        showRankings();
    }

    public void setPanelListener(RankingPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    private void openTeamDetail(Ranking ranking) {
        // A null ranking, or one whose id equals teamId ignoring case, opens nothing. getId must
        // return a non-null value or equalsIgnoreCase throws.
        if (ranking != null && !ranking.getId().equalsIgnoreCase(teamId)) {
            Intent intent = new Intent(getActivity().getApplicationContext(), TeamDetailRoundActivity.class);
            // The tapped team's id goes under the teamId key, while the viewer's own id goes under
            // team_owner_id.
            intent.putExtra("com.norrovia.bemanager.extras.teamId", ranking.getId());
            intent.putExtra("com.norrovia.bemanager.extras.team_current_round", currentRound);
            intent.putExtra("com.norrovia.bemanager.extras.team_owner_id", teamId);
            intent.putExtra("com.norrovia.bemanager.extras.message_subject", true);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Receives the list view and the number of list rows, with the header entry excluded.
     */
    public interface RankingPanelListener {
        void updatePanel(ListView listView, int rankingsCount);
    }
}
