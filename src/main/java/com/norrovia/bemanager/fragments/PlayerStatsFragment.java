/*
 * Shows a list of player history items, passed in through the fragment arguments, in a vertical
 * RecyclerView backed by PlayerHistoryAdapter. newInstance packs the items and the competition id
 * into the arguments, and onCreate reads them back. onCreate also fetches the app-wide config and,
 * if none is loaded, restarts at the Cover screen. onViewCreated attaches the adapter and switches
 * the empty state on or off, and onResume reports a screen view for tracking.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.history.PlayerHistoryAdapter;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsFragment extends BaseFragment {


    private PlayerHistoryAdapter adapter;
    private List<GenericItem> items;
    private RecyclerView recyclerView;
    ConfigApp config;
    private String competitionId;

    /**
     * The argument keys used here must match the ones onCreate reads; putParcelableArrayList
     * requires GenericItem to be Parcelable.
     */
    public static PlayerStatsFragment newInstance(ArrayList<GenericItem> items, String competitionId) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.rdf.norrovia.bemanager.extras.player", items);
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        PlayerStatsFragment fragment = new PlayerStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults for a fragment created without arguments; a missing list key still leaves items
        // null, which onViewCreated treats as empty.
        items = new ArrayList<>();
        competitionId = "";
        Bundle args = getArguments();
        if (args != null) {
            items = args.getParcelableArrayList("com.rdf.norrovia.bemanager.extras.player");
            competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
        }

        // A null config restarts the app at Cover on a fresh task with the back stack cleared.
        // Execution continues after startActivity, so the adapter may still be built with a null
        // config.
        config = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (config == null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_generico_fondo, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 65dp bottom padding with clipping off lets the last row scroll clear of the bottom
        // edge while rows still draw through the padding during scrolling.
        recyclerView.setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(65.0F));
        recyclerView.setClipToPadding(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setLoadingVisible(false);
        // Builds the adapter only once, so a view rebuilt from the back stack gets the same
        // adapter; a null list leaves no adapter and shows the empty state.
        if (items != null && adapter == null) {
            adapter = new PlayerHistoryAdapter(items, getActivity(),config);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() > 0) {
            setEmptyState(false, "");
        } else {
            setEmptyState(true,"");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Detalles jugador - Estadisticas", getActivity());
    }
}
