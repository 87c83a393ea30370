package com.norrovia.bemanager.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * Section header of the player history list: a title and a separator line.
 */
public class HeaderViewHolder2 extends RecyclerView.ViewHolder {

    public TextView title;
    public View separator;

    /**
     * Both views are found once per row. separator is a plain View, so any view type can serve as
     * the line.
     */
    public HeaderViewHolder2(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.player_history_header_tv_title);
        separator = itemView.findViewById(R.id.player_history_header_v_separator);
    }
}
