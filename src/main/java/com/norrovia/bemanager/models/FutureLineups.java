/*
 * Pairs two LineupProbability values, one for the local side and one for the visitor side.
 */
package com.norrovia.bemanager.models;

public class FutureLineups {


    LineupProbability local;
    LineupProbability visitor;

    public LineupProbability getLocal() {
        return local;
    }

    public void setLocal(LineupProbability local) {
        this.local = local;
    }

    public LineupProbability getVisitor() {
        return visitor;
    }

    public void setVisitor(LineupProbability visitor) {
        this.visitor = visitor;
    }
}
