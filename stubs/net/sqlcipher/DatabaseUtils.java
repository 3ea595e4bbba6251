package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.DatabaseUtils: SQLCipher's native library cannot load
 * off-device (under Robolectric's JVM), so this hands on to android.database.DatabaseUtils. The
 * database is a plain, unencrypted SQLite file; passwords and keys are taken and not used.
 */
public class DatabaseUtils
{
	public static String sqlEscapeString( String value )
	{
		return android.database.DatabaseUtils.sqlEscapeString( value );
	}
}
