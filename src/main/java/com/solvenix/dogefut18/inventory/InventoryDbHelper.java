/*
 * Creates and migrates the SQLite database Players.db at schema version 5. onCreate builds all
 * four tables at once for a new install. onUpgrade brings an older file forward by running, in
 * ascending order, every step whose version is above oldVersion. The entry and wc_entry tables
 * share one column layout, while names and items each hold their own id columns.
 */
package com.solvenix.dogefut18.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InventoryDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "Players.db";

    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String COMMA_SEP = ",";

    /**
     * In each card row, _id is the row key and changed_position is the only column allowed to be
     * null.
     */
    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE entry (" +
                    "_id INTEGER NOT NULL PRIMARY KEY," +
                    "card_id" + " INTEGER NOT NULL " + COMMA_SEP +
                    "guid" + " TEXT NOT NULL " + COMMA_SEP +
                    "favorite" + " INTEGER NOT NULL " + COMMA_SEP +
                    "on_sale" + " INTEGER NOT NULL " + COMMA_SEP +
                    "changed_position" + " TEXT NULL "  +
                    " )";

    private static final String SQL_CREATE_WC_CARD_TABLE =
            "CREATE TABLE wc_entry (" +
                    "_id INTEGER NOT NULL PRIMARY KEY," +
                    "card_id" + " INTEGER NOT NULL " + COMMA_SEP +
                    "guid" + " TEXT NOT NULL " + COMMA_SEP +
                    "favorite" + " INTEGER NOT NULL " + COMMA_SEP +
                    "on_sale" + " INTEGER NOT NULL " + COMMA_SEP +
                    "changed_position" + " TEXT NULL "  +
                    " )";

    private static final String SQL_CREATE_PLAYERS_TRUE_NAMES_TABLE =
            "CREATE TABLE names (" +
                    "_id INTEGER NOT NULL PRIMARY KEY," +
                    "player_id" + " INTEGER NOT NULL " +
                    " )";

    private static final String SQL_CREATE_INVENTORY_CLUB_TABLE =
              "CREATE TABLE items (" +
                "_id INTEGER NOT NULL PRIMARY KEY," +
                "item_id" + " INTEGER NOT NULL " + COMMA_SEP +
                "item_type" + " INTEGER NOT NULL " +
                " )";

    public InventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so a new install gets the full
     * version-5 schema and none of the upgrade steps.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_WC_CARD_TABLE);
        db.execSQL(SQL_CREATE_CARD_TABLE);
        db.execSQL(SQL_CREATE_PLAYERS_TRUE_NAMES_TABLE);
        db.execSQL(SQL_CREATE_INVENTORY_CLUB_TABLE);
    }

    /**
     * The checks are cumulative, not exclusive. From version 3, for example, both 3<4 and 3<5
     * pass, so changed_position is added to entry and then wc_entry is created, while the first
     * two steps are skipped.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion<2){
            db.execSQL("ALTER TABLE entry ADD on_sale INTEGER NULL DEFAULT(0) ");
        }
        if (oldVersion<3){
            db.execSQL(SQL_CREATE_INVENTORY_CLUB_TABLE);
        }

        if (oldVersion<4){
            db.execSQL("ALTER TABLE entry ADD changed_position TEXT NULL DEFAULT(0) ");
        }
        if (oldVersion<5){
            db.execSQL(SQL_CREATE_WC_CARD_TABLE);
        }
    }

    /**
     * The body is empty, so opening with a lower version leaves the tables untouched instead of
     * raising SQLiteOpenHelper's default downgrade exception.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
