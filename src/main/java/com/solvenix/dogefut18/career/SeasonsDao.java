/*
 * Writes and reads per-match results in the seasons table through SeasonsDbHelper. addMatch
 * inserts one row, and the match number comes from the table's autoincrement key. getSeasonMatches
 * returns one season's rows, newest first. Each method gets its own database handle and closes it
 * before returning.
 */
package com.solvenix.dogefut18.career;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SeasonsDao {

    private SeasonsDbHelper mDbHelper;



    public SeasonsDao(Context context) {
        mDbHelper = new SeasonsDbHelper(context);
    }


    /**
     * All three values are required because the columns are NOT NULL; the match number is not
     * passed and is assigned by the table.
     */
    public void addMatch(int season, int scored, int lost) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME, season);
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME, scored);
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME, lost);

        // The null column hack is never needed here, because values always holds three columns.
        db.insert(SeasonsDbContract.SeasonMatchEntry.TABLE_NAME, null, values);

        db.close();
    }


    public List<SeasonMatch> getSeasonMatches(int season) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME,
                SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME,
                SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME,
        };

        // The season is bound as a ? argument rather than concatenated into the SQL text.
        String selection = SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME + " = ? ";
        String[] selectionArgs = {String.valueOf(season)};

        // Sorting by the autoincrement key puts the latest inserts first: if season 2 holds match
        // numbers 5 and 9, rows come back as 9 then 5.
        String sortOrder =
                SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME + " DESC";

        Cursor cursor = db.query(
                SeasonsDbContract.SeasonMatchEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        List<SeasonMatch> seasonMatches = new ArrayList<>();
        // moveToFirst is false for a season with no rows, so the method returns an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int scored = cursor.getInt(cursor.getColumnIndex(SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME));
                int lost = cursor.getInt(cursor.getColumnIndex(SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME));
                SeasonMatch seasonMatch = new SeasonMatch();
                seasonMatch.scored = scored;
                seasonMatch.lost = lost;
                seasonMatches.add(seasonMatch);
                cursor.moveToNext();
            }
        }

        // The cursor is closed before its database, and only after every row has been copied out.
        cursor.close();
        db.close();

        return seasonMatches;
    }

}
