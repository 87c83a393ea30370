/*
 * Lists players for sale against a budget. getView inflates player_buy_sell_item or reuses a
 * recycled row through its PlayerBuySellHolder tag, and bindPlayer fills the name, points, price,
 * role badge, images, round-status icon and row color. The constructor keeps the caller's
 * selectedIds list by reference; isSelected reads it and removeSelected changes it. The click
 * listener and replace mode apply to the whole adapter and are read on each bind. setReplaceMode
 * redraws the list at once, while a new listener only reaches rows bound after it is set.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerBuySellAdapter extends PagedArrayAdapter<Player> {
    private Context context;
    /**
     * This is the caller's own list, so a change made by the caller or by this adapter is visible
     * to both.
     */
    private ArrayList<String> selectedIds;
    private View.OnClickListener itemClickListener;
    /**
     * Players whose value is above this are greyed out and lose their buy control; a value equal
     * to the budget still counts as affordable.
     */
    private double budget;
    private boolean replaceMode = false;

    public PlayerBuySellAdapter(Context context, double budget, List<Player> players, ArrayList<String> selectedIds){

        super(context, R.layout.player_buy_sell_item, players);
        this.context = context;
        this.budget = budget;
        this.selectedIds = selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlayerBuySellHolder holder = null;
        // Only a null convertView is inflated; any non-null view is assumed to carry a
        // PlayerBuySellHolder tag from this adapter.
        if(convertView== null){

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.player_buy_sell_item, null);

            holder = new PlayerBuySellHolder();
            holder.nameText    = (TextView)convertView.findViewById(R.id.name_tv);
            holder.pointsText  = (TextView)convertView.findViewById(R.id.points_tv);
            holder.priceText   = (TextView)convertView.findViewById(R.id.precio_tv);
            holder.buyButton   = (TextView)convertView.findViewById(R.id.fichar_btn);
            holder.buyRow      = (RelativeLayout)convertView.findViewById(R.id.fichar_btn_rl);
            holder.playerImage = (ImageView)convertView.findViewById(R.id.player_iv);
            holder.teamImage   = (ImageView)convertView.findViewById(R.id.team_iv);
            holder.rowBackground = (LinearLayout) convertView.findViewById(R.id.row_bg_ly);
            holder.roleText = (TextView) convertView.findViewById(R.id.role_tv);

            convertView.setTag(holder);

        }else{
            holder = (PlayerBuySellHolder)convertView.getTag();
        }

        Player player = getItem(position);
        if(player != null){

            bindPlayer(player, holder);
        }

        return convertView;
    }


    public void setItemClickListener(View.OnClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setReplaceMode(boolean replaceMode){
        this.replaceMode = replaceMode;
        notifyDataSetChanged();
    }

    /**
     * Removes the id from the shared list but does not notify, so the row colors change only after
     * the adapter is refreshed.
     */
    public void removeSelected(String id){

        if(selectedIds!=null && selectedIds.contains(id)){
            selectedIds.remove(id);
        }
    }

    private void bindPlayer(Player player, PlayerBuySellHolder holder){

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(context.getApplicationContext(), player.getPlayer_avatar(), holder.playerImage);
        imageLoader.loadImage(context.getApplicationContext(), player.getTeam_shield(), holder.teamImage);


        String playerName = "";
        if( player.getName() != null && !player.getName().equalsIgnoreCase("")){
            playerName = player.getName().toUpperCase();
        }

        holder.nameText.setText(playerName);

        // Points and value get fixed suffixes, for example 45 points shows as "45 PT".
        String playerPoints = String.valueOf(player.getTotal_points())+" PT";
        holder.pointsText.setText(playerPoints);

        String playerPrice = player.getValue()+" M";
        holder.priceText.setText(playerPrice);

        String role = player.getRole();
        bindRole(holder.roleText, role);

        // The player is kept as the buy row's tag so the shared click listener can read which
        // player was tapped.
        holder.buyRow.setTag(player);
        if(itemClickListener != null){
            holder.buyRow.setOnClickListener(itemClickListener);
        }

        holder.buyButton.setTextColor(context.getResources().getColorStateList(R.color.manager_buy_text_selector));
        holder.buyButton.setBackgroundResource(R.drawable.manager_buy_button_selector);
        // Replace mode changes only the button label, between the cambiar and page_fichar strings,
        // both shown in upper case.
        if(replaceMode)
            holder.buyButton.setText(context.getString(R.string.cambiar).toUpperCase());
        else
            holder.buyButton.setText(context.getString(R.string.page_fichar).toUpperCase());


        // Round status is compared ignoring case. "up" and "down" put their level drawable left of
        // the name; "keep", any other value and null clear it, which also removes an icon left on
        // a recycled row.
        if(player.getStatusRound()!=null){

            if(player.getStatusRound().equalsIgnoreCase("keep")){
                //mismo nivel

                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else if(player.getStatusRound().equalsIgnoreCase("up")){
                //subir nivel

                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_up, 0,0,0);
            }else if(player.getStatusRound().equalsIgnoreCase("down")){
                //bajar nivel

                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_down, 0,0,0);
            }else{
                //indiferente

                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }else{
            //indiferente
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        // Background order: brown by default, green when selected, then budget and match status
        // override it in turn. With a budget of 10, a selected player worth 12 ends grey; one
        // worth 8 who is doubtful ends green2, and one worth 8 who misses the next match ends red.
        // Only an affordable player with neither flag keeps the selected green.
        holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_brown);
        if(isSelected(player.getId())){
            holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green);
        }

        if( (player.getValue()) > budget ){
            holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_grey);
        }else if(player.isDoubt_next_match()){
            holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green2);
        }else if(player.isMiss_next_match()){
            holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_red);
        }


        // INVISIBLE hides the buy control but keeps the space it takes in the row.
        if( (player.getValue()) <= budget ){
            holder.buyRow.setVisibility(View.VISIBLE);
        }else{
            holder.buyRow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Matches ignoring case. It returns false for a null or empty id or an empty list, so a player
     * without an id is never shown as selected.
     */
    private boolean isSelected(String id){
        if(selectedIds != null && !selectedIds.isEmpty() && id != null && !id.equalsIgnoreCase("") ){
            for(String selectedId:selectedIds){
                if( selectedId != null && selectedId.equalsIgnoreCase(id)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps the role to resources by name: role "2" looks up the string rol_2_abbr and the color
     * rol2, while a missing or non-numeric role parses to 0 and looks up rol_0_abbr and rol0. A
     * zero resource id skips that step and leaves the view's earlier text or colors.
     */
    private void bindRole(TextView roleTextView, String role){

        if(roleTextView!=null){

            int roleId = AppUtils.parseIntOrZero(role);
            String roleAbbrText = "rol_"+roleId+"_abbr";
            int abbrIdentifier = DisplayUtils.getStringResourceId(context.getResources(), context.getPackageName(), roleAbbrText);
            if(abbrIdentifier!=0){
                roleTextView.setText(context.getResources().getString(abbrIdentifier));
            }

            String rolColorS = "rol"+roleId;
            int rolColorI = DisplayUtils.getColorResourceId(context.getResources(), context.getPackageName(),rolColorS);
            if(rolColorI != 0){
                // Role 1 gets black text on its color; every other role gets white.
                if(roleId ==1) roleTextView.setTextColor(context.getResources().getColor(R.color.black));
                else roleTextView.setTextColor(context.getResources().getColor(R.color.white));

                roleTextView.setBackgroundColor(context.getResources().getColor(rolColorI));
            }
        }
    }


    class PlayerBuySellHolder{
        TextView nameText;
        TextView pointsText;
        TextView priceText;
        TextView buyButton;

        TextView roleText;

        ImageView playerImage;
        ImageView teamImage;

        RelativeLayout buyRow;

        LinearLayout rowBackground;
    }
}
