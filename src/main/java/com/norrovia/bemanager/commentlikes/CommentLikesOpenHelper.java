/*
 * Defines the SQLite schema for the commentsLikes table that CommentLikesManager reads and writes.
 * The database is created on first open, and any change of schema version drops the table and
 * creates it again, so stored likes are discarded.
 */
package com.norrovia.bemanager.commentlikes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommentLikesOpenHelper extends SQLiteOpenHelper {

    /**
     * The composite primary key allows only one row for each commentId, id and typeValue
     * combination, so inserting the same triple a second time makes the insert fail.
     */
    private static final String SQL_CREATE_ENTRIES_COMMENTSLIKES =
            "CREATE TABLE commentsLikes (id INTEGER,commentId TEXT,typeValue INTEGER,votesUp TEXT,votesDown TEXT, PRIMARY KEY  (commentId,id,typeValue) )";



    private static final String SQL_DELETE_ENTRIES_COMMENTSLIKESS =
            "DROP TABLE IF EXISTS commentsLikes";



    public CommentLikesOpenHelper(Context context) {
        super(context, "CommentsLikes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES_COMMENTSLIKES);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating means upgrades carry no data over. The table starts empty
        // under the new schema.
        db.execSQL(SQL_DELETE_ENTRIES_COMMENTSLIKESS);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to a lower version takes the same drop-and-recreate path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

}
