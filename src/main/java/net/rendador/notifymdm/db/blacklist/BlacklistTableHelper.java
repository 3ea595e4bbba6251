/*
 * Reads and writes blacklist rows in BlacklistTable through the shared MDMDBHelper, turning cursor
 * rows into Blacklist wrappers. Every method here that touches the database except clearTable
 * takes DB_LOCK_OBJ and wraps its work in openDatabase/closeDatabase. The queries also wrap cursor
 * use in addOpenCursor/subtractOpenCursor. getCreateStatement builds the schema, and
 * getUpdateStatementList supplies the migrations from older schema versions.
 */
package net.rendador.notifymdm.db.blacklist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

public class BlacklistTableHelper extends BaseTableHelper
{
	public static final String TABLE_NAME = "BlacklistTable";

	public BlacklistTableHelper(MDMDBHelper dbHelper)
	{
		super(dbHelper);
	}

	/**
	 * Returns the list-name rows (type TYPE_LIST_NAME). The result is an empty array when none
	 * exist, and null if the cursor is null or any exception is thrown, since the catch resets cv.
	 */
	public Blacklist[] getBlacklists()
	{
		Blacklist[] retVal = null;
		ContentValues[] cv = null;
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor cursor = null;
			try
			{
				String selection = Blacklist.TYPE + " = " + Blacklist.TYPE_LIST_NAME ;
			
				cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, null, null);
				if(cursor != null)
				{
					int recordCount = cursor.getCount();
					// Rows are copied into ContentValues before the cursor is closed in finally,
					// so the returned wrappers stay usable after the database is closed.
					cv = new ContentValues[recordCount];
					for(int i = 0; i < recordCount; i++)
					{
						cursor.moveToPosition(i);
						cv[i] = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
					}
				}
			}
			catch(Exception e)
			{
				Log.v("BlacklistTableHelper", String.valueOf(e.getMessage()));
				cv = null;
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
			// Runs after the try/catch/finally, so the open-cursor count and the database
			// open/close stay balanced even when the query threw.
			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}

		if(cv != null)
		{
			int length = cv.length;
			retVal = new Blacklist[length];
			for(int i = 0; i < length; i++)
			{
				retVal[i] = new Blacklist(cv[i]);
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the entries of one list with one entry type. For example, listID 3 with
	 * TYPE_LIST_ITEM_EXACT_MATCH builds "listID = 3 AND type = 2"; the ints are concatenated
	 * straight into the selection, so no bind arguments are passed. Empty and null results follow
	 * the same rules as getBlacklists.
	 */
	public Blacklist[] getBlacklistItemsByListIDType(int listID,int type)
	{
		Blacklist[] retVal = null;
		ContentValues[] cv = null;
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor cursor = null;
			try
			{
				String selection = Blacklist.LIST_ID + " = " + String.valueOf(listID) + " AND " + 
							Blacklist.TYPE + " = " + String.valueOf(type);
			
				// COLLATE NOCASE makes SQLite compare item text without regard to ASCII letter
				// case in this clause.
				cursor = _dbHelper.getRecords(true, TABLE_NAME, null, selection, null, null, null, Blacklist.ITEM + " COLLATE NOCASE ", null);
				if(cursor != null)
				{
					int recordCount = cursor.getCount();
					cv = new ContentValues[recordCount];
					for(int i = 0; i < recordCount; i++)
					{
						cursor.moveToPosition(i);
						cv[i] = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
					}
				}
			}
			catch(Exception e)
			{
				Log.v("BlacklistTableHelper", String.valueOf(e.getMessage()));
				cv = null;
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}

		if(cv != null)
		{
			int length = cv.length;
			retVal = new Blacklist[length];
			for(int i = 0; i < length; i++)
			{
				retVal[i] = new Blacklist(cv[i]);
			}
		}
		return retVal;
	}

	public void deleteBlacklist()
	{
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.clearTable(TABLE_NAME);
			_dbHelper.closeDatabase();
		}
	}

	/**
	 * Overwrites every row whose listID, type and item equal this wrapper's values with all of the
	 * wrapper's columns, including appID. String.valueOf turns a null item or int into the text
	 * "null", so such a key matches only rows holding that literal text.
	 */
	public void setBlacklist(Blacklist blacklist)
	{
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			ContentValues cv = blacklist.getBlacklistCV();
			String selection = Blacklist.LIST_ID + " = ? AND " + Blacklist.TYPE + " = ? AND " + Blacklist.ITEM + " = ?";
			String[] args = { String.valueOf(cv.getAsInteger(Blacklist.LIST_ID)), String.valueOf(cv.getAsInteger(Blacklist.TYPE)), String.valueOf(cv.getAsString(Blacklist.ITEM)) };
			_dbHelper.updateRecord(cv, TABLE_NAME, selection, args);
			_dbHelper.closeDatabase();
		}
	}

	public String getCreateStatement()
	{
		return getBlacklistDatabaseString();
	}

	/**
	 * Columns are item, appID, listID, type. New databases get appID here, while older ones gain
	 * it through getUpdateStatementList.
	 */
	public static String getBlacklistDatabaseString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(Blacklist.ITEM );
		buffer.append(" TEXT, ");
                buffer.append(Blacklist.APP_ID );
		buffer.append(" TEXT, ");
		buffer.append(Blacklist.LIST_ID );
                buffer.append(" INTEGER, ");                
                buffer.append(Blacklist.TYPE );
		buffer.append(" INTEGER ); ");
		return buffer.toString();
	}

	/**
	 * Returns the ALTER statements that bring a table up from oldVersion. For oldVersion 15 the
	 * list holds one statement adding appID with default ''; for 16 or later it is empty. The
	 * buffer is never reset, so any further block needs its own buffer or a reset.
	 */
	protected ArrayList<String> getUpdateStatementList(int oldVersion)
	{
                ArrayList<String> retVal = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
                //add updates here for new versions
		if (oldVersion < 16) 
		{
			buffer.append("ALTER TABLE ");
			buffer.append(TABLE_NAME);
			buffer.append(" ADD COLUMN ");
			buffer.append(Blacklist.APP_ID);
			buffer.append(" TEXT DEFAULT '';");
			retVal.add(buffer.toString());
		}
                
		return retVal;
	}

	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Unlike deleteBlacklist, this neither takes DB_LOCK_OBJ nor opens the database, so the caller
	 * must already hold the lock and have the database open.
	 */
	public void clearTable()
	{
		_dbHelper.clearTable(TABLE_NAME);
	}

	/**
	 * Replaces the whole table with the vector's entries. The table is cleared first, so an empty
	 * vector leaves it empty. The array snapshot is taken before locking, so changes made to the
	 * vector afterwards do not affect this write.
	 */
	public void createBlacklist(Vector<Blacklist> configVector)
	{
		Object[] newConfigs = configVector.toArray();
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			_dbHelper.clearTable(TABLE_NAME);

			if(!configVector.isEmpty())
			{
				_dbHelper.addOpenCursor();
				for(int i = 0; i < newConfigs.length; i++)
				{

					_dbHelper.insertRecord((((Blacklist)newConfigs[i]).getBlacklistCV()), TABLE_NAME);
				}

				_dbHelper.subtractOpenCursor();
			}
			_dbHelper.closeDatabase();
		}
	}
}
