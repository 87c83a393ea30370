/*
 * String spinner adapter for countries that uses item_spinner_country for both the closed view and
 * the dropdown rows. The closed view shows the item next to a down-arrow icon. Dropdown rows hide
 * the icon and blank out the entry equal to the donde_vives string, so that prompt text appears
 * only in the closed spinner. getPosition goes through findPosition, which matches names without
 * regard to case.
 */
package com.norrovia.bemanager.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;

import java.util.List;

public class CountrySpinnerAdapter extends PagedArrayAdapter<String> {
    Context context;

    public CountrySpinnerAdapter(Context context, List<String> objects) {
        super(context,R.layout.item_spinner_country,objects);

        this.context = context;
        setDropDownViewResource(R.layout.item_spinner_country);



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        super.getView(position, convertView, parent);


        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_country, parent, false);
        }

        String item = getItem(position);

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_country_tv_name);
        ImageView iconImageView = (ImageView) v.findViewById(R.id.item_spinner_country_iv_down);

        // The arrow icon is shown only in the closed view; getDropDownView hides it.
        iconImageView.setVisibility(View.VISIBLE);

            textView.setText(item);



        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_country, parent, false);
        }

        String item = getItem(position);

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_country_tv_name);
        ImageView iconImageView = (ImageView) v.findViewById(R.id.item_spinner_country_iv_down);
        iconImageView.setVisibility(View.GONE);

        // The comparison with the resource string ignores case, so a differently cased copy is
        // blanked as well.
        if(item.equalsIgnoreCase(context.getResources().getString(R.string.donde_vives))){
            textView.setText("");

        }else{
            textView.setText(item);
        }



        return v;
    }

    @Override
    public void addAllItems(List<String> items){
        for(String item: items)
            add(item);
    }

    /**
     * Linear scan that ignores case and returns the first match. With no match it returns 0, so an
     * unknown name selects the first entry. A null argument never matches.
     */
    public int findPosition(String find){
        String value = null;
        for(int i = 0; i < getCount(); i++){
            value = getItem(i);
            if(value.equalsIgnoreCase(find))
                return i;


        }
        return 0;
    }


    @Override
    public int getPosition(String item) {

        return findPosition(item);
    }




}
