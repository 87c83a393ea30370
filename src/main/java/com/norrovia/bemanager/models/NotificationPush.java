/*
 * Push notification payload: a type string to compare against the TYPE_* constants, a message, and
 * an optional team block. There are getters only, so the fields stay null unless filled from
 * outside this class.
 */
package com.norrovia.bemanager.models;

public class NotificationPush {

    public static final String TYPE_INFORMATION = "information";
    public static final String TYPE_FORCE_UPDATE = "force_update";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_TEAM = "team";


    String type;
    String message;

    TeamPush team;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public TeamPush getTeam() {
        return team;
    }

    /**
     * Inner class with team and league identifiers. getTeam returns null when no team block is
     * filled in.
     */
    public class TeamPush {
        public String id;
        public String league_key;
        public String name;
        public String league_id;
        public String league_name;
        public String competition_id;

    }
}
