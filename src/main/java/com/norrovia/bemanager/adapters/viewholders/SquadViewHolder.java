/*
 * Holds six player slots, three per side. Each slot is looked up once as five views: its
 * container, nick, points, avatar and icon row. The container field gives the adapter one handle
 * on the whole slot besides its parts. All thirty fields are public and are set only in the
 * constructor, so the adapter reads and fills them directly on each bind.
 */
package com.norrovia.bemanager.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * Up to three players of each side in the match events list, each with nick, points, avatar and
 * a row of event icons.
 */
public class SquadViewHolder extends RecyclerView.ViewHolder {

    /**
     * First local slot. Its container is kept as a plain View, since only the slot as a whole is
     * handled through it.
     */
    public View localPlayer1Layout;
    public TextView localPlayer1Nick;
    public TextView localPlayer1Points;
    public ImageView localPlayer1Avatar;
    /**
     * Typed as LinearLayout, a ViewGroup, so child views can be added to it, unlike the plain View
     * containers.
     */
    public LinearLayout localPlayer1Icons;

    /**
     * Second local slot, with the same five views as the first.
     */
    public View localPlayer2Layout;
    public TextView localPlayer2Nick;
    public TextView localPlayer2Points;
    public ImageView localPlayer2Avatar;
    public LinearLayout localPlayer2Icons;

    /**
     * Third local slot, the last one on the local side.
     */
    public View localPlayer3Layout;
    public TextView localPlayer3Nick;
    public TextView localPlayer3Points;
    public ImageView localPlayer3Avatar;
    public LinearLayout localPlayer3Icons;

    /**
     * Visitor slots mirror the local ones field for field.
     */
    public View visitorPlayer1Layout;
    public TextView visitorPlayer1Nick;
    public TextView visitorPlayer1Points;
    public ImageView visitorPlayer1Avatar;
    public LinearLayout visitorPlayer1Icons;

    /**
     * Second visitor slot.
     */
    public View visitorPlayer2Layout;
    public TextView visitorPlayer2Nick;
    public TextView visitorPlayer2Points;
    public ImageView visitorPlayer2Avatar;
    public LinearLayout visitorPlayer2Icons;

    /**
     * Third visitor slot, the last one on the visitor side.
     */
    public View visitorPlayer3Layout;
    public TextView visitorPlayer3Nick;
    public TextView visitorPlayer3Points;
    public ImageView visitorPlayer3Avatar;
    public LinearLayout visitorPlayer3Icons;

    /**
     * Lookups run in the same slot order as the fields. Each id is distinct, so pairing a field
     * with another slot's id would show one player's data in the other player's slot.
     */
    public SquadViewHolder(View itemView) {
        super(itemView);
        // Each slot's container is found first, then its nick, points, avatar and icons.
        localPlayer1Layout = itemView.findViewById(R.id.game_detail_players_item_ly_local_player1);
        localPlayer1Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player1_nick);
        localPlayer1Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player1_points);
        localPlayer1Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_local_player1_avatar);
        localPlayer1Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_local_player1_icons);

        localPlayer2Layout = itemView.findViewById(R.id.game_detail_players_item_ly_local_player2);
        localPlayer2Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player2_nick);
        localPlayer2Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player2_points);
        localPlayer2Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_local_player2_avatar);
        localPlayer2Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_local_player2_icons);

        localPlayer3Layout = itemView.findViewById(R.id.game_detail_players_item_ly_local_player3);
        localPlayer3Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player3_nick);
        localPlayer3Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_local_player3_points);
        localPlayer3Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_local_player3_avatar);
        localPlayer3Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_local_player3_icons);

        // The visitor lookups repeat the local pattern with visitor ids.
        visitorPlayer1Layout = itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player1);
        visitorPlayer1Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player1_nick);
        visitorPlayer1Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player1_points);
        visitorPlayer1Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_visitor_player1_avatar);
        visitorPlayer1Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player1_icons);

        visitorPlayer2Layout = itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player2);
        visitorPlayer2Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player2_nick);
        visitorPlayer2Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player2_points);
        visitorPlayer2Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_visitor_player2_avatar);
        visitorPlayer2Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player2_icons);

        visitorPlayer3Layout = itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player3);
        visitorPlayer3Nick = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player3_nick);
        visitorPlayer3Points = (TextView) itemView.findViewById(R.id.game_detail_players_item_tv_visitor_player3_points);
        visitorPlayer3Avatar = (ImageView) itemView.findViewById(R.id.game_detail_players_item_iv_visitor_player3_avatar);
        visitorPlayer3Icons = (LinearLayout) itemView.findViewById(R.id.game_detail_players_item_ly_visitor_player3_icons);
    }
}
