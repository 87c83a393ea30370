/*
 * Models a user comment in a league, with author, team, text, timestamp, vote counts and per-user
 * like, dislike, report and hide flags. The date is kept as the raw string and is parsed on demand
 * by getDate. The action constants are turned into the request words for the API by
 * getApiActionFromType.
 */
package com.norrovia.bemanager.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Comment {

    /**
     * Action codes read by getApiActionFromType; HIDE_COMMENT_ACTION has no case there and yields
     * an empty string.
     */
    public static final int LIKE_COMMENT_ACTION = 1;
    public static final int DISLIKE_COMMENT_ACTION = 2;
    public static final int REPORT_COMMENT_ACTION = 3;
    public static final int HIDE_COMMENT_ACTION = 4;

    private int id;
    private int user_id;
	private int league_id;
    /**
     * Raw timestamp text in yyy-MM-dd HH:mm:ss form, turned into a Date only by getDate.
     */
    private String date;
	private String text;
    private String avatar;
    private String team_id;
    private String team_name;
    private boolean isLike;
    private boolean isHide;
    private boolean isDislike;
    private boolean isReported;
    /**
     * Vote counts are kept as text, so callers must parse them before doing any arithmetic.
     */
    private String votes_up;
    private String votes_down;

    /**
     * The int id is widened to long on return.
     */
    public long getId() {
        return id;
    }

    public Date getDate() {
        Date result = null;
        if (date != null) {
            try {
                // Locale.ROOT keeps parsing independent of the device locale, and a new formatter
                // per call means no SimpleDateFormat instance is shared between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.ROOT);
                // Any parse failure is swallowed, so a null return means either that no date was
                // set or that it could not be parsed.
                result = sdf.parse(date);
            } catch (Exception e) {
                //The date format or date is invalid
            }
        }
        return result;
    }

    public String getText() {
		return text;
	}

    /**
     * getUserId and getUser_id both return user_id; getLeagueId and getLeague_id, getUserAvatar
     * and getAvatar, and getTeamName and getTeam_name are likewise two getters for one field.
     */
    public long getUserId() {
        return user_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getUserAvatar() {
        return avatar;
    }

    public String getTeamName() {
        return team_name;
    }

    public long getLeagueId() {
        return league_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public long getLeague_id() {
        return league_id;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isDislike() {
        return isDislike;
    }

    public void setIsDislike(boolean isDislike) {
        this.isDislike = isDislike;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setIsReported(boolean isReported) {
        this.isReported = isReported;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public String getVotes_up() {
        return votes_up;
    }

    public void setVotes_up(String votes_up) {
        this.votes_up = votes_up;
    }

    public String getVotes_down() {
        return votes_down;
    }

    public void setVotes_down(String votes_down) {
        this.votes_down = votes_down;
    }

    /**
     * This static method gets the action string value for the API from an action type
     * @param type This action constants LIKE, DISLIKE, REPORT or HIDE
     * @return The action string value for API, empty if the type has none
     */
    public static String getApiActionFromType(int type) {

        // Example: type 4 (HIDE_COMMENT_ACTION) matches no case and keeps this initial value.
        String actionParam = "";

        switch (type) {
            case LIKE_COMMENT_ACTION:
                actionParam = "like";
                break;
            case DISLIKE_COMMENT_ACTION:
                // DISLIKE maps to the word unlike, not dislike.
                actionParam = "unlike";
                break;
            case REPORT_COMMENT_ACTION:
                actionParam = "report";
                break;
        }

        return actionParam;
    }
}
