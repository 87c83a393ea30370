/*
 * Shows a condensed row of a points breakdown: the event label from ConfigApp with its value or
 * minute appended, and the points colored by sign. getView reuses a row tagged with a
 * PointsSummaryHolder or inflates item_list_points.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PointsSummaryAdapter extends PagedArrayAdapter<PlayerPointsDesglose> {
    ConfigApp config;
    DecimalFormat pointsFormat = new DecimalFormat("0.00");
    Context context;

    public PointsSummaryAdapter(Context context, List<PlayerPointsDesglose> items, ConfigApp config) {
        super(context, R.layout.item_list_points, items);
        this.config = config;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        PointsSummaryHolder holder;
        // The tag's type is checked, so a view from another layout is rebuilt rather than cast.
        if(convertView!= null && convertView.getTag()!=null && convertView.getTag() instanceof PointsSummaryHolder){
            holder = (PointsSummaryHolder) convertView.getTag();
        }else{
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_list_points, null);

            holder = new PointsSummaryHolder();
            holder.descriptionText = (TextView)convertView.findViewById(R.id.item_list_points_tv_description);
            holder.pointsText = (TextView)convertView.findViewById(R.id.item_list_points_tv_points);

            convertView.setTag(holder);
        }

        // The item is dereferenced directly, so every position must hold a non-null event.
        PlayerPointsDesglose event = getItem(position);
        int num = AppUtils.parseIntOrZero(event.getValue());
        int min = AppUtils.parseIntOrZero(event.getMinute());
        double valuePoints = AppUtils.parseDoubleOrZero(event.getPoints());

        // A value of at least 1 wins over the minute. Value "2" gives "<label> x2"; minute "34"
        // with no value gives "<label> Min 34'"; with neither, the label stands alone.
        if(num >= 1) {
            holder.descriptionText.setText(config.getMatchEventTextByKey(event.getKey()) + " x"+ event.getValue());
        }
        else if(min >= 1) {
            holder.descriptionText.setText(config.getMatchEventTextByKey(event.getKey()) + " " + "Min " + event.getMinute() + "'");
        }
        else{
            holder.descriptionText.setText(config.getMatchEventTextByKey(event.getKey()));
        }

        // Unlike the label, the points show the parsed double rather than the raw string. "3"
        // displays as "+3.0" in green and "-1" as "-1.0" in the rol4 color, and zero, including
        // unparseable input, shows "0.0" in grey.
        if(valuePoints == 0){
            holder.pointsText.setTextColor(ContextCompat.getColor(context, R.color.gray_header_values));
            holder.pointsText.setText(""+String.valueOf(valuePoints));
        }
        else if(valuePoints > 0){
            holder.pointsText.setText("+"+String.valueOf(valuePoints));
            holder.pointsText.setTextColor(ContextCompat.getColor(context, R.color.green_teams_list_1));
        }
        else{
            holder.pointsText.setText(String.valueOf(valuePoints));
            holder.pointsText.setTextColor(ContextCompat.getColor(context, R.color.rol4));
        }


        return convertView;
    }

    class PointsSummaryHolder{
        TextView descriptionText;
        TextView pointsText;
    }
}
