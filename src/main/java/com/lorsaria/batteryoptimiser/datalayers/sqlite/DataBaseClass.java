/*
 * Reads, appends and clears rows of the charge-history table, whose table and column names come
 * from SQLiteDbHelper. Reads map each row to a ChargeRecord, writes take every field as a string,
 * and clearing deletes every row and then closes the database handle.
 */
package com.lorsaria.batteryoptimiser.datalayers.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsaria.batteryoptimiser.models.ChargeRecord;

import java.util.ArrayList;

public class DataBaseClass extends SQLiteDbHelper {
    /**
     * This class is responsible make queries to data base
     */
    public DataBaseClass(Context context) {
        super(context);
    }

    /**
     * Walks the cursor from the last row to the first, so the list holds rows in reverse of the
     * query's order; an empty table makes moveToLast return false, giving an empty list.
     */
    public ArrayList<ChargeRecord> getAllDataOfChargeRecord() {
        ArrayList<ChargeRecord> chargeRecord = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + tableHistoryCharge;
        Cursor cursor = db.rawQuery(query, null);
        // looping through all rows and adding to list
        if (cursor.moveToLast()) {
            do {
                ChargeRecord record = new ChargeRecord();
                // Each column is looked up by name, so the column order that select star returns
                // does not matter.
                record.setDate(cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryDate)));
                record.setChargeTime(cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryChargeTime)));
                record.setDischargeTime(cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryDischargeTime)));
                record.setTimeDiff(cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryTimeDiff)));
                record.setBatteryLevel(cursor.getString(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryBatteryLevel)));
                record.setHistoryId(cursor.getInt(cursor.getColumnIndex(SQLiteDbHelper.clmHistoryId)));
                chargeRecord.add(record);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return chargeRecord;

    }

    /**
     * No id is put into the values, so the history id column is left for the database to fill.
     */
    public void addDatainChargeRecord(String date, String chargeTime, String dischargeTime, String timeDiff, String batteryLevel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SQLiteDbHelper.clmHistoryDate, date);
        values.put(SQLiteDbHelper.clmHistoryChargeTime, chargeTime);
        values.put(SQLiteDbHelper.clmHistoryDischargeTime, dischargeTime);
        values.put(SQLiteDbHelper.clmHistoryTimeDiff, timeDiff);
        values.put(SQLiteDbHelper.clmHistoryBatteryLevel, batteryLevel);
        db.insert(SQLiteDbHelper.tableHistoryCharge, null, values);
    }

    /**
     * Because the handle is closed at the end, the next getWritableDatabase call opens it again.
     */
    public void deleteAllRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from" + " " + tableHistoryCharge);
        db.close();
    }
}
