/*
 * Holds one player's profile, market and scoring data and carries it between Android components as
 * a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * any added or moved field must change in both places at once. Booleans travel as the strings
 * "true" or "false" and are read back with Boolean.valueOf. type, last_update and status_round are
 * not part of the parcel, so a copy rebuilt from one keeps their defaults (0 and null). Other
 * model classes read a Player through its getters: PlayerInfo and PlayerMatch each have a
 * constructor that copies from one.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable{

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds a Player from a
     * Parcel; the instance comes from PlayerCreator.
     */
    public static final Creator<Player> CREATOR = new PlayerCreator();
    /**
     * Starts as null, so getId returns null until setId or the parcel fills it.
     * PlayerMatch(Player) passes this value to Integer.valueOf, so it must hold a whole number
     * there.
     */
    private String id = null;
    private String name;
    private String player_avatar;
    private String role;
    private String team_name;
    private String team_shield;
    private String country;
    private String country_flag;
    private double total_points;
    private double value;
    private double latest_points;
    private double up_points;
    private double keep_points;
    private double down_points;
    private int type;
    private String position;
    /**
     * Defaults to true, so a new Player reports no points until setNoPoints(false) is called. The
     * parcel keeps whichever value is set.
     */
    private boolean noPoints = true;
    private boolean inSquad;
    private String last_update;
    private String info_key;
    private double latest_five_round_points;
    /**
     * Stored as an int, but isPlaying treats only the value 1 as playing. For example, 0 and 2
     * both give false.
     */
    private int is_playing;
    private String status_round;
    private boolean miss_next_match;
    private double round_points;
    /**
     * Package-private and has no setter, so only code in this package or the Parcel constructor
     * sets it. It may be null, and PlayerMatch(Player) guards its read of it with a catch.
     */
    Match match;
    private boolean doubt_next_match;
    private int player_status;
    private boolean isChange;

    public Player() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel. Reading one field out
     * of order shifts every later read onto the wrong bytes.
     */
    public Player(Parcel in) {
        id = in.readString();
        name = in.readString();
        player_avatar = in.readString();
        role = in.readString();
        team_name = in.readString();
        team_shield = in.readString();
        total_points = in.readDouble();
        value = in.readDouble();
        country = in.readString();
        country_flag = in.readString();
        latest_points = in.readDouble();
        up_points = in.readDouble();
        keep_points = in.readDouble();
        down_points = in.readDouble();
        position = in.readString();
        // Boolean.valueOf returns true only for the string "true", ignoring case. A null or any
        // other string gives false, so noPoints falls back to false here, not to its field default
        // of true.
        noPoints = Boolean.valueOf(in.readString());
        inSquad = Boolean.valueOf(in.readString());
        info_key = in.readString();
        latest_five_round_points = in.readDouble();
        is_playing = in.readInt();
        miss_next_match = Boolean.valueOf(in.readString());
        round_points = in.readDouble();
        // Passes Match's class loader so the nested parcelable's class can be found. A match
        // written as null reads back as null.
        match = in.readParcelable(Match.class.getClassLoader());
        doubt_next_match = Boolean.valueOf(in.readString());
        player_status = in.readInt();
        isChange = Boolean.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        // Returns 0 because a player holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads: strings, then doubles, then
        // booleans as strings, with the nested match near the end.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(player_avatar);
        dest.writeString(role);
        dest.writeString(team_name);
        dest.writeString(team_shield);
        dest.writeDouble(total_points);
        dest.writeDouble(value);
        dest.writeString(country);
        dest.writeString(country_flag);
        dest.writeDouble(latest_points);
        dest.writeDouble(up_points);
        dest.writeDouble(keep_points);
        dest.writeDouble(down_points);
        dest.writeString(position);
        dest.writeString(String.valueOf(noPoints));
        dest.writeString(String.valueOf(inSquad));
        dest.writeString(info_key);
        dest.writeDouble(latest_five_round_points);
        dest.writeInt(is_playing);
        dest.writeString(String.valueOf(miss_next_match));
        dest.writeDouble(round_points);
        // The nested match is written with flags 0 rather than passing on the caller's flags.
        dest.writeParcelable(match, 0);
        dest.writeString(String.valueOf(doubt_next_match));
        dest.writeInt(player_status);
        dest.writeString(String.valueOf(isChange));
    }

    public Match getMatch() {
        return match;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayer_avatar() {
        return player_avatar;
    }

    public void setPlayer_avatar(String player_avatar) {
        this.player_avatar = player_avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_shield() {
        return team_shield;
    }

    public void setTeam_shield(String team_shield) {
        this.team_shield = team_shield;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public double getTotal_points() {
        return total_points;
    }

    public void setTotal_points(double total_points) {
        this.total_points = total_points;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getLatest_points() {
        return latest_points;
    }

    public void setLatest_points(double latest_points) {
        this.latest_points = latest_points;
    }

    public double getUp_points() {
        return up_points;
    }

    public void setUp_points(double up_points) {
        this.up_points = up_points;
    }

    public double getKeep_points() {
        return keep_points;
    }

    public void setKeep_points(double keep_points) {
        this.keep_points = keep_points;
    }

    public double getDown_points() {
        return down_points;
    }

    public void setDown_points(double down_points) {
        this.down_points = down_points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    /**
     * Reads the same status_round field as getStatus_round, and setStatusRound writes it just as
     * setStatus_round does, so either pair can be used.
     */
    public String getStatusRound() {
        return status_round;
    }

    public void setStatusRound(String status_round) {
        this.status_round = status_round;
    }

    public boolean isNoPoints() {
        return noPoints;
    }

    public void setNoPoints(boolean noPoints) {
        this.noPoints = noPoints;
    }

    public boolean isInSquad() {
        return inSquad;
    }

    public void setInSquad(boolean inSquad) {
        this.inSquad = inSquad;
    }

    public String getInfo_key() {
        return info_key;
    }

    public void setInfo_key(String info_key) {
        this.info_key = info_key;
    }

    public double getLatest_five_round_points() {
        return latest_five_round_points;
    }

    public void setLatest_five_round_points(double latest_five_round_points) {
        this.latest_five_round_points = latest_five_round_points;
    }

    /**
     * Returns true only when is_playing equals 1. getIs_playing returns the raw int.
     */
    public boolean isPlaying() {
        return is_playing == 1;
    }

    public String getStatus_round() {
        return status_round;
    }

    public void setStatus_round(String status_round) {
        this.status_round = status_round;
    }

    public boolean isMiss_next_match() {
        return miss_next_match;
    }

    public void setMiss_next_match(boolean miss_next_match) {
        this.miss_next_match = miss_next_match;
    }

    public int getIs_playing() {
        return is_playing;
    }

    public void setIs_playing(int is_playing) {
        this.is_playing = is_playing;
    }

    public double getRound_points() {
        return round_points;
    }

    public void setRound_points(double round_points) {
        this.round_points = round_points;
    }

    public boolean isDoubt_next_match() {
        return doubt_next_match;
    }

    public void setDoubt_next_match(boolean doubt_next_match) {
        this.doubt_next_match = doubt_next_match;
    }

    public int getPlayer_status() {
        return player_status;
    }

    public void setPlayer_status(int player_status) {
        this.player_status = player_status;
    }

    /**
     * Reads the isChange field. The setter is named setChange and takes a plain change argument.
     */
    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * Integer codes grouped as interface constants, so callers can write
     * Player.POINTS_STATUS.WAITING. The codes are -1 for not played, 0 for no points and 1 for
     * waiting.
     */
    public interface POINTS_STATUS{
        int NO_PLAYED = -1;
        int NO_POINTS = 0;
        int WAITING = 1;
    }
}
