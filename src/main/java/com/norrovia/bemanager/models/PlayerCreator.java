/*
 * Acts as the Parcelable.Creator for Player. createFromParcel hands the Parcel to Player's
 * constructor, and newArray allocates a null-filled array of the requested size.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Player through its Parcel constructor.
 */
public class PlayerCreator implements Parcelable.Creator<Player> {

    @Override
    public Player createFromParcel(Parcel in) {
        return new Player(in);
    }

    @Override
    public Player[] newArray(int size) {
        return new Player[size];
    }
}
