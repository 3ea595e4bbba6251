/*
 * Keeps RequiredApps records in RequiredAppsTable through the shared MDMDBHelper. The public reads
 * and writes, apart from clearTable, hold DB_LOCK_OBJ and open the database, do their work, then
 * close it; the read and insert methods also wrap their row work in addOpenCursor and
 * subtractOpenCursor. Records go in as the ContentValues each RequiredApps holds and come back as
 * RequiredApps built from each row. reinsertRequiredApps replaces the whole table, while
 * insertRequiredApps merges records into it.
 */
package net.rendador.notifymdm.db.requiredApps;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

public class RequiredAppsTableHelper extends BaseTableHelper
{
	public static final String TABLE_NAME = "RequiredAppsTable";
	
	public RequiredAppsTableHelper(MDMDBHelper dbHelper)
	{
		super(dbHelper);
	}
	
	/**
	 * Takes no lock and does not open the database; deleteAllRows wraps this same call with both.
	 */
	@Override
	public void clearTable()
	{	
		_dbHelper.clearTable(TABLE_NAME);
	}
	
	public void deleteAllRows()
	{
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			_dbHelper.clearTable(TABLE_NAME);
			_dbHelper.closeDatabase();
		}
	}
	
	/**
	 * Rows are copied into ContentValues while the lock and cursor are held, and RequiredApps
	 * objects are built only after both are released. If the query throws or returns null,
	 * contentValues stays null and the vector comes back empty.
	 */
	public Vector<RequiredApps> getRequiredApps()
	{
		Vector<RequiredApps> requiredApps = new Vector<RequiredApps>();
		ContentValues[] contentValues = null;
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor cur = null;
			try
			{
				cur = _dbHelper.getRecords(true, TABLE_NAME, null, null, null, null, null, null, null);
				if(cur != null)
				{
				    int numRows = cur.getCount();
	                contentValues = new ContentValues[numRows];
	                
	                for( int rowCount = 0; rowCount < numRows; rowCount++ )
	                {
	                	cur.moveToPosition(rowCount);
	                	contentValues[rowCount] = new ContentValues();
	                	DatabaseUtils.cursorRowToContentValues(cur, contentValues[rowCount]);
	                }
				}
			}
			catch( Exception e )
			{
				// DO NOTHING
			}
			finally
			{
				// Closed here so the cursor is released even when copying a row throws.
				if( cur != null )
					cur.close();
			}
			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}
		if( contentValues != null )
		{
			for( ContentValues contentValue : contentValues )
			{
				requiredApps.add(new RequiredApps(contentValue));
			}
		}
		return requiredApps;
	}

	@Override
	protected ArrayList<String> getUpdateStatementList(int version)
	{
		return null;
	}

	@Override
	public String getCreateStatement()
	{
		return getRequiredAppsDatabaseString();
	}

	public static String getRequiredAppsDatabaseString()
	{
		// Columns are named by the RequiredApps key constants, so a record's map fits a row
		// directly; IF NOT EXISTS leaves an existing table as it is.
		return "CREATE TABLE IF NOT EXISTS " +
		TABLE_NAME+" ( " +
		RequiredApps.APP_NAME+" TEXT, " +
		RequiredApps.FILE_NAME+" TEXT, " +
		RequiredApps.PACKAGE_NAME+" TEXT, " +
		RequiredApps.VERSION+" TEXT, " +
		RequiredApps.IS_GOOGLE_PLAY+" INTEGER, " +
		RequiredApps.LINK+" TEXT, " +
		RequiredApps.SIZE+" INTEGER ); ";
	}
	
	public void reinsertRequiredApps(Vector<RequiredApps> requiredApps)
	{
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			_dbHelper.clearTable(TABLE_NAME);
			// The clear runs even for an empty vector, which leaves the table empty.
			if( !requiredApps.isEmpty() )
			{
				Object[] array = requiredApps.toArray();
				_dbHelper.addOpenCursor();
				for( int index = 0; index < array.length; index++ )
				{
					_dbHelper.insertRecord(((RequiredApps)array[index]).getRequiredAppsCV(), TABLE_NAME);
				}
				_dbHelper.subtractOpenCursor();
			}
			_dbHelper.closeDatabase();
		}
	}
	
	/**
	 * Each record updates the row with its package name, or, lacking one, the row with its stored
	 * app name; when neither key is set or the update result is not positive, the record is
	 * inserted. An empty vector returns without touching the database.
	 */
	public void insertRequiredApps(Vector<RequiredApps> requiredApps)
	{
		if( !requiredApps.isEmpty() )
		{
			Object[] array = requiredApps.toArray();
			String where;
			synchronized( DB_LOCK_OBJ )
			{
				_dbHelper.openDatabase();
				_dbHelper.addOpenCursor();
				for( int index = 0; index < array.length; index++ )
				{
					// Reset per record so an earlier record's update result cannot stop this one
					// from being inserted.
					int packageLength = 0;
					int nameLength = 0;
					if( ((RequiredApps)array[index]).getPackageName().length() > 0 )
					{
						where = RequiredApps.PACKAGE_NAME+" = "+DatabaseUtils.sqlEscapeString(((RequiredApps)array[index]).getPackageName());
						packageLength = _dbHelper.updateRecord(((RequiredApps)array[index]).getRequiredAppsCV(), TABLE_NAME, where, null);
					}
					else if( ((RequiredApps)array[index]).getName().length() > 0 )
					{
						// the column holds the name as setName encoded it, not as getName decodes it
						where = RequiredApps.APP_NAME+" = "+DatabaseUtils.sqlEscapeString(((RequiredApps)array[index]).getRequiredAppsCV().getAsString(RequiredApps.APP_NAME));
						nameLength = _dbHelper.updateRecord(((RequiredApps)array[index]).getRequiredAppsCV(), TABLE_NAME, where, null);
					}
					
					if( nameLength <= 0 && packageLength <= 0 )
						_dbHelper.insertRecord(((RequiredApps)array[index]).getRequiredAppsCV(), TABLE_NAME);
				}
				_dbHelper.subtractOpenCursor();
				_dbHelper.closeDatabase();
			}
		}
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
