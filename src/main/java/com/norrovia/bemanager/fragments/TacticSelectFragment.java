/*
 * Shows a grid of tactics whose coin cost is "0" and passes the chosen one, together with the
 * bundle given to newInstance, to the host activity. newInstance stores that bundle and, when it
 * is not null, a flag that hides the header. onAttach binds the host as the listener, onCreate
 * sets the toolbar and reads the flag, and onViewCreated fills the grid. A tap checks the user's
 * coins against the tactic's cost before selecting it.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters2.TacticAdapter;
import com.norrovia.bemanager.dialogs.BuyBecoinDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the free tactics and lets the user pick one.
 */

public class TacticSelectFragment extends BaseFragment implements TacticAdapter.OnTacticClickListener {

    /**
     * The host activity, set in onAttach; the cast there fails with a message naming this
     * interface when the host does not implement it.
     */
    OnTacticSelectedListener listener;

    GridView gridView;
    TacticAdapter adapter;

    boolean hideHeader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnTacticSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + OnTacticSelectedListener.class.getSimpleName());
        }
    }

    public static TacticSelectFragment newInstance(Bundle clon) {
        Bundle arguments = new Bundle();
        // This bundle is handed back unchanged together with the selected tactic.
        arguments.putBundle("com.norrovia.bemanager.extras.bundle", clon);

        if(clon != null) {
            arguments.putBoolean("com.norrovia.bemanager.extras.hide_header", true);
        }

        TacticSelectFragment fragment = new TacticSelectFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a CustomToolBarActivity, or the cast on the next line throws.
        String title = getActivity().getResources().getString(R.string.tactic_available);
        ((CustomToolBarActivity)getActivity()).initToolBar(title, CustomToolBarActivity.NavigationType.BACK_BUTTON);

        if(getArguments() != null && getArguments().containsKey("com.norrovia.bemanager.extras.hide_header")) {
            this.hideHeader = getArguments().getBoolean("com.norrovia.bemanager.extras.hide_header");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_tactic_select_tactic_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        // The grid is built only while the activity exists and is not finishing.
        if(activity != null && !activity.isFinishing()) {
            hideSnackBar(view);
        }

        if(hideHeader) {
            View header = view.findViewById(R.id.change_tactic_select_tactic_layout_header);
            if(header != null) {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, this builds the tactic grid: it filters the configured tactics and gives
     * them to a new TacticAdapter, with this fragment as the click listener.
     */
    private void hideSnackBar(View view) {
        List<ConfigTactics> tacticsList = new ArrayList<>();
        // Any exception while reading the configured tactics is printed and leaves the empty list.
        try {
            tacticsList = filterFreeTactics(getConfigApp().getTeams().getTactics());
        } catch(Exception e) {
            e.printStackTrace();
        }

        adapter = new TacticAdapter(getActivity());

        adapter.setOnTacticClickListener(this);
        adapter.addAllItems(tacticsList);

        gridView = (GridView) view.findViewById(R.id.change_tactic_select_tactic_gridview);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onTacticClick(ConfigTactics tactics) {

        if(listener != null) {
            Bundle clon = null;
            if (getArguments() != null && getArguments().containsKey("com.norrovia.bemanager.extras.bundle")) {
                clon = getArguments().getBundle("com.norrovia.bemanager.extras.bundle");
            }

            // The balance stays 0 when the application or session manager is missing. For example,
            // a tactic costing "0" parses to 0, so with a balance of 0 the check 0 < 0 is false
            // and the tactic is selected.
            int coins = 0;
            if (getActivity() != null && getActivity().getApplication() != null) {
                BSManagerApp app = (BSManagerApp) getActivity().getApplication();
                SessionManager sessionManager = app.getSessionManager();
                if (sessionManager != null) {
                    coins = sessionManager.getCoins();
                }
            }

            // not enough coins: offer to buy more instead of selecting
            if(coins < AppUtils.parseIntOrZero(tactics.getCoins())) {
                BuyBecoinDialog.newInstance().show(getFragmentManager(), BuyBecoinDialog.class.getSimpleName());
            } else {
                listener.onTacticSelected(tactics, clon);
            }
        }
    }

    private List<ConfigTactics> filterFreeTactics(List<ConfigTactics> list){

        // A null or empty list is returned as it is. Otherwise a new list keeps only the items
        // whose cost string equals "0", so a cost written as "00" or " 0" is dropped.
        if(list != null && !list.isEmpty()) {
            List<ConfigTactics> items = new ArrayList<>();
            for(ConfigTactics item: list){
                if(item.getCoins() != null && item.getCoins().equalsIgnoreCase("0"))
                    items.add(item);
            }
            list = items;
        }

        return list;
    }

    /**
     * Implemented by the host activity; the bundle is the one given to newInstance, or null.
     */
    public interface OnTacticSelectedListener {

        void onTacticSelected(ConfigTactics tactics, Bundle bundle);
    }
}
