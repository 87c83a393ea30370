/*
 * Lighter match record without player lists or points breakdown, extending GenericItem. Unlike
 * Match, it parcels every field it holds, including status, schedule, minute and msg. It can be
 * filled by copying the getters of a Match, or read back from its own parcel format. That format
 * differs from Match's after the penalty counts, so the two parcel streams cannot be swapped.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchLite extends GenericItem implements Parcelable {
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
     * Same unset marker as in Match. The no-argument constructor keeps it, and the other two
     * constructors overwrite it.
     */
    private int status = Integer.MIN_VALUE;
    private String schedule;

    private String msg;


    private int minute;

    /**
     * Protected, and reached through CREATOR. The read order must match writeToParcel field for
     * field.
     */
    protected MatchLite(Parcel in) {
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
        // These four fields follow the penalties here, where Match's stream has the points list
        // instead.
        status = in.readInt();
        schedule = in.readString();
        minute = in.readInt();
        msg = in.readString();
    }

    /**
     * Leaves status at Integer.MIN_VALUE, the other numbers at 0 and the strings null.
     */
    public MatchLite() {

    }


    /**
     * Copies each scalar through Match's getters and throws NullPointerException if m is null. A
     * Match rebuilt from a parcel passes on status Integer.MIN_VALUE and null schedule and msg.
     */
    public MatchLite(Match m) {
        this.id = m.getId();
        this.round = m.getRound();
        this.competition = m.getCompetition();
        this.local = m.getLocal();
        this.visitor = m.getVisitor();
        this.local_shield = m.getLocalShield();
        this.visitor_shield = m.getVisitorShield();
        this.local_goals = m.getLocalGoals();
        this.visitor_goals = m.getVisitorsGoals();
        this.local_penaltis = m.getLocalPenalties();
        this.visitors_penaltis = m.getVisitorsPenalties();
        this.status = m.getStatus();
        this.schedule = m.getSchedule();
        this.minute = m.getMinute();
        this.msg = m.getMsg();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel format read by the protected constructor. Adding a field means adding
        // it at the same position on both sides.
        dest.writeLong(id);
        dest.writeInt(round);
        dest.writeInt(competition);
        dest.writeString(local);
        dest.writeString(visitor);
        dest.writeString(local_shield);
        dest.writeString(visitor_shield);
        dest.writeInt(local_goals);
        dest.writeInt(visitor_goals);
        dest.writeInt(local_penaltis);
        dest.writeInt(visitors_penaltis);
        dest.writeInt(status);
        dest.writeString(schedule);
        dest.writeInt(minute);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Same code values as Match.STATUS. The copy constructor passes status unchanged, so a status
     * from a Match keeps its meaning against these constants.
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
     * Android calls createFromParcel to rebuild a MatchLite, and newArray when it needs a typed
     * array.
     */
    public static final Creator<MatchLite> CREATOR = new Creator<MatchLite>() {
        @Override
        public MatchLite createFromParcel(Parcel in) {
            return new MatchLite(in);
        }

        @Override
        public MatchLite[] newArray(int size) {
            return new MatchLite[size];
        }
    };


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getCompetition() {
        return competition;
    }

    public void setCompetition(int competition) {
        this.competition = competition;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    /**
     * Getters here use underscored names, unlike Match's camel-case getLocalShield.
     */
    public String getLocal_shield() {
        return local_shield;
    }

    public void setLocal_shield(String local_shield) {
        this.local_shield = local_shield;
    }

    public String getVisitor_shield() {
        return visitor_shield;
    }

    public void setVisitor_shield(String visitor_shield) {
        this.visitor_shield = visitor_shield;
    }

    public int getLocal_goals() {
        return local_goals;
    }

    public void setLocal_goals(int local_goals) {
        this.local_goals = local_goals;
    }

    public int getVisitor_goals() {
        return visitor_goals;
    }

    public void setVisitor_goals(int visitor_goals) {
        this.visitor_goals = visitor_goals;
    }

    public int getLocal_penaltis() {
        return local_penaltis;
    }

    public void setLocal_penaltis(int local_penaltis) {
        this.local_penaltis = local_penaltis;
    }

    public int getVisitors_penaltis() {
        return visitors_penaltis;
    }

    public void setVisitors_penaltis(int visitors_penaltis) {
        this.visitors_penaltis = visitors_penaltis;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
