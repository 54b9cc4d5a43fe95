/*
 * Reads and writes the player's inventory in a local SQLite database: owned cards, a set of player
 * ids, and typed items such as clubs and position-change cards. Each database method gets its own
 * SQLiteDatabase from the helper for that call. Card rows are sealed with a guid derived from the
 * row id and card id. On read, a card found directly but with a mismatched guid is dropped, while
 * a card missing from the card data is looked up again through a fixed replacement table. Card and
 * club lookups go through the CardDao and ClubDao passed to the constructor.
 */
package com.solvenix.dogefut18.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.solvenix.dogefut18.cards.CardPosModifiersDao;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.game.PositionChangeCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class InventoryDao {

    /**
     * Supplies a SQLiteDatabase per database method; no database object is kept in a field.
     */
    private InventoryDbHelper mDbHelper;
    private CardDao cardDao;
    private ClubDao clubDao;

    public InventoryDao(Context context, CardDao wcCardDao, ClubDao clubDao) {
        this.mDbHelper = new InventoryDbHelper(context);
        this.cardDao = wcCardDao;
        this.clubDao = clubDao;
    }

    /**
     * Inserts a card row, returns its new row id, and writes that id and the guid back into
     * inventoryCard. The guid depends on the row id, which only exists after the insert. So the
     * row first goes in with a fixed guid text and is then updated with the real guid. The
     * transaction commits both writes together. If insertOrThrow throws SQLException,
     * setTransactionSuccessful is skipped, the insert rolls back, and the exception propagates
     * after finally closes the database.
     */
    public int insertInventory(InventoryCard inventoryCard) {
        // Gets the data repository in write mode
        int inventoryId = -1;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {

            db.beginTransaction();

            int cardId = inventoryCard.card.id;
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(InventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID, cardId);
            values.put(InventoryContract.InventoryEntry.COLUMN_NAME_GUID, "guidguidguid");
            values.put(InventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE, 0);
            values.put(InventoryContract.InventoryEntry.COLUMN_NAME_ON_SALE, 0);

            // When null, the column is simply not set by this insert.
            if (inventoryCard.changedPosition != null) {
                values.put(InventoryContract.InventoryEntry.COLUMN_CHANGED_POSITION, inventoryCard.changedPosition);
            }

            // Insert the new row, returning the primary key value of the new row
            long id = db.insertOrThrow(InventoryContract.InventoryEntry.TABLE_NAME, null, values);
            inventoryId = (int) id;
            String guid = generateGuid(inventoryId, cardId);

            ContentValues newValues = new ContentValues();
            newValues.put(InventoryContract.InventoryEntry.COLUMN_NAME_GUID, guid);

            String selection = InventoryContract.InventoryEntry._ID + " = ? ";
            db.update(
                    InventoryContract.InventoryEntry.TABLE_NAME,
                    newValues,
                    selection,
                    new String[]{String.valueOf(id)});

            // Set only after the insert and guid update have run, so a throw before this point
            // leaves inventoryCard untouched.
            inventoryCard.inventoryId = inventoryId;
            inventoryCard.guid = guid;

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return inventoryId;
    }

    public List<InventoryCard> getInventoryList() {
        return getInventoryList(null);
    }

    /**
     * Returns every card row when inventoryId is null, or only the row with that _id otherwise,
     * each resolved to a card through cardDao. A row is left out when its card is missing and
     * cannot be remapped, or when its card is found but its guid fails isGuidOK.
     */
    public List<InventoryCard> getInventoryList(Integer inventoryId) {

        Log.i("smok", "getInventoryList: ");
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                InventoryContract.InventoryEntry._ID,
                InventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID,
                InventoryContract.InventoryEntry.COLUMN_NAME_GUID,
                InventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE,
                InventoryContract.InventoryEntry.COLUMN_NAME_ON_SALE,
                InventoryContract.InventoryEntry.COLUMN_CHANGED_POSITION
        };

// Filter results by _id when an id is given
        String selection = null;

        String[] selectionArgs = null;
        if (inventoryId != null) {
            selection = InventoryContract.InventoryEntry._ID + " = ? ";
            selectionArgs = new String[]{String.valueOf(inventoryId)};
        }

        Cursor cursor = db.query(
                InventoryContract.InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // The sort order
        );

        List<InventoryCard> items = new ArrayList<InventoryCard>();

        // moveToFirst returns false on an empty result, so an unknown id or an empty table gives
        // an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                int invId = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryEntry._ID));
                int cardId = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryEntry.COLUMN_NAME_CARD_ID));

                String guid = cursor.getString(cursor.getColumnIndex(InventoryContract.InventoryEntry.COLUMN_NAME_GUID));

                // Stored as integers; only the value 1 counts as true.
                boolean favorite = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE)) == 1;
                boolean onSale = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryEntry.COLUMN_NAME_ON_SALE)) == 1;
                String changedPosition = cursor.getString(cursor.getColumnIndex(InventoryContract.InventoryEntry.COLUMN_CHANGED_POSITION));

                InventoryCard item = new InventoryCard();
                item.guid = guid;
                item.favorite = favorite;
                item.inventoryId = invId;
                item.card = cardDao.findById(cardId);
                item.onSale = onSale;

                // The stored card id is unknown, so it is tried against the fixed remap table.
                // Rows that resolve this way are added without the guid check.
                if (item.card == null) {
                    Log.i("smok", "Remap!!: " + cardId);
                    int newId = getRemapId(cardId);
                    if (newId != -1) {
                        item.card = cardDao.findById(newId);
                        if (item.card != null) {
                            // A stored changed position is kept only when CardPosModifiersDao puts
                            // it in one group with the card's own position. Otherwise
                            // item.changedPosition stays unset, though the database row still
                            // holds the value.
                            if (changedPosition != null) {
                                if (CardPosModifiersDao.isInOneGroup(item.card.position, changedPosition)) {
                                    item.changedPosition = changedPosition;
                                }
                            }
                            items.add(item);
                        }
                    }

                } else if (item.card != null && isGuidOK(item.inventoryId, cardId, item.guid)) {
                    if (changedPosition != null) {
                        if (CardPosModifiersDao.isInOneGroup(item.card.position, changedPosition)) {
                            item.changedPosition = changedPosition;
                            Log.i("smok", "Changed position: " + changedPosition);
                        }
                    }
                    items.add(item);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return items;
    }

    /**
     * Adds one row to the names table holding playerId.
     */
    public void insertTrueNamePlayer(int playerId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

// Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(InventoryContract.PlayerEntry.COLUMN_NAME_PLAYER_ID, playerId);
// Insert the new row
        db.insert(InventoryContract.PlayerEntry.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns every player id in the names table. Ids stored more than once appear once in the
     * set, and an empty table gives an empty set.
     */
    public Set<Integer> getTrueNamesList() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                InventoryContract.PlayerEntry.COLUMN_NAME_PLAYER_ID
        };

        String selection = null;

        String[] selectionArgs = null;

        Cursor cursor = db.query(
                InventoryContract.PlayerEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // The sort order
        );

        Set<Integer> items = new HashSet<Integer>();


        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                int playerId = cursor.getInt(cursor.getColumnIndex(InventoryContract.PlayerEntry.COLUMN_NAME_PLAYER_ID));


                items.add(playerId);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return items;
    }

    /**
     * Reads an integer column that may hold SQL NULL and returns null in that case, rather than
     * calling getInt on a NULL value.
     */
    public Integer getNullColumValue(Cursor cursor, String columnName) {
        Integer value = null;
        if (!cursor.isNull(cursor.getColumnIndex(columnName))) {
            value = cursor.getInt(cursor.getColumnIndex(columnName));
        }

        return value;
    }

    /**
     * Deletes the card row with this id. Returns true only when exactly one row was removed, so an
     * unknown id gives false.
     */
    public boolean removeItem(int inventoryId) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = InventoryContract.InventoryEntry._ID + " = ? ";
        int deleted = db.delete(InventoryContract.InventoryEntry.TABLE_NAME, selection, new String[]{String.valueOf(inventoryId)});

        db.close();
        return deleted == 1;
    }

    /**
     * UUID.toString is always 36 characters, so the full guid is 44 characters once the
     * 8-character check suffix is appended.
     */
    private String generateGuid(int inventoryId, int cardId) {
        String guid = UUID.randomUUID().toString();

        return hashGuid(guid, inventoryId, cardId);
    }

    /**
     * Appends a suffix built from the hex hashCode of prefix + inventoryId + cardId + inventoryId.
     * Padding with nine zeros and cutting 8 characters from index hash.length() always yields
     * exactly 8 characters. For example, hash 1a2b gives 000001a2, and an 8-digit hash from a
     * negative code gives 0 followed by its first seven digits. isGuidOK relies on this fixed
     * length, and any change to the formula makes every stored guid fail.
     */
    private String hashGuid(String guidPrefix, int inventoryId, int cardId) {
        String hash = Integer.toHexString((guidPrefix + String.valueOf(inventoryId) + String.valueOf(cardId) + String.valueOf(inventoryId)).hashCode());

        return guidPrefix + ("000000000" + hash).substring(hash.length(), hash.length() + 8);
    }

    /**
     * Treats the last 8 characters as the suffix and rebuilds it from the remaining prefix and the
     * given ids. Returns true only when the rebuilt guid equals the stored one.
     */
    public boolean isGuidOK(int inventoryId, int cardId, String guid) {
        String guidPrefix = guid.substring(0, guid.length() - 8);

        return hashGuid(guidPrefix, inventoryId, cardId).equals(guid);

    }

    /**
     * Sets favorite to 1 or 0 on the row with this id; an unknown id updates nothing.
     */
    public void updateFavorite(int inventoryId, boolean favorite) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// New value for one column
        ContentValues values = new ContentValues();
        values.put(InventoryContract.InventoryEntry.COLUMN_NAME_FAVORITE, favorite ? 1 : 0);

// Which row to update, based on the ID
        String selection = InventoryContract.InventoryEntry._ID + " = ? ";
        db.update(
                InventoryContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                new String[]{String.valueOf(inventoryId)});

    }

    /**
     * Writes changedPosition as given; null stores SQL NULL, which getInventoryList reads back as
     * no changed position.
     */
    public void updateChangedPosition(int inventoryId, String changedPosition) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// New value for one column
        ContentValues values = new ContentValues();
        values.put(InventoryContract.InventoryEntry.COLUMN_CHANGED_POSITION, changedPosition);

// Which row to update, based on the ID
        String selection = InventoryContract.InventoryEntry._ID + " = ? ";
        db.update(
                InventoryContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                new String[]{String.valueOf(inventoryId)});

    }

    /**
     * Sets on_sale to 1 or 0 on the row with this id; an unknown id updates nothing.
     */
    public void updateOnSale(int inventoryId, boolean onSale) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// New value for one column
        ContentValues values = new ContentValues();
        values.put(InventoryContract.InventoryEntry.COLUMN_NAME_ON_SALE, onSale ? 1 : 0);

// Which row to update, based on the ID
        String selection = InventoryContract.InventoryEntry._ID + " = ? ";
        db.update(
                InventoryContract.InventoryEntry.TABLE_NAME,
                values,
                selection,
                new String[]{String.valueOf(inventoryId)});

    }

    /**
     * Inserts an item row with its item id and type id, then stores the new row id in
     * inventoryItem.inventoryItemId and returns it. insertOrThrow throws SQLException on failure,
     * and the finally block still closes the database before it propagates.
     */
    public int insertItemToInventory(InventoryItem inventoryItem) {
        // Gets the data repository in write mode

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            int itemId = inventoryItem.getItemId();


            int typeId = inventoryItem.getTypeId();
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(InventoryContract.InventoryItemEntry.COLUMN_NAME_ITEM_ID, itemId);
            values.put(InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID, typeId);

            long id = db.insertOrThrow(InventoryContract.InventoryItemEntry.TABLE_NAME, null, values);
            inventoryItem.inventoryItemId = (int) id;
        } finally {

            db.close();
        }
        return inventoryItem.inventoryItemId;
    }


    /**
     * Filters by row id when inventoryItemId is given, and that filter takes precedence over
     * inventoryItemKind. When only the kind is given it filters by type id. When both are null it
     * returns every item row.
     */
    public List<InventoryItem> getInventoryItemList(Integer inventoryItemId, InventoryItem.InventoryItemKind inventoryItemKind) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                InventoryContract.InventoryItemEntry._ID,
                InventoryContract.InventoryItemEntry.COLUMN_NAME_ITEM_ID,
                InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID
        };

// Filter results by _id, or else by item type
        String selection = null;

        String[] selectionArgs = null;
        if (inventoryItemId != null) {
            selection = InventoryContract.InventoryItemEntry._ID + " = ? ";
            selectionArgs = new String[]{String.valueOf(inventoryItemId)};
        } else if (inventoryItemKind != null) {
            selection = InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID + " = ? ";
            selectionArgs = new String[]{String.valueOf(inventoryItemKind.itemKindToTypeId())};
        }

        Cursor cursor = db.query(
                InventoryContract.InventoryItemEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // The sort order
        );

        List<InventoryItem> items = new ArrayList<InventoryItem>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                int invId = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryItemEntry._ID));
                int itemId = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryItemEntry.COLUMN_NAME_ITEM_ID));
                int typeId = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID));


                InventoryItem item = new InventoryItem();

                item.inventoryItemId = invId;

                // Type 0 resolves item_id through clubDao, and type 1 through
                // CardPosModifiersDao.getCardByNum. A row of any other type, or one whose lookup
                // returns null, is left out of the list.
                switch (typeId) {
                    case 0:
                        item.club = clubDao.findById(itemId);
                        if (item.club != null) {
                            items.add(item);
                        }
                        break;
                    case 1:
                        Pair<String, String> pair = CardPosModifiersDao.getCardByNum(itemId);
                        if (pair != null) {
                            PositionChangeCard positionChangeCard = new PositionChangeCard();
                            // The position change card keeps the stored number as its id; the
                            // pair's first and second give the from and to positions.
                            positionChangeCard.id = itemId;
                            positionChangeCard.positionFrom = pair.first;
                            positionChangeCard.positionTo = pair.second;

                            item.positionChangeCard = positionChangeCard;
                            items.add(item);
                        }
                        break;


                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return items;
    }

    /**
     * Deletes the item row with this id; returns true only when exactly one row was removed.
     */
    public boolean removeInventoryItem(int inventoryItemId) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = InventoryContract.InventoryItemEntry._ID + " = ? ";
        int deleted = db.delete(InventoryContract.InventoryItemEntry.TABLE_NAME, selection, new String[]{String.valueOf(inventoryItemId)});

        db.close();
        return deleted == 1;
    }

    /**
     * Finds the row id of a stored position-change item by turning the from/to pair into its card
     * number with CardPosModifiersDao.getCardNumber, then matching on type and item id. Returns
     * null when no row matches. With several matches the query has no sort order, so which id
     * comes back is not fixed.
     */
    public Integer getIdForChangePosItem(String positionFrom, String positionTo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                InventoryContract.InventoryItemEntry._ID,
                InventoryContract.InventoryItemEntry.COLUMN_NAME_ITEM_ID,
                InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID
        };

// Filter results by item type and item id
        String selection = InventoryContract.InventoryItemEntry.COLUMN_NAME_TYPE_ID + " = ? " + "AND " + InventoryContract.InventoryItemEntry.COLUMN_NAME_ITEM_ID + " = ? ";

        String[] selectionArgs = new String[]{
                String.valueOf(InventoryItem.InventoryItemKind.CHANGE_POS.itemKindToTypeId()),
                String.valueOf(CardPosModifiersDao.getCardNumber(positionFrom, positionTo))};


        Cursor cursor = db.query(
                InventoryContract.InventoryItemEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // The sort order
        );

        // On an empty result, moveToFirst leaves the cursor after the last row, which the check
        // below turns into a null result.
        cursor.moveToFirst();

        Integer id = null;
        if (!cursor.isAfterLast()) {
            id = cursor.getInt(cursor.getColumnIndex(InventoryContract.InventoryItemEntry._ID));
        }

        cursor.close();
        db.close();

        return id;
    }

    /**
     * Maps a fixed set of stored card ids to replacement card ids for getInventoryList. Any id not
     * listed gives -1, which the caller treats as no replacement.
     */
    private int getRemapId(int playerId) {
        if (playerId == 47579) {
            return 44983;
        } else if (playerId == 45176) {
            return 44976;
        } else if (playerId == 45175) {
            return 44978;
        } else if (playerId == 45483) {
            return 45438;
        } else if (playerId == 45482) {
            return 45437;
        } else if (playerId == 45481) {
            return 45436;
        } else if (playerId == 45480) {
            return 45435;
        } else if (playerId == 45479) {
            return 45434;
        } else if (playerId == 45478) {
            return 45433;
        } else if (playerId == 45477) {
            return 45432;
        } else if (playerId == 45476) {
            return 45431;
        } else if (playerId == 45475) {
            return 45430;
        } else if (playerId == 45474) {
            return 45429;
        } else if (playerId == 45473) {
            return 45428;
        } else {
            return -1;
        }

    }

}
