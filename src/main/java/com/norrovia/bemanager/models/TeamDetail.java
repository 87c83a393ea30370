/*
 * Holds the full state of a team within a league and competition: ranks, points, budget, squad,
 * transfer counters, round data, settings, shop items and competition details. Most of it travels
 * across Android components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, and each field's encoding (int, double, String or list)
 * must match on both sides, because a Parcel carries no field names. short_name, competition_logo,
 * user, team_powers and podium are not written, so a copy rebuilt from a parcel has them null.
 * Rebuilding goes through TeamDetailCreator, which calls the package-private constructor.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamDetail implements Parcelable {

    private String id;

    private String name;

    private String short_name;

    private int rank;

    private int league_rank;

    private double total_points;

    private double round_points;

    private String budget;

    private String squad_value;

    private List<Player> players;

    private String competition_id;

    private String league_id;

    private String key_league;

    private int current_changes;

    private int max_changes;

    private String round;

    private List<RoundRanks> roundRanks;

    private int isModified;

    private String isAdmin;

    private String competition_name;

    private String competition_logo;

    private String competition_market_close;

    private String competition_status;

    private int competition_members;

    private String initial_round;

    private String league_type;

    private String last_round;

    private String lineup_msg;

    private String league_name;

    private List<String> settings;

    private String team_msg;

    private String tactic;

    private User user;

    private int available_sales;

    private boolean hasUmbrella;

    private boolean competition_ended;

    /**
     * Parcelled as an int that reads as true only for 1; hasPointInRound returns it unchanged.
     */
    private boolean round_points_noPoints;

    private boolean delete;

    private List<TeamPowers> team_powers;

    private List<ShopItem> team_shop;

    private List<Ranking> podium;

    /**
     * Leaves every list null, unlike the Parcel constructor, which creates players, roundRanks,
     * settings and team_shop.
     */
    public TeamDetail() {
    }

    public int getCompetition_members() {
        return competition_members;
    }

    public boolean hasPointInRound(){
        return round_points_noPoints;
    }

    /**
     * Reads every value in the same order writeToParcel writes it; moving, adding or removing a
     * read without the matching write shifts all later values onto the wrong fields.
     */
    TeamDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        rank = in.readInt();
        league_rank = in.readInt();
        total_points = in.readDouble();
        round_points = in.readDouble();
        budget = in.readString();
        squad_value = in.readString();
        // If reading the list throws, the exception is dropped and players keeps whatever was
        // added before the failure, starting from an empty list; a list written as null also comes
        // back empty, not null.
        try {
            players = new ArrayList<Player>();
            in.readList(players, Player.class.getClassLoader());
        } catch (Exception e) {}
        competition_id = in.readString();
        league_id = in.readString();
        key_league = in.readString();
        current_changes = in.readInt();
        max_changes = in.readInt();
        round = in.readString();
        // Same handling as players: a failure is dropped, and roundRanks is never null after this
        // block.
        try {
            roundRanks = new ArrayList<RoundRanks>();
            in.readList(roundRanks, RoundRanks.class.getClassLoader());
        } catch (Exception e) {}

        competition_status = in.readString();
        isModified = in.readInt();
        isAdmin = in.readString();
        competition_market_close = in.readString();
        initial_round = in.readString();
        league_type = in.readString();
        // A fresh list is needed because readStringList fills the list it is given; a settings
        // list written as null comes back empty.
        settings = new ArrayList<>();
        in.readStringList(settings);
        last_round = in.readString();
        lineup_msg = in.readString();
        // Booleans such as delete and round_points_noPoints travel as ints and read as true only
        // for 1.
        delete = in.readInt()==1;
        league_name =  in.readString();
        available_sales =  in.readInt();
        team_msg = in.readString();
        round_points_noPoints = in.readInt() == 1;
        competition_members = in.readInt();
        tactic = in.readString();
        // Same dropped-exception handling as players, which leaves team_shop non-null.
        try {
            team_shop = new ArrayList<>();
            in.readList(team_shop, ShopItem.class.getClassLoader());
        } catch (Exception e) {}
        // These two flags travel as the strings "true" and "false"; Boolean.valueOf gives true
        // only for "true" in any letter case, and false for null or any other text.
        hasUmbrella = Boolean.valueOf(in.readString());
        competition_ended = Boolean.valueOf(in.readString());
        // competition_name is read last to match its place at the end of writeToParcel.
        competition_name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the same field as getShort_name; it is null in copies rebuilt from a parcel because it
     * is never written.
     */
    public String getShortName() {
        return short_name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLeague_rank() {
        return league_rank;
    }

    /**
     * Reads the same field that setTactic writes; it is carried through the parcel as a String.
     */
    public String getTacticString() {
        return tactic;
    }

    public boolean hasUmbrella() {
        return hasUmbrella;
    }

    public void setTactic(String s) {
        tactic = s;
    }

    public void setLeague_rank(int len) {
        league_rank=len;
    }

    public double getTotal_points() {
        return total_points;
    }

    public void setcompetition_members(int len) {
        competition_members=len;
    }

    /**
     * The int overload widens its argument to double, so setTotal_points(7) stores 7.0; a call
     * with a double argument picks the overload further down instead.
     */
    public void setTotal_points(int len) {
        total_points=len;
    }

    public double getRound_points() {
        return round_points;
    }

    /**
     * Widens to double like setTotal_points(int), so setRound_points(3) stores 3.0.
     */
    public void setRound_points(int len) {
        round_points=len;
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

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * Reads the same field as getCompetition_name, so either getter sees a value set by
     * setCompetition_name.
     */
    public String getCompetitionName() {
        return competition_name;
    }

    public String getTeam_msg() {
        return team_msg;
    }

    /**
     * Reads the same field as getCompetition_logo; it is not parcelled, so copies rebuilt from a
     * parcel return null.
     */
    public String getCompetitionLogo() {
        return competition_logo;
    }

    public void setCurrent_changes(int current_changes) {
        this.current_changes=current_changes;
    }

    public void setMax_changes(int max_changes) {
        this.max_changes=max_changes;
    }

    public String getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(String competition_id) {
        this.competition_id = competition_id;
    }

    public String getLeague_id() {
        return league_id;
    }

    public void setLeague_id(String league_id) {
        this.league_id = league_id;
    }

    public String getKey_league() {
        return key_league;
    }

    public void setKey_league(String key_league) {
        this.key_league = key_league;
    }

    /**
     * Reads the same field as getMax_changes, as getCurrentChanges does for getCurrent_changes.
     */
    public int getMaxChanges() {
        return max_changes;
    }

    public int getCurrentChanges() {
        return current_changes;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public List<String> getSettings() {
        return settings;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public String getCompetition_logo() {
        return competition_logo;
    }

    public void setCompetition_logo(String competition_logo) {
        this.competition_logo = competition_logo;
    }

    public String getCompetition_status() {
        return competition_status;
    }

    public void setCompetition_status(String competition_status) {
        this.competition_status = competition_status;
    }

    public void setTeam_msg(String team_msg) {
        this.team_msg = team_msg;
    }

    public int getIsModified() {
        return isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public int getCurrent_changes() {
        return current_changes;
    }

    public int getMax_changes() {
        return max_changes;
    }

    public List<RoundRanks> getRoundRanks() {
        return roundRanks;
    }

    public void setRoundRanks(List<RoundRanks> roundRanks) {
        this.roundRanks = roundRanks;
    }

    /**
     * Returns the admin value as a String, the same one getIsAdmin returns, not a boolean.
     */
    public String isAdmin() {
        return isAdmin;
    }

    /**
     * user is not parcelled, so it is null in a copy rebuilt from a parcel.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getCompetition_market_close() {
        return competition_market_close;
    }

    public void setCompetition_market_close(String competition_market_close) {
        this.competition_market_close = competition_market_close;
    }

    public String getInitial_round() {
        return initial_round;
    }

    public void setInitial_round(String initial_round) {
        this.initial_round = initial_round;
    }

    public String getLeague_type() {
        return league_type;
    }

    public void setLeague_type(String league_type) {
        this.league_type = league_type;
    }

    public String getLast_round() {
        return last_round;
    }

    public void setLast_round(String last_round) {
        this.last_round = last_round;
    }

    public String getLineup_msg() {
        return lineup_msg;
    }

    public void setLineup_msg(String lineup_msg) {
        this.lineup_msg = lineup_msg;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setTotal_points(double total_points) {
        this.total_points = total_points;
    }

    public void setRound_points(double round_points) {
        this.round_points = round_points;
    }

    public int getAvailable_sales() {
        return available_sales;
    }

    public void setAvailable_sales(int available_sales) {
        this.available_sales = available_sales;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    /**
     * team_powers is not parcelled, so a copy rebuilt from a parcel returns null here.
     */
    public List<TeamPowers> getTeam_powers() {
        return team_powers;
    }

    public void setTeam_powers(List<TeamPowers> team_powers) {
        this.team_powers = team_powers;
    }

    public List<ShopItem> getTeam_shop() {
        return team_shop;
    }

    public void setTeam_shop(List<ShopItem> team_shop) {
        this.team_shop = team_shop;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isCompetition_ended() {
        return competition_ended;
    }

    public void setCompetition_ended(boolean competition_ended) {
        this.competition_ended = competition_ended;
    }

    /**
     * podium is not parcelled either, so it is null after a round trip.
     */
    public List<Ranking> getPodium() {
        return podium;
    }

    public void setPodium(List<Ranking> podium) {
        this.podium = podium;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor above; keep both in step when
        // adding a field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(rank);
        dest.writeInt(league_rank);
        dest.writeDouble(total_points);
        dest.writeDouble(round_points);
        dest.writeString(budget);
        dest.writeString(squad_value);
        // writeList writes each element with Parcel.writeValue, so every element must be of a type
        // it supports, such as a Parcelable, or writing throws a RuntimeException.
        dest.writeList(players);
        dest.writeString(competition_id);
        dest.writeString(league_id);
        dest.writeString(key_league);
        dest.writeInt(current_changes);
        dest.writeInt(max_changes);
        dest.writeString(round);
        dest.writeList(roundRanks);
        dest.writeString(competition_status);
        dest.writeInt(isModified);
        dest.writeString(isAdmin);
        dest.writeString(competition_market_close);
        dest.writeString(initial_round);
        dest.writeString(league_type);
        dest.writeStringList(settings);
        dest.writeString(last_round);
        dest.writeString(lineup_msg);
        // Writes 1 or 0 so the reader can test for 1.
        dest.writeInt(delete ? 1 : 0);
        dest.writeString(league_name);
        dest.writeInt(available_sales);
        dest.writeString(team_msg);
        dest.writeInt(round_points_noPoints ? 1 : 0);
        dest.writeInt(competition_members);
        dest.writeString(tactic);
        dest.writeList(team_shop);
        // Written as text to match the Boolean.valueOf reads in the constructor; changing one side
        // to writeInt would shift every later value.
        dest.writeString(String.valueOf(hasUmbrella));
        dest.writeString(String.valueOf(competition_ended));
        dest.writeString(competition_name);
    }

    /**
     * Android looks up this field by the name CREATOR; the work goes to TeamDetailCreator, which
     * can reach the package-private constructor.
     */
    public static final Creator<TeamDetail> CREATOR = new TeamDetailCreator();
}
