/*
 * Shows a single toggle on the league notifications page of the settings tabs. Tapping it shows a
 * long toast saying notifications were turned on or off, based on the toggle's new checked state.
 * The league arrives as an argument and is stored, but the toggle handling shown does not read it.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.ScreenTracker;

public class LeagueNotificationsFragment extends BaseFragment {
    LeagueData league;

    public LeagueNotificationsFragment() {
    }

    public static LeagueNotificationsFragment newInstance(LeagueData league) {
        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        LeagueNotificationsFragment fragment = new LeagueNotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.administration_configure_notifications;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("com.norrovia.bemanager.extras.league")) {
                league = arguments.getParcelable("com.norrovia.bemanager.extras.league");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_league_notifications_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Notificaciones", getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listener runs after the toggle has changed, so isChecked already gives the new
        // state; the only effect is the toast, and no request is sent from here.
        ToggleButton switchButton = (ToggleButton) view.findViewById(R.id.administration_league_notifications_fragment_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = switchButton.isChecked();
                showNotificationToast(selected);
            }
        });
    }

    /**
     * true shows the enabled message and false shows the disabled message, each as a long toast.
     */
    private void showNotificationToast(boolean selected) {
        if (selected) {
            Toast.makeText(getActivity(), getString(R.string.league_administration_notifications_enabled), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.league_administration_notifications_disabled), Toast.LENGTH_LONG).show();
        }
    }
}
