/*
 * Stores progress per (logo, level) pair in the entry table of LogoLevels.db as a pass flag and a
 * failure count. The public write methods first read the pair's current row through getAllLogos,
 * then update it or insert a new one, so a pair has at most one row until resetTable clears
 * everything. Every method opens its own database from the shared helper and closes it before
 * returning, so no connection is held between calls. The count methods run single-value SQL
 * aggregates over the same table.
 */
package com.solvenix.dogelogo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LevelLogoDao {

    /**
     * Shared by every method; each method gets and closes its own database from it.
     */
    private LevelLogoDbHelper mDbHelper;

    public LevelLogoDao(Context context) {
        mDbHelper = new LevelLogoDbHelper(context);
    }

    /**
     * A null where-clause deletes every row, wiping all logo progress; the schema stays.
     */
    public void resetTable() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.delete(LevelLogoContract.InventoryEntry.TABLE_NAME, null, null);

        db.close();
    }

    /**
     * Marks a pair as passed. An existing row only gets pass set to 1 and keeps its fails count.
     * Otherwise a new row starts with fails 0 and pass 1.
     */
    public void insertLogoCompleted(int logoNum, int level) {
        if (hasRecordInDb(logoNum, level)) {
            updateLogoCompleted(logoNum, level);
        } else {
            insertLogoRecord(logoNum, level, false);
        }
    }

    /**
     * getNumberOfFails returns -1 when no row exists. In that case a row is inserted with fails 1
     * and pass 0. Otherwise the stored count is written back plus one, so a row with fails 2
     * becomes 3. The read and the write each open the database separately.
     */
    public void increaseLogoFails(int logoNum, int level) {
        int fails = getNumberOfFails(logoNum, level);
        if (fails >= 0) {
            updateLogoFail(logoNum, level, fails+1);
        } else {
            insertLogoRecord(logoNum, level, true);
        }
    }

    /**
     * The flag picks the first outcome: true stores fails 1 and pass 0, and false stores fails 0
     * and pass 1. The row id from insert is narrowed to int, and is -1 if the UNIQUE (logo, level)
     * rule rejects the row.
     */
    private int insertLogoRecord(int logoNum, int level, boolean fails) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM, logoNum);
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL, level);
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS, fails ? 1 : 0);
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS, !fails ? 1 : 0);

        long newRowId = db.insert(
                LevelLogoContract.InventoryEntry.TABLE_NAME,
                null,
                values);

        db.close();

        return (int) newRowId;
    }


    /**
     * Filters on both level and logo, and the unique constraint allows at most one row, so the
     * list holds zero or one element.
     */
    private boolean hasRecordInDb(int logoNum, int level) {
        List<DbLevelLogo> allLogos = getAllLogos(logoNum, level, false);

        return allLogos.size() > 0;
    }

    /**
     * -1 marks a missing row, so callers can tell it from a row that exists with zero fails.
     */
    private int getNumberOfFails(int logoNum, int level) {
        List<DbLevelLogo> allLogos = getAllLogos(logoNum, level, false);
        if (allLogos.isEmpty()) {
            return -1;
        }
        return allLogos.get(0).fails;
    }


    /**
     * Returns the logo numbers of one level whose row has pass 1. Rows that only record failures
     * are skipped, and a level with no rows gives an empty set.
     */
    public Set<Integer> getLevelLogos(int level) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM,
                LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS,
        };

        // The level is bound through a ? placeholder, so selectionArgs must hold exactly one
        // value.
        String selection = LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + " = ? ";
        String[] selectionArgs = { String.valueOf(level) };

        Cursor cursor = db.query(
                LevelLogoContract.InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );


        Set<Integer> list = new HashSet<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int logonum = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM));
                int pass = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS));
                boolean passed = pass == 1;
                if (passed) {
                    list.add(logonum);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        db.close();

        return list;
    }

    /**
     * Every passed row across all levels, in ascending level order.
     */
    public List<DbLevelLogo> getFinishedLogos() {

        return getAllLogos(null, null, true);
    }

    /**
     * The WHERE clause is built only when logoNum is non-null, and then it also filters on level,
     * so callers pass both keys or neither. A level without a logoNum is ignored, which returns
     * the whole table. The finishedOnly filter runs in Java on each row, not in SQL.
     */
    private List<DbLevelLogo> getAllLogos(Integer logoNum, Integer level, boolean finishedOnly) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM,
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL,
                LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS,
                LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS,
        };

        String selection = null;
        String[] selectionArgs = null;

        // Both placeholders are filled in the same order as selectionArgs: level first, then logo.
        if (logoNum != null) {
            selection = LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + " = ? " + "AND "+
                    LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM + " = ? ";

            selectionArgs = new String[] {
                    String.valueOf(level),
                    String.valueOf(logoNum)};
        }

    // Sorting is by level only, so rows within one level come back in no guaranteed order.
    Cursor cursor = db.query(
                LevelLogoContract.InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + " asc" // The sort order
        );

        List<DbLevelLogo> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int logonum = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM));
                int level1 = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL));
                int fails = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS));
                int pass = cursor.getInt(cursor.getColumnIndex(LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS));

                DbLevelLogo dbLevelLogo = new DbLevelLogo();
                dbLevelLogo.level = level1;
                dbLevelLogo.logoNum = logonum;
                dbLevelLogo.fails = fails;
                dbLevelLogo.pass = pass == 1;

                // With finishedOnly false, every row is kept; with it true, only rows whose pass
                // is 1.
                if (!finishedOnly || dbLevelLogo.pass) {
                    list.add(dbLevelLogo);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        db.close();

        return list;
    }

    /**
     * Counts rows with pass 1, meaning pairs completed at least once; simpleQueryForLong reads the
     * single value from the first row and column.
     */
    public long getFinishedLogoCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String query =  "select count(*)" +" from " +
                LevelLogoContract.InventoryEntry.TABLE_NAME +
                " where " + LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS +  " = 1 ";

        SQLiteStatement statement = db.compileStatement(query);
        long count = statement.simpleQueryForLong();

        db.close();

        return count;
    }

    /**
     * Each row adds its fails plus its pass flag, so a row with fails 3 and pass 1 counts as 4
     * attempts and a row with fails 2 and pass 0 counts as 2.
     */
    public long getAttemptsCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String query =  "select sum(" +  LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS +  " + " +  LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS + " )" +" from " +
                LevelLogoContract.InventoryEntry.TABLE_NAME;

        SQLiteStatement statement = db.compileStatement(query);
        long count = statement.simpleQueryForLong();

        db.close();

        return count;
    }

    /**
     * Counts pairs passed with no recorded failure, meaning rows where fails is 0 and pass is 1.
     */
    public long getPerfectTriesCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String query =  "select count(*)" +" from " +
                LevelLogoContract.InventoryEntry.TABLE_NAME +
                " where " + LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS +  " = 0 " +
                " and " + LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS +  " = 1 ";

        SQLiteStatement statement = db.compileStatement(query);
        long count = statement.simpleQueryForLong();

        db.close();

        return count;
    }

    /**
     * Sets only pass to 1 for the row matching level and logo, leaving its fails count unchanged.
     */
    private void updateLogoCompleted(int logoNum, int level) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_PASS, 1);

// Which row to update, based on level and logo number
        String selection = LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + " = ? " + "AND "+
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM + " = ? ";
        String[] selectionArgs = {
                String.valueOf(level),
                String.valueOf(logoNum)
        };

        db.update(
                LevelLogoContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    /**
     * Writes fails as an absolute value, not an increment, so the caller must supply the new
     * total; pass is left unchanged.
     */
    private void updateLogoFail(int logoNum, int level, int fails) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(LevelLogoContract.InventoryEntry.COLUMN_NAME_FAILS, fails);

// Which row to update, based on level and logo number
        String selection = LevelLogoContract.InventoryEntry.COLUMN_NAME_LEVEL + " = ? " + "AND "+
                LevelLogoContract.InventoryEntry.COLUMN_NAME_LOGO_NUM + " = ? ";
        String[] selectionArgs = {
                String.valueOf(level),
                String.valueOf(logoNum)
        };

        db.update(
                LevelLogoContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }
}
