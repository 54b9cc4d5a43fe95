/*
 * Creates and opens LogoLevels.db, which holds the entry table read and written by LevelLogoDao.
 * SQLiteOpenHelper runs onCreate only when the database file is first created, and that call
 * builds the table from SQL_CREATE_ENTRIES. The upgrade and downgrade hooks have empty bodies, so
 * a version change leaves the schema as it is.
 */
package com.solvenix.dogelogo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LevelLogoDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    /**
     * A separate database file from Levels.db, so each DAO's resetTable clears only its own data.
     */
    public static final String DATABASE_NAME = "LogoLevels.db";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";

    /**
     * Every data column is NOT NULL, so an insert must supply all four values, as insertLogoRecord
     * does. UNIQUE (logo, level) allows at most one row per pair, which hasRecordInDb and
     * getNumberOfFails rely on.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + LevelLogoContract.InventoryEntry.TABLE_NAME + " ("+
            LevelLogoContract.InventoryEntry._ID +  " INTEGER NOT NULL PRIMARY KEY" + COMMA_SEP +
            LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + INT_TYPE + COMMA_SEP +
            LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM + INT_TYPE + COMMA_SEP +
            LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS + INT_TYPE + COMMA_SEP +
            LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS + INT_TYPE + COMMA_SEP +

            " UNIQUE ( " + LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM + COMMA_SEP +
            LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + ") " +
            " )";

    public LevelLogoDbHelper(Context context) {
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
