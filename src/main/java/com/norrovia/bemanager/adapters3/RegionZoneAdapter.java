/*
 * Lists regions and puts a check mark on the one whose code matches the code given at
 * construction. getView inflates region_zone_item when convertView is null, and otherwise reuses
 * its RegionZoneHolder tag. bindZone then sets the name, the check icon and the text color.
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
import com.norrovia.bemanager.models.RegionZone;

import java.util.List;

public class RegionZoneAdapter extends PagedArrayAdapter<RegionZone> {
    /**
     * Code of the chosen region, fixed for the adapter's lifetime; when it is null, no row is
     * marked.
     */
    private String selectedCode;
    private Context context;

    public RegionZoneAdapter(Context context, List<RegionZone> zones, String selectedCode){
        super(context, R.layout.player_buy_sell_item, zones);
        this.context = context;
        this.selectedCode = selectedCode;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RegionZoneHolder holder = null;
        // Any non-null convertView is assumed to come from this adapter and to carry its holder.
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.region_zone_item, null);

            holder = new RegionZoneHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.rzi_tv_region);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.rzi_iv_check);

            convertView.setTag(holder);
        }else{
            holder = (RegionZoneHolder) convertView.getTag();
        }

        RegionZone zone = getItem(position);
        if(zone != null){
            bindZone(holder, zone);
        }

        return convertView;
    }

    private void bindZone(RegionZoneHolder holder, RegionZone zone){

        holder.nameText.setText(zone.getName());
        // Codes are compared ignoring case. Both branches set the icon and the color, so a
        // recycled row never keeps the previous zone's mark, and GONE also removes the icon's
        // space on unselected rows.
        if(selectedCode != null && selectedCode.equalsIgnoreCase(zone.getCode())){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.toolbar_titles));
        }else{
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.black_trans_60));
            holder.checkIcon.setVisibility(View.GONE);
        }
    }


    class RegionZoneHolder{

        TextView nameText;
        ImageView checkIcon;

    }
}
