/*
 * Binds LeagueData items into the rows of a paged list, inflating item_list_league_private for
 * each row and keeping its views in a LeagueViewHolder. getView fills in the name, member count,
 * competition logo, user avatar and a combined team and username line, and shows or hides a
 * private icon. It strips the league's budget text down to a number and looks that number up in
 * the budgetLevels list given at construction to choose a difficulty icon. addAllItems appends a
 * batch of leagues to the adapter one at a time.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LeagueAdapter extends PagedArrayAdapter<LeagueData> {
    Context context;
    ImageLoader imageLoader;
    /**
     * Budget values in order. A league budget's position in this list picks its difficulty icon.
     * When the list is null or empty, the icon is left untouched.
     */
    ArrayList<Integer> budgetLevels;

    public LeagueAdapter(Context context, ArrayList<Integer> budgetLevels) {
        // simple_list_item_1 is passed only to satisfy the superclass. getView inflates its own
        // row layout instead.
        super(context, android.R.layout.simple_list_item_1);
        imageLoader = new ImageLoader();
        this.context = context;
        this.budgetLevels = budgetLevels;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        super.getView(position, rowView, parent);

        LeagueViewHolder holder = null;

        // A row is reused only when its tag holds a LeagueViewHolder. Otherwise a fresh row is
        // inflated and each view is looked up by id.
        if (rowView != null && rowView.getTag() != null && rowView.getTag() instanceof LeagueViewHolder) {
            holder = (LeagueViewHolder) rowView.getTag();
        } else {
            holder = new LeagueViewHolder();

            rowView = LayoutInflater.from(context).inflate(R.layout.item_list_league_private, parent, false);
            holder.name = (TextView) rowView.findViewById(R.id.item_list_league_private_tv_name);
            holder.members = (TextView) rowView.findViewById(R.id.item_list_league_private_tv_number_member);
            holder.competitionLogo = (ImageView) rowView.findViewById(R.id.item_list_league_private_iv_image);
            holder.privateIcon = (ImageView) rowView.findViewById(R.id.item_list_league_private_iv_private);
            holder.teamInfo = (TextView) rowView.findViewById(R.id.item_list_league_private_tv_team_info);
            holder.difficulty = (TextView) rowView.findViewById(R.id.item_list_league_private_tv_difficult);
            holder.difficultyIcon = (ImageView) rowView.findViewById(R.id.item_list_league_private_iv_difficult);
            holder.userAvatar = (ImageView) rowView.findViewById(R.id.item_list_league_private_iv_user_avatar);
        }

        LeagueData leagueData = getItem(position);

        // Prefixing with an empty string turns a null name into the text "null" rather than
        // passing null to setText.
        holder.name.setText("" + leagueData.getName());
        holder.members.setText(String.valueOf(leagueData.getMembers()));

        imageLoader.loadImage(context, leagueData.getCompetition_logo(), holder.competitionLogo);
        imageLoader.loadImage(context, leagueData.getUser_avatar(), holder.userAvatar);

        // Team name and username are joined only when each is non-empty. For example, "Lions" and
        // "ana" give "Lions (ana)", a username alone gives " (ana)" with a leading space, and
        // neither gives an empty line.
        String teamInfo = "";
        if (leagueData.getTeam_name() != null && !leagueData.getTeam_name().equalsIgnoreCase("")) {
            teamInfo = leagueData.getTeam_name();
        }
        if (leagueData.getUsername() != null && !leagueData.getUsername().equalsIgnoreCase("")) {
            teamInfo += " (" + leagueData.getUsername() + ")";
        }
        holder.teamInfo.setText(teamInfo);

        if (leagueData.isPrivate()) {
            holder.privateIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between public and private leagues.
            holder.privateIcon.setVisibility(View.INVISIBLE);
        }

        if (leagueData.getBudget_league() != null && !leagueData.getBudget_league().equalsIgnoreCase("")) {
            // The " M" suffix is removed so that "150 M" is shown as "150" and can then be read as
            // an integer.
            String budget = leagueData.getBudget_league().replace(" M", "");
            holder.difficulty.setText(budget);
            int budgetLeague = AppUtils.parseIntOrZero(budget);

            if (budgetLevels != null && !budgetLevels.isEmpty()) {
                // indexOf boxes the int and compares by equals. With budgetLevels [100, 150, 200],
                // a budget of 150 gives index 1 and the level-2 icon; a budget not in the list
                // gives -1.
                int budgetLevel = budgetLevels.indexOf(budgetLeague);

                switch (budgetLevel) {
                    case 0:
                        holder.difficultyIcon.setImageResource(R.drawable.ic_level3_of);
                        break;

                    case 1:
                        holder.difficultyIcon.setImageResource(R.drawable.ic_level2_of);
                        break;

                    case 2:
                        holder.difficultyIcon.setImageResource(R.drawable.ic_level1_of);
                        break;

                    // Index -1 (budget not in the list) and any index from 3 up fall back to the
                    // same level-1 icon as index 2.
                    default:
                        holder.difficultyIcon.setImageResource(R.drawable.ic_level1_of);
                        break;
                }
            }
        }

        return rowView;
    }

    @Override
    public void addAllItems(List<LeagueData> modalUserTeams) {
        // Leagues are added in list order through add. A null list throws NullPointerException in
        // the for-each.
        for (LeagueData league : modalUserTeams) {
            add(league);
        }
    }

}
