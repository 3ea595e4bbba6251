package android.app.enterprise;

import android.content.ComponentName;

/**
 * Stand-in for the Samsung Knox SDK class SecurityPolicy: the device firmware API is not available
 * off-device; no storage is encrypted and no request has any effect.
 */
public class SecurityPolicy
{
	public boolean isExternalStorageEncrypted()
	{
		return false;
	}

	public boolean isInternalStorageEncrypted()
	{
		return false;
	}

	public void setExternalStorageEncryption( boolean encrypt )
	{
	}

	public void setInternalStorageEncryption( boolean encrypt )
	{
	}

	public void setRequireDeviceEncryption( ComponentName admin, boolean require )
	{
	}

	public void setRequireStorageCardEncryption( ComponentName admin, boolean require )
	{
	}

	public void powerOffDevice()
	{
	}

	public void wipeDevice( int flags )
	{
	}
}
