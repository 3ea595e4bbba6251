package net.rendador.notifymdm.db.hiddenApps;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The apps hidden when the work profile was disabled, so exactly those are shown again when it is
 * enabled.
 */
public class HiddenAppsTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "HiddenAppsTable";


	public HiddenAppsTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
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
		buffer.append(HiddenApps.PACKAGE_NAME);
		buffer.append(" TEXT ); ");

		return buffer.toString();
	}

	@Override
	protected ArrayList<String> getUpdateStatementList(int oldVersion) {
		ArrayList<String> retVal = new ArrayList<String>();

		if (oldVersion < 36) 
		{
			retVal.add(getCreateStatement());
		}

		return retVal;
	}

	public void addHiddenApps(HiddenApps hiddenApps) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.insertRecord(hiddenApps.getHiddenAppsCV(), TABLE_NAME);
			_dbHelper.closeDatabase();
		}
	}

	/**
	 * Returns every row, in stored order; an empty vector, never null, when there are none.
	 */
	public Vector<HiddenApps> getAllHiddenApps() {
		Vector<HiddenApps> retVal = new Vector<HiddenApps>();
		Cursor cursor = null;

		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();

			try {
				cursor = _dbHelper.getAllRecords(TABLE_NAME);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, cv);
						retVal.add(new HiddenApps(cv));
					}
				}
			} catch (Exception e) {
				NotifyMDMService.getInstance().getLogUtilities().logException(e, "HiddenAppsTableHelper", "getAllHiddenApps Exception");
			} finally {
				if (cursor != null)
					cursor.close();
			}

			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}

		return retVal;
	}

	/**
	 * Deletes the rows of the given apps, matched by package name.
	 */
	public void removeHiddenApps(Vector<HiddenApps> hiddenApps) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			for (HiddenApps hiddenApp : hiddenApps) {
				_dbHelper.deleteRecord(TABLE_NAME, HiddenApps.PACKAGE_NAME + " = ?", new String[] { hiddenApp.getPackageName() });
			}
			_dbHelper.closeDatabase();
		}
	}
}
