/*
 * Reports whether a package is installed by asking the PackageManager for its info; a
 * NameNotFoundException yields false instead of propagating.
 */
package net.rendador.notifymdm.lib;

import android.content.pm.PackageManager;

public class CheckPackageNameUtilities
{
	public static boolean checkPackageName(PackageManager packageManager, String packageName)
	{
		boolean returnValue = false;
		try {
			if (packageManager.getPackageInfo(packageName, 0) != null) {
				returnValue = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return returnValue;
	}
}
