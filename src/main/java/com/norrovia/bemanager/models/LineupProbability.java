package com.norrovia.bemanager.models;

import java.util.List;

/**
 * A predicted lineup of one side of a match: its tactic key (as in the config, without the "t"),
 * players, value, points and the probabilities (0 to 100) of success and rotation.
 */
public class LineupProbability {

    /**
     * Config keys carry a leading "t", so add it before looking a tactic up.
     */
    private String tactic;
    private List<Player> lineup;
    private String squad_value;
    private String points;
    /**
     * Probabilities are plain ints, for example 75 for 75 percent. The value and points fields are
     * text.
     */
    private int successProbability;
    private int rotationProbability;

    public String getTactic() {
        return tactic;
    }

    public List<Player> getLineup() {
        return lineup;
    }

    public String getSquad_value() {
        return squad_value;
    }

    public String getPoints() {
        return points;
    }

    public int getSuccessProbability() {
        return successProbability;
    }

    public int getRotationProbability() {
        return rotationProbability;
    }
}
