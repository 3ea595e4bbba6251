package net.rendador.notifymdm.lib.security.knox;

import android.app.admin.DevicePolicyManager;

import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 2: adds password, restriction, NFC and storage security policy, the device
 * inventory and the ActiveSync account from the stored account.
 */
public class KnoxEMMPolicyAdminLvl2 extends KnoxEMMPolicyAdminLvl1
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl2";

	protected DeviceInventory _deviceInventory = null;

	public KnoxEMMPolicyAdminLvl2( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );

		// The inventory getters below rely on this having set _deviceInventory.
		if( refreshDeviceManager() )
		{
			_deviceInventory = _edm.getDeviceInventory();

			if( _deviceInventory != null )
			{
				hasEMM2DeviceInventory = true;
			}
		}
	}

	/**
	 * A password change is forced after the policy is applied, so the check uses the new rules.
	 */
	public void applyDevicePolicy( Policy policy, Vector<String> packageList, Vector<String> blackList, Vector<String> whiteList )
	{
		if( _edm == null && !refreshDeviceManager() )
		{
			return;
		}
		try
		{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();
			applyDevicePolicy( policy, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );

			if( !_devicePolicyManager.isActivePasswordSufficient() && policy.getDevicePasswordEnable() )
			{
				passwordPolicy.enforcePwdChange();
			}
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "applyDevicePolicy()" );
		}
	}

	public void removeDevicePolicy()
	{
		try
		{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			DeviceSecurityPolicy deviceSecurityPolicy = _edm.getDeviceSecurityPolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();
			removeDevicePolicy( applicationPolicy, passwordPolicy, restrictionPolicy, deviceSecurityPolicy, nfcPolicy );
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "removeDevicePolicy()" );
		}
	}

	/**
	 * Without certificate data the account is added with the stored password (null given as "").
	 * With a certificate the seven-argument overload adds it, which this level leaves at 0.
	 */
	public long addNewExchangeAccount()
	{
		long accountId = -1;

		if( refreshDeviceManager() )
		{
			String serverAddress = _account.getKnoxASServerAddress();

			if( MDMStringUtilities.isNullOrEmpty( serverAddress ) )
			{
				serverAddress = _account.getServerAddress();
			}

			if( MDMStringUtilities.isNullOrEmpty( _account.getCertificateData() ) && MDMStringUtilities.isNullOrEmpty( _account.getCertificatePassword() ) )
			{
				String password = _account.getPassword();

				if( password == null )
				{
					password = "";
				}
				accountId = _edm.getExchangeAccountPolicy().addNewAccount( _account.getEmailAddress(), _account.getUsername(), _account.getDomain(), serverAddress, password );
			}
			else
			{
				accountId = addNewExchangeAccount( _account.getUsername(), _account.getDomain(), serverAddress, _account.getEmailAddress(), _account.getEmailAddress(), null, null );
			}
		}
		return accountId;
	}

	public boolean setCameraState( boolean state )
	{
		boolean result = false;

		try
		{
			result = _edm.getRestrictionPolicy().setCameraState( state );
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "setCameraState()" );
		}
		return result;
	}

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

	public String getDeviceId()
	{
		ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
		return exchangeAccountPolicy.getDeviceId();
	}

	/**
	 * Only a device that reports external capacity has its external storage wiped.
	 */
	public void wipeExternalStorage()
	{
		try
		{
			if( _deviceInventory.getTotalCapacityExternal() > 0L )
			{
				_edm.getDeviceSecurityPolicy().wipeDevice( 2 );
			}
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "wipeExternalStorage()" );
		}
	}

	public boolean isInternalStorageEncrypted()
	{
		boolean encrypted = false;

		try
		{
			encrypted = _edm.getDeviceSecurityPolicy().isInternalStorageEncrypted();
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "isInternalStorageEncrypted()" );
		}
		return encrypted;
	}

	public boolean isExternalStorageEncrypted()
	{
		boolean encrypted = false;

		try
		{
			encrypted = _edm.getDeviceSecurityPolicy().isExternalStorageEncrypted();
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "isExternalStorageEncrypted()" );
		}
		return encrypted;
	}

	/**
	 * The level 1 part runs first. Previous password rules are cleared before the policy's are
	 * set, and the password quality is only ever raised to fit the complex character count.
	 */
	protected void applyDevicePolicy( Policy policy, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.applyDevicePolicy( policy, applicationPolicy, roamingPolicy );

		if( policy.getKnoxAllowYouTube() )
		{
			applicationPolicy.enableYouTube();
		}
		else
		{
			applicationPolicy.disableYouTube();
		}

		if( policy.getAllowBrowser() )
		{
			applicationPolicy.enableAndroidBrowser();
		}
		else
		{
			applicationPolicy.disableAndroidBrowser();
		}

		passwordPolicy.deleteAllRestrictions();

		if( policy.getDevicePasswordEnable() )
		{
			String pattern = policy.getRequirePasswordPattern();

			if( !pattern.equals( "" ) )
			{
				passwordPolicy.setRequiredPasswordPattern( pattern );
			}

			int currentPasswordQuality = _devicePolicyManager.getPasswordQuality( _adminName );

			if( policy.getMinNumberOfComplexCharacters() == 1 && currentPasswordQuality < DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC )
			{
				_devicePolicyManager.setPasswordQuality( _adminName, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC );
				passwordPolicy.setMinPasswordComplexChars( _adminName, policy.getMinNumberOfComplexCharacters() );
			}
			else if( policy.getMinNumberOfComplexCharacters() > 1 && currentPasswordQuality < DevicePolicyManager.PASSWORD_QUALITY_COMPLEX )
			{
				_devicePolicyManager.setPasswordQuality( _adminName, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX );
				passwordPolicy.setMinPasswordComplexChars( _adminName, policy.getMinNumberOfComplexCharacters() );
			}

			passwordPolicy.setPasswordChangeTimeout( policy.getMaxPasswordChangeTimeout() );
			passwordPolicy.setMaximumFailedPasswordsForDeviceDisable( policy.getMaxNumberOfAttempts() );
			passwordPolicy.setPasswordHistory( _adminName, policy.getDevicePasswordHistory() );
			// The grace period is given in minutes and set in seconds.
			passwordPolicy.setPasswordLockDelay( policy.getAndroidMaxGracePeriod() * 60 );
		}

		restrictionPolicy.setClipboardEnabled( policy.getKnoxAllowClipboard() );
		restrictionPolicy.setScreenCapture( policy.getKnoxAllowScreenCapture() );
		restrictionPolicy.setAllowNonMarketApps( policy.getKnoxAllowInstallFromOtherThanGoogle() );
		restrictionPolicy.allowWiFi( policy.getAllowWifi() );
		restrictionPolicy.allowBluetooth( policy.getAllowBlueTooth() );
		restrictionPolicy.allowFactoryReset( policy.getKnoxAllowFactoryReset() );
		restrictionPolicy.setTethering( policy.getKnoxAllowTethering() );
		restrictionPolicy.allowSettingsChanges( policy.getKnoxAllowSettings() );
		restrictionPolicy.setUsbDebuggingEnabled( policy.getKnoxEMMAllowUSBDebugging() );
		restrictionPolicy.setMockLocation( policy.getKnoxEMMAllowUsingMockLocation() );
		restrictionPolicy.setCellularData( policy.getKnoxEMMAllowCellularData() );
		restrictionPolicy.setSdCardState( policy.getKnoxEMMAllowSDCard() );
		restrictionPolicy.setUsbMediaPlayerAvailability( policy.getKnoxEMMAllowMTP() );
		restrictionPolicy.setMicrophoneState( policy.getKnoxEMMAllowMicrophone() );

		nfcPolicy.startNFC( policy.getKnoxEMMAllowNFC() );
	}

	/**
	 * Every restriction goes back to allowed. The first ones are always written, the rest only
	 * when they are currently disallowed. The encryption requirements are lifted too.
	 */
	protected void removeDevicePolicy( ApplicationPolicy applicationPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, DeviceSecurityPolicy deviceSecurityPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.removeDevicePolicy( applicationPolicy );

		applicationPolicy.enableYouTube();
		applicationPolicy.enableAndroidBrowser();

		passwordPolicy.deleteAllRestrictions();

		restrictionPolicy.setMicrophoneState( true );
		restrictionPolicy.setCellularData( true );
		restrictionPolicy.setSdCardState( true );
		restrictionPolicy.setUsbMediaPlayerAvailability( true );
		nfcPolicy.startNFC( true );

		if( !restrictionPolicy.isClipboardAllowed( false ) )
		{
			restrictionPolicy.setClipboardEnabled( true );
		}
		if( !restrictionPolicy.isScreenCaptureEnabled( false ) )
		{
			restrictionPolicy.setScreenCapture( true );
		}
		if( !restrictionPolicy.isNonMarketAppAllowed() )
		{
			restrictionPolicy.setAllowNonMarketApps( true );
		}
		if( !restrictionPolicy.isWiFiEnabled( false ) )
		{
			restrictionPolicy.allowWiFi( true );
		}
		if( !restrictionPolicy.isCameraEnabled( false ) )
		{
			restrictionPolicy.setCameraState( true );
		}
		if( !restrictionPolicy.isBluetoothEnabled( false ) )
		{
			restrictionPolicy.allowBluetooth( true );
		}
		if( !restrictionPolicy.isFactoryResetAllowed() )
		{
			restrictionPolicy.allowFactoryReset( true );
		}
		if( !restrictionPolicy.isTetheringEnabled() )
		{
			restrictionPolicy.setTethering( true );
		}
		if( !restrictionPolicy.isSettingsChangesAllowed( false ) )
		{
			restrictionPolicy.allowSettingsChanges( true );
		}
		if( !restrictionPolicy.isUsbDebuggingEnabled() )
		{
			restrictionPolicy.setUsbDebuggingEnabled( true );
		}
		if( !restrictionPolicy.isMockLocationEnabled() )
		{
			restrictionPolicy.setMockLocation( true );
		}

		deviceSecurityPolicy.setRequireDeviceEncryption( _adminName, false );
		deviceSecurityPolicy.setRequireStorageCardEncryption( _adminName, false );
	}
}
