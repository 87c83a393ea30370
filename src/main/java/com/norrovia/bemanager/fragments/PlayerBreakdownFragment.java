/*
 * Shows one player's points round by round for a competition. The player and competition ids
 * arrive as fragment arguments and are read in onCreate together with the app config.
 * onViewCreated then attaches an empty PlayerBreakdownAdapter built with that config and starts
 * the request, and its callback refills the adapter or shows an empty-state message. If the config
 * is missing, the app is sent back to Cover with the task cleared.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.PlayerBreakdownAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayerBreakdownFragment extends BaseFragment
{
	PlayerBreakdownAdapter adapter;
	ConfigApp config;
	String playerId, competitionId;
	ListView listView;

	/**
	 * Both ids go into the argument bundle so they survive the system recreating the fragment;
	 * readArguments reads them back under the same keys.
	 */
	public static PlayerBreakdownFragment newInstance(final String playerId, final String competitionId)
	{
		Bundle bundle = new Bundle();
		bundle.putString("com.norrovia.bemanager.extras.playerId", playerId);
		bundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
		PlayerBreakdownFragment dialogFragment = new PlayerBreakdownFragment();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before onViewCreated, because the adapter built there takes config.
		readArguments();
	}

	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.list_player_detail_breakdown, container, false);
	}

	@Override public void onResume()
	{
		super.onResume();
		ScreenTracker.sendScreenView("Detalles jugador - Puntos por jornada", getActivity());
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		// The adapter starts empty and is attached at once, so later replies only need clear,
		// addAllItems and notifyDataSetChanged instead of a new adapter.
		adapter = new PlayerBreakdownAdapter(getActivity().getApplicationContext(), new ArrayList<>(), config);

		listView = (ListView) view.findViewById(R.id.player_detail_breakdown_list);
		listView.setAdapter(adapter);

		setLoadingVisible(false);
		loadPointsByRound();
	}

	private void loadPointsByRound()
	{
		setLoadingVisible(true);
		RestApiRequests.loadPlayersPointsByRound(this.playerId, this.competitionId, new ResponseCallback(getActivity())
		{
			@Override public void success(final Object o, final Response response)
			{
				storeResponse((APIResponse) o, response);
			}

			@Override
			public void storeResponse(final APIResponse apiResponse,
					final Response response)
			{
				// The adapter check covers a reply that arrives before onViewCreated has built it;
				// a detached fragment drops the reply entirely.
				if (isAdded() && adapter != null)
				{
					super.storeResponse(apiResponse, response);

					setLoadingVisible(false);
					if (isFailed())
					{
						showError();
					}
					else
					{
						RoundsAndMatches matches = (RoundsAndMatches) apiResponse.getData();
						if(matches != null && !matches.isEmpty())
						{
							setEmptyState(false, "");
							adapter.clear();
							// The whole list is replaced with the items from toItemList, so a
							// repeated load never duplicates rows.
							adapter.addAllItems(matches.toItemList());
							adapter.notifyDataSetChanged();
						}
						else
						{
							setEmptyState(true, getActivity().getResources()
									.getString(R.string.round_list_no_data));
							setLoadingVisible(false);
						}
					}
				}
			}

			@Override public void failure(final RetrofitError retrofitError)
			{
				if (isAdded())
				{
					super.failure(retrofitError);
					// On a network failure the user gets both a short toast and the no-data empty
					// state.
					Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
					setEmptyState(true, getActivity().getResources()
							.getString(R.string.round_list_no_data));
					setLoadingVisible(false);
				}
			}
		});
	}

	/**
	 * This reads arguments and config; missing arguments leave both ids empty
	 * strings.
	 */
	private void readArguments()
	{
		playerId = "";
		competitionId = "";
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// getString returns null when a key is absent, so a bundle without these keys
			// overwrites the empty-string defaults with null.
			playerId = arguments.getString("com.norrovia.bemanager.extras.playerId");
			competitionId = arguments.getString("com.norrovia.bemanager.extras.competition_id");
		}

		// config comes from the application object. When it is null, Cover is started with
		// NEW_TASK and CLEAR_TASK, which replaces the whole back stack, but this method still
		// returns normally and the fragment carries on with a null config.
		config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
		if (config == null)
		{
			Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}
