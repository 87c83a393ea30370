/*
 * Parcelable creator that rebuilds a ClasificationRow through its Parcel constructor and allocates
 * typed arrays of it.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ClasificationRowCreator implements Parcelable.Creator<ClasificationRow> {

	@Override
	public ClasificationRow createFromParcel(Parcel source) {
		return new ClasificationRow(source);
	}

	@Override
	public ClasificationRow[] newArray(int size) {
		return new ClasificationRow[size];
	}

}
