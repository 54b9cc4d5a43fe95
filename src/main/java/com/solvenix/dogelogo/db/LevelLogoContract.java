/*
 * Table and column names for the entry table, shared by LevelLogoDbHelper's schema and
 * LevelLogoDao; pass and fails are stored as integers.
 */
package com.solvenix.dogelogo.db;

import android.provider.BaseColumns;

public final class LevelLogoContract {

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_LOGO_NUM = "logo";
        public static final String COLUMN_NAME_LEVEL = "level";
        public static final String COLUMN_NAME_FAILS = "fails";
        public static final String COLUMN_NAME_PASS = "pass";
    }
}
