/*
 * Rebuilds TeamDetail objects from a parcel through their package-private constructor and makes
 * typed arrays of the requested size.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamDetailCreator implements Parcelable.Creator<TeamDetail> {
    @Override
    public TeamDetail createFromParcel(Parcel in) {
        return new TeamDetail(in);
    }

    @Override
    public TeamDetail[] newArray(int size) {
        return new TeamDetail[size];
    }
}
