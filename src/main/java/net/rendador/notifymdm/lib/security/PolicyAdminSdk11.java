package net.rendador.notifymdm.lib.security;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * SDK 11 (Honeycomb) device policy controller.
 *
 */
public class PolicyAdminSdk11 extends PolicyAdminSdk8 {

	public PolicyAdminSdk11(NotifyMDMService serviceInstance) throws SecurityException, IllegalArgumentException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		super(serviceInstance);

		// Runs after the Sdk8 constructor, so any quality values it set are kept.
		PASSWORD_QUALITY_COMPLEX = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;		
	}
	
	public void applyDevicePolicy(Policy policy) {
		// With admin inactive, nothing is applied at all, including the settings inherited from
		// Sdk8.
		boolean isAdminActive = this.isAdminActive();
		if (isAdminActive) {
			// The cast to long comes before the multiply to avoid int overflow. For example, 30
			// days is 2,592,000,000 ms, which is above the int maximum of 2,147,483,647. Negative
			// values are clamped to 0, which DevicePolicyManager treats as no expiration.
			long timeoutInMillis = ((long) policy.getDevicePasswordExpiration()) * 24 * 60 * 60 * 1000; // number of days to milliseconds
			if (timeoutInMillis < 0) {
				timeoutInMillis = 0;
			}
			_dpm.setPasswordExpirationTimeout(_mAdminName, timeoutInMillis);

			try {
				// A refusal here is logged and skipped, so the remaining settings are still
				// applied.
				_dpm.setStorageEncryption(_mAdminName, policy.getDeviceEncryptionEnabled());
			} catch (java.lang.SecurityException exSecurity) {
				_serviceInstance.getLogUtilities().logString(TAG, "Failed to set storage encryption: " + exSecurity.toString());
			}
			
			
			/*
			 * If encryption is required but storage encryption is inactive,
			 * give the user our own messaging... 
			 */
			if((policy.getDeviceEncryptionEnabled() == true) 
				&& (_dpm.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE)){
				
				Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
				_serviceInstance.getSyncHandler().sendSecurityNotification(intent, 1);
							
			} 

			// The Sdk8 settings are applied after this level's own settings.
			super.applyDevicePolicy(policy);
		}
	}
	
	/*
	 * Encryption is valid unless the policy requires it and storage encryption is inactive.
	 */
	public boolean isEncryptionValid(Policy policy){
		// Any status other than inactive counts as valid, including encryption that is still in
		// progress.
		return !policy.getDeviceEncryptionEnabled()
				|| _dpm.getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE;
	}
	
	/*
	 * Prompt the user to encrypt their device 
	 */
	public void promptForEncryption(){
		Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);  
		_serviceInstance.getSyncHandler().sendSecurityNotification(intent, 1);
	}
}
