package android.app.enterprise.kioskmode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class KioskMode: the device firmware API is not available
 * off-device; kiosk mode is never on and no option can be applied (false, empty result list).
 */
public class KioskMode
{
	public static KioskMode getInstance( Context context )
	{
		return new KioskMode();
	}

	public void enableKioskMode()
	{
	}

	public void disableKioskMode()
	{
	}

	public boolean isKioskModeEnabled()
	{
		return false;
	}

	public List<Integer> allowHardwareKeys( List<Integer> keyIDs, boolean allow )
	{
		return new ArrayList<Integer>();
	}

	public boolean allowMultiWindowMode( boolean allow )
	{
		return false;
	}

	public boolean allowTaskManager( boolean allow )
	{
		return false;
	}

	public boolean hideNavigationBar( boolean hide )
	{
		return false;
	}

	public boolean hideStatusBar( boolean hide )
	{
		return false;
	}

	public boolean hideSystemBar( boolean hide )
	{
		return false;
	}
}
