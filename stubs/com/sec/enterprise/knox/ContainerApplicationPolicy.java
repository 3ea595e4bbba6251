package com.sec.enterprise.knox;

/**
 * Stand-in for the Samsung Knox SDK class ContainerApplicationPolicy: the device firmware API is
 * not available off-device; there is no container, so nothing is installed or applied.
 */
public class ContainerApplicationPolicy
{
	public String[] getPackages()
	{
		return new String[0];
	}

	public void installPackage( String path, int flags, EnterpriseContainerCallback callback )
	{
	}

	public boolean uninstallPackage( String packageName, EnterpriseContainerCallback callback )
	{
		return false;
	}
}
