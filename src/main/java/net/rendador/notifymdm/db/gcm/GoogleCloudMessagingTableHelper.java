/*
 * Keeps the messaging registration state in a one-row table holding a sender ID, a registration ID
 * and a registration-needed flag. Upgrading from an old schema version and clearing the table each
 * insert a default row, so reads can take the first row and writes can update without a where
 * clause. Reads and writes both hold DB_LOCK_OBJ while the database is open.
 */
package net.rendador.notifymdm.db.gcm;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

public class GoogleCloudMessagingTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "GoogleCloudMessagingTable";

	public GoogleCloudMessagingTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
		// Reinserting a default row right after emptying keeps the single row that
		// setGoogleCloudMessaging updates; without it that update would match nothing.
		_dbHelper.insertRecord((new GoogleCloudMessaging()).getGoogleCloudMessagingCV(), TABLE_NAME);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public String getCreateStatement() {
		String createStatement;
		
		createStatement = getGoogleCloudeMessagingDatabaseString();
		
		return createStatement;
	}
	
	
	/**
	 * Column order matters because the upgrade insert supplies its three values by position.
	 */
	public static String getGoogleCloudeMessagingDatabaseString() {
		StringBuffer 		buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(GoogleCloudMessaging.SENDER_ID);
		buffer.append(" STRING, ");
		buffer.append(GoogleCloudMessaging.REGISTRATION_ID);
		buffer.append(" STRING, ");
		buffer.append(GoogleCloudMessaging.REGISTRATION_NEEDED);
		buffer.append(" INTEGER ); ");

		return buffer.toString();
	}
	
	@Override
	protected ArrayList<String> getUpdateStatementList(int oldVersion) {
		ArrayList<String> retVal = new ArrayList<String>();
		StringBuffer 		buffer = new StringBuffer();
		
		// Upgrading from version 19 yields one insert seeding the row as 0, 0, 0; upgrading from
		// 20 or later yields an empty list.
		if (oldVersion < 20) 
		{
			buffer.append("INSERT INTO ");
			buffer.append(TABLE_NAME);
			buffer.append(" VALUES( ");
			buffer.append(" 0, 0, 0 ); ");
			
			retVal.add(buffer.toString());
		}

		return retVal;
	}
	
	///////////////////////////////////////////////////////
	// restore
	
	public GoogleCloudMessaging getGoogleCloudMessaging() {

		GoogleCloudMessaging retVal = null;
		ContentValues googleCloudMessagingCV 	= null;
		Cursor googleCloudMessagingCursor = null;

		// Returns null only when getAllRecords gives no cursor; an empty table yields an object
		// wrapping an empty ContentValues.
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			try {
				googleCloudMessagingCursor = _dbHelper.getAllRecords(TABLE_NAME);

				if (googleCloudMessagingCursor != null) {
					googleCloudMessagingCV = new ContentValues();
					
					if(googleCloudMessagingCursor.moveToFirst()) {
						googleCloudMessagingCV.put(GoogleCloudMessaging.SENDER_ID, googleCloudMessagingCursor.getString(googleCloudMessagingCursor.getColumnIndex(GoogleCloudMessaging.SENDER_ID)));
						googleCloudMessagingCV.put(GoogleCloudMessaging.REGISTRATION_ID, googleCloudMessagingCursor.getString(googleCloudMessagingCursor.getColumnIndex(GoogleCloudMessaging.REGISTRATION_ID)));
						googleCloudMessagingCV.put(GoogleCloudMessaging.REGISTRATION_NEEDED, googleCloudMessagingCursor.getString(googleCloudMessagingCursor.getColumnIndex(GoogleCloudMessaging.REGISTRATION_NEEDED)));
					}
				}
			} catch (Exception e) {

			} finally {
				if (googleCloudMessagingCursor != null) {
					googleCloudMessagingCursor.close();
					// The result is built in finally, so if reading throws, the object still wraps
					// whatever values were copied before the exception.
					retVal = new GoogleCloudMessaging(googleCloudMessagingCV);
				}
			}
			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}
		
		return retVal;
	}
	
	public void setGoogleCloudMessaging(GoogleCloudMessaging gcm) {
		
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			// A null where clause and null arguments update every row, which relies on the table
			// holding exactly the one seeded row.
			_dbHelper.updateRecord(gcm.getGoogleCloudMessagingCV(), TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
}
