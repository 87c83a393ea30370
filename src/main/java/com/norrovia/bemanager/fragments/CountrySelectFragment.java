/*
 * Lets the user pick a country from every ISO country plus an "all" entry, and hands the choice
 * back to the calling activity as a result. newInstance stores an ISO code in the arguments, and
 * onCreate reads it into a field. onViewCreated builds the list and passes that code on to the
 * adapter. Tapping a row sets RESULT_OK with the chosen Country and finishes the activity.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.CountryAdapter;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.models.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountrySelectFragment extends BaseListFragment {

    ListView listView;
    /**
     * Taken from the arguments; stays null when the fragment has no arguments.
     */
    private String isoCode;

    public static CountrySelectFragment newInstance(String isocode) {


        CountrySelectFragment fragment = new CountrySelectFragment();
        Bundle args = new Bundle();

        args.putString("com.norrovia.bemanager.extras.isocode", isocode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();

    }


    private void readArguments() {

        Bundle arguments = getArguments();

        if (arguments != null) {

            isoCode = arguments.getString("com.norrovia.bemanager.extras.isocode");
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.listado_generico_fondo, container, false);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(android.R.id.list);

        View rl = view.findViewById(R.id.list_content_rl);
        rl.setBackgroundResource(R.drawable.fondo_03);

        setLoadingVisible(false);

        showCountryList();
        setLoadingVisible(false);
    }


    private void showCountryList() {

        List<Country> objects = new ArrayList<>();


        // Locale.getISOCountries gives two-letter codes, and each one becomes a Country named by
        // its display name in the device's default locale.
        List<String> countries = Arrays.asList(Locale.getISOCountries());


        for (int i = 0; i < countries.size(); i++) {

            // This local shadows the field of the same name; the adapter below receives the field,
            // not this loop variable.
            String isoCode = countries.get(i);

            Locale locale = new Locale("", isoCode);
            String countryString = locale.getDisplayName();
            objects.add(new Country(isoCode, countryString));
        }


        // Sorting happens before the "all" entry is added, so that entry is never compared with
        // real countries.
        Collections.sort(objects, new CountryComparator());


        String headerAll = getResources().getString(R.string.all);

        // Inserted at index 0 after sorting, so the "all" entry always stays first; its code is
        // the literal "all" rather than an ISO code.
        objects.add(0, new Country("all", headerAll));



        CountryAdapter adapter = new CountryAdapter(getActivity(),objects,isoCode);
        setListAdapter(adapter);

        if(adapter == null || adapter.isEmpty()){

            setEmptyState(true,"");

        }else{
            setEmptyState(false,"");
        }





    }


    /**
     * A raw Comparator, so compare casts both arguments to Country; any other type would throw
     * ClassCastException.
     */
    class CountryComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareCountries((Country)o1,(Country)o2);
        }


        public int compareCountries(Country first, Country second) {

            // If either name is null the pair counts as equal, and the stable Collections.sort
            // keeps their existing relative order.
            if(first.getCountryName() != null && second.getCountryName() != null){

                // Locale-aware comparison in the device language, so accented names sort
                // alongside their base letters.
                return Collator.getInstance().compare(first.getCountryName(), second.getCountryName());

            }else{

                return 0;
            }


        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        CountryAdapter adapter = (CountryAdapter) l.getAdapter();

        if (adapter != null) {

            // Return the selected country to the calling activity
            Country item = adapter.getItem(position);
            Intent data = new Intent();
            data.putExtra("com.norrovia.bemanager.extras.country", item);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();

        }
    }


}
