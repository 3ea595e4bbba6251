package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.browser.BrowserPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

/**
 * Stand-in for the Samsung Knox SDK class EnterpriseDeviceManager: the device firmware API is not
 * available off-device; getAPILevel answers 0, as a device without Knox, so the policy admins pick
 * their base classes; the manager hands out plain policy objects that hold no policy.
 */
public class EnterpriseDeviceManager
{
	private EnterpriseDeviceManager()
	{
	}

	private static int _apiLevel = 0;

	public static int getAPILevel()
	{
		return _apiLevel;
	}

	/** Only tests call this: the Knox API level of the device under test (0: no Knox). */
	public static void setAPILevel( int apiLevel )
	{
		_apiLevel = apiLevel;
	}

	public static EnterpriseDeviceManager getInstance( Context context )
	{
		return new EnterpriseDeviceManager();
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

	public DeviceSecurityPolicy getDeviceSecurityPolicy()
	{
		return new DeviceSecurityPolicy();
	}

	public EmailPolicy getEmailPolicy()
	{
		return new EmailPolicy();
	}

	public ExchangeAccountPolicy getExchangeAccountPolicy()
	{
		return new ExchangeAccountPolicy();
	}

	public KioskMode getKioskMode()
	{
		return new KioskMode();
	}

	public NfcPolicy getNfcPolicy()
	{
		return new NfcPolicy();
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
}
