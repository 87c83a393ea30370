/*
 * Holds a standings table of ClasificationRow objects alongside legends, conference legends and a
 * notice, and lets the table travel through an Android Parcel. writeToParcel writes only the
 * table, and the Parcel constructor reads it back, so legends, conferences and notice are null in
 * any instance rebuilt from a Parcel. ClasificationCreator supplies the CREATOR that Android uses
 * to rebuild instances, and defineRealPositionsForTable numbers rows by list order.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Clasification implements Parcelable {

    private List<ClasificationLegend> legends;
    private List<ConferenceLegend> conferences;
    private List<ClasificationRow> table;
    private String notice;

    public Clasification(Parcel in) {
    	 // Must stay in step with writeToParcel, where the list is the only thing written; the row
    	 // class loader lets the parcel rebuild the ClasificationRow entries.
    	 table = in.readArrayList(ClasificationRow.class.getClassLoader());
    }

    public Clasification() {
        // Starts with an empty table rather than null, so getTable returns a list until setTable
        // replaces it.
        table = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        // No special content (such as file descriptors) is written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(table);
    }

    public List<ClasificationRow> getTable() {
        return table;
    }

    public void setTable(List<ClasificationRow> table) {
        this.table = table;
    }

    public List<ClasificationLegend> getLegends() {
        return legends;
    }

    public void setLegends(List<ClasificationLegend> legends) {
        this.legends = legends;
    }

    public List<ConferenceLegend> getConferences() {
        return conferences;
    }

    public void setConferences(List<ConferenceLegend> conferences) {
        this.conferences = conferences;
    }

    /**
     * Android looks up this static field by name to rebuild instances; creation is delegated to
     * ClasificationCreator.
     */
    public static final Parcelable.Creator<Clasification> CREATOR = new ClasificationCreator();

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    // This method defines the realPosition property (1-based) for each row of the table
    public void defineRealPositionsForTable() {
        if (table != null) {
            // Positions follow the current list order, so call this once the list is in its final
            // order: rows [A, B, C] get 1, 2 and 3.
            for (int i = 0; i < table.size(); i++) {
                table.get(i).setRealPosition(i + 1);
            }
        }
    }
}
