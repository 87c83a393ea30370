/*
 * Holds the widgets of one timeline row. They are looked up once, when the holder is built, so
 * binding code can fill the local and visitor sides without searching the view tree again.
 */
package com.norrovia.bemanager.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * One minute of the match events timeline, with the local event on one side and the visitor
 * event on the other.
 */
public class TimeLineEventViewHolder extends RecyclerView.ViewHolder {

    /**
     * One time label per row, shared by the local and visitor sides.
     */
    public TextView eventTime;

    /**
     * Container of the local side, held as a plain View with no cast; the visitor side below has
     * the same set of fields.
     */
    public View localEventLayout;
    public TextView localPlayerNick;
    public ImageView localPlayerAvatar;
    public TextView localEventName;
    public ImageView localEventIcon;

    public View visitorEventLayout;
    public TextView visitorPlayerNick;
    public ImageView visitorPlayerAvatar;
    public TextView visitorEventName;
    public ImageView visitorEventIcon;

    /**
     * Every id must exist in the inflated row layout with the type it is cast to. A missing id
     * leaves its field null, and a widget of another type makes the cast throw ClassCastException.
     */
    public TimeLineEventViewHolder(View itemView) {
        super(itemView);
        eventTime = (TextView) itemView.findViewById(R.id.game_detail_event_item_tv_event_time);

        localEventLayout = itemView.findViewById(R.id.game_detail_event_item_ly_local_event);
        localPlayerNick = (TextView) itemView.findViewById(R.id.game_detail_event_item_tv_local_player_nick);
        localPlayerAvatar = (ImageView) itemView.findViewById(R.id.game_detail_event_item_iv_local_player_avatar);
        localEventName = (TextView) itemView.findViewById(R.id.game_detail_event_item_tv_local_event_name);
        localEventIcon = (ImageView) itemView.findViewById(R.id.game_detail_event_item_iv_local_event_icon);

        visitorEventLayout = itemView.findViewById(R.id.game_detail_event_item_ly_visitor_event);
        visitorPlayerNick = (TextView) itemView.findViewById(R.id.game_detail_event_item_tv_visitor_player_nick);
        visitorPlayerAvatar = (ImageView) itemView.findViewById(R.id.game_detail_event_item_iv_visitor_player_avatar);
        visitorEventName = (TextView) itemView.findViewById(R.id.game_detail_event_item_tv_visitor_event_name);
        visitorEventIcon = (ImageView) itemView.findViewById(R.id.game_detail_event_item_iv_visitor_event_icon);
    }
}
