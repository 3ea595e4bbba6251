package net.rendador.notifymdm.lib.security;

import android.os.Bundle;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * This is a base class for the Device Policy Controller (DPC) settings.  Because these settings
 * vary greatly between platform versions, this class will be subclassed and the appropriate instance
 * used.
 *
 */
public abstract class PolicyAdmin {
	
	/**
	 * Required for logging in clearCards and for removeAccount. A null here makes both throw
	 * NullPointerException.
	 */
	protected NotifyMDMService _serviceInstance = null;
	public static final String TAG = "PolicyAdmin";
	
	protected AvengerPolicyManager _afw = null;
	protected boolean _isProfileOwner = false;
	protected boolean _isSwitchingUser = false;
	
	//Password quality constants
	protected int PASSWORD_QUALITY_BIOMETRIC_WEAK = 0;
	/**
	 * These stay 0 unless a subclass constructor assigns the platform value. Sdk11 sets COMPLEX
	 * and Sdk14 sets BIOMETRIC_WEAK.
	 */
	protected int PASSWORD_QUALITY_SOMETHING = 0;
	protected int PASSWORD_QUALITY_NUMERIC = 0;
	protected int PASSWORD_QUALITY_ALPHABETIC = 0;
	protected int PASSWORD_QUALITY_ALPHANUMERIC = 0;
	protected int PASSWORD_QUALITY_COMPLEX = 0;
	protected int PASSWORD_QUALITY_NUMERIC_COMPLEX = 0;

	/**
	 * Constructor.  For this class all we need is the NotifyMDMService instance
	 * so that we can log information as well as have access to the database 
	 * handler.
	 * 
	 * @param serviceInstance The ZENworks<sup>&reg;</sup> service instance
	 */
	public PolicyAdmin(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
	}
	
	/**
	 * Clears the SD Cards on the device. Failures are logged.
	 */
	public void clearCards() {
		try{
			// Any failure is logged under TAG and swallowed, so callers continue whether or not
			// the cards were cleared.
			StorageCardUtilities.clearSDCards();
		}
		catch(Exception ex){
			_serviceInstance.getLogUtilities().logException(ex, TAG);
		}
	}
	
	/**
	 * Clears the device.
	 * @param flags Flags for clearing the device.
	 */
	public abstract void clearDevice(int flags);
	
	/**
	 * Add this application as an active device adminisistrator. 
	 */
	public abstract void addActiveAdmin();

	/**
	 * Applies the settings specified by the supplied policy.
	 * 
	 * @param policy The policy used to apply settings.
	 */
	public abstract void applyDevicePolicy(Policy policy);

	/**
	 * Tries to remove the current user as an active admin (if allowed to do so).  
	 */
	public abstract void removeActiveAdmin();
	
	/**
	 * Requests deletion of the application's account through the sync handler.
	 */
	public void removeAccount() {
		_serviceInstance.getSyncHandler().requestDelete();
	}
	
	
	/**
	 * Returns whether the device is activated as an active admin or not. 
	 * 
	 * @return <b>true</b> if the device is an active admin, <b>false</b> otherwise. 
	 */
	public abstract boolean isAdminActive();
	
	/**
	 * Returns whether the password of the device valid or not.  Subclasses
	 * <b>must</b> override this to give accurate results.
	 * 
	 * @return <b>true</b> if the password of the device is valid, <b>false</b> otherwise.
	 */
	public abstract boolean isPasswordValid();
	
	/**
	 * Causes the device to be locked.
	 */
	public abstract void lockNow();
	
	/**
	 * Display a user interface to set the device password.
	 */
	public abstract void displayPasswordScreen();

	/**
	 * Returns whether encryption is valid based on the given policy or not. 
	 * @param policy
	 * @return <b>true</b> if the encryption state of the device is valid, <b>false</b> otherwise.
	 */
	public abstract boolean isEncryptionValid(Policy policy);

	/**
	 * Prompt the user to encrypt their device.
	 */
	public abstract void promptForEncryption();

	/**
	 * Prompt the user to encrypt the device, for Knox Standard.
	 */
	public abstract void promptForKnoxStandardDeviceEncryption();

	/**
	 * Prompt the user to encrypt the storage card, for Knox Standard.
	 */
	public abstract void promptForKnoxStandardSDEncryption();

	/**
	 * Removes the work profile if this app runs as its owner.
	 * @param forceIt <b>true</b> to remove it without locking first.
	 */
	public abstract void removeWorkProfileIfNecessary(boolean forceIt);

	/**
	 * Applies the restrictions of one app. Without a work profile or device owner there is nothing to apply to.
	 */
	public void applyAppRestriction(AppRestrictionContainer arc) {
	}

	public void applyAppRestriction(String packageName, Bundle bundle) {
	}

	/**
	 * Builds the restrictions bundle of one app from its key/value pairs.
	 */
	protected Bundle buildAppRestricitonBundle(AppRestrictionContainer arc) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> restriction : arc.getRestrictions().entrySet()) {
			Object value = restriction.getValue();
			if (value instanceof Boolean)
				bundle.putBoolean(restriction.getKey(), (Boolean) value);
			else if (value instanceof Integer)
				bundle.putInt(restriction.getKey(), (Integer) value);
			else if (value instanceof String[])
				bundle.putStringArray(restriction.getKey(), (String[]) value);
			else
				bundle.putString(restriction.getKey(), String.valueOf(value));
		}
		return bundle;
	}

	public boolean installCACert(byte[] bytes) {
		return false;
	}

	public boolean installClientCert(PrivateKey pk, X509Certificate cert, String pass) {
		return false;
	}

	public boolean IsProfileOwner() {
		return false;
	}

	public boolean IsDeviceOwner() {
		return false;
	}

}
