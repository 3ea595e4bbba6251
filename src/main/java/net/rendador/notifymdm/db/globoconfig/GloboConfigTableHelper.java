package net.rendador.notifymdm.db.globoconfig;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * The table is kept to one row: clearTable puts a default row back and setGloboConfig updates it.
 */
public class GloboConfigTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "GloboConfigTable";


	public GloboConfigTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
		_dbHelper.insertRecord((new GloboConfig()).getGloboConfigCV(), TABLE_NAME);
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
		buffer.append(GloboConfig.USER_NAME);
		buffer.append(" TEXT, ");
		buffer.append(GloboConfig.SERVER_ADDRESS);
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
			retVal.add("INSERT INTO " + TABLE_NAME + " VALUES( '', '' ); ");
		}

		return retVal;
	}

	public void setGloboConfig(GloboConfig globoConfig) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			// A null where clause updates all rows, which is the single stored record.
			_dbHelper.updateRecord(globoConfig.getGloboConfigCV(), TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
}
