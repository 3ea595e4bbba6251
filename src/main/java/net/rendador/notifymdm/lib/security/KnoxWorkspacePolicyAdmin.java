package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ExchangeAccountPolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.TransactionTooLargeException;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.appStats.AppStats;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Shared state for Knox container work: service, context, admin component and account table. The
 * container operations here do nothing and return fixed values.
 */
public class KnoxWorkspacePolicyAdmin {

	private static final String TAG = "KnoxWorkspacePolicyAdmin";
	
	protected static final int EXCHANGE_AUTOMATIC_PUSH = -2;
	protected static final int EXCHANGE_ROAMING_SYNC_MANUAL = 0;
	protected static final int EXCHANGE_USE_SYNC_SETTINGS = 1;
	protected static final int EXCHANGE_SYNC_THREE_DAYS = 2;
	protected static final int CALENDAR_SYNC_THREE_MONTHS = 6;
	protected static final int RETRIEVE_FULL_EMAIL = 9;
	
	protected NotifyMDMService _serviceInstance = null;
	protected LogUtilities _logUtilities = null;
	protected Account _account = null;
	protected Context _context = null;
	protected ComponentName _adminName = null;
	protected KnoxEMMPolicyAdmin _knoxEMMPolicyAdmin = null;
	/**
	 * Starts at -1, the same value getExchangeAccountId returns here.
	 */
	protected long _containerExchangeAccountIdBeforeRemoval = -1;
	
	private AccountTableHelper _ath = null;

	/**
	 * Construct a new KnoxWorkspacePolicyAdmin Object
	 * @param serviceInstance
	 */
	public KnoxWorkspacePolicyAdmin(NotifyMDMService serviceInstance) 
	{
		_serviceInstance = serviceInstance;
		_logUtilities = serviceInstance.getLogUtilities();
		_context = _serviceInstance.getServiceContext();
		_adminName = BaseDeviceAdminUpdateReceiver.getComponentName(_context);
		_knoxEMMPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		// May be null; the constructor only logs it, and refreshAccount looks the table up again.
		_ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (_ath == null)
		{
			_logUtilities.logString(TAG, "Unable to load Account Table.");
		}   
	}

	/**
	 * Apply the Knox Container Policy to the device
	 */
	public void applyDevicePolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps)
	{
			
	}
	
	/**
	 * Activate the Knox Workspace License on this device.
	 * 
	 * @param licenseKey license key to activate
	 */
	public void activateWorkspaceLicense(String licenseKey)
	{
	}

	/**
	 * Deactivate the Knox Workspace License on this device.
	 * 
	 * @param licenseKey license key to deactivate
	 */
	public void deactivateWorkspaceLicense(String licenseKey)
	{
		
	}
	
	/**
	 * Create the Knox Container
	 */
	public void createContainer()
	{
	}

	/**
	 * Remove the Knox Container
	 */
	public void removeContainer()
	{
	}

	/**
	 * Handle a Container action broadcast 
	 * @return error code specific to the action
	 */
	public int handleContainerActionBroadcast(String action, Bundle extras)
	{
		return -1;
	}
	
	/**
	 * Apply policy settings to an existing container instance
	 */
	public void applyContainerPolicy(Policy policy, Vector<String> containerForbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps)
	{
		
	}
	
	public long addNewExchangeAccount()
	{
		return 0;	
	}
	
	public long addNewExchangeAccount(ExchangeAccountPolicy exchangeAccountPolicy, String userDisplayName, String emailAddress, String userName, 
			String domain, String senderName, String ASVersion, String exchangeServerUrl)
	{
		return 0;	
	}

	/*
	 * Used where ending container mode and enabling the device 
	 * is a two step process. 
	 */
	public void enableDeviceOnce()
	{
		
	}
	
	/**
	 * Set Max Failed Attempts Before Disable Device
	 * @param maxFailedAttempts max number of failed attempts to unlock the device
	 */
	public void resetMaxPasswordFailedAttemptsForDisableDevice(int maxFailedAttempts)	
	{
		
	}

	/**
	 * Get Exchange Account Id of container.
	 * @return exchangeAccountId
	 */
	public long getExchangeAccountId()	
	{
		return -1;
	}

	/**
	 * Set Exchange Account Sync Settings
	 * @return true on success or false on failure
	 */
	public boolean setExchangeAccountSyncSettings(long exchangeAccountId)
	{
		return true;
	}
	
	/**
	 * Get a list of all to be installed applications installed on the container
	 * @param currentGetAppList
	 * @param packageManager
	 * @param installedAppsList
	 */
	public void getAppsInstalledInContainer(Vector<AppContainer> currentGetAppList, PackageManager packageManager, Vector<AppStats> installedAppsList) throws TransactionTooLargeException
	{
		
	}

	
	/**
	 * Install an App on the Workspace Container
	 * @param intent
	 * @param appFile
	 * @param packageName
	 * @param version
	 * @return true on success or false on failure
	 */
	public boolean installAppOnContainer(Intent intent, File appFile, String packageName, String version)
	{
		return true;
	}
	
	/**
	 * Remove an App on the Workspace Container
	 * @param intent
	 * @param packageName
	 * @return true on success or false on failure
	 */
	public boolean unInstallAppOnContainer(Intent intent, String packageName)
	{
		return true;
	}
	
	/**
	 * Check if an app is installed on the Workspace Container
	 */
	public boolean isAppInstalledOnContainer(RequiredApps requiredApp)
	{
		return false;
	}
	
	/**
	 * Load the current Account
	 * @return true if the Account was loaded, false otherwise
	 */
	protected boolean refreshAccount()
	{
		// Cleared first so that a failed load leaves no stale account behind from an earlier call.
		_account = null;
		if (_ath != null) 
		{
			_account = _ath.getAccount();
		}
		else
		{
			//try reloading to see if it works this time
			_ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if (_ath != null)
			{
				_account = _ath.getAccount();
			}
			else
			{
				_logUtilities.logString(TAG, "Unable to load Account Table.");
			}
		}
		boolean outcome = true;
		//if we were not able to load the account return
		if (_account == null) 
		{
			_logUtilities.logString(TAG, "Unable to load Account.");
			outcome = false;
		}
		// False whenever _account is null, whichever step failed.
		return outcome;
	}

	/**
	 * Returns a positive value when newVersion is higher, negative when lower, and 0 when equal.
	 * Both arguments must be non-null.
	 */
	protected int compareVersionName(String newVersion, String existingVersion) 
	{
		int compareOutcome = 0;
		Vector<String> requiredVersion = new Vector<String>(Arrays.asList(newVersion.split("\\.")));
		Vector<String> givenVersion = new Vector<String>(Arrays.asList(existingVersion.split("\\.")));
		// Missing segments count as "0", so "1.2" and "1.2.0" compare equal.
		int maxVersionSegments = Math.max(requiredVersion.size(), givenVersion.size());
		for (int i=0; i < maxVersionSegments; i++) 
		{
			String requiredVersionSegment = "0";
			if (i < requiredVersion.size()) 
			{
				requiredVersionSegment = requiredVersion.get(i);
			}
			String givenVersionSegment = "0";
			if (i < givenVersion.size()) 
			{
				givenVersionSegment = givenVersion.get(i);
			}
			// Numeric segments compare by value: "1.10" against "1.9" gives 1. A digit-only
			// segment too large for an int makes parseInt throw NumberFormatException.
			if (requiredVersionSegment.matches("[0-9]+") && givenVersionSegment.matches("[0-9]+"))
			{
				if (Integer.parseInt(requiredVersionSegment) > Integer.parseInt(givenVersionSegment))
				{
					compareOutcome = 1;
					break;
				}
				else if (Integer.parseInt(requiredVersionSegment) < Integer.parseInt(givenVersionSegment))
				{
					compareOutcome = -1;
					break;
				}
			}
			else
			{
				// Any segment with a non-digit falls back to String.compareTo, which can return
				// magnitudes other than 1 ("1.2c" against "1.2a" gives 2), and compares "10a"
				// below "9a". Callers should test only the sign.
				compareOutcome = requiredVersionSegment.compareTo(givenVersionSegment);
				if (compareOutcome != 0)
				{
					break;
				}
			}
		}
		return compareOutcome;
	}

	/**
	 * Return the Container's id previous installed on the device
	 */
	public String getDeviceId() 
	{
		return "";
	}
		
}
