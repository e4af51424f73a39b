/*
 * SQLite helper that gives each tag its own database file named tag plus ".db". Each file holds
 * one table, named after the tag, with key, value and group text columns keyed by expt_key.
 * Write-ahead logging is enabled when each connection is configured. A version change drops and
 * recreates the table, so stored rows do not survive a change to DB_VERSION.
 */
package com.yy.abtest.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteABTestDB extends SQLiteOpenHelper {
    public static final String COLUMN_EXPT_KEY = "expt_key";
    public static final String COLUMN_EXPT_VALUE = "expt_value";
    public static final String COLUMN_GROUPVALUE_VALUE = "group_value";
    /**
     * Changing this number makes onUpgrade run on existing files, and that discards all stored
     * rows.
     */
    private static final int DB_VERSION = 7;

    public String tableName = "ABTEST_LAYER_BASE";
    /**
     * Field initializers run before the constructor body, so this first uses the default table
     * name and is then replaced with the tag. The drop statement and the create statement
     * therefore name the same table.
     */
    private String dropTable = "DROP TABLE IF EXISTS " + this.tableName;

    public SQLiteABTestDB(Context context, String tag) {
        super(context, tag + ".db", null, DB_VERSION);
        this.tableName = tag;
        this.dropTable = "DROP TABLE IF EXISTS " + tag;
    }

    private String createTableSQL() {
        return "CREATE TABLE " + this.tableName + " (expt_key varchar(256) primary key," +
                "expt_value varchar(256),"
                + "group_value varchar(256))";
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        YYSDKLog.info("onConfigure" + tableName);
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        YYSDKLog.info("onCreate" + tableName);
        db.execSQL(createTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        YYSDKLog.info("onUpgrade" + tableName);
        // The old table is dropped and a new empty one is created; no rows are carried over.
        db.execSQL(dropTable);
        db.execSQL(createTableSQL());

    }
}
