/*
 * Extends the earlier policy step with password-complexity rules: a maximum count of repeated
 * characters, a maximum numeric sequence length and forbidden strings. The public
 * applyDevicePolicy keeps the same order as its parent. It routes through a six-argument overload
 * so the forbidden strings reach the password policy, then reuses the inherited list rebuild and
 * password check.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminSdk2_2 extends KnoxEMMPolicyAdminSdk2_1 {
	private static final String TAG = "KnoxEMMPolicyAdminSdk2_2";

	public KnoxEMMPolicyAdminSdk2_2(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	@Override
	public void applyDevicePolicy(Policy policyDetails, Vector<String> policyForbiddenStrings, Vector<String> blackListedPackages, Vector<String> whiteListedPackages) {
		if (_edm == null && !refreshDeviceManager())
			return;
		try {
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();

			// Calls the six-argument overload, which carries the forbidden strings that the
			// parent's five-argument step does not take.
			applyDevicePolicy(policyDetails, policyForbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);
			super.applyWhiteListBlackList(applicationPolicy, blackListedPackages, whiteListedPackages);
			if (!_devicePolicyManager.isActivePasswordSufficient() && policyDetails.getDevicePasswordEnable())
				passwordPolicy.enforcePwdChange();
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "applyDevicePolicy()");
		}
	}

	/**
	 * Runs the parent's step first. The extra rules are touched only when a device password is
	 * enabled, so with it disabled, the earlier values stay in place.
	 */
	protected void applyDevicePolicy(Policy policyDetails, Vector<String> policyForbiddenStrings, ApplicationPolicy applicationPolicy,
			RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy) throws SecurityException {
		super.applyDevicePolicy(policyDetails, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);

		if (policyDetails.getDevicePasswordEnable()) {
			passwordPolicy.setMaximumCharacterOccurrences(policyDetails.getMaxOccurrencesOfCharacter());
			passwordPolicy.setMaximumNumericSequenceLength(policyDetails.getMaxNumericSequence());

			// A non-empty vector replaces the forbidden strings. An empty one clears them, but
			// only when some are currently set.
			if (policyForbiddenStrings.size() > 0)
				passwordPolicy.setForbiddenStrings(policyForbiddenStrings);
			else if (passwordPolicy.getForbiddenStrings(false) != null)
				passwordPolicy.setForbiddenStrings(null);
		}
	}
}
