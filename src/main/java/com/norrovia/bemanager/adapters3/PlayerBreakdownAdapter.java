/*
 * Turns a paged list of mixed items into list rows that all share one row layout. getView inflates
 * a row, or reuses one tagged with a ViewHolder, then picks a binder by the item's runtime type. A
 * RoundPointsBreakDown becomes a round card with a colored points footer, up to four fixed event
 * rows and further text rows for the remaining entries. A MatchString becomes a match row with
 * status, teams and shields. The string "next_matches" is replaced by a standalone centered
 * TextView. Rows are recycled, so each binder sets the visibility of the shared sections itself
 * instead of relying on the inflated defaults.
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
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.MatchString;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.models.RoundPointsBreakDown;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.MatchUtils;
import com.norrovia.bemanager.views.ImageViewValue;
import com.norrovia.bemanager.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The superclass receives the row layout id and the item list, and its getView is invoked at the
 * start of each getView here before this class builds its own row.
 */
public class PlayerBreakdownAdapter extends PagedArrayAdapter<Object> {

    /**
     * Used to inflate rows, read colors and strings, load images and fonts, and build the message
     * views this class creates at runtime.
     */
    private Context context;
    /**
     * Supplies the footer color for a round's total points and the event label and icon for each
     * points entry key, and is handed on to PointsDetailAdapter for the overflow rows.
     */
    private ConfigApp config;

    /**
     * The list may mix RoundPointsBreakDown, MatchString and String items, because getView
     * dispatches on each item's type.
     */
    public PlayerBreakdownAdapter(Context context, List<Object> items, ConfigApp configApp) {
        super(context, R.layout.item_list_player_detail_breakdown, items);
        this.config = configApp;
        this.context = context;
    }

    /**
     * Caches every view lookup for one inflated row so a recycled row skips findViewById. Both
     * binders share the header, team, shield, status and result fields; event slots 1 to 4 are
     * filled by bindEventAt for indices 0 to 3.
     */
    private class ViewHolder {
        RelativeLayout matchResult;
        RelativeLayout pointsContent;

        LinearLayout eventsPointsContent;



        TextView headerTitle;
        TextView pointsFooter;
        TextView status;
        TextView result;
        TextView localTeam;
        TextView visitorTeam;
        ImageView localShield;
        ImageView visitorShield;
        View separator;

        TextView extraTitle;
        ImageView extraIcon;


        LinearLayout globalEventsContent;
        RelativeLayout extraInfo;

        TextView event1Name;
        TextView event1Points;
        ImageViewValue event1Icon;
        TextView event1Count;
        RelativeLayout eventRow1;

        TextView event2Name;
        TextView event2Points;
        ImageViewValue event2Icon;
        TextView event2Count;
        RelativeLayout eventRow2;

        TextView event3Name;
        TextView event3Points;
        ImageViewValue event3Icon;
        TextView event3Count;
        RelativeLayout eventRow3;

        TextView event4Name;
        TextView event4Points;
        ImageViewValue event4Icon;
        TextView event4Count;
        RelativeLayout eventRow4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass result is discarded; this method returns its own row.
        super.getView(position, convertView, parent);
        ViewHolder holder;

        View rowView = convertView;
        // A recycled view is reused only if its tag is a ViewHolder. The TextView that isPageFull
        // returns has no tag, so handing it back as convertView leads to a fresh inflation here
        // rather than a failed cast.
        if (rowView == null || rowView.getTag() == null || !(rowView.getTag() instanceof ViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the ListView to attach it.
            rowView = inflater.inflate(R.layout.item_list_player_detail_breakdown, parent, false);

            holder = new ViewHolder();

            holder.pointsFooter = (TextView) rowView.findViewById(R.id.puntos_footer_value_tv);
            holder.eventsPointsContent = (LinearLayout) rowView.findViewById(R.id.events_points_content_ly);

            holder.globalEventsContent = (LinearLayout) rowView.findViewById(R.id.global_events_content_ly);


            holder.headerTitle = (TextView) rowView.findViewById(R.id.desglose_header_title_tv);
            holder.result = (TextView) rowView.findViewById(R.id.result_tv);
            holder.localTeam = (TextView) rowView.findViewById(R.id.team_local_tv);
            holder.visitorTeam = (TextView) rowView.findViewById(R.id.team_visitor_tv);
            holder.localShield = (ImageView) rowView.findViewById(R.id.shield_local_iv);
            holder.visitorShield = (ImageView) rowView.findViewById(R.id.shield_visitor_iv);
            holder.extraTitle = (TextView) rowView.findViewById(R.id.extra_title_tv);
            holder.extraIcon = (ImageView) rowView.findViewById(R.id.extra_ico_iv);
            holder.extraInfo = (RelativeLayout) rowView.findViewById(R.id.info_extra_content);


            //Events BEGIN
            holder.event1Name = (TextView) rowView.findViewById(R.id.event_1_tv);
            holder.event1Points = (TextView) rowView.findViewById(R.id.event_1_points_tv);
            holder.event1Icon = (ImageViewValue) rowView.findViewById(R.id.event_1_iv);
            holder.event1Count = (TextView) rowView.findViewById(R.id.event_1_count_tv);
            holder.eventRow1 = (RelativeLayout) rowView.findViewById(R.id.event_row_1_rl);

            holder.event2Name = (TextView) rowView.findViewById(R.id.event_2_tv);
            holder.event2Points = (TextView) rowView.findViewById(R.id.event_2_points_tv);
            holder.event2Icon = (ImageViewValue) rowView.findViewById(R.id.event_2_iv);
            holder.event2Count = (TextView) rowView.findViewById(R.id.event_2_count_tv);
            holder.eventRow2 = (RelativeLayout) rowView.findViewById(R.id.event_row_2_rl);

            holder.event3Name = (TextView) rowView.findViewById(R.id.event_3_tv);
            holder.event3Points = (TextView) rowView.findViewById(R.id.event_3_points_tv);
            holder.event3Icon = (ImageViewValue) rowView.findViewById(R.id.event_3_iv);
            holder.event3Count = (TextView) rowView.findViewById(R.id.event_3_count_tv);
            holder.eventRow3 = (RelativeLayout) rowView.findViewById(R.id.event_row_3_rl);

            holder.event4Name = (TextView) rowView.findViewById(R.id.event_4_tv);
            holder.event4Points = (TextView) rowView.findViewById(R.id.event_4_points_tv);
            holder.event4Icon = (ImageViewValue) rowView.findViewById(R.id.event_4_iv);
            holder.event4Count = (TextView) rowView.findViewById(R.id.event_4_count_tv);
            holder.eventRow4 = (RelativeLayout) rowView.findViewById(R.id.event_row_4_rl);



            //Events END
            holder.status = (TextView) rowView.findViewById(R.id.status_tv);
            holder.separator = rowView.findViewById(R.id.separator);



            holder.matchResult = (RelativeLayout) rowView.findViewById(R.id.match_result);
            holder.pointsContent = (RelativeLayout) rowView.findViewById(R.id.points_content_rl);

            // Storing the holder in the tag is what lets the else branch and the check above find
            // it on the next pass.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Dispatch by item type. For an item that matches none of these cases, the row is returned
        // as inflated or as a previous binding left it.
        Object object = getItem(position);
        if (object instanceof RoundPointsBreakDown) {
            RoundPointsBreakDown apiPlayer = (RoundPointsBreakDown) object;
            bindRound(holder, apiPlayer);
        } else if (object instanceof MatchString) {
            MatchString apiPlayerDetail = (MatchString) object;
            bindMatch(holder, apiPlayerDetail);
        } else if (object instanceof String && ((String) object).equalsIgnoreCase("next_matches")) {
            // The row inflated or recycled above is dropped for this position and a new TextView
            // is returned in its place; the match on "next_matches" ignores case.
            rowView = isPageFull();
        }

        return rowView;
    }

    /**
     * Fills the match header and hides the points section. A null match returns null and leaves
     * the row untouched; getView does not use the return value.
     */
    private ViewHolder bindMatch(ViewHolder holder, MatchString matchStats) {
        if (matchStats == null) return null;
        holder.matchResult.setVisibility(View.VISIBLE);
        holder.pointsContent.setVisibility(View.GONE);
        holder.separator.setVisibility(View.VISIBLE);
        holder.status.setVisibility(View.VISIBLE);
        int status = matchStats.getStatus();
        // With Integer.MIN_VALUE as the status, no status text, status colors or score text are
        // set here; only the visibility, elevation, team and shield steps run.
        if (status != Integer.MIN_VALUE) {
            holder.status.setText(MatchUtils.getMatchStatusText(context, status));
            holder.status.setTextColor(MatchUtils.getMatchStatusTextColor(context, status));
            holder.status.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(context, status));

            // For status -1 the score slot shows a time and the status label shows the schedule's
            // day. The schedule is parsed with Locale.ROOT so the pattern matches whatever the
            // device language, then printed as a two-digit day plus short month name in the device
            // locale.
            if (status == -1) {
                try {
                    Date date;
                    SimpleDateFormat format1;

                    format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                    date = (Date) format1.parse(matchStats.getSchedule());
                    // The time comes from the separate hour and minute getters, not from the
                    // parsed Date, and isNo_hour replaces it with the placeholder. The parse still
                    // has to succeed first, or the catch block sets the placeholder instead.
                    if (matchStats.isNo_hour()) {
                        holder.result.setText("- : -");
                    } else {
                        holder.result.setText(matchStats.getHour() + ":" + matchStats.getMinute());
                    }
                    SimpleDateFormat print2 = new SimpleDateFormat("dd MMM", Locale.getDefault());
                    holder.status.setText(print2.format(date));

                    // Replaces the colors that MatchUtils just applied, so in this branch the
                    // label shows as plain green text with a transparent background.
                    holder.status.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
                    holder.status.setBackgroundColor(context.getResources().getColor(R.color.transparent));

                } catch (Exception e) {
                    // A schedule that fails to parse, or is null, keeps the status label and
                    // shows an empty score instead.
                    Log.e("PlayerBreakdownAdapter", "Unable to parse match schedule", e);
                    holder.result.setText("- : -");
                }

            }

            // Status 2 keeps the MatchUtils text and colors set above but blanks the score with
            // the placeholder.
            if (status == 2) {
                holder.result.setText("- : -");
            }
        }
        // setElevation exists only from API 21. Match rows reset it to 0 because bindRound copies
        // the points section's elevation onto this same view, and a recycled round row would
        // otherwise keep it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            holder.matchResult.setElevation(0);
        }

        // A null name or shield leaves the view as it stood, so on a recycled row it can still
        // show the previous item's value.
        if (matchStats.getLocal() != null)
            holder.localTeam.setText(matchStats.getLocal());

        if (matchStats.getVisitor() != null)
            holder.visitorTeam.setText(matchStats.getVisitor());

        if (matchStats.getLocalShield() != null) {
            // A new ImageLoader is built for each image request.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, matchStats.getLocalShield(), holder.localShield);
        }

        if (matchStats.getVisitorShield() != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, matchStats.getVisitorShield(), holder.visitorShield);
        }

        return holder;
    }

    /**
     * Fills a round card: header, colored total, teams, score or status, optional extra info, then
     * the points entries. A null round returns the holder with the row unchanged.
     */
    private ViewHolder bindRound(ViewHolder holder, RoundPointsBreakDown round) {
        if (round == null) return holder;

        holder.matchResult.setVisibility(View.VISIBLE);
        holder.pointsContent.setVisibility(View.VISIBLE);
        // Both the match header and the points section are shown; the separator is only for plain
        // match rows.
        holder.separator.setVisibility(View.GONE);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            holder.matchResult.setElevation(holder.pointsContent.getElevation());
        }

        // The total is parsed to a double (unparseable gives 0) and mapped by config to a hex
        // string, which must be in a form Color.parseColor accepts, such as #RRGGBB.
        String backgroundColor = config.getColorHexByPoints(AppUtils.parseDoubleOrZero(round.getTotal_points()));
        holder.headerTitle.setText(context.getResources().getString(R.string.jornada) + " " + round.getRound());
        holder.pointsFooter.setBackgroundColor(Color.parseColor(backgroundColor));

        // The dash appears only when the total parses to zero and there are no points entries. A
        // total of "0" with one entry still prints "0", and a nonzero total prints its raw text.
        if (AppUtils.parseDoubleOrZero(round.getTotal_points()) == 0 && (round.getPoints_desc() == null || round.getPoints_desc().isEmpty())) {
            holder.pointsFooter.setText("-");
        } else {
            holder.pointsFooter.setText(round.getTotal_points());
        }

        if (round.getLocal() != null)
            holder.localTeam.setText(round.getLocal());

        if (round.getVisitor() != null)
            holder.visitorTeam.setText(round.getVisitor());

        if (round.getLocal_shield() != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, round.getLocal_shield(), holder.localShield);
        }

        if (round.getVisitor_shield() != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, round.getVisitor_shield(), holder.visitorShield);
        }

        // Match status 2 blanks the score and shows the styled status label. Any other status
        // prints the goals, so 2 and 1 become "2-1", and hides the label.
        if (round.getMatch_status() == 2) {
            holder.result.setText("");
            holder.status.setText(MatchUtils.getMatchStatusText(context, round.getMatch_status()));
            holder.status.setTextColor(MatchUtils.getMatchStatusTextColor(context, round.getMatch_status()));
            holder.status.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(context, round.getMatch_status()));
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.result.setText(round.getLocal_goals() + "-" + round.getVisitor_goals());
            holder.status.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the global events area's space in the layout, so the card keeps its
        // height whichever branch below runs. Extra info is shown only when the extra exists and
        // its title is non-null and not empty.
        holder.globalEventsContent.setVisibility(View.INVISIBLE);
        holder.extraInfo.setVisibility(View.GONE);
        boolean hasExtra = false;
        if(round.getExtra() != null && round.getExtra().getTitle() != null && !round.getExtra().getTitle().equalsIgnoreCase("")){
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, round.getExtra().getImg(), holder.extraIcon);
            holder.extraTitle.setText(round.getExtra().getTitle());
            holder.globalEventsContent.setVisibility(View.INVISIBLE);
            holder.extraInfo.setVisibility(View.VISIBLE);
            hasExtra = true;
        }else{
            holder.globalEventsContent.setVisibility(View.VISIBLE);
            holder.extraInfo.setVisibility(View.GONE);
            hasExtra = false;
        }

        // Entries are read only when total_points is non-null, so a null total is treated like an
        // empty list. getPoints_desc must return an ArrayList for the cast to hold.
        ArrayList<PlayerPointsDesglose> pointsDesgloses = null;
        // Working copy of the entries; after the fixed rows are filled it holds only the ones left
        // for the text rows.
        ArrayList auxEventsPoints = new ArrayList<>();

        if (round.getTotal_points() != null) {
            pointsDesgloses = (ArrayList<PlayerPointsDesglose>) round.getPoints_desc();
        }
        // Both resets run before binding: all four rows are hidden, and runtime views added for a
        // previous item are removed, or a recycled card would pile up old messages and text rows.
        setEventRowVisibility(holder,0); //hides all rows
        holder.eventsPointsContent.removeAllViews();
        // With no entries the no-points message appears, unless extra info is showing, in which
        // case the container stays empty.
        if(pointsDesgloses == null || pointsDesgloses.isEmpty()) {
            if(!hasExtra) {
                addNoPointsMessage(holder);
            }else{
                holder.eventsPointsContent.removeAllViews();
            }
        }else{
            // Each pass binds entry i into slot i and drops the head of the copy. With six
            // entries, rows 1 to 4 get entries 0 to 3, i ends at 4, and the copy keeps entries 4
            // and 5. With two entries, i ends at 2 and the copy is empty.
            auxEventsPoints.addAll(pointsDesgloses);

            //add the first 4 points to the card,
            //others will be adjusted to a list in the next step
            int i;
            for (i = 0; i < 4 && i < pointsDesgloses.size(); i++) {
                PlayerPointsDesglose myPoint = pointsDesgloses.get(i);
                bindEventAt(holder,myPoint,i);
                auxEventsPoints.remove(0);
            }
            //hide empty rows
            setEventRowVisibility(holder,i);

            // Each remaining entry is rendered by a throwaway adapter whose getView receives null
            // for both convertView and parent, and the result is appended to the container below
            // the fixed rows.
            PointsDetailAdapter adapter = new PointsDetailAdapter(context, auxEventsPoints, config);
            // points not in the card are shown as text rows
            if (adapter.getCount() >= 1) {
                int j;
                for (j = 0; j < adapter.getCount(); j++) {
                    View item = adapter.getView(j, null, null);
                    holder.eventsPointsContent.addView(item);
                }
            }
        }
        return holder;
    }

    /**
     * Builds the row shown for the "next_matches" marker: centered 18-unit text in the header
     * green, 8dp top padding, and the app font loaded from assets on each call.
     * AbsListView.LayoutParams are used because the view goes straight back to the list as a row.
     * It gets no tag, so getView never reuses it as a holder row.
     */
    private View isPageFull() {
        TextView txtNoContent = new TextView(context);
        txtNoContent.setTextSize(18);
        txtNoContent.setGravity(Gravity.CENTER);
        txtNoContent.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
        txtNoContent.setText(context.getResources().getString(R.string.next_matches));
        txtNoContent.setPadding(0, (int) DisplayUtils.dpToPx(8), 0, 0);
        txtNoContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/main_font_normal.ttf"));

        // Set layout params (parent must be a ListView)
        txtNoContent.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                android.widget.AbsListView.LayoutParams.WRAP_CONTENT
        ));
        return txtNoContent;
    }

    /**
     * Appends an uppercased player_without_points message to the events container. Text is 14sp,
     * padding on every side is 8 converted as SP units to pixels, and it fills the container's
     * width. toUpperCase follows the default locale.
     */
    private void addNoPointsMessage(ViewHolder holder){
        //have to create this msg dynamically.
        LinearLayout.LayoutParams lpNoEventMsg = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView textv = new MyTextView(context);

        textv.setLayoutParams(lpNoEventMsg);
        textv.setTextColor(context.getResources().getColor(R.color.black_trans_80));
        textv.setText(context.getResources().getString(R.string.player_without_points).toUpperCase());
        textv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding =(int)DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_SP,8);
        textv.setPadding(padding,padding,padding,padding);
        textv.setGravity(Gravity.CENTER);
        textv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/main_font_normal.ttf"));

        holder.eventsPointsContent.addView(textv);
    }

    /**
     * Shows the first length rows and hides the rest; 2, for example, shows rows 1 and 2 and hides
     * rows 3 and 4. Any value outside 0 to 3, including 4 and above, falls to default and shows
     * all four.
     */
    private void setEventRowVisibility(ViewHolder holder, int length){
        switch(length){
            case 0:
                holder.eventRow1.setVisibility(View.GONE);
                holder.eventRow2.setVisibility(View.GONE);
                holder.eventRow3.setVisibility(View.GONE);
                holder.eventRow4.setVisibility(View.GONE);
                break;
            case 1:
                holder.eventRow1.setVisibility(View.VISIBLE);
                holder.eventRow2.setVisibility(View.GONE);
                holder.eventRow3.setVisibility(View.GONE);
                holder.eventRow4.setVisibility(View.GONE);
                break;
            case 2:
                holder.eventRow1.setVisibility(View.VISIBLE);
                holder.eventRow2.setVisibility(View.VISIBLE);
                holder.eventRow3.setVisibility(View.GONE);
                holder.eventRow4.setVisibility(View.GONE);
                break;
            case 3:
                holder.eventRow1.setVisibility(View.VISIBLE);
                holder.eventRow2.setVisibility(View.VISIBLE);
                holder.eventRow3.setVisibility(View.VISIBLE);
                holder.eventRow4.setVisibility(View.GONE);
                break;
            default:
                holder.eventRow1.setVisibility(View.VISIBLE);
                holder.eventRow2.setVisibility(View.VISIBLE);
                holder.eventRow3.setVisibility(View.VISIBLE);
                holder.eventRow4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps a zero-based index to slots 1 to 4; any other index binds nothing. bindRound only
     * passes indices below 4.
     */
    private void bindEventAt(ViewHolder holder, PlayerPointsDesglose pointsDesglose, int idx){
        switch(idx){
            case 0:
                bindEventRow1(holder,pointsDesglose);
                break;
            case 1:
                bindEventRow2(holder,pointsDesglose);
                break;
            case 2:
                bindEventRow3(holder,pointsDesglose);
                break;
            case 3:
                bindEventRow4(holder,pointsDesglose);
                break;
            default:
                break;
        }
    }

    /**
     * Fills slot 1; bindEventRow2 to 4 do the same for their own slots. The row is made visible
     * before the null check. The key is translated through config for both the label and the icon.
     * The count shows " x" plus the value when the value is 1 or more ("2" gives " x2"), otherwise
     * the raw minute plus an apostrophe when the minute is 1 or more ("45" gives "45'"), otherwise
     * empty.
     */
    private void bindEventRow1(ViewHolder holder, PlayerPointsDesglose event){
        holder.eventRow1.setVisibility(View.VISIBLE);
        if(event == null) return;

        String key = config.getMatchEventTextByKey(event.getKey());
        int value = AppUtils.parseIntOrZero(event.getValue());
        int minute = AppUtils.parseIntOrZero(event.getMinute());
        Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);
        holder.event1Name.setText(key);
        String ico = config.getMatchEventIconByKey(event.getKey());
        // Without a usable icon, both icon and count turn INVISIBLE and keep their space, so the
        // name and points stay aligned with the other rows.
        if (ico != null && ico.trim().length() != 0) {
            holder.event1Icon.setValues(ico, 0, 0);
            holder.event1Count.setVisibility(View.INVISIBLE);
            if (value >= 1) {
                holder.event1Count.setText(" x" + String.valueOf(value));
                holder.event1Count.setVisibility(View.VISIBLE);
            } else {
                if (minute >= 1) {
                    holder.event1Count.setText(event.getMinute() + "'");
                    holder.event1Count.setVisibility(View.VISIBLE);
                } else {
                    holder.event1Count.setText("");
                    holder.event1Count.setVisibility(View.VISIBLE);
                }
            }
            holder.event1Icon.setVisibility(View.VISIBLE);
        } else {
            holder.event1Icon.setVisibility(View.INVISIBLE);
            holder.event1Count.setVisibility(View.INVISIBLE);
        }

        // The sign of the parsed points picks the color and the text: zero prints the raw string
        // in black_trans_90, a negative prints it in red as is, and a positive gets a "+" prefix
        // in green, so "3" shows "+3".
        holder.event1Points.setTextColor(context.getResources().getColor(R.color.black));
        double points = AppUtils.parseDoubleOrZero(event.getPoints());
        if (points == 0) {
            holder.event1Points.setTextColor(context.getResources().getColor(R.color.black_trans_90));
            holder.event1Points.setText(String.valueOf(event.getPoints()));
        } else if (points < 0) {
            holder.event1Points.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            holder.event1Points.setText(String.valueOf(event.getPoints()));
        } else {
            holder.event1Points.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
            holder.event1Points.setText("+" + event.getPoints());
        }
    }

    /**
     * Same rules as bindEventRow1, applied to the slot 2 views.
     */
    private void bindEventRow2(ViewHolder holder, PlayerPointsDesglose event){
        holder.eventRow2.setVisibility(View.VISIBLE);
        if(event == null) return;
        String key = config.getMatchEventTextByKey(event.getKey());
        int value = AppUtils.parseIntOrZero(event.getValue());
        int minute = AppUtils.parseIntOrZero(event.getMinute());
        Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);
        holder.event2Name.setText(key);
        String ico = config.getMatchEventIconByKey(event.getKey());
        if (ico != null && ico.trim().length() != 0) {
            holder.event2Icon.setValues(ico, 0, 0);
            holder.event2Count.setVisibility(View.INVISIBLE);
            if (value >= 1) {
                holder.event2Count.setText(" x" + String.valueOf(value));
                holder.event2Count.setVisibility(View.VISIBLE);
            } else {
                if (minute >= 1) {
                    holder.event2Count.setText(event.getMinute() + "'");
                    holder.event2Count.setVisibility(View.VISIBLE);
                } else {
                    holder.event2Count.setText("");
                    holder.event2Count.setVisibility(View.VISIBLE);
                }
            }
            holder.event2Icon.setVisibility(View.VISIBLE);
        } else {
            holder.event2Icon.setVisibility(View.INVISIBLE);
            holder.event2Count.setVisibility(View.INVISIBLE);
        }

        holder.event2Points.setTextColor(context.getResources().getColor(R.color.black));
        double points = AppUtils.parseDoubleOrZero(event.getPoints());
        if (points == 0) {
            holder.event2Points.setTextColor(context.getResources().getColor(R.color.black_trans_90));
            holder.event2Points.setText(String.valueOf(event.getPoints()));
        } else if (points < 0) {
            holder.event2Points.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            holder.event2Points.setText(String.valueOf(event.getPoints()));
        } else {
            holder.event2Points.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
            holder.event2Points.setText("+" + event.getPoints());
        }
    }

    /**
     * Same rules as bindEventRow1, applied to the slot 3 views.
     */
    private void bindEventRow3(ViewHolder holder, PlayerPointsDesglose event){
        holder.eventRow3.setVisibility(View.VISIBLE);
        if(event == null) return;
        String key = config.getMatchEventTextByKey(event.getKey());
        int value = AppUtils.parseIntOrZero(event.getValue());
        int minute = AppUtils.parseIntOrZero(event.getMinute());
        Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);
        holder.event3Name.setText(key);
        String ico = config.getMatchEventIconByKey(event.getKey());
        if (ico != null && ico.trim().length() != 0) {
            holder.event3Icon.setValues(ico, 0, 0);
            holder.event3Count.setVisibility(View.INVISIBLE);
            if (value >= 1) {
                holder.event3Count.setText(" x" + String.valueOf(value));
                holder.event3Count.setVisibility(View.VISIBLE);
            } else {
                if (minute >= 1) {
                    holder.event3Count.setText(event.getMinute() + "'");
                    holder.event3Count.setVisibility(View.VISIBLE);
                } else {
                    holder.event3Count.setText("");
                    holder.event3Count.setVisibility(View.VISIBLE);
                }
            }
            holder.event3Icon.setVisibility(View.VISIBLE);
        } else {
            holder.event3Icon.setVisibility(View.INVISIBLE);
            holder.event3Count.setVisibility(View.INVISIBLE);
        }

        holder.event3Points.setTextColor(context.getResources().getColor(R.color.black));
        double points = AppUtils.parseDoubleOrZero(event.getPoints());
        if (points == 0) {
            holder.event3Points.setTextColor(context.getResources().getColor(R.color.black_trans_90));
            holder.event3Points.setText(String.valueOf(event.getPoints()));
        } else if (points < 0) {
            holder.event3Points.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            holder.event3Points.setText(String.valueOf(event.getPoints()));
        } else {
            holder.event3Points.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
            holder.event3Points.setText("+" + event.getPoints());
        }
    }

    /**
     * Same rules as bindEventRow1, applied to the slot 4 views, the last fixed row before entries
     * go to the text list.
     */
    private void bindEventRow4(ViewHolder holder, PlayerPointsDesglose event){
        holder.eventRow4.setVisibility(View.VISIBLE);
        if(event == null) return;
        String key = config.getMatchEventTextByKey(event.getKey());
        int value = AppUtils.parseIntOrZero(event.getValue());
        int minute = AppUtils.parseIntOrZero(event.getMinute());
        Log.i("TEST", "VALOR EVENTOS value: " + value + " minute: " + minute);
        holder.event4Name.setText(key);
        String ico = config.getMatchEventIconByKey(event.getKey());
        if (ico != null && ico.trim().length() != 0) {
            holder.event4Icon.setValues(ico, 0, 0);
            holder.event4Count.setVisibility(View.INVISIBLE);
            if (value >= 1) {
                holder.event4Count.setText(" x" + String.valueOf(value));
                holder.event4Count.setVisibility(View.VISIBLE);
            } else {
                if (minute >= 1) {
                    holder.event4Count.setText(event.getMinute() + "'");
                    holder.event4Count.setVisibility(View.VISIBLE);
                } else {
                    holder.event4Count.setText("");
                    holder.event4Count.setVisibility(View.VISIBLE);
                }
            }
            holder.event4Icon.setVisibility(View.VISIBLE);
        } else {
            holder.event4Icon.setVisibility(View.INVISIBLE);
            holder.event4Count.setVisibility(View.INVISIBLE);
        }

        holder.event4Points.setTextColor(context.getResources().getColor(R.color.black));
        double points = AppUtils.parseDoubleOrZero(event.getPoints());
        if (points == 0) {
            holder.event4Points.setTextColor(context.getResources().getColor(R.color.black_trans_90));
            holder.event4Points.setText(String.valueOf(event.getPoints()));
        } else if (points < 0) {
            holder.event4Points.setTextColor(context.getResources().getColor(R.color.red_puntos_negativo));
            holder.event4Points.setText(String.valueOf(event.getPoints()));
        } else {
            holder.event4Points.setTextColor(context.getResources().getColor(R.color.green_puntos_media));
            holder.event4Points.setText("+" + event.getPoints());
        }
    }
}
