package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class AppControlInfo: the device firmware API is not available
 * off-device; an empty entry list.
 */
public class AppControlInfo
{
	public List<String> entries = new ArrayList<String>();
}
