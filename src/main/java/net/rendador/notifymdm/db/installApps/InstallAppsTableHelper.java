/*
 * Stores installed-app entries in InstallAppsTable, each with a name, a package name and a
 * removeWithMDM flag. insertInstallApps upserts each entry, matching on package name first and on
 * name only when the package name is empty, and getInstallApps reads back only rows flagged 1 as
 * InstallApps wrappers. Both methods hold DB_LOCK_OBJ and pair openDatabase and addOpenCursor with
 * subtractOpenCursor and closeDatabase.
 */
package net.rendador.notifymdm.db.installApps;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

public class InstallAppsTableHelper  extends BaseTableHelper {
	public static final String TABLE_NAME 	= "InstallAppsTable";



	public InstallAppsTableHelper(MDMDBHelper dbHelper) {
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

	/**
	 * Returns null when no cursor came back, and an empty array when no row has removeWithMDM = 1.
	 */
	public InstallApps[] getInstallApps() {
		InstallApps retVal[] = null;

		ContentValues cv[] = null;

		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();
			Cursor cursor = null;
			
			try {
				cursor = _dbHelper.getRecords(true, TABLE_NAME, null, "removeWithMDM = 1", null, null, null, null, null);
				
				if (cursor != null) {
					int count = cursor.getCount();

					cv = new ContentValues [count];
					for (int i=0; i < count; i++) {
						// cursorRowToContentValues copies whatever row the cursor is on, so each
						// index must be moved to first.
						cursor.moveToPosition(i);

						cv[i] = new ContentValues();

						DatabaseUtils.cursorRowToContentValues(cursor, cv[i]);
					}
				}
			} catch (Exception e) {
				Log.e(TABLE_NAME, "Failed to read install apps", e);
				// A failure mid-copy drops the partly filled array, so the caller gets null rather
				// than missing entries.
				cv = null;
			} finally {
				if (cursor != null)
					cursor.close();
			}

			// These run after the finally block, so the cursor is already closed when the counter
			// drops.
			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}		

		// The wrappers only hold the copied values, so they are built after the lock is released.
		if (cv != null) {
			int count = cv.length;
			retVal = new  InstallApps [count];
			for(int i=0; i < count; i++)
				retVal[i] = new  InstallApps(cv[i]);
		}

		return retVal;
	}

	@Override
	public String getCreateStatement() {
		String createStatement;

		createStatement = getInstallAppsDatabaseString();

		return createStatement;
	}


	public static String getInstallAppsDatabaseString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(InstallApps.APP_NAME);
		buffer.append(" TEXT, ");
		buffer.append(InstallApps.PACKAGE_NAME);
		buffer.append(" TEXT, ");
		buffer.append(InstallApps.REMOVE_WITH_MDM);
		buffer.append(" INTEGER ); ");



		return buffer.toString();
	}
	@Override
	protected ArrayList<String> getUpdateStatementList(int oldVersion) {
		// No upgrade statements are supplied for this table at any version.
		return null;
	}
	
	/**
	 * An empty vector returns at once without opening the database.
	 */
	public void insertInstallApps(Vector<InstallApps> installApps) {
        if(!installApps.isEmpty()) {
        	// toArray gives Object[], so every use below casts back to InstallApps.
        	Object[]  newConfigs = installApps.toArray();
            synchronized(DB_LOCK_OBJ) {
                _dbHelper.openDatabase();
                _dbHelper.addOpenCursor();
                for(int i=0; i<newConfigs.length; i++) {
                	// Both counts restart at zero for each entry so a match for an earlier entry
                	// cannot stop an insert.
                	int count =0;
                	int count2 =0;
                    
                	// Update the row matching the package name, or else the name; insert when nothing matched
                	if(((InstallApps)newConfigs[i]).getPackageName().length() > 0) {
	                	// sqlEscapeString quotes the value, so a name with an apostrophe still
	                	// gives a valid where clause.
	                	String where = InstallApps.PACKAGE_NAME + " = " + DatabaseUtils.sqlEscapeString(((InstallApps)newConfigs[i]).getPackageName());
	                	// The returned count decides below whether the entry still needs an
	                	// insert.
	                	count2 = _dbHelper.updateRecord(((InstallApps)newConfigs[i]).getInstallAppsCV(), TABLE_NAME, where, null);
                	} else if( ((InstallApps)newConfigs[i]).getName().length() > 0) {
                		String where = InstallApps.APP_NAME + " = " + DatabaseUtils.sqlEscapeString(((InstallApps)newConfigs[i]).getName());
                		count = _dbHelper.updateRecord(((InstallApps)newConfigs[i]).getInstallAppsCV(), TABLE_NAME, where, null);
                	} 

                    // For example, an entry with package name "a.b" that matches no row leaves
                    // count2 at 0 and is inserted; an entry with both fields empty runs neither
                    // update and is always inserted, even if an identical row exists.
                    if(count <= 0 && count2 <= 0) {
                        _dbHelper.insertRecord(((InstallApps)newConfigs[i]).getInstallAppsCV(), TABLE_NAME);
                    }
                }
                _dbHelper.subtractOpenCursor();
                _dbHelper.closeDatabase();
            }
        }
    }



}
