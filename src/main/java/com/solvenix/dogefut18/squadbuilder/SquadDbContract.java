/*
 * Names the table and columns that SquadDbHelper creates and SavedSquadDao reads and writes; _ID
 * comes from BaseColumns.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.provider.BaseColumns;

public final class SquadDbContract {

    /* Inner class that defines the table contents */
    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_SCORE = "score";
        /**
         * A prefix: a number from 1 to 23 is appended to it, giving card_id1 to card_id23.
         */
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_FORMATION = "formation";

    }
}
