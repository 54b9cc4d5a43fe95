package com.solvenix.dogelogo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class LevelDao {

    private LevelDbHelper mDbHelper;


    public LevelDao(Context context) {
        mDbHelper = new LevelDbHelper(context);
    }

    public void resetTable() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.delete(LevelContract.InventoryEntry.TABLE_NAME, null, null);

        db.close();
    }


    /**
     * Returns the new row id, or -1 if the insert fails, for example when the level is already
     * stored, because the level column is unique.
     */
    public int insertLevel(int level) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(LevelContract.InventoryEntry.COLUMN_NAME_LEVEL, level);

        long newRowId = db.insert(
                LevelContract.InventoryEntry.TABLE_NAME,
                null,
                values);

        db.close();

        return (int) newRowId;
    }


    /**
     * Returns every stored level; an empty table gives an empty set.
     */
    public Set<Integer> getLevels() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                LevelContract.InventoryEntry.COLUMN_NAME_LEVEL,
        };

        Cursor cursor = db.query(
                LevelContract.InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );


        Set<Integer> list = new HashSet<>();
        // moveToFirst is false on an empty result, so the loop is skipped.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int level = cursor.getInt(cursor.getColumnIndex(LevelContract.InventoryEntry.COLUMN_NAME_LEVEL));
                list.add(level);

                cursor.moveToNext();
            }
        }
        cursor.close();

        db.close();

        return list;
    }
}
