/*
 * Applies device policy directly through DevicePolicyManager when no _afw manager exists, and
 * defers to the superclass chain when one does. Ownership drives the work: the constructor caches
 * profile-owner status, and IsDeviceOwner asks DevicePolicyManager on each call. applyDevicePolicy
 * uses both to choose between launching managed-profile provisioning and wiping the profile. It
 * then applies profile-owner, device-owner and keyguard restrictions before the inherited pass
 * runs. DisableAFWProfile and EnableAFWProfile share the hidden-apps table: the first records each
 * package it hides, and the second unhides and deletes those records.
 */
package net.rendador.notifymdm.lib.security;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;

import com.mdm.android.aidl.TDMDMService;

import java.lang.reflect.InvocationTargetException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.activity.ManagedProfileManagerActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.hiddenApps.HiddenApps;
import net.rendador.notifymdm.db.hiddenApps.HiddenAppsTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.GoogleAccountSignIn;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class PolicyAdminSdk21 extends PolicyAdminSdk16 {

	public static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";
	public static final String DEFAULT_CHROME_PACKAGE_NAME = "com.android.chrome";
	
	public PolicyAdminSdk21(NotifyMDMService serviceInstance)
			throws SecurityException, IllegalArgumentException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		super(serviceInstance);
	
		// The value is cached once here. IsProfileOwner returns it when _afw is null, while
		// removeWorkProfileIfNecessary asks DevicePolicyManager again.
		this._isProfileOwner = _dpm.isProfileOwnerApp(_context.getApplicationContext()
				.getPackageName());
		PASSWORD_QUALITY_NUMERIC_COMPLEX = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX;
		// Without _afw, the stock browser package is enabled, hidden and given restrictions. With
		// _afw, the work package is used.
		CHROME_PACKAGE_NAME = (this._afw == null) ? DEFAULT_CHROME_PACKAGE_NAME : "com.chrome.work";
	}

	@Override
	@SuppressLint("InlinedApi")
	public void applyDevicePolicy(Policy policy) {
		// With _afw, the whole pass, including profile setup, is handled by the superclass chain
		// and nothing below runs.
		if (_afw != null){
			super.applyDevicePolicy(policy);
			return;
		}

		Boolean provisionManagedProfile = policy.getProvisionManagedProfile();
		Boolean _wipeOnProfileRemoval = policy.getWipeOnProfileRemoval();
		PackageManager pm = _serviceInstance.getPackageManager();
		Account account = null;
		Boolean tdEnrollmentPending = false;
		AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance
				.getMDMDBHelper().getTableHelper(
						"AccountTable");
		if (accountTableHelper != null) {
			account = accountTableHelper.getAccount();
		}
		// Enrollment counts as pending only while the corporate account has not been prompted. It
		// is pending when the service is already prompting for TD enrollment, or when all of these
		// hold: the TD service and package exist, a TD policy sync has happened, and TD is
		// configured by MDM. A pending enrollment blocks provisioning below.
		if(account != null && account.getGoogleCorporateAccPrompted() == false) {
			tdEnrollmentPending = _serviceInstance._promptingTDEnrollment
					|| (TDMDMService.getInstance() != null
					&& TDUtilities.getTDPackageName(this._context) != null
					&& (account.getFirstTDPolicySyncHasHappened() || account
							.getPolicySyncedToTD()) && TDUtilities
						.isTDConfigedByMDM(account));
		}
    	
		// The profile receiver is unregistered when the policy does not want a managed profile and
		// the app is not profile owner.
		if (!provisionManagedProfile && !this._isProfileOwner)
			_serviceInstance.unregisterAFWProfileAReceiver();
		
		//provision managed profile work android 5.0
		if (!this._isProfileOwner
				&& provisionManagedProfile
				&& pm.hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS)
				&& !tdEnrollmentPending && !this.IsDeviceOwner()) {
			// Provisioning starts only when the app is neither profile owner nor device owner,
			// managed users are supported and no TD enrollment is pending. NEW_TASK is needed
			// because the activity is started from the service's application context.
			Intent intent = new Intent(_serviceInstance.getApplicationContext(),
					ManagedProfileManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("ShowNotification",
					policy.getAndroidForWorkDomainBound());
			_serviceInstance.getApplicationContext().startActivity(intent);
			_serviceInstance.registerAFWProfileReceiver();
		} else if (this._isProfileOwner && !provisionManagedProfile && _wipeOnProfileRemoval) {
			if (!_isSwitchingUser) {
				_dpm.lockNow();
				_dpm.wipeData(0);
			} else {
				_isSwitchingUser = false;
			}
		}
		
		if (_serviceInstance != null && _serviceInstance.IsAfwNative()) {
			if (this._isProfileOwner) {
				try { 
					// A SecurityException here is logged, and the rest of the pass still runs.
					_dpm.setScreenCaptureDisabled(_mAdminName, !policy.getAllowScreenCapture());					
				} catch(SecurityException e) {
	    			 _serviceInstance.getLogUtilities().logException(e, "PolicyAdmin", 
	    					 "applyDevicePolicy-setScreenCaptureDisabled");
	    			}
				
				if (policy.getAllowCopyPaste()) {
					_dpm.clearUserRestriction(this._mAdminName,
							UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);
				} else {
					_dpm.addUserRestriction(this._mAdminName,
							UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE);	
				}
				_dpm.setCrossProfileCallerIdDisabled(_mAdminName, !policy.getAllowCalleridForWorkContacts());
				
				//Hide or restore the Android for Work profile's apps
				if(policy.getDisableAFWProfile())
					DisableAFWProfile();
				else
					EnableAFWProfile();
			}
			
			if (this._isProfileOwner || this.IsDeviceOwner()) {
				// Passing null allows every input method. An empty list restricts the user to
				// system input methods.
				List<String> permittedInputMethodPackages = null;
				if (!policy.getAllowThirdPartyInputMethods())
					permittedInputMethodPackages = new ArrayList<String>();
					
				_dpm.setPermittedInputMethods(_mAdminName,
						permittedInputMethodPackages);
				
				// Enabling unhides the browser and pushes its restrictions. Disabling only hides
				// it and leaves earlier restrictions in place.
				if (policy.getAfwEnableChrome()) {
					_dpm.enableSystemApp(_mAdminName, CHROME_PACKAGE_NAME);
					_dpm.setApplicationHidden(_mAdminName, CHROME_PACKAGE_NAME,
							false);
					this.setChromeRestrictions(policy);
				} else {
					_dpm.setApplicationHidden(_mAdminName, CHROME_PACKAGE_NAME,
							true);
				}

				if (policy.getAllowModifyAccount()) {
					_dpm.clearUserRestriction(_mAdminName,
							UserManager.DISALLOW_MODIFY_ACCOUNTS);
				} else {
					_dpm.addUserRestriction(_mAdminName,
							UserManager.DISALLOW_MODIFY_ACCOUNTS);
				}

				boolean allowInstallUnknownSource = policy
						.getAllowInstallUnknownSource();
				if (allowInstallUnknownSource) {
					_dpm.clearUserRestriction(_mAdminName,
							UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
				} else {
					_dpm.addUserRestriction(_mAdminName,
							UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
				}
				
				try {			
					// On API levels above 21, the secure setting mirrors the user restriction as
					// "1" or "0".
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
						_dpm.setSecureSetting(_mAdminName,
								Settings.Secure.INSTALL_NON_MARKET_APPS,
								allowInstallUnknownSource ? "1" : "0");
				} catch(SecurityException e) {
	    			 _serviceInstance.getLogUtilities().logException(e, "PolicyAdmin", 
	    					 "applyDevicePolicy-INSTALL_NON_MARKET_APPS");
	    			}

			}
			
			
			if (this.IsDeviceOwner()) {

				// Each device-owner restriction has its own try, so one SecurityException does not
				// skip the others.
				try {
					if (policy.getAllowAddUser())
						_dpm.clearUserRestriction(_mAdminName,
								UserManager.DISALLOW_ADD_USER);
					else 
						_dpm.addUserRestriction(_mAdminName,
								UserManager.DISALLOW_ADD_USER);
				} catch (SecurityException e) {
					_serviceInstance.getLogUtilities().logException(e,
							"PolicyAdmin", "applyDevicePolicy-DISALLOW_ADD_USER");
				}
				try {
					if (policy.getAllowAdjustVolume())
						_dpm.clearUserRestriction(_mAdminName,
								UserManager.DISALLOW_ADJUST_VOLUME);
					else 
						_dpm.addUserRestriction(_mAdminName,
								UserManager.DISALLOW_ADJUST_VOLUME);
				} catch (SecurityException e) {
					_serviceInstance.getLogUtilities().logException(e,
							"PolicyAdmin", "applyDevicePolicy-DISALLOW_ADJUST_VOLUME");
				}
				try {
					if (policy.getAllowInternetSharing())
						_dpm.clearUserRestriction(_mAdminName,
								UserManager.DISALLOW_CONFIG_TETHERING);
					else 
						_dpm.addUserRestriction(_mAdminName,
								UserManager.DISALLOW_CONFIG_TETHERING);
				} catch (SecurityException e) {
					_serviceInstance.getLogUtilities().logException(e,
							"PolicyAdmin", "applyDevicePolicy-DISALLOW_CONFIG_TETHERING");
				}	
				try {
					if (policy.getAllowUsbFileTransfer())
						_dpm.clearUserRestriction(_mAdminName,
								UserManager.DISALLOW_USB_FILE_TRANSFER);
					else 
						_dpm.addUserRestriction(_mAdminName,
								UserManager.DISALLOW_USB_FILE_TRANSFER);
				} catch (SecurityException e) {
					_serviceInstance.getLogUtilities().logException(e,
							"PolicyAdmin", "applyDevicePolicy-DISALLOW_USB_FILE_TRANSFER");
				}				
				
				try {
					if (policy.getAllowFactoryReset())
						_dpm.clearUserRestriction(_mAdminName,
								UserManager.DISALLOW_FACTORY_RESET);
					else 
						_dpm.addUserRestriction(_mAdminName,
								UserManager.DISALLOW_FACTORY_RESET);
				} catch(SecurityException e) {
	    			 _serviceInstance.getLogUtilities().logException(e, "PolicyAdmin", 
	    					 "applyDevicePolicy-DISALLOW_FACTORY_RESET");
	    			}
				
				// PLAY_STORE_PACKAGE_NAME, which removeWorkProfileIfNecessary hides for a device
				// owner, is unhidden here unless the policy disables the profile.
				if (_dpm.isApplicationHidden(_mAdminName,
						PLAY_STORE_PACKAGE_NAME)
						&& !policy.getDisableAFWProfile()) {
					_dpm.setApplicationHidden(_mAdminName,
							PLAY_STORE_PACKAGE_NAME, false);
				}
			}
		}

		if (this.isAdminActive()) {
						
			// Keyguard features are set only when this app is not profile owner.
			if (!this._isProfileOwner) {
				try {
					_dpm.setKeyguardDisabledFeatures(_mAdminName,
							createKeyguardDisabledFlag(policy));
				} catch(SecurityException e) {
	    			 _serviceInstance.getLogUtilities().logException(e, "PolicyAdmin", 
	    					 "applyDevicePolicy-setKeyguardDisabledFeatures");
	    			}
			}
			if (_serviceInstance != null
					&& policy.getAndroidForWorkDomainBound()
					&& (this.IsProfileOwner() || this.IsDeviceOwner())) {
				
				// The account row is read again before the check. The prompted flag is saved right
				// after GoogleAccountSignIn is launched, so later passes do not launch it again.
				if (accountTableHelper != null) {
					account = accountTableHelper.getAccount();
				}
				if (account != null
						&& account.getGoogleCorporateAccPrompted() == false
						&& account.getAfwAccountSignedIn() == false) {
					GoogleAccountSignIn gasi = new GoogleAccountSignIn();
					gasi.execute();
					
					account.setGoogleCorporateAccPrompted(true);
					accountTableHelper.setAccount(account);
				}
			}
		}
		
		super.applyDevicePolicy(policy);
	}

	/**
	 * Builds a fresh mask instead of editing the current one. Fingerprint is disabled when the
	 * policy says so, and trust agents when the smart-lock flag is off. The secure-camera,
	 * secure-notification, unredacted-notification and all-widgets bits are copied from the
	 * admin's current mask, and any other current bit is dropped. Example: a current mask holding
	 * only SECURE_CAMERA, with fingerprint disabled and smart lock allowed, yields FINGERPRINT |
	 * SECURE_CAMERA.
	 */
	protected int createKeyguardDisabledFlag(Policy policy) {
		int retVal = 0;
		int keyGuardDisabledFeatures = _dpm
				.getKeyguardDisabledFeatures(_mAdminName);
		retVal = policy.getDisableFingerPrint() ? retVal
				| DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT : retVal;
		retVal = policy.getAllowSmartLock() ? retVal
				: retVal | DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS;
		retVal = ((keyGuardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA) != 0) ? retVal
				| DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA : retVal;
		retVal = ((keyGuardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS) != 0) ? retVal
				| DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS : retVal;
		retVal = ((keyGuardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS) != 0) ? retVal
				| DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS : retVal;
		retVal = ((keyGuardDisabledFeatures & DevicePolicyManager.KEYGUARD_DISABLE_WIDGETS_ALL) != 0) ? retVal
				| DevicePolicyManager.KEYGUARD_DISABLE_WIDGETS_ALL : retVal;
		return retVal;
	}

	@Override
	public void applyAppRestriction(String packageName, Bundle bundle) {
		// Without _afw, restrictions go straight to DevicePolicyManager under this admin;
		// otherwise the superclass path sends them through _afw.
		if (_afw == null)
			_dpm.setApplicationRestrictions(_mAdminName, packageName, bundle);
		else
			super.applyAppRestriction(packageName, bundle);
	}

	@Override
	public boolean isEncryptionValid(Policy policy) {
		// Only a profile owner that is not also device owner gets the inherited encryption check.
		// Every other case reports valid.
		if (IsProfileOwner() && !this.IsDeviceOwner()) {
			return super.isEncryptionValid(policy);			
		} else
			return true;
	}
	
	@Override
	public boolean installCACert(byte[] bytes) {
		return (_afw == null) ? _dpm.installCaCert(this._mAdminName, bytes) : super.installCACert(bytes);
	}

	@Override
	public boolean installClientCert(PrivateKey pk, X509Certificate cert, String pass) {
		return (_afw == null) ? _dpm.installKeyPair(this._mAdminName,
				pk, cert, pass) : super.installClientCert(pk, cert, pass);
	}

	@Override
	public void removeWorkProfileIfNecessary(boolean forceIt) {
		if (_afw != null) {
			super.removeWorkProfileIfNecessary(forceIt);
		} else {
			// A profile owner is wiped, which removes its profile, and forceIt skips the lock
			// beforehand. A device owner is not wiped; only the store package is hidden. Neither
			// kind of owner means nothing happens.
			if (_dpm.isProfileOwnerApp(_context.getPackageName())) {
				if (!forceIt)
					_dpm.lockNow();
				_dpm.wipeData(0);
			} else if(IsDeviceOwner()) {
				_dpm.setApplicationHidden(_mAdminName, "com.android.vending",true);
				 
			}
		}
	}
	
	@Override
	public boolean IsProfileOwner() {
		return (_afw == null) ? _isProfileOwner : super.IsProfileOwner();
	}
	
	@Override
	public boolean IsDeviceOwner() {
		// This is checked on every call against the service's package name, unlike the cached
		// profile-owner flag.
		return _dpm.isDeviceOwnerApp(this._serviceInstance.getPackageName());

	}
	
	private void DisableAFWProfile() {
		if(_afw != null)
			return;
		PackageInfo pi;
		PackageManager packageManager = _context.getPackageManager();
		HiddenAppsTableHelper _hiddenAppsTableHelper = new HiddenAppsTableHelper(_serviceInstance.getMDMDBHelper());			
		
		List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
		for (int i = 0; i<packageList.size();i++) {
			pi = packageList.get(i);
			// Skips this app and any package without a launcher intent, so only launchable apps
			// are hidden and recorded for EnableAFWProfile.
			if (!pi.packageName.equals(_context.getApplicationContext().getPackageName())){
				Intent launchIntent = packageManager.getLaunchIntentForPackage(pi.packageName);
				if (launchIntent == null)
					continue;
				_dpm.setApplicationHidden(_mAdminName, pi.packageName, true);
				
				HiddenApps hiddenApps = new HiddenApps(pi.packageName);
				_hiddenAppsTableHelper.addHiddenApps(hiddenApps);
			}
		}
	}
	
	private void EnableAFWProfile() {
		if(_afw != null)
			return;
		HiddenAppsTableHelper _hiddenAppsTableHelper = new HiddenAppsTableHelper(_serviceInstance.getMDMDBHelper());			
		// Unhides every recorded package, then deletes the same records that were just read.
		Vector<HiddenApps> hiddenApps = _hiddenAppsTableHelper.getAllHiddenApps();
		Iterator<HiddenApps> hiddenAppsIterator = hiddenApps.iterator();
		while(hiddenAppsIterator.hasNext()) {
			HiddenApps hiddenApp = hiddenAppsIterator.next();
			_dpm.setApplicationHidden(_mAdminName, hiddenApp.getPackageName(), false);
		}
		_hiddenAppsTableHelper.removeHiddenApps(hiddenApps);
	}
}
