package net.rendador.notifymdm.db.hiddenApps;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps one HiddenAppsTable row: the package of an app hidden while the work profile is
 * disabled.
 */
public class HiddenApps extends BaseWrapper {

	public static String 					PACKAGE_NAME 		 		= "PackageName";

	private ContentValues 					_hiddenAppsCV;


	public HiddenApps(String packageName) {
		_hiddenAppsCV = new ContentValues();

		_hiddenAppsCV.put(PACKAGE_NAME, packageName);
	}

	/**
	 * Keeps the given ContentValues itself.
	 */
	public HiddenApps(ContentValues cv) {
		_hiddenAppsCV = cv;
	}

	public ContentValues getHiddenAppsCV() {

		return _hiddenAppsCV;
	}

	public String getPackageName() {
		return _hiddenAppsCV.getAsString(PACKAGE_NAME);
	}
}
