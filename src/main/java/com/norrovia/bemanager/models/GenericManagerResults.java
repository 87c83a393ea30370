/*
 * Holds a response's status, key, message list, league data, and current and maximum change
 * counts. It can also join the messages into one string.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class GenericManagerResults {


    private String status;
    private String key;
    private List<String> message;
    private LeagueData leagueData;

    /**
     * Kept separately from max_changes; nothing in this class checks one against the other.
     */
    private int current_changes;

    private int max_changes;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public LeagueData getLeagueData() {
        return leagueData;
    }

    public void setLeagueData(LeagueData leagueData) {
        this.leagueData = leagueData;
    }

    /**
     * Puts a newline and a space before each message, so ["Saved", "Full"] gives "\n Saved\n
     * Full". A null or empty list gives an empty string.
     */
    public String getMessagesString() {
        String messages = "";
        if (message != null)
            for (String msg : message)
                messages += "\n " + msg;
        return messages;
    }


    public void setCurrent_changes(int current_changes) {
        this.current_changes = current_changes;
    }

    public int getCurrent_changes() {
        return current_changes;
    }

    public int getMax_changes() {
        return max_changes;
    }

    public void setMax_changes(int max_changes) {
        this.max_changes = max_changes;
    }
}
