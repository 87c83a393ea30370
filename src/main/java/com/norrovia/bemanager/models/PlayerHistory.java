/*
 * Adds a list of per-round PlayerHistorical entries to the fields inherited from GenericItem and
 * parcels both. writeToParcel writes the GenericItem fields first and the rounds list after, and
 * the Parcel constructor reads them back in that same order.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayerHistory extends GenericItem implements Parcelable {

    private List<PlayerHistorical> rounds;

    public PlayerHistory() {
    }

    protected PlayerHistory(Parcel in) {
        super(in);
        // If a null list was written, createTypedArrayList returns null, so rounds can still be
        // null after a round trip.
        rounds = in.createTypedArrayList(PlayerHistorical.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(rounds);
    }

    public static final Creator<PlayerHistory> CREATOR = new Creator<PlayerHistory>() {
        @Override
        public PlayerHistory createFromParcel(Parcel in) {
            return new PlayerHistory(in);
        }

        @Override
        public PlayerHistory[] newArray(int size) {
            return new PlayerHistory[size];
        }
    };

    public List<PlayerHistorical> getRounds() {
        return rounds;
    }

    public void setRounds(List<PlayerHistorical> rounds) {
        this.rounds = rounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
