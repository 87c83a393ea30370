package com.norrovia.bemanager.models;

/**
 * Answer to a comment action: the comment's new count of the votes of that kind.
 */
public class VoteResult {

    /**
     * The count arrives as a string, so parse it before doing arithmetic.
     */
    private String votes;

    public String getVotes() {
        return votes;
    }
}
