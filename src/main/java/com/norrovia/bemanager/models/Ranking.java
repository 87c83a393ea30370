/*
 * Holds one team row and moves it between screens as a Parcel. All eleven fields go out in
 * declaration order, and the Parcel constructor reads them back in that order. The boolean
 * noPoints travels as a byte: 1 for true, 0 for false.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One team's row in a ranking or podium. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
public class Ranking implements Parcelable {

    private String id;
    private String username;
    private String name;
    private boolean noPoints;
    private String round_points;
    private String total_points;
    private String squad_value;
    /**
     * Position as an int, read with readInt. The points and value beside it stay strings and need
     * parsing before any arithmetic.
     */
    private int rank;
    private String avatar;
    private String flag;
    /**
     * 0, 1 or 2; picks the avatar frame when level frames are shown.
     */
    private int level;

    public Ranking() {
    }

    protected Ranking(Parcel in) {
        id = in.readString();
        username = in.readString();
        name = in.readString();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        noPoints = in.readByte() != 0;
        round_points = in.readString();
        total_points = in.readString();
        squad_value = in.readString();
        rank = in.readInt();
        avatar = in.readString();
        flag = in.readString();
        // level is last on both sides. A field added later has to be appended after it in both
        // this constructor and writeToParcel.
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(name);
        // Must pair with readByte in the constructor at the same position, between name and
        // round_points.
        dest.writeByte((byte) (noPoints ? 1 : 0));
        dest.writeString(round_points);
        dest.writeString(total_points);
        dest.writeString(squad_value);
        dest.writeInt(rank);
        dest.writeString(avatar);
        dest.writeString(flag);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public boolean isNoPoints() {
        return noPoints;
    }

    public String getRound_points() {
        return round_points;
    }

    public String getTotal_points() {
        return total_points;
    }

    public String getSquad_value() {
        return squad_value;
    }

    public int getRank() {
        return rank;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFlag() {
        return flag;
    }

    public int getLevel() {
        return level;
    }
}
