/*
 * Shows the session user's purchase history in a list under a fixed header. Each time the view is
 * created it requests the history for the session's user id and shows a loading state until a
 * callback returns. A non-empty, error-free result fills the list, reusing the adapter from an
 * earlier load. An error, an empty result or a failed request shows an empty state with a no-data
 * message.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.PurchaseHistoryAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.PurchaseHistorical;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PurchaseHistoryFragment extends BaseFragment {

    ListView listView;
    PurchaseHistoryAdapter adapter;

    public static PurchaseHistoryFragment newInstance() {

        PurchaseHistoryFragment fragment = new PurchaseHistoryFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listado_generico_fondo, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.listHeaderContent);

        // Passing the frame as parent attaches the header into it, so the returned view is not
        // needed.
        inflater.inflate(R.layout.purchase_historic_header, frameLayout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so returning to the fragment from the back stack fetches
        // the history again.
        loadPurchaseHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes - Histórico compras", getActivity());
    }

    private void loadPurchaseHistory() {

        // Both callbacks turn the loading state off again.
        setLoadingVisible(true);

        BSManagerApp app = (BSManagerApp) getActivity().getApplication();

        RestApiRequests.getHistoricalPurchase2(app.getSessionManager().getUserId(), new Callback<APIResponse<List<PurchaseHistorical>>>() {
            @Override
            public void success(APIResponse<List<PurchaseHistorical>> listAPIResponse, Response response) {
                // The response can arrive after the fragment is detached, when getActivity would
                // be null; such results are ignored.
                if (isAdded()) {
                    setLoadingVisible(false);
                    if (!listAPIResponse.hasError() && listAPIResponse.getData() != null && !listAPIResponse.getData().isEmpty()) {
                        // The first load builds the adapter; later loads, after the view and its
                        // ListView were recreated, refill the kept adapter and set it on the new
                        // ListView, which would otherwise stay empty.
                        if (adapter == null) {
                            adapter = new PurchaseHistoryAdapter(getActivity(), listAPIResponse.getData());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.clear();
                            adapter.addItems(listAPIResponse.getData());
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                        }

                    } else {

                        setEmptyState(true, getActivity().getResources().getString(R.string.purchase_historic_no_data));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    setLoadingVisible(false);
                    setEmptyState(true, getActivity().getResources().getString(R.string.purchase_historic_no_data));
                }
            }
        });
    }
}
