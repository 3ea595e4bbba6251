package net.rendador.notifymdm.db.appStats;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * The installed apps list as last reported to the server.
 */
public class AppStatsTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "AppStatsTable";


	public AppStatsTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
	}

	/**
	 * Like clearTable, but takes DB_LOCK_OBJ and opens the database itself.
	 */
	public void deleteAllRows() {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.clearTable(TABLE_NAME);
			_dbHelper.closeDatabase();
		}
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
		buffer.append(AppStats.NAME);
		buffer.append(" TEXT, ");
		buffer.append(AppStats.PACKAGE_NAME);
		buffer.append(" TEXT, ");
		buffer.append(AppStats.VERSION_NAME);
		buffer.append(" TEXT, ");
		buffer.append(AppStats.VERSION_CODE);
		buffer.append(" TEXT, ");
		buffer.append(AppStats.IS_SYSTEM_APP);
		buffer.append(" INTEGER, ");
		buffer.append(AppStats.DATA_SENT);
		buffer.append(" INTEGER, ");
		buffer.append(AppStats.DATA_RECEIVED);
		buffer.append(" INTEGER, ");
		buffer.append(AppStats.CONTAINER_ID);
		buffer.append(" INTEGER ); ");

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
}
