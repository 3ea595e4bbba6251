package com.galrilio.suitestorageprovider;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SuiteStorageDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Raising this runs onUpgrade on the next open, passing the old and new numbers on to
     * SuiteStorageSettingsTable.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "suitestorage.db";

    public SuiteStorageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        SuiteStorageSettingsTable.onCreate(database);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SuiteStorageSettingsTable.onUpgrade(database, oldVersion, newVersion);
    }

    /**
     * deleteDb uses this path to find the file to remove.
     */
    public File getDbPath(Context context) {
        return context.getDatabasePath(DATABASE_NAME);
    }
}
