/*
 * Renders a match's detail screen as one RecyclerView list of mixed rows: a match header, section
 * titles, timeline events, squad rows of up to three players per side, and a live count-down. Each
 * GenericItem's type number picks the row layout in onCreateViewHolder and the bind method in
 * onBindViewHolder, and both fall back to the match header for any number other than 1 to 4. The
 * squad, points-icon and timeline binds read colours, event texts and icons from the ConfigApp,
 * and every image is loaded through a fresh ImageLoader. The only state shared across binds is the
 * single count-down timer, which outlives setItems and clearItems and is cancelled only when the
 * adapter is detached from its list.
 */
package com.norrovia.bemanager.adapters.history;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.viewholders.CountDownViewHolder;
import com.norrovia.bemanager.adapters.viewholders.HeaderViewHolder;
import com.norrovia.bemanager.adapters.viewholders.MatchHeaderViewHolder;
import com.norrovia.bemanager.adapters.viewholders.SquadViewHolder;
import com.norrovia.bemanager.adapters.viewholders.TimeLineEventViewHolder;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.CountDownEventItem;
import com.norrovia.bemanager.models.GenericItem;
import com.norrovia.bemanager.models.HeaderSection;
import com.norrovia.bemanager.models.MatchLite;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.models.PlayerPointsDesglose;
import com.norrovia.bemanager.models.SquadEventItem;
import com.norrovia.bemanager.models.TimeLineEventItem;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.MatchUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; may be null after clearItems, which getItemCount and getItem treat as
     * an empty list.
     */
    private List<GenericItem> items;
    private Context context;
    /**
     * Supplies point colours, event names and event icons by key; used by the squad, points-icon
     * and timeline binds only, not by the header, count-down or match binds.
     */
    private ConfigApp config;
    /**
     * One timer for the whole adapter, not one per row: it is created by the first count-down bind
     * and cleared only in onDetachedFromRecyclerView.
     */
    private CountDownTimer countDownTimer;

    /**
     * The list is stored as given, not copied, and a null list is allowed and shows no rows.
     */
    public GameDetailAdapter(Context context, List<GenericItem> items, ConfigApp config){
        this.items = items;
        this.context = context;
        this.config = config;
    }



    /**
     * A position whose item is missing reports type 1, so it gets a timeline-event holder; any
     * other number passes through unchanged for onCreateViewHolder to map.
     */
    @Override
    public int getItemViewType(int position){
        GenericItem item = getItem(position);
       return item != null ? item.getTypeItem() : 1;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View itemXml = null;
        // These type numbers must stay in step with the cases in onBindViewHolder: 1 timeline
        // event, 2 squad, 3 count-down, 4 section header, anything else the match header. Each
        // branch inflates with attachToRoot false because RecyclerView attaches the row itself.
        switch (viewType){
            case 1:
                itemXml = LayoutInflater.from(context).inflate(R.layout.game_detail_event_item, parent, false);
                viewHolder = new TimeLineEventViewHolder(itemXml);
                break;
            case 2:
                itemXml = LayoutInflater.from(context).inflate(R.layout.game_detail_players_item, parent, false);
                viewHolder = new SquadViewHolder(itemXml);
                break;
            case 4:
                itemXml = LayoutInflater.from(context).inflate(R.layout.header_game_detail_section, parent, false);
                viewHolder = new HeaderViewHolder(itemXml);
                break;
            case 3:
                itemXml = LayoutInflater.from(context).inflate(R.layout.game_detail_countdown_item, parent, false);
                viewHolder = new CountDownViewHolder(itemXml);
                break;
                default:
                itemXml = LayoutInflater.from(context).inflate(R.layout.match_detail_header, parent, false);
                viewHolder = new MatchHeaderViewHolder(itemXml);
                break;


        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GenericItem genericItem = getItem(position);

        // The holder and the item are both checked by class before casting; if either does not fit
        // its type number, nothing is bound and the recycled holder keeps whatever an earlier bind
        // wrote.
        switch (genericItem.getTypeItem()){
            case 2:
                if (holder instanceof SquadViewHolder && genericItem instanceof SquadEventItem)
                    bindSquad((SquadViewHolder) holder, (SquadEventItem) genericItem);
                break;
            case 1:
                if (holder instanceof TimeLineEventViewHolder && genericItem instanceof  TimeLineEventItem)
                    bindTimeLineEvent((TimeLineEventViewHolder) holder, (TimeLineEventItem) genericItem);
                break;
            // Case order does not matter in a Java switch, so this default still catches only
            // numbers other than 1 to 4, mirroring onCreateViewHolder.
            default:
                if (holder instanceof  MatchHeaderViewHolder && genericItem instanceof  MatchLite)
                    bindMatch((MatchHeaderViewHolder) holder, (MatchLite) genericItem);
                break;
            case 4:
                if (holder instanceof HeaderViewHolder && genericItem instanceof HeaderSection)
                    bindHeader((HeaderViewHolder) holder, (HeaderSection) genericItem);
                break;
            case 3:
                if (holder instanceof CountDownViewHolder && genericItem instanceof CountDownEventItem)
                    bindCountDown((CountDownViewHolder) holder, (CountDownEventItem) genericItem);
                break;
        }
    }

    /**
     * The count-down stops when the list lets this adapter go; a later bind starts it again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null rather than throwing when the list is null or the position is at or past its
     * end.
     */
    public GenericItem getItem(int position){
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /**
     * Swaps in the new list and redraws every row; the count-down timer is not touched, so one
     * already running keeps its original time and holder.
     */
    public void setItems(List<GenericItem> newItems){
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter by nulling the list, which getItemCount turns into zero rows.
     */
    public void clearItems(){
        items = null;
        notifyDataSetChanged();
    }

    /**
     * A null header leaves the recycled title text unchanged.
     */
    private void bindHeader(HeaderViewHolder headerHolder, HeaderSection header){
        if (header != null){
            headerHolder.title.setText(header.getTitle());
        }
    }

    private void bindCountDown(final CountDownViewHolder countDownVh, CountDownEventItem countDownItem){
        long timeInMs = countDownItem.getCountDownTimeMs();
        // Only the first count-down item bound creates the timer, using that item's remaining
        // time. Its ticks always write into the holder captured here. Later binds leave that
        // same timer running.
        if (countDownTimer == null) {
            // Ticks every 1000 ms until the item's remaining time runs out; start() begins
            // counting at once.
            countDownTimer = new CountDownTimer(timeInMs, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Each unit takes what is left after the larger ones: 93,784,000 ms is 93,784
                    // s, giving d = 1 (86,400 s), h = 2 (7,200 of the remaining 7,384 s), m = 3
                    // (180 of the remaining 184 s) and s = 4, shown as 01, 02, 03, 04. Seconds use
                    // the total mod 60, which equals what is left after minutes.
                    int d = (int) ((millisUntilFinished / 1000) / 86400); // days
                    int h = (int) (((millisUntilFinished / 1000) - (d * 86400)) / 3600); // hours
                    int m = (int) (((millisUntilFinished / 1000) - (d * 86400) - (h * 3600)) / 60); // minutes
                    int s = (int) ((millisUntilFinished / 1000) % 60); // seconds
                    // %02d pads to at least two digits, so a count above 99 days shows three
                    // digits rather than being cut.
                    String dS = String.format("%02d", d);
                    String hS = String.format("%02d", h);
                    String mS = String.format("%02d", m);
                    String sS = String.format("%02d", s);

                    countDownVh.daysText.setText(dS);
                    countDownVh.hoursText.setText(hS);
                    countDownVh.minutesText.setText(mS);
                    countDownVh.secondsText.setText(sS);

                }

                public void onFinish() {

                }
            }.start();

        } else {
            // A timer already running keeps counting from where it is.
        }
    }

    /**
     * Fills the three local slots (0 to 2) from the first three local players and the three
     * visitor slots (3 to 5) from the first three visitors; any further players are not shown.
     */
    private void bindSquad(SquadViewHolder squadHolder, SquadEventItem squadEventItem){
        if (squadEventItem != null){
            List<PlayerMatch> localPlayers = squadEventItem.getLocalPlayers();
            if (localPlayers != null && !localPlayers.isEmpty()){
                int i = 0;
                // The list is known non-empty, so the body runs at least once; the loop stops
                // after min(size, 3) players and leaves i at that count, e.g. five players bind
                // slots 0 to 2 and leave i = 3.
                do{
                    bindPlayer(squadHolder, localPlayers.get(i), i);
                    i++;
                }
                while(i < localPlayers.size() && i < 3);
                // bindPlayer already made each bound slot visible; this call hides the slots left
                // empty, which a recycled holder may still show from an earlier, larger squad.
                setLocalSlotsVisibility(squadHolder, i);
            } else {
                // INVISIBLE rather than GONE keeps each slot's space in the layout even with no
                // player.
                squadHolder.localPlayer1Layout.setVisibility(View.INVISIBLE);
                squadHolder.localPlayer2Layout.setVisibility(View.INVISIBLE);
                squadHolder.localPlayer3Layout.setVisibility(View.INVISIBLE);
            }

            List<PlayerMatch> visitorPlayers = squadEventItem.getVisitorPlayers();
            if (visitorPlayers != null && !visitorPlayers.isEmpty()){
                int j = 0;
                do{
                    // Offset by 3 so visitor j lands in slots 3 to 5.
                    bindPlayer(squadHolder, visitorPlayers.get(j), j + 3);
                    j++;
                }while(j < visitorPlayers.size() && j < 3);
                setVisitorSlotsVisibility(squadHolder, j);
            } else {
                squadHolder.visitorPlayer1Layout.setVisibility(View.INVISIBLE);
                squadHolder.visitorPlayer2Layout.setVisibility(View.INVISIBLE);
                squadHolder.visitorPlayer3Layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * bindSquad passes only a count of 1 to 3 here; any other count changes nothing.
     */
    private void setLocalSlotsVisibility(SquadViewHolder squadHolder, int localPlayers){

        if (localPlayers >= 3) {
            squadHolder.localPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.localPlayer2Layout.setVisibility(View.VISIBLE);
            squadHolder.localPlayer3Layout.setVisibility(View.VISIBLE);
        }
        else if (localPlayers == 2) {
            squadHolder.localPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.localPlayer2Layout.setVisibility(View.VISIBLE);
            squadHolder.localPlayer3Layout.setVisibility(View.INVISIBLE);
        }
        else if (localPlayers == 1) {
            squadHolder.localPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.localPlayer2Layout.setVisibility(View.INVISIBLE);
            squadHolder.localPlayer3Layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule as setLocalSlotsVisibility, applied to the visitor row.
     */
    private void setVisitorSlotsVisibility(SquadViewHolder squadHolder, int visitorPlayers){
        if (visitorPlayers >= 3) {
            squadHolder.visitorPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.visitorPlayer2Layout.setVisibility(View.VISIBLE);
            squadHolder.visitorPlayer3Layout.setVisibility(View.VISIBLE);
        }
        else if (visitorPlayers == 2) {
            squadHolder.visitorPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.visitorPlayer2Layout.setVisibility(View.VISIBLE);
            squadHolder.visitorPlayer3Layout.setVisibility(View.INVISIBLE);
        }
        else if (visitorPlayers == 1) {
            squadHolder.visitorPlayer1Layout.setVisibility(View.VISIBLE);
            squadHolder.visitorPlayer2Layout.setVisibility(View.INVISIBLE);
            squadHolder.visitorPlayer3Layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slots 0 to 2 write the local player views and 3 to 5 the visitor views; any other slot
     * writes nothing. The points label is the raw total, a space and the localized abbreviation,
     * e.g. 12 points gives "12 " followed by that string.
     */
    private void bindPlayer(SquadViewHolder squadHolder, PlayerMatch player, int slot){

        String points = player.getPoints()+ " " + context.getString(R.string.points_abbr);
        // The colour depends only on the points total; when config returns null or an empty string
        // the background is not set, so a recycled slot keeps its previous colour. A non-empty
        // value must be a form Color.parseColor accepts, such as #RRGGBB, or parseColor throws.
        String color = config.getColorHexTotalRoundPoints(player.getPoints());
        switch (slot){
            case 0:
                squadHolder.localPlayer1Layout.setVisibility(View.VISIBLE);
                squadHolder.localPlayer1Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.localPlayer1Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.localPlayer1Points.setText(points);
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.loadImage(context, player.getAvatar(), squadHolder.localPlayer1Avatar);
                bindPointsIcons(squadHolder.localPlayer1Icons,player.getPoints_desc() );
                break;
            case 1:
                squadHolder.localPlayer2Layout.setVisibility(View.VISIBLE);
                squadHolder.localPlayer2Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.localPlayer2Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.localPlayer2Points.setText(points);
                ImageLoader imageLoader2 = new ImageLoader();
                imageLoader2.loadImage(context, player.getAvatar(), squadHolder.localPlayer2Avatar);
                bindPointsIcons(squadHolder.localPlayer2Icons, player.getPoints_desc());
                break;
            case 2:
                squadHolder.localPlayer3Layout.setVisibility(View.VISIBLE);
                squadHolder.localPlayer3Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.localPlayer3Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.localPlayer3Points.setText(points);
                ImageLoader imageLoader3 = new ImageLoader();
                imageLoader3.loadImage(context, player.getAvatar(), squadHolder.localPlayer3Avatar);
                bindPointsIcons(squadHolder.localPlayer3Icons, player.getPoints_desc());
                break;
            case 3:
                squadHolder.visitorPlayer1Layout.setVisibility(View.VISIBLE);
                squadHolder.visitorPlayer1Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.visitorPlayer1Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.visitorPlayer1Points.setText(points);
                ImageLoader imageLoader4 = new ImageLoader();
                imageLoader4.loadImage(context, player.getAvatar(), squadHolder.visitorPlayer1Avatar);
                bindPointsIcons(squadHolder.visitorPlayer1Icons, player.getPoints_desc());
                break;
            case 4:
                squadHolder.visitorPlayer2Layout.setVisibility(View.VISIBLE);
                squadHolder.visitorPlayer2Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.visitorPlayer2Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.visitorPlayer2Points.setText(points);
                ImageLoader imageLoader5 = new ImageLoader();
                imageLoader5.loadImage(context, player.getAvatar(), squadHolder.visitorPlayer2Avatar);
                bindPointsIcons(squadHolder.visitorPlayer2Icons, player.getPoints_desc());
                break;
            case 5:
                squadHolder.visitorPlayer3Layout.setVisibility(View.VISIBLE);
                squadHolder.visitorPlayer3Nick.setText(player.getNick());
                if (color != null && !color.equalsIgnoreCase("")){
                    squadHolder.visitorPlayer3Points.setBackgroundColor(Color.parseColor(color));
                }
                squadHolder.visitorPlayer3Points.setText(points);

                ImageLoader imageLoader6 = new ImageLoader();
                imageLoader6.loadImage(context, player.getAvatar(), squadHolder.visitorPlayer3Avatar);
                bindPointsIcons(squadHolder.visitorPlayer3Icons, player.getPoints_desc());
                break;

        }
    }

    /**
     * Draws at most the first three breakdown entries, in list order. An entry whose key has no
     * configured icon is skipped without leaving a gap. The container is always emptied
     * first.
     */
    private void bindPointsIcons(LinearLayout iconsContainer, List<PlayerPointsDesglose> desgloses){

        // The container belongs to a recycled holder, so without this the previous player's icons
        // would pile up beside the new ones.
        iconsContainer.removeAllViews();
        if ((desgloses !=  null &&  !desgloses.isEmpty())){
            PlayerPointsDesglose desglose = desgloses.get(0);
            String icon = config.getMatchEventIconByKey(desglose.getKey());
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(DisplayUtils.dimensionToPixels(1, 15), DisplayUtils.dimensionToPixels(1, 15));
                iconView.setLayoutParams(layoutParams);
                // The weight is set after setLayoutParams but on the same params object, so it
                // still applies when the view is added and laid out.
                layoutParams.weight = 1;
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.loadImage(context, icon, iconView);
                iconsContainer.addView(iconView);

            }
            if (desgloses.size() > 1){
                desglose = desgloses.get(1);
                icon = config.getMatchEventIconByKey(desglose.getKey());
                if (icon != null){
                    ImageView iconView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams
                            = new LinearLayout.LayoutParams(DisplayUtils.dimensionToPixels(1, 15), DisplayUtils.dimensionToPixels(1, 15));
                    iconView.setLayoutParams(layoutParams);
                    layoutParams.weight = 1;
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.loadImage(context, icon, iconView);
                    iconsContainer.addView(iconView);

                }
            }

            if (desgloses.size() > 2){
                desglose = desgloses.get(2);
                icon = config.getMatchEventIconByKey(desglose.getKey());
                if (icon != null){
                    ImageView iconView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams
                            = new LinearLayout.LayoutParams(DisplayUtils.dimensionToPixels(1, 15), DisplayUtils.dimensionToPixels(1, 15));
                    iconView.setLayoutParams(layoutParams);
                    layoutParams.weight = 1;
                    ImageLoader imageLoader = new ImageLoader();
                    imageLoader.loadImage(context, icon, iconView);
                    iconsContainer.addView(iconView);

                }
            }
            
        }
    }


    /**
     * Team names and shields are always set; the date, score and status lines depend on the
     * schedule string and the status number.
     */
    private void bindMatch(MatchHeaderViewHolder matchHolder, MatchLite matchLite){

        matchHolder.visitorTeamName.setText(matchLite.getVisitor());
        matchHolder.localTeamName.setText(matchLite.getLocal());

        String scheduleStr = matchLite.getSchedule();
        Date scheduleDate = null;
        try {
            // The schedule is parsed in Locale.ROOT so its fixed pattern reads the same on any
            // device, then shown as day, short month and year in the device locale, uppercased;
            // the three-letter yyy still prints the full year.
            scheduleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(scheduleStr);
            String scheduleFormatted = new SimpleDateFormat("dd MMM yyy", Locale.getDefault()).format(scheduleDate).toUpperCase();
            matchHolder.dateText.setText(scheduleFormatted);
        } catch (Exception e) {
            e.printStackTrace();
            matchHolder.dateText.setText("");
        }
        // Goals are joined local first, e.g. 2 and 1 give "2 - 1"; the status branches below may
        // replace this text.
        String scores = matchLite.getLocal_goals()+" - " + matchLite.getVisitor_goals();
        matchHolder.scoreText.setText(scores);

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(context, matchLite.getVisitor_shield(), matchHolder.visitorShield);

        ImageLoader imageLoader2 = new ImageLoader();
        imageLoader2.loadImage(context, matchLite.getLocal_shield(), matchHolder.localShield);

        int statusInt = matchLite.getStatus();
        // A status of Integer.MIN_VALUE skips every status step below, leaving the status view as
        // the recycled holder had it and the score as just set.
        if (statusInt != Integer.MIN_VALUE) {
            String status = MatchUtils.getMatchStatusText(context, statusInt);
            matchHolder.statusText.setText(status);
            matchHolder.statusText.setTextColor(MatchUtils.getMatchStatusTextColor(context, statusInt));
            matchHolder.statusText.setBackgroundColor(MatchUtils.getMatchStatusBackgroundColor(context, statusInt));

            // For status -1 the styling set just above is overridden: the score line shows the
            // schedule's time as HH:mm, the date line is blanked, and the status line shows day
            // and short month in green on a transparent background.
            if (statusInt == -1) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(scheduleStr);
                    String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                    matchHolder.scoreText.setText(time);
                    matchHolder.dateText.setText("");

                    matchHolder.statusText.setTextColor(context.getResources().getColor(R.color.green_header_text_forms));
                    matchHolder.statusText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    String day = new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date);
                    matchHolder.statusText.setText(day);
                } catch (Exception e) {
                    // Here, as in the date parse above, a schedule that cannot be parsed only
                    // leaves the date text blank.
                    e.printStackTrace();
                    matchHolder.dateText.setText("");
                }
            }

            // Status 2 replaces the goals with a placeholder of dashes and spaces.
            if (statusInt == 2)
                matchHolder.scoreText.setText("-   -");
        }

    }


    /**
     * Each timeline row has a local side and a visitor side that are shown or hidden
     * independently, so a row can carry one event, two or none.
     */
    private void bindTimeLineEvent(TimeLineEventViewHolder timelineHolder, TimeLineEventItem timelineEvent){

       if (timelineEvent != null){

           //LOCAL TEAM EVENT

           if (timelineEvent.getLocalEvent() != null){
               showLocalEventViews(timelineHolder);

               PlayerMatch playerMatch = timelineEvent.getLocalEvent();

               // The minute gets an apostrophe, e.g. 45 becomes 45'.
               String time = playerMatch.getTime()+"'";
               timelineHolder.eventTime.setText(time);
               String nick = playerMatch.getNick();
               timelineHolder.localPlayerNick.setText(nick);

               ImageLoader imageLoader = new ImageLoader();
               imageLoader.loadImage(context, playerMatch.getAvatar(), timelineHolder.localPlayerAvatar);

               // One event key yields both the label and the icon from config.
               String eventName = config.getMatchEventTextByKey(playerMatch.getEvent_key());
               String icon = config.getMatchEventIconByKey(playerMatch.getEvent_key());

               timelineHolder.localEventName.setText(eventName);
               // With no icon for the key, the icon view is not reloaded.
               if (icon != null){
                   ImageLoader iconImageLoader = new ImageLoader();
                   iconImageLoader.loadImage(context, icon, timelineHolder.localEventIcon);
               }
           }
           else {
               hideLocalEventViews(timelineHolder);
           }


           //VISITOR TEAM EVENT

           if (timelineEvent.getVisitorEvent() != null){
               showVisitorEventViews(timelineHolder);
               PlayerMatch playerMatch = timelineEvent.getVisitorEvent();

               // eventTime is one view shared by both sides and is written after the local one, so
               // when both sides have an event the visitor's minute is shown; with neither, the
               // previous text remains.
               String time = playerMatch.getTime()+"'";
               timelineHolder.eventTime.setText(time);
               String nick = playerMatch.getNick();
               timelineHolder.visitorPlayerNick.setText(nick);

               ImageLoader imageLoader = new ImageLoader();
               imageLoader.loadImage(context, playerMatch.getAvatar(), timelineHolder.visitorPlayerAvatar);

               String eventName = config.getMatchEventTextByKey(playerMatch.getEvent_key());
               String icon = config.getMatchEventIconByKey(playerMatch.getEvent_key());

               timelineHolder.visitorEventName.setText(eventName);

               if (icon != null){
                   ImageLoader iconImageLoader = new ImageLoader();
                   iconImageLoader.loadImage(context, icon, timelineHolder.visitorEventIcon);
               }
           }
           else {
               hideVisitorEventViews(timelineHolder);
           }
       }
    }


    /**
     * Both the child views and the enclosing layout are toggled, and every timeline bind calls
     * show or hide for each side, so a recycled row never keeps the other event's visibility.
     */
    private void showLocalEventViews(TimeLineEventViewHolder timelineHolder){
        timelineHolder.localEventName.setVisibility(View.VISIBLE);
        timelineHolder.localEventIcon.setVisibility(View.VISIBLE);
        timelineHolder.localPlayerNick.setVisibility(View.VISIBLE);
        timelineHolder.localPlayerAvatar.setVisibility(View.VISIBLE);
        timelineHolder.localEventLayout.setVisibility(View.VISIBLE);
    }


    private void showVisitorEventViews(TimeLineEventViewHolder timelineHolder){
        timelineHolder.visitorEventName.setVisibility(View.VISIBLE);
        timelineHolder.visitorEventIcon.setVisibility(View.VISIBLE);
        timelineHolder.visitorPlayerNick.setVisibility(View.VISIBLE);
        timelineHolder.visitorPlayerAvatar.setVisibility(View.VISIBLE);
        timelineHolder.visitorEventLayout.setVisibility(View.VISIBLE);
    }


    /**
     * INVISIBLE keeps the hidden side's layout space, unlike GONE, so the row's shape does not
     * change when one side has no event.
     */
    private void hideLocalEventViews(TimeLineEventViewHolder timelineHolder){
        timelineHolder.localEventName.setVisibility(View.INVISIBLE);
        timelineHolder.localEventIcon.setVisibility(View.INVISIBLE);
        timelineHolder.localPlayerNick.setVisibility(View.INVISIBLE);
        timelineHolder.localPlayerAvatar.setVisibility(View.INVISIBLE);
        timelineHolder.localEventLayout.setVisibility(View.INVISIBLE);
    }


    private void hideVisitorEventViews(TimeLineEventViewHolder timelineHolder){
        timelineHolder.visitorEventName.setVisibility(View.INVISIBLE);
        timelineHolder.visitorEventIcon.setVisibility(View.INVISIBLE);
        timelineHolder.visitorPlayerNick.setVisibility(View.INVISIBLE);
        timelineHolder.visitorPlayerAvatar.setVisibility(View.INVISIBLE);
        timelineHolder.visitorEventLayout.setVisibility(View.INVISIBLE);
    }
}
