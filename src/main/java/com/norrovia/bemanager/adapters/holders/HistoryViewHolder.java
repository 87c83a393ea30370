/*
 * Looks up the card and its four text views once, when the row is created, so the adapter can fill
 * round, value, points and editor points on each bind without searching the view tree again.
 */
package com.norrovia.bemanager.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * One round of the player history list: round, value, points and editor points on a card.
 */
public class HistoryViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter sets these public fields directly. Each is null if the inflated row layout lacks
     * its id.
     */
    public View card;
    public TextView round;
    public TextView value;
    public TextView points;
    public TextView editorPoints;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        card = itemView.findViewById(R.id.player_stats_history_item_ly_card);
        round = (TextView) itemView.findViewById(R.id.player_stats_history_item_tv_round);
        value = (TextView) itemView.findViewById(R.id.player_stats_history_item_tv_value);
        points = (TextView) itemView.findViewById(R.id.player_stats_history_item_tv_points);
        editorPoints = (TextView) itemView.findViewById(R.id.player_stats_history_item_tv_editor_points);
    }
}
