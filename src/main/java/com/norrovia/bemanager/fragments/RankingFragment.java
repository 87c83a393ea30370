/*
 * Shows one competition round's ranking as a paged list that can be sorted by round, general
 * position or team value, searched by text, and narrowed by country, level and zone filters held
 * in AppPreferences. onCreate reads the arguments, builds the adapter and hooks the toolbar search
 * box. onViewCreated wires the list and calls setupSortTabs, whose performClick makes the first
 * loadRanking call. loadRanking and searchRanking share requestGeneration so a response from an
 * older first-page request is dropped, and filterText decides which of the two onLoadMore uses for
 * later pages. The user's own teams from a first page are shown in a child RankingSlidingFragment
 * inside the sliding panel.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.FilterRankingActivity;
import com.norrovia.bemanager.activities.TeamDetailRoundActivity;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.adapters3.RankingAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.Ranking;
import com.norrovia.bemanager.models.RankingList;
import com.norrovia.bemanager.models.RegionZone;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the adapter's load-more listener, the round dialog's selection listener and the sliding
 * panel's scroll listener, so all three callbacks land here.
 */
public class RankingFragment extends BaseFragment
		implements PagedArrayAdapter.OnLoadMoreListener, ListDialogFragment.ItemSelectListener, RankingSlidingFragment.RankingPanelListener {

	String competitionId;
	String competitionName;
	String competitionShield;
	/**
	 * Round given in the arguments; it stays fixed and bounds the round picker, while round holds
	 * the round currently shown.
	 */
	String initialRound;
	String round;
	private TextView roundTextView;
	/**
	 * Server key for the active sort tab, one of "round", "general" or "value", persisted with
	 * AppPreferences.setSorterRanking.
	 */
	String sortKey;
	String ownerId;
	/**
	 * Order sent with each request, taken from the clicked tab's tag; per the tab comments 0 is
	 * ascending and 1 descending.
	 */
	int sortOrder;
	private ListView listView;
	private RankingAdapter rankingAdapter;
	/**
	 * Current search text; "" means plain ranking, while two or more non-blank characters put
	 * load-more in search mode.
	 */
	private String filterText;
	private SlidingUpPanelLayout slidingLayout;
	/**
	 * Country codes from the last loadRanking response, handed to the filter screen when it is
	 * opened.
	 */
	List<String> countryCodes;
	/**
	 * Request code that onActivityResult matches to recognise the filter screen's result.
	 */
	private final int filterRequestCode = 1002;
	/**
	 * Raised on every first-page request; callbacks compare their captured copy with it so only
	 * responses for the latest list are applied.
	 */
	private int requestGeneration;

	/**
	 * Packs the competition id, name, shield and round into the arguments bundle under the keys
	 * readArguments reads back, so they survive fragment re-creation.
	 */
	public static RankingFragment newInstance(String competitionId, String competitionName, String competitionShield, String round) {
		RankingFragment fragment = new RankingFragment();
		Bundle arguments = new Bundle();
		arguments.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
		arguments.putString("com.norrovia.bemanager.extras.nombre_competition", competitionName);
		arguments.putString("com.norrovia.bemanager.extras.competition_shield", competitionShield);
		arguments.putString("round", round);
		fragment.setArguments(arguments);
		return fragment;
	}

	public RankingFragment() {
		// Default used until setupSortTabs replaces it with the stored key.
		this.sortKey = "general";//por defecto se vera el ranking por posicion general
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the adapter is built and before the round picker is set up, since both
		// use fields it fills.
		readArguments();

		this.filterText = "";
		// The adapter is made here, before any view exists, so the first load triggered from
		// setupSortTabs has a list to clear and fill.
		rankingAdapter = new RankingAdapter(getActivity(), ownerId, new ArrayList<Ranking>(), true);
		rankingAdapter.setOnLoadMoreListener(this);

		CustomToolBarActivity toolbarActivity = (CustomToolBarActivity) getActivity();
		toolbarActivity.setToolBarTitle(getString(R.string.tab_ranking).toUpperCase());

		//inicializar search
		setHasOptionsMenu(true);
		// Text of length 2 or more after trimming starts a new search from position 0, and exactly
		// empty text restores the plain ranking. One character or blank-only text such as "  "
		// triggers no request, though filterText still records it.
		toolbarActivity.addSearchViewAt(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String filter = s.toString();
				filterText = filter;
				if (filter.trim().length() >= 2) {
					searchRanking(0, round, sortOrder, filter);
				}
				else if (filter.equalsIgnoreCase("")) {
					loadRanking(0, round, sortOrder);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		}, true, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.ranking_global_list_fragment, container, false);
		return layout;
	}

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Ranking Competiciones", getActivity());
    }

    @Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// Called first so the default tab click, and with it the first loadRanking, happens as
		// soon as the view exists.
		setupSortTabs();

		// Re-creates the adapter only when it is missing; normally the one from onCreate is
		// reused.
		if(rankingAdapter == null) {
			rankingAdapter = new RankingAdapter(getActivity(), ownerId, new ArrayList<Ranking>(), true);
			rankingAdapter.setOnLoadMoreListener(this);
		}

		slidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
		listView = (ListView) view.findViewById(R.id.list);

		View footerView = getActivity().getLayoutInflater().inflate(R.layout.extra_space_footer, null);
		listView.addFooterView(footerView, null, false);

		listView.setAdapter(rankingAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to the adapter because only a footer, not a header, is
				// added to the list.
				Ranking ranking = (Ranking)rankingAdapter.getItem(position);
				Intent intent = new Intent(getActivity().getApplicationContext(), TeamDetailRoundActivity.class);
				intent.putExtra("com.norrovia.bemanager.extras.teamId", ranking.getId());
				intent.putExtra("com.norrovia.bemanager.extras.team_current_round", round);
				intent.putExtra("com.norrovia.bemanager.extras.team_owner_id", ownerId);
				intent.putExtra("com.norrovia.bemanager.extras.message_subject", true);
				getActivity().startActivity(intent);
			}
		});

		TextView tvTotalTeams = (TextView) view.findViewById(R.id.ranking_list_fragment_tv_total_teams);
		String teams = " " + getActivity().getResources().getString(R.string.teams);
		tvTotalTeams.setText(teams);

		setupRoundAction();
		setupFilterAction();
	}

	/**
	 * Requests one page of the ranking from nextPosition using the stored filters, sortKey and the
	 * given round and order, and appends the result; nextPosition 0 means a fresh list.
	 */
	private void loadRanking(final int nextPosition, String round, int sortOrder) {

		setLoadingVisible(true);

		// A fresh list empties the adapter and starts a new generation; later pages keep the
		// generation so their responses still count as current.
		if(nextPosition==0) {
			rankingAdapter.clear();
			requestGeneration++;
		}
		final int generation = requestGeneration;

		// Obtener configuracion de los filtros
		AppPreferences appPrefs = new AppPreferences(getActivity());

		//pais
		String isocode = appPrefs.getRankingFilterCountry().getIsocode();
		// Missing, empty or the localized "all" label of the country filter becomes the literal
		// "all" the request expects.
		if (isocode == null || isocode.equalsIgnoreCase("")
				|| isocode.equalsIgnoreCase(getResources().getString(R.string.title_filter_all))) {
			isocode = "all";
		}
        //nivel
		int level = appPrefs.getRankingFilterLevel();

        //region
        String zone = "";
        RegionZone regionZone = appPrefs.getRankingRegionZone();
        // A non-empty user code takes precedence over the zone's own code.
        if (regionZone != null) {
            if (regionZone.getUserCode() != null && !regionZone.getUserCode().equalsIgnoreCase(""))
                zone = regionZone.getUserCode();
            else
                zone = regionZone.getCode();
        }
        // Likewise an empty zone or the localized "any" label is sent as "all".
        if (zone == null || zone.equalsIgnoreCase("") || zone.equalsIgnoreCase(getResources().getString(R.string.cualquiera)))
            zone = "all";

        // Username and token come from the application's user data and go with every request.
        String username = ((BSManagerApp) getActivity().getApplication()).getUserData().getUsername();
		String token = ((BSManagerApp) getActivity().getApplication()).getUserData().getToken();

		RestApiRequests.loadGlobalRanking(username, round, competitionId, token, isocode, level, zone, sortKey,
				nextPosition, sortOrder, new Callback<APIResponse<RankingList>>() {
			@Override
			public void success(APIResponse<RankingList> response, Response response2) {
				handleResponse(response, response2);
			}

			public void handleResponse(APIResponse<RankingList> serverResponse, Response response) {
				// Drops the response if the fragment is detached or a newer first-page request has
				// started, for example a sort tab clicked while page 0 of the previous sort was
				// still loading.
				if (isAdded() && generation == requestGeneration) {
					setLoadingVisible(false);

					if(serverResponse != null) {
						// An error message is shown in a dialog, but any data in the same response
						// is still appended below it.
						if(serverResponse.hasError()){
							final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), serverResponse.getError());
							dialog.setIconType(3);
							dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
								@Override
								public void onButtonClicked(View button, String dialogTag, Object extra) {
									dialog.dismiss();
								}
							}, getString(R.string.aceptar));
							dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						}
                        if(serverResponse.getData() != null) {
                            countryCodes = serverResponse.getData().getCountrycode();

                            RankingList rankingList = serverResponse.getData();
                            List<Ranking> rankings = rankingList.getRanking();

                            rankingAdapter.addAllItems(rankings);
                            rankingAdapter.notifyDataSetChanged();

                            // The my-teams panel is refreshed only from first-page responses, so
                            // later pages leave it as it was.
                            if (nextPosition == 0) {
                                if (rankingList.getMyTeamsList() != null && !rankingList.getMyTeamsList().isEmpty()) {
                                    showMyTeamsFragment(rankingList.getMyTeamsList());
                                } else {
                                    removeMyTeamsFragment();
                                }
                            }
                        }
						// Empty state depends on the whole adapter, not on this page, so an empty
						// later page does not hide earlier rows.
						if (rankingAdapter == null || rankingAdapter.getCount() == 0) {
							setEmptyState(true, getActivity().getResources().getString(R.string.ranking_no_data));
						} else {
							setEmptyState(false, "");
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Same staleness check as on success, so a failed old request shows no dialog.
				if (isAdded() && generation == requestGeneration) {
					setLoadingVisible(false);

					final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
					dialog.setIconType(3);
					dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
						@Override
						public void onButtonClicked(View button, String dialogTag, Object extra) {
							dialog.dismiss();
						}
					}, getString(R.string.aceptar));
					dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
				}
			}
		});
	}

	/**
	 * Follows the same paging and generation rules as loadRanking but sends textSearch to the
	 * search endpoint; the zone here comes only from the zone's code, without the user-code
	 * preference that loadRanking applies.
	 */
	private void searchRanking(final int nextPosition, String round, int sortOrder, String textSearch) {

		setLoadingVisible(true);

		if(nextPosition==0) {
			rankingAdapter.clear();
			requestGeneration++;
		}
		final int generation = requestGeneration;

		// Obtener configuracion de los filtros
		AppPreferences appPrefs = new AppPreferences(getActivity());

		//pais
		String isocode = appPrefs.getRankingFilterCountry().getIsocode();
		if (isocode == null || isocode.equalsIgnoreCase("")
				|| isocode.equalsIgnoreCase(getResources().getString(R.string.title_filter_all))) {
			isocode = "all";
		}
        //nivel
		int level = appPrefs.getRankingFilterLevel();

        //region
        String zone = "";
        RegionZone regionZone = appPrefs.getRankingRegionZone();
        if (regionZone != null) {
                zone = regionZone.getCode();
        }
        if (zone == null || zone.equalsIgnoreCase("") || zone.equalsIgnoreCase(getResources().getString(R.string.cualquiera)))
            zone = "all";

        String username = ((BSManagerApp) getActivity().getApplication()).getUserData().getUsername();
		String token = ((BSManagerApp) getActivity().getApplication()).getUserData().getToken();

		RestApiRequests.loadGlobalRankingSearch(username, round, competitionId, token, isocode, level, zone, textSearch,
				sortKey, nextPosition, sortOrder, new Callback<APIResponse<RankingList>>() {
			@Override
			public void success(APIResponse<RankingList> response, Response response2) {
				handleResponse(response, response2);
			}

			public void handleResponse(APIResponse<RankingList> serverResponse, Response response) {
				if (isAdded() && generation == requestGeneration) {
					setLoadingVisible(false);
					if (serverResponse != null) {
						// Search results do not bring the my-teams panel, so it is removed on
						// every search response.
						removeMyTeamsFragment();

						if (serverResponse.hasError()) {
							final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), serverResponse.getError());
							dialog.setIconType(3);
							dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
								@Override
								public void onButtonClicked(View button, String dialogTag, Object extra) {
									dialog.dismiss();
								}
							}, getString(R.string.aceptar));
							dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						}
						if (serverResponse.getData() != null) {
							RankingList rankingList = serverResponse.getData();
							List<Ranking> rankings = rankingList.getRanking();

							rankingAdapter.addAllItems(rankings);
							rankingAdapter.notifyDataSetChanged();
						}
						if (rankingAdapter == null || rankingAdapter.getCount() == 0) {
							setEmptyState(true, getActivity().getResources().getString(R.string.ranking_no_data));
						} else {
							setEmptyState(false, "");
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded() && generation == requestGeneration) {
					setLoadingVisible(false);

					final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_trying_latter));
					dialog.setIconType(3);
					dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
						@Override
						public void onButtonClicked(View button, String dialogTag, Object extra) {
							dialog.dismiss();
						}
					}, getString(R.string.aceptar));
					dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
				}
			}
		});
	}

	@Override
	public void onRoundSelected(String round) {
		// Picking nothing or the round already shown only shows a toast and triggers no reload.
		if (round == null || round.equalsIgnoreCase(this.round)) {
			Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_wrong_round), Toast.LENGTH_SHORT).show();
		} else {
			this.round = round;
			String roundStr = getActivity().getResources().getString(R.string.round_abbr) + this.round;
			this.roundTextView.setText(roundStr);
			// Rebuilding the tabs resets their tags to 1 and performClick loads the new round.
			setupSortTabs();
		}
	}

	@Override
	public void onLoadMore(ArrayAdapter adapter, int position) {
		// The offset is the adapter's count, e.g. with 20 rows loaded the next page is asked for
		// from 20; the mode follows filterText so paging stays within a search or within the plain
		// ranking.
		if (filterText != null && filterText.trim().length() >= 2) {
			searchRanking(adapter.getCount(), round, sortOrder, filterText);
		} else if (filterText.equalsIgnoreCase("")) {
			loadRanking(adapter.getCount(), round, sortOrder);
		}
	}


	@Override
	public void updatePanel(ListView listView, int scrollY) {
		// Panel dragging is allowed only once the list has scrolled down, and the list is
		// registered as the panel's scrollable view so it scrolls along with the panel.
		if(slidingLayout!= null && scrollY >= 1) {
			slidingLayout.setTouchEnabled(true);
			slidingLayout.setScrollableView(listView);
		}
		else {
			slidingLayout.setTouchEnabled(false);
		}
	}

	/**
	 * Adds the child fragment the first time and afterwards only passes it the new round and
	 * rankings; the lookup by class-name tag keeps a second copy from being added.
	 */
	private void showMyTeamsFragment(List<Ranking> rankings) {
		setSlidingEnabled(true);

		FragmentManager manager = getChildFragmentManager();
		Fragment currentFragment = manager.findFragmentByTag(RankingSlidingFragment.class.getSimpleName());

		if(currentFragment == null) {

			FragmentTransaction transaction = manager.beginTransaction();

			RankingSlidingFragment fragment = RankingSlidingFragment.newInstance((ArrayList<Ranking>) rankings, ownerId, round);
			fragment.setPanelListener(this);

			transaction.replace(R.id.sliding_fragment_content, fragment, RankingSlidingFragment.class.getSimpleName()).commit();
		}
		else if(currentFragment instanceof RankingSlidingFragment) {
			((RankingSlidingFragment) currentFragment).updateRankings(round, rankings);
		}
	}

	/**
	 * Turns off panel dragging and removes the child fragment if present; with nothing shown it
	 * only disables touch.
	 */
	private void removeMyTeamsFragment(){
		setSlidingEnabled(false);

		FragmentManager manager = getChildFragmentManager();
		Fragment currentFragment = manager.findFragmentByTag(RankingSlidingFragment.class.getSimpleName());

		if(currentFragment != null) {
			manager.beginTransaction().remove(currentFragment).commit();
		}
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if(arguments != null) {
			competitionId = arguments.getString("com.norrovia.bemanager.extras.competition_id");
			competitionName = arguments.getString("com.norrovia.bemanager.extras.nombre_competition");
			competitionShield = arguments.getString("com.norrovia.bemanager.extras.competition_shield");
			initialRound = arguments.getString("round");
			// The shown round starts equal to the argument round.
			round = initialRound;
		}
	}

	/**
	 * Adds a toolbar icon that opens FilterRankingActivity with the competition and the latest
	 * country codes; the filters saved there are read from AppPreferences by the next load.
	 */
	private void setupFilterAction(){

		LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
		ImageView imIcon = (ImageView)inflater.inflate(R.layout.action_image_custom_toolbar,null,false);
		imIcon.setImageResource(R.drawable.ranking_filter_selector);

		CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
		toolBarActivity.addTaggedActionViewAt(imIcon, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FilterRankingActivity.class);
				intent.putExtra("com.norrovia.bemanager.extras.competition_id", competitionId);
				intent.putStringArrayListExtra("com.norrovia.bemanager.extras.isocode", (ArrayList<String>) countryCodes);
				startActivityForResult(intent, filterRequestCode);
			}
		}, "Filters", 1);
	}

	/**
	 * Skips when the sliding layout has not been looked up in onViewCreated yet.
	 */
	private void setSlidingEnabled(boolean isEnabled) {
		if(slidingLayout != null) {
			slidingLayout.setTouchEnabled(isEnabled);
		}
	}


	/**
	 * Incluye la action view para las rondas en la action bar.
	 */
	private void setupRoundAction() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
		View mainView = inflater.inflate(R.layout.action_calendar_toolbar, null, false);

		roundTextView = (TextView) mainView.findViewById(R.id.round_tv);

		String roundStr = getActivity().getResources().getString(R.string.round_abbr) + initialRound;
		roundTextView.setText(roundStr);

		CustomToolBarActivity toolBarActivity = (CustomToolBarActivity) getActivity();
		// The round picker is added only if no action view with this tag is already in the
		// toolbar, so re-creating the fragment does not add a second one.
		if (!toolBarActivity.hasActionView(CompetitionPagerFragment.class.getSimpleName())) {
			toolBarActivity.addTaggedActionViewAt(mainView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> rounds = new ArrayList<String>();
					// Lists rounds from initialRound down to 1, e.g. "5" gives 5, 4, 3, 2, 1; with
					// 1 or less there is nothing to pick and a toast says so.
					int currentRound = AppUtils.parseIntOrZero(initialRound);
					if (currentRound > 1) {
						for (int i = currentRound; i >= 1; i--) {
							rounds.add(String.valueOf(i));
						}

						ListDialogFragment dialog = ListDialogFragment.newInstance(rounds, true);
						dialog.setListener(RankingFragment.this);
						dialog.show(getFragmentManager(), ListDialogFragment.class.getSimpleName());

					} else {
						Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_no_more), Toast.LENGTH_SHORT).show();
					}
				}
			}, CompetitionPagerFragment.class.getSimpleName(), 0);
		}
	}

	/**
	 * Wires the three sort tabs, resets their order tags and clicks the tab stored in preferences,
	 * which both restores the sort and runs the first page load. Does nothing while the fragment
	 * has no view.
	 */
	private void setupSortTabs() {

		final View view = getView();

		if(view != null) {
			// layout de tabs de orden
			View viewTabsSort = view.findViewById(R.id.listHeaderContent);

			applyFont(viewTabsSort);

			final AppPreferences prefs = new AppPreferences(getActivity());

			final ToggleButton tbRound = (ToggleButton) viewTabsSort.findViewById(R.id.ranking_tab_tb_round);
			final ToggleButton tbGeneral = (ToggleButton) viewTabsSort.findViewById(R.id.ranking_tab_tb_general);
			final ToggleButton tbTeamValue = (ToggleButton) viewTabsSort.findViewById(R.id.ranking_tab_tb_team_value);

			final ImageView imRound = (ImageView) viewTabsSort.findViewById(R.id.ranking_tab_iv_round);
			final ImageView imGeneral = (ImageView) viewTabsSort.findViewById(R.id.ranking_tab_iv_general);
			final ImageView imTeamValue = (ImageView) viewTabsSort.findViewById(R.id.ranking_tab_iv_value);


			// Each tab listener closes the search and clears filterText, so results and load-more
			// return to the plain ranking before the new sort loads.
			tbRound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((CustomToolBarActivity) getActivity()).collapseSearchView(); //search close when changing ranking by other sorted
					filterText = "";

					tbRound.setChecked(true);
					tbGeneral.setChecked(false);
					tbTeamValue.setChecked(false);

					// Clicking the active tab again flips its order between 0 and 1, and the other
					// two tabs go back to 1 so their next click starts at 0. Example: after the
					// reset the tag is 1, the first click makes it 0 with a down arrow, the next
					// click 1 with an up arrow.
					int tag = (Integer) tbRound.getTag();
					tag = (tag == 0) ? 1 : 0;

					tbRound.setTag(tag);
					tbGeneral.setTag(1);
					tbTeamValue.setTag(1);

					sortOrder = tag; //0 asc, 1 desc

					// Ascendete
					if (tag == 0) {
						imRound.setImageResource(R.drawable.ic_arrow_down_of);
					}
					// Descendente
					else {
						imRound.setImageResource(R.drawable.ic_arrow_up_of);
					}
					// Resource 0 clears the arrows of the two inactive tabs.
					imGeneral.setImageResource(0);
					imTeamValue.setImageResource(0);

					sortKey = "round";
					prefs.setSorterRanking(sortKey);
					loadRanking(0, round, sortOrder);
				}
			});

			tbGeneral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((CustomToolBarActivity) getActivity()).collapseSearchView(); //search close when changing ranking by other sorted
					filterText = "";

					tbRound.setChecked(false);
					tbGeneral.setChecked(true);
					tbTeamValue.setChecked(false);

					int tag = (Integer) tbGeneral.getTag();
					tag = (tag == 0) ? 1 : 0;

					tbGeneral.setTag(tag);
					tbTeamValue.setTag(1);
					tbRound.setTag(1);

					sortOrder = tag; //0 asc, 1 desc
					// Ascendete
					if (tag == 0) {
						imGeneral.setImageResource(R.drawable.ic_arrow_down_of);
					}
					// Descendente
					else {
						imGeneral.setImageResource(R.drawable.ic_arrow_up_of);
					}

					imRound.setImageResource(0);
					imTeamValue.setImageResource(0);

					sortKey = "general";
					prefs.setSorterRanking(sortKey);
					loadRanking(0, round, sortOrder);
				}
			});

			tbTeamValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((CustomToolBarActivity) getActivity()).collapseSearchView(); //search close when changing ranking by other sorted
					filterText = "";

					tbRound.setChecked(false);
					tbGeneral.setChecked(false);
					tbTeamValue.setChecked(true);

					int tag = (Integer) tbTeamValue.getTag();
					tag = (tag == 0) ? 1 : 0;

					tbTeamValue.setTag(tag);
					tbGeneral.setTag(1);
					tbRound.setTag(1);

					sortOrder = tag; //0 asc, 1 desc
					// Ascendete
					if (tag == 0) {
						imTeamValue.setImageResource(R.drawable.ic_arrow_down_of);
					}
					// Descendente
					else {
						imTeamValue.setImageResource(R.drawable.ic_arrow_up_of);
					}
					imRound.setImageResource(0);
					imGeneral.setImageResource(0);

					sortKey = "value";
					prefs.setSorterRanking(sortKey);
					loadRanking(0, round, sortOrder);
				}
			});

			// Tags must be set before performClick below, since each listener casts getTag() to
			// Integer.
			tbGeneral.setTag(1);
			tbTeamValue.setTag(1);
			tbRound.setTag(1);

			sortKey = prefs.getSorterRanking();

			// A blank stored key falls back to "general" and is saved back.
			if(sortKey.trim().length()==0){
				sortKey= "general";
				prefs.setSorterRanking(sortKey);
			}

			// A stored key matching none of the three tabs clicks nothing, so no load runs.
			if (sortKey != null) {
				if (sortKey.equalsIgnoreCase("round")) {
					tbRound.performClick();
				} else if (sortKey.equalsIgnoreCase("general")) {
					tbGeneral.performClick();
				} else if (sortKey.equalsIgnoreCase("value")) {
					tbTeamValue.performClick();
				}
			}
		}
	}

	/**
	 * The first parameter is the request code; only a RESULT_OK from the filter screen reloads,
	 * starting again from position 0.
	 */
	@Override
	public void onActivityResult(int result, int resultCode, Intent data) {
		super.onActivityResult(result,resultCode,data);

		if (result == filterRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getActivity(), getResources().getString(R.string.filters_change), Toast.LENGTH_SHORT).show();
				loadRanking(0, round, sortOrder);
			}
		}
	}
}
