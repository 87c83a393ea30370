/*
 * Binds a list of players into rows that show the name, total points, price, a role badge, round
 * points and a breakdown of points per event. getView inflates a row or reuses one, caches its
 * child views in a ViewHolder stored as the row's tag, then fills the header fields from the
 * Player. The match's breakdown list is split in two. Its first four entries go into four fixed
 * event rows through bindEvent and the four bindXEvent methods. Any remaining entries are drawn by
 * a PointsDetailAdapter whose views are appended to the events container, and a player with no
 * breakdown gets a centered message there instead. Each binding first hides the fixed rows and
 * empties the container, because a recycled row keeps the state of the player it showed before.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.TacticsUtils;
import com.norrovia.bemanager.views.ImageViewValue;
import com.norrovia.bemanager.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of Player objects are appended through addAllItems. Every row's look also depends on the
 * shared config, which supplies colors, event texts and event icons.
 */
public class PlayerPointsAdapter extends PagedArrayAdapter<Player> {
    private Context context;
    /**
     * Supplies the round-points background color, and the text and icon looked up by each
     * breakdown entry's key.
     */
    private ConfigApp config;
    private ImageLoader imageLoader;

    private LayoutInflater inflater;

    private ImageConfig playerPlaceholder;
    private ImageConfig teamPlaceholder;

    /**
     * getView inflates its own breakdown layout, so the row resource passed to the superclass here
     * is not the one this adapter's getView draws.
     */
    public PlayerPointsAdapter(Context context, List<Player> data, ConfigApp config) {
        super(context, R.layout.item_list_ranking, data);
        this.context = context;
        imageLoader = new ImageLoader();
        this.context = context;
        // Created once here and used for every new row that getView inflates.
        inflater = LayoutInflater.from(context);
        this.config = config;
        playerPlaceholder = new ImageConfig();
        playerPlaceholder.setPlaceholder(R.drawable.alineacion_nofoto);
        playerPlaceholder.setHeight(R.drawable.alineacion_nofoto);
        playerPlaceholder.setWidth(R.drawable.alineacion_nofoto);

        teamPlaceholder = new ImageConfig();
        teamPlaceholder.setPlaceholder(R.drawable.calendario_equipo_nofoto);
        teamPlaceholder.setHeight(R.drawable.calendario_equipo_nofoto);
        teamPlaceholder.setWidth(R.drawable.calendario_equipo_nofoto);
    }

    @Override
    public void addAllItems(List<Player> results) {
        // Adds the players one at a time in list order. An empty list adds nothing, and a null
        // list throws NullPointerException from the enhanced for loop.
        for (Player player : results) {
            this.add(player);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child is looked up once. Otherwise the holder cached in the tag is reused and no
        // findViewById calls are made.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_players_points_breakdown, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.pointsTv = (TextView) convertView.findViewById(R.id.points_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.precio_tv);
            holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);

            holder.roundPointsTv = (TextView) convertView.findViewById(R.id.total_round_points_tv_value);
            holder.roundPointsLy = (LinearLayout) convertView.findViewById(R.id.total_round_points_rl_content);

            holder.playerIv = (ImageView) convertView.findViewById(R.id.player_iv);
            holder.teamIv = (ImageView) convertView.findViewById(R.id.team_iv);
            holder.rowBgLy = (LinearLayout) convertView.findViewById(R.id.row_bg_ly);

            //Events Content
            holder.eventsContentLy = (LinearLayout) convertView.findViewById(R.id.events_points_content_ly);
            //Event 1
            holder.event1Tv = (TextView) convertView.findViewById(R.id.event_1_tv);
            holder.event1PointsTv = (TextView) convertView.findViewById(R.id.event_1_points_tv);
            holder.event1Iv = (ImageViewValue) convertView.findViewById(R.id.event_1_iv);
            holder.event1CountTv = (TextView) convertView.findViewById(R.id.event_1_count_tv);
            holder.eventRow1Rl = (RelativeLayout) convertView.findViewById(R.id.event_row_1_rl);

            //Event 2
            holder.event2Tv = (TextView) convertView.findViewById(R.id.event_2_tv);
            holder.event2PointsTv = (TextView) convertView.findViewById(R.id.event_2_points_tv);
            holder.event2Iv = (ImageViewValue) convertView.findViewById(R.id.event_2_iv);
            holder.event2CountTv = (TextView) convertView.findViewById(R.id.event_2_count_tv);
            holder.eventRow2Rl = (RelativeLayout) convertView.findViewById(R.id.event_row_2_rl);

            //Event 3
            holder.event3Tv = (TextView) convertView.findViewById(R.id.event_3_tv);
            holder.event3PointsTv = (TextView) convertView.findViewById(R.id.event_3_points_tv);
            holder.event3Iv = (ImageViewValue) convertView.findViewById(R.id.event_3_iv);
            holder.event3CountTv = (TextView) convertView.findViewById(R.id.event_3_count_tv);
            holder.eventRow3Rl = (RelativeLayout) convertView.findViewById(R.id.event_row_3_rl);

            //Event 4
            holder.event4Tv = (TextView) convertView.findViewById(R.id.event_4_tv);
            holder.event4PointsTv = (TextView) convertView.findViewById(R.id.event_4_points_tv);
            holder.event4Iv = (ImageViewValue) convertView.findViewById(R.id.event_4_iv);
            holder.event4CountTv = (TextView) convertView.findViewById(R.id.event_4_count_tv);
            holder.eventRow4Rl = (RelativeLayout) convertView.findViewById(R.id.event_row_4_rl);

            // Storing the holder as the tag is what lets the else branch recover it when this row
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Player player = this.getItem(position);

        // When the item is null nothing is bound, so a recycled row keeps showing the content of
        // its previous player.
        if (player != null) {

            ImageLoader imageLoader = new ImageLoader();
            // Both images are loaded with the application context, through a new ImageLoader
            // created for this bind.
            imageLoader.loadImage(context.getApplicationContext(), player.getPlayer_avatar(), holder.playerIv);
            imageLoader.loadImage(context.getApplicationContext(), player.getTeam_shield(), holder.teamIv);

            String playerName = "";
            // A null or empty name leaves playerName empty. It is still set, so a recycled row
            // does not keep the previous name; a name such as "abc" is shown as "ABC".
            if (player.getName() != null && !player.getName().equalsIgnoreCase("")) {
                playerName = player.getName().toUpperCase();
            }
            holder.nameTv.setText(playerName);
            // Built by plain string concatenation with no formatting, so 12 total points shows as
            // "12 PT" and the value is followed by " M".
            holder.pointsTv.setText(String.valueOf(player.getTotal_points()) + " PT");
            holder.priceTv.setText(player.getValue() + " M");

            // The role string is parsed once into an id. That same id drives the abbreviation, the
            // text color and the background color, so all three stay consistent.
            int role_id = AppUtils.parseIntOrZero(player.getRole());

            String role = TacticsUtils.getRoleAbbreviation(context, role_id);
            holder.roleTv.setText(role);
            int roleTxtColor = TacticsUtils.getRoleTextColor(context, role_id);
            holder.roleTv.setTextColor(roleTxtColor);
            int roleBgColor = TacticsUtils.getRoleColor(context, role_id);
            holder.roleTv.setBackgroundColor(roleBgColor);

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
            // config must return a readable color such as "#RRGGBB" for every round-points value.
            String roundPointscolor = config.getColorHexByPoints(player.getRound_points());

            holder.roundPointsLy.setBackgroundColor(Color.parseColor(roundPointscolor));
            holder.roundPointsTv.setText(String.valueOf(player.getRound_points()));

            // Green is set first as the default and then replaced. Doubt is checked before miss,
            // so a player flagged as both doubtful and missing gets the doubt drawable, and red
            // appears only when miss is set without doubt.
            holder.rowBgLy.setBackgroundResource(R.drawable.row_bg_top_green);
            if (player.isDoubt_next_match()) {
                holder.rowBgLy.setBackgroundResource(R.drawable.row_bg_top_green2);
            } else if (player.isMiss_next_match()) {
                holder.rowBgLy.setBackgroundResource(R.drawable.row_bg_top_red);
            }

            // Stays null when the player has no match, which sends the binding to the no-points
            // message.
            ArrayList<PlayerPointsDesglose> event_list = null;
            // Receives the full list and loses its head once for each fixed row bound, so after
            // the loop it holds only the entries past the fourth.
            ArrayList<PlayerPointsDesglose> event_list_copy = new ArrayList<PlayerPointsDesglose>();

            if (player.getMatch() != null) {
                event_list = (ArrayList<PlayerPointsDesglose>) player.getMatch().getPoints_desc();
            }

            //Reset Event rows
            setVisibleRows(holder, 0);

            // Hiding the four fixed rows just above and emptying this container are both needed. A
            // recycled row may still show the previous player's rows, extra event views or
            // no-points message.
            holder.eventsContentLy.removeAllViews();

            // The isEmpty check means a match with zero events also shows the message, rather than
            // an empty block.
            if (event_list != null && !event_list.isEmpty()) {

                event_list_copy.addAll(event_list);

                //Visible Event Rows

                int visibleElements;
                // The loop stops at four or at the list size, whichever comes first, so
                // visibleElements ends as the smaller of the two. With 6 events it binds indexes 0
                // to 3 and ends at 4; with 2 events it binds 0 and 1 and ends at 2.
                for (visibleElements = 0; visibleElements < 4; visibleElements++) {

                    if (visibleElements >= event_list.size()) {
                        break;
                    }

                    bindEvent(holder, event_list.get(visibleElements), visibleElements);
                    // Removing index 0 works because the fixed rows are bound in list order, so
                    // the head of the copy is always the entry just bound. With 6 events the copy
                    // ends up holding the fifth and sixth entries.
                    event_list_copy.remove(0);
                }

                // Uses the count from the loop, so with 2 events rows one and two are shown and
                // rows three and four stay hidden.
                setVisibleRows(holder, visibleElements);

                // Remaining events beyond the first four are rendered by a nested adapter
                PointsDetailAdapter pointsDetailAdapter = new PointsDetailAdapter(context, event_list_copy, config);
                // Each leftover entry's view is built with no convertView and no parent, then
                // appended below the fixed rows. With 6 events two extra views are added; with
                // four or fewer the copy is empty and nothing is added.
                if (pointsDetailAdapter.getCount() >= 1) {
                    for (int i = 0; i < pointsDetailAdapter.getCount(); i++) {
                        holder.eventsContentLy.addView(pointsDetailAdapter.getView(i, null, null));
                    }
                }

            } else {
                // Reached for a null or empty breakdown. The fixed rows stay hidden from the reset
                // done above.
                addNoPointsMessage(holder);
            }
        }

        return convertView;
    }

    /**
     * Builds a new full-width, wrap-height text view on each call and appends it to the events
     * container. getView empties that container just before, so a row never holds two copies of
     * the message.
     */
    private void addNoPointsMessage(ViewHolder holder) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        MyTextView noPointsMessage = new MyTextView(context);
        noPointsMessage.setLayoutParams(param);
        noPointsMessage.setTextColor(context.getResources().getColor(R.color.black_trans_80));
        noPointsMessage.setText(context.getResources().getString(R.string.player_without_points).toUpperCase());
        noPointsMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Converts 8 sp to pixels with the display helper and applies the result equally to all
        // four sides.
        int px = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_SP, 8);
        noPointsMessage.setPadding(px, px, px, px);
        noPointsMessage.setGravity(Gravity.CENTER);
        // The typeface is created from the bundled font asset on every call rather than kept
        // between rows.
        noPointsMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/main_font_normal.ttf"));
        holder.eventsContentLy.addView(noPointsMessage);
    }

    /**
     * Counts 0 to 3 show exactly that many leading rows and hide the rest. Any other value,
     * including 4 and also any negative number, falls to default and shows all four. GONE is used
     * so hidden rows take no space.
     */
    private void setVisibleRows(ViewHolder holder, int numVisibleRows) {
        switch (numVisibleRows) {
            case 0:
                holder.eventRow1Rl.setVisibility(View.GONE);
                holder.eventRow2Rl.setVisibility(View.GONE);
                holder.eventRow3Rl.setVisibility(View.GONE);
                holder.eventRow4Rl.setVisibility(View.GONE);
                break;
            case 1:
                holder.eventRow1Rl.setVisibility(View.VISIBLE);
                holder.eventRow2Rl.setVisibility(View.GONE);
                holder.eventRow3Rl.setVisibility(View.GONE);
                holder.eventRow4Rl.setVisibility(View.GONE);
                break;
            case 2:
                holder.eventRow1Rl.setVisibility(View.VISIBLE);
                holder.eventRow2Rl.setVisibility(View.VISIBLE);
                holder.eventRow3Rl.setVisibility(View.GONE);
                holder.eventRow4Rl.setVisibility(View.GONE);
                break;
            case 3:
                holder.eventRow1Rl.setVisibility(View.VISIBLE);
                holder.eventRow2Rl.setVisibility(View.VISIBLE);
                holder.eventRow3Rl.setVisibility(View.VISIBLE);
                holder.eventRow4Rl.setVisibility(View.GONE);
                break;
            default:
                holder.eventRow1Rl.setVisibility(View.VISIBLE);
                holder.eventRow2Rl.setVisibility(View.VISIBLE);
                holder.eventRow3Rl.setVisibility(View.VISIBLE);
                holder.eventRow4Rl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends an entry to the fixed row that matches its position. An index outside 0 to 3 is
     * ignored without error, though getView only passes 0 to 3.
     */
    private void bindEvent(ViewHolder holder, PlayerPointsDesglose point_desc, int index) {

        switch (index) {
            case 0:
                this.bindFirstEvent(holder, point_desc);
                break;
            case 1:
                this.bindSecondEvent(holder, point_desc);
                break;
            case 2:
                this.bindThirdEvent(holder, point_desc);
                break;
            case 3:
                this.bindFourthEvent(holder, point_desc);
                break;
        }
    }

    /**
     * Fills the first fixed row from one breakdown entry, and the other three bind methods repeat
     * these steps on their own row's views. The row is made visible even when the entry is null;
     * in that case its texts keep whatever they held before.
     */
    private void bindFirstEvent(ViewHolder holder, PlayerPointsDesglose pointDesc) {

        holder.eventRow1Rl.setVisibility(View.VISIBLE);

        if (pointDesc != null) {

            String eventText = config.getMatchEventTextByKey(pointDesc.getKey());
            int value = AppUtils.parseIntOrZero(pointDesc.getValue());
            int minute = AppUtils.parseIntOrZero(pointDesc.getMinute());
            double points = 0.0;

            Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);

            //Event Description
            holder.event1Tv.setText(eventText);

            String icon_url = config.getMatchEventIconByKey(pointDesc.getKey());
            // With no icon for the key, both the icon and the count are set INVISIBLE rather than
            // GONE. They keep their space in the row, so the texts stay aligned.
            if (icon_url == null || icon_url.trim().length() == 0) {
                holder.event1Iv.setVisibility(View.INVISIBLE);
                holder.event1CountTv.setVisibility(View.INVISIBLE);
            } else {
                holder.event1Iv.setValues(icon_url, 0, 0);
                holder.event1CountTv.setVisibility(View.INVISIBLE);

                // Value takes priority over minute: value 2 shows " x2" whatever the minute is.
                // Value 0 with minute "67" shows "67'", built from the raw minute string. When
                // both are below 1, the count is shown but empty.
                if (value >= 1) {
                    String value_txt = " x" + String.valueOf(value);
                    holder.event1CountTv.setText(value_txt);
                    holder.event1CountTv.setVisibility(View.VISIBLE);
                } else if (minute >= 1) {
                    String minute_txt = pointDesc.getMinute() + "'";
                    holder.event1CountTv.setText(minute_txt);
                    holder.event1CountTv.setVisibility(View.VISIBLE);
                } else {
                    holder.event1CountTv.setText("");
                    holder.event1CountTv.setVisibility(View.VISIBLE);
                }

                holder.event1Iv.setVisibility(View.VISIBLE);

            }

            //Points Value
            holder.event1PointsTv.setTextColor(context.getResources().getColor(R.color.black));
            // The parsed number only chooses the color, while the text shown is the raw points
            // string. So "2" becomes "+2" in green, "-1" stays "-1" in red, and "0" is drawn in
            // black_trans_90.
            points = AppUtils.parseDoubleOrZero(pointDesc.getPoints());

            if (points == 0.0) {
                holder.event1PointsTv.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                holder.event1PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else if (points < 0.0) {
                holder.event1PointsTv.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                holder.event1PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else {
                holder.event1PointsTv.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                holder.event1PointsTv.setText("+" + pointDesc.getPoints());
            }
        }
    }

    /**
     * Does the same as bindFirstEvent, applied to the second row's views.
     */
    private void bindSecondEvent(ViewHolder holder, PlayerPointsDesglose pointDesc) {

        holder.eventRow2Rl.setVisibility(View.VISIBLE);

        if (pointDesc != null) {

            String eventText = config.getMatchEventTextByKey(pointDesc.getKey());
            int value = AppUtils.parseIntOrZero(pointDesc.getValue());
            int minute = AppUtils.parseIntOrZero(pointDesc.getMinute());

            double points = 0.0;

            //TEST Points
            Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);

            //Event Description
            holder.event2Tv.setText(eventText);

            String icon_url = config.getMatchEventIconByKey(pointDesc.getKey());
            if (icon_url == null || icon_url.trim().length() == 0) {
                holder.event2Iv.setVisibility(View.INVISIBLE);
                holder.event2CountTv.setVisibility(View.INVISIBLE);
            } else {
                holder.event2Iv.setValues(icon_url, 0, 0);
                holder.event2CountTv.setVisibility(View.INVISIBLE);

                // Uses the same priority as the first row: a value of at least 1 wins over the
                // minute, and otherwise an empty count is still made visible.
                if (value >= 1) {
                    String value_txt = " x" + String.valueOf(value);
                    holder.event2CountTv.setText(value_txt);
                    holder.event2CountTv.setVisibility(View.VISIBLE);
                } else if (minute >= 1) {
                    String minute_txt = pointDesc.getMinute() + "'";
                    holder.event2CountTv.setText(minute_txt);
                    holder.event2CountTv.setVisibility(View.VISIBLE);
                } else {
                    holder.event2CountTv.setText("");
                    holder.event2CountTv.setVisibility(View.VISIBLE);
                }

                holder.event2Iv.setVisibility(View.VISIBLE);
            }

            //Points Value
            holder.event2PointsTv.setTextColor(context.getResources().getColor(R.color.black));
            points = AppUtils.parseDoubleOrZero(pointDesc.getPoints());

            // A points string that parses to exactly zero gets the muted color and no sign,
            // matching the other rows.
            if (points == 0.0) {
                holder.event2PointsTv.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                holder.event2PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else if (points < 0.0) {
                holder.event2PointsTv.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                holder.event2PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else {
                holder.event2PointsTv.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                holder.event2PointsTv.setText("+" + pointDesc.getPoints());
            }
        }
    }

    /**
     * Does the same as bindFirstEvent, applied to the third row's views.
     */
    private void bindThirdEvent(ViewHolder holder, PlayerPointsDesglose pointDesc) {

        holder.eventRow3Rl.setVisibility(View.VISIBLE);

        if (pointDesc != null) {

            String eventText = config.getMatchEventTextByKey(pointDesc.getKey());
            int value = AppUtils.parseIntOrZero(pointDesc.getValue());
            int minute = AppUtils.parseIntOrZero(pointDesc.getMinute());
            double points = 0.0;

            //TEST Points
            Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);

            //Event Description
            holder.event3Tv.setText(eventText);

            String icon_url = config.getMatchEventIconByKey(pointDesc.getKey());
            // The visibility rule is the same: with no icon, both the icon and the count are
            // INVISIBLE and keep their layout space.
            if (icon_url == null || icon_url.trim().length() == 0) {
                holder.event3Iv.setVisibility(View.INVISIBLE);
                holder.event3CountTv.setVisibility(View.INVISIBLE);
            } else {
                holder.event3Iv.setValues(icon_url, 0, 0);
                holder.event3CountTv.setVisibility(View.INVISIBLE);

                if (value >= 1) {
                    String value_txt = " x" + String.valueOf(value);
                    holder.event3CountTv.setText(value_txt);
                    holder.event3CountTv.setVisibility(View.VISIBLE);
                } else if (minute >= 1) {
                    String minute_txt = pointDesc.getMinute() + "'";
                    holder.event3CountTv.setText(minute_txt);
                    holder.event3CountTv.setVisibility(View.VISIBLE);
                } else {
                    holder.event3CountTv.setText("");
                    holder.event3CountTv.setVisibility(View.VISIBLE);
                }

                holder.event3Iv.setVisibility(View.VISIBLE);
            }

            //Points Value
            holder.event3PointsTv.setTextColor(context.getResources().getColor(R.color.black));
            points = AppUtils.parseDoubleOrZero(pointDesc.getPoints());
            if (points == 0.0) {
                holder.event3PointsTv.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                holder.event3PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else if (points < 0.0) {
                holder.event3PointsTv.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                holder.event3PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else {
                holder.event3PointsTv.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                holder.event3PointsTv.setText("+" + pointDesc.getPoints());
            }
        }
    }

    /**
     * Does the same as bindFirstEvent, applied to the fourth and last fixed row. Entries beyond
     * this one are left to the nested adapter in getView.
     */
    private void bindFourthEvent(ViewHolder holder, PlayerPointsDesglose pointDesc) {

        holder.eventRow4Rl.setVisibility(View.VISIBLE);

        if (pointDesc != null) {

            String eventText = config.getMatchEventTextByKey(pointDesc.getKey());
            int value = AppUtils.parseIntOrZero(pointDesc.getValue());
            int minute = AppUtils.parseIntOrZero(pointDesc.getMinute());
            double points = 0.0;

            //TEST Points
            Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);

            //Event Description
            holder.event4Tv.setText(eventText);

            String icon_url = config.getMatchEventIconByKey(pointDesc.getKey());
            if (icon_url == null || icon_url.trim().length() == 0) {
                holder.event4Iv.setVisibility(View.INVISIBLE);
                holder.event4CountTv.setVisibility(View.INVISIBLE);
            } else {
                holder.event4Iv.setValues(icon_url, 0, 0);
                holder.event4CountTv.setVisibility(View.INVISIBLE);

                if (value >= 1) {
                    String value_txt = " x" + String.valueOf(value);
                    holder.event4CountTv.setText(value_txt);
                    holder.event4CountTv.setVisibility(View.VISIBLE);
                } else if (minute >= 1) {
                    String minute_txt = pointDesc.getMinute() + "'";
                    holder.event4CountTv.setText(minute_txt);
                    holder.event4CountTv.setVisibility(View.VISIBLE);
                } else {
                    holder.event4CountTv.setText("");
                    holder.event4CountTv.setVisibility(View.VISIBLE);
                }

                holder.event4Iv.setVisibility(View.VISIBLE);
            }

            //Points Value
            holder.event4PointsTv.setTextColor(context.getResources().getColor(R.color.black));
            // Only positive results get a "+" prefixed to the raw string; negative strings already
            // carry their own sign.
            points = AppUtils.parseDoubleOrZero(pointDesc.getPoints());
            if (points == 0.0) {
                holder.event4PointsTv.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                holder.event4PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else if (points < 0.0) {
                holder.event4PointsTv.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                holder.event4PointsTv.setText(String.valueOf(pointDesc.getPoints()));
            } else {
                holder.event4PointsTv.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                holder.event4PointsTv.setText("+" + pointDesc.getPoints());
            }
        }
    }

    /**
     * Holds the row's child views, found once at inflation. The four numbered groups match event
     * indexes 0 to 3 and the four fixed rows that setVisibleRows switches on and off.
     */
    private class ViewHolder {
        TextView nameTv;
        TextView pointsTv;
        TextView priceTv;
        TextView roleTv;
        TextView roundPointsTv;
        ImageView playerIv;
        ImageView teamIv;

        LinearLayout rowBgLy;
        LinearLayout eventsContentLy;
        LinearLayout roundPointsLy;

        TextView event1Tv, event1PointsTv, event1CountTv;
        TextView event2Tv, event2PointsTv, event2CountTv;
        TextView event3Tv, event3PointsTv, event3CountTv;
        TextView event4Tv, event4PointsTv, event4CountTv;
        ImageViewValue event1Iv, event2Iv, event3Iv, event4Iv;
        RelativeLayout eventRow1Rl, eventRow2Rl, eventRow3Rl, eventRow4Rl;
    }
}
