/*
 * Match record that keeps id, round, competition, goals, penalties and minute as text, with status
 * as an int. It adds an hour string and a no_hour flag. It is not Parcelable and declares no
 * constructor, so every field starts at its default, except status, which starts at
 * Integer.MIN_VALUE. minute, hour, msg, schedule and points_desc have getters but no setter in
 * this class.
 */
package com.norrovia.bemanager.models;

import java.util.ArrayList;
import java.util.List;

public class MatchString {

    private String id;
    private String round;
    private String competition;
    private String local;
    private String visitor;
    private String local_shield;
    private String visitor_shield;
    private String local_goals;
    private String visitor_goals;
    private String local_penaltis;
    private String visitors_penaltis;
    /**
     * Integer.MIN_VALUE matches none of the STATUS codes, so it marks a status that was never set.
     */
    private int status = Integer.MIN_VALUE;
    private String minute;
    private String hour;

    private List<PlayerMatch> lplayers;
    private List<PlayerMatch> vplayers;
    private String msg;
    private String schedule;
    private ArrayList<PlayerPointsDesglose> points_desc;

    /**
     * Defaults to false. It is set through setNo_hour and shown by toString.
     */
    private boolean no_hour;

    /**
     * Same status codes as Match and MatchLite, read against getStatus().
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



    public boolean isNo_hour() {
        return no_hour;
    }

//* GETTERS AND SETTERS

    public String getId() {
        return id;
    }

    public String getRound() {
        return round;
    }

    public String getCompetition() {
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

    /**
     * Returns the stored text as is: no parsing, and null if the value was never set.
     */
    public String getLocalGoals() {
        return local_goals;
    }

    public String getVisitorsGoals() {
        return visitor_goals;
    }

    public String getLocalPenalties() {
        return local_penaltis;
    }

    public String getVisitorsPenalties() {
        return visitors_penaltis;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, or null, since this class never assigns it.
     */
    public List<PlayerPointsDesglose> getPoints_desc() {
        return points_desc;
    }

    public String getMinute() {
        return minute;
    }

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

    public void setId(String id) {
        this.id = id;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setCompetition(String competition) {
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

    public void setLocalGoals(String local_goals) {
        this.local_goals = local_goals;
    }

    public void setVisitorsGoals(String visitor_goals) {
        this.visitor_goals = visitor_goals;
    }

    public void setLocalPenalties(String local_penaltis) {
        this.local_penaltis = local_penaltis;
    }

    public void setVisitorsPenalties(String visitors_penaltis) {
        this.visitors_penaltis = visitors_penaltis;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Has no setter here, so it stays null unless filled from outside this class.
     */
    public String getHour() {
        return hour;
    }

    public void setPlayersLocal(List<PlayerMatch> lplayers) {
        this.lplayers = lplayers;
    }

    public void setPlayersVisitors(List<PlayerMatch> vplayers) {
        this.vplayers = vplayers;
    }

    public void setNo_hour(boolean no_hour) {
        this.no_hour = no_hour;
    }


    /**
     * Labelled "Match{" like Match.toString. It prints minute as text and no_hour as "true" or
     * "false", and leaves out hour, players, msg, schedule and breakdown.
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
                ", no_hour=" + String.valueOf(no_hour) +
                "} \n \n";
    }
}
