/*
 * Lists countries for picking one, marking the country whose ISO code matches the code given at
 * construction with a check icon and a highlight colour. getView reuses rows through a
 * CountryViewHolder tag and bindView applies the selected or unselected look. It does not call
 * PagedArrayAdapter.getView, so no load-more event fires from here.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.Country;

import java.util.List;

/**
 * Adapter for region/zone lists
 */
public class CountryAdapter extends PagedArrayAdapter<Country> {

    private Context context;

    private String selectedIsoCode;

    public CountryAdapter(Context context, List<Country> countries, String isoCode) {
        // The layout id passed to the superclass is not used for rows, since getView inflates
        // region_zone_item itself.
        super(context, R.layout.player_buy_sell_item, countries);
        this.context = context;
        selectedIsoCode = isoCode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CountryViewHolder holder;
        if (view == null) {
            LayoutInflater inflater =  LayoutInflater.from(context);
            view = inflater.inflate(R.layout.region_zone_item, null);
            holder = new CountryViewHolder();
            holder.regionName = (TextView)view.findViewById(R.id.rzi_tv_region);
            holder.checkIcon = (ImageView)view.findViewById(R.id.rzi_iv_check);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder) view.getTag();
        }

        final Country country = getItem(position);
        if(country != null) {
            bindView(holder, country);
        }

        return view;
    }

    private void bindView(CountryViewHolder holder, Country country) {

        holder.regionName.setText(country.getCountryName());

        // The ISO match ignores case, and a null selected code marks no row. Both branches set the
        // colour and the icon visibility because a recycled row keeps the previous country's
        // state.
        if(selectedIsoCode != null && selectedIsoCode.equalsIgnoreCase(country.getIsocode())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.regionName.setTextColor(ContextCompat.getColor(context, R.color.toolbar_titles));
        }
        else {
            holder.regionName.setTextColor(ContextCompat.getColor(context, R.color.black_trans_60));
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    class CountryViewHolder {
        TextView regionName;
        ImageView checkIcon;
    }
}
