/*
 * Moves a table row through Parcels: writeToParcel writes the thirteen strings, then the header
 * flag and realPosition, and the Parcel constructor reads them back in that order. Apart from
 * setRealPosition, no method shown changes a field after construction.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One team's row of a competition table. The counts are numeric text; direction is "u", "d" or
 * another value for no change; mark indexes the legend colours; form holds one char (w/d/l) per
 * recent match. realPosition is set by Clasification, not read from the JSON.
 */
public class ClasificationRow implements Parcelable {

    /**
     * Android finds this static field by name to rebuild rows from a Parcel; it holds a
     * ClasificationRowCreator instance instead of an inline creator.
     */
    public static final Parcelable.Creator<ClasificationRow> CREATOR = new ClasificationRowCreator();

    private String id;
    private String team;
    private String points;
    private String wins;
    private String draws;
    private String losses;
    private String gf;
    private String ga;
    private String direction;
    private String shield;
    private String mark;
    private String form;
    private String conference_name;
    /**
     * No method shown sets this except the Parcel constructor.
     */
    private boolean showHeader;
    private int realPosition;

    public ClasificationRow() {
    }

    /**
     * Package-private so a creator in this package can call it; fields are read in writeToParcel's
     * order, and any mismatch shifts every later value.
     */
    ClasificationRow(Parcel in) {
        id = in.readString();
        team = in.readString();
        points = in.readString();
        wins = in.readString();
        draws = in.readString();
        losses = in.readString();
        gf = in.readString();
        ga = in.readString();
        direction = in.readString();
        shield = in.readString();
        mark = in.readString();
        form = in.readString();
        conference_name = in.readString();
        // The flag travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        showHeader = in.readByte() != 0;
        realPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(team);
        dest.writeString(points);
        dest.writeString(wins);
        dest.writeString(draws);
        dest.writeString(losses);
        dest.writeString(gf);
        dest.writeString(ga);
        dest.writeString(direction);
        dest.writeString(shield);
        dest.writeString(mark);
        dest.writeString(form);
        dest.writeString(conference_name);
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeInt(realPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTeam() {
        return team;
    }

    public String getPoints() {
        return points;
    }

    public String getWins() {
        return wins;
    }

    public String getDraws() {
        return draws;
    }

    public String getLosses() {
        return losses;
    }

    public String getGf() {
        return gf;
    }

    public String getGa() {
        return ga;
    }

    public String getDirection() {
        return direction;
    }

    public String getShield() {
        return shield;
    }

    public String getMark() {
        return mark;
    }

    public String getForm() {
        return form;
    }

    public String getConference_name() {
        return conference_name;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * 0 until setRealPosition is called, since the default constructor leaves it unset.
     */
    public int getRealPosition() {
        return realPosition;
    }

    public void setRealPosition(int realPosition) {
        this.realPosition = realPosition;
    }
}
