package com.samsung.android.knox.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class ApplicationPolicy: the device firmware API is not
 * available off-device; the package lists are empty and keep nothing, and nothing is installed or
 * removed.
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

	public void clearAppPackageNameFromList()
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

	public boolean uninstallApplication( String packageName, boolean keepData )
	{
		return false;
	}
}
