/*
 * Applies the sixth Knox API level of device policy on top of the level-5 admin it extends. Each
 * public entry point takes its policy objects from `_edm` and passes them to a protected overload.
 * That overload calls the superclass version first and then adds this level's settings. The kiosk
 * helpers combine the superclass hardware-key and option calls with multi-window, status-bar and
 * navigation-bar switches. License activation registers status receivers before it activates, and
 * chooses between the legacy manager and the KPE manager by the keys held on the service.
 */
package net.rendador.notifymdm.lib.security.knox;

import android.content.Context;
import android.content.IntentFilter;

import com.samsung.android.knox.EnterpriseKnoxManager;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.listeners.EnterpriseLicenseMgrReceiver;
import net.rendador.notifymdm.listeners.SamsungKnoxPremiumLicenseListener;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminLvl6 extends KnoxEMMPolicyAdminLvl5
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl6";

	public KnoxEMMPolicyAdminLvl6( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );
	}

	public void applyDevicePolicy( Policy policy, Vector<String> allowedAppsVector, Vector<String> allowedPackagesVector, Vector<String> notAllowedPackagesVector )
	{
		// Because of the short-circuit, a refresh is tried only when `_edm` is null; if that
		// refresh fails, nothing is applied.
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
			EmailPolicy emailPolicy = _edm.getEmailPolicy();
			// The certificate policy comes from `EnterpriseKnoxManager` for the application
			// context, not from `_edm` like the others.
			CertificatePolicy certificatePolicy = EnterpriseKnoxManager.getInstance( _serviceInstance.getApplicationContext() ).getCertificatePolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();
			// The protected overload is called through `this`, so a subclass override of it runs
			// here.
			this.applyDevicePolicy( policy, allowedAppsVector, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, certificatePolicy, nfcPolicy );
			// The allow and deny package lists are applied after the main policy. Calling through
			// `super` bypasses any override of `applyWhiteListBlackList` in this class or below.
			super.applyWhiteListBlackList( applicationPolicy, allowedPackagesVector, notAllowedPackagesVector );

			// A password change is forced only when the policy requires a password and the current
			// one fails the active requirements. If the policy has no password, nothing is forced
			// even when the current one is weak.
			if( !_devicePolicyManager.isActivePasswordSufficient() && policy.getDevicePasswordEnable() )
			{
				passwordPolicy.enforcePwdChange();
			}

		} catch( SecurityException ex )
		{
			// A `SecurityException` from any step ends the method. Steps after the one that threw,
			// such as the list application or the forced change, are skipped, and only a log entry
			// remains.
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
			// `DeviceSecurityPolicy` is gathered only for removal; the apply path never uses it.
			DeviceSecurityPolicy deviceSecurityPolicy = _edm.getDeviceSecurityPolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();

			this.removeDevicePolicy( applicationPolicy, passwordPolicy, restrictionPolicy, deviceSecurityPolicy, nfcPolicy );
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "removeDevicePolicy()" );
		}
	}

	public void disableKioskMode()
	{
		KioskMode kioskMode = _edm.getKioskMode();
		// Kiosk mode is disabled first, and then all five hardware keys are set to true. The
		// options are restored as: multi-window allowed, status bar and navigation bar not hidden,
		// and the two superclass options false and true.
		kioskMode.disableKioskMode();
		super.setKioskModeHardwareKeyPermissions( kioskMode, true, true, true, true, true );
		this.setKioskModeOptions( kioskMode, true, false, false, false, true );
	}

	public boolean setKioskModeOptions( boolean opt1, boolean opt2, boolean opt3, boolean opt4, boolean opt5 )
	{
		KioskMode kioskMode = _edm.getKioskMode();
		// Returns true only when all four option calls made by the protected overload succeed.
		return this.setKioskModeOptions( kioskMode, opt1, opt2, opt3, opt4, opt5 );
	}

	public boolean enableKioskModeWithOptions( boolean opt1, boolean opt2, boolean opt3, boolean opt4, boolean opt5, boolean opt6, boolean opt7, boolean opt8, boolean opt9, boolean opt10 )
	{
		KioskMode kioskMode = _edm.getKioskMode();
		// Kiosk mode is enabled before any settings are made. `opt6` to `opt10` go to hardware-key
		// permissions and `opt1` to `opt5` to options. The result reflects only the options, not
		// the enable call or the key permissions.
		kioskMode.enableKioskMode();

		super.setKioskModeHardwareKeyPermissions( kioskMode, opt6, opt7, opt8, opt9, opt10 );
		return this.setKioskModeOptions( kioskMode, opt1, opt2, opt3, opt4, opt5 );
	}

	public void activateLicense( String licence )
	{
		// The `licence` argument is used only in the first branch; the second uses keys stored on
		// the service.
		Context applicationContext = _serviceInstance.getServiceContext();

		try
		{
			// This branch runs when the service holds no KPE key, whether null or empty.
			if( (_serviceInstance._KPELicenseKey == null) || (_serviceInstance._KPELicenseKey.length() == 0) )
			{
				IntentFilter samsungPremiumIntentFilter = new IntentFilter( "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS" );
				// Receivers are registered before activation so the status broadcast is not
				// missed. Every call registers new receiver instances.
				applicationContext.registerReceiver( new SamsungKnoxPremiumLicenseListener(), samsungPremiumIntentFilter );

				IntentFilter compatibilityIntentFilter = new IntentFilter( "com.samsung.android.knox.intent.action.LICENSE_STATUS" );
				applicationContext.registerReceiver( new EnterpriseLicenseMgrReceiver(), compatibilityIntentFilter );

				EnterpriseLicenseManager elm = EnterpriseLicenseManager.getInstance( applicationContext );
				elm.activateLicense( licence );
			}
			else
			{
				IntentFilter samsungPremiumIntentFilter = new IntentFilter();
				samsungPremiumIntentFilter.addAction( "com.samsung.android.knox.intent.action.LICENSE_STATUS" );
				samsungPremiumIntentFilter.addAction( "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS" );
				// A single `KnoxLicenseHandler` listens for both status actions in the KPE branch.
				applicationContext.registerReceiver( new KnoxLicenseHandler( _serviceInstance ), samsungPremiumIntentFilter );

				KnoxEnterpriseLicenseManager knoxEnterpriseLicenseManager = KnoxEnterpriseLicenseManager.getInstance( applicationContext );

				// A non-empty premium key takes precedence; otherwise the plain KPE key is
				// activated.
				if( (_serviceInstance._PremiumKPELicenseKey != null) && (_serviceInstance._PremiumKPELicenseKey.length() != 0) )
				{
					knoxEnterpriseLicenseManager.activateLicense( _serviceInstance._PremiumKPELicenseKey );
				}
				else
				{
					knoxEnterpriseLicenseManager.activateLicense( _serviceInstance._KPELicenseKey );
				}
			}

		} catch( SecurityException ex )
		{
		}
	}

	public void removePendingExchangeAccount()
	{
		// The device manager is refreshed on every call, and nothing happens if the refresh fails.
		if( this.refreshDeviceManager() )
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();

			String knoxASServerAddress = _account.getKnoxASServerAddress();
			String serverAddress = _account.getServerAddress();

			// The Knox ActiveSync address is preferred; when it is null or empty, the general
			// server address is used.
			String asServerAddress = MDMStringUtilities.isNullOrEmpty( knoxASServerAddress ) ? serverAddress : knoxASServerAddress;
			exchangeAccountPolicy.removePendingAccount( _account.getEmailAddress(), _account.getUsername(), _account.getDomain(), asServerAddress );

			// The broadcast is sent after the removal so listeners see the changed account list.
			exchangeAccountPolicy.sendAccountsChangedBroadcast();
		}
	}

	protected void applyDevicePolicy( Policy policy, Vector<String> allowedAppsVector, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy, EmailPolicy emailPolicy, CertificatePolicy certificatePolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		// Level-5 settings go first, so any setting made both there and below ends with this
		// level's value.
		super.applyDevicePolicy( policy, allowedAppsVector, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );

		// The sequence, change-length and visibility rules are set only when a password is
		// enabled; otherwise the previous values stay.
		if( policy.getDevicePasswordEnable() )
		{
			passwordPolicy.setMaximumCharacterSequenceLength( policy.getMaxCharacterSequence() );
			passwordPolicy.setMinimumCharacterChangeLength( policy.getMinCharactersChangeLength() );
			passwordPolicy.setPasswordVisibilityEnabled( policy.getEnablePasswordVisibility() );
		}

		restrictionPolicy.allowClipboardShare( policy.getKnoxAllowSharingClipboard() );
		restrictionPolicy.allowSafeMode( policy.getKnoxAllowSafeMode() );
		restrictionPolicy.allowBackgroundProcessLimit( policy.getKnoxEMMAllowBackgroundProcessLimit() );
		restrictionPolicy.allowKillingActivitiesOnLeave( policy.getKnoxEMMAllowKillingActivitiesOnLeave() );
		restrictionPolicy.allowUsbHostStorage( policy.getKnoxEMMAllowUSBHostStorage() );
		restrictionPolicy.allowAudioRecord( policy.getKnoxEMMAllowAudioRecording() );
		restrictionPolicy.allowVideoRecord( policy.getKnoxEMMAllowVideoRecording() );

		emailPolicy.allowAccountAddition( policy.getKnoxEMMEMailAllowAccAddition() );

		// The flag is inverted: if the policy allows non-trusted apps, the block is turned off.
		certificatePolicy.setNonTrustedAppInstallBlock( !policy.getKnoxAllowInstallingNonTrustedApps() );
	}

	protected void removeDevicePolicy( ApplicationPolicy applicationPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, DeviceSecurityPolicy deviceSecurityPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		// The superclass removal runs first, and then this level's restrictions are reopened.
		super.removeDevicePolicy( applicationPolicy, passwordPolicy, restrictionPolicy, deviceSecurityPolicy, nfcPolicy );

		// These four are reset unconditionally. The four below are written only when their
		// current state reads as disallowed.
		restrictionPolicy.allowUsbHostStorage( true );
		restrictionPolicy.allowAudioRecord( true );
		restrictionPolicy.allowVideoRecord( true );
		// The email policy is not passed in, so it is fetched from `_edm` here.
		_edm.getEmailPolicy().allowAccountAddition( true );

		if( !restrictionPolicy.isClipboardShareAllowed() )
		{
			restrictionPolicy.allowClipboardShare( true );
		}
		if( !restrictionPolicy.isSafeModeAllowed() )
		{
			restrictionPolicy.allowSafeMode( true );
		}
		if( !restrictionPolicy.isBackgroundProcessLimitAllowed() )
		{
			restrictionPolicy.allowBackgroundProcessLimit( true );
		}
		if( !restrictionPolicy.isKillingActivitiesOnLeaveAllowed() )
		{
			restrictionPolicy.allowKillingActivitiesOnLeave( true );
		}
	}

	protected boolean setKioskModeOptions( KioskMode kioskMode, boolean opt1, boolean opt2, boolean opt3, boolean opt4, boolean opt5 )
	{
		// `opt4` and `opt5` go to the superclass. `opt1` allows multi-window, `opt2` hides the
		// status bar and `opt3` hides the navigation bar. Each result is stored before the `&&`,
		// so all four calls run even when one fails. For example, if the superclass returns true
		// and `hideStatusBar` returns false, the method returns false.
		boolean di0result = super.setKioskModeOptions( kioskMode, opt4, opt5 );
		boolean amwm_result = kioskMode.allowMultiWindowMode( opt1 );
		boolean hsb_result = kioskMode.hideStatusBar( opt2 );
		boolean hnb_result = kioskMode.hideNavigationBar( opt3 );
		return di0result && amwm_result && hsb_result && hnb_result;
	}

}
