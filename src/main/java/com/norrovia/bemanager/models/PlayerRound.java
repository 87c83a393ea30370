/*
 * Carries a player's last round through a Parcel behind its GenericItem part. writeToParcel and
 * the Parcel constructor walk the same sequence: GenericItem's fields, seven strings, the ints
 * match_status, r1 and r2, and then the breakdown list. The getters return the stored values as
 * they are.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A player's last round: the match (id, teams, score r1-r2, status; 2 = postponed), the points
 * as numeric text and their breakdown. GenericItem's fields are parcelled first.
 */
public class PlayerRound extends GenericItem implements Parcelable {

    private String id;
    private String round;
    private String local;
    private String visitor;
    private String local_shield;
    private String visitor_shield;
    private String points;
    private int match_status;
    private int r1;
    private int r2;
    private List<BreakDown> breakdown;

    public PlayerRound() {
    }

    protected PlayerRound(Parcel in) {
        super(in);
        id = in.readString();
        round = in.readString();
        local = in.readString();
        visitor = in.readString();
        local_shield = in.readString();
        visitor_shield = in.readString();
        points = in.readString();
        // The three ints sit between points and breakdown on both sides. Moving one read shifts
        // every value after it.
        match_status = in.readInt();
        r1 = in.readInt();
        r2 = in.readInt();
        // createTypedArrayList pairs with writeTypedList and needs BreakDown.CREATOR. A null list
        // written by writeTypedList comes back as null, not as an empty list.
        breakdown = in.createTypedArrayList(BreakDown.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(round);
        dest.writeString(local);
        dest.writeString(visitor);
        dest.writeString(local_shield);
        dest.writeString(visitor_shield);
        dest.writeString(points);
        dest.writeInt(match_status);
        dest.writeInt(r1);
        dest.writeInt(r2);
        // Writes a length prefix and then each BreakDown. The list goes last so that the
        // constructor can read it last.
        dest.writeTypedList(breakdown);
    }

    public static final Creator<PlayerRound> CREATOR = new Creator<PlayerRound>() {
        @Override
        public PlayerRound createFromParcel(Parcel in) {
            return new PlayerRound(in);
        }

        @Override
        public PlayerRound[] newArray(int size) {
            return new PlayerRound[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getRound() {
        return round;
    }

    public String getLocal() {
        return local;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getLocal_shield() {
        return local_shield;
    }

    public String getVisitor_shield() {
        return visitor_shield;
    }

    public String getPoints() {
        return points;
    }

    public int getMatch_status() {
        return match_status;
    }

    public int getR1() {
        return r1;
    }

    public int getR2() {
        return r2;
    }

    /**
     * Returns the field itself, so changes made through it alter this round's breakdown.
     */
    public List<BreakDown> getBreakdown() {
        return breakdown;
    }
}
