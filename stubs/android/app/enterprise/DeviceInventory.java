package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class DeviceInventory: the device firmware API is not
 * available off-device; it knows no device details (null) and no external storage (0).
 */
public class DeviceInventory
{
	public String getDeviceMaker()
	{
		return null;
	}

	public String getDeviceOS()
	{
		return null;
	}

	public String getDeviceOSVersion()
	{
		return null;
	}

	public String getDevicePlatform()
	{
		return null;
	}

	public String getModelName()
	{
		return null;
	}

	public String getModelNumber()
	{
		return null;
	}

	public String getModemFirmware()
	{
		return null;
	}

	public String getPlatformVersion()
	{
		return null;
	}

	public String getPlatformVersionName()
	{
		return null;
	}

	public String getSerialNumber()
	{
		return null;
	}

	public long getTotalCapacityExternal()
	{
		return 0L;
	}
}
