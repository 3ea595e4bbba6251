/*
 * Provides the policy-admin interface for device management when Knox APIs aren't in use. Apart
 * from the constructor and refreshAccount, each method does nothing or returns a fixed value, such
 * as a success flag, zero or an empty string. The constructor gathers the service's logger,
 * DevicePolicyManager, device-admin component and account table helper. refreshAccount reloads the
 * account from that helper, looking the table up again if the constructor couldn't. The protected
 * fields, refreshAccount and the Exchange constants are reachable from subclasses.
 */
package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox specific security lib
 *
 */
public class KnoxEMMPolicyAdmin 
{
	/* 
	 * Flags describing which Samsung device services are available.
	 * 		The default for both is false.
	 */
	public boolean hasEMM2DeviceInventory = false;
	/**
	 * No code in this class sets this flag or hasEMM2DeviceInventory, so both read false unless
	 * changed from outside.
	 */
	public boolean isKnoxDevice = false;
	/**************************************************************************************/		

	protected NotifyMDMService	_serviceInstance 		= null;
	protected LogUtilities		_logUtilities			= null;
	protected Account			_account				= null;
	protected DevicePolicyManager 	_devicePolicyManager	= null;
	protected ComponentName 		_adminName 				= null;
	private AccountTableHelper 		_ath 					= null;

	private static final String TAG = "KnoxEMMPolicyAdmin";

	public KnoxEMMPolicyAdmin(NotifyMDMService serviceInstance)
	{
		_serviceInstance = serviceInstance;
		_logUtilities = _serviceInstance.getLogUtilities();
		_devicePolicyManager = (DevicePolicyManager)_serviceInstance.getServiceContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		_adminName = BaseDeviceAdminUpdateReceiver.getComponentName(_serviceInstance.getServiceContext());		
		// A null helper doesn't stop construction; it is only logged, and refreshAccount tries the
		// lookup again.
		_ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (_ath == null)
		{
			_logUtilities.logString(TAG, "Unable to load Account Table.");

		}
		
	}

	public void activateLicense(String licenseKey)
	{
	}
	/**
	 * Ignores the policy and all three lists; nothing is checked, so null arguments are accepted.
	 */
	public void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps)
	{
	}
	public void removeDevicePolicy()
	{
	}
	
	/* Below are device policy functions that only have an effect with the Knox API;
	 * here they are no-ops.
	 */
	public void enableKioskMode()
	{
	}
	public void disableKioskMode()
	{
	}
	/**
	 * Always false, since enableKioskMode has no effect here.
	 */
	public boolean isKioskModeEnabled()
	{
	    return false;
	}
	// Setup Kiosk Mode
	// Pass in a boolean to allow/disallow a particular feature of Kiosk Mode
	// Returns true if Kiosk Mode successfully configured
	public boolean setKioskModeOptions(boolean allowMultiWindowMode, boolean hideStatusBar, boolean hideNavigationBar,
									   boolean hideSystemBar, boolean allowTaskManager)
	{
	    // Reports success without applying any option, so callers can't use the result to tell
	    // whether kiosk mode is configured.
	    return true;
	}
	
	// Set permissions for the hardware keys (home button, back button, menu button, power button, and volume buttons)
	// Returns a list of KeyCodes allowed in kiosk mode, or null if there was an error
	 public List<Integer> setKioskModeHardwareKeyPermissions(boolean allowBackButton, boolean allowHomeButton, boolean allowMenuButton,
			 												boolean allowPowerButton, boolean allowVolumeButtons)
	 {
	     // Returns null, which the method's comment reserves for an error, so callers must handle
	     // null on this path.
	     return null;
	 }
	
	 // Configure and enable Kiosk Mode in one function.
	 public boolean enableKioskModeWithOptions(boolean allowMultiWindowMode, boolean hideStatusBar, boolean hideNavigationBar,
			 									boolean hideSystemBar, boolean allowTaskManager, boolean allowBackButton, boolean allowHomeButton,
			 									boolean allowMenuButton, boolean allowPowerButton, boolean allowVolumeButtons)
	 {
	     return true;
	 }

	 /**
	  * Returns true whether enable is true or false; the GPS state isn't touched.
	  */
	 public boolean startGPS(boolean enable)
	 {
	    return true;
	 }
	 
	 public boolean setGPSStateChangeAllowed(boolean allowUserToChangeGPSState)
	 {
	     return true;
	 }
	 
	public boolean installApplication(String apkPath, boolean installOnSDCard, String packageName)
	{
		// Install, update and uninstall all report success without touching any package.
		return true;
	}	
	public boolean updateApplication(String apkFilePath)
	{
		return true;
	}	
	public boolean uninstallApplication(String packageName, boolean keepData)
	{
		return true; 
	}
	public boolean addHomeShortcut(String packageName)
	{
		return true; 
	}
	public boolean deleteHomeShortcut(String packageName)
	{
		return true; 
	}
	/**
	 * Returns 0 without looking up any Exchange account; each addNewExchangeAccount overload below
	 * also returns 0 and creates nothing.
	 */
	public long getExchangeAccountId()
	{
		return 0; 
	}
	public void removePendingExchangeAccount()
	{		
	}
	public long addNewExchangeAccount()
	{
		return 0; 
	}
	public long addNewExchangeAccount(String displayName, String emailAddress, String username, String domain,
	                                  String senderName, String asVersion, String password,
	                                  String serverAddress, boolean useSSL)
	{
	    return 0;
	}
	public long addNewExchangeAccount(String displayName, String emailAddress, String username,
	                                     String domain, String senderName, String asVersion, String serverAddress)
	{
	    return 0;
	}
	public boolean deleteExchangeAccount(long accId)
	{
		return true; 
	}
	public boolean setExchangeAccountSyncSettings(long accId)
	{
		return true; 
	}
	public void setPasswordExpires(int numberOfDays)
	{		
	}
	public void setDeviceEncryption(boolean enable)
	{		
	}	
	public void setStorageCardEncryption(boolean enable)
	{
	}	
	public boolean setCameraState(boolean enable)
	{
		return true; 
	}
	public String getDeviceOSVersion()
	{
		// The device info getters below all return empty strings, not null, so callers can append
		// them without a null check.
		return "";
	}
	public String getDeviceOS()
	{
		return "";
	}
	public String getDevicePlatform()
	{
		return "";
	}
	public String getModelNumber()
	{
		return "";
	}
	public String getSerialNumber()
	{
		return "";
	}
	public String getPlatformVersion()
	{
		return "";
	}	
	public String getPlatformVersionName()
	{
		return "";
	}	
	public String getModemFirmware()
	{
		return "";
	}	
	public String getModelName()
	{
		return "";
	}	
	public String getDeviceMaker()
	{
		return "";
	}	
	public void wipeInternalStorage()
	{
	}
	public void wipeExternalStorage()
	{
	}
	/**
	 * Reports encrypted regardless of the device's real state, as does the external-storage check
	 * below.
	 */
	public boolean  isInternalStorageEncrypted()
	{
		return true; 
	}
	public boolean isExternalStorageEncrypted()
	{
		return true; 
	}
	/**
	 * Reboot, power off and the other device actions below do nothing.
	 */
	public void deviceReboot()
	{
		
	}
	public void devicePowerOff()
	{
		
	}
	public void enableDeviceOnce()
	{
		
	}		
	public void resetMaxPasswordFailedAttemptsForDisableDevice(int value)
	{
	}		
	public String getDeviceId() 
	{
	    return "";
	}		
	

	
	protected boolean refreshAccount()
	{
		boolean rv = true; 
		
		// Clearing first means a failed reload leaves _account null rather than holding a stale
		// account.
		_account = null;
		if (_ath != null)
		{
			_account = _ath.getAccount();
		}	
		else
		{
			// Retries the lookup the constructor may have failed; on success the helper is kept
			// for later calls.
			_ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			if (_ath != null)
			{
				_account = _ath.getAccount();
			}	
			else
			{
				_logUtilities.logString(TAG, "Unable to load Account Table.");

			}
		}	
		if (_account == null) 
		{
			_logUtilities.logString(TAG, "Unable to load Account.");
			// False means _account is null after this call, whether the table or the account was
			// missing.
			rv = false;
		}	
		
		return rv;
	}


	// Exchange policy control
	// Peak Days
	protected static final int EXCHANGE_SYNC_THREE_DAYS 	= 2;
	// Peak Schedule
	protected static final int EXCHANGE_USE_SYNC_SETTINGS	= 0;
	protected static final int EXCHANGE_AUTOMATIC_PUSH 		= -2;

	// Calendar Age Filter
	protected static final int CALENDAR_SYNC_THREE_MONTHS	= 6;
	// Email Retrieval Size
	protected static final int RETRIEVE_FULL_EMAIL			= 9;

	public static final String EXTRA_KIOSK_RESULT = ""; // No kiosk mode results when we're not using Knox

}
