/*
 * Opens the SQLite database behind the owned-pack list and creates its one table on first open.
 * Each row holds an integer id, a pack code and a guid, and every column is declared NOT NULL. The
 * upgrade and downgrade hooks are empty, so a version change leaves the existing table untouched.
 */
package com.solvenix.dogefut18.wcdraft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WCMyPacksDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "WCMyCases.db";
    private static final String COMMA_SEP = ",";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String INT_TYPE = " INTEGER NOT NULL ";

    /**
     * The statement ends with the guid column and no trailing separator; _id is the integer
     * primary key.
     */
    private static final String SQL_CREATE_PACK_TABLE =
            "CREATE TABLE wcmycases (" +
                    "_id" + INT_TYPE + "PRIMARY KEY," +
                    "case_code" + STRING_TYPE + COMMA_SEP +
                    "guid" + STRING_TYPE
                    + " )";

    public WCMyPacksDbHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_PACK_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
