/*
 * Creates and opens the MyCases.db SQLite file holding the single mycases table that MyPacksDao
 * reads and writes.
 */
package com.solvenix.dogefut18.mycases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyPacksDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "MyCases.db";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * Builds CREATE TABLE mycases (_id INTEGER NOT NULL PRIMARY KEY, case_code TEXT NOT NULL, guid
     * TEXT NOT NULL), so every row needs both text values.
     */
    private static final String SQL_CREATE_PACK_TABLE = "CREATE TABLE "
            + MyPacksDao.InventoryEntry.TABLE_NAME
            + " ("
            + MyPacksDao.InventoryEntry._ID + INT_TYPE + "PRIMARY KEY"
            + COMMA_SEP
            + MyPacksDao.InventoryEntry.COLUMN_NAME_CASE_CODE + STRING_TYPE
            + COMMA_SEP
            + MyPacksDao.InventoryEntry.COLUMN_NAME_GUID + STRING_TYPE
            + " )";

    public MyPacksDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        db.execSQL(SQL_CREATE_PACK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An empty body stops the base class from throwing when a lower version is requested, and no
     * schema change runs in either direction.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
