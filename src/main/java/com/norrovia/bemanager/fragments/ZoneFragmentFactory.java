/*
 * create stores the ISO code and postal code as arguments, which ZoneListFragment reads back in
 * onViewCreated to request the zones and in the response callback to build the adapter. The list
 * stays in its loading state until that callback runs, and the pick reaches the activity through
 * setResult just before it finishes.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.RegionZoneAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.models.RegionZone;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Makes the list of a country's ranking zones, which hands the chosen zone back to its activity.
 */
public class ZoneFragmentFactory {

    /**
     * The ISO code is used for the zones request; the postal code is used only by the adapter.
     */
    public static Fragment create(String isoCode, String postalCode) {
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.isocode", isoCode);
        args.putString("com.norrovia.bemanager.extras.postalcode", postalCode);
        ZoneListFragment fragment = new ZoneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The zones from the server, after "any zone"; the zone of the given code is checked.
     */
    public static class ZoneListFragment extends BaseListFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.listado_generico_fondo, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Loading is shown before the request and hidden only inside the success callback, and
            // only while the fragment is still attached.
            setLoadingVisible(true);
            RestApiRequests.loadZones(getArguments().getString("com.norrovia.bemanager.extras.isocode"),
                    new ResponseCallback<List<RegionZone>>(getActivity()) {
                        @Override
                        public void success(APIResponse<List<RegionZone>> apiResponse, Response response) {
                            // The response is stored even when the fragment is gone; the isAdded
                            // check then stops before getResources or setListAdapter, which need
                            // an attached fragment.
                            storeResponse(apiResponse, response);
                            if (!isAdded()) {
                                return;
                            }
                            setLoadingVisible(false);
                            if (isFailed()) {
                                showError();
                                return;
                            }
                            List<RegionZone> zones = new ArrayList<>();
                            // The "all" entry always comes first, even when the data is null, so
                            // server zones start at position 1.
                            zones.add(new RegionZone("all", getResources().getString(R.string.cualquiera)));
                            if (apiResponse.getData() != null) {
                                zones.addAll(apiResponse.getData());
                            }
                            setListAdapter(new RegionZoneAdapter(getActivity(), zones,
                                    getArguments().getString("com.norrovia.bemanager.extras.postalcode")));
                        }
                    });
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Intent data = new Intent();
            // The item comes from the list's adapter, so the "all" entry comes back as a
            // RegionZone like any other.
            data.putExtra("com.norrovia.bemanager.extras.zone", (RegionZone) l.getAdapter().getItem(position));
            getActivity().setResult(Activity.RESULT_OK, data);
            // finish follows setResult, so the calling activity receives RESULT_OK with the zone
            // in onActivityResult.
            getActivity().finish();
        }
    }
}
