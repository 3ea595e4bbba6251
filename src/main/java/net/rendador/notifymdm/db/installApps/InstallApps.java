/*
 * Holds one installed-app record as a ContentValues map keyed by app name, package name and a
 * remove-with-MDM flag, with typed getters and setters over those keys.
 */
package net.rendador.notifymdm.db.installApps;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

public class InstallApps  extends BaseWrapper{
	private ContentValues _installApps = null;
	public static final String APP_NAME = "name";
	public static final String PACKAGE_NAME = "packageName";
	public static final String REMOVE_WITH_MDM = "removeWithMDM";
	public InstallApps() {
		super();

		// A new record starts with empty strings and a flag of -1, so every key is present before
		// any getter reads it.
		_installApps = new ContentValues();

		_installApps.put(APP_NAME, "");
		_installApps.put(PACKAGE_NAME, "");
		_installApps.put(REMOVE_WITH_MDM, -1);

	}

	public InstallApps(ContentValues cv) {
		// Stores the given map itself, so setters also change the caller's ContentValues.
		_installApps = cv;
	}

	public ContentValues getInstallAppsCV() {

		return _installApps;
	}

	public void setName(String id) {

		_installApps.put(APP_NAME, id);
	}

	public String getName() {
		String retVal;

		retVal = _installApps.getAsString(APP_NAME);

		return retVal;
	}

	public void setPackageName(String id) {

		_installApps.put(PACKAGE_NAME, id);
	}

	public String getPackageName() {
		String retVal;

		retVal = _installApps.getAsString(PACKAGE_NAME);

		return retVal;
	}

	public void setRemoveWithMDM(int id) {

		_installApps.put(REMOVE_WITH_MDM, id);
	}

	public int getRemoveWithMDM() {
		int retVal;

		// The Integer from getAsInteger is unboxed here, so a missing key throws
		// NullPointerException.
		retVal = _installApps.getAsInteger(REMOVE_WITH_MDM);

		return retVal;
	}


}
