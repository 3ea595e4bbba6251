package net.rendador.notifymdm.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Each method only sets the data on the caller's Intent and starts it. The action and flags must
 * already be set by the caller, as ApplyInstallAppsTable does for ACTION_DELETE.
 */
public class AppInstallerAndUninstaller  
{
	private static final String ANDROID_PACKAGE_MIME = "application/vnd.android.package-archive";
	
	/**
	 * main install package method
	 * 
	 * @param context
	 * @param i
	 * @param appFile
	 */
    public static void installPackage(Context context, Intent i, File appFile)
    {
        // Typing the file URI as an APK makes the package installer handle it.
        i.setDataAndType(Uri.fromFile(appFile), ANDROID_PACKAGE_MIME);
       context.startActivity(i);
    }
    
    /**
     * this will install app from market(link from URI)
     * 
     * @param context
     * @param i
     * @param PackageName
     */
    public static void installMarketApp(Context context, Intent i, String PackageName)
    {
        String uri = "market://details?id=" + PackageName;
        i.setData(Uri.parse(uri));
        context.startActivity(i);
    }
    
    /**
     * this will install the app from the linked location 
     * 
     * @param context
     * @param i
     * @param Link
     */
    public static void installLinkedApp(Context context, Intent i, String Link)
    {
        i.setData(Uri.parse(Link));
        context.startActivity(i);
    }
    
    /**
     * Uninstall app by calling this function
     * 
     * @param context
     * @param i
     * @param PackageName
     */
    public static void uninstallApp(Context context, Intent i, String PackageName)
    {
    	// Example: package "a.b" gives package:a.b.
    	String uri = "package:" + PackageName;
        i.setData(Uri.parse(uri));

        context.startActivity(i);
    }
}
