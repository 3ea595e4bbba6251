/*
 * Adds developer mode, NFC handling and a different app list rule to the SDK 4.0.1 policy
 * handling. The apply path repeats the parent's fetch of the policy objects but reaches this
 * class's overloads, which call the parent first and then set developer mode. The remove path also
 * builds a DeviceSettingsPolicy from the service context for a five-argument reset, which runs the
 * SDK 4 reset before its own steps. App lists are rebuilt from scratch on each apply.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.devicesettings.DeviceSettingsPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

@SuppressWarnings("deprecation")
public class KnoxEMMPolicyAdminSdk5 extends KnoxEMMPolicyAdminSdk4_0_1 {
	
	private final static String TAG = "KnoxEMMPolicyAdminSdk5";
	
	public KnoxEMMPolicyAdminSdk5(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}
	
	@Override
	public void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings, Vector<String> blackListedApps, Vector<String> whiteListedApps) {
		if (_edm == null && !refreshDeviceManager())
			return;
		try {
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			EmailPolicy emailPolicy = _edm.getEmailPolicy();
			BrowserPolicy browserPolicy = _edm.getBrowserPolicy();
			applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, browserPolicy);
			// Dispatches to this class's applyWhiteListBlackList, which replaces the lists rather
			// than using the SDK 4 handling.
			applyWhiteListBlackList(applicationPolicy, blackListedApps, whiteListedApps);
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
			// DeviceSettingsPolicy comes from the service context rather than from _edm.
			DeviceSettingsPolicy deviceSettingsPolicy = DeviceSettingsPolicy.getInstance(_serviceInstance.getServiceContext());
			removeDevicePolicy(applicationPolicy, passwordPolicy, restrictionPolicy, securityPolicy, deviceSettingsPolicy);
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "removeDevicePolicy()");
		}
	}
	
	@Override
	protected void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings,
			ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, 
			RestrictionPolicy restrictionPolicy, EmailPolicy emailPolicy, BrowserPolicy browserPolicy) throws SecurityException {
		super.applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, browserPolicy);
		// Written after the parent's proxy step; the policy's allow flag is passed through
		// unchanged.
		restrictionPolicy.allowDeveloperMode(policy.getKnoxEMMAllowDeveloperMode());
	}
	
	protected void removeDevicePolicy(ApplicationPolicy applicationPolicy,
			PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, 
			SecurityPolicy securityPolicy, DeviceSettingsPolicy deviceSettingsPolicy) throws SecurityException {
		super.removeDevicePolicy(applicationPolicy, passwordPolicy, restrictionPolicy, securityPolicy);
		// Developer mode is written only when it is currently disallowed.
		if (restrictionPolicy.isDeveloperModeAllowed() == false) {
			restrictionPolicy.allowDeveloperMode(true);
		}
		// NFC state changes are allowed unconditionally, without first checking the current state.
		deviceSettingsPolicy.allowNFCStateChange(true);
	}
	
	@Override
	protected void applyWhiteListBlackList(ApplicationPolicy applicationPolicy,
			Vector<String> blackListedApps, Vector<String> whiteListedApps) throws SecurityException {
		// Clearing first means apps from an earlier policy do not stay listed; with both vectors
		// empty the lists end up cleared, and a null vector would throw NullPointerException in
		// its loop.
		applicationPolicy.clearAppPackageNameFromList();
		//Add whitelisted apps
		for (String whiteListApp: whiteListedApps) {
			// Whitelisted apps are added before blacklisted ones, each in vector order.
			applicationPolicy.addAppPackageNameToWhiteList(whiteListApp, true);
		}
		//Add blacklisted apps
		for (String blackListApp: blackListedApps) {
			applicationPolicy.addAppPackageNameToBlackList(blackListApp);
		}
	}
}
