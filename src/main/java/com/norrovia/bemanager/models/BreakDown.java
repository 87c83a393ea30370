/*
 * Carries one breakdown entry between components as a Parcelable: writeToParcel and the Parcel
 * constructor move the four fields in one fixed order, and CREATOR is what Android uses to rebuild
 * the entry.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a round's breakdown: key, count and minute as text ("0" when not set) and the
 * points it gave.
 */
public class BreakDown implements Parcelable {

    private String key;
    private String count;
    private String minute;
    private double value;

    public BreakDown() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (key, count, minute, value); a new field has
     * to go in at the same place in both methods.
     */
    protected BreakDown(Parcel in) {
        key = in.readString();
        count = in.readString();
        minute = in.readString();
        value = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(count);
        dest.writeString(minute);
        dest.writeDouble(value);
    }

    public static final Creator<BreakDown> CREATOR = new Creator<BreakDown>() {
        @Override
        public BreakDown createFromParcel(Parcel in) {
            return new BreakDown(in);
        }

        @Override
        public BreakDown[] newArray(int size) {
            return new BreakDown[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public String getCount() {
        return count;
    }

    public String getMinute() {
        return minute;
    }

    public double getValue() {
        return value;
    }
}
