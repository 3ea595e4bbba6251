package android.app.enterprise;

/**
 * Stand-in for the Samsung Knox SDK class BrowserPolicy: the device firmware API is not available
 * off-device; no proxy can be set or cleared.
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
