package net.rendador.notifymdm.db.appStats;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps one AppStatsTable row: an installed app with its version, system flag, traffic counts
 * and, for an app in a Knox container, the container ID.
 */
public class AppStats extends BaseWrapper {

	public static String 					NAME 		 				= "Name";
	public static String 					PACKAGE_NAME 		 		= "PackageName";
	public static String 					VERSION_NAME 		 		= "VersionName";
	public static String 					VERSION_CODE 		 		= "VersionCode";
	public static String 					IS_SYSTEM_APP 		 		= "IsSystemApp";
	public static String 					DATA_SENT 		 			= "DataSent";
	public static String 					DATA_RECEIVED 		 		= "DataReceived";
	public static String 					CONTAINER_ID 		 		= "ContainerId";

	private ContentValues 					_appStatsCV;


	public AppStats() {
		_appStatsCV = new ContentValues();

		_appStatsCV.put(NAME, "");
		_appStatsCV.put(PACKAGE_NAME, "");
		_appStatsCV.put(VERSION_NAME, "");
		_appStatsCV.put(VERSION_CODE, "");
		_appStatsCV.put(IS_SYSTEM_APP, 0);
		_appStatsCV.put(DATA_SENT, 0L);
		_appStatsCV.put(DATA_RECEIVED, 0L);
		_appStatsCV.put(CONTAINER_ID, 0L);
	}

	public void setName(String name) {
		_appStatsCV.put(NAME, name);
	}

	public String getName() {
		return _appStatsCV.getAsString(NAME);
	}

	public void setPackageName(String packageName) {
		_appStatsCV.put(PACKAGE_NAME, packageName);
	}

	public String getPackageName() {
		return _appStatsCV.getAsString(PACKAGE_NAME);
	}

	public void setVersionName(String versionName) {
		_appStatsCV.put(VERSION_NAME, versionName);
	}

	public void setVersionCode(String versionCode) {
		_appStatsCV.put(VERSION_CODE, versionCode);
	}

	public void setIsSystemApp(int isSystemApp) {
		_appStatsCV.put(IS_SYSTEM_APP, isSystemApp);
	}

	public void setDataSent(long dataSent) {
		_appStatsCV.put(DATA_SENT, dataSent);
	}

	public void setDataReceived(long dataReceived) {
		_appStatsCV.put(DATA_RECEIVED, dataReceived);
	}

	public void setContainerId(long containerId) {
		_appStatsCV.put(CONTAINER_ID, containerId);
	}

	/**
	 * Two entries are the same app when their package names match; the Knox admins look an app
	 * up in the installed list with indexOf.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof AppStats))
			return false;
		String packageName = getPackageName();
		return packageName != null && packageName.equals(((AppStats)o).getPackageName());
	}

	@Override
	public int hashCode() {
		String packageName = getPackageName();
		return packageName != null ? packageName.hashCode() : 0;
	}
}
