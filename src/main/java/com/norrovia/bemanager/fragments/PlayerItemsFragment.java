/*
 * Displays a list of GenericItem rows handed in by the caller, with no network request. onCreate
 * reads the items and competition id from the arguments and fetches the app config, falling back
 * to the Cover screen when the config is absent. onViewCreated wraps the items in a
 * GenericItemsAdapter once and toggles the empty state.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.GenericItemsAdapter;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

public class PlayerItemsFragment extends BaseListFragment
{

	private List<GenericItem> items;
	private GenericItemsAdapter adapter;
	private String competitionId;
	ConfigApp config;

	public static PlayerItemsFragment newInstance(final ArrayList<GenericItem> items,
			final String competitionId)
	{
		Bundle bundle = new Bundle();
		// The list is parcelled into the arguments and onCreate reads it back under the same key,
		// so the two key strings must stay identical.
		bundle.putParcelableArrayList("com.rdf.norrovia.bemanager.extras.player", items);
		bundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
		PlayerItemsFragment dialogFragment = new PlayerItemsFragment();
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		items = new ArrayList<>();
		competitionId = "";
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// If the bundle has no list under this key, getParcelableArrayList returns null. That
			// replaces the empty default, so the adapter is never built and the empty state is
			// shown.
			items = arguments.getParcelableArrayList("com.rdf.norrovia.bemanager.extras.player");
			competitionId = arguments.getString("com.norrovia.bemanager.extras.competition_id");
		}

		config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
		if (config == null)
		{
			Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.listado_generico_fondo, container, false);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		// 65dp of bottom padding with clipToPadding off lets rows scroll through the padded area,
		// so the last row can be brought above the bottom 65dp of the list.
		getListView().setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(65.0F));
		getListView().setClipToPadding(false);

		setLoadingVisible(false);

		// The adapter is kept when the view is recreated; it is built only the first time a view
		// is created while the list is non-null.
		if (items != null && adapter == null)
		{
			adapter = new GenericItemsAdapter(items, getActivity(), config, competitionId);
			setListAdapter(adapter);
		}

		if (adapter == null || adapter.isEmpty())
		{
			setEmptyState(true, "");
		}
		else
		{
			setEmptyState(false, "");
		}
	}

	@Override public void onResume()
	{
		super.onResume();
		ScreenTracker.sendScreenView("Detalles jugador", getActivity());
	}
}
