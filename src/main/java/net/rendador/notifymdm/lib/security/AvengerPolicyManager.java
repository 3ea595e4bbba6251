package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Work profile for devices without FEATURE_MANAGED_USERS. The profile is asked for through the
 * managed profile provisioning action, which only a work profile app on such a device answers.
 * The profile's policies go to DevicePolicyManager for this app's admin, which owns the profile
 * only where the platform says so (Lollipop and later).
 */
public class AvengerPolicyManager {

	private static final String TAG = "AvengerPolicyManager";

	private static AvengerPolicyManager _instance = null;

	private NotifyMDMService _serviceInstance = null;
	private Context _context = null;
	private DevicePolicyManager _dpm = null;
	private ComponentName _adminName = null;

	private AvengerPolicyManager(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
		_context = _serviceInstance.getServiceContext();
		_dpm = (DevicePolicyManager) _context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		_adminName = BaseDeviceAdminUpdateReceiver.getComponentName(_context);
	}

	/**
	 * One instance per service instance; a new service gets a new one.
	 */
	public static synchronized AvengerPolicyManager getInstance(NotifyMDMService serviceInstance) {
		if (_instance == null || _instance._serviceInstance != serviceInstance) {
			_instance = new AvengerPolicyManager(serviceInstance);
		}
		return _instance;
	}

	/**
	 * Opens the work profile setup with this app as the profile's admin and tells the user to
	 * activate the profile there (msg 39). Without anything on the device to set it up, the user
	 * is told the profile could not be provisioned (msg 40).
	 */
	public void SetupProfile() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
		intent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, _context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Message msg = new Message();
		if (intent.resolveActivity(_context.getPackageManager()) != null) {
			_context.startActivity(intent);
			msg.what = 39;
		} else {
			_serviceInstance.getLogUtilities().logString(TAG, "No work profile setup on this device.");
			msg.what = 40;
		}
		_serviceInstance.getSyncHandler().sendSyncNotification(msg);
	}

	public boolean IsProfileOwner() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& _dpm.isProfileOwnerApp(_context.getPackageName());
	}

	/**
	 * Wiping as profile owner removes the profile only.
	 */
	public void WipeProfile() {
		_dpm.wipeData(0);
	}

	public void LockProfile() {
		_dpm.lockNow();
	}

	public void setPasswordQuality(int quality) {
		_dpm.setPasswordQuality(_adminName, quality);
	}

	public void setPasswordMinimumLength(int length) {
		_dpm.setPasswordMinimumLength(_adminName, length);
	}

	public void setMaximumFailedPasswordsForWipe(int attempts) {
		_dpm.setMaximumFailedPasswordsForWipe(_adminName, attempts);
	}

	public void setMaximumTimeToLock(long timeMs) {
		_dpm.setMaximumTimeToLock(_adminName, timeMs);
	}

	public boolean isActivePasswordSufficient() {
		return _dpm.isActivePasswordSufficient();
	}

	public void promptForNewPassword() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
	}

	/**
	 * App restrictions and certificates need Lollipop and an owner of the profile; otherwise
	 * nothing is set and false is returned.
	 */
	public void setApplicationRestrictions(String packageName, Bundle settings) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				_dpm.setApplicationRestrictions(_adminName, packageName, settings);
		} catch (SecurityException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "setApplicationRestrictions()");
		}
	}

	public boolean installCACert(byte[] certBuffer) {
		boolean installed = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				installed = _dpm.installCaCert(_adminName, certBuffer);
		} catch (SecurityException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "installCACert()");
		}
		return installed;
	}

	public boolean installClientCert(PrivateKey privateKey, X509Certificate cert, String alias) {
		boolean installed = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				installed = _dpm.installKeyPair(_adminName, privateKey, cert, alias);
		} catch (SecurityException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, "installClientCert()");
		}
		return installed;
	}
}
