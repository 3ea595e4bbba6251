package net.rendador.notifymdm.db.wificonfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * Every public method holds DB_LOCK_OBJ and brackets its work with openDatabase/addOpenCursor
 * before and subtractOpenCursor/closeDatabase after.
 */
public class WifiConfigTableHelper extends BaseTableHelper
{
    public static final String TABLE_NAME = "WifiConfigTable";

    public static final byte CONDITION_NONE = 0;
    public static final byte CONDITION_DELETE = 1;
    
    /**
     * Constructor for the WifiConfigTableHelper
     * @param dbHelper
     */
    public WifiConfigTableHelper(MDMDBHelper dbHelper)
    {
        super(dbHelper);
    }
    
    /**
     * Removes all records from this table.
     */
    @Override
    public void clearTable()
    {
        _dbHelper.clearTable(TABLE_NAME);
    }
    
    /**
     * Returns a String containing the constant table's name.
     */
    @Override
    public String getTableName()
    { return (TABLE_NAME); }
    
    /**
     * Returns a String containing query to create this table.
     */
    @Override
    public String getCreateStatement()
    { 
    	String createStatement = getCreateWifiDatabaseString();
    	return (createStatement); 
	}
    
    /**
     * Returns an ArrayList<String> which contains all of the SQL statements
    * needed to update the current table from the given oldVersion to the
    * current version.
     */
    @Override
    protected ArrayList<String> getUpdateStatementList(int oldVersion)
    { 
    	// No upgrade statements are supplied for any oldVersion.
    	return null;
    }
    
    /**
     * Returns the WifiConfig records selected by the given condition, or null
     * if they could not be read.
     * @return
     */
    public WifiConfig[] getWifiConfigs(int condition)
    {
		// The result stays null if condition is neither CONDITION_NONE nor CONDITION_DELETE, or if
		// the query throws before the array is built. A query with no matching rows gives an empty
		// array instead.
		ContentValues[] cv = null;
        synchronized(DB_LOCK_OBJ)
        {
	    	_dbHelper.openDatabase();
	    	_dbHelper.addOpenCursor();
	    	
	    	Cursor cursor = null;
	    	try
	    	{
	    		// "*" requests every column, so each row fills all the WifiConfig keys.
	    		final String[] args = {"*"};
		    	
	    		switch (condition)
		    	{
		    		case CONDITION_NONE:
		    			cursor = getAllRecords(TABLE_NAME, args);
		    			break;
		    		case CONDITION_DELETE:
		    			cursor = getAllDeleteRecords(TABLE_NAME, args);
		    			break;
		    	}
		    	
		    	if (cursor != null)
		    	{
			    	int count = cursor.getCount();
			    	cv = new ContentValues[count];
			    	for (int i = 0; i < count; i++)
			    	{
				    	// Rows are copied out while the cursor is open, because the finally block
				    	// closes it before the WifiConfig wrappers are made.
				    	cursor.moveToPosition(i);
			    		cv[i] = new ContentValues();
			    		DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
			    	}
		    	}
	    	}
	    	catch (Exception e)
	    	{
	    	}
	    	finally
	    	{
	    		if (cursor != null)
	    			cursor.close();
	    	}

	        // The exception is swallowed above, so the counter and the database are always
	        // released here, even after a failed read.
	        _dbHelper.subtractOpenCursor();
	    	_dbHelper.closeDatabase();
        }

    	WifiConfig[] retVal = null;
    	if (cv != null)
    	{
    		int count = cv.length;
    		retVal = new WifiConfig[count];

    		for (int i = 0; i < count; i++)
	    	{
    			retVal[i] = new WifiConfig(cv[i]);
	    	}
    	}
        
        return (retVal);
    }
    
    /**
     * Returns a cursor which contains all of the records in this table.
     * @param tableName
     * @param columnNames
     * @return
     */
    private Cursor getAllRecords(final String tableName, final String[] columnNames)
    {
    	Cursor cursor = _dbHelper.getRecords(true, tableName, columnNames, null,
                                             null, null, null, null, null);
    	return (cursor);
    }
    
    /**
     * Returns a cursor which contains all of the records in this table with 
     * the delete flag set.
     * @param tableName
     * @param columnNames
     * @return
     */
    private Cursor getAllDeleteRecords(final String tableName, final String[] columnNames)
    {
    	// Matches the rows marked by setDelete(true) or setAllDelete.
    	Cursor cursor = _dbHelper.getRecords(true, tableName, columnNames, 
    			WifiConfig.DELETE_CONFIG + " = 1", //  WHERE clause.
                null, null, null, null, null); 
    	return (cursor);
    }
    
    /**
     * set the delete flag of all rows in the table
     */
    public void setAllDelete()
    {
        synchronized(DB_LOCK_OBJ)
        {
	    	_dbHelper.openDatabase();
	    	_dbHelper.addOpenCursor();
	    	
			// Marks every row at once. A failure is swallowed and leaves the flags unchanged.
			String query = "UPDATE " + TABLE_NAME + " SET " + WifiConfig.DELETE_CONFIG + " = " + 1;
	    	
	    	try
	        {
	    		_dbHelper.runCommand(query);
	        }
	        catch (Exception e)
	        {
	        }

	        _dbHelper.subtractOpenCursor();
	    	_dbHelper.closeDatabase();
        }
    }
    
    public static String getCreateWifiDatabaseString()
    {
        StringBuffer buffer = new StringBuffer();
        // IF NOT EXISTS lets this run again on a database that already has the table.
        buffer.append("CREATE TABLE IF NOT EXISTS ");
        buffer.append(TABLE_NAME);
        buffer.append(" ( ");
        // Columns mirror the WifiConfig keys, because whole ContentValues are written as rows. A
        // new key needs a matching column here.
        buffer.append(WifiConfig.SERVER_KEY).append(" INTEGER, ");
        buffer.append(WifiConfig.WIFI_ID).append(" INTEGER, ");
        buffer.append(WifiConfig.SSID).append(" TEXT, ");
        buffer.append(WifiConfig.BSSID).append(" TEXT, ");
        buffer.append(WifiConfig.AUTH_ALG).append(" INTEGER, ");
        buffer.append(WifiConfig.GROUP_CIPHERS).append(" INTEGER, ");
        buffer.append(WifiConfig.KEY_MGMT).append(" INTEGER, ");
        buffer.append(WifiConfig.PAIRWISE_CIPHERS).append(" INTEGER, ");
        buffer.append(WifiConfig.PROTOCOLS).append(" INTEGER, ");
        buffer.append(WifiConfig.HIDDEN_SSID).append(" INTEGER, ");
        buffer.append(WifiConfig.PRE_SHARED_KEY).append(" TEXT, ");
        buffer.append(WifiConfig.PRIORITY).append(" INTEGER, ");
        buffer.append(WifiConfig.WEP_KEYS).append(" TEXT, ");
        buffer.append(WifiConfig.DELETE_CONFIG).append(" INTEGER, ");
        buffer.append(WifiConfig.WIFI_CA_CERT).append(" TEXT, ");
        buffer.append(WifiConfig.EAP_TYPE).append(" INTEGER, ");
        buffer.append(WifiConfig.PHASE2_TYPE).append(" INTEGER, ");
        buffer.append(WifiConfig.IDENTITY).append(" TEXT, ");
        buffer.append(WifiConfig.PASSWORD).append(" TEXT, ");
        buffer.append(WifiConfig.CLIENT_CERT).append(" TEXT, ");
        buffer.append(WifiConfig.CLIENT_CERT_PASSWORD).append(" TEXT, ");
        buffer.append(WifiConfig.ANONYMOUS_IDENTITY).append(" TEXT ); ");
       
       return buffer.toString();
    }
    
    public void insertWifiConfigs(ArrayList<WifiConfig> wifi)
    {
    	// An empty list returns without opening the database. A null list throws
    	// NullPointerException.
    	if (!wifi.isEmpty())
    	{
    		Object[] newConfigs = wifi.toArray();

	    	synchronized (DB_LOCK_OBJ)
	    	{
	    		_dbHelper.openDatabase();
		    	_dbHelper.addOpenCursor();

		        for (int i = 0; i < newConfigs.length; i++)
		        {
		        	// first check to see if it exists, if it does, update
		    		String updateWhere = WifiConfig.SERVER_KEY + " = " + ((WifiConfig)newConfigs[i]).getServerKey();
		    		
					// Upsert keyed on SERVER_KEY, which is not unique in the schema. All rows with
					// that key are overwritten, and a row is inserted only if none changed.
					// Example: two configs left at the default key -1 give one row, because the
					// second updates the first.
					int numRowsUpdated = _dbHelper.updateRecord(((WifiConfig)newConfigs[i]).getWifiCV(), TABLE_NAME, 
																updateWhere, null);
					// nothing was updated, so add it as a new record
					if (numRowsUpdated <= 0)
					{
						_dbHelper.insertRecord(((WifiConfig)newConfigs[i]).getWifiCV(), TABLE_NAME);
					}
		        }
		        
		        _dbHelper.subtractOpenCursor();
		    	_dbHelper.closeDatabase();
	    	}    		
    	}    	
    }
}
