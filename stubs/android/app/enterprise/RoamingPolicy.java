package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class RoamingPolicy: the device firmware API is not available
 * off-device; setters keep nothing.
 */
public class RoamingPolicy
{
	public void setRoamingData( boolean enable )
	{
	}

	public void setRoamingPush( boolean enable )
	{
	}

	public void setRoamingSync( boolean enable )
	{
	}

	public void setRoamingVoiceCalls( boolean enable )
	{
	}
}
