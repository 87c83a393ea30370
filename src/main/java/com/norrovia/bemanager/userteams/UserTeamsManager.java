/*
 * Caches the user's teams in the userTeams SQLite table and reads them back as UserTeam objects.
 * Each write method gets a writable database from the helper and closes it before returning.
 * replaceAll and updateTeam are built from deleteAll, saveAll, deleteById and saveTeam, so a
 * replace is a delete followed by fresh inserts. toContentValues and fromCursor must agree with
 * the column order in UserTeamsOpenHelper, because rows are read back by column position.
 */
package com.norrovia.bemanager.userteams;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovia.bemanager.models.UserTeam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserTeamsManager{
    UserTeamsOpenHelper helper;

    public UserTeamsManager(UserTeamsOpenHelper helper){
        this.helper = helper;
    }

    /**
     * Inserts each team in list order on one connection. A null list writes nothing. The result is
     * false in every case.
     */
    public boolean saveAll(List<UserTeam> data){
        if(null != data){
            SQLiteDatabase database = helper.getWritableDatabase();

            for (UserTeam team:data){
                insertRow(database,toContentValues(team));
            }
            database.close();
        }
        return false;
    }

    /**
     * Returns the new row id, or -1 when the team is null or the insert fails, for example on a
     * duplicate id primary key.
     */
    public long saveTeam(UserTeam team){
        long id = -1;
        if(null != team){
            SQLiteDatabase database = helper.getWritableDatabase();
            id = insertRow(database,toContentValues(team));
            database.close();
        }
        return id;
    }


    private long insertRow(SQLiteDatabase database,ContentValues data){
        return database.insert("userTeams",null,data);
    }


    /**
     * Passing null columns selects every column in table order, and fromCursor reads by those
     * positions. Any exception is printed and the rows collected so far are returned, so the
     * result is never null.
     */
    public ArrayList<UserTeam> queryTeams(String orderBy,String where,String[] args){
        ArrayList<UserTeam> teams = new ArrayList<UserTeam>();
        try{
            SQLiteDatabase database = helper.getReadableDatabase();

            Cursor cursor = database.query(
                    "userTeams",
                    null,
                    where,
                    args,
                    null,
                    null,
                    orderBy);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    teams.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        return teams;
    }

    /**
     * success turns false only if deleteAll or saveAll throws. Insert failures are reported as -1
     * rather than thrown, so they leave success true.
     */
    public boolean replaceAll(List<UserTeam> data){
        boolean success = true;
        try{
            deleteAll();
            saveAll(data);

        }catch (Exception e){
            success = false;
        }
        return success;
    }

    /**
     * Updates by deleting the row with the team's id and inserting the team again. A team whose id
     * is not yet stored is simply inserted.
     */
    public void updateTeam(UserTeam team){
        try {
            deleteById(team.getId());
            saveTeam(team);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        SQLiteDatabase database = helper.getWritableDatabase();
        // If the current thread already holds the database lock, the delete is skipped and the
        // rows stay.
        if (!database.isDbLockedByCurrentThread()){
            database.execSQL("DELETE FROM userTeams");
        }
        database.close();
    }

    public void deleteById(String id){
        SQLiteDatabase database = helper.getWritableDatabase();
        if (!database.isDbLockedByCurrentThread()){
            database.execSQL("DELETE FROM userTeams WHERE id=?", new Object[]{id});
        }
        database.close();
    }



    /**
     * The key order here does not matter for the insert, but fromCursor depends on the table's
     * column order.
     */
    private ContentValues toContentValues(UserTeam team){
        ContentValues data = new ContentValues();
        data.put("id",team.getId());
        data.put("name",team.getName());
        data.put("points",team.getTotal_points());
        data.put("budget",team.getBudget());
        data.put("squad_value",team.getSquad_value());
        data.put("league_name",team.getLeagueName());
        data.put("league_ranking",team.getLeague_rank());
        data.put("competition_id",team.getCompetition_id());
        data.put("competition_name",team.getCompetition_name());
        data.put("competition_logo",team.getCompetition_logo());
        data.put("current_round",team.getCurrent_round());
        data.put("total_round",team.getTotal_rounds());
        // Booleans are handled two ways. is_admin is stored as the text "true" or "false", while
        // favourite and warning are stored as 1 or 0.
        data.put("is_admin",String.valueOf(team.isAdmin()));
        data.put("competition_status",team.getCompetition_status());
        data.put("close_market",team.getCompetition_close_market());
        data.put("date_start",team.getCompetition_date_start());
        data.put("total_teams",team.getTotal_teams());

        // last_update is stamped at save time with the device clock and default locale. It does
        // not come from the UserTeam.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formattedDate = df.format(c);
        data.put("last_update",formattedDate);
        data.put("league_rank_g",team.getLeagueRankGeneral());
        data.put("favourite",team.isFavourite()? 1 : 0);
        data.put("warning",team.isWarning()? 1 : 0);
        data.put("changes_remaining",team.getChanges_remaining());
        return data;
    }


    /**
     * Indexes 0..21 follow the CREATE TABLE column order. For example, 12 is is_admin, and only
     * the text "true" (case-insensitive) reads back as true. 17 is last_update and 21 is
     * changes_remaining.
     */
    private UserTeam fromCursor(Cursor cursor){
        UserTeam userTeam = new UserTeam();
        userTeam.setId(cursor.getString(0));
        userTeam.setName(cursor.getString(1));
        userTeam.setTotal_points(cursor.getString(2));
        userTeam.setBudget(cursor.getString(3));
        userTeam.setSquad_value(cursor.getString(4));
        userTeam.setLeagueName(cursor.getString(5));
        userTeam.setLeague_rank(cursor.getString(6));
        userTeam.setCompetition_id(cursor.getString(7));
        userTeam.setCompetition_name(cursor.getString(8));
        userTeam.setCompetition_logo(cursor.getString(9));
        userTeam.setCurrent_round(cursor.getString(10));
        userTeam.setTotal_rounds(cursor.getString(11));
        userTeam.setIsAdmin(Boolean.valueOf(cursor.getString(12)));
        userTeam.setCompetition_status(cursor.getString(13));
        userTeam.setCompetition_close_market(cursor.getString(14));
        userTeam.setCompetition_date_start(cursor.getString(15));
        userTeam.setTotal_teams(cursor.getString(16));
        userTeam.setLast_update(cursor.getString(17));
        userTeam.setLeagueRankGeneral(cursor.getInt(18));
        userTeam.setFavourite(cursor.getInt(19) == 1);
        userTeam.setWarning(cursor.getInt(20) == 1);
        userTeam.setChanges_remaining(cursor.getInt(21));
        return userTeam;
    }

}
