package net.rendador.notifymdm.lib;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import java.util.List;

import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Uninstalls apps listed in InstallApps that are present on the device. Each entry is matched by
 * package name, or by visible label when the package name is empty. Entries with both empty are
 * skipped.
 */
public class ApplyInstallAppsTable
{
	/**
	 * Compares the installedAPps on the device and unistalls the identified apps
	 * 
	 * @param installApps
	 * @param serviceInstance
	 */
	public static void applyInstallAppsTable(InstallApps[] installApps, NotifyMDMService serviceInstance)
	{
		String packageToUinstall = null; // package name of installed app to uninstall
		
		Intent uninstall = new Intent(Intent.ACTION_DELETE);
    	// NEW_TASK is required because the activity is started from the service's application
    	// context, not from an activity.
    	uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
		for(int i = 0; i < installApps.length; i++)
		{
			if(installApps[i].getPackageName().length() > 0)
			{ 
				// Passing null for appName selects matching by package name.
				packageToUinstall = checkIfAppsInstalled(serviceInstance.getPackageManager(), null, installApps[i].getPackageName()); // detect if app is in app list
				
				if(packageToUinstall != null) // detected an app in app list to uninstall
				{
					uninstallApps(serviceInstance, uninstall, packageToUinstall);
				}
			}
			else if(installApps[i].getName().length() > 0) 
			{
				// if package name is empty, look for the file name(name of the app in app list)
				packageToUinstall = checkIfAppsInstalled(serviceInstance.getPackageManager(), installApps[i].getName(), null);

				if(packageToUinstall != null) // detected an app in app list to uninstall
				{
					uninstallApps(serviceInstance, uninstall, packageToUinstall);							
				}
			}
		}
	}
	
	private static void uninstallApps(NotifyMDMService serviceInstance, Intent uninstall, String packageToUinstall)
	{
		try
		{
			AppInstallerAndUninstaller.uninstallApp(serviceInstance.getApplicationContext(), uninstall, packageToUinstall);
		}
		catch (Exception e)
		{
			// report the failed uninstall to the sync handler
			Message msg = new Message();
	        // The Bundle is empty; only the what code tells the sync handler that the uninstall
	        // failed.
	        msg.what = 22;
	        Bundle data = new Bundle();
	        msg.setData(data);
	        serviceInstance.getSyncHandler().sendSyncNotification(msg);
		}
	}
	
	/**
	 * Check the appListName in the database and match it to the appListName on the device
	 * 
	 * @param appName this is the name of the app in the app list on user Screen
	 * @param packageName packager name of the app
	 * 
	 * @return the package name of the app identified by first param
	 */
	private static String checkIfAppsInstalled(PackageManager packageManager, String appName, String packageName)
	{
		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so these can
		// match too.
		List<PackageInfo> pkgAppsList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		// Callers pass exactly one non-null name; appName is tested first.
		if(appName != null) // if packageName is null, appName has a value
		{
			for(PackageInfo u:pkgAppsList)
			{
				// Labels must match exactly, including case. The first matching package wins, so
				// of several apps sharing a label only one is removed per entry.
				if(u.applicationInfo.loadLabel(packageManager).toString().length() > 0)
				{
					if(u.applicationInfo.loadLabel(packageManager).toString().equals(appName))
					{
						return u.packageName; // return package name to delete
					}
				}
			}
		}
		else
		{
			for(PackageInfo u:pkgAppsList)
			{
				if(u.packageName.length() > 0)
				{
					if(u.packageName.equals(packageName))
					{
						return u.packageName;
					}
				}
			}
		}
		
		// Null means no installed package matched, and the caller then skips the uninstall.
		return null;
	}
}
