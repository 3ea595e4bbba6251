package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native library
 * cannot load off-device (under Robolectric's JVM), so this wraps an
 * android.database.sqlite.SQLiteDatabase and hands every call on to it. The database is a plain,
 * unencrypted SQLite file; passwords and keys are taken and not used.
 */
public class SQLiteDatabase
{
	private android.database.sqlite.SQLiteDatabase _database = null;

	SQLiteDatabase( android.database.sqlite.SQLiteDatabase database )
	{
		_database = database;
	}

	android.database.sqlite.SQLiteDatabase getAndroidDatabase()
	{
		return _database;
	}

	/** There is no native library to load. */
	public static void loadLibs( Context context )
	{
	}

	public void execSQL( String sql )
	{
		_database.execSQL( sql );
	}

	public long insert( String table, String nullColumnHack, ContentValues values )
	{
		return _database.insert( table, nullColumnHack, values );
	}

	public int update( String table, ContentValues values, String whereClause, String[] whereArgs )
	{
		return _database.update( table, values, whereClause, whereArgs );
	}

	public int delete( String table, String whereClause, String[] whereArgs )
	{
		return _database.delete( table, whereClause, whereArgs );
	}

	public void close()
	{
		_database.close();
	}
}
