/*
 * Carries the local and visitor match events of a timeline entry on top of the fields of
 * GenericItem and moves them through a Parcel. Both sides handle the superclass first, then the
 * local event, then the visitor event.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeLineEventItem extends GenericItem implements Parcelable {

    PlayerMatch localEvent;

    PlayerMatch visitorEvent;

    public TimeLineEventItem() {
    }

    public TimeLineEventItem(Parcel in) {
        super(in);
        // readParcelable reads the class name written by writeParcelable and uses the class loader
        // of PlayerMatch to find its CREATOR; an event written as null comes back null.
        localEvent = in.readParcelable(PlayerMatch.class.getClassLoader());
        visitorEvent = in.readParcelable(PlayerMatch.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flags argument passes through to each event's own writeToParcel.
        dest.writeParcelable(localEvent, flags);
        dest.writeParcelable(visitorEvent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeLineEventItem> CREATOR = new Creator<TimeLineEventItem>() {
        @Override
        public TimeLineEventItem createFromParcel(Parcel in) {
            return new TimeLineEventItem(in);
        }

        @Override
        public TimeLineEventItem[] newArray(int size) {
            return new TimeLineEventItem[size];
        }
    };

    public PlayerMatch getLocalEvent() {
        return localEvent;
    }

    public void setLocalEvent(PlayerMatch localEvent) {
        this.localEvent = localEvent;
    }

    public PlayerMatch getVisitorEvent() {
        return visitorEvent;
    }

    public void setVisitorEvent(PlayerMatch visitorEvent) {
        this.visitorEvent = visitorEvent;
    }

}
