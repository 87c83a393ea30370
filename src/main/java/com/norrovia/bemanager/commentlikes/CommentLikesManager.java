package com.norrovia.bemanager.commentlikes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovia.bemanager.models.CommentLike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder for the comment likes database; init must run before getInstance or it
 * throws.
 */
public class CommentLikesManager {
     private static CommentLikesManager instance;
     private static CommentLikesOpenHelper helper;
     SQLiteDatabase database;
     int openCount = 0;


     /**
      * Only the first call takes effect; later calls keep the first helper even if a different one
      * is passed.
      */
     public static synchronized void init(CommentLikesOpenHelper helper){
         if(instance == null){
             instance = new CommentLikesManager();
             CommentLikesManager.helper = helper;
         }
     }

     public static synchronized CommentLikesManager getInstance(){
        if(instance==null){
            throw new IllegalStateException(CommentLikesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
     }

     //Teniendo un contador de esta forma se asegura que sólo exista un SQLiteDatabase abierto
     //independientemente de la frecuencia a la que se llame a estos mètodos
     public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        if(openCount == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
     }

     public synchronized void closeDatabase() {
        // Calling this more often than openDatabase drives the count below zero, and the database
        // is then never closed again.
        openCount--;
        if(openCount == 0) {
            // Closing database
            database.close();
        }

     }

    /**
     * Query data by type--- if type is 1 we get the positive votes, otherwise the negative votes
     */
     public  HashMap<String,String> getVotesByType(String normalId,int type){
         HashMap<String, String> map = new HashMap<String,String>();
         SQLiteDatabase database = instance.openDatabase();
         String selection = "id = ? AND typeValue = ?";
         String [] selectionArgs = {normalId,String.valueOf(type)};
         String sortOrder = "commentId ASC";
         String columns[] = {  "commentId",
               type==1 ? "votesUp" : "votesDown"
                             };

         Cursor c = database.query(
                 "commentsLikes",  // The table to query
                 columns,                               // The columns to return
                 selection,                                // The columns for the WHERE clause
                 selectionArgs,                            // The values for the WHERE clause
                 null,                                     // don't group the rows
                 null,                                     // don't filter by row groups
                 sortOrder                                 // The sort order
         );

         // An empty result leaves the map empty.
         if (c.moveToFirst()) {
             while (!c.isAfterLast()) {
                 map.put(c.getString(0), c.getString(1) );
                 c.moveToNext();
             }
         }

         c.close();
         // Balances the openDatabase call above so the shared count stays correct.
         instance.closeDatabase();
         return map;
     }


    /**
     * Returns only the comment ids for one id and type, in ascending order; empty when nothing
     * matches.
     */
    public  List<String> getCommentIds(String normalId,int type){
        List<String> list = new ArrayList<String>();
        SQLiteDatabase database = instance.openDatabase();
        String selection = "id = ? AND typeValue = ?";
        String [] selectionArgs = {normalId,String.valueOf(type)};
        String sortOrder = "commentId ASC";
        String columns[] = {  "commentId"};

        Cursor c = database.query(
                "commentsLikes",  // The table to query
                columns,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                list.add(c.getString(0) );
                c.moveToNext();
            }
        }

        c.close();
        instance.closeDatabase();
        return list;
    }

    /**
     * Keys must match the column names created in CommentLikesOpenHelper.
     */
    ContentValues toContentValues(CommentLike comment){
        ContentValues data = new ContentValues();
        data.put("id", comment.getId());
        data.put("commentId", comment.getCommentId());
        data.put("typeValue", comment.getTypeValue());
        data.put("votesUp", comment.getVotes_up());
        data.put("votesDown", comment.getVotes_down());
        return data;
    }



    long insertRow(String table, SQLiteDatabase database, ContentValues data){
        // SQLiteDatabase.insert returns -1 on failure, for example when the composite primary key
        // already exists.
        return database.insert(table,null,data);
    }



    /**
     * Returns the new row id, or -1 when comment is null or the insert fails.
     */
    public long saveLike(CommentLike comment){
        long id = -1;
        if(null != comment){
            SQLiteDatabase database = instance.openDatabase();
            id = insertRow("commentsLikes",database,toContentValues(comment));
            instance.closeDatabase();
        }
        return id;
    }
}
