/*
 * Holds one legend phase and carries it through a Parcel. writeToParcel writes pos and then title,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phase of a table's legend: the legend slot (pos, 0 to 19) and its title. Phases compare by
 * pos, then by title.
 */
public class CompetitionPhase implements Parcelable, Comparable<CompetitionPhase> {

    public static final Parcelable.Creator<CompetitionPhase> CREATOR = new CompetitionPhaseCreator();

    private int pos;
    private String title;

    public CompetitionPhase() {
    }

    CompetitionPhase(Parcel in) {
        pos = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pos);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(CompetitionPhase other) {
        // While pos stays in its 0 to 19 range the subtraction cannot overflow. For example, pos 3
        // against pos 5 gives -2.
        int result = pos - other.pos;
        // Titles break ties only when both are non-null. Two phases at pos 4 with titles null and
        // "Final" therefore compare as 0.
        if (result == 0 && title != null && other.title != null) {
            result = title.compareTo(other.title);
        }
        return result;
    }

    public int getPos() {
        return pos;
    }

    public String getTitle() {
        return title;
    }
}
