/*
 * Names the SQLite table and the columns of the draft database as string constants. InventoryEntry
 * also inherits the _ID and _COUNT column names from BaseColumns, and DraftDbHelper builds its
 * schema from these names.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.provider.BaseColumns;

public final class DraftDbContract {

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_SCORE = "score";
        public static final String COLUMN_NAME_FORMATION = "formation";
    }
}
