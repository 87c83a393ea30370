/*
 * Holds one user's team within a competition and league as a plain bean. Most fields are strings,
 * so numbers such as budget, points, rank and rounds are stored and returned as text with no
 * parsing here. Three accessors turn stored text into booleans: isPrivate reads league_type, and
 * setFavourite/isFavourite convert between a boolean and the text "1" or "0". The league_name
 * field is reached through two getter/setter pairs, getLeagueName/setLeagueName and
 * getLeague_name/setLeague_name, so writing through either pair changes what both return.
 */
package com.norrovia.bemanager.models;

public class UserTeam {
    private String id;
    private String name;
    private String budget;
    private String squad_value;
    private String competition_id;
    private String competition_name;
    private String competition_logo;
    private String competition_status;
    private boolean competition_ended;
    private String competition_close_market;
    private String competition_date_start;
    /**
     * General league rank as an int, kept apart from the text league_rank; an int defaults to 0 if
     * never set.
     */
    private int league_rank_g;
    private String league_name;
    private int changes_remaining;
    /**
     * Text rank, separate from league_rank_g; changing one never updates the other.
     */
    private String league_rank;
    private String total_points;
    /**
     * Holds "1" or "0" when written through setFavourite; isFavourite treats null and any other
     * text as not favourite.
     */
    private String favorite;
    private boolean warning;
    private String last_update;
    /**
     * Read through isAdmin() and written through setIsAdmin, not through a setAdmin method.
     */
    private boolean isAdmin;
    private String current_round;
    private String total_rounds;
    private String total_teams;
    private String league_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True only when league_type equals "private" ignoring case. For example, "PRIVATE" gives
     * true, while "public" or null gives false.
     */
    public boolean isPrivate() {
        if (league_type != null && league_type.equalsIgnoreCase("private")) {
            return true;
        }
        return false;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getSquad_value() {
        return squad_value;
    }

    public void setSquad_value(String squad_value) {
        this.squad_value = squad_value;
    }

    public String getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(String competition_id) {
        this.competition_id = competition_id;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    /**
     * Stores the flag as the text "1" or "0", the form isFavourite reads back, rather than as a
     * boolean.
     */
    public void setFavourite(boolean isFav) {
        if (isFav) {
            this.favorite = "1";
        } else {
            this.favorite = "0";
        }
    }

    /**
     * A case-insensitive match against "1". For example, "1" gives true, while "0", "true" or null
     * gives false.
     */
    public boolean isFavourite() {
        if (favorite != null && favorite.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public String getCompetition_logo() {
        return competition_logo;
    }

    public void setCompetition_logo(String competition_logo) {
        this.competition_logo = competition_logo;
    }

    /**
     * Returns the int league_rank_g, not the text rank returned by getLeague_rank.
     */
    public int getLeagueRankGeneral() {
        return this.league_rank_g;
    }

    public void setLeagueRankGeneral(int league_rank_g) {
        this.league_rank_g = league_rank_g;
    }

    /**
     * Reads the same league_name field as getLeague_name.
     */
    public String getLeagueName() {
        return this.league_name;
    }

    /**
     * Writes the same field as setLeague_name, so whichever of the two is called last wins.
     */
    public void setLeagueName(String leagueName) {
        this.league_name = leagueName;
    }

    /**
     * An int count that is 0 until it is set.
     */
    public int getChanges_remaining() {
        return changes_remaining;
    }

    public void setChanges_remaining(int changes_remaining) {
        this.changes_remaining = changes_remaining;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public String getLeague_rank() {
        return league_rank;
    }

    public void setLeague_rank(String league_rank) {
        this.league_rank = league_rank;
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(String current_round) {
        this.current_round = current_round;
    }

    public String getTotal_rounds() {
        return total_rounds;
    }

    public void setTotal_rounds(String total_rounds) {
        this.total_rounds = total_rounds;
    }

    public String getCompetition_status() {
        return competition_status;
    }

    public void setCompetition_status(String competition_status) {
        this.competition_status = competition_status;
    }

    public String getCompetition_close_market() {
        return competition_close_market;
    }

    public void setCompetition_close_market(String competition_close_market) {
        this.competition_close_market = competition_close_market;
    }

    public String getCompetition_date_start() {
        return competition_date_start;
    }

    public void setCompetition_date_start(String competition_date_start) {
        this.competition_date_start = competition_date_start;
    }

    public String getTotal_teams() {
        return total_teams;
    }

    public void setTotal_teams(String total_teams) {
            this.total_teams = total_teams;
    }

    public String getLeague_type() {
        return league_type;
    }

    public void setLeague_type(String league_type) {
        this.league_type = league_type;
    }

    /**
     * A boolean that defaults to false. No code here ties it to the competition_status text, so
     * each must be set on its own.
     */
    public boolean isCompetition_ended() {
        return competition_ended;
    }

    public void setCompetition_ended(boolean competition_ended) {
        this.competition_ended = competition_ended;
    }
}
