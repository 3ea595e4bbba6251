package com.samsung.android.knox.devicesecurity;

import android.content.ComponentName;

/**
 * Stand-in for the Samsung Knox SDK class DeviceSecurityPolicy: the device firmware API is not
 * available off-device; no storage is encrypted and no request has any effect.
 */
public class DeviceSecurityPolicy
{
	public boolean isExternalStorageEncrypted()
	{
		return false;
	}

	public boolean isInternalStorageEncrypted()
	{
		return false;
	}

	public void setRequireDeviceEncryption( ComponentName admin, boolean require )
	{
	}

	public void setRequireStorageCardEncryption( ComponentName admin, boolean require )
	{
	}

	public void wipeDevice( int flags )
	{
	}
}
