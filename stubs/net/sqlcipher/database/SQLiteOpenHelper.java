package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: SQLCipher's native library
 * cannot load off-device (under Robolectric's JVM), so this hands on to an inner
 * android.database.sqlite.SQLiteOpenHelper and passes its onCreate and onUpgrade calls back to the
 * subclass. The database is a plain, unencrypted SQLite file; passwords and keys are taken and not
 * used.
 */
public abstract class SQLiteOpenHelper
{
	private android.database.sqlite.SQLiteOpenHelper _helper = null;

	public SQLiteOpenHelper( Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version )
	{
		_helper = new android.database.sqlite.SQLiteOpenHelper( context, name, factory, version )
		{
			@Override
			public void onCreate( android.database.sqlite.SQLiteDatabase db )
			{
				SQLiteOpenHelper.this.onCreate( new SQLiteDatabase( db ) );
			}

			@Override
			public void onUpgrade( android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion )
			{
				SQLiteOpenHelper.this.onUpgrade( new SQLiteDatabase( db ), oldVersion, newVersion );
			}
		};
	}

	public abstract void onCreate( SQLiteDatabase db );

	public abstract void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion );

	public SQLiteDatabase getWritableDatabase( String password )
	{
		return new SQLiteDatabase( _helper.getWritableDatabase() );
	}
}
