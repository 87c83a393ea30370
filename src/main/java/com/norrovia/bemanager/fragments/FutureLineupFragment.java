/*
 * Shows the header of an upcoming match and two prediction panels, one for the local and one for
 * the visitor team, and draws one side's predicted lineup in a child field fragment. onViewCreated
 * reads the match, fills the header, attaches the field and then requests the lineups. The
 * response picks a side, resolves its tactic, hands players and tactic to the field and fills both
 * panels. Tapping a panel switches selectedSide, moves the highlight and sends that side's lineup
 * to the field. lineupLocked stays set from that hand-off until onLineupReady clears it, and taps
 * in between are ignored.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.FutureLineups;
import com.norrovia.bemanager.models.LineupProbability;
import com.norrovia.bemanager.models.MatchLite;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.MatchUtils;
import com.norrovia.bemanager.views.MyTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FutureLineupFragment extends BaseFragment implements LineupFieldFragment.LineupFieldListener {

    /**
     * Set from the arguments in onViewCreated and read by the header, the field fragment, the
     * request and both panels' shields; none of these check it for null.
     */
    private MatchLite match;

    private List<Player> localPlayers;
    private List<Player> visitorPlayers;

    /**
     * The six container fields stay null until bindLineups finds them after the first successful
     * response, which is why selectSide and both highlight methods test them first.
     */
    private View localContainer;
    private View visitorContainer;

    private View localUpContainer;
    private View localDownContainer;

    private View visitorUpContainer;
    private View visitorDownContainer;

    private LineupFieldFragment fieldFragment;

    private final int LOCAL_SIDE = 0;
    private final int VISITOR_SIDE = 1;

    /**
     * Set when a panel tap hands a lineup to the field and cleared by onLineupReady; while true,
     * panel taps do nothing.
     */
    private Boolean lineupLocked = false;

    /**
     * Side whose lineup the field shows; it starts as LOCAL_SIDE in onViewCreated and loadLineups
     * reads it to choose which lineup to draw.
     */
    private int selectedSide;



    /**
     * Stores the match under the same key that onViewCreated reads back, so the two keys must stay
     * equal.
     */
    public static FutureLineupFragment newInstance(MatchLite match) {

        Bundle bundle = new Bundle();
        FutureLineupFragment fragment = new FutureLineupFragment();
        bundle.putParcelable("com.norrovia.bemanager.extras.match", match);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.future_lineup_field, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments match stays null, and bindHeader and the field setup below then
        // dereference it, so the fragment has to be created through newInstance.
        if (bundle != null) {
            match = (MatchLite) bundle.getParcelable("com.norrovia.bemanager.extras.match");
        }

        // Reset here, so every newly created view starts on the local side regardless of any
        // earlier choice.
        selectedSide = LOCAL_SIDE;

        bindHeader(match);

        localPlayers = new ArrayList<>();
        visitorPlayers = new ArrayList<>();

        // The field gets an empty first argument, the competition and round as strings, and the
        // match itself.
        fieldFragment = LineupFieldFragment.newInstance("", String.valueOf(match.getCompetition()), String.valueOf(match.getRound()), match);
        // Registering this fragment is what lets onLineupReady arrive and release lineupLocked.
        fieldFragment.setListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so a recreated view does not leave an earlier field fragment stacked
        // in the same container.
        fragmentTransaction.replace(R.id.squad_fragment_dinamic_future_lineup, fieldFragment);
        fragmentTransaction.commit();

        // The request starts after fieldFragment is assigned, because its success callback passes
        // the lineup straight to it.
        loadLineups();

    }

    /**
     * Fills team names, shields, date, score and status label from the match alone, so it can run
     * before any lineup data arrives.
     */
    private void bindHeader(MatchLite match) {
        View v = getView();
        if (v != null) {

            TextView localTeamName = (TextView) v.findViewById(R.id.item_list_players_point_by_round_header_tv_team_local);
            ImageView localTeamShield = (ImageView) v.findViewById(R.id.item_list_players_point_by_round_header_iv_team_local);

            TextView visitorTeamName = (TextView) v.findViewById(R.id.item_list_players_point_by_round_header_tv_team_visitor);
            ImageView teamShield = (ImageView) v.findViewById(R.id.item_list_players_point_by_round_header_iv_team_visitor);

            TextView result = (TextView) v.findViewById(R.id.item_list_players_point_by_round_header_tv_result);
            MyTextView match_status = (MyTextView) v.findViewById(R.id.item_list_players_point_by_round_header_tv_status);

            TextView date = (TextView) v.findViewById(R.id.item_list_players_point_by_round_header_tv_date);

            visitorTeamName.setText(match.getVisitor());
            localTeamName.setText(match.getLocal());

            Date dateSchedule= null;
            try {
                // The schedule is parsed in the fixed pattern yyyy-MM-dd HH:mm:ss with
                // Locale.ROOT, independent of the device locale; the output below uses the default
                // locale for month names and "yyy" still prints the full year, upper-cased as a
                // whole.
                dateSchedule = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(match.getSchedule());
                date.setText(new SimpleDateFormat("dd MMM yyy", Locale.getDefault()).format(dateSchedule).toUpperCase());
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable schedule leaves the date blank.
                date.setText("");
            }

            // Goals 2 and 1 give "2 - 1"; the status branches below may overwrite this text.
            result.setText(match.getLocal_goals() + " - " + match.getVisitor_goals());

            new ImageLoader().loadImage(getActivity(), match.getVisitor_shield(), teamShield);
            new ImageLoader().loadImage(getActivity(), match.getLocal_shield(), localTeamShield);

            final int status = match.getStatus();
            // Integer.MIN_VALUE marks a match with no status, in which case the status label keeps
            // its layout state and the score stays as set above.
            if (status != Integer.MIN_VALUE) {
                match_status.setText(MatchUtils.getMatchStatusText(getActivity(), status));
                match_status.setTextColor(MatchUtils.getMatchStatusTextColor(getActivity(), status));
                match_status.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(getActivity(), status));
                // Status -1 shows the kick-off time in place of the score and moves the day into
                // the status label, e.g. "2024-05-11 18:30:00" gives "18:30" and "11 May". As with
                // the parse above, a bad schedule here is logged and skipped.
                if (status == -1) {
                    try {
                        dateSchedule = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(match.getSchedule());
                        result.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateSchedule));
                        date.setText("");
                        match_status.setTextColor(getActivity().getResources().getColor(R.color.green_header_text_forms));
                        match_status.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                        match_status.setText(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(dateSchedule));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Status 2 replaces the score with a placeholder of two dashes.
                if (status == 2) {
                    result.setText("-   -");
                }
            }
        }

    }

    /**
     * Runs only from a successful response; a null view or null lineups leave the screen
     * untouched.
     */
    private void bindLineups(FutureLineups lineups) {

        View v = getView();
        if (v == null || lineups == null) {
            return;
        }

        localContainer = v.findViewById(R.id.flf_rl_local_container);
        visitorContainer = v.findViewById(R.id.flf_rl_visitor_container);
        localDownContainer = v.findViewById(R.id.flf_rl_local_down_container);
        localUpContainer = v.findViewById(R.id.flf_rl_local_up_container);
        visitorDownContainer = v.findViewById(R.id.flf_rl_visitor_down_container);
        visitorUpContainer = v.findViewById(R.id.flf_rl_visitor_up_container);


        // Called once the containers are found so the highlight for the current side is applied
        // now; before this point selectSide has nothing to draw on.
        selectSide(selectedSide);
        // Each side's panel is made visible and filled only when that side has data; a missing
        // side is left as the layout set it.
        if (lineups.getLocal() != null) {
            localContainer.setVisibility(View.VISIBLE);
            bindLocalProbability(lineups.getLocal());
        }

        if (lineups.getVisitor() != null) {
            visitorContainer.setVisibility(View.VISIBLE);
            bindVisitorProbability(lineups.getVisitor());
        }

    }

    /**
     * Fills the local panel's squad value, points and two progress bars and wires its tap; the
     * click handler keeps this probability object until the panel is bound again.
     */
    private void bindLocalProbability(final LineupProbability probability) {
        final View v = getView();
        if (v == null) {
            return;
        }

        TextView value = (TextView) v.findViewById(R.id.flf_tv_local_value);
        TextView points = (TextView) v.findViewById(R.id.flf_tv_local_points);
        ProgressBar btTracker = (ProgressBar) v.findViewById(R.id.flf_pb_local_rotation);
        ProgressBar lineupTracker = (ProgressBar) v.findViewById(R.id.flf_pb_local_lineup);
        ImageView shield = (ImageView) v.findViewById(R.id.flf_iv_local_shield);
        RelativeLayout button = (RelativeLayout) v.findViewById(R.id.flf_rl_local_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the side already shown, or while a previous hand-off is locked, is
                // ignored.
                if (!lineupLocked && selectedSide != LOCAL_SIDE) {
                    selectSide(LOCAL_SIDE);

                    // The tactic key is "t" followed by the lineup's tactic number, so tactic 3
                    // looks up "t3". If no tactic or lineup is found, the highlight has still
                    // moved but the field keeps its earlier drawing and no lock is set.
                    ConfigTactics tactic = getConfigApp().getTeams().findTactic("t" + probability.getTactic());
                    if (fieldFragment != null && probability.getLineup() != null && tactic != null) {
                        // blocks further side changes until the field reports the lineup is drawn
                        lineupLocked = true;
                        fieldFragment.setLineup(probability.getLineup(), tactic);
                    }
                }

            }
        });

        // Each figure is printed with String.valueOf and followed by a space and its unit string.
        value.setText(String.valueOf(probability.getSquad_value()) + " " + getResources().getString(R.string.budget_unit_abr));
        points.setText(String.valueOf(probability.getPoints()) + " " + getResources().getString(R.string.points_abbr));
        lineupTracker.setProgress(probability.getSuccessProbability());
        btTracker.setProgress(probability.getRotationProbability());
        new ImageLoader().loadImage(getActivity(), match.getLocal_shield(), shield);

    }

    /**
     * Same steps as bindLocalProbability, using the visitor panel's view ids and the visitor
     * shield.
     */
    private void bindVisitorProbability(final LineupProbability probability) {
        final View v = getView();
        if (v == null) {
            return;
        }

        TextView value = (TextView) v.findViewById(R.id.flf_tv_visitor_value);
        TextView points = (TextView) v.findViewById(R.id.flf_tv_visitor_points);
        ProgressBar btTracker = (ProgressBar) v.findViewById(R.id.flf_pb_visitor_rotation);
        ProgressBar lineupTracker = (ProgressBar) v.findViewById(R.id.flf_pb_vistitor_lineup);
        ImageView shield = (ImageView) v.findViewById(R.id.flf_iv_visitor_shield);


        RelativeLayout button = (RelativeLayout) v.findViewById(R.id.flf_rl_visitor_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lineupLocked && selectedSide != VISITOR_SIDE) {
                    selectSide(VISITOR_SIDE);

                    ConfigTactics tactic = getConfigApp().getTeams().findTactic("t" + probability.getTactic());
                    if (fieldFragment != null && probability.getLineup() != null && tactic != null) {
                        // blocks further side changes until the field reports the lineup is drawn
                        lineupLocked = true;
                        fieldFragment.setLineup(probability.getLineup(), tactic);
                    }
                }

            }
        });

        value.setText(String.valueOf(probability.getSquad_value()) + " " + getResources().getString(R.string.budget_unit_abr));
        points.setText(String.valueOf(probability.getPoints()) + " " + getResources().getString(R.string.points_abbr));
        lineupTracker.setProgress(probability.getSuccessProbability());
        btTracker.setProgress(probability.getRotationProbability());
        new ImageLoader().loadImage(getActivity(), match.getVisitor_shield(), shield);

    }

    /**
     * Does nothing until bindLineups has looked up the containers, and a value other than the two
     * side constants changes nothing.
     */
    private void selectSide(int side) {
        if (localContainer != null || visitorContainer != null) {
            switch (side) {
                case LOCAL_SIDE:
                    highlightLocalSide();
                    // selectedSide is updated even when the highlight method skips its work
                    // because some container is missing.
                    selectedSide = LOCAL_SIDE;
                    break;
                case VISITOR_SIDE:
                    highlightVisitorSide();
                    selectedSide = VISITOR_SIDE;
                    break;
            }
        }
    }

    /**
     * Needs all six containers, though only the outer and lower ones change: the chosen side gets
     * the rounded green background and its lower part shown, while the other side loses its
     * background and its lower part becomes INVISIBLE, keeping its space in the layout.
     */
    private void highlightLocalSide() {
        if (localContainer != null
                && visitorContainer != null
                && localDownContainer != null
                && visitorDownContainer != null
                && localUpContainer != null
                && visitorUpContainer != null) {

            localContainer.setBackgroundResource(R.drawable.background_round_corner_green_trans);
            visitorContainer.setBackgroundResource(0);

            localDownContainer.setVisibility(View.VISIBLE);
            visitorDownContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void highlightVisitorSide() {
        if (localContainer != null
                && visitorContainer != null
                && localDownContainer != null
                && visitorDownContainer != null
                && localUpContainer != null
                && visitorUpContainer != null) {

            visitorContainer.setBackgroundResource(R.drawable.background_round_corner_green_trans);
            localContainer.setBackgroundResource(0);

            visitorDownContainer.setVisibility(View.VISIBLE);
            localDownContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loading state, then requests predicted lineups by match id and competition, both
     * sent as strings.
     */
    private void loadLineups() {
        setLoadingVisible(true);
        RestApiRequests.loadFutureLineups(String.valueOf(match.getId()), String.valueOf(match.getCompetition()), new Callback<APIResponse<FutureLineups>>() {
            @Override
            public void success(APIResponse<FutureLineups> apiResponse, Response response) {
                // The loader is hidden before the isAdded check so it is turned off in every case;
                // the check guards getResources and view binding, which need the fragment
                // attached.
                setLoadingVisible(false);
                if (isAdded()) {
                    if (!apiResponse.hasError() && apiResponse.getData() != null) {
                        setEmptyState(false, "");
                        FutureLineups futureLineups = apiResponse.getData();

                        ConfigApp configApp = getConfigApp();
                        ConfigTactics tactic = null;

                        // Default key, kept only when neither side has data.
                        String tactic_marking = "t1";

                        // falls back to the visitor side when the local lineup is missing
                        if (selectedSide == LOCAL_SIDE && futureLineups.getLocal() != null) {
                            tactic_marking = "t"+futureLineups.getLocal().getTactic();
                        }
                        else if(futureLineups.getVisitor()!= null){
                            tactic_marking = "t"+futureLineups.getVisitor().getTactic();
                        }

                         // With the local side selected but no local lineup and a visitor tactic
                         // of 4, the key is "t4" and the visitor lineup is drawn below.
                         tactic = configApp.getTeams().findTactic(tactic_marking);

                        List<Player> players = null;

                        // If the tactic key is not found, the field is not updated, but the panels
                        // are still bound below.
                        if (futureLineups != null && tactic != null) {
                            if (selectedSide == LOCAL_SIDE && futureLineups.getLocal() != null) {
                                players = futureLineups.getLocal().getLineup();
                            } else if (futureLineups.getVisitor() != null) {
                                players = futureLineups.getVisitor().getLineup();
                            } else {
                                // Reached only when neither side has data; the field then gets an
                                // empty list with the "t1" tactic.
                                players = new ArrayList<>();
                            }

                            if (fieldFragment != null && futureLineups != null) {
                                fieldFragment.setLineup(players, tactic);
                            }
                        }

                        // Bound after the field is handed its lineup, whether or not a tactic was
                        // found.
                        bindLineups(futureLineups);

                    } else {
                        // An error flag or missing data shows the no-data empty state instead.
                        setEmptyState(true, getResources().getString(R.string.lineups_no_data));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoadingVisible(false);
                if (isAdded()) {
                    setEmptyState(true, getResources().getString(R.string.lineups_no_data));
                }
            }
        });
    }

    /**
     * Clears the lock so panel taps can switch sides again; the fragment argument is not read.
     */
    @Override
    public void onLineupReady(LineupFieldFragment fragment) {
        lineupLocked = false;
    }
}
