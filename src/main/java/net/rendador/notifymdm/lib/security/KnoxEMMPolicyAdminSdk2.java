/*
 * Extends the base admin with password, restriction and security policies, device inventory
 * queries, wipe, reboot and power-off, and encryption control. The manager comes from the
 * service's "enterprise_policy" system service rather than being constructed. The constructor also
 * keeps a DeviceInventory, which the inventory getters and the external wipe read without
 * refreshing it. Applying policy runs the parent's market and roaming steps first, then browser,
 * password and restriction settings, then may force a password change; removal undoes these in the
 * same layered order. Many one-off actions use _edm as already held and log a SecurityException
 * instead of rethrowing it.
 */
package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.app.enterprise.SecurityPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminSdk2 extends KnoxEMMPolicyAdminSdk1
{
	/****************
	 * CONSTANTS
	 ****************/
	protected static final int EXCHANGE_ROAMING_SYNC_MANUAL = 0;
	
	/****************
	 * PRIVATE DATA
	 ****************/
	private static final String TAG = "KnoxEMMPolicyAdminSdk2";
	
	/*****************
	 * PUBLIC METHODS
	 *****************/
	public KnoxEMMPolicyAdminSdk2( NotifyMDMService serviceInstance ) {
		// The parent constructor calls this class's refreshDeviceManager, so _edm already comes
		// from the system service here.
		super( serviceInstance );
		
		// A second refresh, then the inventory is fetched; the flag is set only when the manager
		// returns a non-null inventory.
		if( refreshDeviceManager() )
		{
			_deviceInventory = _edm.getDeviceInventory();
			if( _deviceInventory != null )
				hasEMM2DeviceInventory = true;
		}
	}
	
	public void applyDevicePolicy(Policy devicePolicy, Vector<String> webContent, Vector<String> blackList, Vector<String> whiteList) 
	{
		// Unlike the parent, this version returns early when no manager can be loaded.
		if( _edm == null && !refreshDeviceManager() )
			return;
		try
		{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy  = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			// Password enforcement must follow this call, since it checks the current password
			// against the restrictions just set.
			applyDevicePolicy(devicePolicy, applicationPolicy, roamingPolicy,passwordPolicy, restrictionPolicy);	
			
			// enforce after completion of policy settings
			if(!_devicePolicyManager.isActivePasswordSufficient() && devicePolicy.getDevicePasswordEnable())
				passwordPolicy.enforcePwdChange();	
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "applyDevicePolicy()");
		}		
	}
	
	public void removeDevicePolicy() 
	{
		try {
			// No refresh is done here; all four policy objects come from the current _edm before
			// any change is made.
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			removeDevicePolicy(applicationPolicy,passwordPolicy, restrictionPolicy, securityPolicy);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "removeDevicePolicy()");
		}
	}
	
	/**
	 * Builds the account from the stored _account instead of parameters, preferring the dedicated
	 * server address as in getExchangeAccountId.
	 */
	public long addNewExchangeAccount( )
	{
		long exchAccountIndex = -1;
		boolean deviceManagerAvailable = refreshDeviceManager();
		if( deviceManagerAvailable )
		{
			String serverAddr = _account.getKnoxASServerAddress();
			if( MDMStringUtilities.isNullOrEmpty(serverAddr) )
				serverAddr = _account.getServerAddress();
			
			String certificateData = _account.getCertificateData();
			String certificatePassword = _account.getCertificatePassword();
			if(MDMStringUtilities.isNullOrEmpty(certificateData) && MDMStringUtilities.isNullOrEmpty(certificatePassword))
			{
				ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
				String password = _account.getPassword();
				// A null password is replaced before the call.
				if(password==null)
					password = "";

				exchAccountIndex = exchangeAccountPolicy.addNewAccount( _account.getEmailAddress(), _account.getUsername(), _account.getDomain(), serverAddr, password);
			}
			else
			{
				// The certificate path passes the email address as the account name and the
				// username as the sender name.
				exchAccountIndex = addNewExchangeAccount(_account.getEmailAddress(), _account.getEmailAddress(), _account.getUsername(), _account.getDomain(), _account.getUsername(), _account.getProtocolVersion().toString(), serverAddr);
			}	
		}
		
		return exchAccountIndex;
	}
	
	public boolean setExchangeAccountSyncSettings( long exchAccountID )
	{
		// Starting at true means a failed refresh or an id mismatch reports true; only a failed
		// schedule or connection setting gives false.
		boolean retValue = true;
		// rather than just set account-specific SSL and sync policies, also call setSyncSchedules()
		if( refreshDeviceManager() )
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			long id = getExchangeAccountId(exchangeAccountPolicy);
			if( id == exchAccountID )
			{
				boolean isSet = exchangeAccountPolicy.setSyncSchedules(-2, EXCHANGE_AUTOMATIC_PUSH, EXCHANGE_ROAMING_SYNC_MANUAL, exchAccountID);
				// The && short-circuits, so the SSL and sync-day settings are skipped when setting
				// the schedules fails.
				retValue = (isSet && super.setExchangeAccountConnectionSettings(exchAccountID, exchangeAccountPolicy));
			}
		}
		
		return retValue;
	}
	
	public void setPasswordExpires( int passwordExpires )
	{
		try
		{
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			passwordPolicy.setPasswordExpires(_adminName, passwordExpires);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "setPasswordExpires()");
		}

	}

	public void setDeviceEncryption( boolean deviceEncryption )
	{
		try
		{
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			// Turning the requirement on also starts internal storage encryption; turning it off
			// only clears the requirement.
			securityPolicy.setRequireDeviceEncryption(_adminName, deviceEncryption);
			if( deviceEncryption )
				securityPolicy.setInternalStorageEncryption(true);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "setDeviceEncryption()");

		}
	}
	
	public void setStorageCardEncryption( boolean storageCardEncryption )
	{
		try
		{
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			// As with device encryption, external storage encryption is started only when the
			// requirement is turned on.
			securityPolicy.setRequireStorageCardEncryption(_adminName, storageCardEncryption);
			if( storageCardEncryption )
				securityPolicy.setExternalStorageEncryption(true);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "setStorageCardEncryption()");
		}
	}
	
	public boolean setCameraState( boolean cameraState )
	{
		boolean requestHandled = false;
		try
		{
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			// Returns the restriction call's result, or false when a SecurityException is logged.
			requestHandled = restrictionPolicy.setCameraState(cameraState);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "setCameraState()");
		}

		return requestHandled;
	}
	
	/**
	 * These getters read the inventory kept at construction; it is null if the constructor could
	 * not load one.
	 */
	public String getDeviceOSVersion()
	{
		return _deviceInventory.getDeviceOSVersion();
	}
	
	public String getDeviceOS()
	{
		return _deviceInventory.getDeviceOS();
	}
	
	public String getDevicePlatform()
	{
		return _deviceInventory.getDevicePlatform();
	}
	
	public String getModelNumber()
	{
		return _deviceInventory.getModelNumber();
	}
	
	public String getSerialNumber()
	{
		return _deviceInventory.getSerialNumber();
	}

	public String getPlatformVersion()
	{
		return _deviceInventory.getPlatformVersion();
	}
	
	public String getPlatformVersionName()
	{
		return _deviceInventory.getPlatformVersionName();
	}
	
	public String getModemFirmware()
	{
		return _deviceInventory.getModemFirmware();
	}

	public String getModelName()
	{
		return _deviceInventory.getModelName();
	}

	public String getDeviceMaker()
	{
		return _deviceInventory.getDeviceMaker();
	}

	public void wipeInternalStorage()
	{
		try 
		{
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			// Uses _edm as held, with a fixed flag passed to wipeDevice.
			securityPolicy.wipeDevice(1);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "wipeInternalStorage()");
		}
	}
	
	public void wipeExternalStorage()
	{
		try
		{
			// The external wipe is requested only when the inventory reports external capacity
			// above zero.
			if (_deviceInventory.getTotalCapacityExternal() > 0L)
				_edm.getSecurityPolicy().wipeDevice(2);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "wipeExternalStorage()");
		}
	}
	
	public boolean isInternalStorageEncrypted()
	{
		boolean isEncrypted = false;
		try 
		{
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			// A SecurityException is logged and reported as not encrypted.
			isEncrypted = securityPolicy.isInternalStorageEncrypted();
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "isInternalStorageEncrypted()");
		}
			
		return isEncrypted;
	}

	public boolean isExternalStorageEncrypted()
	{
		boolean isEncrypted = false;
		try {
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			// Same fallback as the internal check: false on SecurityException.
			isEncrypted = securityPolicy.isExternalStorageEncrypted();
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "isExternalStorageEncrypted()");
		}
			
		return isEncrypted;
	}
	
	public void deviceReboot()
	{
		try
		{
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			// Reboots through the password policy, passing null.
			passwordPolicy.reboot(null);
		}	
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "deviceReboot()");
		}
	}
	
	public void devicePowerOff()
	{
		try
		{
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			securityPolicy.powerOffDevice();
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "devicePowerOff()");
		}
	}
	
	public void enableDeviceOnce()
	{
		try
		{
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			// Writes zero as the failed-attempt limit;
			// resetMaxPasswordFailedAttemptsForDisableDevice writes a caller-supplied value
			// through the same call.
			passwordPolicy.setMaximumFailedPasswordsForDeviceDisable(0);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "enableDeviceOnce()");
		}

	}
	
	public void resetMaxPasswordFailedAttemptsForDisableDevice( int nbrAttempts )
	{
		try
		{
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			passwordPolicy.setMaximumFailedPasswordsForDeviceDisable(nbrAttempts);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "enableDeviceOnce()");
		}	
	}
	
	/**********************
	 * PROTECTED METHODS
	 **********************/
	protected void applyDevicePolicy(Policy devicePolicy, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy) throws SecurityException
	{
		// The parent's market and roaming settings are applied first; a SecurityException inside
		// that step is logged there and does not stop the steps below.
		super.applyDevicePolicy(devicePolicy, applicationPolicy, roamingPolicy);
		
		if(devicePolicy.getKnoxAllowYouTube())
			applicationPolicy.enableYouTube();
		else
			applicationPolicy.disableYouTube();

		if(devicePolicy.getAllowBrowser())
			applicationPolicy.enableAndroidBrowser();
		else	
			applicationPolicy.disableAndroidBrowser();
		
		// clear previous password restrictions before applying the policy
		passwordPolicy.deleteAllRestrictions();
		
		// Password settings are written only when a device password is enabled; otherwise the
		// restrictions stay cleared.
		if(devicePolicy.getDevicePasswordEnable())
		{
			String pattern = devicePolicy.getRequirePasswordPattern();
			// Only a non-empty pattern is set.
			if(!pattern.equals(""))
				passwordPolicy.setRequiredPasswordPattern(pattern);
					
			// The quality is read from the platform DevicePolicyManager for this admin, not from
			// the enterprise password policy.
			int currentPasswordQuality = _devicePolicyManager.getPasswordQuality(_adminName);
	
			// raise the password quality to match the required number of complex characters
			if(devicePolicy.getMinNumberOfComplexCharacters()==1 && currentPasswordQuality<DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC)
			{
				// E.g. one complex character with a quality below alphanumeric raises it to
				// alphanumeric; if the quality is already at least alphanumeric, neither quality
				// nor complex characters are changed.
				_devicePolicyManager.setPasswordQuality(_adminName, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
				passwordPolicy.setMinPasswordComplexChars(_adminName,devicePolicy.getMinNumberOfComplexCharacters());
			}
			else if(devicePolicy.getMinNumberOfComplexCharacters()>1 && currentPasswordQuality<DevicePolicyManager.PASSWORD_QUALITY_COMPLEX)
			{
				// E.g. three complex characters with an alphanumeric quality raise it to complex
				// and set the minimum to three; zero complex characters changes neither.
				_devicePolicyManager.setPasswordQuality(_adminName, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
				passwordPolicy.setMinPasswordComplexChars(_adminName,devicePolicy.getMinNumberOfComplexCharacters());
			}
	
			passwordPolicy.setPasswordChangeTimeout(devicePolicy.getMaxPasswordChangeTimeout());
			passwordPolicy.setMaximumFailedPasswordsForDeviceDisable(devicePolicy.getMaxNumberOfAttempts());
			passwordPolicy.setPasswordHistory(_adminName,devicePolicy.getDevicePasswordHistory());
			// The grace period is multiplied by 60 before it is passed, e.g. 5 becomes 300.
			passwordPolicy.setPasswordLockDelay(devicePolicy.getAndroidMaxGracePeriod()*60);			
		}

		// restriction policy is applied in SDK2 only
		restrictionPolicy.setClipboardEnabled(devicePolicy.getKnoxAllowClipboard());
		// Each restriction is copied one-to-one from the policy; the camera is not set here but
		// through setCameraState.
		restrictionPolicy.setScreenCapture(devicePolicy.getKnoxAllowScreenCapture());
		restrictionPolicy.setAllowNonMarketApps(devicePolicy.getKnoxAllowInstallFromOtherThanGoogle());
		restrictionPolicy.allowWiFi(devicePolicy.getAllowWifi());
		restrictionPolicy.allowBluetooth(devicePolicy.getAllowBlueTooth());
		restrictionPolicy.allowFactoryReset(devicePolicy.getKnoxAllowFactoryReset());						
		restrictionPolicy.setTethering(devicePolicy.getKnoxAllowTethering());
		restrictionPolicy.allowSettingsChanges(devicePolicy.getKnoxAllowSettings());
		restrictionPolicy.setUsbDebuggingEnabled(devicePolicy.getKnoxEMMAllowUSBDebugging());
		restrictionPolicy.setMockLocation(devicePolicy.getKnoxEMMAllowUsingMockLocation());
		restrictionPolicy.setEnableNFC(devicePolicy.getKnoxEMMAllowNFC());
		restrictionPolicy.setCellularData(devicePolicy.getKnoxEMMAllowCellularData());
		restrictionPolicy.setSdCardState(devicePolicy.getKnoxEMMAllowSDCard());
		restrictionPolicy.setUsbMediaPlayerAvailability(devicePolicy.getKnoxEMMAllowMTP());
		restrictionPolicy.setMicrophoneState(devicePolicy.getKnoxEMMAllowMicrophone());
	}

	protected void removeDevicePolicy(ApplicationPolicy applicationPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, SecurityPolicy securityPolicy) throws SecurityException
	{
		// The parent re-enables the market before the rest is reset.
		super.removeDevicePolicy(applicationPolicy);

		applicationPolicy.enableYouTube();
		applicationPolicy.enableAndroidBrowser();
		
		// previous password restrictions are deleted before the restrictions are reset
		passwordPolicy.deleteAllRestrictions();
		
		// set restrictions back to their defaults (allow all)
		restrictionPolicy.setMicrophoneState(true);						
		// These five are set to true unconditionally; the restrictions below are written only when
		// their current state reports them off.
		restrictionPolicy.setEnableNFC(true);						
		restrictionPolicy.setCellularData(true);						
		restrictionPolicy.setSdCardState(true);						
		restrictionPolicy.setUsbMediaPlayerAvailability(true);				
		
		// The false argument is passed to each state check as shown; only a disallowed state leads
		// to a write.
		if(!restrictionPolicy.isClipboardAllowed(false))
			restrictionPolicy.setClipboardEnabled(true);

		if(!restrictionPolicy.isScreenCaptureEnabled(false))
			restrictionPolicy.setScreenCapture(true);

		if(!restrictionPolicy.isNonMarketAppAllowed())
			restrictionPolicy.setAllowNonMarketApps(true);

		if(!restrictionPolicy.isWiFiEnabled(false))
			restrictionPolicy.allowWiFi(true);

		if(!restrictionPolicy.isCameraEnabled(false))
			restrictionPolicy.setCameraState(true);

		if(!restrictionPolicy.isBluetoothEnabled(false))
			restrictionPolicy.allowBluetooth(true);

		if(!restrictionPolicy.isFactoryResetAllowed())
			restrictionPolicy.allowFactoryReset(true);

		if(!restrictionPolicy.isTetheringEnabled())
			restrictionPolicy.setTethering(true);
	
		if(!restrictionPolicy.isSettingsChangesAllowed(false))
			restrictionPolicy.allowSettingsChanges(true);

		if(!restrictionPolicy.isUsbDebuggingEnabled())
			restrictionPolicy.setUsbDebuggingEnabled(true);

		if(!restrictionPolicy.isMockLocationEnabled())
			restrictionPolicy.setMockLocation(true);

		// Both encryption requirements are dropped; encryption already applied is not reversed by
		// these calls.
		securityPolicy.setRequireDeviceEncryption(_adminName, false);						
		securityPolicy.setRequireStorageCardEncryption(_adminName, false);						
	}
	
	protected boolean refreshDeviceManager()
	{
		boolean isEDMRefreshed = false;
		if( refreshAccount() )
		{
			// Unlike the parent, the manager is taken from the service's "enterprise_policy"
			// system service; a null result is logged and reported as false.
			_edm = (EnterpriseDeviceManager)_serviceInstance.getSystemService("enterprise_policy");
			if(_edm!=null)
				isEDMRefreshed = true;
			else
				_logUtilities.logString(TAG, "Unable to load Device Manager.");
		}
		return isEDMRefreshed;
	}

	@Override
	public String getDeviceId()
	{
		// Uses _edm as held, with no refresh, and reads the id from the Exchange account policy.
		ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
		return exchangeAccountPolicy.getDeviceId();
	}

}
