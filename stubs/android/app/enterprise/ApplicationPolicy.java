package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class ApplicationPolicy: the device firmware API is not
 * available off-device; every query answers as a device with no policy set (all allowed, nothing
 * encrypted, nothing installed) and setters keep nothing.
 */
public class ApplicationPolicy
{
	public void addAppPackageNameToBlackList( String packageName )
	{
	}

	public void addAppPackageNameToWhiteList( String packageName )
	{
	}

	public void addAppPackageNameToWhiteList( String packageName, boolean defaultBlackList )
	{
	}

	public boolean addHomeShortcut( String packageName, String homePackageName )
	{
		return false;
	}

	public boolean deleteHomeShortcut( String packageName, String homePackageName )
	{
		return false;
	}

	public void clearAppPackageNameFromList()
	{
	}

	public void disableAndroidBrowser()
	{
	}

	public void enableAndroidBrowser()
	{
	}

	public void disableAndroidMarket()
	{
	}

	public void enableAndroidMarket()
	{
	}

	public void disableYouTube()
	{
	}

	public void enableYouTube()
	{
	}

	public List<AppControlInfo> getAppPackageNamesAllBlackLists()
	{
		return new ArrayList<AppControlInfo>();
	}

	public List<AppControlInfo> getAppPackageNamesAllWhiteLists()
	{
		return new ArrayList<AppControlInfo>();
	}

	public void removeAppPackageNameFromBlackList( String packageName )
	{
	}

	public void removeAppPackageNameFromWhiteList( String packageName )
	{
	}

	public String getApplicationName( String packageName )
	{
		return null;
	}

	public String getApplicationVersion( String packageName )
	{
		return null;
	}

	public int getApplicationVersionCode( String packageName )
	{
		return 0;
	}

	public String[] getInstalledApplicationsIDList()
	{
		return new String[0];
	}

	public boolean isApplicationInstalled( String packageName )
	{
		return false;
	}

	public boolean installApplication( String applicationPath, boolean installOnSDCard )
	{
		return false;
	}

	public boolean updateApplication( String applicationPath )
	{
		return false;
	}

	public boolean uninstallApplication( String packageName, boolean keepData )
	{
		return false;
	}
}
