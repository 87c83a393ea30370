/*
 * Parcelable creator that rebuilds a Clasification through its Parcel constructor and allocates
 * typed arrays of it.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ClasificationCreator implements Parcelable.Creator<Clasification> {

    @Override
    public Clasification createFromParcel(Parcel source) {
        return new Clasification(source);
    }

    @Override
    public Clasification[] newArray(int size) {
        return new Clasification[size];
    }
}
