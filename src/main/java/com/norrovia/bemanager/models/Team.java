/*
 * Holds a team's identifiers, owner name, admin type, avatar and deletion data, all read-only
 * outside the package except the deleted flag.
 */
package com.norrovia.bemanager.models;

public class Team {

    String team_id;

    String team_name;

    String user_id;

    String username;

    String admin_type;

    String delete_date;

    String avatar;

    boolean deleted;

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAdmin_type() {
        return admin_type;
    }

    public String getDelete_date() {
        return delete_date;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Changes only the flag that isDeleted reads; delete_date is left as it was.
     */
    public void setDelete(boolean delete) {
        this.deleted = delete;
    }
}
