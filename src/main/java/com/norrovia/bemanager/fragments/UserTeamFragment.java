/*
 * Shows one user's team: league position, total and round points, squad value, the user's name and
 * avatar, an optional team message and a child lineup. newInstance stores the team id, round and
 * owner id, and onCreate reads them back. onViewCreated adds a LineupFragment and then calls
 * loadTeam. On success, loadTeam stores teamDetail, fills the header and sets the toolbar title to
 * the team name, and loadExtras either puts a TeamBuyFragment in the extras frame or gives
 * lineupFragment a listener that passes it the team.
 */
package com.norrovia.bemanager.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserTeamFragment extends BaseFragment {

    /**
     * Prefix for the round label in showTeamStats; an abbreviation "R" with round "12" shows
     * "R12".
     */
    String roundAbbr;
    TeamDetail teamDetail;
    /**
     * These empty defaults hold only without arguments; a missing key in a present bundle makes
     * getString return null.
     */
    String ownerId = "";
    String teamId = "";
    String round = "";

    /** Field **/
    LineupFragment lineupFragment;
    MyTextView leaguePositionView;
    MyTextView totalPointsView;
    MyTextView roundPointsView;
    MyTextView teamValueView;
    MyTextView roundView;
    MyTextView userView;
    MyTextView messageView;
    ImageView avatarView;

    public static UserTeamFragment newInstance(String teamId, String round, String ownerId) {
        Bundle bundle = new Bundle();
        bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
        bundle.putString("com.norrovia.bemanager.extras.team_owner_id", ownerId);
        // The round is stored under a plain key, unlike the prefixed id keys, and onCreate reads
        // it back with that same key.
        bundle.putString("round", round);

        UserTeamFragment f = new UserTeamFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set team id and round
        Bundle bundle = getArguments();
        if (bundle != null) {
            teamId = bundle.getString("com.norrovia.bemanager.extras.teamId");
            round = bundle.getString("round");
            ownerId = bundle.getString("com.norrovia.bemanager.extras.team_owner_id");
        }
        Resources res = getActivity().getResources();
        roundAbbr = res.getString(R.string.round_abbr);

        // Set activity
        CustomToolBarActivity activity = (CustomToolBarActivity) getActivity();
        // Starts with an empty title; a successful load replaces it with the team name.
        activity.initToolBar("", CustomToolBarActivity.NavigationType.BACK_BUTTON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //*** MAIN LAYOUT ***
        View v = inflater.inflate(R.layout.team_field_user, container, false);

        //*** TEAM LAYOUT ***
        leaguePositionView = (MyTextView) v.findViewById(R.id.team_field_user_tv_league_position_value);
        totalPointsView = (MyTextView) v.findViewById(R.id.team_field_user_tv_total_points_value);
        roundPointsView = (MyTextView) v.findViewById(R.id.team_field_user_tv_round_points_value);
        teamValueView = (MyTextView) v.findViewById(R.id.team_field_user_tv_team_value_value);
        roundView = (MyTextView) v.findViewById(R.id.team_field_user_tv_round);
        avatarView = (ImageView) v.findViewById(R.id.team_field_user_iv_avatar);
        userView = (MyTextView) v.findViewById(R.id.team_field_user_tv_user);

        //*** MESSAGE LAYOUT ***
        messageView = (MyTextView) v.findViewById(R.id.team_field_user_tv_message);

        // The message starts hidden and appears only when the loaded team has a non-empty message.
        showMessage(false,null);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Field Fragment
        lineupFragment = new LineupFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace means a recreated view gets one new lineup child instead of stacking
        // another.
        fragmentTransaction.replace(R.id.team_field_user_frame_lineup, lineupFragment);
        fragmentTransaction.commit();

        // GET team detail
        loadTeam(teamId, round);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Equipo usuario - Alineacion", getActivity());
    }

    private void loadTeam(String teamId, String round) {
        setLoadingVisible(true);
        // The request uses the signed-in user's id from the session, not the ownerId argument,
        // which loadExtras uses instead.
        String myOwnerId = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getUserId();
        RestApiRequests.loadTeamDetailUser(teamId,myOwnerId,round, new ResponseCallback(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                storeResponse((APIResponse) o, response);
            }

            @Override
            public void storeResponse(APIResponse apiResponse, Response response) {
                // Skips all view work if the fragment detached while the request was running;
                // unlike TeamPointsFragment, the loading indicator is also left alone in that
                // case.
                if (isAdded()) {
                    setLoadingVisible(false);
                    // A response counts as a team only if its data is present and has an id; the
                    // cast assumes the data is a TeamDetail.
                    if (apiResponse.getData() != null && ((TeamDetail) apiResponse.getData()).getId() != null) {
                        setEmptyState(false, "");

                        // Team
                        teamDetail = (TeamDetail) apiResponse.getData();

                        // Team Msg
                        String teamMsg = teamDetail.getTeam_msg();
                        if (teamMsg != null && !teamMsg.equalsIgnoreCase("")) {
                            showMessage(true,teamMsg);
                        }

                        // Extras
                        loadExtras();

                        // These two fill the header figures and the user name
                        // and avatar, which needs teamDetail to be assigned first.
                        showTeamStats();
                        showUserInfo();

                        CustomToolBarActivity activity = (CustomToolBarActivity) UserTeamFragment.this.getActivity();
                        // toUpperCase uses the device's default locale.
                        activity.setToolBarTitle(UserTeamFragment.this.teamDetail.getName().toUpperCase());

                    } else {
                        Resources res = UserTeamFragment.this.getActivity().getResources();
                        setEmptyState(true,res.getString(R.string.field_no_data));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    setLoadingVisible(false);
                    Resources res = UserTeamFragment.this.getActivity().getResources();
                    setEmptyState(true, res.getString(R.string.field_no_data));
                }
            }
        });
    }

    /** View methods */
    private void showTeamStats() {
        if (teamDetail != null) {
            // The rank gets an ordinal sign, so rank 3 shows "3º".
            leaguePositionView.setText(String.valueOf(teamDetail.getLeague_rank()) + "º");
            totalPointsView.setText(String.valueOf(teamDetail.getTotal_points()));
            roundPointsView.setText(String.valueOf(teamDetail.getRound_points()));
            teamValueView.setText(String.valueOf(teamDetail.getSquad_value()));
            // The round comes from the fragment's argument, not from the loaded team.
            roundView.setText(roundAbbr + round);
        }
    }

    private void showUserInfo() {
        if (teamDetail != null && teamDetail.getUser() != null) {
            String userName = teamDetail.getUser().getUsername();
            userView.setText(userName);

            String userAvatarUrl = teamDetail.getUser().getAvatar();
            ImageConfig imageConfig = new ImageConfig();
            imageConfig.setHeight(R.drawable.avatar_muro_nofoto_medium);
            imageConfig.setWidth(R.drawable.avatar_muro_nofoto_medium);
            imageConfig.setPlaceholder(R.drawable.avatar_muro_nofoto_medium);
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImageWithConfig(getActivity().getApplicationContext(),userAvatarUrl, avatarView, imageConfig);
        }
    }

    /**
     * A null message toggles visibility and keeps any text already set; the messageView null check
     * covers calls made before onCreateView binds it.
     */
    private void showMessage(boolean show, String htmlMessage) {
        int visibility = (show) ? View.VISIBLE : View.GONE;
        if (messageView != null) {
            messageView.setVisibility(visibility);
            if (htmlMessage != null) {
                messageView.setText(htmlMessage);
            }
        }
    }

    /** Controller methods */
    private void loadExtras() {
        // Needs both the child lineup from onViewCreated and a loaded team.
        if(lineupFragment != null && teamDetail != null) {
            if (teamDetail.hasUmbrella()) {
                // Writes ownerId into the shared teamDetail's id before TeamBuyFragment gets it,
                // so that fragment and any later reader see the owner id as the team id.
                teamDetail.setId(ownerId);
                TeamBuyFragment f = TeamBuyFragment.newInstance(teamDetail);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.team_field_user_frame_extras, f);
                transaction.commit();

            } else {
                // Set default data for the fragment
                teamDetail.setCompetition_status("0");

                // Listener for load team after view created
                LineupFragment.OnLineupReadyListener onLineupReadyListener = new LineupFragment.OnLineupReadyListener() {
                    @Override
                    public void onLineupReady(LineupFragment fragment) {
                        // Hands over the same teamDetail instance that this fragment holds,
                        // including the changes made above.
                        fragment.setTeam(teamDetail);
                    }
                };
                lineupFragment.setLineupListener(onLineupReadyListener);
            }
        }
    }
}
