package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class EmailPolicy: the device firmware API is not available
 * off-device; setters keep nothing.
 */
public class EmailPolicy
{
	public void allowAccountAddition( boolean allow )
	{
	}
}
