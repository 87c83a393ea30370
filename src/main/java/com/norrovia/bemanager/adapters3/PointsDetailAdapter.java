/*
 * Shows one row per scoring event in a player's points breakdown. getView reuses a row whose tag
 * is a PointsDetailHolder, or else inflates player_detail_resumen_event_item. ConfigApp turns the
 * event key into its label and its icon. The event's value or minute becomes a count badge beside
 * the icon, and the color of the points text follows its sign.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.views.ImageViewValue;

import java.text.DecimalFormat;
import java.util.List;

public class PointsDetailAdapter extends PagedArrayAdapter<PlayerPointsDesglose> {
    ConfigApp config;
    DecimalFormat pointsFormat = new DecimalFormat("0.00");
    Context context;

    public PointsDetailAdapter(Context context, List<PlayerPointsDesglose> items, ConfigApp config) {
        super(context, R.layout.item_list_points, items);
        this.config = config;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        PointsDetailHolder holder;
        // The tag's type is checked, so a recycled view from another layout is rebuilt rather than
        // cast.
        if(convertView!= null && convertView.getTag()!=null && convertView.getTag() instanceof PointsDetailHolder){
            holder = (PointsDetailHolder) convertView.getTag();
        }else{
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.player_detail_resumen_event_item, parent, false);

            holder = new PointsDetailHolder();
            holder.eventText = (TextView)convertView.findViewById(R.id.event_tv);
            holder.pointsText = (TextView)convertView.findViewById(R.id.event_points_tv);
            holder.iconView = (ImageViewValue)convertView.findViewById(R.id.event_iv);

            holder.countText = (TextView)convertView.findViewById(R.id.event_count_tv);
            convertView.setTag(holder);
        }

        PlayerPointsDesglose event = getItem(position);
        if(event != null){
            //key to desc
            String eventTxt = config.getMatchEventTextByKey(event.getKey());
            // Value and minute are parsed with zero as the fallback, so missing or non-numeric
            // strings count as absent.
            int num = AppUtils.parseIntOrZero(event.getValue());
            int min = AppUtils.parseIntOrZero(event.getMinute());
            Log.i("TEST","VALOR EVENTOS value: " + num + " minute: " + min);

            holder.eventText.setText(eventTxt);
            String icon = config.getMatchEventIconByKey(event.getKey());
            // When the key has no icon, both the icon and the count are hidden. Otherwise the
            // count shows the value when it is at least 1 (3 gives " x3"), else the raw minute
            // string with an apostrophe when the minute is at least 1 (67 gives "67'"), else blank
            // text. The value wins when both are set.
            if(icon!=null && icon.trim().length()!=0) {
                holder.iconView.setValues(icon, 0.0, 0);
                holder.countText.setVisibility(View.INVISIBLE);
                if(num >= 1) {
                    //add to event value
                    holder.countText.setText(" x"+String.valueOf(num));
                    holder.countText.setVisibility(View.VISIBLE);
                }else if(min >= 1) {
                    //add to event minute
                    holder.countText.setText(event.getMinute()+"'");
                    holder.countText.setVisibility(View.VISIBLE);
                }
                else{
                    holder.countText.setText("");
                    holder.countText.setVisibility(View.VISIBLE);;
                }
                holder.iconView.setVisibility(View.VISIBLE);
            }
            else{
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.countText.setVisibility(View.INVISIBLE);
            }
            // The color is reset on each bind. The parsed points pick the color, but the raw
            // string is displayed: zero and negative values show as received, and positive ones
            // gain a "+" ("2" becomes "+2").
            holder.pointsText.setTextColor(context.getResources().getColor(R.color.black));
            double valuePoints = AppUtils.parseDoubleOrZero(event.getPoints());
            // Points that cannot be parsed become 0 here and take the zero color, while their raw
            // text is still shown.
            if(valuePoints == 0){
                holder.pointsText.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                holder.pointsText.setText(String.valueOf(event.getPoints()));
            }else if(valuePoints<0){
                holder.pointsText.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                holder.pointsText.setText(String.valueOf(event.getPoints()));
            }else{
                holder.pointsText.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                holder.pointsText.setText("+"+event.getPoints());
            }
        }


        return convertView;
    }

    class PointsDetailHolder{

        TextView eventText;
        TextView pointsText;
        ImageViewValue iconView;

        TextView countText;

    }
}
