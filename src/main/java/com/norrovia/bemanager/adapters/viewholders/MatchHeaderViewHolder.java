/*
 * Finds the header's seven views once, when the row is created, and exposes them as public fields
 * for the adapter to fill on bind. Each lookup matches its field by id, so a layout missing an id
 * leaves that field null.
 */
package com.norrovia.bemanager.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;

/**
 * Match header of the match events list: both teams with shields, date, score and status.
 */
public class MatchHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * The local and visitor fields come in matching pairs, so both sides of the match are filled
     * the same way.
     */
    public TextView localTeamName;
    public TextView visitorTeamName;
    public ImageView localShield;
    public ImageView visitorShield;
    /**
     * Date, score and status are separate text views, so each can be updated on its own.
     */
    public TextView dateText;
    public TextView scoreText;
    public TextView statusText;

    public MatchHeaderViewHolder(View itemView) {
        super(itemView);
        localTeamName = (TextView) itemView.findViewById(R.id.match_detail_header_tv_local_team_name);
        visitorTeamName = (TextView) itemView.findViewById(R.id.match_detail_header_tv_visitor_team_name);
        localShield = (ImageView) itemView.findViewById(R.id.match_detail_header_iv_local_shield);
        visitorShield = (ImageView) itemView.findViewById(R.id.match_detail_header_iv_visitor_shield);
        dateText = (TextView) itemView.findViewById(R.id.match_detail_header_tv_date);
        scoreText = (TextView) itemView.findViewById(R.id.match_detail_header_tv_score);
        statusText = (TextView) itemView.findViewById(R.id.match_detail_header_tv_status);
    }
}
