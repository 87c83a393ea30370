/*
 * Holds a lineup's tactic as text, its squad value, its total and average points, and its player
 * list, with plain getters and setters.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class IdealLineup {

    /**
     * Stored as text, not as a ConfigTactics object.
     */
    private String tactic;
    private double value_squad;
    private double total_points;
    /**
     * Stored, not worked out from total_points and players, so the values agree only if the source
     * sends matching numbers.
     */
    private double average_points;
    private List<Player> players;

    public String getTactic() {
        return tactic;
    }

    public void setTactic(String tactic) {
        this.tactic = tactic;
    }

    public double getValue_squad() {
        return value_squad;
    }

    public void setValue_squad(double value_squad) {
        this.value_squad = value_squad;
    }

    public double getTotal_points() {
        return total_points;
    }

    public void setTotal_points(double total_points) {
        this.total_points = total_points;
    }

    public double getAverage_points() {
        return average_points;
    }

    public void setAverage_points(double average_points) {
        this.average_points = average_points;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }
}
