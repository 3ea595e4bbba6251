package com.sec.enterprise.knox;

import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseContainerManager: the device firmware API is
 * not available off-device; no container exists or can be made or removed (false, empty array),
 * and its policy objects hold no policy.
 */
public class EnterpriseContainerManager
{
	private EnterpriseContainerManager()
	{
	}

	public static boolean createContainer( EnterpriseContainerCallback callback )
	{
		return false;
	}

	public static boolean removeContainer( int containerId, EnterpriseContainerCallback callback )
	{
		return false;
	}

	public static EnterpriseContainerObject[] getOwnContainers()
	{
		return new EnterpriseContainerObject[0];
	}

	public int getStatus()
	{
		return 0;
	}

	public void unlock()
	{
	}

	public ContainerApplicationPolicy getContainerApplicationPolicy()
	{
		return new ContainerApplicationPolicy();
	}

	public ContainerPasswordPolicy getPasswordPolicy()
	{
		return new ContainerPasswordPolicy();
	}

	public ContainerRestrictionPolicy getContainerRestrictionPolicy()
	{
		return new ContainerRestrictionPolicy();
	}

	public EmailPolicy getEmailPolicy()
	{
		return new EmailPolicy();
	}

	public ExchangeAccountPolicy getExchangeAccountPolicy()
	{
		return new ExchangeAccountPolicy();
	}
}
