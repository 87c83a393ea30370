/*
 * Feeds a ListView of player detail rows from one list of GenericItem, where each item's
 * getTypeItem value picks one of four row layouts: a player header, a static extra-info row, a
 * value progression row and round summaries. getView reuses recycled rows through a holder object
 * per type kept as the view's tag, casts the item to the model for that type and hands both to a
 * bind method. The bind methods share the context, the ConfigApp and one ImageLoader; config
 * supplies point colours and event labels and icons, and the loader fills every image. Summary
 * rows rebuild their list of breakdown events on every bind, and their more button opens
 * MatchDetailActivity for that round's match.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.MatchDetailActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.BreakDown;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.PlayerProgression;
import com.norrovia.bemanager.models.PlayerRound;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.MatchUtils;
import com.norrovia.bemanager.views.ImageViewValue;

import java.util.ArrayList;
import java.util.List;

public class GenericItemsAdapter extends BaseAdapter{
    /**
     * Tells the ListView how many recycling pools to keep, so every value returned by getTypeItem
     * must lie in 0 to 3; a value outside that range does not fit any pool.
     */
    private final int TYPE_COUNT = 4;
    /**
     * Size passed for the player avatar image, next to 33 for the shield and flag images.
     */
    private final int avatarSize = 140;
    /**
     * Fetched once from the context's system service so each getView call can inflate rows without
     * looking it up again.
     */
    private final LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes made by the caller show after
     * notifyDataSetChanged; a null list is treated as empty by the methods below.
     */
    private List<GenericItem> items;
    private ConfigApp config;
    private Context context;
    /**
     * Only read when a summary row's more button is tapped, where it becomes an extra for
     * MatchDetailActivity.
     */
    private String competitionId;
    /**
     * One loader shared by all rows, so every image request in this adapter goes through the same
     * instance.
     */
    private ImageLoader imageLoader;

    /**
     * The context must be able to start activities, because summary rows call startActivity on it
     * directly.
     */
    public GenericItemsAdapter(List<GenericItem> genericItems, Context context, ConfigApp config, String competitionId) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = genericItems;
        this.context = context;
        this.imageLoader = new ImageLoader();
        this.config = config;
        this.competitionId = competitionId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return getGenericItem(position);
    }

    public GenericItem getGenericItem(final int position) {
        // With a non-null list, a position outside its range throws from List.get; getItemViewType
        // checks the size before calling this.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, which matches hasStableIds returning false because ids
        // shift when items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // An out-of-range position or a null item falls back to type 0, the header layout.
        if(items != null && items.size() > position) {
            GenericItem item = getGenericItem(position);
            if(item != null) {
                type = item.getTypeItem();
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of cases handled in getView.
        return TYPE_COUNT;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Este metodo es para indicar si todos los elementos del adapter son clicables o no
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ListView only passes a convertView that was built for the same view type, so the
        // cast of its tag in each case matches the holder created there.
        switch(getItemViewType(position)) {
            case 0 :
                // A fresh holder is created on every call but is replaced by the tagged holder
                // when a recycled view is passed in.
                HeaderHolder header_holder = new HeaderHolder();
                // Views are looked up only when a row is first inflated; the holder stored in the
                // tag spares the findViewById calls on later binds.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.player_detail_header, parent, false);
                    header_holder.playerName = (TextView) convertView.findViewById(R.id.player_name_tv);
                    header_holder.totalPoints = (TextView) convertView.findViewById(R.id.puntos_total_value_tv);
                    header_holder.averagePoints = (TextView) convertView.findViewById(R.id.media_value_tv);
                    header_holder.value = (TextView) convertView.findViewById(R.id.valor_cotizacion_data_tv);
                    header_holder.matchesPlayed = (TextView) convertView.findViewById(R.id.matches_player_value_tv);
                    header_holder.role = (TextView) convertView.findViewById(R.id.player_role_tv);
                    header_holder.playerImage = (ImageView) convertView.findViewById(R.id.player_iv);
                    header_holder.teamShield = (ImageView) convertView.findViewById(R.id.player_team_iv);
                    header_holder.flag = (ImageView) convertView.findViewById(R.id.player_flag_iv);
                    header_holder.extraContent = (RelativeLayout) convertView.findViewById(R.id.info_extra_content);
                    header_holder.extraIcon = (ImageView) convertView.findViewById(R.id.extra_ico_iv);
                    header_holder.extraTitle = (TextView) convertView.findViewById(R.id.extra_title_tv);

                    convertView.setTag(header_holder);
                }
                else {
                    header_holder = (HeaderHolder) convertView.getTag();
                }

                // The item at a type 0 position has to be a PlayerInfo, otherwise this cast throws
                // ClassCastException.
                PlayerInfo player_info = (PlayerInfo) getGenericItem(position);
                if(player_info != null) {
                    bindHeader(header_holder, player_info);
                }
                break;
            case 1 :
                // Type 1 rows show an inflated layout as it is; nothing from the item is bound to
                // them.
                InfoExtraHolder info_holder = new InfoExtraHolder();
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.player_detail_info_extra, parent, false);
                    convertView.setTag(info_holder);
                }
                else {
                    info_holder = (InfoExtraHolder) convertView.getTag();
                }
                break;
            case 2 :
                ProgressionHolder progresion_holder = new ProgressionHolder();
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.player_detail_progresion, parent, false);
                    progresion_holder.up = (TextView) convertView.findViewById(R.id.sube_value_tv);
                    progresion_holder.keep = (TextView) convertView.findViewById(R.id.mantiene_value_tv);
                    progresion_holder.down = (TextView) convertView.findViewById(R.id.baja_value_tv);
                    progresion_holder.initialValue = (TextView) convertView.findViewById(R.id.progression_inicial_value_tv);
                    progresion_holder.currentValue = (TextView) convertView.findViewById(R.id.progression_actual_value_tv);
                    progresion_holder.lastRoundValue = (TextView) convertView.findViewById(R.id.progression_last_round_value_tv);
                    progresion_holder.lastRound5Value = (TextView) convertView.findViewById(R.id.progression_last_round_5_value_tv);
                    convertView.setTag(progresion_holder);
                }
                else {
                    progresion_holder = (ProgressionHolder) convertView.getTag();
                }

                // Type 2 positions must hold a PlayerProgression, just as type 3 positions must
                // hold a PlayerRound below.
                PlayerProgression progression = (PlayerProgression)getGenericItem(position);
                if(progression != null) {
                    bindProgression(progresion_holder, progression);
                }
                break;
            case 3 :
                SummaryHolder summary_holder = new SummaryHolder();
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.player_detail_resumen, parent, false);
                    // The generic findViewById returns the field's own type, so these lookups need
                    // no casts.
                    summary_holder.status = convertView.findViewById(R.id.status_tv);
                    summary_holder.postponedIcon = convertView.findViewById(R.id.postponed_iv);
                    summary_holder.breakdownHeader = convertView.findViewById(R.id.desglose_header_title_tv);
                    summary_holder.pointsHeader = convertView.findViewById(R.id.puntos_header_title_tv);
                    summary_holder.pointsObtainedTitle = convertView.findViewById(R.id.puntos_obtenidos_title_tv);
                    summary_holder.result = convertView.findViewById(R.id.result_tv);
                    summary_holder.localTeam = convertView.findViewById(R.id.team_local_tv);
                    summary_holder.visitorTeam = convertView.findViewById(R.id.team_visitor_tv);
                    summary_holder.points = convertView.findViewById(R.id.puntos_tv);
                    summary_holder.eventsContent = convertView.findViewById(R.id.events_points_content_ly);
                    summary_holder.moreButton = convertView.findViewById(R.id.button_more_rl);
                    summary_holder.localShield = convertView.findViewById(R.id.shield_local_iv);
                    summary_holder.visitorShield = convertView.findViewById(R.id.shield_visitor_iv);
                    summary_holder.header = convertView.findViewById(R.id.header);
                    convertView.setTag(summary_holder);
                }
                else {
                    summary_holder = (SummaryHolder) convertView.getTag();
                }

                PlayerRound round = (PlayerRound)getGenericItem(position);
                if(round != null) {
                    // The adapter's inflater is passed on so the round's breakdown event rows can
                    // be inflated into the summary's container.
                    bindRound(summary_holder, round, inflater);
                }
                break;
        }
        return convertView;
    }

    /**
     * Each branch sets visibility both ways, because a recycled header may still show the flag or
     * extra block of another player.
     */
    private void bindHeader(HeaderHolder holder, PlayerInfo player_info) {
        // Check data of player
        player_info.checkData();

        // Bind info extra if exist
        if(player_info.getExtra() == null) {
            // GONE removes the extra block from the layout entirely when the player has none.
            holder.extraContent.setVisibility(View.GONE);
        }
        else {
            holder.extraContent.setVisibility(View.VISIBLE);
            holder.extraTitle.setText(player_info.getExtra().getTitle());
            // The extra image URL is loaded as given, without passing through the sizing helper
            // used for the shield, avatar and flag.
            imageLoader.loadImage(context.getApplicationContext(), player_info.getExtra().getImg(), holder.extraIcon);
        }

        // Bind escudo team
        imageLoader.loadImage(context.getApplicationContext(), DisplayUtils.buildThumbrIoUrl(player_info.getTeam_shield(), 33,  BSManagerApp.screenDensity, 1), holder.teamShield);

        // Bind player avatar
        imageLoader.loadImage(context.getApplicationContext(), DisplayUtils.buildThumbrIoUrl(player_info.getPlayer_avatar(), avatarSize, BSManagerApp.screenDensity, 1), holder.playerImage);

        // Bind flag
        if(player_info.getCountry_flag() != null && !player_info.getCountry_flag().equalsIgnoreCase("")) {
            holder.flag.setVisibility(View.VISIBLE);
            imageLoader.loadImage(context.getApplicationContext(), DisplayUtils.buildThumbrIoUrl(player_info.getCountry_flag(), 33,  BSManagerApp.screenDensity, 1), holder.flag);
        }
        else {
            holder.flag.setVisibility(View.INVISIBLE);
        }

        // The name must be non-null here, since toUpperCase is called on it directly.
        holder.playerName.setText(player_info.getName().toUpperCase());
        holder.averagePoints.setText(player_info.getAvg_points());
        holder.totalPoints.setText(player_info.getTotal_points());
        holder.matchesPlayed.setText(player_info.getMatches_played());
        // The value string is shown with " M" appended, for example "12.5" becomes "12.5 M".
        holder.value.setText(player_info.getValue()+" M");

        // Bind rol
        int role             = AppUtils.parseIntOrZero(player_info.getRole());
        // Resource names are built from the role number, for example role "3" gives "rol_3_abbr"
        // for the short label and "rol3" for the colour.
        String role_abbr_str = "rol_"+role+"_abbr";
        int role_abbr = DisplayUtils.getStringResourceId(context.getResources(), context.getPackageName(), role_abbr_str);
        // A result of 0 means no such string resource exists, and the label is left as it is.
        if(role_abbr != 0) {
            holder.role.setText(context.getResources().getString(role_abbr));
        }
        String role_str = "rol"+role;
        int rol_color = DisplayUtils.getColorResourceId(context.getResources(), context.getPackageName(), role_str);
        if(rol_color != 0) {
            // Role 1 gets black text and every other role white text, set together with that
            // role's background colour.
            if(role == 1) {
                holder.role.setTextColor(context.getResources().getColor(R.color.black));
            }
            else {
                holder.role.setTextColor(context.getResources().getColor(R.color.white));
            }

            holder.role.setBackgroundColor(context.getResources().getColor(rol_color));
        }
    }

    private void bindProgression(ProgressionHolder holder, PlayerProgression progression) {
        // The points block and the value block are each bound only when present, so either can be
        // missing without the other being affected.
        if(progression.getPoints() != null) {
            progression.getPoints().checkDataPoints();
            holder.up.setText(progression.getPoints().getUp());
            holder.keep.setText(progression.getPoints().getKeep());
            holder.down.setText(progression.getPoints().getDown());
            // The shown text is kept as given; these parsed copies only pick the colour, and text
            // that will not parse counts as 0.
            double up = AppUtils.parseDoubleOrZero(progression.getPoints().getUp());
            double keep = AppUtils.parseDoubleOrZero(progression.getPoints().getKeep());
            double down = AppUtils.parseDoubleOrZero(progression.getPoints().getDown());

            // Each figure is coloured on its own: below zero is red, zero or above is green, so
            // "-1.5" shows red and "0" shows green.
            if (up < 0) {
                holder.up.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            } else {
                holder.up.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
            }

            if (keep < 0) {
                holder.keep.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            } else {
                holder.keep.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
            }

            if (down < 0) {
                holder.down.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            } else {
                holder.down.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));
            }
        }

        if(progression.getValue() != null) {
            progression.getValue().checkDataValues();
            // Each of the four values is shown with " M" appended, as in the header.
            holder.initialValue.setText(progression.getValue().getInitial()+" M");
            holder.lastRoundValue.setText(progression.getValue().getPrevious()+" M");
            holder.lastRound5Value.setText(progression.getValue().getPrevious5()+" M");
            holder.currentValue.setText(progression.getValue().getCurrent()+" M");
        }
    }

    private void bindRound(SummaryHolder holder, final PlayerRound round, LayoutInflater inflater) {
        // Set listener to button more
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The competition id and match id use package-prefixed keys while the round uses
                // the plain key "round"; MatchDetailActivity has to read the same three keys.
                args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
                args.putString("round", round.getRound());
                args.putString("com.norrovia.bemanager.extras.match", round.getId());

                Intent matchIntent = new Intent(context, MatchDetailActivity.class);
                matchIntent.putExtras(args);
                context.startActivity(matchIntent);
            }
        });

        imageLoader.loadImage(context.getApplicationContext(), round.getLocal_shield(), holder.localShield);
        imageLoader.loadImage(context.getApplicationContext(), round.getVisitor_shield(), holder.visitorShield);
        holder.localTeam.setText(round.getLocal());
        holder.visitorTeam.setText(round.getVisitor());
        holder.points.setText(round.getPoints());

        // Status 2: postponed match
        if(round.getMatch_status() == 2) {
            // Text, text colour and background for the status label all come from MatchUtils for
            // the same status value.
            holder.status.setText(MatchUtils.getMatchStatusText(context, round.getMatch_status()));
            holder.status.setTextColor(MatchUtils.getMatchStatusTextColor(context, round.getMatch_status()));
            holder.status.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(context, round.getMatch_status()));
            holder.status.setVisibility(View.VISIBLE);
            // Points are hidden with INVISIBLE, but the headers and event list use GONE, so the
            // row collapses where the breakdown would be.
            holder.points.setVisibility(View.INVISIBLE);
            holder.postponedIcon.setVisibility(View.VISIBLE);
            // Clearing the result keeps a recycled row from showing the score of another round.
            holder.result.setText("");
            holder.header.setText(context.getResources().getString(R.string.pd_header_resume)+" "+round.getRound());
            holder.pointsHeader.setVisibility(View.GONE);
            holder.breakdownHeader.setVisibility(View.GONE);
            holder.eventsContent.setVisibility(View.GONE);
        }
        else {
            holder.status.setVisibility(View.INVISIBLE);
            holder.points.setVisibility(View.VISIBLE);
            holder.postponedIcon.setVisibility(View.INVISIBLE);
            holder.pointsHeader.setVisibility(View.VISIBLE);
            holder.breakdownHeader.setVisibility(View.VISIBLE);
            holder.eventsContent.setVisibility(View.VISIBLE);
            // Scores are joined as "r1 - r2", so 2 and 1 give "2 - 1".
            holder.result.setText(round.getR1() +" - "+round.getR2());

            // The points string must parse as a double; null or non-numeric text throws here and
            // the row is not bound.
            double points = Double.parseDouble(round.getPoints());
            // ConfigApp maps the points to a hex colour string, which Color.parseColor turns into
            // the background; a string it cannot parse throws IllegalArgumentException.
            holder.points.setBackgroundColor(Color.parseColor(config.getColorHexByPoints(points)));
            holder.header.setText(context.getResources().getString(R.string.pd_header_resume)+" "+round.getRound());

            // Fill info for events (breakdown)
            ArrayList<BreakDown> breakdown = (ArrayList<BreakDown>) round.getBreakdown();
            // The container is emptied before refilling so a recycled row does not keep events
            // from an earlier round, also when the breakdown is null or empty.
            holder.eventsContent.removeAllViews();
            if(breakdown != null && !breakdown.isEmpty()) {
                // Event rows are added in list order, one per breakdown entry.
                for (int i = 0; i < breakdown.size(); i++) {
                    // Each event view is tagged with its index, and the lookup looks for an
                    // existing child with the same Integer tag before inflating.
                    if(holder.eventsContent.findViewWithTag(i) == null) {
                        // Inflating with the container as parent but attachToRoot false applies
                        // the container's layout params, and the row is attached later by addView.
                        View event = inflater.inflate(R.layout.player_detail_resumen_event_item, holder.eventsContent, false);
                        event.setTag(i);

                        BreakDown brk = breakdown.get(i);
                        TextView titleEvent = (TextView) event.findViewById(R.id.event_tv);
                        TextView pointEvent = (TextView) event.findViewById(R.id.event_points_tv);
                        ImageViewValue iconEvent = (ImageViewValue) event.findViewById(R.id.event_iv);
                        TextView countEvent = (TextView) event.findViewById(R.id.event_count_tv);

                        // The event label comes from ConfigApp by the breakdown key and is set as
                        // the title in each branch below.
                        String title = config.getMatchEventTextByKey(brk.getKey());
                        if((brk.getCount() != null && !brk.getCount().equalsIgnoreCase("")) ||
                                (brk.getMinute() != null && !brk.getMinute().equalsIgnoreCase(""))) {
                            int count = AppUtils.parseIntOrZero(brk.getCount());
                            if(count > 0) {
                                titleEvent.setText(title);
                            }
                            else {
                                titleEvent.setText(title);
                            }
                        }
                        else {
                            titleEvent.setText(title);
                        }

                        // A null or blank icon key hides both the icon and the count, so count and
                        // minute only show next to an icon.
                        String iconEventKey = config.getMatchEventIconByKey(brk.getKey());
                        if(iconEventKey != null && iconEventKey.trim().length() != 0) {
                            // The icon key is passed to ImageViewValue with both extra values at
                            // 0.
                            iconEvent.setValues(iconEventKey, 0, 0);
                            // Count or minute
                            countEvent.setVisibility(View.INVISIBLE);
                            // A null count or minute is treated as absent. A
                            // count other than "0" wins and shows as " x3"; otherwise a minute
                            // other than "0" shows as 45'. When both are "0", nothing is shown.
                            if (brk.getCount() != null && !brk.getCount().equalsIgnoreCase("0")) {
                                countEvent.setText(" x" + brk.getCount());
                                countEvent.setVisibility(View.VISIBLE);
                            } else if (brk.getMinute() != null && !brk.getMinute().equalsIgnoreCase("0")) {
                                countEvent.setText(brk.getMinute() + "'");
                                countEvent.setVisibility(View.VISIBLE);
                            }

                            iconEvent.setVisibility(View.VISIBLE);
                        }
                        else {
                            iconEvent.setVisibility(View.INVISIBLE);
                            countEvent.setVisibility(View.INVISIBLE);
                        }

                        // Bind breakdown points
                        pointEvent.setTextColor(context.getResources().getColor(R.color.black));
                        // The colour and text depend on the sign of the value: 0 is grey, below
                        // zero red, above zero green with a leading "+".
                        double eventPoint = brk.getValue();
                        if(eventPoint == 0) {
                            pointEvent.setTextColor(context.getResources().getColor(R.color.black_trans_90));
                            pointEvent.setText(String.valueOf(brk.getValue()));
                        }
                        else if(eventPoint < 0) {
                            pointEvent.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
                            pointEvent.setText(String.valueOf(brk.getValue()));
                        }
                        else {
                            pointEvent.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
                            // String.valueOf on a double always gives a decimal point, so a value
                            // of 2 shows as "+2.0" and -1 as "-1.0".
                            pointEvent.setText("+"+String.valueOf(brk.getValue()));
                        }

                        // The view is added only after every field is filled, so the container
                        // never holds a half-bound event.
                        holder.eventsContent.addView(event);
                    }
                }
            }
        }
    }

    /**
     * Keeps the header views found when a type 0 row is inflated so later binds can reuse them.
     */
    private static class HeaderHolder {
        private TextView playerName;
        private TextView averagePoints;
        private TextView totalPoints;
        private TextView matchesPlayed;
        private TextView value;
        private TextView role;
        private ImageView playerImage;
        private ImageView flag;
        private ImageView teamShield;
        private RelativeLayout extraContent;
        private ImageView extraIcon;
        private TextView extraTitle;
    }

    /**
     * Holds no views because type 1 rows are not bound; it only marks the tag of a type 1 row.
     */
    private static class InfoExtraHolder {

    }

    /**
     * Keeps the seven value views of a type 2 row: up, keep and down points plus initial, current,
     * previous and previous-five values.
     */
    private static class ProgressionHolder {
        private TextView initialValue;
        private TextView lastRoundValue;
        private TextView lastRound5Value;
        private TextView currentValue;
        private TextView up;
        private TextView keep;
        private TextView down;
    }

    /**
     * Keeps the views of a type 3 row, including the container that bindRound clears and refills
     * with event rows.
     */
    private static class SummaryHolder {
        private TextView status;
        private ImageView postponedIcon;
        private TextView breakdownHeader;
        private TextView pointsHeader;
        private TextView pointsObtainedTitle;
        private TextView header;
        private TextView result;
        private TextView localTeam;
        private TextView visitorTeam;
        private TextView points;
        /**
         * Cleared and refilled on every non-postponed bind, and hidden entirely for postponed
         * matches.
         */
        private LinearLayout eventsContent;
        private RelativeLayout moreButton;
        private ImageView localShield;
        private ImageView visitorShield;
    }
}
