/*
 * Keeps saved drafts in the SQLite table "entry" through DraftDbHelper, one row each with name,
 * score, formation and 23 card ids in columns card_id1 to card_id23. saveDraft inserts a row,
 * getSavedDrafts reads every row with higher ids first, and removeSavedDraft deletes one row by
 * id. Each method opens and closes its own database handle.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.dogefut18.game.CardDao;

import java.util.ArrayList;
import java.util.List;

public class SavedDraftDao {

    private DraftDbHelper mDbHelper;
    private CardDao cardDao;

    public SavedDraftDao(Context context, CardDao cardDao) {
        mDbHelper = new DraftDbHelper(context);

        this.cardDao = cardDao;
    }

    /**
     * squadCardIds needs at least 23 entries; entries past the 23rd are ignored. The return value
     * is the row id from insert cast to int, and insert gives -1 when the row cannot be added.
     */
    public int saveDraft(String name, int score, List<Integer> squadCardIds, String formation) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("score", score);
        values.put("formation", formation);
        // List index i goes to column card_id(i+1), so index 0 fills card_id1 and index 22 fills
        // card_id23.
        for (int i = 0; i < 23; i++) {
            values.put("card_id" + (i + 1), squadCardIds.get(i));
        }

        long newRowId = db.insert("entry", null, values);
        db.close();
        return (int) newRowId;
    }

    public List<SavedDraft> getSavedDrafts() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // 27 columns: the four fixed ones in slots 0 to 3 and the 23 card columns in slots 4 to
        // 26.
        String[] projection = new String[26 + 1];
        projection[0] = "_id";
        projection[1] = "name";
        projection[2] = "score";
        projection[3] = "formation";
        for (int i = 0; i < 23; i++) {
            projection[4 + i] = "card_id" + (i + 1);
        }

        // Rows with a higher _id come first.
        String sortOrder = "_id DESC";

        Cursor cursor = db.query(
                "entry",
                projection,
                null,
                null,
                null,
                null,
                sortOrder);


        List<SavedDraft> savedDrafts = new ArrayList<SavedDraft>();
        // moveToFirst returns false on an empty table, and an empty list is then returned.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int savedDraftId = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String formation = cursor.getString(cursor.getColumnIndex("formation"));
                int score = cursor.getInt(cursor.getColumnIndex("score"));

                SavedDraft savedDraft = new SavedDraft();
                savedDraft.cards = new ArrayList<>();
                for (int i = 0; i < 23; i++) {
                    // Card ids are read back in column order, so the list order matches the order
                    // passed to saveDraft.
                    int cardId = cursor.getInt(cursor.getColumnIndex("card_id" + (i + 1)));
                    savedDraft.cards.add(cardId);
                }
                savedDraft.name = name;
                savedDraft.score = score;
                savedDraft.id = savedDraftId;
                savedDraft.formation = formation;
                savedDrafts.add(savedDraft);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return savedDrafts;
    }

    /**
     * Returns true only when exactly one row was deleted, and false for an id with no row.
     */
    public boolean removeSavedDraft(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "_id = ? ";
        String[] selectionArgs = {String.valueOf(id)};
        int deletedRows = db.delete("entry", selection, selectionArgs);
        db.close();

        return deletedRows == 1;
    }

    /**
     * Inner non-static class, so each instance is tied to a SavedDraftDao. getSavedDrafts creates
     * them from cursor rows.
     */
    public class SavedDraft {

        public int id;
        public String name;
        public int score;
        public List<Integer> cards;
        public String formation;
    }

}
