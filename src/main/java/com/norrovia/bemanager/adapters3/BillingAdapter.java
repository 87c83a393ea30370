/*
 * Lists purchasable coin packages from a list of BillingItem, showing title, description, coin
 * amount, image and price. getView inflates a row only when no recycled view is given, caches its
 * widgets in a BillingViewHolder, and bindItem fills them. A null list behaves as an empty one.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.BillingItem;

import java.util.List;

public class BillingAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflater;
    
    private List<BillingItem> items;

    public BillingAdapter(List<BillingItem> items, Context context) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBillingItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, in line with hasStableIds returning false.
        return position;
    }

    public BillingItem getBillingItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BillingViewHolder holder;

        // Only a null convertView is inflated; a non-null one is taken to be a row from this
        // adapter carrying a BillingViewHolder tag.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.billing_item, parent, false);

            holder = new BillingViewHolder();
            holder.title = ((TextView) convertView.findViewById(R.id.title_tv));
            holder.description = ((TextView) convertView.findViewById(R.id.description_tv));
            holder.amount = ((TextView) convertView.findViewById(R.id.coin_amount_tv));
            holder.price = ((TextView) convertView.findViewById(R.id.price_tv));
            holder.unit = ((TextView) convertView.findViewById(R.id.unity_tv));
            holder.coinBg = ((ImageView) convertView.findViewById(R.id.coin_bg_iv));

            convertView.setTag(holder);
        } else {
            holder = (BillingViewHolder) convertView.getTag();
        }

        // A null item leaves a recycled row showing its previous contents.
        BillingItem item = this.getBillingItem(position);

        if(item != null)
            this.bindItem(item, holder);

        return convertView;
    }

    private void bindItem(BillingItem item, BillingViewHolder holder) {

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        holder.amount.setText(item.getAmount());

        // A new ImageLoader is created for every bind and loads the item's image into the coin
        // background view.
        new ImageLoader().loadImage(this.context, item.getImage(), holder.coinBg);

        // A price counts as paid only when it is non-null, non-empty and not "0"; e.g. "4.99" is
        // shown at 25sp, while null, "" or "0" show the localised free string upper-cased at 20sp.
        // The unit label is hidden in both cases.
        if(item.getPrice() != null && !item.getPrice().equalsIgnoreCase("")
                && !item.getPrice().equalsIgnoreCase("0")) {

            holder.price.setText(item.getPrice());
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            holder.unit.setVisibility(View.GONE);
        }
        else {
            holder.price.setText(context.getResources().getString(R.string.free).toUpperCase());
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.unit.setVisibility(View.GONE);
        }
    }

    private static class BillingViewHolder {
        TextView title;
        TextView description;
        TextView price;
        TextView unit;
        TextView amount;
        ImageView coinBg;
    }
}
