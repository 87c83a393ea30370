/*
 * Shows a list layout for a lineup of players that newInstance passes in through the arguments
 * bundle. onCreate reads the list back and sorts it in place by each player's role, read as an
 * integer, so lower role numbers come first. It also prepares one ImageConfig that uses the
 * no-photo drawable as its placeholder.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foound.widget.AmazingListView;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lista de jugadores de la alineacion ordenados por posicion.
 */
public class LineupSortFragment extends BaseFragment {

    private ArrayList<Player> lineups = new ArrayList<>();

    private ImageConfig imageOptions;


    public static LineupSortFragment newInstance(ArrayList<Player> lineups) {

        // Extras
        Bundle args = new Bundle();
        // This key must match the one read in onCreate exactly, or the fragment starts with no
        // players.
        args.putParcelableArrayList("com.norrovia.bemanager.extras.lineups", lineups);

        LineupSortFragment fragment = new LineupSortFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes this fragment receive the host's options menu callbacks.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            lineups = args.getParcelableArrayList("com.norrovia.bemanager.extras.lineups");
            // Collections.sort is stable, so players with the same role keep their incoming order:
            // roles "3","1","3" become 1, 3, 3, with the two 3s as they were.
            if (lineups != null) Collections.sort(lineups, new PositionComparator());
        }

        // Configuraciones iniciales de las imagenes
        imageOptions = new ImageConfig();
        imageOptions.setWidth(R.drawable.alineacion_nofoto);
        imageOptions.setHeight(R.drawable.alineacion_nofoto);
        imageOptions.setPlaceholder(R.drawable.alineacion_nofoto);
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.sendScreenView("Mi equipo - Alineacion - Fichajes", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manager_crear_equipo_amazing_list, container, false);

        AmazingListView listView = (AmazingListView) rootView.findViewById(android.R.id.list);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Raw Comparator, so each element is cast to Player; any other element type throws
     * ClassCastException during the sort.
     */
    private class PositionComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePositions((Player)lhs, (Player)rhs);
        }

        public int comparePositions(Player lhs, Player rhs) {
            // Returns only -1, 0 or 1 from explicit comparisons, which, unlike subtracting the two
            // values, cannot overflow. Example: lhs role "4" and rhs role "2" give 1, so the
            // role-2 player sorts first.
            return (AppUtils.parseIntOrZero(lhs.getRole()) == AppUtils.parseIntOrZero(rhs.getRole())) ? 0 : (AppUtils.parseIntOrZero(lhs.getRole()) > AppUtils.parseIntOrZero(rhs.getRole()) ? 1 : -1);
        }
    }
}
