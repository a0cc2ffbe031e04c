/*
 * Opens the app's appdb.sqlite database at version 1 and creates the alerts table the first time
 * it is opened. The activities, the adapter and the messaging service each build their own
 * instance when they need the table.
 */
package com.zaltedex.fitter_theory.alerts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelperClass extends SQLiteOpenHelper {

    public SqliteHelperClass(Context context) {
        super(context, "appdb.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {


            // title and message are NOT NULL, so an insert with either one null fails; link, type,
            // dated and status may be null. The _id name is the column CursorAdapter looks for,
            // and AUTOINCREMENT never reuses ids of deleted rows.
            String MY_ALERTS_TABLE = "CREATE TABLE IF NOT EXISTS alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, message TEXT NOT NULL, link TEXT, type TEXT, dated TEXT, status TEXT);";

            sqLiteDatabase.execSQL(MY_ALERTS_TABLE);
        }catch (Exception e){}

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
