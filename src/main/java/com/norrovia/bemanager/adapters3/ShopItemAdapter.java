/*
 * Shows shop items and blocks taps on items already owned. The adapter starts empty and is filled
 * through addItems. getView fills the title, teaser, price, label and image, then uses hasProduct
 * to choose between the price with its coin and the purchased marker. isEnabled reads the same
 * flag, so owned rows cannot be selected.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ShopItem;

import java.util.List;

public class ShopItemAdapter extends ArrayAdapter<ShopItem> {
    private Context context;
    /**
     * Image config built once in the constructor, with the nofoto drawable as placeholder, and
     * shared by every row.
     */
    private ImageConfig placeholders;

    public ShopItemAdapter(Context ctx){
        super(ctx, R.layout.shop_item_list);
        context = ctx;

        placeholders = new ImageConfig();
        placeholders.setPlaceholder(R.drawable.shop_item_nofoto);
        placeholders.setWidth(R.drawable.shop_item_nofoto);
        placeholders.setHeight(R.drawable.shop_item_nofoto);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopItemHolder holder = null;
        // Only a null convertView is inflated; any other view is assumed to carry a ShopItemHolder
        // tag.
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.shop_item_list, parent, false);

            holder = new ShopItemHolder();

            holder.titleText = (TextView)convertView.findViewById(R.id.shop_item_list_tv_title);
            holder.descriptionText = (TextView)convertView.findViewById(R.id.shop_item_list_tv_description);
            holder.priceText = (TextView)convertView.findViewById(R.id.shop_item_list_tv_price);
            holder.purchasedText = (TextView)convertView.findViewById(R.id.shop_item_list_tv_comprado);
            holder.classText = (TextView)convertView.findViewById(R.id.shop_item_list_tv_class);
            holder.imageView = (ImageView)convertView.findViewById(R.id.shop_item_list_iv_image);
            holder.coinIcon=(ImageView)convertView.findViewById(R.id.shop_item_list_iv_coin);
            holder.infoContainer = (RelativeLayout)convertView.findViewById(R.id.shop_item_list_rl_info_content);

            convertView.setTag(holder);

        }else{
            holder = (ShopItemHolder)convertView.getTag();
        }

        ShopItem item = getItem(position);
        if(item != null){
            // The title is upper-cased. Concatenating with "" turns a null price or teaser into
            // the text "null".
            holder.priceText.setText(item.getCoins()+"");
            holder.titleText.setText(item.getTitle().toUpperCase()+"");
            holder.descriptionText.setText(item.getTeaser()+"");


            ImageLoader loader = new ImageLoader();
            loader.loadImageWithConfig(context, item.getImage(), holder.imageView, placeholders);
            holder.infoContainer.setBackgroundResource(R.drawable.row_bg_top_brown);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.coinIcon.setVisibility(View.VISIBLE);
            holder.purchasedText.setVisibility(View.INVISIBLE);

            // A non-empty label shows as a badge; otherwise its text is cleared and hidden, so a
            // recycled row does not keep an old label.
            if(item.getLabel()!=null && !item.getLabel().equalsIgnoreCase("")){
                holder.classText.setText(item.getLabel());
                holder.classText.setVisibility(View.VISIBLE);
            }else{
                holder.classText.setText("");
                holder.classText.setVisibility(View.INVISIBLE);
            }

            // Owned items get the grey background, hide the price and coin, and show the purchased
            // text; unowned items get the brown background and show the price.
            if(item.hasProduct()){
                //compra ok
                holder.infoContainer.setBackgroundResource(R.drawable.row_bg_top_grey);
                holder.priceText.setVisibility(View.INVISIBLE);
                holder.coinIcon.setVisibility(View.INVISIBLE);
                holder.purchasedText.setVisibility(View.VISIBLE);
            }else{
                //sin compra
                holder.infoContainer.setBackgroundResource(R.drawable.row_bg_top_brown);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.coinIcon.setVisibility(View.VISIBLE);
                holder.purchasedText.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Appends the items in order after any existing ones, then refreshes the list.
     */
    public void addItems(List<ShopItem> items){
        for(ShopItem item:items){
            this.add(item);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        ShopItem item = getItem(position);
        if(item != null){
            return !item.hasProduct();
        }

        return false;
    }

    private static class ShopItemHolder{

        TextView titleText;
        TextView descriptionText;
        TextView classText;
        TextView priceText;
        TextView purchasedText;
        ImageView imageView;
        ImageView coinIcon;
        RelativeLayout infoContainer;

    }
}
