/*
 * Applies policy through a work-profile manager (_afw), which the constructor obtains when the
 * service is not AFW-native, and falls back to PolicyAdminSdk11 otherwise. Certificate installs,
 * password checks, profile-owner queries and profile removal each go to _afw when it is set and to
 * the superclass when it is not. setChromeRestrictions folds policy flags into one Bundle and
 * passes it to the overridable two-argument applyAppRestriction, so a subclass decides how
 * restrictions are delivered.
 */
package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

public class PolicyAdminSdk14 extends PolicyAdminSdk11 {

	/**
	 * This is an instance field rather than a constant so a subclass constructor can point browser
	 * restrictions at another package. setChromeRestrictions reads it at call time.
	 */
	protected String CHROME_PACKAGE_NAME = "com.chrome.work";
	public static final String WORK_CHROME_PACKAGE_NAME = "com.chrome.work";
	
	public PolicyAdminSdk14(NotifyMDMService serviceInstance)
			throws SecurityException, IllegalArgumentException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		super(serviceInstance);

		PASSWORD_QUALITY_BIOMETRIC_WEAK = DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
		// When the service is AFW-native, _afw and _isProfileOwner keep whatever the superclass
		// left, and the null checks below route calls to PolicyAdminSdk11.
		if (serviceInstance != null && !serviceInstance.IsAfwNative()) {
			this._afw = AvengerPolicyManager.getInstance(this._serviceInstance);
			_isProfileOwner = _afw.IsProfileOwner();
		}
     
	}

	@Override
	public void applyDevicePolicy(Policy policy) {

		if (this.isAdminActive()) {
			AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance
					.getMDMDBHelper().getTableHelper(
							"AccountTable");
			if (accountTableHelper != null) {
				Account account = accountTableHelper.getAccount();
				Boolean provisionManagedProfile = policy.getProvisionManagedProfile();
				// Setup is requested only when the app is not yet profile owner and the policy
				// both asks for a managed profile and is domain bound. This pass does not wait for
				// setup to finish.
				if (_afw != null && !_afw.IsProfileOwner()
						&& provisionManagedProfile
						&& policy.getAndroidForWorkDomainBound()) {
					_afw.SetupProfile();
				}
				if (_afw != null && _afw.IsProfileOwner()){
                    if (policy.getAfwEnableChrome()) {
                        this.setChromeRestrictions(policy);
                    }
                }
					// The camera is disabled when the policy disallows it. For accounts whose
					// license code is "0", the same state is also pushed through the service's EMM
					// policy admin.
					_dpm.setCameraDisabled(_mAdminName, !policy.getAllowCamera());
                    if(account != null) {
                        if (account.getKnoxStandardLicenseCode().equals("0"))
                            _serviceInstance.getKnoxEMMPolicyAdmin().setCameraState(policy.getAllowCamera());
                    }

						super.applyDevicePolicy(policy);
			}
		}
	}

	/**
	 * Flags are encoded per key. The Default*Setting keys use 1 for allowed and 2 for blocked,
	 * incognito uses 0 for allowed and 1 otherwise, and the rest become "true"/"false" via
	 * String.valueOf. For example, allowJavascript=false gives DefaultJavaScriptSetting 2, and
	 * allowBrowserHistory=true gives SavingBrowserHistoryDisabled "false" because that key is
	 * inverted.
	 */
	public void setChromeRestrictions(Policy policy) {
		Bundle settings = new Bundle();
		settings.putInt("IncognitoModeAvailability",
				policy.getAfwBrowserAllowIncognitoMode() ? 0 : 1);
		settings.putInt("DefaultJavaScriptSetting",
				policy.getAfwBrowserAllowJavascript() ? 1 : 2);
		settings.putString("ForceGoogleSafeSearch", String.valueOf(policy
				.getAfwBrowserEnforceSafeSearch()));
		settings.putString("SavingBrowserHistoryDisabled", String
				.valueOf(!policy.getAfwBrowserAllowBrowserHistory()));
		settings.putString("PasswordManagerEnabled",
				String.valueOf(policy.getAfwBrowserAllowPswManagment()));
		settings.putString("AutoFillEnabled",
				String.valueOf(policy.getAfwBrowserAllowAutoFill()));
		settings.putString("EditBookmarksEnabled",
				String.valueOf(policy.getAfwBrowserAllowEditBookmarks()));
		settings.putString("TranslateEnabled",
				String.valueOf(policy.getAfwBrowserAllowTranslateMode()));
		settings.putString("SearchSuggestEnabled",
				String.valueOf(policy.getAfwBrowserAllowSearchSuggestions()));
		settings.putString("DataCompressionProxyEnabled",
				String.valueOf(policy.getAfwBrowserAllowDataCompression()));
		settings.putInt("DefaultGeolocationSetting",
				policy.getAfwBrowserAllowLocationTracking() ? 1 : 2);
		settings.putInt("DefaultCookiesSetting",
				policy.getAfwBrowserAllowCookies() ? 1 : 2);
		settings.putInt("DefaultPopupsSetting",
				policy.getAfwBrowserAllowBrowserPopups() ? 1 : 2);
		settings.putString("ManagedBookmarks",
				policy.getAfwManagedBookmarks());
		settings.putString("URLBlacklist",
				policy.getAfwBrowserBlacklistedURLs());
		settings.putString("URLWhitelist",
				policy.getAfwBrowserWhitelistedUrls());
		settings.putString("ProxyMode", policy.getAfwBrowserProxyMode());
		settings.putString("ProxyPacUrl", policy.getAfwBrowserProxyPacUrl());
		settings.putString("ProxyBypassList",
				policy.getAfwBrowserProxyBypassList());

		// This dispatches to the most-derived applyAppRestriction(String, Bundle), so the runtime
		// class picks the delivery route.
		this.applyAppRestriction(CHROME_PACKAGE_NAME, settings);
	}

	@Override
	public void applyAppRestriction(AppRestrictionContainer arc) {
		Bundle restrictionsBundle = this.buildAppRestricitonBundle(arc);
		this.applyAppRestriction(arc._packageName, restrictionsBundle);
	}

	@Override
	public void applyAppRestriction(String packageName, Bundle bundle) {
		// Delivery here always goes through _afw. Subclasses that may run without _afw override
		// this method.
		_afw.setApplicationRestrictions(packageName, bundle);
	}

	@Override
	public boolean installCACert(byte[] bytes) {
		if (_afw != null) {
			return _afw.installCACert(bytes);
		} else {
			return super.installCACert(bytes);
		}
	}

	@Override
	public boolean installClientCert(PrivateKey pk, X509Certificate cert,
			String pass) {
		if (_afw != null) {
			return _afw.installClientCert(pk, cert, pass);
		} else {
			return super.installClientCert(pk, cert, pass);
		}
	}

	@Override
	public void removeWorkProfileIfNecessary(boolean forceIt) {
		// forceIt is not consulted. The profile is wiped only when _afw exists and reports profile
		// ownership; otherwise nothing happens.
		if (_afw != null && _afw.IsProfileOwner()) {
			_afw.WipeProfile();
		}
	}

	@Override
	public boolean IsProfileOwner() {
		if (_afw != null) {
			return _afw.IsProfileOwner();
		} else {
			return false;
		}
	}

	@Override
	public boolean isPasswordValid() {
		if (_afw != null) {
			return _afw.isActivePasswordSufficient();
		} else {
			return super.isPasswordValid();
		}
	}

	@Override
	public void displayPasswordScreen() {

		// This calls the overridable IsProfileOwner, so a subclass's view of ownership chooses
		// between the _afw prompt and the superclass screen.
		if (_afw != null && this.IsProfileOwner()) {
			_afw.promptForNewPassword();
		} else {
			super.displayPasswordScreen();
		}
	}
}
