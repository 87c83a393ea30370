/*
 * Renders a player's history as a RecyclerView list that mixes section headers, one bar chart of
 * points per round and one row per round. getItemViewType returns each GenericItem's own type
 * code; onCreateViewHolder uses it to pick the layout and holder, and onBindViewHolder switches on
 * the same code, checks that holder and item classes match, then hands off to a bind method. The
 * roundMode flag is fixed at construction and controls three things: the header separator, which
 * points colour scale cfg applies, and whether editor points are shown. cfg supplies colour hex
 * strings for point values.
 */
package com.norrovia.bemanager.adapters.history;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.holders.ChartViewHolder;
import com.norrovia.bemanager.adapters.holders.HeaderViewHolder2;
import com.norrovia.bemanager.adapters.holders.HistoryViewHolder;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.HeaderSection;
import com.norrovia.bemanager.models.PlayerHistorical;
import com.norrovia.bemanager.models.PlayerHistory;
import com.norrovia.bemanager.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ConfigApp cfg;

    /**
     * Mixed list of headers, chart data and rows, held by reference; a null list is treated as
     * empty by getItemCount and getItem.
     */
    private List<GenericItem> items;

    /**
     * True shows per-round data: the header separator, the per-round colour scale and the
     * editor-points label. False hides both views and colours by total-points thresholds instead.
     */
    private boolean roundMode;

    /**
     * Defaults to round mode.
     */
    public PlayerHistoryAdapter(List<GenericItem> items, Context context, ConfigApp cfg) {
        this.items = items;
        this.context = context;
        this.cfg = cfg;
        this.roundMode = true;
    }

    public PlayerHistoryAdapter(List<GenericItem> items, Context context, ConfigApp cfg, boolean roundMode) {
        this.items = items;
        this.context = context;
        this.cfg = cfg;
        this.roundMode = roundMode;
    }

  //region Override Methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Stays null for any view type other than 0, 1 or 2.
        RecyclerView.ViewHolder holder = null;

        // 0: header, 1: chart, 2: history row
        switch (viewType) {
            case 0:
                View viewHeader = LayoutInflater.
                        from(context).
                        inflate(R.layout.player_history_header, parent, false);
                holder = new HeaderViewHolder2(viewHeader);
                break;

            case 1:
                View viewChart = LayoutInflater.
                        from(context).
                        inflate(R.layout.player_stats_chart_item, parent, false);
                holder = new ChartViewHolder(viewChart);
                break;

            case 2:
                View viewItem = LayoutInflater.
                        from(context).
                        inflate(R.layout.player_stats_history_item, parent, false);
                holder = new HistoryViewHolder(viewItem);
                break;

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenericItem item = getItem(position);

        // Any code other than 1 or 2 takes the header branch, which matches getItemViewType
        // mapping a missing item to 0. The instanceof checks skip binding when the holder or item
        // class does not fit the code.
        switch (item.getTypeItem()) {
            case 1:
                if (holder instanceof ChartViewHolder && item instanceof PlayerHistory)
                    bindChart((ChartViewHolder) holder, (PlayerHistory) item);
                break;

            case 2:
                if (holder instanceof HistoryViewHolder && item instanceof PlayerHistorical)
                    bindHistorical((HistoryViewHolder) holder, (PlayerHistorical) item);
                break;

            default:
                if (holder instanceof HeaderViewHolder2 && item instanceof HeaderSection)
                    bindHeader((HeaderViewHolder2) holder, (HeaderSection) item);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    //endregion

    //region Public Methods
    public GenericItem getItem(int position) {
        // Returns null for a null list or for a position at or past the end.
        return items != null && position < items.size() ? items.get(position) : null;
    }
    //endregion

    //region Private Methods
    @Override
    public int getItemViewType(int position) {
        // The item's type code doubles as the view type; positions with no item get 0, the header
        // layout.
        return getItem(position) != null ? getItem(position).getTypeItem() : 0;
    }

    private void bindHeader(HeaderViewHolder2 holder, HeaderSection item) {
        if(item != null){
            holder.title.setText(item.getTitle());

            // The separator is visible only in round mode.
            if(roundMode)
                holder.separator.setVisibility(View.VISIBLE);

            else
                holder.separator.setVisibility(View.GONE);


        }
    }

    private void bindHistorical(HistoryViewHolder holder, PlayerHistorical phistorical) {
        if(phistorical != null){

            holder.round.setText(phistorical.getRound());

            // Value and points are each followed by a space and their unit abbreviation from
            // resources.
            String value = phistorical.getValue()+" "+context.getResources().getString(R.string.budget_unit_abr);
            holder.value.setText(value);

            String ipoints = phistorical.getPoints() + " " + context.getResources().getString(R.string.points_abbr);
            holder.points.setText(ipoints);

            String cellColor = "";

            // The points string is parsed to a double before the colour lookup, with a different
            // scale for single rounds than for totals.
            if(roundMode)
                cellColor = cfg.getColorHexByPoints(AppUtils.parseDoubleOrZero(phistorical.getPoints()));

            else
                cellColor = cfg.getColorHexTotalRoundPoints(AppUtils.parseDoubleOrZero(phistorical.getPoints()));

            // A null result or the string "0" leaves the background as it is. Any other value goes
            // to Color.parseColor, which accepts forms such as "#RRGGBB" and throws on a string it
            // cannot read.
            if(cellColor != null && !cellColor.equalsIgnoreCase("0")){
                holder.points.setBackgroundColor(Color.parseColor(cellColor));

            }

            if(roundMode){
                holder.editorPoints.setVisibility(View.VISIBLE);
                // Only the number's sign is read here. A positive or zero value shows the raw
                // editor-points string.
                int editPointsNumber = AppUtils.parseIntOrZero(phistorical.getEditorpts());
                String editPoints = phistorical.getEditorpts();
                int color;

                // Positive values get a leading plus, so "3" shows as "+3" in the default dark
                // colour. Negatives use the negative-points red.
                if(editPointsNumber > 0){
                    editPoints = "+"+editPoints;
                    color = ContextCompat.getColor(context, R.color.black_trans_80);

                }else if(editPointsNumber < 0){
                    // The parsed number already carries its minus sign, e.g. "-3" is shown as "-3".
                    editPoints = String.valueOf(editPointsNumber);
                    color = ContextCompat.getColor(context, R.color.red_puntos_negativo);

                }else{
                    color = ContextCompat.getColor(context, R.color.black_trans_80);
                }

                holder.editorPoints.setText(editPoints);
                holder.editorPoints.setTextColor(color);
            }else{
                holder.editorPoints.setVisibility(View.GONE);
            }

            // Maps the row's cellBg code to a card drawable through setCardBackground.
            setCardBackground(holder.card, phistorical.getCellBg());
        }
    }

    private void bindChart(ChartViewHolder holder, PlayerHistory item) {
        // Nothing is drawn without rounds, which also keeps the average below from dividing by
        // zero.
        if(item != null && item.getRounds() != null && !item.getRounds().isEmpty()){
            List<BarEntry> valuesPlayer = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<String>();
            float values = 0;
            int i = 0;
            // Rounds are walked from last to first, so a list [A, B, C] is plotted as C, B, A,
            // with C at x index 0.
            for (int c = item.getRounds().size() - 1; c >= 0; c--) {
                PlayerHistorical historical = item.getRounds().get(c);
                float points = AppUtils.parseFloatOrZero(historical.getPoints());
                AppUtils.parseFloatOrZero(historical.getRound());
                // In this BarEntry(value, xIndex) form, i is the x slot and pairs with xVals by
                // position.
                valuesPlayer.add(new BarEntry(points, i));
                values += points;

                // Zero counts with the positives and is drawn green.
                if(points >= 0){
                    colors.add(ContextCompat.getColor(context,R.color.green_puntos_media));
                }else{
                    colors.add(ContextCompat.getColor(context,R.color.red));
                }

                i++;

                // Each label is the round abbreviation followed directly by the round string.
                xVals.add(context.getResources().getString(R.string.round_abbr) + historical.getRound());
            }

            BarDataSet set = new BarDataSet(valuesPlayer, "");
            set.setColors(colors);
            set.setValueTextColor(Color.BLACK);
            set.setHighlightEnabled(false);
            set.setDrawValues(false);

            BarData data = new BarData(xVals, set);
            holder.chart.setData(data);
            holder.chart.setDescription("");
            holder.chart.setGridBackgroundColor(ContextCompat.getColor(context,R.color.black_trans_40));
            holder.chart.setDrawBorders(true);
            holder.chart.setBorderColor(ContextCompat.getColor(context,R.color.black_trans_25));
             XAxis topAxis = holder.chart.getXAxis();
            topAxis.setTextColor(ContextCompat.getColor(context,R.color.gray_select_team_name));
            topAxis.setLabelsToSkip(0);
            topAxis.setTextSize(8);
            YAxis leftAxis = holder.chart.getAxisLeft();
            leftAxis.setGranularity(1);
            leftAxis.setTextColor(ContextCompat.getColor(context,R.color.green_puntos_media));
            YAxis rightAxis = holder.chart.getAxisRight();
            rightAxis.setEnabled(false);
            // The limit line sits at the mean points; for example, rounds of 4, -2 and 10 sum to
            // 12, which gives a line at 4.
            LimitLine limitLine = new LimitLine((values / item.getRounds().size()));
            limitLine.setLineWidth(2f);
            limitLine.setLineColor(ContextCompat.getColor(context,R.color.green_light6));
            leftAxis.addLimitLine(limitLine);
            holder.chart.getLegend().setEnabled(false);
            holder.chart.setScaleXEnabled(false);
            holder.chart.setScaleYEnabled(false);
            // At most 10 bars fit on screen. moveViewToX(i), where i now equals the bar count,
            // scrolls to the right end, which shows the bars built from the first list entries.
            holder.chart.setVisibleXRangeMaximum(10);
            holder.chart.moveViewToX(i);
            holder.chart.invalidate();

        }
    }

    /**
     * Codes 1, 2 and 3 select card_bgwhi_bottom, card_bgwhi_top and card_bgwhi_center; any other
     * value uses card_bgwhi_all.
     */
    private void setCardBackground(View view, int type){
        switch (type) {
            case 1:
                view.setBackgroundResource(R.drawable.card_bgwhi_bottom);
                break;

            case 2:
                view.setBackgroundResource(R.drawable.card_bgwhi_top);
                break;

            case 3:
                view.setBackgroundResource(R.drawable.card_bgwhi_center);
                break;

            default:
                view.setBackgroundResource(R.drawable.card_bgwhi_all);
                break;
        }

    }
    //endregion

}
