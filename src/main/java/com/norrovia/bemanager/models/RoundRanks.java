package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of TeamDetail's round_ranks. Nothing reads its values, so it carries none; it is
 * Parcelable because TeamDetail parcels the list.
 */
public class RoundRanks implements Parcelable {

    public RoundRanks() {
    }

    /**
     * Nothing is written or read, so a parcelled list keeps its length but every entry comes back
     * empty.
     */
    protected RoundRanks(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TeamDetail can parcel its round_ranks list only because this CREATOR exists.
     */
    public static final Creator<RoundRanks> CREATOR = new Creator<RoundRanks>() {
        @Override
        public RoundRanks createFromParcel(Parcel in) {
            return new RoundRanks(in);
        }

        @Override
        public RoundRanks[] newArray(int size) {
            return new RoundRanks[size];
        }
    };
}
