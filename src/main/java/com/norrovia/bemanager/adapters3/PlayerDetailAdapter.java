/*
 * Binds Player entries into detailed rows: photo and shield thumbnails, total points, price,
 * recent-round and up/keep/down figures, a coloured role badge and a row background chosen by
 * next-match availability. The adapter itself handles clicks on every row's sign button. The
 * button's tag carries the bound player, so onClick reads it back and forwards it to the listener.
 * setListener swaps the listener and refreshes the rows, because whether the button is red and
 * clickable or gray and inert is decided while binding. Null items skip all binding.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.List;

public class PlayerDetailAdapter extends PagedArrayAdapter<Player> implements
        View.OnClickListener {

    public interface PlayerDetailListener {

        void onPlayerClick(Player player);

    }

    /**
     * May be null; rows then get a gray sign button with no click handler.
     */
    PlayerDetailListener listener5;
    private ImageLoader imageLoader;
    /**
     * Kept for inflation, resource lookups and image loading inside getView.
     */
    private Context context;

    public PlayerDetailAdapter(Context context, List<Player> playerList, PlayerDetailListener listener) {

        super(context, R.layout.item_list_player_detail, playerList);

        this.listener5 = listener;

        imageLoader = new ImageLoader();

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerDetailViewHolder holder;
        // Inflates only when nothing is recycled; any non-null view is assumed to carry this
        // adapter's holder in its tag.
        if (convertView == null) {

            // Inflate from layout
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_list_player_detail, parent, false);

            holder = new PlayerDetailViewHolder();
            holder.playerPhoto = (ImageView) convertView.findViewById(R.id.item_list_player_detail_iv_photo);
            holder.teamShield = (ImageView) convertView.findViewById(R.id.item_list_player_detail_iv_team_shield);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_name);
            holder.pointsText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_points);
            holder.priceText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_price);
            holder.roleText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_player_role);
            holder.lastMatchPointsText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_points_last_match);
            holder.lastFivePointsText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_points_last_five_match);
            holder.countryFlag = (ImageView) convertView.findViewById(R.id.flag_iv);
            holder.rowBackground = (LinearLayout) convertView.findViewById(R.id.row_bg_iv);
            holder.pointsContainer = (LinearLayout) convertView.findViewById(R.id.item_list_player_detail_ll_points_value_content);
            holder.itemContent = (LinearLayout) convertView.findViewById(R.id.item_list_player_detail_ll_item_content);
            holder.signButton = (TextView) convertView.findViewById(R.id.item_list_player_detail_btn_sign);
            holder.lastUpText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_last_up);
            holder.keepText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_keep);
            holder.downText = (TextView) convertView.findViewById(R.id.item_list_player_detail_tv_down);

            convertView.setTag(holder);
        } else {
            holder = (PlayerDetailViewHolder) convertView.getTag();
        }

        // Load the content
        final Player player = getItem(position);

        // Check if it is an empty view
        if (player != null) {

            // Configure the sign button
            holder.signButton.setTag(player);
            // The player is tagged on the button before wiring it, so the single shared onClick
            // can tell which row was pressed.
            if (listener5 != null) {
                // One listener instance, this adapter, serves all rows; row identity comes only
                // from the tag.
                holder.signButton.setOnClickListener(this);
                holder.signButton.setBackgroundResource(R.drawable.manager_button_selector_red);
            } else {
                holder.signButton.setOnClickListener(null);
                holder.signButton.setBackgroundResource(R.drawable.manager_button_selector_gray);
            }

            holder.teamShield.setVisibility(View.VISIBLE);

            // The URL is built for 70 units for the photo and 24 for the shield, scaled with the
            // app's stored screen density.
            imageLoader.loadImage(context,
                    DisplayUtils.buildThumbrIoUrl(player.getPlayer_avatar(), 70, BSManagerApp.screenDensity, 1),
                    holder.playerPhoto);
            imageLoader.loadImage(context,
                    DisplayUtils.buildThumbrIoUrl(player.getTeam_shield(), 24, BSManagerApp.screenDensity, 1),
                    holder.teamShield);

            // Concatenating with "" always passes a CharSequence, so a numeric value shows as text
            // instead of being resolved through the setText(int) resource-id overload.
            holder.nameText.setText("" + player.getName());
            // E.g. a total of 120 shows as "120 PT" and a value of 15 as "15 M", each with a space
            // before the unit.
            holder.pointsText.setText(player.getTotal_points() + " PT");
            holder.priceText.setText(player.getValue() + " M");

            holder.lastMatchPointsText.setText("" + player.getLatest_points());
            holder.lastFivePointsText.setText("" + player.getLatest_five_round_points());

            holder.lastUpText.setText("" + player.getUp_points());
            holder.keepText.setText("" + player.getKeep_points());
            holder.downText.setText("" + player.getDown_points());

            // The role is stored as a string and must hold a decimal integer; Integer.valueOf
            // throws NumberFormatException otherwise, ending this bind. The same parsed id picks
            // the badge colour, text colour and abbreviation.
            holder.roleText.setBackgroundColor(TacticsUtils.getRoleColor(context, Integer.valueOf(player.getRole())));
            holder.roleText.setTextColor(TacticsUtils.getRoleTextColor(context, Integer.valueOf(player.getRole())));
            holder.roleText.setText(TacticsUtils.getRoleAbbreviation(context, Integer.valueOf(player.getRole())));

            holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green);

            // Doubt is checked before miss, so a player flagged as both gets the doubt background;
            // with neither flag the row is green.
            if (player.isDoubt_next_match()) {
                holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green2);
            } else if (player.isMiss_next_match()) {
                holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_red);
            } else {
                holder.rowBackground.setBackgroundResource(R.drawable.row_bg_top_green);
            }

            // Colours are set again on each bind so every recycled row shows the same palette.
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black_trans_90));
            holder.lastMatchPointsText.setTextColor(context.getResources().getColor(R.color.toolbar_titles));
            holder.lastFivePointsText.setTextColor(context.getResources().getColor(R.color.toolbar_titles));

            holder.lastUpText.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
            holder.downText.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
            holder.keepText.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
        }

        return convertView;
    }

    /**
     * The tag set in getView identifies the player; a missing tag or listener makes the click do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Player player = (Player) v.getTag();
        if (listener5 != null && player != null) {
            listener5.onPlayerClick(player);
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible rows so their sign buttons switch between the red,
     * clickable and gray, inert states to match the new listener.
     */
    public void setListener(PlayerDetailListener listener) {
        this.listener5 = listener;
        notifyDataSetChanged();
    }


    // Use the ViewHolder for not causing an performance issue
    private static class PlayerDetailViewHolder {
        ImageView playerPhoto;
        ImageView teamShield;
        ImageView countryFlag;
        TextView nameText;
        TextView pointsText;
        TextView priceText;
        TextView lastMatchPointsText;
        TextView lastFivePointsText;
        TextView roleText;
        LinearLayout rowBackground;
        /**
         * A TextView used as the sign button; while bound, its tag holds the row's player.
         */
        TextView signButton;
        TextView lastUpText;
        TextView keepText;
        TextView downText;
        LinearLayout pointsContainer;
        LinearLayout itemContent;
    }
}
