/*
 * Creates the Drafts.db SQLite database at schema version 1, with one table whose name and main
 * columns come from DraftDbContract. SQLiteOpenHelper calls onCreate the first time the database
 * is opened and no file exists yet, and onCreate then runs the single CREATE TABLE statement.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DraftDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on databases
     * created at a lower version.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Drafts.db";

    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * Each type fragment carries its own surrounding spaces, so the concatenation yields valid
     * tokens: for example, _id + INT_TYPE + "PRIMARY KEY" becomes "_id INTEGER NOT NULL PRIMARY
     * KEY". The table has _id, name, score and formation, then 23 numbered columns card_id1
     * through card_id23, and every column is NOT NULL, so an insert must supply all of them. Only
     * the last column omits COMMA_SEP before the closing parenthesis.
     */
    private static final String SQL_CREATE_DRAFT_TABLE =
            "CREATE TABLE " + DraftDbContract.InventoryEntry.TABLE_NAME + " ("
                    + BaseColumns._ID + INT_TYPE + "PRIMARY KEY" + COMMA_SEP
                    + DraftDbContract.InventoryEntry.COLUMN_NAME_NAME + STRING_TYPE + COMMA_SEP
                    + DraftDbContract.InventoryEntry.COLUMN_NAME_SCORE + INT_TYPE + COMMA_SEP
                    + DraftDbContract.InventoryEntry.COLUMN_NAME_FORMATION + STRING_TYPE + COMMA_SEP
                    + "card_id1" + INT_TYPE + COMMA_SEP
                    + "card_id2" + INT_TYPE + COMMA_SEP
                    + "card_id3" + INT_TYPE + COMMA_SEP
                    + "card_id4" + INT_TYPE + COMMA_SEP
                    + "card_id5" + INT_TYPE + COMMA_SEP
                    + "card_id6" + INT_TYPE + COMMA_SEP
                    + "card_id7" + INT_TYPE + COMMA_SEP
                    + "card_id8" + INT_TYPE + COMMA_SEP
                    + "card_id9" + INT_TYPE + COMMA_SEP
                    + "card_id10" + INT_TYPE + COMMA_SEP
                    + "card_id11" + INT_TYPE + COMMA_SEP
                    + "card_id12" + INT_TYPE + COMMA_SEP
                    + "card_id13" + INT_TYPE + COMMA_SEP
                    + "card_id14" + INT_TYPE + COMMA_SEP
                    + "card_id15" + INT_TYPE + COMMA_SEP
                    + "card_id16" + INT_TYPE + COMMA_SEP
                    + "card_id17" + INT_TYPE + COMMA_SEP
                    + "card_id18" + INT_TYPE + COMMA_SEP
                    + "card_id19" + INT_TYPE + COMMA_SEP
                    + "card_id20" + INT_TYPE + COMMA_SEP
                    + "card_id21" + INT_TYPE + COMMA_SEP
                    + "card_id22" + INT_TYPE + COMMA_SEP
                    + "card_id23" + INT_TYPE
                    + " )";

    public DraftDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DRAFT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
