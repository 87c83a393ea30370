/*
 * Acts as the Parcelable.Creator for Match. createFromParcel hands the Parcel to Match's
 * constructor, and newArray allocates a null-filled array of the requested size.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Match through its Parcel constructor.
 */
public class MatchCreator implements Parcelable.Creator<Match> {

    @Override
    public Match createFromParcel(Parcel in) {
        return new Match(in);
    }

    @Override
    public Match[] newArray(int size) {
        return new Match[size];
    }
}
