/*
 * Holds the table and column names used by the inventory SQLite code, one nested class per table.
 * Each nested class implements BaseColumns, so it also carries the _ID name used as the row key.
 */
package com.solvenix.dogefut18.inventory;

import android.provider.BaseColumns;

public final class InventoryContract {

    public InventoryContract() {}

    /**
     * Owned cards: card_id points at a card, and guid is checked against _id and card_id on read.
     * favorite and on_sale hold 1 or 0, and changed_position may be null.
     */
    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_GUID = "guid";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_ON_SALE = "on_sale";
        public static final String COLUMN_CHANGED_POSITION = "changed_position";
    }

    public static abstract class PlayerEntry implements BaseColumns {
        public static final String TABLE_NAME = "names";
        public static final String COLUMN_NAME_PLAYER_ID = "player_id";
    }

    /**
     * item_type decides how item_id is resolved when item rows are read back.
     */
    public static abstract class InventoryItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "items";
        public static final String COLUMN_NAME_ITEM_ID = "item_id";
        public static final String COLUMN_NAME_TYPE_ID = "item_type";
    }

    /**
     * Same column names as InventoryEntry, but kept in the separate wc_entry table.
     */
    public static abstract class WCInventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "wc_entry";
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_GUID = "guid";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_ON_SALE = "on_sale";
        public static final String COLUMN_CHANGED_POSITION = "changed_position";
    }

}
