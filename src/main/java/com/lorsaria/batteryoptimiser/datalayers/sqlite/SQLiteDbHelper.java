/*
 * Opens the app's SQLite database and, the first time, creates the single table that stores charge
 * history rows. SQLiteOpenHelper calls onCreate only when the database file does not yet exist.
 * The table and column name constants are package-private, so other classes in this package can
 * build queries with them.
 */
package com.lorsaria.batteryoptimiser.datalayers.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is responsible for creating all tables in data base
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade is empty, so raising this alters no existing table.
     */
    static final int version = 1;
    static final String dataBaseName = "OneTapBatterySaver";
    /**
     * Queries must use this constant, because this exact name is the table created on the device.
     */
    static final String tableHistoryCharge = "HistorySearch";
    static final String clmHistoryDate = "Date";
    static final String clmHistoryChargeTime = "chargeTime";
    static final String clmHistoryDischargeTime = "dischargeTime";
    static final String clmHistoryTimeDiff = "timeDiff";
    static final String clmHistoryBatteryLevel = "batteryLevel";
    static final String clmHistoryId = "HistoryId";
    /**
     * Assigned only inside onCreate, so it stays null on every launch where the database already
     * existed.
     */
    String historyquery;
    Context context;
    public SQLiteDbHelper(Context context) {
        // A null factory means the default cursor factory is used.
        super(context, dataBaseName, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the clm constants, because queries look columns up by those
        // names; HistoryId autoincrements.
        historyquery = "CREATE TABLE " + tableHistoryCharge + "(" + clmHistoryId + " " + "integer primary key " +
                " " + "autoincrement,chargeTime text,dischargeTime text,batteryLevel text,timeDiff text,Date text)";
        db.execSQL(historyquery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
