package net.rendador.notifymdm.lib;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class SuspendUtilties 
{

	/**
	 * True while the server has the device suspended, or while it is left suspended until the
	 * user unlocks it with the account password. Screens then offer only the status and apps
	 * views.
	 */
	public static boolean shouldSuspend(NotifyMDMService serviceInstance)
	{
		boolean suspend = false;
		
		if (serviceInstance != null) 
		{
			PolicyTableHelper pth = (PolicyTableHelper)serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
			if (pth != null) 
			{
				Policy policy = pth.getPolicyInfo();
				if (policy != null) 
				{
					suspend = policy.getSuspendedDevice() || policy.getLeftSuspended();
				}
			}
		}
		
		return suspend;
	}
}
