/*
 * Adds kiosk mode, GPS, home shortcut and install helpers, and extends the policy step and its
 * removal. Each kiosk method gets a KioskMode instance from the service context on every call, so
 * no kiosk state is held here. Applying a policy also sets screen-lock pattern visibility, OTA
 * upgrade permission and roaming voice calls. Removing it re-allows OTA upgrades. GPS and shortcut
 * methods return false when the call throws SecurityException.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminSdk3 extends KnoxEMMPolicyAdminSdk2_2 {
	public static final String EXTRA_KIOSK_RESULT = "edm.intent.extra.kiosk.mode.result";
	private static final String TAG = "KnoxEMMPolicyAdminSdk3";

	public KnoxEMMPolicyAdminSdk3(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/*
	 * SAMSUNG KNOX SDK CODE
	 */
	@Override
	public void applyDevicePolicy(Policy policyDetails, Vector<String> policyForbiddenStrings, Vector<String> blackListedPackages, Vector<String> whiteListedPackages) {
		if (_edm == null && !refreshDeviceManager())
			return;
		try {
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();

			// Dispatches to this class's six-argument override, which chains up through the parent
			// versions before adding its own settings.
			applyDevicePolicy(policyDetails, policyForbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);
			super.applyWhiteListBlackList(applicationPolicy, blackListedPackages, whiteListedPackages);
			if (!_devicePolicyManager.isActivePasswordSufficient() && policyDetails.getDevicePasswordEnable())
				passwordPolicy.enforcePwdChange();
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "applyDevicePolicy()");
		}
	}

	@Override
	public void removeDevicePolicy() {
		// Fetches the four policy objects and hands them to the protected removal overload. A
		// SecurityException is logged and ends the removal.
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
	public void enableKioskMode() {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		kioskMode.enableKioskMode();
	}

	@Override
	public void disableKioskMode() {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		kioskMode.disableKioskMode();
		// Resets after leaving kiosk mode: all five key groups are allowed, the system bar is
		// shown and the task manager is allowed.
		setKioskModeHardwareKeyPermissions(kioskMode, true, true, true, true, true);
		setKioskModeOptions(kioskMode, false, true);
	}

	@Override
	public boolean isKioskModeEnabled() {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		return kioskMode.isKioskModeEnabled();
	}

	@Override
	public boolean setKioskModeOptions(boolean allowMultiWindow, boolean hideStatusBar, boolean hideNavBar, boolean hideSystemBar, boolean allowTaskManager) {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		return setKioskModeOptions(kioskMode, hideSystemBar, allowTaskManager);
	}

	@Override
	public List<Integer> setKioskModeHardwareKeyPermissions(boolean allowBackKey, boolean allowHomeKey, boolean allowMenuKey, boolean allowPowerKey, boolean allowVolumeKey) {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		return setKioskModeHardwareKeyPermissions(kioskMode,
				allowBackKey,
				allowHomeKey,
				allowMenuKey,
				allowPowerKey,
				allowVolumeKey);

	}

	/**
	 * Enables kiosk mode first, then applies key permissions and options. The list of key results
	 * is discarded, so the return value reflects only the two option calls.
	 */
	@Override
	public boolean enableKioskModeWithOptions(boolean allowMultiWindow,
			boolean hideStatusBar,
			boolean hideNavBar,
			boolean hideSystemBar,
			boolean allowTaskManager,
			boolean allowBackKey,
			boolean allowHomeKey,
			boolean allowMenuKey,
			boolean allowPowerKey,
			boolean allowVolumeKey) {
		KioskMode kioskMode = KioskMode.getInstance(_serviceInstance.getServiceContext());
		kioskMode.enableKioskMode();
		setKioskModeHardwareKeyPermissions(kioskMode,
				allowBackKey,
				allowHomeKey,
				allowMenuKey,
				allowPowerKey,
				allowVolumeKey);

		return setKioskModeOptions(kioskMode, hideSystemBar, allowTaskManager);
	}

	@Override
	public boolean startGPS(boolean enable) {
		// Stays false when the location policy call throws SecurityException.
		boolean result = false;

		try {
			result = _edm.getLocationPolicy().startGPS(enable);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "applyPolicySettings()");	
		}

		return result;
	}

	@Override
	public boolean setGPSStateChangeAllowed(boolean allow) {
		boolean result = false;

		try {
			result = _edm.getLocationPolicy().setGPSStateChangeAllowed(allow);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "applyPolicySettings()");	
		}

		return result;
	}

	@Override
	public boolean installApplication(String apkPath, boolean installOnSDCard, String packageName) {
		if (_edm == null && !refreshDeviceManager())
			return false;
		ApplicationPolicy appPolicy = _edm.getApplicationPolicy();
		boolean isApplicationInstalled = false;
		boolean deleteShortcut = false;
		boolean addHomeShortcut = false;
		
		try {
			isApplicationInstalled = super.installApplication(apkPath, installOnSDCard, appPolicy);
			// The existing home shortcut is deleted and then added again for the package.
			deleteShortcut = appPolicy.deleteHomeShortcut(packageName, null);
			addHomeShortcut = appPolicy.addHomeShortcut(packageName, null);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "installApplication()");
		}

		return isApplicationInstalled && deleteShortcut && addHomeShortcut;
	}

	@Override
	public boolean addHomeShortcut(String packageName) {
		// Stays false when the call throws SecurityException.
		boolean isSuccessful = false;
		
		try {
			isSuccessful = _edm.getApplicationPolicy().addHomeShortcut(packageName, null);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "installApplication()");
		}
		
		return isSuccessful;
	}

	@Override
	public boolean deleteHomeShortcut(String packageName) {
		// Stays false when the call throws SecurityException.
		boolean isSuccessful = false;
		
		try {
			isSuccessful = _edm.getApplicationPolicy().deleteHomeShortcut(packageName, null);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "installApplication()");
		}
		
		return isSuccessful;
	}

	@Override
	protected void applyDevicePolicy(Policy policyDetails, Vector<String> policyForbiddenStrings, ApplicationPolicy applicationPolicy,
			RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy) throws SecurityException {
		// Runs the password-complexity step first. Pattern visibility is set only when a device
		// password is enabled, but OTA upgrade and roaming voice calls are set on every apply.
		super.applyDevicePolicy(policyDetails, policyForbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);

		if (policyDetails.getDevicePasswordEnable()) {
			passwordPolicy.setScreenLockPatternVisibilityEnabled(policyDetails.getEnableScreenLockPattern());
		}

		restrictionPolicy.allowOTAUpgrade(policyDetails.getKnoxAllowOTAUpgrade());
		roamingPolicy.setRoamingVoiceCalls(policyDetails.getKnoxEMMRoamingPolicyAllowVoice());
	}

	@Override
	protected void removeDevicePolicy(ApplicationPolicy applicationPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy,
			SecurityPolicy securityPolicy) throws SecurityException {
		// After the parent's removal, OTA upgrades are re-allowed only when they are currently
		// blocked.
		super.removeDevicePolicy(applicationPolicy, passwordPolicy, restrictionPolicy, securityPolicy);

		if (!restrictionPolicy.isOTAUpgradeAllowed())
			restrictionPolicy.allowOTAUpgrade(true);
	}

	/**
	 * Both kiosk calls run before their results are combined, so the task manager setting is
	 * applied even when hiding the system bar fails. The method returns true only if both succeed.
	 */
	protected boolean setKioskModeOptions(KioskMode kioskMode, boolean hideSystemBar, boolean allowTaskManager) {
		/*
		 * Kiosk options
		 */
		boolean results = false;
		boolean systemBarResult = kioskMode.hideSystemBar(hideSystemBar);
		boolean taskManagerResult = kioskMode.allowTaskManager(allowTaskManager);

		results = systemBarResult && taskManagerResult;

		return results;
	}

	/**
	 * Sends each key group in its own call and appends the returned integers in the order back,
	 * home, menu, power, volume. The shared keyIDs list must be cleared between calls. Otherwise,
	 * with allowBackKey false and allowHomeKey true, the home call would also resend the back key
	 * and allow it again.
	 */
	protected List<Integer> setKioskModeHardwareKeyPermissions(KioskMode kioskMode, boolean allowBackKey, boolean allowHomeKey, boolean allowMenuKey, boolean allowPowerKey, boolean allowVolumeKey) {
		/*
		 * Hardware keys
		 */
		List<Integer> keyIDs = new ArrayList<Integer>();
		List<Integer> results = new ArrayList<Integer>();
		
		// back key
		keyIDs.add(new Integer(KeyEvent.KEYCODE_BACK));
		results.addAll(kioskMode.allowHardwareKeys(keyIDs, allowBackKey));
		// home key
		keyIDs.clear();
		keyIDs.add(new Integer(KeyEvent.KEYCODE_HOME));
		results.addAll(kioskMode.allowHardwareKeys(keyIDs, allowHomeKey));
		// menu key
		keyIDs.clear();
		keyIDs.add(new Integer(KeyEvent.KEYCODE_MENU));
		results.addAll(kioskMode.allowHardwareKeys(keyIDs, allowMenuKey));
		// power key
		keyIDs.clear();
		keyIDs.add(new Integer(KeyEvent.KEYCODE_POWER));
		results.addAll(kioskMode.allowHardwareKeys(keyIDs, allowPowerKey));
		// volume keys
		keyIDs.clear();
		keyIDs.add(new Integer(KeyEvent.KEYCODE_VOLUME_UP));
		keyIDs.add(new Integer(KeyEvent.KEYCODE_VOLUME_DOWN));
		results.addAll(kioskMode.allowHardwareKeys(keyIDs, allowVolumeKey));
		keyIDs.clear();
		
		return results;
	}
}
