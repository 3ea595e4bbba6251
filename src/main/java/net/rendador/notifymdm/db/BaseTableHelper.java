package net.rendador.notifymdm.db;

import java.util.ArrayList;

public abstract class BaseTableHelper {
	
	/**
	 * Static, so every helper constructed replaces it, and all subclasses share the last one
	 * passed in.
	 */
	protected static MDMDBHelper _dbHelper = null;
	
	protected static final Object DB_LOCK_OBJ = new Object();

	
	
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
	
	
	
	public abstract String getTableName();

	
	protected abstract ArrayList<String> getUpdateStatementList(int oldVersion);
	
	
	public abstract String getCreateStatement();
	
	
	public abstract void clearTable();
}
