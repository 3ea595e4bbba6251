package android.app.enterprise.devicesettings;

import android.content.Context;

/**
 * Stand-in for the Samsung Knox SDK class DeviceSettingsPolicy: the device firmware API is not
 * available off-device; setters keep nothing.
 */
public class DeviceSettingsPolicy
{
	public static DeviceSettingsPolicy getInstance( Context context )
	{
		return new DeviceSettingsPolicy();
	}

	public void allowNFCStateChange( boolean allow )
	{
	}
}
