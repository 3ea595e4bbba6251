package net.rendador.notifymdm.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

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
        startPackageInstaller(context, i, appFile);
    }
    
    /**
     * Installs a downloaded app: into the Knox container when the policy asks for one and the
     * Knox premium licence is active, otherwise on the device.
     */
    public static void installPackage(NotifyMDMService serviceInstance, Context context, Intent i, File appFile, String packageName, String version)
    {
        if (isToBeInstalledOnContainer(serviceInstance))
            serviceInstance.getKnoxWorkspacePolicyAdmin().installAppOnContainer(i, appFile, packageName, version);
        else
            startPackageInstaller(context, i, appFile);
    }
    
    /**
     * Installs a downloaded app on the device (outside any container).
     */
    public static void installAppOnDevice(Intent i, File appFile, String packageName, String version)
    {
        startPackageInstaller(NotifyMDMService.getInstance().getServiceContext(), i, appFile);
    }
    
    /**
     * From Android 7 on, the file is handed over through the app's FileProvider, as a file URI
     * would be refused.
     */
    private static void startPackageInstaller(Context context, Intent i, File appFile)
    {
        Uri fileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            fileUri = Uri.fromFile(appFile);
        else
        {
            fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", appFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        i.setDataAndType(fileUri, ANDROID_PACKAGE_MIME);
        context.startActivity(i);
    }
    
    private static boolean isToBeInstalledOnContainer(NotifyMDMService serviceInstance)
    {
        AccountTableHelper ath = (AccountTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
        PolicyTableHelper pth = (PolicyTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
        Account account = (ath != null) ? ath.getAccount() : null;
        Policy policy = (pth != null) ? pth.getPolicyInfo() : null;
        return account != null && policy != null
                && account.getKnoxPremiumLicenseErrorCode() == 0
                && policy.getKnoxPremiumCreateContainer();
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
