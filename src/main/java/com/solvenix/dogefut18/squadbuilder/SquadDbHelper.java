/*
 * Creates and opens the SQLite file that holds saved squads, through Android's SQLiteOpenHelper.
 * The helper opens the file when SavedSquadDao asks for a database, and onCreate runs the CREATE
 * statement only when the file does not exist yet. The version hooks have empty bodies, so an
 * existing table keeps its layout whatever the stored version.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SquadDbHelper extends SQLiteOpenHelper {

    /**
     * Column type suffixes, each with surrounding spaces so it can be appended straight after a
     * column name.
     */
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String INT_TYPE_NULL = " INTEGER NULL ";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * Java appends each number to the prefix as text, so COLUMN_NAME_CARD_ID + 1 + INT_TYPE gives
     * card_id1 INTEGER NOT NULL. The first eleven card columns are required and card_id12 to
     * card_id23 may be NULL, which fits saveSquad filling only eleven. INTEGER PRIMARY KEY makes
     * _ID an alias of SQLite's rowid, so inserts without an id get one assigned.
     */
    private static final String SQL_CREATE_DRAFT_TABLE =
            "CREATE TABLE " + SquadDbContract.InventoryEntry.TABLE_NAME + " (" +
                    BaseColumns._ID + INT_TYPE + "PRIMARY KEY" + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_NAME + STRING_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_SCORE + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_FORMATION + STRING_TYPE + COMMA_SEP +

                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 1 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 2 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 3 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 4 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 5 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 6 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 7 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 8 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 9 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 10 + INT_TYPE + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 11 + INT_TYPE + COMMA_SEP +

                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 12 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 13 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 14 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 15 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 16 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 17 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 18 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 19 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 20 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 21 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 22 + INT_TYPE_NULL + COMMA_SEP +
                    SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + 23 + INT_TYPE_NULL +
                    " )";

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Squad.db";

    public SquadDbHelper(Context context) {
        // No cursor factory is passed, so default cursors are used; DATABASE_VERSION is compared
        // with the version stored in the file when it opens.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * SQLiteOpenHelper calls this only for a new file, on the first getReadableDatabase or
     * getWritableDatabase.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DRAFT_TABLE);
    }
    /**
     * Leaves the table unchanged when DATABASE_VERSION rises, and onCreate does not run for an
     * existing file.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * An empty body here replaces SQLiteOpenHelper's default, which throws on a lower version, so
     * the file is opened as it stands.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
