package com.galrilio.suitestorageprovider;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The "settings" table: one row per setting, with a unique key and its value.
 */
public class SuiteStorageSettingsTable
{
    public static final String TABLE_SETTINGS = "settings";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_SETTINGS + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_KEY + " TEXT NOT NULL UNIQUE, "
            + COLUMN_VALUE + " TEXT);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Version 1 is the only version so far; a later one drops the table and creates it again.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        onCreate(database);
    }
}
