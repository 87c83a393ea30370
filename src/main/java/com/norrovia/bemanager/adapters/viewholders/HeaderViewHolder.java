/*
 * Caches the title text view of a section header row, so the adapter can set the heading on bind.
 */
package com.norrovia.bemanager.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * Section header of the match events list.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.header_game_detail_section_tv_title);
    }
}
