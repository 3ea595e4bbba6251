/*
 * Adds camera policy to the Honeycomb controller: when the app is an active admin, the camera is
 * disabled unless the policy allows it, then the inherited settings are applied.
 */
package net.rendador.zenworks.lib.security;

import android.app.admin.DevicePolicyManager;

import java.lang.reflect.InvocationTargetException;

import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.services.ZENworksService;

/**
 * SDK 14 (Ice Cream Sandwich) device policy controller.
 *
 */
public class PolicyAdminSdk14 extends PolicyAdminSdk11 {

	public PolicyAdminSdk14(ZENworksService serviceInstance) throws SecurityException, IllegalArgumentException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		super(serviceInstance);
		
		// Replaces the inherited zero with the platform's biometric-weak quality value.
		PASSWORD_QUALITY_BIOMETRIC_WEAK = DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
	}
	
	public void applyDevicePolicy(Policy policy) 
	{
		if (this.isAdminActive()) 
		{
			//Apply the camera policy settings (Android 4.0+)
			_dpm.setCameraDisabled(_mAdminName, !policy.getAllowCamera());
			// The parent method checks active-admin status again before applying its settings.
			super.applyDevicePolicy(policy);
		}
	}	
}
