/*
 * Parcelable creator that rebuilds a CompetitionPhase through its Parcel constructor and allocates
 * typed arrays of it.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompetitionPhaseCreator implements Parcelable.Creator<CompetitionPhase> {

	@Override
	public CompetitionPhase createFromParcel(Parcel source) {
		return new CompetitionPhase(source);
	}

	@Override
	public CompetitionPhase[] newArray(int size) {
		return new CompetitionPhase[size];
	}

}
