/*
 * Caches the four count-down text views of one row, so the list adapter can write each time unit
 * on bind without repeated findViewById calls.
 */
package com.norrovia.bemanager.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * Count-down to kick-off of the match events list: days, hours, minutes and seconds.
 */
public class CountDownViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field is null if the inflated layout lacks its id.
     */
    public TextView daysText;
    public TextView hoursText;
    public TextView minutesText;
    public TextView secondsText;

    public CountDownViewHolder(View itemView) {
        super(itemView);
        daysText = (TextView) itemView.findViewById(R.id.game_detail_countdown_item_tv_days);
        hoursText = (TextView) itemView.findViewById(R.id.game_detail_countdown_item_tv_hours);
        minutesText = (TextView) itemView.findViewById(R.id.game_detail_countdown_item_tv_minutes);
        secondsText = (TextView) itemView.findViewById(R.id.game_detail_countdown_item_tv_seconds);
    }
}
