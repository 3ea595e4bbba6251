package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class LocationPolicy: the device firmware API is not available
 * off-device; GPS state cannot be changed.
 */
public class LocationPolicy
{
	public boolean startGPS( boolean start )
	{
		return false;
	}

	public boolean setGPSStateChangeAllowed( boolean allow )
	{
		return false;
	}
}
