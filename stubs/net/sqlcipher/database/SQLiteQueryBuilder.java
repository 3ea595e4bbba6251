package net.sqlcipher.database;

import android.database.Cursor;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder: SQLCipher's native library
 * cannot load off-device (under Robolectric's JVM), so this hands on to an
 * android.database.sqlite.SQLiteQueryBuilder. The database is a plain, unencrypted SQLite file;
 * passwords and keys are taken and not used.
 */
public class SQLiteQueryBuilder
{
	private android.database.sqlite.SQLiteQueryBuilder _builder = new android.database.sqlite.SQLiteQueryBuilder();

	public void setTables( String inTables )
	{
		_builder.setTables( inTables );
	}

	public void appendWhere( CharSequence inWhere )
	{
		_builder.appendWhere( inWhere );
	}

	public Cursor query( SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder )
	{
		return _builder.query( db.getAndroidDatabase(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder );
	}
}
