/*
 * Shows a match's events in a vertical RecyclerView. A factory method puts the league, team,
 * round, match id and match object into the fragment arguments, and onCreate reads them back into
 * fields. Once the view exists, the list is set up, the app config is taken from the application
 * object and a REST request is started. Its callback builds a GameDetailAdapter on the first
 * success and refills the same adapter on later ones, while the base fragment shows the loading
 * and empty-state indicators.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.history.GameDetailAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.MatchLite;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatchEventsFragment extends BaseFragment {


	RecyclerView eventsList;
	GameDetailAdapter adapter;

	String leagueId;
	String teamId;
	int roundNumber;
	ConfigApp config;
	MatchLite match;
	String matchId;


	/**
	 * The keys used here must match the ones onCreate reads back.
	 */
	public static MatchEventsFragment newInstance(String leagueId, String teamId, int roundNumber, String matchId, MatchLite match){
		MatchEventsFragment frag = new MatchEventsFragment();
		Bundle b = new Bundle();
		b.putString("com.norrovia.bemanager.extras.match_id", matchId);
		b.putString("com.norrovia.bemanager.extras.teamId", teamId);
		b.putString("com.norrovia.bemanager.extras.league_id", leagueId);
		b.putInt("round", roundNumber);
		b.putParcelable("com.norrovia.bemanager.extras.match", match);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// The round key decides whether any field is read, so a bundle without it leaves every
		// field null or zero.
		if(b != null && b.containsKey("round")){
			leagueId = b.getString("com.norrovia.bemanager.extras.league_id");
			teamId = b.getString("com.norrovia.bemanager.extras.teamId");
			matchId = b.getString("com.norrovia.bemanager.extras.match_id");
			roundNumber = b.getInt("round");
			match = b.getParcelable("com.norrovia.bemanager.extras.match");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.match_detail_events_fragment, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		eventsList = (RecyclerView)view.findViewById(android.R.id.list);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		eventsList.setLayoutManager(llm);
		eventsList.setItemAnimator(new DefaultItemAnimator());


		BSManagerApp supApp = (BSManagerApp) getActivity().getApplication();
		// Config must be set before the request, because the success callback passes it to the
		// adapter it builds.
		config = supApp.getConfigApp();
		loadMatchEvents();
		// Hides the empty view while loading; the callbacks set the empty state again when the
		// request ends.
		setEmptyState(false, getString(R.string.empty_generico_text));
	}

	@Override
	public void onDestroyView() {
		// Lets the adapter go, which stops its count-down with the screen.
		eventsList.setAdapter(null);
		super.onDestroyView();
	}

	private void loadMatchEvents(){
		setLoadingVisible(true);
		RestApiRequests.getMatchEvents(getActivity(), new Callback<List<GenericItem>>() {

			@Override
			public void success(List<GenericItem> rounds, Response arg1) {
				handleEvents(rounds, arg1);
			}

			// The isAdded check skips view work once the fragment is detached. A null or empty
			// result leaves the current adapter and empty state as they are.
			private void handleEvents(List<GenericItem> result,	Response arg1) {
				setLoadingVisible(false);
				if (isAdded()) {
					if (result != null && !result.isEmpty()) {
						if(adapter == null){
							adapter = new GameDetailAdapter(getActivity(), result, config);
						}else{
							adapter.setItems(result);
						}
						eventsList.setAdapter(adapter);
						// The adapter is always non-null at this point, so only the item count
						// picks the state.
						if(adapter == null || adapter.getItemCount() == 0){
							setEmptyState(true, "");
						}else{
							setEmptyState(false, "");
						}
					}
				}
			}
			// On error, any items shown before are cleared and the empty state is shown with blank
			// text.
			public void failure(RetrofitError arg0) {
				setLoadingVisible(false);
				if (isAdded()) {
					if(adapter != null){
						adapter.clearItems();
					}
					setEmptyState(true, "");
				}
			}
		});


	}


}
