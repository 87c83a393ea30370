/*
 * Player detail record that keeps every numeric figure as a String. It is built empty and filled
 * through setters, or copied from a Player or from a PlayerMatch. checkData then replaces missing
 * values, so each field it handles is non-null afterwards. For parceling, the GenericItem fields
 * go first, then this class's strings in a fixed order, and finally extra as a Serializable.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerInfo extends GenericItem implements Parcelable{

    private String id;
    private String competition;
    private String country_flag;
    private String avg_points;
    private String matches_played;
    private String name;
    private String nick;
    private String player_avatar;
    private String role;
    private String team_name;
    private String team_shield;
    private String total_points;
    private String value;
    private PlayerExtra extra;
    private String year;

    public PlayerInfo() {
    }

    /**
     * Sets nick to the player's name as well, because Player has no separate nick. Numbers pass
     * through String.valueOf, so a total of 12 becomes "12.0". competition, avg_points,
     * matches_played, extra and year stay null.
     */
    public PlayerInfo(Player player) {
        this.id = player.getId();
        this.country_flag = player.getCountry_flag();
        this.name = player.getName();
        this.nick = player.getName();
        this.player_avatar = player.getPlayer_avatar();
        this.role = player.getRole();
        this.team_name = player.getTeam_name();
        this.team_shield = player.getTeam_shield();
        this.total_points = String.valueOf(player.getTotal_points());
        this.value = String.valueOf(player.getValue());
    }

    /**
     * The int id becomes text, so 7 becomes "7". name and nick both take the match nick.
     * country_flag and the team fields stay null.
     */
    public PlayerInfo(PlayerMatch player) {
        this.id = String.valueOf(player.getId());
        this.name = player.getNick();
        this.nick = player.getNick();
        this.player_avatar = player.getAvatar();
        this.role = player.getRole();
        this.total_points = String.valueOf(player.getPoints());
    }

    /**
     * Numeric fields and role get "0" when they are null or empty. Text fields get "" only when
     * they are null. equalsIgnoreCase("") matches only the empty string, so a value of " " is kept
     * as it is. competition, country_flag, year and extra are not touched.
     */
    public void checkData() {
        if (avg_points == null || avg_points.equalsIgnoreCase("")) avg_points = "0";
        if (matches_played == null || matches_played.equalsIgnoreCase("")) matches_played = "0";
        if (total_points == null || total_points.equalsIgnoreCase("")) total_points = "0";
        if (value == null || value.equalsIgnoreCase("")) value = "0";
        if (name == null) name = "";
        if (nick == null) nick = "";
        if (role == null || role.equalsIgnoreCase("")) role = "0";
        if (team_name == null) team_name = "";
        if (team_shield == null) team_shield = "";
        if (player_avatar == null) player_avatar = "";
    }

    public String getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    public String getCompetition() {
        return competition;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getAvg_points() {
        return avg_points;
    }

    public String getMatches_played() {
        return matches_played;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getPlayer_avatar() {
        return player_avatar;
    }

    public String getRole() {
        return role;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_shield() {
        return team_shield;
    }

    public String getTotal_points() {
        return total_points;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public void setAvg_points(String avg_points) {
        this.avg_points = avg_points;
    }

    public void setMatches_played(String matches_played) {
        this.matches_played = matches_played;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPlayer_avatar(String player_avatar) {
        this.player_avatar = player_avatar;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setTeam_shield(String team_shield) {
        this.team_shield = team_shield;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public PlayerExtra getExtra() {
        return extra;
    }

    public void setExtra(PlayerExtra extra) {
        this.extra = extra;
    }

    /**
     * Private, so the only way to reach it is through CREATOR. super(parcel) must run first,
     * because writeToParcel writes the GenericItem fields before this class's own.
     */
    private PlayerInfo (Parcel parcel) {
        super(parcel);
        this.id = parcel.readString();
        this.competition = parcel.readString();
        this.country_flag = parcel.readString();
        this.avg_points = parcel.readString();
        this.matches_played = parcel.readString();
        this.name = parcel.readString();
        this.nick = parcel.readString();
        this.player_avatar = parcel.readString();
        this.role = parcel.readString();
        this.team_name = parcel.readString();
        this.team_shield = parcel.readString();
        this.total_points = parcel.readString();
        this.value = parcel.readString();
        this.year = parcel.readString();
        // extra is written as a Serializable rather than a Parcelable, so PlayerExtra must
        // implement Serializable. A null written here reads back as null.
        this.extra = (PlayerExtra) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass fields first, then the same field order the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(competition);
        dest.writeString(country_flag);
        dest.writeString(avg_points);
        dest.writeString(matches_played);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(player_avatar);
        dest.writeString(role);
        dest.writeString(team_name);
        dest.writeString(team_shield);
        dest.writeString(total_points);
        dest.writeString(value);
        dest.writeString(year);
        dest.writeSerializable(extra);
    }

    /**
     * Android finds this static field by name when it unparcels a PlayerInfo.
     */
    public static Parcelable.Creator<PlayerInfo> CREATOR = new Parcelable.Creator<PlayerInfo>() {

        public PlayerInfo createFromParcel(Parcel in) {
            return new PlayerInfo(in);
        }

        public PlayerInfo[] newArray(int size) {
            return new PlayerInfo[size];
        }
    };
}
