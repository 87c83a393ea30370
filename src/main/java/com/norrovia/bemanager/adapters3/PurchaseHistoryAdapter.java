/*
 * Lists past coin purchases with date, package title, cost and the coins the user had. getView
 * first runs PagedArrayAdapter.getView for its paging and scroll tracking, then builds its own row
 * through a PurchaseHistoryViewHolder. Each further page is appended with addItems.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.PurchaseHistorical;
import com.norrovia.bemanager.utils.DateUtils;

import java.util.List;

public class PurchaseHistoryAdapter extends PagedArrayAdapter<PurchaseHistorical> {

    Context context;

    public PurchaseHistoryAdapter(Context context, List<PurchaseHistorical> products){
        super(context, R.layout.item_list_ranking, products);
        this.context = context;
    }

    /**
     * Adds each item through addAllItems; a null list adds nothing, and the page counter and
     * trigger position are left unchanged.
     */
    public void addItems(List<PurchaseHistorical> items) {
        addAllItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called only for its side effects; the ProgressBar it returns is discarded. With 20 items
        // on page 1, binding position 18 fires onLoadMore once and moves to page 2, which then
        // counts as full at 40 items.
        super.getView(position, convertView, parent);

        PurchaseHistoryViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.purchase_historical_item, parent, false);

            holder = new PurchaseHistoryViewHolder();
            holder.date = ((TextView) convertView.findViewById(R.id.purchase_historical_item_tv_date));
            holder.title = ((TextView) convertView.findViewById(R.id.purchase_historical_item_tv_package));
            holder.coins = ((TextView) convertView.findViewById(R.id.purchase_historical_item_tv_costo));
            holder.userCoins = ((TextView) convertView.findViewById(R.id.purchase_historical_item_tv_tenia));

            convertView.setTag(holder);
        } else {
            holder = (PurchaseHistoryViewHolder) convertView.getTag();
        }

        PurchaseHistorical product = getItem(position);

        if(product != null) {

            // Converts the stored timestamp into a year/month/day display; the time of day is
            // dropped.
            holder.date.setText(DateUtils.reformatDate(product.getDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"));
            holder.coins.setText(product.getCoins());
            holder.userCoins.setText(product.getUserCoins());
            holder.title.setText(product.getTitle());
        }

        return convertView;
    }

    private static class PurchaseHistoryViewHolder {
        TextView date;
        TextView title;
        TextView coins;
        TextView userCoins;
    }

}
