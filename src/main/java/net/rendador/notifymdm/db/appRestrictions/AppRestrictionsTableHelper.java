package net.rendador.notifymdm.db.appRestrictions;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;

/**
 * Managed configurations (app restrictions) received for apps that are not installed yet, kept
 * until they can be applied. One row per restriction.
 */
public class AppRestrictionsTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "AppRestrictionsTable";

	public static final String PACKAGE_NAME 	= "PackageName";
	public static final String AFWARSA_KEY 		= "AFWARSAKey";
	public static final String KEY 				= "RestrictionKey";
	public static final String TYPE 			= "Type";
	public static final String VALUE 			= "Value";


	public AppRestrictionsTableHelper(MDMDBHelper dbHelper) {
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
		buffer.append(PACKAGE_NAME);
		buffer.append(" TEXT, ");
		buffer.append(AFWARSA_KEY);
		buffer.append(" TEXT, ");
		buffer.append(KEY);
		buffer.append(" TEXT, ");
		buffer.append(TYPE);
		buffer.append(" INTEGER, ");
		buffer.append(VALUE);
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

	/**
	 * Stores each restriction of the package as its own row.
	 */
	public void addAppRestriction(AppRestrictionContainer appRestrictions) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			for (AppRestrictionContainer.Restriction restriction : appRestrictions._restrictions) {
				ContentValues cv = new ContentValues();
				cv.put(PACKAGE_NAME, appRestrictions._packageName);
				cv.put(AFWARSA_KEY, restriction._afwarsaKey);
				cv.put(KEY, restriction._key);
				cv.put(TYPE, restriction._type);
				cv.put(VALUE, restriction._value);
				_dbHelper.insertRecord(cv, TABLE_NAME);
			}
			_dbHelper.closeDatabase();
		}
	}

	/**
	 * Deletes the rows whose server key is one of the given keys.
	 */
	public void removeAppRestrictionsByKey(Vector<String> keys) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			for (String key : keys) {
				_dbHelper.deleteRecord(TABLE_NAME, AFWARSA_KEY + " = ?", new String[] { key });
			}
			_dbHelper.closeDatabase();
		}
	}
}
