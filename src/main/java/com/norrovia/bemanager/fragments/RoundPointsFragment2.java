/*
 * Lists a team's players with their points for one round and opens a player's detail screen on
 * tap. onCreate reads the round, the team id and a splash flag from the arguments; the flag picks
 * the layout and decides whether a round-points footer is added once the team detail arrives. Each
 * reply fills or refreshes a single PlayerPointsAdapter, adds a podium header built from the
 * ranking, and stores the competition id that is later forwarded to the detail screen. While the
 * list scrolls, the footer slides out when it moves down and back in when it moves up.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.adapters3.PlayerPointsAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.Ranking;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RoundPointsFragment2 extends BaseListFragment
{
	/**
	 * Stays false unless the three-argument newInstance set it; the two-argument one leaves the
	 * key out, and getBoolean then yields false.
	 */
	private boolean splashScreen;
	int round;
	String teamId;
	ArrayList<Player> players;
	PlayerPointsAdapter adapter;
	ConfigApp config;
	/**
	 * Set from the team detail reply; until then it is null, and a tap forwards null as the league
	 * id.
	 */
	String competitionId;
	/**
	 * Holds the container the footer layout was inflated into; it stays null outside splash mode,
	 * which makes hideFooter and showFooter do nothing.
	 */
	View footerView;
	ListView listView;

	public static RoundPointsFragment2 newInstance(final int round, final String teamId,
			final boolean splashScreen)
	{
		RoundPointsFragment2 fragment = new RoundPointsFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("round", round);
		bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
		bundle.putBoolean("com.norrovia.bemanager.extras.screen", splashScreen);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static RoundPointsFragment2 newInstance(final int round, final String teamId)
	{
		RoundPointsFragment2 fragment = new RoundPointsFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("round", round);
		bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position,
			final long id)
	{
		super.onListItemClick(l, v, position, id);

		// Header views count as list positions. For the podium header getItemAtPosition yields
		// null, because it was added without data, so the null check ignores taps on it.
		Player player = (Player) l.getItemAtPosition(position);

		if (player != null)
		{
			Intent intent = new Intent(getActivity().getApplicationContext(),
					PlayerDetailActivity.class);
			// The player is wrapped in a PlayerInfo for the extra, and the competition id from the
			// last reply goes with it.
			intent.putExtra("com.rdf.norrovia.bemanager.extras.player", new PlayerInfo(player));
			intent.putExtra("com.norrovia.bemanager.extras.league_id", competitionId);
			startActivity(intent);
		}
	}

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		players = new ArrayList<>();
		round = 0;
		teamId = "";

		Bundle b = getArguments();
		if (b != null)
		{
			splashScreen = b.getBoolean("com.norrovia.bemanager.extras.screen");
			round = b.getInt("round");
			teamId = b.getString("com.norrovia.bemanager.extras.teamId");
		}

		// When config is null, Cover replaces the whole task, but onCreate still finishes and the
		// adapter is later built with a null config.
		config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
		if (config == null)
		{
			Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
			intent.addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// splashScreen is already set here, because onCreate runs before onCreateView.
		return splashScreen
				? inflater.inflate(R.layout.list_player_breakdown_splash_fragment, container, false)
				: inflater.inflate(R.layout.list_player_breakdown_fragment, container, false);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int lastFirstVisibleItem;

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount)
			{
				// Compares the first visible row with the previous callback: a rise, e.g. 0 to 2,
				// hides the footer; a drop, e.g. 2 to 1, shows it; an equal value leaves it as is.
				// lastFirstVisibleItem starts at 0.
				if (firstVisibleItem > lastFirstVisibleItem)
				{
					hideFooter();
				}
				else if (firstVisibleItem < lastFirstVisibleItem)
				{
					showFooter();
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
		setLoadingVisible(false);

		// The round is sent as a string, e.g. 5 becomes "5", and the user id comes from the
		// session manager.
		loadTeamPoints(teamId, String.valueOf(round));
	}

	@Override public void onResume()
	{
		super.onResume();
		if (splashScreen)
		{
			ScreenTracker.sendScreenView("Resumen puntos por jornada", getActivity());
		}
	}

	private void loadTeamPoints(final String teamId, final String round)
	{
		setLoadingVisible(true);
		RestApiRequests.loadTeamDetailByRound(teamId,
				((BSManagerApp) getActivity().getApplication()).getSessionManager().getUserId(), round,
				new ResponseCallback(getActivity())
				{
					@Override public void success(final Object o, final Response response)
					{
						storeResponse((APIResponse) o, response);
					}

					@Override public void storeResponse(final APIResponse apiResponse,
							final Response response)
					{
						if (isAdded())
						{
							setLoadingVisible(false);

							// A reply counts as data only when it holds a TeamDetail with a
							// non-null player list. Otherwise, as on failure, the field_no_data
							// empty state is shown.
							if (apiResponse != null && apiResponse.getData() != null
									&& (((TeamDetail) apiResponse.getData()).getPlayers() != null))
							{
								setEmptyState(false, "");
								players = (ArrayList<Player>) ((TeamDetail) apiResponse.getData())
										.getPlayers();
								competitionId = ((TeamDetail) apiResponse.getData())
										.getCompetition_id();
								// The podium header is added with each reply that carries players,
								// unless the ranking has fewer than two entries.
								showPodiumHeader(((TeamDetail) apiResponse.getData()).getPodium());

								if (splashScreen)
								{
									showRoundPointsFooter(((TeamDetail) apiResponse.getData())
											.getRound_points());
								}

								// The first reply creates and attaches the adapter; later replies
								// clear it and add the new players.
								if (adapter == null)
								{
									adapter = new PlayerPointsAdapter(
											getActivity().getApplicationContext(), players, config);
									setListAdapter(adapter);
								}
								else
								{
									adapter.clear();
									adapter.addAllItems(players);
									adapter.notifyDataSetChanged();
								}

								// Reached when the reply had a player list that turned out to be
								// empty, which gets the generic empty text instead of
								// field_no_data.
								if (adapter == null || adapter.isEmpty())
								{
									setEmptyState(true, getActivity().getResources()
											.getString(R.string.empty_generico_text));
								}
							}
							else
							{
								setEmptyState(true, getActivity().getResources()
										.getString(R.string.field_no_data));
							}
						}
					}

					@Override public void failure(final RetrofitError retrofitError)
					{
						if (isAdded())
						{
							// A failure hides the spinner and shows the same no-data state as a
							// reply without players; no error is shown to the user here.
							setLoadingVisible(false);
							setEmptyState(true, getActivity().getResources()
									.getString(R.string.field_no_data));
						}
					}
				});
	}

	private void showRoundPointsFooter(double roundPoints)
	{
		View v = getView();
		// The config is fetched again from the application instead of using the field. When it is
		// null, the points, message and image stay as the layout defines them and only the OK
		// button is wired.
		ConfigApp configApp =
				((BSManagerApp) getActivity().getApplication()).getConfigApp();
		if (v != null)
		{
			FrameLayout footer = (FrameLayout) v.findViewById(R.id.listFooterContent);
			// With attachToRoot true, inflate returns the container footer, not the inflated
			// layout, so footerView is the whole FrameLayout that hideFooter and showFooter
			// animate.
			footerView = LayoutInflater.from(getActivity())
					.inflate(R.layout.footer_breakdown_splash, footer, true);

			ImageView okButton = (ImageView) footerView.findViewById(R.id.buton_iv_ok);
			ImageView pointsImage = (ImageView) footerView.findViewById(R.id.image_points_iv);
			TextView pointsValue = (TextView) footerView.findViewById(R.id.points_value_tv);
			TextView pointsText = (TextView) footerView.findViewById(R.id.points_text_tv);

			if (configApp != null)
			{
				// ConfigApp chooses the colour, the message and the image from the same point
				// total.
				String hexColor = configApp.getColorHexTotalRoundPoints(roundPoints);
				String message = configApp.getMessageTotalRoundPoints(getActivity(), roundPoints);
				int imageResource =
						configApp.getImageTotalRoundPoints(getActivity(), roundPoints);

				if (pointsValue != null)
				{
					// A double prints with a decimal part, e.g. 12 points shows as "12.0 "
					// followed by the abbreviation string.
					pointsValue.setText(roundPoints + " " + getResources().getString(R.string.bm_puntos_abr));
					// parseColor throws IllegalArgumentException if hexColor is not a colour
					// string it understands, such as #RRGGBB.
					pointsValue.setTextColor(Color.parseColor(hexColor));
				}

				if (pointsText != null)
				{
					pointsText.setText(message);
				}

				if (pointsImage != null)
				{
					pointsImage.setImageResource(imageResource);
				}
			}

			okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View view)
				{
					// OK closes the whole hosting activity, not just this fragment.
					getActivity().finish();
				}
			});
		}
	}

	private void showPodiumHeader(final List<Ranking> ranking)
	{
		if (ranking != null && !ranking.isEmpty())
		{
			// A single-entry ranking gets no header at all. With two entries the third slot is
			// hidden, and with three or more only the first three are shown.
			if (ranking.size() >= 2)
			{
				View headerView = LayoutInflater.from(getActivity())
						.inflate(R.layout.splash_points_header_item, null);
				View thirdPosition = headerView.findViewById(R.id.sphi_rl_3_position);

				TextView pointsUser1 = (TextView) headerView.findViewById(R.id.sphi_tv_points_1);
				TextView pointsUser2 = (TextView) headerView.findViewById(R.id.sphi_tv_points_2);
				TextView pointsUser3 = (TextView) headerView.findViewById(R.id.sphi_tv_points_3);

				TextView usernameUser1 = (TextView) headerView.findViewById(R.id.sphi_tv_user_name_1);
				TextView usernameUser2 = (TextView) headerView.findViewById(R.id.sphi_tv_user_name_2);
				TextView usernameUser3 = (TextView) headerView.findViewById(R.id.sphi_tv_user_name_3);

				TextView teamnameUser1 = (TextView) headerView.findViewById(R.id.sphi_tv_team_name_1);
				TextView teamnameUser2 = (TextView) headerView.findViewById(R.id.sphi_tv_team_name_2);
				TextView teamnameUser3 = (TextView) headerView.findViewById(R.id.sphi_tv_team_name_3);

				ImageView avatarUser1 = (ImageView) headerView.findViewById(R.id.sphi_iv_avatar_1);
				ImageView avatarUser2 = (ImageView) headerView.findViewById(R.id.sphi_iv_avatar_2);
				ImageView avatarUser3 = (ImageView) headerView.findViewById(R.id.sphi_iv_avatar_3);

				TextView podiumTitle = (TextView) headerView.findViewById(R.id.sph_tv_title);
				// The title is formatted with the round number read from the arguments.
				podiumTitle.setText(getResources()
						.getString(R.string.round_winner, round));

				Ranking firstPositionUser = ranking.get(0);
				pointsUser1.setText(firstPositionUser.getRound_points() + " " + getResources().getString(R.string.bm_puntos_abr));
				teamnameUser1.setText(firstPositionUser.getName());
				usernameUser1.setText(firstPositionUser.getUsername());
				new ImageLoader().loadImage(getActivity(), firstPositionUser.getAvatar(), avatarUser1);

				if (ranking.size() >= 2)
				{
					Ranking secondPositionUser = ranking.get(1);
					pointsUser2.setText(secondPositionUser.getRound_points() + " " + getResources().getString(R.string.bm_puntos_abr));
					teamnameUser2.setText(secondPositionUser.getName());
					usernameUser2.setText(secondPositionUser.getUsername());
					new ImageLoader().loadImage(getActivity(), secondPositionUser.getAvatar(), avatarUser2);
				}

				if (ranking.size() >= 3)
				{
					thirdPosition.setVisibility(View.VISIBLE);
					Ranking thirdPositionUser = ranking.get(2);
					pointsUser3.setText(thirdPositionUser.getRound_points() + " " + getResources().getString(R.string.bm_puntos_abr));
					teamnameUser3.setText(thirdPositionUser.getName());
					usernameUser3.setText(thirdPositionUser.getUsername());
					new ImageLoader().loadImage(getActivity(), thirdPositionUser.getAvatar(), avatarUser3);
				}
				else
				{
					thirdPosition.setVisibility(View.GONE);
				}

				if (listView != null)
				{
					// It is added as a ListView header, so it scrolls with the players and shifts
					// every list position by one.
					listView.addHeaderView(headerView);
				}
			}
		}
	}

	private void hideFooter()
	{
		// The visibility check stops each scroll callback from restarting the animation while the
		// footer is already hidden; INVISIBLE keeps the footer's space in the layout.
		if (footerView != null && footerView.getVisibility() != View.INVISIBLE)
		{
			Animation animation1 =
					AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
			footerView.startAnimation(animation1);
			footerView.setVisibility(View.INVISIBLE);
		}
	}

	private void showFooter()
	{
		if (footerView != null && footerView.getVisibility() != View.VISIBLE)
		{
			Animation animation2 =
					AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
			footerView.startAnimation(animation2);
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
