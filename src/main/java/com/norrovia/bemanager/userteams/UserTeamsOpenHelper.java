/*
 * Defines the userTeams table that UserTeamsManager uses as a local cache of team data. The schema
 * string is assembled from column names and type suffixes, and the column order is also the cursor
 * index order that UserTeamsManager.fromCursor reads. The helper is at version 4. Any version
 * change in either direction drops the table and creates it empty.
 */
package com.norrovia.bemanager.userteams;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserTeamsOpenHelper extends SQLiteOpenHelper {

    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * id is an INTEGER PRIMARY KEY, so inserting a second row with the same id fails. Most other
     * columns are TEXT, even numeric-looking ones such as points and budget. Only the last four
     * are INTEGER.
     */
    private static final String SQL_CREATE_ENTRIES_USERTEAMS =
            "CREATE TABLE userTeams (" +
                    "id" + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    "name" + TEXT_TYPE + COMMA_SEP +
                    "points" + TEXT_TYPE + COMMA_SEP +
                    "budget" + TEXT_TYPE + COMMA_SEP +
                    "squad_value" + TEXT_TYPE + COMMA_SEP +
                    "league_name" + TEXT_TYPE + COMMA_SEP +
                    "league_ranking" + TEXT_TYPE + COMMA_SEP +
                    "competition_id" + TEXT_TYPE + COMMA_SEP +
                    "competition_name" + TEXT_TYPE + COMMA_SEP +
                    "competition_logo" + TEXT_TYPE + COMMA_SEP +
                    "current_round" + TEXT_TYPE + COMMA_SEP +
                    "total_round" + TEXT_TYPE + COMMA_SEP +
                    "is_admin" + TEXT_TYPE + COMMA_SEP +
                    "competition_status" + TEXT_TYPE + COMMA_SEP +
                    "close_market" + TEXT_TYPE + COMMA_SEP +
                    "date_start" + TEXT_TYPE + COMMA_SEP +
                    "total_teams" + TEXT_TYPE + COMMA_SEP +
                    "last_update"  + TEXT_TYPE + COMMA_SEP +
                    "league_rank_g"  + INT_TYPE + COMMA_SEP +
                    "favourite"  + INT_TYPE + COMMA_SEP +
                    "warning"  + INT_TYPE + COMMA_SEP +
                    "changes_remaining"  + INT_TYPE +" )" ;


    private static final String SQL_DELETE_ENTRIES_USERTEAMS =
            "DROP TABLE IF EXISTS userTeams";



    public UserTeamsOpenHelper(Context context) {
        // Raising this version number makes the next open run onUpgrade, which discards all cached
        // teams.
        super(context, "UserTeam.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES_USERTEAMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done. The cached rows are dropped on the assumption that they can be
        // fetched again and saved through saveAll or replaceAll.
        db.execSQL(SQL_DELETE_ENTRIES_USERTEAMS);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
