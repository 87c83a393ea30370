/*
 * Holds round breakdowns and match strings and flattens them into one untyped list for display.
 * count adds the two list sizes, treating a null list as empty. toItemList puts the rounds first,
 * then, when there is at least one match, a "next_matches" marker string followed by the matches.
 */
package com.norrovia.bemanager.fragments;

import com.norrovia.bemanager.models.MatchString;
import com.norrovia.bemanager.models.RoundPointsBreakDown;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of RoundPointsBreakDown and a list of MatchString
 */
public class RoundsAndMatches {

    List<RoundPointsBreakDown> rounds;

    List<MatchString> matches;

    public void setRounds(List<RoundPointsBreakDown> rounds) {
        this.rounds = rounds;
    }

    public void setMatches(List<MatchString> matches) {
        this.matches = matches;
    }

    public boolean isEmpty() {
        return (count() == 0);
    }

    public int count() {
        int size = 0;
        if (rounds != null) {
            size += rounds.size();
        }
        if (matches != null) {
            size += matches.size();
        }
        return size;
    }

    public List toItemList() {
        List fullList = new ArrayList();
        if (rounds != null) {
            fullList.addAll(rounds);
        }
        if (matches != null && matches.size() >= 1) {
            // The marker is the only non-model element, so readers of the list must check for it.
            // It is not included in count: 3 rounds and 2 matches give a count of 5 but a list of
            // 6 items.
            fullList.add("next_matches");
            fullList.addAll(matches);
        }
        return fullList;
    }

}
