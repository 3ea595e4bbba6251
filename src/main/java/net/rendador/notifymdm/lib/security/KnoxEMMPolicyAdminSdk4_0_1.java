/*
 * Extends the SDK 4 policy handling with the browser's HTTP proxy. The public apply path fetches a
 * BrowserPolicy along with the other policy objects and passes it to an eight-argument overload,
 * which runs the SDK 4 settings first and then sets or clears the proxy. Proxy failures are
 * logged, not thrown.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.EmailPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

@SuppressWarnings("deprecation")
public class KnoxEMMPolicyAdminSdk4_0_1 extends KnoxEMMPolicyAdminSdk4 {
	
	private final static String TAG = "KnoxEMMPolicyAdminSdk4_0_1";
	
	public KnoxEMMPolicyAdminSdk4_0_1(NotifyMDMService serviceInstance) {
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
			// Calls the eight-argument overload, which a subclass may override to add further
			// settings after the proxy step.
			applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, browserPolicy);
			// Unlike the parent, this call is unqualified, so a subclass override of
			// applyWhiteListBlackList is used.
			applyWhiteListBlackList(applicationPolicy, blackListedApps, whiteListedApps);
			if ((_devicePolicyManager.isActivePasswordSufficient() == false) && policy.getDevicePasswordEnable()) {
				passwordPolicy.enforcePwdChange();
			}
		} catch (SecurityException e) {
			_logUtilities.logException(e,
					TAG, "applyDevicePolicy()");
		}
	}
	
	protected void applyDevicePolicy(Policy policy, Vector<String> forbiddenStrings,
			ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy, 
			RestrictionPolicy restrictionPolicy, EmailPolicy emailPolicy, BrowserPolicy browserPolicy) throws SecurityException {
		super.applyDevicePolicy(policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy);
		if (policy.getKnoxHTTPProxy()) {
			// Builds a host:port string; for example, an address of proxy.local and a port of 8080
			// give proxy.local:8080.
			String proxySetting = policy.getProxyServerAddress().concat(":" + policy.getProxyServerPort());
			if (browserPolicy.setHttpProxy(proxySetting)) {
				_logUtilities.logString(TAG, "setHttpProxy is success !!!");
			} else {
				_logUtilities.logcatWarning(TAG, "setHttpProxy is failure !!!");
			}
		} else {
			// When the policy asks for no proxy, any proxy already set is cleared so an earlier
			// policy's proxy does not remain.
			if (browserPolicy.clearHttpProxy()) {
				_logUtilities.logString(TAG, "clearHttpProxy is success !!!");
			} else {
				_logUtilities.logcatWarning(TAG, "clearHttpProxy is failure !!!");
			}
		}
	}
}
