/*
 * Stores the player's owned packs in a SQLite table and reads them back as MyPack rows. Each
 * insert tags the row with a guid built from a random prefix and a checksum over that prefix and
 * the case code. Listing skips rows with a wrong checksum, an unknown case code or a repeated
 * guid. Each method closes the database before returning.
 */
package com.solvenix.dogefut18.mycases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.cases.CaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyPacksDao {

    private MyPacksDbHelper mDbHelper;
    private CaseDao caseDao;

    public MyPacksDao(Context ctx, CaseDao caseDao) {
        this.mDbHelper = new MyPacksDbHelper(ctx);
        this.caseDao = caseDao;

    }

    /**
     * Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert fails.
     */
    public int insertCase(String caseCode) {
        SQLiteDatabase writableDatabase = this.mDbHelper.getWritableDatabase();

        String guid = generateGuid(caseCode);
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_GUID, guid);
        values.put(InventoryEntry.COLUMN_NAME_CASE_CODE, caseCode);

        long insert = writableDatabase.insert(InventoryEntry.TABLE_NAME, null, values);

        writableDatabase.close();

        return (int) insert;
    }

    public List<MyPack> getMyCasesList() {
        List<MyPack> result = new ArrayList<MyPack>();
        List<String> fraudGuids = new ArrayList<String>();
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();

        Cursor c = db.query(InventoryEntry.TABLE_NAME, new String[]{
                InventoryEntry._ID, InventoryEntry.COLUMN_NAME_GUID, InventoryEntry.COLUMN_NAME_CASE_CODE}, null, null, null, null,
                InventoryEntry._ID + " DESC");

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                int id = c.getInt(c.getColumnIndex(InventoryEntry._ID));
                String caseCode = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_NAME_CASE_CODE));
                String guid = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_NAME_GUID));

                if (isGuidOK(caseCode, guid)) {
                    // The guids list and result grow together, so one index addresses both. A
                    // repeated guid removes the earlier entry and is not added itself: two rows
                    // with the same guid yield none, and a third brings one back.
                    int indexOf = fraudGuids.indexOf(guid);
                    if (indexOf != -1) { //duplikat
                        fraudGuids.remove(indexOf);
                        result.remove(indexOf);
                    } else {
                        // Case codes that CaseDao cannot resolve are left out of the list but stay
                        // in the table.
                        Case case1 = caseDao.findByKey(caseCode);
                        if (case1 != null) {
                            fraudGuids.add(guid);

                            MyPack myPack = new MyPack();
                            myPack.id = id;
                            myPack.caseCode = caseCode;

                            result.add(myPack);
                        }
                    }
                }

                c.moveToNext();
            }
        }

        c.close();
        db.close();

        return result;
    }

    /**
     * True only when exactly one row had that id; an unknown id deletes nothing and gives false.
     */
    public boolean removeCase(int id) {
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();

        String whereClause = InventoryEntry._ID + " = ? ";
        String whereArgs[] = {String.valueOf(id)};
        int idWherePlayerIdBetter = db.delete(InventoryEntry.TABLE_NAME, whereClause, whereArgs);
        db.close();
        return (idWherePlayerIdBetter == 1);
    }

    private String generateGuid(String caseCode) {
        // Keeps 28 of the UUID string's 36 characters, hyphens included, and hashGuid adds 8 more
        // for a 36-character guid.
        String guid = UUID.randomUUID().toString().substring(0, 28);
        return hashGuid(guid, caseCode);
    }

    // Appends an 8-character checksum of the guid prefix and case code.
    private String hashGuid(String guid, String caseCode) {
        String mixedGuid = guid + caseCode;
        String hast = Integer.toHexString(mixedGuid.hashCode());
        String hashAsString = "000000000" + hast;
        // With L hex digits the padded string has 9 + L characters, and the slice from L takes 9 -
        // L zeros and the first L - 1 digits, so hex 1a2b3c4d becomes 01a2b3c4.
        hashAsString = hashAsString.substring(hast.length(), hast.length() + 8);

        return guid + hashAsString;
    }

    public boolean isGuidOK(String caseCode, String guid) {
        // Recomputes the checksum from the first 28 characters, so a change to the prefix, the
        // checksum or the case code fails the match; a guid under 28 characters makes substring
        // throw.
        String hashGuid = hashGuid(guid.substring(0, 28), caseCode);
        return hashGuid.equals(guid);
    }

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "mycases";
        public static final String COLUMN_NAME_CASE_CODE = "case_code";
        public static final String COLUMN_NAME_GUID = "guid";
    }
}
