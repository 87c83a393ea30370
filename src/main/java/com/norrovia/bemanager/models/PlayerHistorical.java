/*
 * Parcels one history row after its GenericItem part. Both writeToParcel and the Parcel
 * constructor call super first, then handle round, value, points and editorpts in that order. The
 * four values stay as the text received, so any parsing falls to the caller.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One round of a player's (or team's) history: value, points and editor points, as text.
 * GenericItem's fields are parcelled first.
 */
public class PlayerHistorical extends GenericItem implements Parcelable {

    private String round;
    private String value;
    private String points;
    private String editorpts;

    public PlayerHistorical() {
    }

    protected PlayerHistorical(Parcel in) {
        // Consumes GenericItem's fields so that the reads below start at round.
        super(in);
        round = in.readString();
        value = in.readString();
        points = in.readString();
        editorpts = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These four writes must match the four reads in the constructor, in order. A Parcel has
        // no field names, so a swap would silently exchange values, for instance putting points
        // into value.
        dest.writeString(round);
        dest.writeString(value);
        dest.writeString(points);
        dest.writeString(editorpts);
    }

    public static final Creator<PlayerHistorical> CREATOR = new Creator<PlayerHistorical>() {
        @Override
        public PlayerHistorical createFromParcel(Parcel in) {
            return new PlayerHistorical(in);
        }

        @Override
        public PlayerHistorical[] newArray(int size) {
            return new PlayerHistorical[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRound() {
        return round;
    }

    public String getValue() {
        return value;
    }

    public String getPoints() {
        return points;
    }

    public String getEditorpts() {
        return editorpts;
    }
}
