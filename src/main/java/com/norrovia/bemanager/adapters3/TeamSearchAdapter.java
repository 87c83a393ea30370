/*
 * Binds Team items into the rows of a paged search list, each with an avatar, team name, username
 * and a select button. getView reuses rows through a TeamSearchViewHolder kept in the row tag. It
 * restyles rows for teams flagged as deleted: it shows a delete marker, switches the text colours
 * and puts an undo label on a gray button. Button taps go to the OnTeamSelectedListener set
 * through setListener.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Team;
import com.norrovia.bemanager.views.MyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamSearchAdapter extends PagedArrayAdapter<Team> {
    Context context;
    ImageLoader imageLoader;
    /**
     * Read when the button is clicked, not when the row is bound, so a listener set after binding
     * still gets later clicks. While it is null, clicks are ignored.
     */
    OnTeamSelectedListener listener;

    public TeamSearchAdapter(Context context) {
        super(context, R.layout.item_list_team_search);
        this.context = context;
        imageLoader = new ImageLoader();
    }


    /**
     * Callback through which a row's button hands its Team back to the screen that owns the
     * adapter.
     */
    public interface OnTeamSelectedListener {
        void onTeamSelected(Team team);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        TeamSearchViewHolder holder = null;

        if (rowView != null && rowView.getTag() != null && rowView.getTag() instanceof TeamSearchViewHolder) {
            holder = (TeamSearchViewHolder) rowView.getTag();
        } else {
            holder = new TeamSearchViewHolder();

            rowView = LayoutInflater.from(context).inflate(R.layout.item_list_team_search, null, false);
            holder.avatar = (CircleImageView) rowView.findViewById(R.id.item_list_team_search_iv_avatar);
            holder.avatarDelete = (ImageView) rowView.findViewById(R.id.item_list_team_search_iv_avatar_delete);
            holder.teamName = (MyTextView) rowView.findViewById(R.id.item_list_team_search_tv_team_name);
            holder.userName = (MyTextView) rowView.findViewById(R.id.item_list_team_search_tv_user_name);
            holder.selectButton = (MyTextView) rowView.findViewById(R.id.item_list_team_search_tv_select);

            // Storing the holder in the tag makes later calls with this row take the reuse branch
            // instead of inflating again.
            rowView.setTag(holder);
        }

        final Team team = getItem(position);

        imageLoader.loadImage(context, team.getAvatar(), holder.avatar);
        holder.teamName.setText(team.getTeam_name());
        holder.userName.setText(team.getUsername());

        // A new click listener is attached on every bind and captures this position's team. A
        // recycled row therefore always reports the item it currently shows.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTeamSelected(team);
                }
            }
        });

        // Both branches set the same five properties: marker visibility, two text colours, button
        // label and button background. A recycled row thus never keeps the style of the team it
        // showed before.
        if (team.isDeleted()) {
            holder.avatarDelete.setVisibility(View.VISIBLE);
            holder.teamName.setTextColor(context.getResources().getColor(R.color.green1_serach_league));
            holder.userName.setTextColor(context.getResources().getColor(R.color.green2_serach_league));
            holder.selectButton.setText(context.getString(R.string.undo));
            holder.selectButton.setBackgroundResource(R.drawable.manager_button_selector_gray);
        } else {
            holder.avatarDelete.setVisibility(View.INVISIBLE);
            holder.teamName.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
            holder.userName.setTextColor(context.getResources().getColor(R.color.green_tablet));
            holder.selectButton.setText(context.getString(R.string.expulsar));
            holder.selectButton.setBackgroundResource(R.drawable.manager_button_selector);
        }

        return rowView;
    }

    /**
     * Replaces any earlier listener. Passing null stops clicks from being forwarded.
     */
    public void setListener(OnTeamSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so reused rows skip the findViewById lookups.
     */
    class TeamSearchViewHolder {
        CircleImageView avatar;
        ImageView avatarDelete;
        MyTextView teamName;
        MyTextView userName;
        MyTextView selectButton;
    }
}
