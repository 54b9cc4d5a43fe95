/*
 * Stores a player's World Cup draft inventory in the SQLite database opened through
 * InventoryDbHelper. Card entries go in wc_entry, extra items (clubs and position-change cards) go
 * in items, and player ids go in names. Each card row carries a guid made of a random UUID plus an
 * 8-character tag computed from that UUID, the row id and the card id. insertInventory writes the
 * row first and fills in the guid once the id is known, and getInventoryList drops rows whose tag
 * no longer matches or whose card CardDao cannot find. The read methods build InventoryCard or
 * InventoryItem objects with help from CardDao, ClubDao and CardPosModifiersDao.
 */
package com.solvenix.dogefut18.wcdraft;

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
import com.solvenix.dogefut18.inventory.InventoryDbHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class WCInventoryDao {

    /**
     * Each method gets its own SQLiteDatabase from this helper rather than holding one open across
     * calls.
     */
    private InventoryDbHelper mDbHelper;

    private CardDao cardDao;
    private ClubDao clubDao;

    public WCInventoryDao(Context context, CardDao cardDao, ClubDao clubDao) {
        mDbHelper = new InventoryDbHelper(context);
        this.cardDao = cardDao;
        this.clubDao = clubDao;
    }

    /**
     * Inserts one card into wc_entry and returns its new row id, also writing that id and the
     * final guid back into inventoryCard. The insert and the guid update run in one transaction:
     * if anything throws before setTransactionSuccessful, endTransaction in the finally block
     * rolls both back, so no row is left with the provisional guid.
     */
    public int insertInventory(InventoryCard inventoryCard) {
        //Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            int cardId = inventoryCard.card.id;

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("card_id", cardId);
            // The guid depends on the row id, which exists only after the insert, so a provisional
            // value is written here and replaced below.
            values.put("guid", "guidguidguid");
            values.put("favorite", 0);
            values.put("on_sale", 0);

            // A null changedPosition leaves that column out of this insert.
            if(inventoryCard.changedPosition != null) {
                values.put("changed_position", inventoryCard.changedPosition);
            }

            // insertOrThrow throws SQLException instead of returning -1, so a failed insert skips
            // the guid update and the transaction is rolled back.
            long insertCode = db.insertOrThrow("wc_entry", null, values);
            // The long row id is narrowed to int, and this same int feeds both the guid tag and
            // inventoryId, matching the getInt read that isGuidOK is later given.
            int intIndex = (int) insertCode;

            String guid = generateGuid(intIndex, cardId);

            ContentValues cannelValues = new ContentValues();
            cannelValues.put("guid", guid);

            String whereClause = "_id = ? ";
            // Updates only the row just inserted, selected by its exact id.
            db.update("wc_entry", cannelValues, whereClause, new String[]{String.valueOf(insertCode)});
            inventoryCard.inventoryId = intIndex;
            inventoryCard.guid = guid;

            db.setTransactionSuccessful();
            return intIndex;
        } finally {
            db.endTransaction();
            db.close();

        }
    }

    /**
     * Returns all card entries; same as passing a null id.
     */
    public List<InventoryCard> getInventoryList() {
        return getInventoryList(null);
    }

    /**
     * Reads either every wc_entry row (id null) or the single row with that _id, and builds an
     * InventoryCard for each. A row is kept only when CardDao finds its card and isGuidOK accepts
     * its guid; otherwise it is skipped, so the list can be shorter than the row count. No sort
     * order is given, so the order is whatever SQLite returns.
     */
    public List<InventoryCard> getInventoryList(Integer id) {
        Log.i("smok", "getInventoryList: ");
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "_id",
                "card_id",
                "guid",
                "favorite",
                "on_sale",
                "changed_position"
        };

        String whereClause = null;
        String[] whereClauseArgs = null;
        if(id != null) {
            whereClause = "_id = ? ";
            whereClauseArgs = new String[]{ String.valueOf(id) };
        }
        Cursor cursor =
                db.query(
                        "wc_entry",  // The table to query
                        projection,            // The columns to return
                        whereClause,                                // The columns for the WHERE clause
                        whereClauseArgs,                            // The values for the WHERE clause
                        null,                                     // don't group the rows
                        null,                                     // don't filter by row groups
                        null                                 // The sort order
                );
        List<InventoryCard> inventoryList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                int cid = cursor.getInt(cursor.getColumnIndex("card_id"));
                String guid = cursor.getString(cursor.getColumnIndex("guid"));
                // Flags are stored as 0/1 integers; any value other than 1 reads as false.
                boolean favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
                boolean onSale = cursor.getInt(cursor.getColumnIndex("on_sale")) == 1;
                // getString returns null for SQL NULL, meaning the card has no position change.
                String changedPosition = cursor.getString(cursor.getColumnIndex("changed_position"));

                InventoryCard inventoryCard = new InventoryCard();
                inventoryCard.guid = guid;
                inventoryCard.favorite = favorite;
                inventoryCard.inventoryId = itemId;
                inventoryCard.card = cardDao.findById(cid);
                inventoryCard.onSale = onSale;

                if(inventoryCard.card != null && isGuidOK(inventoryCard.inventoryId, cid, inventoryCard.guid)) {

                    // The stored position is applied only when isInOneGroup accepts it together
                    // with the card's own position; otherwise the card is still listed, just
                    // without changedPosition.
                    if(changedPosition != null && CardPosModifiersDao.isInOneGroup(inventoryCard.card.position, changedPosition)){
                        inventoryCard.changedPosition = changedPosition;
                        Log.i("smok", "Changed position: " + changedPosition);
                    }
                    inventoryList.add(inventoryCard);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return inventoryList;
    }

    /**
     * Adds a player id row to names; repeated calls add repeated rows, which getTrueNamesList
     * folds into one set entry.
     */
    public void insertTrueNamePlayer(int playerId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("player_id", playerId);
        db.insert("names", null, values);
        db.close();
    }

    /**
     * Returns every player_id in names as a set, so duplicates collapse and an empty table gives
     * an empty set.
     */
    public Set<Integer> getTrueNamesList() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "player_id"
        };

        Cursor cursor =
                db.query(
                        "names",  // The table to query
                        projection,            // The columns to return
                        null,                                // The columns for the WHERE clause
                        null,                            // The values for the WHERE clause
                        null,                                     // don't group the rows
                        null,                                     // don't filter by row groups
                        null                                 // The sort order
                );
        Set<Integer> trueNames = new HashSet<>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                int playerId = cursor.getInt(cursor.getColumnIndex("player_id"));
                trueNames.add(playerId);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return trueNames;
    }

    /**
     * Reads an integer column as Integer, giving null instead of 0 when the value is SQL NULL;
     * colName must be in the cursor's projection.
     */
    public Integer getNullColumValue(Cursor cursor, String colName) {
        return cursor.isNull(cursor.getColumnIndex(colName)) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndex(colName)));
    }

    /**
     * Deletes one wc_entry row by _id and returns true only if exactly one row went away, so an
     * unknown id gives false.
     */
    public boolean removeItem(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String whereClause = "_id = ? ";
        String[] whereClauseArgs = new String[]{ String.valueOf(id) };
        int count = db.delete("wc_entry", whereClause, whereClauseArgs);
        db.close();
        return count == 1;
    }

    /**
     * Builds the guid stored for a card row: a fresh random UUID string (36 characters) followed
     * by the 8-character tag from hashGuid, 44 characters in all.
     */
    private String generateGuid(int index, int cardId) {
        String guid = UUID.randomUUID().toString();
        return hashGuid(guid, index, cardId);
    }

    /**
     * Appends an 8-character tag derived from String.hashCode of guidP + index + cardId + index.
     * The tag is cut from nine zeros followed by the hex hash, starting at the hash length: hash
     * "abc" pads to "000000000abc" and substring(3, 11) gives "000000ab", while an 8-digit hash
     * "ab12cd34" gives substring(8, 16) = "0ab12cd3". Changing this formula makes every stored
     * guid fail isGuidOK.
     */
    private String hashGuid(String guidP, int index, int cardId) {
        String guid = guidP;

        String plain = guid + String.valueOf(index) + String.valueOf(cardId) + String.valueOf(index);
        String hash = Integer.toHexString(plain.hashCode());
        String paddedHash = "000000000" + hash;
        guid = guid + paddedHash.substring(hash.length(), hash.length() + 8);
        return guid;
    }

    /**
     * Verifies a stored guid by cutting off its last 8 characters and recomputing the tag for the
     * given row id and card id; a guid edited or moved to another row or card no longer matches. A
     * value shorter than 8 characters makes substring throw.
     */
    public boolean isGuidOK(int index, int cardId, String hashWithGuid) {
        String guid = hashWithGuid.substring(0, hashWithGuid.length() - 8);
        return hashGuid(guid, index, cardId).equals(hashWithGuid);
    }

    /**
     * Sets one row's favorite flag to 1 or 0; an unknown id changes nothing.
     */
    public void updateFavorite(int id, boolean isFavorite) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite ? 1 : 0 );
        String whereClause = "_id = ? ";
        db.update("wc_entry", values, whereClause, new String[]{ String.valueOf(id)});
    }

    /**
     * A null newPosition writes SQL NULL, which getInventoryList reads as no position change.
     */
    public void updateChangedPosition(int id, String newPosition) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("changed_position", newPosition);
        String whereClause = "_id = ? ";
        db.update("wc_entry", values, whereClause, new String[]{ String.valueOf(id)});
    }

    /**
     * Same pattern as updateFavorite, for the on_sale flag.
     */
    public void updateOnSale(int id, boolean isOnSale) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("on_sale", isOnSale ? 1 : 0 );
        String whereClause = "_id = ? ";
        db.update("wc_entry", values, whereClause, new String[]{ String.valueOf(id)});
    }

    /**
     * Inserts one items row with its item id and type id, returns the new _id and also writes it
     * into item.inventoryItemId. insertOrThrow throws on failure, and the finally block still
     * closes the database.
     */
    public int insertItemToInventory(InventoryItem item) {
        //Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            int itemId = item.getItemId();
            int typeId = item.getTypeId();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("item_id", itemId);
            values.put("item_type", typeId);

            long insertCode = db.insertOrThrow("items", null, values);
            int intIndex = (int) insertCode;
            item.inventoryItemId = intIndex;
            return intIndex;
        } finally {
            db.close();

        }
    }

    /**
     * Reads the items table into InventoryItem objects. A non-null id selects that single row and
     * ignores inventoryItemKind; otherwise a non-null kind filters by its type id, and with both
     * null every row is read.
     */
    public List<InventoryItem> getInventoryItemList(Integer id, InventoryItem.InventoryItemKind inventoryItemKind) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "_id",
                "item_id",
                "item_type"
        };

        String whereClause = null;
        String[] whereClauseArgs = null;
        if(id != null) {
            whereClause = "_id = ? ";
            whereClauseArgs = new String[]{ String.valueOf(id) };
        } else if (inventoryItemKind != null) {
            whereClause = "item_type = ? ";
            whereClauseArgs = new String[]{String.valueOf(inventoryItemKind.itemKindToTypeId())};
        }
        Cursor cursor =
                db.query(
                        "items",  // The table to query
                        projection,            // The columns to return
                        whereClause,                                // The columns for the WHERE clause
                        whereClauseArgs,                            // The values for the WHERE clause
                        null,                                     // don't group the rows
                        null,                                     // don't filter by row groups
                        null                                 // The sort order
                );
        List<InventoryItem> inventoryList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                int cid = cursor.getInt(cursor.getColumnIndex("item_id"));
                int typeId = cursor.getInt(cursor.getColumnIndex("item_type"));

                InventoryItem inventoryItem = new InventoryItem();
                inventoryItem.inventoryItemId = itemId;

                // Type 0 resolves item_id as a club, and type 1 resolves it as a position-change
                // card number. Rows of any other type, and rows whose club or card cannot be
                // found, are left out of the result.
                switch (typeId) {
                    case (0):

                        inventoryItem.club = clubDao.findById(cid);
                        if(inventoryItem.club != null) {
                            inventoryList.add(inventoryItem);
                        }
                        break;
                    case (1):

                        // getCardByNum gives the from and to positions for a card number, or null
                        // when the number is unknown.
                        Pair<String, String> pair = CardPosModifiersDao.getCardByNum(cid);
                        if(pair != null) {
                            PositionChangeCard changeCard = new PositionChangeCard();
                            changeCard.id = cid;
                            changeCard.positionFrom = pair.first;
                            changeCard.positionTo = pair.second;
                            inventoryItem.positionChangeCard = changeCard;
                            inventoryList.add(inventoryItem);
                        }
                        break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return inventoryList;
    }

    public boolean removeInventoryItem(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String whereClause = "_id = ? ";
        String[] whereClauseArgs = new String[]{ String.valueOf(id) };
        int count = db.delete("items", whereClause, whereClauseArgs);
        db.close();
        return count == 1;
    }

    /**
     * Finds the _id of a stored position-change item whose card number matches the from/to pair
     * according to getCardNumber, or returns null when none is stored. With several matches, the
     * row SQLite returns first wins.
     */
    public Integer getIdForChangePosItem(String from, String to) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "_id",
                "item_id",
                "item_type"
        };

        String whereClause = "item_type = ? AND " +
                "item_id" +  " = ? ";
        String[] whereClauseArgs = new String[]{String.valueOf(InventoryItem.InventoryItemKind.CHANGE_POS.itemKindToTypeId()),
                String.valueOf(CardPosModifiersDao.getCardNumber(from, to)) };
        Cursor cursor =
                db.query(
                        "items",  // The table to query
                        projection,            // The columns to return
                        whereClause,                                // The columns for the WHERE clause
                        whereClauseArgs,                            // The values for the WHERE clause
                        null,                                     // don't group the rows
                        null,                                     // don't filter by row groups
                        null                                 // The sort order
                );
        Integer id;
        // On an empty result moveToFirst fails and isAfterLast is true, which selects the null
        // branch.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            id = null;
        } else {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }

        cursor.close();
        db.close();
        return id;
    }

}
