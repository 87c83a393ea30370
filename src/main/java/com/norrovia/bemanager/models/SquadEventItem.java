/*
 * Carries the local and visitor player lists of a match squad event on top of the fields of
 * GenericItem, and passes them through a Parcel. Writing and reading both handle the superclass
 * first, then the local list, then the visitor list, so the three steps must stay in the same
 * order on both sides.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SquadEventItem extends GenericItem implements Parcelable {

    List<PlayerMatch> localPlayers;

    List<PlayerMatch> visitorPlayers;

    public SquadEventItem() {
    }

    /**
     * A list written as null by writeTypedList comes back as null here, not as an empty list.
     */
    protected SquadEventItem(Parcel in) {
        super(in);
        localPlayers = in.createTypedArrayList(PlayerMatch.CREATOR);
        visitorPlayers = in.createTypedArrayList(PlayerMatch.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(localPlayers);
        dest.writeTypedList(visitorPlayers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SquadEventItem> CREATOR = new Creator<SquadEventItem>() {
        @Override
        public SquadEventItem createFromParcel(Parcel in) {
            return new SquadEventItem(in);
        }

        @Override
        public SquadEventItem[] newArray(int size) {
            return new SquadEventItem[size];
        }
    };

    public List<PlayerMatch> getLocalPlayers() {
        return localPlayers;
    }

    public void setLocalPlayers(List<PlayerMatch> localPlayers) {
        this.localPlayers = localPlayers;
    }

    public List<PlayerMatch> getVisitorPlayers() {
        return visitorPlayers;
    }

    public void setVisitorPlayers(List<PlayerMatch> visitorPlayers) {
        this.visitorPlayers = visitorPlayers;
    }

}
