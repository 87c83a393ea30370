package com.norrovia.bemanager.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.norrovia.bemanager.R;

/**
 * Row of the player history list that holds the points bar chart.
 */
public class ChartViewHolder extends RecyclerView.ViewHolder {

    public BarChart chart;

    /**
     * The chart is looked up once per row. A layout without the id leaves chart null, since
     * casting null never throws.
     */
    public ChartViewHolder(View itemView) {
        super(itemView);
        chart = (BarChart) itemView.findViewById(R.id.player_stats_chart_item_chart);
    }
}
