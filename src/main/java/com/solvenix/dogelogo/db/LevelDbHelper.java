/*
 * Creates and opens Levels.db, which holds one table with one integer per row. SQLiteOpenHelper
 * runs onCreate only when the database file does not exist yet, and that call builds the table
 * from SQL_CREATE_ENTRIES. The upgrade and downgrade hooks have empty bodies, so a version change
 * leaves the table as it is.
 */
package com.solvenix.dogelogo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LevelDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Levels.db";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";

    /**
     * UNIQUE on level allows at most one row per level, so inserting a level twice fails and
     * SQLiteDatabase.insert returns -1.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + LevelContract.InventoryEntry.TABLE_NAME + " ("+
            LevelContract.InventoryEntry._ID +  " INTEGER NOT NULL PRIMARY KEY" + COMMA_SEP +

            LevelContract.InventoryEntry.COLUMN_NAME_LEVEL + INT_TYPE + COMMA_SEP +

             " UNIQUE ( " + LevelContract.InventoryEntry.COLUMN_NAME_LEVEL  +") " +
            " )";

    public LevelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
