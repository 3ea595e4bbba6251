/*
 * Applies and removes device restrictions through the android.app.enterprise policy objects,
 * adding SDK 4 settings to those KnoxEMMPolicyAdminSdk3 already handles. Each public entry point
 * fetches the policy objects it needs from the shared _edm manager. It then passes them to a
 * protected overload that calls the parent's version first and then writes its own settings, and
 * it logs any SecurityException rather than passing it on. Kiosk changes use a KioskMode taken
 * from the service context: the parent handles the hardware keys, and this class handles
 * multi-window and the status and navigation bars. License activation and pending Exchange account
 * removal are overridden as well.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

@SuppressWarnings("deprecation")
public class KnoxEMMPolicyAdminSdk4 extends KnoxEMMPolicyAdminSdk3 {
	
	private final static String TAG = "KnoxEMMPolicyAdminSdk4";
	
	public KnoxEMMPolicyAdminSdk4(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}
	
	@Override
	public void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps) {
		// Returns without applying anything when there is no device manager and refreshing it
		// fails; an existing _edm is used as it is, without a refresh.
		if (_edm == null && !refreshDeviceManager())
			return;
		try {
			// A SecurityException thrown anywhere in this block, whether from a getter or a
			// setter, stops the remaining steps and is only logged below.
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			EmailPolicy emailPolicy = _edm.getEmailPolicy();
			applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy);
			// The parent's list handling is called directly, so a subclass override of
			// applyWhiteListBlackList is never reached through this method.
			super.applyWhiteListBlackList(applicationPolicy, blackListedApps, whiteListedApps);
			// Checked only after the new settings are written; the user is forced to change the
			// password only when the current one is reported insufficient and the policy turns
			// passwords on.
			if ((_devicePolicyManager.isActivePasswordSufficient() == false) && policy.getDevicePasswordEnable()) {
				passwordPolicy.enforcePwdChange();
			}
		} catch (SecurityException e) {
			_logUtilities.logException(e,
					TAG, "applyDevicePolicy()");
		}
	}

	@Override
	public void removeDevicePolicy() {
		try {
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			SecurityPolicy securityPolicy = _edm.getSecurityPolicy();
			removeDevicePolicy(applicationPolicy, passwordPolicy, restrictionPolicy, securityPolicy);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "removeDevicePolicy()");
		}
	}
	
	@Override
	public void disableKioskMode() {
		// Kiosk mode is switched off first. All five hardware keys are then allowed again, and the
		// options are reset to multi-window and task manager allowed with the status, navigation
		// and system bars shown; the boolean results are ignored.
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		kioskMode.disableKioskMode();
		super.setKioskModeHardwareKeyPermissions(kioskMode, true, true, true, true, true);
		setKioskModeOptions(kioskMode, true, false, false, false, true);
	}

	@Override
	public boolean setKioskModeOptions(boolean allowMultiWindow,
			boolean hideStatusBar, boolean hideNavBar, 
			boolean hideSysBar, boolean allowTaskManager) {
		// Takes a KioskMode from the service context on each call and returns true only if every
		// option call succeeded.
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		return setKioskModeOptions(kioskMode, allowMultiWindow, hideStatusBar, hideNavBar, hideSysBar, allowTaskManager);
	}
	
	@Override
	public boolean enableKioskModeWithOptions(boolean allowMultiWindow,
			boolean hideStatusBar, boolean hideNavBar, boolean hideSysBar,
			boolean allowTaskManager, boolean backButton, boolean homeButton,
			boolean menuButton, boolean powerButton, boolean volumeButtons) {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		// Kiosk mode is enabled before the keys and options are set; the result reflects only the
		// option calls, not the enable or key permission calls.
		kioskMode.enableKioskMode();
		super.setKioskModeHardwareKeyPermissions(kioskMode, backButton, homeButton, menuButton, powerButton, volumeButtons);
		return setKioskModeOptions(kioskMode, allowMultiWindow, hideStatusBar, hideNavBar, hideSysBar, allowTaskManager);
	}
	
	@Override
	public void activateLicense(String licenseKey) {
		Context context = _serviceInstance.getServiceContext();
		try {
			// A license status broadcast carrying the status and error code extras is sent before
			// activation is requested.
			Intent eLicenseMgrintent = new Intent("edm.intent.action.license.status");
			eLicenseMgrintent.putExtra("edm.intent.extra.license.status", "status");
			eLicenseMgrintent.putExtra("edm.intent.extra.license.errorcode", 1);
			context.sendBroadcast(eLicenseMgrintent);

			EnterpriseLicenseManager eLicenseMgr = EnterpriseLicenseManager.getInstance(context);
			eLicenseMgr.activateLicense(licenseKey);
		} catch (SecurityException e) {
			// If the broadcast or the first activation throws SecurityException, activation is
			// requested once more here, and an exception from this second call is not caught.
			EnterpriseLicenseManager eLicenseMgr = EnterpriseLicenseManager.getInstance(context);
			eLicenseMgr.activateLicense(licenseKey);
		}
	}
	
	@Override
	public void removePendingExchangeAccount() {
		// Unlike applyDevicePolicy, the device manager is always refreshed here, and nothing is
		// removed when the refresh fails.
		if (refreshDeviceManager()) {
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			// The Knox-specific server address takes precedence; the general server address is
			// used when it is null or empty.
			String serverAddress = _account.getKnoxASServerAddress();
			if (MDMStringUtilities.isNullOrEmpty(serverAddress)) {
				serverAddress = _account.getServerAddress();
			}
			
			exchangeAccountPolicy.removePendingAccount(_account.getEmailAddress(),
					_account.getUsername(),
					_account.getDomain(),
					serverAddress);
			// The accounts-changed broadcast goes out only after the pending account has been
			// removed.
			exchangeAccountPolicy.sendAccountsChangedBroadcast();
		}
	}
	
	/**
	 * Writes the SDK 4 password, restriction and email settings after the parent has applied its
	 * own, so any setting written by both ends with this class's value.
	 */
	protected void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings,
			ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, EmailPolicy emailPolicy) throws SecurityException {
		super.applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);
		// Password character sequence, change length and visibility settings
		if (policy.getDevicePasswordEnable() == true) {
			// These three password rules are written only when the policy enables a device
			// password; otherwise the device keeps its current values.
			passwordPolicy.setMaximumCharacterSequenceLength(policy.getMaxCharacterSequence());
			passwordPolicy.setMinimumCharacterChangeLength(policy.getMinCharactersChangeLength());
			passwordPolicy.setPasswordVisibilityEnabled(policy.getEnablePasswordVisibility());
		}
		// Other policy settings
		restrictionPolicy.allowClipboardShare(policy.getKnoxAllowSharingClipboard());
		// The policy stores an allow flag while the setter takes a block flag, so the value is
		// negated: allow true becomes block false.
		restrictionPolicy.setNonTrustedAppInstallBlock(!policy.getKnoxAllowInstallingNonTrustedApps());
		restrictionPolicy.allowSafeMode(policy.getKnoxAllowSafeMode());
		restrictionPolicy.allowBackgroundProcessLimit(policy.getKnoxEMMAllowBackgroundProcessLimit());
		restrictionPolicy.allowKillingActivitiesOnLeave(policy.getKnoxEMMAllowKillingActivitiesOnLeave());
		restrictionPolicy.allowUsbHostStorage(policy.getKnoxEMMAllowUSBHostStorage());
		restrictionPolicy.allowAudioRecord(policy.getKnoxEMMAllowAudioRecording());
		restrictionPolicy.allowVideoRecord(policy.getKnoxEMMAllowVideoRecording());
		emailPolicy.allowAccountAddition(policy.getKnoxEMMEMailAllowAccAddition());
	}
	
	/**
	 * Returns every SDK 4 restriction to its permissive state after the Sdk3 reset. The first
	 * four are always written, and the rest are written only when they are currently restrictive.
	 */
	@Override
	protected void removeDevicePolicy(ApplicationPolicy applicationPolicy,
			PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy,
			SecurityPolicy securityPolicy) throws SecurityException {
		// The parent's reset runs before the SDK 4 ones; a SecurityException from it stops the
		// rest of this method.
		super.removeDevicePolicy(applicationPolicy, passwordPolicy, restrictionPolicy, securityPolicy);
		restrictionPolicy.allowUsbHostStorage(true);
		restrictionPolicy.allowAudioRecord(true);
		restrictionPolicy.allowVideoRecord(true);
		// The email policy comes from _edm here because this overload's signature carries no
		// EmailPolicy.
		_edm.getEmailPolicy().allowAccountAddition(true);
		if (restrictionPolicy.isClipboardShareAllowed() == false) {
			restrictionPolicy.allowClipboardShare(true);
		}
		// Unlike the other checks, this one tests for the blocked state, so true means the
		// restriction is active.
		if (restrictionPolicy.isNonTrustedAppInstallBlocked() == true) {
			restrictionPolicy.setNonTrustedAppInstallBlock(false);
		}
		if (restrictionPolicy.isSafeModeAllowed() == false) {
			restrictionPolicy.allowSafeMode(true);
		}
		if (restrictionPolicy.isBackgroundProcessLimitAllowed() == false) {
			restrictionPolicy.allowBackgroundProcessLimit(true);
		}
		if (restrictionPolicy.isKillingActivitiesOnLeaveAllowed() == false) {
			restrictionPolicy.allowKillingActivitiesOnLeave(true);
		}
		
	}
	
	protected boolean setKioskModeOptions(KioskMode kioskMode, boolean allowMultiWindow,
			boolean hideStatusBar, boolean hideNavBar, boolean hideSysBar, boolean allowTaskManager) {
		// All four calls are made and stored before the results are combined, so one failure does
		// not skip the others; for example, if hideStatusBar returns false, the navigation bar is
		// still set and the result is false.
		boolean ret = super.setKioskModeOptions(kioskMode, hideSysBar, allowTaskManager);
		boolean multiWin = kioskMode.allowMultiWindowMode(allowMultiWindow);
		boolean statsBar = kioskMode.hideStatusBar(hideStatusBar);
		boolean navBar = kioskMode.hideNavigationBar(hideNavBar);
		return (ret && multiWin && statsBar && navBar);
	}
}
