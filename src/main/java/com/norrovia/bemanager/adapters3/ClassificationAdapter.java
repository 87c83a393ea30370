/*
 * Builds a league standings table from ClasificationRow objects: position, team, shield, points,
 * games played, wins, draws, losses, goals for and against, a movement arrow, a coloured legend
 * bar, an optional conference header and a strip of recent-form icons. Rows are display-only,
 * since isEnabled returns false for every position. getView inflates or reuses a row with its
 * holder and bindRow fills it. setRows and clearRows swap the list without notifying observers, so
 * a visible list only refreshes once notifyDataSetChanged is called.
 */
package com.norrovia.bemanager.adapters3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ClasificationRow;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private List<ClasificationRow> rows;
    /**
     * Indexed by a row's numeric legend mark; a non-null entry at that index is required before
     * the legend bar is shown.
     */
    private String[] legendColors;
    /**
     * One image config built around a no-photo drawable, passed to ImageLoader for every team
     * shield.
     */
    private ImageConfig shieldLoader;


    public ClassificationAdapter(List<ClasificationRow> rows, Context context, String[] legendColors) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rows = rows;
        this.context = context;
        this.legendColors = legendColors;
        this.shieldLoader = new ImageConfig(R.drawable.calendario_equipo_nofoto);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be selected or clicked.
        return false;
    }

    /**
     * The given list is stored as it is, not copied; clearRows only nulls the field before it is
     * replaced.
     */
    public void setRows(List<ClasificationRow> rows) {
        clearRows();
        this.rows = rows;
    }

    public void clearRows (){
        this.rows = null;
    }

    @Override
    public int getCount() {
        return this.rows != null ? this.rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    /**
     * Ids are parsed from the row's string id, e.g. "42" gives 42; a null list or a position at or
     * past the end gives 0.
     */
    @Override
    public long getItemId(int position) {
        if (rows!=null) {
            if (position < getCount()) {
                return Long.parseLong(rows.get(position).getId());
            }
        }
        return 0;
    }

    /**
     * Returns null for a null list, a position at or past the end, or a null row, so callers can
     * skip binding.
     */
    public ClasificationRow getRow(int position) {
        if (rows!=null) {
            if ((position < getCount()) && (rows.get(position) != null)) {
                return rows.get(position);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassificationViewHolder holder = new ClassificationViewHolder();

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.clasification_item_v3, parent, false);


            holder.conferenceHeader = (TextView)rowView.findViewById(R.id.conference_header);
            holder.legend = rowView.findViewById(R.id.clasificacionLegend);
            holder.position = (TextView)rowView.findViewById(R.id.clasificacionPos);
            holder.trend = (ImageView)rowView.findViewById(R.id.clasificacionDiffPos);
            holder.shield = (ImageView)rowView.findViewById(R.id.clasificacionEscudo);
            holder.team = (TextView)rowView.findViewById(R.id.clasificacionEquipo);
            holder.points = (TextView)rowView.findViewById(R.id.clasificacionPtos);
            holder.played = (TextView)rowView.findViewById(R.id.clasificacionPj);
            holder.wins = (TextView)rowView.findViewById(R.id.clasificacionPg);
            holder.draws = (TextView)rowView.findViewById(R.id.clasificacionPe);
            holder.losses = (TextView)rowView.findViewById(R.id.clasificacionPp);
            holder.goalsFor = (TextView)rowView.findViewById(R.id.clasificacionPf);
            holder.goalsAgainst = (TextView)rowView.findViewById(R.id.clasificacionPc);

            rowView.setTag(holder);

        }
        else {
            holder = (ClassificationViewHolder) rowView.getTag();
        }

        // An out-of-range position or a null row leaves the reused view unchanged.
        if(position < this.getCount()) {

            ClasificationRow row = this.getRow(position);

            if(row != null) {
                bindRow(holder, rowView, row, this.inflater);
            }
        }

        return rowView;
    }

    private void bindRow(ClassificationViewHolder holder,  View rowView, ClasificationRow row, LayoutInflater inflater) {

        if(row!=null) {
            if (row.isShowHeader()) {
                holder.conferenceHeader.setVisibility(View.VISIBLE);
                holder.conferenceHeader.setText(row.getConference_name());
            } else {
                holder.conferenceHeader.setVisibility(View.GONE);
            }
            holder.position.setText(String.valueOf(row.getRealPosition()));


            holder.team.setText(row.getTeam());
            holder.points.setText(row.getPoints());
            // Games played is derived by parsing wins, draws and losses and adding them; e.g.
            // "10", "3" and "2" give 15.
            Integer pj = Integer.valueOf(row.getWins()) + Integer.valueOf(row.getDraws()) + Integer.valueOf(row.getLosses());

            holder.played.setText(pj.toString());
            holder.wins.setText(row.getWins());
            holder.draws.setText(row.getDraws());

            holder.losses.setText(row.getLosses());

            holder.goalsFor.setText(row.getGf());

            holder.goalsAgainst.setText(row.getGa());


            // "u" shows an up arrow, "d" a down arrow, and any other value hides the arrow while
            // keeping its space (INVISIBLE).
            if (row.getDirection().equals("u")) {
                holder.trend.setImageResource(R.drawable.clasification_ico_racha_alza);
                holder.trend.setVisibility(View.VISIBLE);
            } else if (row.getDirection().equals("d")) {
                holder.trend.setImageResource(R.drawable.clasification_ico_racha_baja);
                holder.trend.setVisibility(View.VISIBLE);
            } else {
                holder.trend.setVisibility(View.INVISIBLE);
            }

            holder.shield.setVisibility(View.VISIBLE);
            new ImageLoader().loadImageWithConfig(context, row.getShield(), holder.shield, this.shieldLoader);

            // An empty mark is read as legend index "0". The mark picks an entry in legendColors
            // and a colour resource named "legend" plus the raw mark; e.g. mark "2" checks
            // legendColors[2] and looks up colour legend2. A mark that is not a number or lies
            // outside the array throws, and the catch only logs it in debuggable builds, leaving
            // the bar as it was.
            try {
                String legendLabel = row.getMark() != null ? row.getMark() : "";
                legendLabel = row.getMark().compareTo("") ==0 ? "0" : row.getMark();


                if (legendColors != null && legendColors[Integer.valueOf(legendLabel)] != null) {
                    String colorName = "legend" + row.getMark();
                    int resID = context.getResources().getIdentifier(colorName, "color", context.getPackageName());//With this we can get the color
                    // getIdentifier returns 0 when no such colour resource exists, in which case
                    // the bar is hidden.
                    if (resID != 0) {
                        holder.legend.setBackgroundColor(context.getResources().getColor(resID));
                        holder.legend.setVisibility(View.VISIBLE);
                    } else {
                        holder.legend.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.legend.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                if (BSManagerApp.debuggable) {
                    e.printStackTrace();
                    Log.e("", "Exception: ", e);
                }
            }
            View view;
            if (row.getForm() != null && row.getForm().length() > 0) {

                LinearLayout racha = (LinearLayout) rowView.findViewById(R.id.clasificacionRacha);
                //removing the icons of the previous row when the view is reused
                racha.removeAllViews();

                // Each character of the form string adds one icon, e.g. "wwd" gives two win icons
                // and then a draw; a character other than 'w', 'l' or 'd' adds an item view with
                // no image set.
                for (int i = 0; i < row.getForm().length(); i++) {
                    view = inflater.inflate(R.layout.clasfication_item_racha, null, false);
                    ImageView iv = (ImageView) view.findViewById(R.id.clasificaiontRachaIv);
                    char form = row.getForm().charAt(i);

                    if (form == 'w') {
                        iv.setImageResource(R.drawable.clasification_ico_racha_victoria);
                    } else if (form == 'l') {
                        iv.setImageResource(R.drawable.clasification_ico_racha_derrota);
                    } else if (form == 'd') {
                        iv.setImageResource(R.drawable.clasification_ico_racha_empate);
                    }
                    racha.addView(view);
                }
            }
        }
    }

    /**
     * Holds one field per widget of the clasification_item_v3 layout and is stored as the row
     * view's tag.
     */
    public static class ClassificationViewHolder {
        public View legend;
        public TextView position;
        public ImageView trend;
        public ImageView shield;
        public TextView team;
        public TextView points;
        public TextView played;
        public TextView wins;
        public TextView draws;
        public TextView losses;
        public TextView goalsFor;
        public TextView goalsAgainst;
        public TextView conferenceHeader;

    }
}
