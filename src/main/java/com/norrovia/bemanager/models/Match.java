/*
 * Full match record: the two teams with their shields, goals and penalties, status, minute, player
 * lists for each side, message, schedule, a per-player points breakdown and a lineups flag. As a
 * Parcelable it writes only id through the penalty counts, the breakdown list and the lineups
 * flag. A copy rebuilt from a parcel therefore has status at its Integer.MIN_VALUE start value,
 * minute 0, and null player lists, msg and schedule. MatchLite copies the scalar fields from an
 * instance of this class.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Match implements Parcelable {

    /**
     * Android uses this Creator to rebuild Match instances from a parcel.
     */
    public static final Parcelable.Creator<Match> CREATOR = new MatchCreator();

    private long id;
    private int round;
    private int competition;
    private String local;
    private String visitor;
    private String local_shield;
    private String visitor_shield;
    private int local_goals;
    private int visitor_goals;
    private int local_penaltis;
    private int visitors_penaltis;
    /**
     * Starts at Integer.MIN_VALUE. No STATUS code (-1 to 5) uses that value, so it marks a status
     * that was never set. It is not parceled, so parcel copies keep this value.
     */
    private int status = Integer.MIN_VALUE;
    private int minute;

    private List<PlayerMatch> lplayers;
    private List<PlayerMatch> vplayers;
    private String msg;
    private String schedule;
    /**
     * The only list written to the parcel; both player lists are left out.
     */
    private ArrayList<PlayerPointsDesglose> points_desc;
    private boolean lineups_possible;

    /**
     * Integer codes compared against getStatus(). MatchLite and MatchString declare the same
     * values.
     */
    public interface STATUS {
        int NOT_PLAYED = -1;
        int PLAYING = 0;
        int ENDED = 1;
        int POSTPONED = 2;
        int EXTRA_TIME = 3;
        int PENALTIES = 4;
        int HALF_TIME = 5;

    }



    /**
     * Reads must follow the write order in writeToParcel exactly. Otherwise every later field
     * takes the wrong value.
     */
    public Match(Parcel in) {
        id = in.readLong();
        round = in.readInt();
        competition = in.readInt();
        local = in.readString();
        visitor = in.readString();
        local_shield = in.readString();
        visitor_shield = in.readString();
        local_goals = in.readInt();
        visitor_goals = in.readInt();
        local_penaltis = in.readInt();
        visitors_penaltis = in.readInt();

        // The class loader is needed so the list elements can be recreated as
        // PlayerPointsDesglose. If the read throws, an empty list is used in its place.
        try {
            this.points_desc = in.readArrayList(PlayerPointsDesglose.class.getClassLoader());
        } catch (Exception e) {
            this.points_desc = new ArrayList<>();
        }

        // The flag travels as text. Boolean.valueOf gives true only for "true" ignoring case, and
        // false for null or any other string.
        lineups_possible = Boolean.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeInt(round);
        out.writeInt(competition);
        out.writeString(local);
        out.writeString(visitor);
        out.writeString(local_shield);
        out.writeString(visitor_shield);
        out.writeInt(local_goals);
        out.writeInt(visitor_goals);
        out.writeInt(local_penaltis);
        out.writeInt(visitors_penaltis);
        // writeList writes each element with writeValue, so the constructor needs the matching
        // class loader to read them back.
        out.writeList(points_desc);
        // Written as text to match the readString in the constructor.
        out.writeString(String.valueOf(lineups_possible));

    }


    //**************************
//* GETTERS AND SETTERS
//**************************
    public long getId() {
        return id;
    }

    public int getRound() {
        return round;
    }

    public int getCompetition() {
        return competition;
    }

    public String getLocal() {
        return local;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getLocalShield() {
        return local_shield;
    }

    public String getVisitorShield() {
        return visitor_shield;
    }

    public int getLocalGoals() {
        return local_goals;
    }

    public int getVisitorsGoals() {
        return visitor_goals;
    }

    public int getLocalPenalties() {
        return local_penaltis;
    }

    public int getVisitorsPenalties() {
        return visitors_penaltis;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers affect this match.
     */
    public List<PlayerPointsDesglose> getPoints_desc() {
        return points_desc;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Null until setPlayersLocal is called, and always null on a copy rebuilt from a parcel.
     */
    public List<PlayerMatch> getPlayersLocal() {
        return lplayers;
    }

    public List<PlayerMatch> getPlayersVisitors() {
        return vplayers;
    }

    public String getMsg() {
        return msg;
    }

    public String getSchedule() {
        return schedule;
    }

    public boolean isLineups_possible() {
        return lineups_possible;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setCompetition(int competition) {
        this.competition = competition;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public void setLocalShield(String local_shield) {
        this.local_shield = local_shield;
    }

    public void setVisitorShield(String visitor_shield) {
        this.visitor_shield = visitor_shield;
    }

    public void setLocalGoals(int local_goals) {
        this.local_goals = local_goals;
    }

    public void setVisitorsGoals(int visitor_goals) {
        this.visitor_goals = visitor_goals;
    }

    public void setLocalPenalties(int local_penaltis) {
        this.local_penaltis = local_penaltis;
    }

    public void setVisitorsPenalties(int visitors_penaltis) {
        this.visitors_penaltis = visitors_penaltis;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setPlayersLocal(List<PlayerMatch> lplayers) {
        this.lplayers = lplayers;
    }

    public void setPlayersVisitors(List<PlayerMatch> vplayers) {
        this.vplayers = vplayers;
    }

    public void setLineups_possible(boolean lineups_possible) {
        this.lineups_possible = lineups_possible;
    }


    /**
     * Covers only the scalar fields. Player lists, schedule, msg, breakdown and the lineups flag
     * are left out, and two newlines are appended.
     */
    @Override
    public String toString() {
        return "Match{" +
                "id=" + id +
                ", round=" + round +
                ", competition=" + competition +
                ", local='" + local + '\'' +
                ", visitor='" + visitor + '\'' +
                ", local_shield='" + local_shield + '\'' +
                ", visitor_shield='" + visitor_shield + '\'' +
                ", local_goals=" + local_goals +
                ", visitors_goals=" + visitor_goals +
                ", local_penaltis=" + local_penaltis +
                ", visitors_penaltis=" + visitors_penaltis +
                ", status=" + status +
                ", minute=" + minute +
                "} \n \n";
    }


}
