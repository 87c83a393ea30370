/*
 * Rebuilds PlayerPointsDesglose objects from a Parcel by calling its Parcel constructor. It also
 * creates typed arrays of the requested size when Android unparcels lists of them.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerPointsDesgloseCreator implements Parcelable.Creator<PlayerPointsDesglose> {
    @Override
    public PlayerPointsDesglose createFromParcel(Parcel in) {
        return new PlayerPointsDesglose(in);
    }

    @Override
    public PlayerPointsDesglose[] newArray(int size) {
        return new PlayerPointsDesglose[size];
    }
}
