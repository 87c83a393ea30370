/*
 * Shows an invitation to join a league and lets the user accept it. newInstance packs the league
 * key, league id and competition id into the arguments, and onCreate copies them into fields.
 * onViewCreated sets the toolbar, which requires the host to be a CustomToolBarActivity, then
 * hides the content and calls loadInvitedLeague. The REST callback does one of three things: it
 * redirects to the main activity, shows an error dialog, or stores the result in league and fills
 * the views. The league field is the state these steps share, because acceptInvitation reads it to
 * hand its values to CreateLeagueActivity.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.CreateLeagueActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.ScreenTracker;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeagueInvitationFragment extends BaseFragment {

	String leagueKey;

	String leagueId;

    String competitionId;

    /**
     * Null until a load returns data, then set from the response and read by acceptInvitation.
     */
    LeagueData league;

	/**
	 * onCreate reads these arguments back under the same keys, so the keys here and there must
	 * match. A key stored with a null value still counts as present, but loadInvitedLeague then
	 * finishes the activity.
	 */
	public static LeagueInvitationFragment newInstance(String league_key, String league_id, String competition_id) {
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.league_key", league_key);
        args.putString("com.norrovia.bemanager.extras.league_id", league_id);
        args.putString("com.norrovia.bemanager.extras.competition_id", competition_id);
        LeagueInvitationFragment newFragment = new LeagueInvitationFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		// Fields are set only when all three keys are present; otherwise they stay null and
		// loadInvitedLeague finishes the activity.
		if (extras != null && extras.containsKey("com.norrovia.bemanager.extras.league_key") && extras.containsKey("com.norrovia.bemanager.extras.league_id") &&
				extras.containsKey("com.norrovia.bemanager.extras.competition_id")) {
            this.leagueKey = extras.getString("com.norrovia.bemanager.extras.league_key");
            this.leagueId = extras.getString("com.norrovia.bemanager.extras.league_id");
            this.competitionId = extras.getString("com.norrovia.bemanager.extras.competition_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.league_invitation_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((CustomToolBarActivity) getActivity()).initToolBar(getString(R.string.aceptar_invitacion), CustomToolBarActivity.NavigationType.BACK_BUTTON);
		// Content is hidden until showLeagueDetails has league data, so the accept button is not
		// shown before league is set.
		view.findViewById(R.id.league_invitation_fragment_layout_content).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.league_invitation_fragment_ll_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptInvitation();
			}
		});

		loadInvitedLeague();
	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenTracker.sendScreenView("Invitacion Liga", getActivity());
	}

	/**
	 * Shows the loading indicator, then requests the league only when all three argument fields
	 * are set; otherwise it logs and finishes the host activity at once. leagueId must parse as a
	 * long and competitionId as an int, or NumberFormatException is thrown before any request is
	 * made.
	 */
	private void loadInvitedLeague() {
		setLoadingVisible(true);
		if (leagueKey != null && leagueId != null && competitionId != null) {

            String accessToken = "";
            // If reading the session hash throws, the exception is printed and the request still
            // goes out with accessToken's initial value.
            try {
                accessToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
            } catch (Exception e) {
                e.printStackTrace();
            }

			RestApiRequests.loadLeague(Long.parseLong(leagueId), leagueKey, Integer.valueOf(competitionId), accessToken, new Callback<APIResponse<LeagueData>>() {
				@Override
				public void success(APIResponse<LeagueData> leagueDataAPIResponse, Response response) {
					handleResponse(leagueDataAPIResponse, response);
				}

				public void handleResponse(APIResponse<LeagueData> leagueDataAPIResponse, Response response) {
					// The reply can arrive after the fragment is detached, so isAdded guards every
					// use of the view and activity below.
					if (isAdded()) {
						setLoadingVisible(false);
						if (leagueDataAPIResponse != null) {
                            // When code and status are equal, ignoring case, the error text is
                            // shown as a toast and the main activity opens with the code as its
                            // teamId extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of
                            // that activity and removes the activities above it.
                            if (leagueDataAPIResponse.getCode() != null && leagueDataAPIResponse.getStatus() != null && leagueDataAPIResponse.getCode().equalsIgnoreCase(leagueDataAPIResponse.getStatus())) {
                                Toast.makeText(getActivity(), "" + leagueDataAPIResponse.getError(), Toast.LENGTH_LONG).show();
                                Bundle bundle = new Bundle();
                                bundle.putString("com.norrovia.bemanager.extras.teamId",""+leagueDataAPIResponse.getCode());
                                Intent intent = new Intent(getActivity(), BsManagerMainActivity.class);
                                intent.putExtra("com.norrovia.bemanager.extras.bundle", bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (leagueDataAPIResponse.hasError()) {
								// For any other error, the dialog's accept button closes both the
								// dialog and the activity, so the user never stays on an
								// invitation that failed to load.
								final ManagerDialogFragment dialogFragment = ManagerDialogFragment.newInstance(getString(R.string.error), leagueDataAPIResponse.getError());
								dialogFragment.setIconType(3);
								dialogFragment.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
									@Override
									public void onButtonClicked(View v, String tag, Object attachment) {
										dialogFragment.dismiss();
										getActivity().finish();
									}
								}, getString(R.string.aceptar));
								dialogFragment.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

							} else {
								// A reply with no error and null data turns the loading indicator
								// off but leaves the content hidden and shows no message.
								LeagueData data = leagueDataAPIResponse.getData();
								if (data != null) {
									league = data;
									showLeagueDetails();
								}
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// A network failure is only logged, and the content stays invisible.
					if (isAdded()) {
						setLoadingVisible(false);
						Log.e("League", "" + error.toString());
					}
				}
			});
		} else {
			Log.e(getClass().getSimpleName(), "Las variables no deben ser null. Activity finalizada");
			getActivity().finish();
		}
	}

	/**
	 * Binds the loaded league to the views and makes the content visible. It does nothing if the
	 * view, league or activity is missing.
	 */
	private void showLeagueDetails() {
		View view = getView();
		FragmentActivity context = getActivity();
		if (view != null && league != null && context != null) {
			view.findViewById(R.id.league_invitation_fragment_layout_content).setVisibility(View.VISIBLE);
			ImageView ivTeamHead = (ImageView) view.findViewById(R.id.league_invitation_fragment_iv_competition_logo);
			TextView tvLeagueName = (TextView) view.findViewById(R.id.league_invitation_fragment_tv_league_name);
			TextView tvBudget = (TextView) view.findViewById(R.id.league_invitation_fragment_tv_budget);
			TextView tvMembers = (TextView) view.findViewById(R.id.league_invitation_fragment_tv_teams);
			TextView tvOwner = (TextView) view.findViewById(R.id.league_invitation_fragment_tv_user);

			new ImageLoader().loadImage(context, league.getCompetition_logo(), ivTeamHead);
			tvLeagueName.setText(league.getName());
			// The int cast drops any fraction, so a budget of 150.7 shows as "150 M".
			tvBudget.setText((int) league.getBudget() + " M");
			tvMembers.setText(String.valueOf(league.getMembers()));

            // The owner appears as the team name, with the username in brackets when it is not
            // blank, e.g. "Lions (user1)". With no owner team the field shows "-".
            if (league != null && league.getOwnerTeam() != null) {
                String ownerTeam = league.getOwnerTeam();
                if(league.getOwnerUsername()!=null && league.getOwnerUsername().trim().length() != 0){
                    ownerTeam+=" ("+league.getOwnerUsername()+")";
                }
                tvOwner.setText(ownerTeam);
            } else {
                tvOwner.setText("-");
            }
		}
	}

	/**
	 * Sends the loaded league's own fields, not the original arguments, to CreateLeagueActivity in
	 * create mode 1. It then finishes so that Back does not return here. The getters are called on
	 * league directly, so it must already have been set by a successful load.
	 */
	private void acceptInvitation() {
        Intent intent = new Intent(getActivity(), CreateLeagueActivity.class);
        intent.putExtra("com.norrovia.bemanager.extras.create_mode", 1);
        intent.putExtra("com.norrovia.bemanager.extras.league_key", league.getKey_league());
        intent.putExtra("com.norrovia.bemanager.extras.league_id", league.getId());
        intent.putExtra("com.norrovia.bemanager.extras.competition_id", league.getCompetition_id());
        intent.putExtra("com.norrovia.bemanager.extras.nombre_competition", league.getCompetition_name());
        intent.putExtra("com.norrovia.bemanager.extras.budget_value", league.getBudget());
        intent.putExtra("com.norrovia.bemanager.extras.league_name", league.getName());
        intent.putExtra("com.norrovia.bemanager.extras.competition_shield", league.getCompetition_logo());
        startActivity(intent);
		getActivity().finish();
	}
}
