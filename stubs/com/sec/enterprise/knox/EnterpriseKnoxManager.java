package com.sec.enterprise.knox;

import android.content.Context;

import com.sec.enterprise.knox.container.KnoxContainerManager;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseKnoxManager: the device firmware API is not
 * available off-device; there is no container, so no container manager is handed out (null).
 */
public class EnterpriseKnoxManager
{
	private EnterpriseKnoxManager()
	{
	}

	public static EnterpriseKnoxManager getInstance()
	{
		return new EnterpriseKnoxManager();
	}

	public EnterpriseContainerManager getEnterpriseContainerManager( int containerId )
	{
		return null;
	}

	public KnoxContainerManager getKnoxContainerManager( Context context, int containerId )
	{
		return null;
	}
}
