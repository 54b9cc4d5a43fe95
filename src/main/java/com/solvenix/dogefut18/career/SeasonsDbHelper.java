/*
 * Opens Seasons.db at version 1 through SQLiteOpenHelper and creates the seasons table the first
 * time the file is made. The upgrade and downgrade hooks do nothing.
 */
package com.solvenix.dogefut18.career;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SeasonsDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Seasons.db";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * Builds "CREATE TABLE seasons (match_num INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,season
     * INTEGER NOT NULL ,...)", with each data column NOT NULL, so every insert must supply all
     * three.
     */
    private static final String SQL_CREATE_DRAFT_TABLE =
            "CREATE TABLE " + SeasonsDbContract.SeasonMatchEntry.TABLE_NAME + " (" +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME + " INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL" + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME + INT_TYPE + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME + INT_TYPE + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME + INT_TYPE + " )";


    public SeasonsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DRAFT_TABLE);
    }

    /**
     * Empty, so raising DATABASE_VERSION would open an existing file with its old schema
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Overriding with an empty body stops SQLiteOpenHelper's default exception when a file with a
     * newer version is opened.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
