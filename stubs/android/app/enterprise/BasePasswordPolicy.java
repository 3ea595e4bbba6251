package android.app.enterprise;

import android.content.ComponentName;

/**
 * Stand-in for the Samsung Knox SDK class BasePasswordPolicy: the device firmware API is not
 * available off-device; every query answers as a device with no policy set (all allowed, nothing
 * encrypted, nothing installed) and setters keep nothing.
 */
public class BasePasswordPolicy
{
	public boolean isActivePasswordSufficient()
	{
		return true;
	}

	public void setPasswordMinimumLength( ComponentName admin, int length )
	{
	}

	public void setPasswordQuality( ComponentName admin, int quality )
	{
	}
}
