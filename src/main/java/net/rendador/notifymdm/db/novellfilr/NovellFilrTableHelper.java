package net.rendador.notifymdm.db.novellfilr;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The table is kept to one row: clearTable puts a default row back, reads take the first row and
 * setNovellFilr updates it.
 */
public class NovellFilrTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "NovellFilrTable";


	public NovellFilrTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
		_dbHelper.insertRecord((new NovellFilr()).getNovellFilrCV(), TABLE_NAME);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCreateStatement() {
		StringBuffer 		buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(NovellFilr.USER_NAME);
		buffer.append(" TEXT, ");
		buffer.append(NovellFilr.USER_NAME_SOURCE);
		buffer.append(" INTEGER, ");
		buffer.append(NovellFilr.PASSWORD);
		buffer.append(" TEXT, ");
		buffer.append(NovellFilr.PASSWORD_SOURCE);
		buffer.append(" INTEGER, ");
		buffer.append(NovellFilr.SERVER_ADDRESS);
		buffer.append(" TEXT, ");
		buffer.append(NovellFilr.ALLOW_CUT_COPY);
		buffer.append(" TEXT, ");
		buffer.append(NovellFilr.ALLOW_OPEN_IN);
		buffer.append(" TEXT, ");
		buffer.append(NovellFilr.ALLOW_SCREEN_CAPTURE);
		buffer.append(" TEXT ); ");

		return buffer.toString();
	}

	@Override
	protected ArrayList<String> getUpdateStatementList(int oldVersion) {
		ArrayList<String> retVal = new ArrayList<String>();

		// Databases before version 36 get the table and its one default row.
		if (oldVersion < 36) 
		{
			retVal.add(getCreateStatement());
			retVal.add("INSERT INTO " + TABLE_NAME + " VALUES( '', -1, '', -1, '', '', '', '' ); ");
		}

		return retVal;
	}

	/**
	 * Returns the first row, or null when the table is empty or cannot be read.
	 */
	public NovellFilr getNovellFilr() {
		NovellFilr retVal = null;
		Cursor cursor = null;

		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();

			try {
				cursor = _dbHelper.getAllRecords(TABLE_NAME);

				if (cursor != null && cursor.moveToFirst()) {
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, cv);
					retVal = new NovellFilr(cv);
				}
			} catch (Exception e) {
				NotifyMDMService.getInstance().getLogUtilities().logException(e, "NovellFilrTableHelper", "getNovellFilr Exception");
			} finally {
				if (cursor != null)
					cursor.close();
			}

			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}

		return retVal;
	}

	public void setNovellFilr(NovellFilr novellFilr) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			// A null where clause updates all rows, which is the single stored record.
			_dbHelper.updateRecord(novellFilr.getNovellFilrCV(), TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
}
