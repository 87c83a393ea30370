package com.norrovia.bemanager.models;

/**
 * A vote, report or hide cast on a wall comment, kept in the local commentsLikes table. id is the
 * team that cast it; typeValue is one of the Comment action codes.
 */
public class CommentLike {

    private int id;
    private String commentId;
    private int typeValue;
    /**
     * The vote counts are kept as text, and nothing here parses them.
     */
    private String votes_up;
    private String votes_down;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getTypeValue() {
        return typeValue;
    }

    /**
     * No check is made, so any int is stored as the action code.
     */
    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public String getVotes_up() {
        return votes_up;
    }

    public void setVotes_up(String votes_up) {
        this.votes_up = votes_up;
    }

    public String getVotes_down() {
        return votes_down;
    }

    public void setVotes_down(String votes_down) {
        this.votes_down = votes_down;
    }
}
