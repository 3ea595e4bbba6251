/*
 * Opens the app's single SQLite database through SQLiteOpenHelper and hands schema work to a keyed
 * set of per-table helpers. First creation runs every helper's create statement and then clears
 * the tables. An upgrade creates the tables added after the old version, then runs each helper's
 * update statements. The database handle, the helper map and the open and cursor counters are
 * static, so all instances share them, and the last instance constructed sets the service and
 * helpers. Callers bracket their work with openDatabase and closeDatabase. The record methods only
 * log, and return -1 or null where they return a value, when the shared handle is missing or
 * closed.
 */
package net.rendador.notifymdm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.Hashtable;

import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.appRestrictions.AppRestrictionsTableHelper;
import net.rendador.notifymdm.db.appStats.AppStatsTableHelper;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.db.certificates.CertificateTableHelper;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.globoconfig.GloboConfigTableHelper;
import net.rendador.notifymdm.db.hiddenApps.HiddenAppsTableHelper;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.db.msg.mms.MmsTableHelper;
import net.rendador.notifymdm.db.msg.mms.addr.MmsAddrTableHelper;
import net.rendador.notifymdm.db.msg.mms.part.MmsPartTableHelper;
import net.rendador.notifymdm.db.msg.sms.SmsTableHelper;
import net.rendador.notifymdm.db.novellfilr.NovellFilrTableHelper;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.requiredApps.RequiredAppsTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.db.whitelist.WhitelistTableHelper;
import net.rendador.notifymdm.db.wificonfig.WifiConfigTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class MDMDBHelper extends SQLiteOpenHelper 
{
	private static final String TAG = "MDMDBHelper";
	
	private static final String DATABASE_NAME = "ZENworks.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * it is higher, so a schema change goes together with an increase here.
     */
    private static final int DATABASE_VERSION = 36;

    private static NotifyMDMService _serviceInstance = null;
    
    /**
     * Static, so each new MDMDBHelper replaces the helpers that every other instance sees.
     */
    private static Hashtable<String, BaseTableHelper> _helperTable = null;
	
	private static SQLiteDatabase _database = null;
	
	/**
	 * Both counters are plain static ints with no lower bound; closeDatabase closes the handle
	 * only when _databaseOpenCount is zero or less and _cursorsOpen is zero or less.
	 */
	private static int _cursorsOpen = 0;
	
	private static int _databaseOpenCount = 0;
    
	//--------------------------------------------------------------------------
	//
	//  Constructor
	//
	//--------------------------------------------------------------------------
	
	/**
	 *   Constructs a <code>MDMDBHelper</code> object.
	 */
	public MDMDBHelper(NotifyMDMService serviceInstance) 
    {
        // The SQLiteOpenHelper constructor does not open the file; creation or upgrade happens
        // later, inside getWritableDatabase.
        super(serviceInstance.getServiceContext(), DATABASE_NAME, null, DATABASE_VERSION);
        
        _serviceInstance = serviceInstance;
        
        // Built here so the helpers exist before onCreate or onUpgrade can run, since both fire
        // only from getWritableDatabase.
        _helperTable = getTableHelpers();
    }
	
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		// Hashtable iteration order is unspecified, so no create statement may depend on another
		// table having been created first.
		if(_helperTable != null)
		{
			Collection<BaseTableHelper> helperCollection = _helperTable.values();

			for(BaseTableHelper helper : helperCollection)
			{
				String createStatement = helper.getCreateStatement();
				if(createStatement != null && createStatement.length() > 0)
				{
					db.execSQL(createStatement);
				}
			}
			
			// Set before clearDatabase so that record methods called during the clear find an open
			// handle; onCreate runs before getWritableDatabase returns, when _database would
			// otherwise still be unset or stale.
			_database = db;
			
			clearDatabase();
		}
    }

    
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Each threshold is the last version without that table. The checks are cumulative, so
		// upgrading from version 9 runs all six blocks, and upgrading from 16 creates the cloud
		// messaging, shared user and required apps tables.
		// Assigned first so the helpers' column checks can read the tables while the upgrade runs.
		_database = db;
		if(oldVersion <= 9)
		{
			String wifiDatabaseCreationString = WifiConfigTableHelper.getCreateWifiDatabaseString();
			db.execSQL(wifiDatabaseCreationString);
			
			String accountDatabaseCreationString = AccountTableHelper.getAccountCreateStatement();
			db.execSQL(accountDatabaseCreationString);
		}

		if(oldVersion <= 12)
		{
			String installAppsDBCreationString = InstallAppsTableHelper.getInstallAppsDatabaseString();
			db.execSQL(installAppsDBCreationString);
		}
		
		if(oldVersion <= 14)
		{
			String installAppsDBCreationString = BlacklistTableHelper.getBlacklistDatabaseString();
			db.execSQL(installAppsDBCreationString);
		}
		
		if(oldVersion <= 15)
		{
			String installAppsDBCreationString = WhitelistTableHelper.getWhitelistDatabaseString();
			db.execSQL(installAppsDBCreationString);
		}
		
		if(oldVersion <= 19)
		{
			String googleCloudMessagingCreationString = GoogleCloudMessagingTableHelper.getGoogleCloudeMessagingDatabaseString();
			db.execSQL(googleCloudMessagingCreationString);
		}
		
		// With version 36 current, any upgrade at all has an old version of 35 or lower, so every
		// upgraded database gets these two tables.
		if(oldVersion <= 35)
		{
			db.execSQL(SharedUserInfoTableHelper.getSHaredUserInfoCreateStatement());
			db.execSQL(RequiredAppsTableHelper.getRequiredAppsDatabaseString());
		}
		
		// Runs after the creation blocks, so helper update statements also reach tables created
		// just above.
		if(_helperTable != null)
		{
			Collection<BaseTableHelper> helperCollection = _helperTable.values();
			if(helperCollection != null)
			{
				for(BaseTableHelper helper : helperCollection)
				{
					String[] updateStatements = helper.getUpdateStatements(oldVersion);
					if(updateStatements != null)
					{
						for(int i=0,len=updateStatements.length;i<len;i++)
						{
							// Each statement is tried on its own; a failure is logged and skipped,
							// so one failing statement stops neither the remaining statements nor
							// the upgrade.
							try
							{
								String updateString = updateStatements[i];
								db.execSQL(updateString);
							}
							catch(Exception e)
							{
								_serviceInstance.getLogUtilities().logException(e, TAG, " Error in updated statement - skipping");
							}
						}
					}
				}
			}
		}
    }
	
	
	public NotifyMDMService getService()
	{
		return _serviceInstance;
	}
	

	/**
	 * The keys are the names getTableHelper looks up, not necessarily the SQL names each helper
	 * returns from getTableName. BaseTableHelper keeps the passed instance in a static field, so
	 * all helpers end up sharing the last one stored.
	 */
	private Hashtable<String, BaseTableHelper>getTableHelpers()
	{
		Hashtable<String, BaseTableHelper> retVal = new Hashtable<String, BaseTableHelper>();
		retVal.put("AccountTable", new AccountTableHelper(this));
		retVal.put("CommandTable", new CommandTableHelper(this));
        retVal.put("PolicyTable", new PolicyTableHelper(this));
        retVal.put("SmsTable", new SmsTableHelper(this));
        retVal.put("MmsTable", new MmsTableHelper(this));
        retVal.put("MmsAddrTable", new MmsAddrTableHelper(this));
        retVal.put("MmsPartTable", new MmsPartTableHelper(this));
        retVal.put("WifiConfigTable", new WifiConfigTableHelper(this));
        retVal.put("InstallAppsTable", new InstallAppsTableHelper(this));
        retVal.put("BlacklistTable", new BlacklistTableHelper(this));
        retVal.put("WhitelistTable", new WhitelistTableHelper(this));
        retVal.put("GoogleCloudMessagingTable", new GoogleCloudMessagingTableHelper(this));
        retVal.put("SharedUserInfoTable", new SharedUserInfoTableHelper(this));
        retVal.put("RequiredAppsTable", new RequiredAppsTableHelper(this));
        retVal.put("AppStatsTable", new AppStatsTableHelper(this));
        retVal.put("CACertTable", new CertificateTableHelper(this));
        retVal.put("NovellFilrTable", new NovellFilrTableHelper(this));
        retVal.put("GloboConfigTable", new GloboConfigTableHelper(this));
        retVal.put("HiddenAppsTable", new HiddenAppsTableHelper(this));
        retVal.put("AppRestrictionsTable", new AppRestrictionsTableHelper(this));
		
        return retVal;
	}

	
	/**
	 * Increments the open count and fetches the writable handle on every call; the first fetch can
	 * run onCreate or onUpgrade.
	 */
	public void openDatabase()
	{
		_databaseOpenCount ++;
		if(_database == null)
			_database = this.getWritableDatabase();
		else
		{
			_database = null;
			_database = this.getWritableDatabase();
		}
	}
	
	
	/**
	 * Decrements first, then closes only when no cursor is counted open and the count has reached
	 * zero. For example, after two opens the first close leaves the handle open and the second
	 * closes it. A close skipped because of open cursors is not retried, and the "unavailable"
	 * message is also logged in that case.
	 */
	public void closeDatabase()
	{
		_databaseOpenCount--;
		 if((_database != null) && (!isCursorOpen()))
		{
			if(_database.isOpen()){
			 	if(_databaseOpenCount <= 0)
			 		_database.close();
			}
	    }
		else
			_serviceInstance.getLogUtilities().logString(TAG, "Could not close database: database unavailable.");
	}
	
	
	/**
	 * Hands each table's clearing to its helper; when there are no helpers it only logs.
	 */
	public void clearDatabase()
	{
		if(_helperTable != null)
		{
			Collection<BaseTableHelper> helperCollection = _helperTable.values();
			
			for(BaseTableHelper helper : helperCollection)
			{
				helper.clearTable();
			}
		}
		else
			_serviceInstance.getLogUtilities().logString(TAG, "Could not clear database: Helper table unavailable.");
	}
	
	
	/**
	 * The row id, or -1, that SQLiteDatabase.insert returns is not passed back to the caller.
	 */
	public void insertRecord(ContentValues cv, String tableName) 
	{
		 if(_database != null && _database.isOpen())
         {
             _database.insert(tableName, null, cv);
         }
         else
             _serviceInstance.getLogUtilities().logString(TAG, "Could not insert record: Database unavailable.");
	}
	
	
	/**
	 * Returns the number of rows changed, or -1 when the database is not open, which callers can
	 * tell apart from 0 matching rows.
	 */
	public int updateRecord(ContentValues cv, String tableName, String whereClause, String[] whereArgs) 
	{
		int retVal = -1;
		if(_database != null && _database.isOpen())
         retVal = _database.update(tableName, cv, whereClause, whereArgs);
		else
            _serviceInstance.getLogUtilities().logString(TAG, "Could not update record: Database unavailable.");

		return retVal;
	}
	
	
	// Executes a raw SQL statement on the open database.
	public void runCommand(String cmd) 
	{
		 if(_database != null && _database.isOpen())
            _database.execSQL(cmd);
		 else
            _serviceInstance.getLogUtilities().logString(TAG, "Could not runCommand: Database unavailable.0");
	}
	
	public void deleteRecord(String tableName, String whereClause, String[] whereArgs) 
	{
		  // A null whereClause deletes every row, which is how clearTable below empties a table.
		  if(_database != null && _database.isOpen())
              _database.delete(tableName, whereClause, whereArgs);
          else
              _serviceInstance.getLogUtilities().logString(TAG, "Could not delete record: Database unavailable.");
	}
	
	
	public void clearTable(String tableName) 
	{
		  if(_database != null && _database.isOpen())
              _database.delete(tableName, null, null);
          else
              _serviceInstance.getLogUtilities().logString(TAG, "Could not clear table: Database unavailable.");
	}
	
	
	/**
	 * The caller owns the returned cursor and must close it; null when the database is
	 * unavailable. The limit is a string, and BaseTableHelper passes "0" to read only the column
	 * names.
	 */
	public Cursor getRecords(boolean distinct, String tableName, String[] columns, String selection, 
								String[] selectionArgs, String groupBy, String having, String orderBy, String limit) 
	{
		Cursor retVal = null;
		if(_database != null && _database.isOpen())
               retVal = _database.query(distinct, tableName, columns, selection, selectionArgs, 
					   groupBy, having, orderBy, limit);
		else
            _serviceInstance.getLogUtilities().logString(TAG, "getRecords: Database unavailable.");
		
		return retVal;
	}
	
	
	/**
	 * Same as getRecords with only the table set: all columns, all rows, no ordering. The caller
	 * closes the cursor.
	 */
	public Cursor getAllRecords(String tableName) 
	{
		Cursor retVal = null;
		if(_database != null && _database.isOpen())
               retVal = _database.query(tableName, null, null,
				null, null, null, null);
		else
            _serviceInstance.getLogUtilities().logString(TAG, "getAllRecords: Database unavailable.");
		
		return retVal;
	}
	
	
	/**
	 * Looks up by the keys set in getTableHelpers; an unknown key gives null.
	 */
	public BaseTableHelper getTableHelper(String tableName)
	{
		BaseTableHelper retVal = null;
		if(_helperTable != null)
			retVal = _helperTable.get(tableName);
		else
            _serviceInstance.getLogUtilities().logString(TAG, "getTableHelper: HelperTable unavailable.");
		
		
		return retVal;
	}
	
	
	/**
	 * Returns the schema version this code expects, not the version stored in the opened file.
	 */
	public int getDatabaseVersion()
	{
		return DATABASE_VERSION;
	}
		
	
	private boolean isCursorOpen()
	{
		// Lets closeDatabase keep the handle open while callers report live cursors.
		return (getCursorsOpen() > 0);
	}
	
	
	/**
	 * The count reflects only what callers report through this pair of methods; nothing here ties
	 * it to actual Cursor objects.
	 */
	public void addOpenCursor()
	{
		_cursorsOpen ++;
	}
	
	
	public void subtractOpenCursor()
	{
		_cursorsOpen --;
	}
	
	
	public int getCursorsOpen()
	{
		return _cursorsOpen;
	}
}
