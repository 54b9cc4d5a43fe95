/*
 * Table and column names for the levels table, shared by LevelDbHelper's schema and LevelDao's
 * queries.
 */
package com.solvenix.dogelogo.db;

import android.provider.BaseColumns;

public final class LevelContract {

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "levels";
        public static final String COLUMN_NAME_LEVEL = "level";
    }
}
