/*
 * Fills a sectioned list in which each section is one match and each row pairs a local player with
 * a visitor player from that match. getItemView reads the row's pair and the section's Match
 * through getSectionTitle, then picks one of three row modes: a tappable future-lineup panel, a
 * message text, or both players' points, roles and up to three event icons each. bindSectionHeader
 * draws the match header with team names, shields, score and a status label that some status codes
 * rewrite. Taps on a player side or on the lineup panel go to the MatchEventListener given at
 * construction, and configApp supplies point colours and event icons when it is present.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.generics.SectionedListAdapter;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Match;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.MatchUtils;
import com.norrovia.bemanager.utils.TacticsUtils;
import com.norrovia.bemanager.views.ImageViewValue;
import com.norrovia.bemanager.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The section type is Match and the item type is a Pair whose first is the local player and second
 * the visitor; either half may be null when that side has no player for the row.
 */
public class MatchPlayersAdapter extends SectionedListAdapter<Match, Pair<PlayerMatch, PlayerMatch>>
{
    public interface MatchEventListener
    {
        /**
         * roundStr is the match round as text and shieldUrl is the shield of the side that was
         * tapped, local or visitor.
         */
        void onPlayerClick(PlayerMatch player, String roundStr, String shieldUrl);
        void onMatchClick(Match match);
    }

    Context context;
    /**
     * Source of point colours and event icons; getItemView tests it for null before each use.
     */
    ConfigApp configApp;
    /**
     * One loader is created per adapter and used for both header shields of every section.
     */
    ImageLoader imageLoader;
    MatchEventListener listener;

    /**
     * The context is kept for inflating rows, resolving resources and the TacticsUtils and
     * MatchUtils lookups.
     */
    public MatchPlayersAdapter(Context context, ConfigApp configApp, MatchEventListener listener) {
        super(context);
        this.context = context;
        this.configApp = configApp;
        this.imageLoader = new ImageLoader();
        this.listener = listener;
    }

    /**
     * Caches a row's child views; stored as the row's tag so a recycled row skips the findViewById
     * calls.
     */
    class PlayerRowHolder
    {
        TextView localName;
        TextView localRole;
        ImageViewValue localEvent1;
        ImageViewValue localEvent2;
        ImageViewValue localEvent3;
        TextView localPoints;
        TextView visitorNameLabel;
        TextView visitorRole;
        TextView visitorPoints;
        ImageViewValue visitorEvent1;
        ImageViewValue visitorEvent2;
        ImageViewValue visitorEvent3;
        LinearLayout localDataLayout;
        LinearLayout visitorDataLayout;
        LinearLayout localContent;
        LinearLayout visitorContent;
        LinearLayout globalPointsContent;
        TextView noDataText;
        View futureLineup;
        View changesView;
    }

    /**
     * Reuses or inflates a row, binds its holder, then sets visibility, texts, colours and click
     * handlers from the pair and the section's match.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        PlayerRowHolder holder;
        // Only a view already tagged with a PlayerRowHolder is reused; a null view or a view with
        // any other tag gets a fresh inflate and a new holder.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PlayerRowHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_list_players_point_by_round, null);
            holder = new PlayerRowHolder();
            holder.localName = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_local);
            holder.localRole = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_local_rol);
            holder.localPoints = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_local_points);
            holder.localEvent1 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_local_1);
            holder.localEvent2 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_local_2);
            holder.localEvent3 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_local_3);
            holder.visitorNameLabel = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_visitor);
            holder.visitorRole = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_visitor_rol);
            holder.visitorPoints = convertView.findViewById(R.id.item_list_players_point_by_round_tv_player_visitor_points);
            holder.visitorEvent1 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_visitor_1);
            holder.visitorEvent2 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_visitor_2);
            holder.visitorEvent3 = convertView.findViewById(R.id.item_list_players_point_by_round_iv_visitor_3);
            holder.localDataLayout = convertView.findViewById(R.id.item_list_players_point_by_round_layout_data_player_local);
            holder.visitorDataLayout = convertView.findViewById(R.id.item_list_players_point_by_round_layout_data_player_visitor);
            holder.localContent = convertView.findViewById(R.id.item_list_players_point_by_round_ly_local_player_content);
            holder.visitorContent = convertView.findViewById(R.id.item_list_players_point_by_round_ly_visitor_player_content);
            holder.globalPointsContent = convertView.findViewById(R.id.item_list_players_point_by_round_ly_global_points_content);
            holder.noDataText = convertView.findViewById(R.id.item_list_players_point_by_round_tv_no_data);
            holder.futureLineup = convertView.findViewById(R.id.item_list_players_point_by_round_rl_future_lineup);
            holder.changesView = convertView.findViewById(R.id.item_list_players_point_by_round_view_changes);
            convertView.setTag(holder);
        }
        else {
            holder = (PlayerRowHolder)convertView.getTag();
        }

        // The previous item is read so the separator can compare positions; at position 0 there is
        // none, and the separator keeps whatever visibility the recycled view had.
        Pair<PlayerMatch, PlayerMatch> rowPlayer = (Pair<PlayerMatch, PlayerMatch>) getItem(position);
        Pair<PlayerMatch, PlayerMatch> rowPlayerPrevious = null;
        if (position >= 1) {
            rowPlayerPrevious = (Pair<PlayerMatch, PlayerMatch>) getItem(position - 1);
        }
        final PlayerMatch playerLocal = rowPlayer.first;
        final PlayerMatch playerVisitor = rowPlayer.second;
        final Match match = getSectionTitle(position);
        // Held in a final local so the click handlers below can pass it to the listener.
        final String roundText = String.valueOf(match.getRound());

        // The three branches are exclusive and checked in this order: lineups possible wins over a
        // message, and players are drawn only when neither applies. Each branch sets all three of
        // globalPointsContent, noDataText and futureLineup, so a recycled row never keeps the
        // previous mode's panels.
        if (match.isLineups_possible()) {
            holder.globalPointsContent.setVisibility(View.GONE);
            holder.noDataText.setVisibility(View.INVISIBLE);
            holder.futureLineup.setVisibility(View.VISIBLE);

            // In this mode the whole panel reports the match, not a player.
            holder.futureLineup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMatchClick(match);
                }
            });
        }
        else if (match.getMsg() != null) {
            // Message mode; the text is the match message as given and the player panel is removed
            // from the layout.
            holder.globalPointsContent.setVisibility(View.GONE);
            holder.noDataText.setText("" + match.getMsg());
            holder.noDataText.setVisibility(View.VISIBLE);
            holder.futureLineup.setVisibility(View.INVISIBLE);
        }
        else {
            holder.globalPointsContent.setVisibility(View.VISIBLE);
            holder.noDataText.setVisibility(View.GONE);
            holder.futureLineup.setVisibility(View.GONE);

            // With no local player the else branch below blanks this side instead.
            if (playerLocal != null)
            {
                // Position "0" tints the whole row. The visitor branch below repeats this test and
                // runs afterwards, so when both players exist the visitor's position decides the
                // tint.
                if (playerLocal.getPos() != null && playerLocal.getPos().equalsIgnoreCase("0"))
                    holder.globalPointsContent.setBackgroundResource(R.color.brown_headers_light);
                else
                    holder.globalPointsContent.setBackgroundResource(R.color.transparent);

                // Captured per side so a tap reports the local shield; the visitor side uses
                // getVisitorShield instead.
                final String shieldUrl = match.getLocalShield();

                holder.localContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPlayerClick(playerLocal, roundText, shieldUrl);
                    }
                });

                // Concatenating with "" gives the text "null" for a null nick and the decimal text
                // of the points.
                holder.localName.setText(playerLocal.getNick() + "");
                holder.localPoints.setText(playerLocal.getPoints() + "");
                // With no configApp the points fall back to black and the event loop shows no
                // icons.
                if (this.configApp != null) {
                    // getColorHexByPoints has to return a string Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
                    double points = playerLocal.getPoints();
                    String color = this.configApp.getColorHexByPoints(points);
                    holder.localPoints.setTextColor(Color.parseColor(color));
                } else {
                    holder.localPoints.setTextColor(Color.BLACK);
                }
                // The role goes through Integer.valueOf before each of the three TacticsUtils
                // lookups for abbreviation, text colour and background colour.
                holder.localRole.setText(TacticsUtils.getRoleAbbreviation(context, Integer.valueOf(playerLocal.getRole())));
                holder.localRole.setTextColor(TacticsUtils.getRoleTextColor(context, Integer.valueOf(playerLocal.getRole())));
                holder.localRole.setBackgroundColor(TacticsUtils.getRoleColor(context, Integer.valueOf(playerLocal.getRole())));

                // Separator before the first row with position "0"
                if (rowPlayerPrevious != null) {
                    PlayerMatch playerLocalPrevious = rowPlayerPrevious.first;
                    if (playerLocal.getPos() != null && playerLocal.getPos().equals("0") && playerLocalPrevious != null && playerLocalPrevious.getPos() != null && !playerLocalPrevious.getPos().equals("0")) {
                        holder.changesView.setVisibility(View.VISIBLE);
                    } else {
                        holder.changesView.setVisibility(View.GONE);
                    }
                }

                // Hidden first so icons left by a recycled row do not linger when this player has
                // fewer events.
                holder.localEvent1.setVisibility(View.GONE);
                holder.localEvent2.setVisibility(View.GONE);
                holder.localEvent3.setVisibility(View.GONE);
                int count = 0;
                // Events whose key maps to no icon, or to a blank one, are skipped and take no
                // slot; each shown event fills the next free slot with its icon, its value and its
                // minute, both parsed through AppUtils.
                for (PlayerPointsDesglose desgloso : playerLocal.getPoints_desc()) {
                    String icon = this.configApp != null ? this.configApp.getMatchEventIconByKey(desgloso.getKey()) : null;
                    if (icon != null && icon.trim().length() != 0) {
                        // Once count reaches 3, further events still raise count but match no
                        // case, so they draw nothing; the loop stops when count reaches 4.
                        switch (count) {
                            case 0:
                                holder.localEvent1.setValues(icon, AppUtils.parseDoubleOrZero(desgloso.getValue()), AppUtils.parseIntOrZero(desgloso.getMinute()));
                                holder.localEvent1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                holder.localEvent2.setValues(icon, AppUtils.parseDoubleOrZero(desgloso.getValue()), AppUtils.parseIntOrZero(desgloso.getMinute()));
                                holder.localEvent2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                holder.localEvent3.setValues(icon, AppUtils.parseDoubleOrZero(desgloso.getValue()), AppUtils.parseIntOrZero(desgloso.getMinute()));
                                holder.localEvent3.setVisibility(View.VISIBLE);
                                break;
                        }
                        count++;
                    }
                    // Solo 3 iconos
                    if (count == 4) {
                        break;
                    }
                }

                // The else branch uses INVISIBLE rather than GONE, so an empty side still keeps
                // its space in the layout.
                holder.localDataLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // Clears the texts a recycled row may still show for this side.
                holder.localName.setText("");
                holder.localPoints.setText("");
                holder.localRole.setText("");
                holder.localDataLayout.setVisibility(View.INVISIBLE);

                // Removing the handler stops a tap on the empty side from reporting a player the
                // recycled row used to hold.
                holder.localContent.setOnClickListener(null);
            }

            // Mirrors the local branch for the pair's second player, using the visitor views and
            // the visitor shield.
            if (playerVisitor != null)
            {
                if (playerVisitor.getPos() != null && playerVisitor.getPos().equalsIgnoreCase("0"))
                    holder.globalPointsContent.setBackgroundResource(R.color.brown_headers_light);
                else
                    holder.globalPointsContent.setBackgroundResource(R.color.transparent);

                final String shieldUrl = match.getVisitorShield();

                holder.visitorContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPlayerClick(playerVisitor, roundText, shieldUrl);
                    }
                });

                holder.visitorNameLabel.setText(playerVisitor.getNick() + "");
                holder.visitorPoints.setText(playerVisitor.getPoints() + "");
                if (this.configApp != null) {
                    double points = playerVisitor.getPoints();
                    String color = this.configApp.getColorHexByPoints(points);
                    holder.visitorPoints.setTextColor(Color.parseColor(color));
                } else {
                    holder.visitorPoints.setTextColor(Color.BLACK);
                }
                holder.visitorRole.setText(TacticsUtils.getRoleAbbreviation(context, Integer.valueOf(playerVisitor.getRole())));
                holder.visitorRole.setTextColor(TacticsUtils.getRoleTextColor(context, Integer.valueOf(playerVisitor.getRole())));
                holder.visitorRole.setBackgroundColor(TacticsUtils.getRoleColor(context, Integer.valueOf(playerVisitor.getRole())));

                // Same separator rule as the local side, compared against the previous row's
                // visitor.
                if (rowPlayerPrevious != null) {
                    PlayerMatch playerVisitorPrevious = rowPlayerPrevious.second;
                    if (playerVisitor.getPos() != null && playerVisitor.getPos().equals("0") && playerVisitorPrevious != null && playerVisitorPrevious.getPos() != null && !playerVisitorPrevious.getPos().equals("0")) {
                        holder.changesView.setVisibility(View.VISIBLE);
                    } else {
                        holder.changesView.setVisibility(View.GONE);
                    }
                }

                holder.visitorEvent1.setVisibility(View.GONE);
                holder.visitorEvent2.setVisibility(View.GONE);
                holder.visitorEvent3.setVisibility(View.GONE);
                int count1 = 0;
                // Same three-slot icon fill as the local side, with its own counter and the same
                // stop at 4.
                for (PlayerPointsDesglose desgloso1 : playerVisitor.getPoints_desc()) {
                    String icon1 = this.configApp != null ? this.configApp.getMatchEventIconByKey(desgloso1.getKey()) : null;
                    if (icon1 != null && icon1.trim().length() != 0) {
                        switch (count1) {
                            case 0:
                                holder.visitorEvent1.setValues(icon1, AppUtils.parseDoubleOrZero(desgloso1.getValue()), AppUtils.parseIntOrZero(desgloso1.getMinute()));
                                holder.visitorEvent1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                holder.visitorEvent2.setValues(icon1, AppUtils.parseDoubleOrZero(desgloso1.getValue()), AppUtils.parseIntOrZero(desgloso1.getMinute()));
                                holder.visitorEvent2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                holder.visitorEvent3.setValues(icon1, AppUtils.parseDoubleOrZero(desgloso1.getValue()), AppUtils.parseIntOrZero(desgloso1.getMinute()));
                                holder.visitorEvent3.setVisibility(View.VISIBLE);
                                break;
                        }
                        count1++;
                    }
                    // Solo 3 iconos
                    if (count1 == 4) {
                        break;
                    }
                }

                holder.visitorDataLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.visitorNameLabel.setText("");
                holder.visitorPoints.setText("");
                holder.visitorRole.setText("");
                holder.visitorDataLayout.setVisibility(View.INVISIBLE);

                // Same as the local side: a tap on the empty visitor side reports nothing.
                holder.visitorContent.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Holds the header's child views looked up in bindSectionHeader.
     */
    class MatchHeaderHolder
    {
        View headerLayout;
        TextView localName;
        ImageView localShield;
        TextView visitorName;
        ImageView visitorShield;
        TextView result;
        MyTextView status;
    }

    /**
     * Fills the header for the match at position: team names, the score as local goals then
     * visitor goals, both shields through ImageLoader, and a status label coloured by MatchUtils.
     */
    @Override
    public void bindSectionHeader(View view, int position) {
        MatchHeaderHolder holder;
        if (view.getTag() == null || !(view.getTag() instanceof MatchHeaderHolder)) {
            holder = new MatchHeaderHolder();
            holder.headerLayout = view.findViewById(R.id.header);
            holder.localName = view.findViewById(R.id.item_list_players_point_by_round_header_tv_team_local);
            holder.localShield = view.findViewById(R.id.item_list_players_point_by_round_header_iv_team_local);
            holder.visitorName = view.findViewById(R.id.item_list_players_point_by_round_header_tv_team_visitor);
            holder.visitorShield = view.findViewById(R.id.item_list_players_point_by_round_header_iv_team_visitor);
            holder.result = view.findViewById(R.id.item_list_players_point_by_round_header_tv_result);
            holder.status = view.findViewById(R.id.item_list_players_point_by_round_header_tv_status);
        }
        else {
            holder = (MatchHeaderHolder)view.getTag();
        }

        Match match = getSectionTitle(position);
        holder.visitorName.setText(match.getVisitor());
        holder.localName.setText(match.getLocal());
        // Goals are joined as local then visitor, for example 2 and 1 give "2 - 1"; the status
        // branches below may replace this text.
        holder.result.setText(match.getLocalGoals() + " - " + match.getVisitorsGoals());

        imageLoader.loadImage(context, match.getVisitorShield(), holder.visitorShield);
        imageLoader.loadImage(context, match.getLocalShield(), holder.localShield);

        // Integer.MIN_VALUE marks a match with no status; the status label is then left untouched.
        int status = match.getStatus();
        if (status != Integer.MIN_VALUE) {
            holder.status.setText(MatchUtils.getMatchStatusText(context, status));
            holder.status.setTextColor(MatchUtils.getMatchStatusTextColor(context, status));
            holder.status.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(context, status));

            // For status -1 the score and label switch to the schedule: it is parsed as
            // "yyyy-MM-dd HH:mm:ss" under Locale.ROOT, so parsing does not depend on the device
            // locale. The result then shows the time as HH:mm, for example a schedule ending
            // "18:30:00" shows "18:30", and the label shows day and short month in the device
            // locale on a transparent background.
            if (status == -1)
            {
                try {
                    SimpleDateFormat dateIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                    Date schedule = dateIn.parse(match.getSchedule());
                    holder.result.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(schedule));
                    holder.status.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.status.setText(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(schedule));
                } catch (Exception e) {
                    // An unparseable or missing schedule keeps the goals text and the status
                    // label set above.
                }
            }
            // Status 2 shows dashes in place of the score; the status label keeps the MatchUtils
            // text and colours.
            if (status == 2)
            {
                holder.result.setText("-   -");
            }

        }
    }

}
