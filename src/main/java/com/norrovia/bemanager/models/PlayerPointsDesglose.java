package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a player's points breakdown: the event key, its count, the minute and the points
 * it gave, all as text. The Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class PlayerPointsDesglose implements Parcelable {

    /**
     * The creator is a separate class that calls the package-private Parcel constructor below.
     */
    public static final Creator<PlayerPointsDesglose> CREATOR = new PlayerPointsDesgloseCreator();

    private String key;
    /**
     * value holds the event's count, not its points; the points sit in the points field.
     */
    private String value;
    private String minute;
    private String points;

    public PlayerPointsDesglose() {
    }

    PlayerPointsDesglose(Parcel in) {
        key = in.readString();
        value = in.readString();
        minute = in.readString();
        points = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, key, value, minute, points, is the read order in the constructor.
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(minute);
        dest.writeString(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMinute() {
        return minute;
    }

    public String getPoints() {
        return points;
    }
}
