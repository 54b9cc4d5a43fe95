/*
 * Keeps the player's World Cup draft packs in the wcmycases table opened through
 * WCMyPacksDbHelper. Each row stores a pack code and a guid whose last 8 characters are a tag
 * computed from its first 28 characters and that code. getMyCasesList lists rows newest first, and
 * only those whose tag matches and whose code CaseDao knows. Two rows with the same guid cancel
 * each other out.
 */
package com.solvenix.dogefut18.wcdraft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solvenix.dogefut18.cases.CaseDao;
import com.solvenix.dogefut18.mycases.MyPack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WCMyPacksDao {

    private WCMyPacksDbHelper mDbHelper;
    private CaseDao caseDao;

    public WCMyPacksDao(Context context, CaseDao caseDao) {
        mDbHelper = new WCMyPacksDbHelper(context);
        this.caseDao = caseDao;
    }

    /**
     * Inserts a pack with a freshly tagged guid and returns the new row id cast to int; db.insert
     * reports failure as -1 rather than throwing.
     */
    public int insertCase(String caseCode) {
        //Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String guid = generateGuid(caseCode);

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_GUID, guid);
        values.put(InventoryEntry.COLUMN_NAME_CASE_CODE, caseCode);

        long newRowId = db.insert(InventoryEntry.TABLE_NAME, null, values);
        db.close();
        return (int) newRowId;
    }

    /**
     * Returns the verified packs, highest _id first.
     */
    public List<MyPack> getMyCasesList() {
        List<MyPack> caseList = new ArrayList<>();
        // casesInBag holds the guid of each pack in caseList at the same index, because both lists
        // only grow together; this lets a repeated guid remove its match. With guid g in two rows,
        // the first is added and the second removes it, leaving none; a third copy would be added
        // again.
        List<String> casesInBag = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                InventoryEntry._ID,
                InventoryEntry.COLUMN_NAME_GUID,
                InventoryEntry.COLUMN_NAME_CASE_CODE
        };

        Cursor cursor =
                db.query(
                        InventoryEntry.TABLE_NAME,  // The table to query
                        projection,            // The columns to return
                        null,                                // The columns for the WHERE clause
                        null,                            // The values for the WHERE clause
                        null,                                     // don't group the rows
                        null,                                     // don't filter by row groups
                        InventoryEntry._ID + " DESC"  // The sort order
                );

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                int id = cursor.getInt(cursor.getColumnIndex(InventoryEntry._ID));
                String caseCode = cursor.getString(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_CASE_CODE));
                String guid = cursor.getString(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_GUID));

                if(isGuidOK(caseCode, guid)) {
                    int bagIndex = casesInBag.indexOf(guid);
                    if(bagIndex == -1) {
                        if(caseDao.findByKey(caseCode) != null) {
                            casesInBag.add(guid);
                            MyPack myPack = new MyPack();
                            myPack.id = id;
                            myPack.caseCode = caseCode;
                            caseList.add(myPack);
                        }
                    } else {
                        casesInBag.remove(bagIndex);
                        caseList.remove(bagIndex);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return caseList;
    }

    /**
     * Deletes one pack row and returns true only when exactly one row was removed.
     */
    public boolean removeCase(int id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String whereClause = WCMyPacksDao.InventoryEntry._ID + " = ? ";
        String[] whereClauseArgs = new String[]{String.valueOf(id)};
        int count = db.delete(WCMyPacksDao.InventoryEntry.TABLE_NAME, whereClause, whereClauseArgs);
        db.close();
        return count == 1;
    }

    /**
     * Keeps the first 28 characters of a random UUID string and appends the 8-character tag, so
     * the stored guid is 36 characters long, the same length as a plain UUID string.
     */
    private String generateGuid(String casecode) {
        String guid = UUID.randomUUID().toString();
        guid = guid.substring(0, 28);
        return hashGuid(guid, casecode);
    }

    /**
     * The tag is the hex String.hashCode of guidP + casecode, cut to 8 characters the same way as
     * in WCInventoryDao: hash "abc" pads to "000000000abc" and yields "000000ab".
     */
    private String hashGuid(String guidP, String casecode) {
        String guid = guidP;

        String plain = guid + casecode;
        String hash = Integer.toHexString(plain.hashCode());
        String paddedHash = "000000000" + hash;
        guid = guid + paddedHash.substring(hash.length(), hash.length() + 8);
        return guid;
    }

    /**
     * Checks a stored guid by recomputing the tag from its first 28 characters and the pack code;
     * a guid paired with a different code fails, and one shorter than 28 characters makes
     * substring throw.
     */
    public boolean isGuidOK(String casecode, String hashWithGuid) {
        String guid = hashWithGuid.substring(0, 28);
        return hashGuid(guid, casecode).equals(hashWithGuid);
    }

    /**
     * Table and column names for the packs table; _ID comes from BaseColumns.
     */
    public static abstract class InventoryEntry implements BaseColumns {

        public static final String TABLE_NAME = "wcmycases";
        public static final String COLUMN_NAME_CASE_CODE = "case_code";
        public static final String COLUMN_NAME_GUID = "guid";
    }
}
