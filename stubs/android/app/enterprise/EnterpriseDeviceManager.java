package android.app.enterprise;

import android.content.Context;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseDeviceManager: the device firmware API is not
 * available off-device; it hands out plain policy objects that hold no policy.
 */
public class EnterpriseDeviceManager
{
	public EnterpriseDeviceManager( Context context )
	{
	}

	public ApplicationPolicy getApplicationPolicy()
	{
		return new ApplicationPolicy();
	}

	public BrowserPolicy getBrowserPolicy()
	{
		return new BrowserPolicy();
	}

	public DeviceInventory getDeviceInventory()
	{
		return new DeviceInventory();
	}

	public EmailPolicy getEmailPolicy()
	{
		return new EmailPolicy();
	}

	public ExchangeAccountPolicy getExchangeAccountPolicy()
	{
		return new ExchangeAccountPolicy();
	}

	public LocationPolicy getLocationPolicy()
	{
		return new LocationPolicy();
	}

	public PasswordPolicy getPasswordPolicy()
	{
		return new PasswordPolicy();
	}

	public RestrictionPolicy getRestrictionPolicy()
	{
		return new RestrictionPolicy();
	}

	public RoamingPolicy getRoamingPolicy()
	{
		return new RoamingPolicy();
	}

	public SecurityPolicy getSecurityPolicy()
	{
		return new SecurityPolicy();
	}
}
