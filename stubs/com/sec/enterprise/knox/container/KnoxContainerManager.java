package com.sec.enterprise.knox.container;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BasePasswordPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Knox SDK class KnoxContainerManager: the device firmware API is not
 * available off-device; no configuration type or container exists, creating or removing one fails
 * (-1), and its policy objects hold no policy.
 */
public class KnoxContainerManager
{
	private KnoxContainerManager()
	{
	}

	public static List<KnoxConfigurationType> getConfigurationTypes()
	{
		return new ArrayList<KnoxConfigurationType>();
	}

	public static KnoxConfigurationType getConfigurationTypeByName( String name )
	{
		return null;
	}

	public static void addConfigurationType( Context context, KnoxConfigurationType type )
	{
	}

	public static int createContainer( String configurationName )
	{
		return -1;
	}

	public static int removeContainer( int containerId )
	{
		return -1;
	}

	public void unlock()
	{
	}

	public ApplicationPolicy getApplicationPolicy()
	{
		return new ApplicationPolicy();
	}

	public BasePasswordPolicy getBasePasswordPolicy()
	{
		return new BasePasswordPolicy();
	}

	public ContainerConfigurationPolicy getContainerConfigurationPolicy()
	{
		return new ContainerConfigurationPolicy();
	}

	public EmailPolicy getEmailPolicy()
	{
		return new EmailPolicy();
	}

	public ExchangeAccountPolicy getExchangeAccountPolicy()
	{
		return new ExchangeAccountPolicy();
	}

	public PasswordPolicy getPasswordPolicy()
	{
		return new PasswordPolicy();
	}

	public RestrictionPolicy getRestrictionPolicy()
	{
		return new RestrictionPolicy();
	}
}
