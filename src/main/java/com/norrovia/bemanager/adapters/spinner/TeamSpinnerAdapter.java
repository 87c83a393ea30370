/*
 * Spinner adapter for plain team-name strings. The closed spinner and the dropdown rows both
 * inflate item_spinner_team and show each string unchanged.
 */
package com.norrovia.bemanager.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;

import java.util.List;

public class TeamSpinnerAdapter extends PagedArrayAdapter<String> {
    Context context;


    //region Constructor
    public TeamSpinnerAdapter(Context context, List<String> items) {
        // simple_list_item_1 goes to the base class, while the views returned below come from
        // item_spinner_team.
        super(context, android.R.layout.simple_list_item_1,items);

        this.context = context;
        setDropDownViewResource(R.layout.item_spinner_team);


    }
    //endregion

    //region Override Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        super.getView(position, convertView, parent);

        View v = convertView;

        // A view passed back by the spinner is reused, so the layout is inflated only for new
        // rows.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_team, parent, false);
        }

        String item = getItem(position);

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_team_tv_name);

        textView.setText(item);



        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Dropdown rows use the same layout and text as the closed view.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_team, parent, false);
        }

        String item = getItem(position);

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_team_tv_name);
        textView.setText(item);

        return v;
    }



    @Override
    public void addAllItems(List<String> items) {
        // Appends each name in list order through the inherited add.
        for (String item : items)
            add(item);
    }



    //endregion

}
