/*
 * Shows one ranking entry per row of a paged list: user and team names, rank, round and total
 * points, squad value, avatar and flag images, and optionally an avatar frame chosen by level.
 * Rows are recycled through a RankingRowHolder stored as the view's tag. The row whose id matches
 * currentUserId, compared ignoring case, gets a highlighted background, and isPageFull scans the
 * loaded items for that same user and returns its index.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Ranking;

import java.util.List;

public class RankingAdapter extends PagedArrayAdapter<Ranking>
{
    Context context;
    /**
     * Compared ignoring case with each Ranking id; when it is null, getView sets no row background
     * at all, so recycled rows keep theirs.
     */
    String currentUserId;
    /**
     * Stays false with the three-argument constructor, which keeps the frame hidden.
     */
    private boolean showLevelFrames;

    private static class RankingRowHolder
    {
        LinearLayout rootLayout;
        TextView userName;
        TextView teamName;
        TextView rankText;
        TextView roundPoints;
        TextView generalPoints;
        TextView squadValue;
        ImageView avatarImage;
        ImageView flagImage;
        ImageView avatarFrame;
    }

    public RankingAdapter(Context context, String currentUserId, List<Ranking> objects) {
        super(context, R.layout.item_list_ranking, objects);
        this.context = context;
        this.currentUserId = currentUserId;
    }

    public RankingAdapter(Context context, String currentUserId, List<Ranking> objects, boolean showLevelFrames) {
        super(context, R.layout.item_list_ranking, objects);
        this.context = context;
        this.currentUserId = currentUserId;
        this.showLevelFrames = showLevelFrames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view the superclass returns is not used; this method builds and returns its own row.
        super.getView(position, convertView, parent);

        RankingRowHolder holder;
        // Reuse takes the tag as a RankingRowHolder, which every row inflated here carries.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_list_ranking, null);
            holder = new RankingRowHolder();
            holder.rootLayout = convertView.findViewById(R.id.item_list_ranking_ll_root);
            holder.userName = convertView.findViewById(R.id.item_list_ranking_tv_user_name);
            holder.teamName = convertView.findViewById(R.id.item_list_ranking_tv_team_name);
            holder.rankText = convertView.findViewById(R.id.item_list_ranking_tv_ranking);
            holder.roundPoints = convertView.findViewById(R.id.item_list_raking_tv_points_round);
            holder.generalPoints = convertView.findViewById(R.id.item_list_ranking_tv_points_general);
            holder.squadValue = convertView.findViewById(R.id.item_list_ranking_tv_team_value);
            holder.avatarImage = convertView.findViewById(R.id.item_list_ranking_iv_avatar);
            holder.flagImage = convertView.findViewById(R.id.item_list_ranking_iv_flag);
            holder.avatarFrame = convertView.findViewById(R.id.item_list_ranking_iv_avatar_bg);
            convertView.setTag(holder);
        }
        else{
            holder = (RankingRowHolder)convertView.getTag();
        }

        Ranking ranking = getItem(position);
        if (ranking != null)
        {
            holder.teamName.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
            holder.teamName.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            if (currentUserId != null) {
                // getId is called on the item, so each shown ranking needs an id when
                // currentUserId is set.
                if (ranking.getId().equalsIgnoreCase(this.currentUserId)) {
                    holder.rootLayout.setBackgroundResource(R.drawable.row_bg_top_green);
                } else {
                    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }

            holder.userName.setText(ranking.getUsername() + "");
            holder.teamName.setText(ranking.getName() + "");

            // Entries flagged as having no points show "--" in both point columns; the squad value
            // is shown either way.
            if (ranking.isNoPoints())
            {
                holder.roundPoints.setText("--");
                holder.generalPoints.setText("--");
            }
            else
            {
                holder.roundPoints.setText(String.valueOf(ranking.getRound_points()));
                holder.generalPoints.setText(String.valueOf(ranking.getTotal_points()));
            }
            holder.squadValue.setText(String.valueOf(ranking.getSquad_value()));

            String rankStr = String.valueOf(ranking.getRank());
            // Ranks of four or more characters drop to 13dip: 999 stays at 17dip and 1000 becomes
            // 13dip.
            if (rankStr != null && rankStr.length() > 3) {
                holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            else {
                holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
            holder.rankText.setText(String.valueOf(ranking.getRank()));


            // A new loader is created for each bound row.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, ranking.getAvatar(), holder.avatarImage);
            imageLoader.loadImage(context, ranking.getFlag(), holder.flagImage);


            if (showLevelFrames) {
                holder.avatarFrame.setVisibility(View.VISIBLE);
                // Level 0 shows the level3 frame, 1 the level2 frame and 2 the level1 frame; any
                // other level leaves whatever frame image the recycled view held.
                switch (ranking.getLevel()) {
                    case 0:
                        holder.avatarFrame.setImageResource(R.drawable.frame_avatar_trans_level3);
                        break;
                    case 1:
                        holder.avatarFrame.setImageResource(R.drawable.frame_avatar_trans_level2);
                        break;
                    case 2:
                        holder.avatarFrame.setImageResource(R.drawable.frame_avatar_trans_level1);
                        break;
                    default:
                        break;
                }
            } else {
                holder.avatarFrame.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }

    // Position of the current user's row, or -1
    public int isPageFull() {
        // Linear scan over getCount items, calling getId on each until one matches ignoring case;
        // a null currentUserId never matches, so the result is then -1.
        for(int i=0;i<getCount();i++)
        {
            if(getItem(i).getId().equalsIgnoreCase(currentUserId))
            {
                return i;
            }
        }
        return -1;
    }
}
