/*
 * Binds UserTeam items into the rows of the user's team list, showing names, round progress, squad
 * value, rankings, points, status icons and the competition's market or start state. Tapping the
 * star toggles the favourite flag and writes the new value in turn to the local database through
 * UserTeamsManager, to AppPreferences and to the server through RestApiRequests with the token
 * given at construction, then redraws the list. The market label is chosen from the competition's
 * ended flag and then its status code. A later check on the start date can hide that label and
 * show a start countdown instead. Date parsing happens on every bind, and parse failures are
 * caught and only printed.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Status;
import com.norrovia.bemanager.models.UserTeam;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.RelativeDate;
import com.norrovia.bemanager.views.MyTextView;
import com.norrovia.bemanager.views.SquareImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserTeamAdapter extends PagedArrayAdapter<UserTeam> {
    Context context;
    ImageLoader imageLoader;
    /**
     * Session token sent with every add or remove favourite request made from a row's star.
     */
    String token;

    public UserTeamAdapter(Context context, List<UserTeam> items, String token) {
        super(context, R.layout.item_list_team, items);
        this.token = token;
        this.context = context;
        imageLoader = new ImageLoader();
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final UserTeamViewHolder holder;

        // A row is reused only when its tag already holds a UserTeamViewHolder, set below on first
        // inflation.
        if (rowView != null && rowView.getTag() != null && rowView.getTag() instanceof UserTeamViewHolder) {
            holder = (UserTeamViewHolder) rowView.getTag();
        } else {
            holder = new UserTeamViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_list_team, parent, false);

            holder.favoriteIcon = (ImageView) rowView.findViewById(R.id.item_list_team_iv_favorite);
            holder.teamName = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_team_name);
            holder.leagueName = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_league_name);
            holder.round = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_round);
            holder.leagueLogo = (SquareImageView) rowView.findViewById(R.id.item_list_team_iv_league_logo);
            holder.marketCloseText = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_date_market_close);
            holder.teamValue = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_team_value);
            holder.generalRanking = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_ranking_general);
            holder.leagueRanking = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_ranking_league);
            holder.leagueTotalTeams = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_ranking_league_total);
            holder.totalPoints = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_total_points);
            holder.roundLayout = (LinearLayout) rowView.findViewById(R.id.item_list_team_ll_round);
            holder.messageText = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_message);
            holder.adminIcon = (ImageView) rowView.findViewById(R.id.item_list_team_iv_is_administrator);
            holder.privateIcon = (ImageView) rowView.findViewById(R.id.item_list_team_iv_is_private);
            holder.changesIcon = (ImageView) rowView.findViewById(R.id.item_list_team_iv_has_changes);
            holder.changesText = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_has_changes);
            holder.warningIcon = (ImageView) rowView.findViewById(R.id.item_list_team_iv_warning);

            rowView.setTag(holder);
        }

        final UserTeam team = getItem(position);

        holder.teamName.setText("" + team.getName());
        holder.leagueName.setText("" + team.getLeagueName());
        // Shows progress as current over total, for example round 5 of 38 as "5/38".
        holder.round.setText(team.getCurrent_round() + "/" + team.getTotal_rounds());

        imageLoader.loadImage(context, team.getCompetition_logo(), holder.leagueLogo);

        holder.teamValue.setText(team.getSquad_value() + "M");
        // General rank gets an ordinal sign, for example "12º". League rank and total teams are
        // separate views, for example "3" next to "/20".
        holder.generalRanking.setText(team.getLeagueRankGeneral() + "º");
        holder.leagueRanking.setText("" + team.getLeague_rank());
        holder.leagueTotalTeams.setText("/" + team.getTotal_teams());
        holder.totalPoints.setText("" + team.getTotal_points());

        // The round strip is reset to green on every bind because later branches can turn it gray.
        // Without this, a recycled row would keep a previous team's colour.
        holder.roundLayout.setBackgroundColor(context.getResources().getColor(R.color.green_header_forms));

        holder.adminIcon.setVisibility(team.isAdmin() ? View.VISIBLE : View.INVISIBLE);
        holder.warningIcon.setVisibility(team.isWarning() ? View.VISIBLE : View.INVISIBLE);
        // The changes icon and its count appear only when at least one change remains. At zero,
        // both are hidden but keep their space.
        holder.changesIcon.setVisibility(team.getChanges_remaining() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.changesText.setVisibility(team.getChanges_remaining() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.changesText.setText("" + team.getChanges_remaining());

        if (team.isPrivate()) {
            imageLoader.loadImageResource(context, R.drawable.ic_item_lock, holder.privateIcon);
        } else {
            imageLoader.loadImageResource(context, R.drawable.ic_item_unlock_of, holder.privateIcon);
        }

        holder.favoriteIcon.setImageResource(team.isFavourite() ? R.drawable.ic_star_on : R.drawable.ic_star_of);
        // The handler captures this bind's team. It works on that object directly, so the new flag
        // is what the next bind of this position reads.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the flag as it is before the tap. Each branch flips it first, so the
                // database and preferences receive the new value.
                if (team.isFavourite()) {
                    team.setFavourite(team.isFavourite() ? false : true);
                    UserTeamsManager teamsManager = new UserTeamsManager(new UserTeamsOpenHelper(context));
                    teamsManager.updateTeam(team);
                    AppPreferences preferences = new AppPreferences(context);
                    preferences.removeFavouriteTeam(team);
                    // The server reply and any failure are only logged. The local flag, database
                    // row and preference stay changed whatever the server answers.
                    RestApiRequests.removeTeamFavourite2(token, team.getId(), new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            // The untyped Callback hands back an Object, which is cast here to
                            // APIResponse before being logged.
                            onResponse((APIResponse) o, response);
                        }

                        public void onResponse(APIResponse<Status> status, Response response) {
                            Log.e(UserTeamAdapter.class.getSimpleName(), "" + status);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(UserTeamAdapter.class.getSimpleName(), "" + error);
                        }
                    });
                } else {
                    // Not currently a favourite: the flag becomes true and the team is added to
                    // the stored favourites before the add request is sent.
                    team.setFavourite(team.isFavourite() ? false : true);
                    UserTeamsManager teamsManager = new UserTeamsManager(new UserTeamsOpenHelper(context));
                    teamsManager.updateTeam(team);
                    AppPreferences preferences = new AppPreferences(context);
                    preferences.addFavouriteTeam(team);
                    RestApiRequests.addTeamFavourite2(token, team.getId(), new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            onResponse((APIResponse) o, response);
                        }

                        public void onResponse(APIResponse<Status> status, Response response) {
                            Log.e(UserTeamAdapter.class.getSimpleName(), "" + status);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(UserTeamAdapter.class.getSimpleName(), "" + error);
                        }
                    });
                }

                // Redraws every row so the star picks up the changed flag on its next bind.
                notifyDataSetChanged();
            }
        });

        // The ended flag takes priority over the status code. After it, status "1" shows a
        // countdown to the market closing, "0" shows the market as closed, and any other value
        // hides the label.
        if (team.isCompetition_ended()) {
            holder.marketCloseText.setVisibility(View.VISIBLE);
            holder.marketCloseText.setBackgroundColor(context.getResources().getColor(R.color.rol4));
            holder.marketCloseText.setTextColor(context.getResources().getColor(R.color.white));
            holder.marketCloseText.setText(context.getResources().getString(R.string.match_status_ended));
        } else if (team.getCompetition_status().equalsIgnoreCase("1")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date dateCompetitionMarket = sdf.parse(team.getCompetition_close_market());
                // Fallback in case no date is parsed. It is far above 3600, so that case gets the
                // brown style.
                long dateMarket = 3600000;

                if (dateCompetitionMarket != null) {
                    // Both times are reduced to whole seconds, so the difference is the number of
                    // seconds until the market closes.
                    long dateCurrent = new Date().getTime() / 1000;
                    long dateOfCompetitionMarket = dateCompetitionMarket.getTime() / 1000;
                    dateMarket = (dateOfCompetitionMarket - dateCurrent);
                }

                holder.leagueLogo.setBackgroundResource(R.drawable.list_teams_watch);
                holder.marketCloseText.setVisibility(View.VISIBLE);
                holder.marketCloseText.setText("" + RelativeDate.getMarketRemaining(context, dateCompetitionMarket));

                // Under 3600 seconds, which includes times already past, the label turns orange.
                // For example, a close 1800 seconds away gives orange, while one 7200 seconds away
                // gives the brown background.
                if (dateMarket < 3600) {
                    holder.marketCloseText.setBackgroundColor(context.getResources().getColor(R.color.orange_puntos_baja));
                    holder.marketCloseText.setTextColor(context.getResources().getColor(R.color.toolbar_titles));
                } else {
                    holder.marketCloseText.setBackgroundResource(R.drawable.row_bg_top_brown);
                    holder.marketCloseText.setTextColor(context.getResources().getColor(R.color.toolbar_titles));
                    // Sets the round strip to green again in the brown case.
                    holder.roundLayout.setBackgroundColor(context.getResources().getColor(R.color.green_header_forms));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (team.getCompetition_status().equalsIgnoreCase("0")) {
            holder.marketCloseText.setBackgroundColor(context.getResources().getColor(R.color.rol4));
            holder.marketCloseText.setTextColor(context.getResources().getColor(R.color.white));
            holder.marketCloseText.setText(context.getString(R.string.mercado_cerrado));
            holder.marketCloseText.setVisibility(View.VISIBLE);
            holder.leagueLogo.setBackgroundResource(R.drawable.ic_base_round_big);
        } else {
            holder.marketCloseText.setVisibility(View.INVISIBLE);
        }

        // Hidden by default on every bind, so a recycled row does not keep a start message that no
        // longer applies.
        holder.messageText.setVisibility(View.GONE);

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date1 = sdf1.parse(team.getCompetition_date_start());

            // A start date in the future overrides the market state. It shows the start countdown,
            // removes the market label from the layout and turns the round strip gray.
            if (date1.getTime() > new Date().getTime()) {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setText(context.getString(R.string.league_start_at, RelativeDate.getRemainingShort(context, date1)));
                holder.marketCloseText.setVisibility(View.GONE);
                holder.roundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_light4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.messageText = (MyTextView) rowView.findViewById(R.id.item_list_team_tv_message);

        return rowView;
    }

    /**
     * Caches every child view of a team row so reused rows skip the findViewById lookups.
     */
    class UserTeamViewHolder {
        MyTextView teamName;
        MyTextView leagueName;
        MyTextView round;
        SquareImageView leagueLogo;
        MyTextView marketCloseText;
        MyTextView generalRanking;
        MyTextView leagueRanking;
        MyTextView leagueTotalTeams;
        MyTextView totalPoints;
        LinearLayout roundLayout;
        MyTextView teamValue;
        ImageView favoriteIcon;
        ImageView adminIcon;
        ImageView privateIcon;
        ImageView warningIcon;
        ImageView changesIcon;
        MyTextView changesText;
        MyTextView messageText;
    }
}
