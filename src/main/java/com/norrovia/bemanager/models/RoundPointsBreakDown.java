/*
 * Holds one round's match result: the two sides with their shields, goals and penalty counts, the
 * round, total points, a list of point breakdown entries, a match status and extra data. It is a
 * plain holder with a getter and setter for each field and no parcel support, so it cannot be put
 * into an Intent or Bundle as a Parcelable.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class RoundPointsBreakDown {

    private String local;
    private String visitor;
    private String local_shield;
    private String visitor_shield;
    private int local_goals;
    private int visitor_goals;
    private int local_penaltis;
    private int visitors_penaltis;

    /**
     * These four fields are package-private, so other classes in this package can set them
     * directly as well as through the setters.
     */
    String round;
    /**
     * Points are kept as a String, so callers must parse them before doing arithmetic.
     */
    String total_points;
    /**
     * The getter returns this list itself, so changes made through it affect this object.
     */
    List<PlayerPointsDesglose> points_desc;
    /**
     * Status code of the match; this class gives the numbers no meaning.
     */
    private int match_status;
    PlayerExtra extra;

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

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public List<PlayerPointsDesglose> getPoints_desc() {
        return points_desc;
    }

    public void setPoints_desc(List<PlayerPointsDesglose> points_desc) {
        this.points_desc = points_desc;
    }

    public int getMatch_status() {
        return match_status;
    }

    public void setMatch_status(int match_status) {
        this.match_status = match_status;
    }

    public PlayerExtra getExtra() {
        return extra;
    }

    public void setExtra(PlayerExtra extra) {
        this.extra = extra;
    }
}
