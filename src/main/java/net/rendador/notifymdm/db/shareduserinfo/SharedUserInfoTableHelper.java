/*
 * Reads and writes the shared user settings in SharedUserInfoTable through MDMDBHelper, with each
 * public operation except clearTable holding DB_LOCK_OBJ and opening and closing the database
 * around its work. The table is treated as one row: clearTable empties it and inserts a default
 * record, and setSharedUserInfo updates with no where clause, writing over that row.
 * getSharedUserInfo turns the first row back into a SharedUserInfo tied to the helper's service.
 */
package net.rendador.notifymdm.db.shareduserinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class SharedUserInfoTableHelper extends BaseTableHelper
{
	public static final String TABLE_NAME = "SharedUserInfoTable";
	
	public SharedUserInfoTableHelper(MDMDBHelper dbHelper)
	{
		super(dbHelper);
	}
	
	/**
	 * Returns the first row as a SharedUserInfo, a default one tied to
	 * NotifyMDMService.getInstance() when the table is empty, and null if the cursor is null or a
	 * read throws, since the exception is only logged.
	 */
	public SharedUserInfo getSharedUserInfo()
	{
		SharedUserInfo cv = null;
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor cur = null;
			try
			{
				cur = _dbHelper.getAllRecords(TABLE_NAME);
				if(cur!=null)
				{
					ContentValues contentValues = new ContentValues();
					if (cur.moveToFirst())
					{
						contentValues.put(SharedUserInfo.USE_SSL, cur.getInt(cur.getColumnIndex(SharedUserInfo.USE_SSL)));
						contentValues.put(SharedUserInfo.USERNAME, cur.getString(cur.getColumnIndex(SharedUserInfo.USERNAME)));
						contentValues.put(SharedUserInfo.DOMAIN, cur.getString(cur.getColumnIndex(SharedUserInfo.DOMAIN)));

						// Copied without decrypting; SharedUserInfo.getPassword decrypts on read.
						contentValues.put(SharedUserInfo.PASSWORD, cur.getString(cur.getColumnIndex(SharedUserInfo.PASSWORD)));

						contentValues.put(SharedUserInfo.SERVER_ADDRESS, cur.getString(cur.getColumnIndex(SharedUserInfo.SERVER_ADDRESS)));
						contentValues.put(SharedUserInfo.SERVER_PORT, cur.getString(cur.getColumnIndex(SharedUserInfo.SERVER_PORT)));

						contentValues.put(SharedUserInfo.ACCEPT_ALL_SSL_CERTIFICATES, cur.getInt(cur.getColumnIndex(SharedUserInfo.ACCEPT_ALL_SSL_CERTIFICATES)));
						contentValues.put(SharedUserInfo.SHARED_UID, cur.getString(cur.getColumnIndex(SharedUserInfo.SHARED_UID)));
						contentValues.put(SharedUserInfo.WEB_ENROLLED, cur.getInt(cur.getColumnIndex(SharedUserInfo.WEB_ENROLLED)));
						contentValues.put(SharedUserInfo.FIRST_DISPLAY_HAPPENED, cur.getInt(cur.getColumnIndex(SharedUserInfo.FIRST_DISPLAY_HAPPENED)));
						cv = new SharedUserInfo(contentValues, _dbHelper.getService());
					}
					else
						cv = new SharedUserInfo(NotifyMDMService.getInstance());
					cur.close();
				}
			}
			catch( Exception e )
			{ 
				Log.v(TABLE_NAME, e.toString()); 
			}
			finally
			{ 
				// In finally so the addOpenCursor above is matched even when reading throws.
				_dbHelper.subtractOpenCursor(); 
			}
			_dbHelper.closeDatabase(); 
		}
		return cv;
	}
	
	public void deleteSharedUserInfo()
	{
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			// Runs clearTable with the lock held and the database open, so the table ends with one
			// default row, not empty.
			clearTable();
			_dbHelper.closeDatabase();
		}
	}
	
	public void setSharedUserInfo(SharedUserInfo sharedUserInfo)
	{
		synchronized( DB_LOCK_OBJ )
		{
			_dbHelper.openDatabase();
			// With null where clause and arguments the update is not narrowed to one row;
			// clearTable keeps a default row present for it to overwrite.
			_dbHelper.updateRecord(sharedUserInfo.getSharedUserInfoCV(), TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
	
	@Override
	public void clearTable()
	{	
		_dbHelper.clearTable(TABLE_NAME);
		_dbHelper.insertRecord((new SharedUserInfo()).getSharedUserInfoCV(), TABLE_NAME);
	}

	@Override
	protected ArrayList<String> getUpdateStatementList(int version)
	{
		return null;
	}

	@Override
	public String getCreateStatement()
	{
		return getSHaredUserInfoCreateStatement();
	}

	public static String getSHaredUserInfoCreateStatement()
	{
		// Column order differs from getSharedUserInfo's reads, which find each column by name, so
		// order here does not matter to them.
		return "CREATE TABLE IF NOT EXISTS " +
		TABLE_NAME+" ( " +
		SharedUserInfo.USE_SSL+" INTEGER, " +
		SharedUserInfo.ACCEPT_ALL_SSL_CERTIFICATES+" INTEGER, " +
		SharedUserInfo.USERNAME+" TEXT, " +
		SharedUserInfo.DOMAIN+" TEXT, " +
		SharedUserInfo.PASSWORD+" TEXT, " +
		SharedUserInfo.SERVER_ADDRESS+" TEXT, " +
		SharedUserInfo.SHARED_UID+" TEXT, " +
		SharedUserInfo.SERVER_PORT+" TEXT, " +
		SharedUserInfo.WEB_ENROLLED+" INTEGER, " +
		SharedUserInfo.FIRST_DISPLAY_HAPPENED+" INTEGER ); ";
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
