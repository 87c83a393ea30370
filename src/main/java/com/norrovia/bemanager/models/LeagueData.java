/*
 * Holds one league as the app sees it: the league's own data (ids, name, key, budget, competition)
 * plus the current user's team in it and an optional nested owner record. It implements Parcelable
 * so it can be passed between Android components. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. owner_team is not written to the parcel, so a copy rebuilt
 * through CREATOR has it null and every getOwner* method returns null.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LeagueData implements Parcelable {

    private String id;
    private String league_id;
    private String name;
    private String key_league;
    private double budget;
    private String competition_id;
    private String competition_name;
    private String competition_logo;
    /**
     * Nested owner record, read only through getOwnerTeam, getOwnerUsername and getOwnerId. It has
     * no setter and is not parceled.
     */
    private OwnerTeam owner_team;
    /**
     * Text form of a league budget, stored apart from the numeric budget. Both are parceled.
     */
    private String budget_league;

    private String team_id;
    private String team_name;
    private String type;
    private String username;
    private String user_avatar;


    /**
     * Parceled with writeInt/readInt, placed between competition_logo and team_id in the stream.
     */
    private int members;

    public LeagueData() {
    }

    /**
     * Package-private, and called by CREATOR. Each read must stay in the same position as the
     * matching write in writeToParcel. If one side is reordered, every later field takes the wrong
     * value, and a readDouble or readInt falling on string data gives garbage.
     */
    LeagueData(Parcel in) {
        this.id = in.readString();
        this.league_id = in.readString();
        this.name = in.readString();
        this.key_league = in.readString();
        this.budget = in.readDouble();
        this.competition_id = in.readString();
        this.competition_name = in.readString();
        this.competition_logo = in.readString();
        this.members = in.readInt();
        this.team_id = in.readString();
        this.team_name = in.readString();
        this.type = in.readString();
        this.username = in.readString();
        this.budget_league = in.readString();
        this.user_avatar = in.readString();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeague_id() {
        return league_id;
    }

    public void setLeague_id(String league_id) {
        this.league_id = league_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey_league() {
        return key_league;
    }

    public void setKey_league(String key_league) {
        this.key_league = key_league;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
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

    public String getBudget_league() {
        return budget_league;
    }

    public void setBudget_league(String budget_league) {
        this.budget_league = budget_league;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getCompetition_logo() {
        return competition_logo;
    }

    public void setCompetition_logo(String competition_logo) {
        this.competition_logo = competition_logo;
    }

    public int getMembers() {
        return this.members;
    }

    public void setMembers(int members) {
        this.members = members;
    }


    /**
     * Returns null instead of throwing when no owner record is present. The two getters below
     * follow the same rule.
     */
    public String getOwnerTeam(){
        return this.owner_team == null ? null : this.owner_team.team_name;
    }

    public String getOwnerUsername(){
        return this.owner_team == null ? null : this.owner_team.username;
    }

    public String getOwnerId(){
        return this.owner_team == null ? null : this.owner_team.id;
    }


    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getType() {
        return type;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /**
     * True only when type equals "private" ignoring case. For example, "PRIVATE" gives true, while
     * null, "public" or any other text such as "invite" gives false.
     */
    public boolean isPrivate() {
        if (type == null || type.equalsIgnoreCase("public"))
            return false;
        else {
            if (type != null && type.equalsIgnoreCase("private"))
                return true;
        }
        return false;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order and types here define the parcel format read by the constructor: budget is a
        // double, members is an int after competition_logo, and all other fields are strings.
        out.writeString(this.id);
        out.writeString(this.league_id);
        out.writeString(this.name);
        out.writeString(this.key_league);
        out.writeDouble(this.budget);
        out.writeString(this.competition_id);
        out.writeString(this.competition_name);
        out.writeString(this.competition_logo);
        out.writeInt(this.members);
        out.writeString(this.team_id);
        out.writeString(this.team_name);
        out.writeString(this.type);
        out.writeString(this.username);
        out.writeString(this.budget_league);
        out.writeString(this.user_avatar);

    }


    /**
     * Android calls createFromParcel to rebuild a LeagueData, and newArray when it needs a typed
     * array of them.
     */
    public static Creator<LeagueData> CREATOR = new Creator<LeagueData>() {
        @Override
        public LeagueData createFromParcel(Parcel source) {
            return new LeagueData(source);
        }

        @Override
        public LeagueData[] newArray(int size) {
            return new LeagueData[size];
        }
    };


    /**
     * Inner class, so each instance is tied to an enclosing LeagueData. Its package-private fields
     * are read directly by the getOwner* methods.
     */
    class OwnerTeam {
        String id;
        String username;
        String team_name;
    }
}
