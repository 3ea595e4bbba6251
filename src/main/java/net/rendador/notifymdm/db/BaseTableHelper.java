package net.rendador.notifymdm.db;

import android.database.Cursor;

import java.util.ArrayList;

public abstract class BaseTableHelper {
	
	/**
	 * Static, so every helper constructed replaces it, and all subclasses share the last one
	 * passed in.
	 */
	protected static MDMDBHelper _dbHelper = null;
	
	protected static final Object DB_LOCK_OBJ = new Object();
	
	/**
	 * The cursor checkExistingColumns reads the columns from; closeExistingColumnsCursor closes it.
	 */
	private Cursor _existingColumnsCursor = null;

	
	
	public BaseTableHelper(MDMDBHelper dbHelper) {
		_dbHelper = dbHelper;
	}
	
	
	/**
	 * Returns null, never an empty array, when the subclass list is null or empty.
	 */
	public String[] getUpdateStatements(int oldVersion) {
		String[] retVal = null;
		ArrayList<String> updateList = getUpdateStatementList(oldVersion);
		if(updateList != null) {
			int size = updateList.size();
			if(size > 0) {
				retVal = new String[size];
				retVal = updateList.toArray(retVal);
			}
		}
		
		return retVal;
	}
	
	
	
	/**
	 * True when the table, as it is now, has the column. Used while an upgrade statement list is
	 * built; call closeExistingColumnsCursor afterwards.
	 */
	protected boolean checkExistingColumns(String tableName, String columnName) {
		closeExistingColumnsCursor();
		_existingColumnsCursor = _dbHelper.getRecords(false, tableName, null, null, null, null, null, null, "0");
		return _existingColumnsCursor != null && _existingColumnsCursor.getColumnIndex(columnName) != -1;
	}
	
	
	protected void closeExistingColumnsCursor() {
		if(_existingColumnsCursor != null) {
			_existingColumnsCursor.close();
			_existingColumnsCursor = null;
		}
	}
	
	
	public abstract String getTableName();

	
	protected abstract ArrayList<String> getUpdateStatementList(int oldVersion);
	
	
	public abstract String getCreateStatement();
	
	
	public abstract void clearTable();
}
