package com.samsung.android.knox.browser;

/**
 * Stand-in for the Samsung Knox SDK class BrowserPolicy: the device firmware API is not available
 * off-device; the code only passes it on.
 */
public class BrowserPolicy
{

	public boolean setHttpProxy( String proxySetting )
	{
		return false;
	}

	public boolean clearHttpProxy()
	{
		return false;
	}
}
