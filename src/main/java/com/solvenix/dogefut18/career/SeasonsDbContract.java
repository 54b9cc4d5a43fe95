/*
 * Names the seasons table and its columns so that the helper's CREATE statement and the DAO's
 * queries use the same strings.
 */
package com.solvenix.dogefut18.career;

import android.provider.BaseColumns;

public final class SeasonsDbContract {
    public SeasonsDbContract() {}

    /* Inner class that defines the table contents */
    public static abstract class SeasonMatchEntry implements BaseColumns {
        public static final String TABLE_NAME = "seasons";
        /**
         * The autoincrement primary key; it numbers matches across all seasons and sets the order
         * in which they are read back.
         */
        public static final String COLUMN_MATCH_NUM_NAME = "match_num";
        public static final String COLUMN_SEASON_NAME = "season";
        public static final String COLUMN_SCORED_NAME = "scored";
        public static final String COLUMN_LOST_NAME = "lost";
    }


}
