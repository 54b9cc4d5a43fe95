/*
 * Stores and reads saved squads as rows of the SQLite table that SquadDbHelper creates, one row
 * per squad with its name, score, formation and card ids in numbered columns. Each method opens
 * its own database handle from the helper and closes it before returning, so no connection is held
 * between calls. Saving writes eleven card columns, while reading fetches all twenty-three and
 * returns squads newest first.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solvenix.dogefut18.game.CardDao;

import java.util.ArrayList;
import java.util.List;

public class SavedSquadDao {
    private SquadDbHelper mDbHelper;
    private CardDao cardDao;

    /**
     * One stored row: id is the table's _ID, and cards holds the values of card_id1 to card_id23
     * in column order.
     */
    public class SavedSquad {
        public String name;
        public int id;
        public int score;
        public String formation;
        public List<Integer> cards;
    }

    public SavedSquadDao(Context context, CardDao cardDao) {
        mDbHelper = new SquadDbHelper(context);
        this.cardDao = cardDao;
    }

    /**
     * Writes one new row and returns its _ID; SQLiteDatabase.insert gives -1 on failure, and the
     * cast keeps it as -1. cardIds must hold at least MAX_PLAYERS (11) entries, or get throws
     * IndexOutOfBoundsException; any extra entries are not written.
     */
    public int saveSquad(String name, int score, List<Integer> cardIds, String formation) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SquadDbContract.InventoryEntry.COLUMN_NAME_NAME, name);
        values.put(SquadDbContract.InventoryEntry.COLUMN_NAME_SCORE, score);
        values.put(SquadDbContract.InventoryEntry.COLUMN_NAME_FORMATION, formation);

        // Column names are built from the prefix, so i = 0 fills card_id1 and i = 10 fills
        // card_id11; card_id12 to card_id23 get no value and stay NULL in the row.
        for (int i = 0; i < SquadBuilder.MAX_PLAYERS; i++) {
            values.put(SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + (i + 1), cardIds.get(i));
        }

        long newRowId = db.insert(SquadDbContract.InventoryEntry.TABLE_NAME, null, values);
        db.close();

        return (int)newRowId;
    }

    public List<SavedSquad> getSavedSquads() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Four fixed columns followed by card_id1 to card_id23, which is 27 names in all.
        String[] projection = new String[4 + SquadBuilder.ALL_PLAYERS];
        projection[0] = BaseColumns._ID;
        projection[1] = SquadDbContract.InventoryEntry.COLUMN_NAME_NAME;
        projection[2] = SquadDbContract.InventoryEntry.COLUMN_NAME_SCORE;
        projection[3] = SquadDbContract.InventoryEntry.COLUMN_NAME_FORMATION;
        for (int i = 0; i < SquadBuilder.ALL_PLAYERS; i++) {
            projection[4 + i] = SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + (i + 1);
        }

        // Highest _ID first, so the most recently inserted squad leads the list.
        String sortOrder =
                BaseColumns._ID + " DESC";

        Cursor c = db.query(
                SquadDbContract.InventoryEntry.TABLE_NAME, projection, null, null, null, null, sortOrder);

        List<SavedSquad> result = new ArrayList<>();

        // moveToFirst returns false on an empty table, which leaves the result list empty.
        if (c.moveToFirst()) {
            do {
                int id =  c.getInt(c.getColumnIndex(BaseColumns._ID));
                String name = c.getString(c.getColumnIndex(SquadDbContract.InventoryEntry.COLUMN_NAME_NAME));
                String formation = c.getString(c.getColumnIndex(SquadDbContract.InventoryEntry.COLUMN_NAME_FORMATION));
                int score = c.getInt(c.getColumnIndex(SquadDbContract.InventoryEntry.COLUMN_NAME_SCORE));

                List<Integer> cardIds = new ArrayList<>();
                for (int i = 1; i <= SquadBuilder.ALL_PLAYERS; i++) {
                    cardIds.add(c.getInt(c.getColumnIndex(SquadDbContract.InventoryEntry.COLUMN_NAME_CARD_ID + i)));
                }

                SavedSquad savedSquad = new SavedSquad();
                savedSquad.cards = cardIds;
                savedSquad.name = name;
                savedSquad.score = score;
                savedSquad.id = id;
                savedSquad.formation = formation;
                result.add(savedSquad);

            } while (c.moveToNext());
        }

        c.close();

        db.close();

        return result;
    }

    /**
     * Deletes the row with this _ID and reports true only when exactly one row went, so an id with
     * no row gives false.
     */
    public boolean removeSavedSquad(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        int rowsDeleted = db.delete(
                SquadDbContract.InventoryEntry.TABLE_NAME,
                BaseColumns._ID + " = ? ",
                new String[]{ String.valueOf(id) });

        db.close();

        return rowsDeleted == 1;
    }

}
