package com.sec.enterprise.knox;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseContainerObject: the device firmware API is
 * not available off-device; none is ever handed out.
 */
public class EnterpriseContainerObject
{
	public int getContainerId()
	{
		return 0;
	}
}
