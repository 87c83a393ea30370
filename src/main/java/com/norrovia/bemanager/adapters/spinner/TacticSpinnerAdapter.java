/*
 * Spinner adapter over ConfigTactics in which position 0 works as a placeholder. There, the closed
 * spinner shows the select_tactic string and the dropdown shows a single space; all other
 * positions show the tactic's name. The closed view uses spinner_tactic_item and the dropdown rows
 * use spiner_tactic_item_drop. getPosition goes through findPosition, which matches by reference.
 */
package com.norrovia.bemanager.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.ConfigTactics;

import java.util.List;

public class TacticSpinnerAdapter extends PagedArrayAdapter<ConfigTactics> {
    Context context;

    public TacticSpinnerAdapter(Context context, List<ConfigTactics> objects) {
        super(context,R.layout.spinner_tactic_item,objects);

        this.context = context;
        setDropDownViewResource(R.layout.spiner_tactic_item_drop);



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        super.getView(position, convertView, parent);


        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.spinner_tactic_item, parent, false);
        }

        ConfigTactics item =  getItem(position);
        String txt = "";

        // The name of the item at position 0 is never shown, so only its slot matters.
        if(position == 0)
            txt = context.getResources().getString(R.string.select_tactic);

        else
            txt = item.getName();

        TextView textView = (TextView) v.findViewById(R.id.spiner_beater_item_tv_name);
        textView.setText(txt);


        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.spiner_tactic_item_drop, parent, false);
        }

        ConfigTactics item =  getItem(position);
        String name = "";

        // The placeholder shows as a blank row in the open list.
        if(position == 0)
            name = " ";

        else
            name = item.getName();



            TextView textView = (TextView) v.findViewById(R.id.spiner_beater_item_tv_name);
            textView.setText(name);



        return v;
    }

    @Override
    public void addAllItems(List<ConfigTactics> items){
        for(ConfigTactics item: items)
            add(item);
    }

    /**
     * Compares with ==, so only the same instance matches, never an equal copy. When nothing is
     * found it returns 0, the placeholder slot.
     */
    public int findPosition(ConfigTactics find){
        for(int i = 0; i < getCount(); i++){
            if(getItem(i) == find)
                return i;


        }
        return 0;
    }


    /**
     * Keeps Spinner selection consistent with the reference match, and returns 0 instead of a
     * negative index when the tactic is missing.
     */
    @Override
    public int getPosition(ConfigTactics item) {

        return findPosition(item);
    }




}
