/*
 * Applies enterprise device-management policies through a chain of subclasses. The public
 * applyDevicePolicy gets the application, roaming, password and restriction policy objects from
 * _edm. It passes them to the inherited policy step, then rebuilds the app blacklist and
 * whitelist, then forces a password change if the current password falls short. A
 * SecurityException from any step is logged and skips the steps after it. addNewExchangeAccount
 * decodes the stored certificate and creates an Exchange account with fixed settings.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.AppControlInfo;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminSdk2_1 extends KnoxEMMPolicyAdminSdk2 {
	private static final String TAG = "KnoxEMMPolicyAdminSdk2_1";

	public KnoxEMMPolicyAdminSdk2_1(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	@Override
	public void applyDevicePolicy(Policy policyDetails, Vector<String> policyForbiddenStrings, Vector<String> blackListedPackages, Vector<String> whiteListedPackages) {
		// A refresh is tried only when _edm is null; if it fails, no policy is applied. A non-null
		// _edm is used as is.
		if (_edm == null && !refreshDeviceManager())
			return;
		try {
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();

			applyDevicePolicy(policyDetails, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy);
			applyWhiteListBlackList(applicationPolicy, blackListedPackages, whiteListedPackages);
			// The password change is forced only when the policy enables a device password and the
			// active password does not meet it, so it runs after the password rules have been set
			// above.
			if (!_devicePolicyManager.isActivePasswordSufficient() && policyDetails.getDevicePasswordEnable())
				passwordPolicy.enforcePwdChange();
		} catch (SecurityException e) {
			_logUtilities.logException(e, TAG, "applyDevicePolicy()");
		}
	}

	@Override
	protected void applyDevicePolicy(Policy policyDetails, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy,
			PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy) throws SecurityException {
		super.applyDevicePolicy(policyDetails, applicationPolicy, roamingPolicy, passwordPolicy,
				restrictionPolicy);
	}

	/**
	 * Removes every name from both existing lists, then rebuilds them from the arguments, so a
	 * repeated call leaves the same result. For example, whitelist {a, b} and blacklist {c} give a
	 * blacklist of ".*" and c and a whitelist of a and b. Null vectors throw NullPointerException
	 * at size() or the loops.
	 */
	protected void applyWhiteListBlackList(ApplicationPolicy applicationPolicy, Vector<String> blackListedPackages, Vector<String> whiteListedPackages) throws SecurityException {
		// delete existing blacklist apps
		List<AppControlInfo> existingBlackListedPackages = applicationPolicy.getAppPackageNamesAllBlackLists();
		// Each AppControlInfo group is emptied one package name at a time from its entries.
		for (AppControlInfo appControlInfo : existingBlackListedPackages) {
			List<String> blackListedAppsPackages = appControlInfo.entries;
			for (String blackListedAppPackage : blackListedAppsPackages) {
				applicationPolicy.removeAppPackageNameFromBlackList(blackListedAppPackage);
			}
		}

		// delete existing whitelist apps
		List<AppControlInfo> existingWhiteListedApps = applicationPolicy.getAppPackageNamesAllWhiteLists();
		for (AppControlInfo appControlInfo : existingWhiteListedApps) {
			List<String> whiteListedAppsPackages = appControlInfo.entries;
			for (String whiteListedAppPackage : whiteListedAppsPackages) {
				applicationPolicy.removeAppPackageNameFromWhiteList(whiteListedAppPackage);
			}
		}

		// create blanket ban on everything
		if (whiteListedPackages.size() > 0) {
			// The wildcard is added only when at least one package is whitelisted. With an empty
			// whitelist, the blacklist holds only the explicit names.
			applicationPolicy.addAppPackageNameToBlackList(".*");
		}

		// white list the specified packages
		for (String whiteListApp : whiteListedPackages) {
			applicationPolicy.addAppPackageNameToWhiteList(whiteListApp);
		}

		// blacklist the specified packages
		for (String blackListApp : blackListedPackages) {
			applicationPolicy.addAppPackageNameToBlackList(blackListApp);
		}
	}

	@Override
	public long addNewExchangeAccount(String displayName, String emailAddress, String username, String domain, String senderName, String asVersion, String serverAddress) {
		// -1 is returned unchanged when the device manager cannot be refreshed.
		long accountId = -1;

		// Unlike applyDevicePolicy, this always refreshes first, even when _edm is already set.
		if (refreshDeviceManager()) {
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			String certPwd = _account.getCertificatePassword();
			String base64EncodedCert = _account.getCertificateData();
			byte[] certData = null;
			
			// If decoding fails, the error is logged and certData stays null, and the account is
			// still created with that null value.
			try {
				certData = Base64.decode(base64EncodedCert);
			} catch (IOException e) {
				_logUtilities.logException(e, TAG, "Exception in decoding certificate");
			}

			// Apart from the caller's strings and the certificate, every argument is a fixed
			// literal. The returned id is passed back unchanged.
			accountId = exchangeAccountPolicy.addNewAccount(
					displayName,
					emailAddress,
					username,
					domain,
					2,
					-2,
					false,
					senderName,
					asVersion,
					null,
					false,
					false,
					serverAddress,
					true,
					false,
					true,
					null, 
					null, 
					0,
					1440,
					127,
					-2,
					0,
					0,
					9,
					6,
					true,
					1,
					1,
					certData,
					certPwd);
		}
		return accountId;
	}
}
