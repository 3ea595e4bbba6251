/*
 * Enforces device-admin policy for the service through the platform DevicePolicyManager: password
 * rules, screen lock and data wipe. The constructor takes the context from the service, resolves
 * the policy manager and the admin component, and copies the platform password-quality values into
 * inherited fields. Most operations first check isAdminActive and otherwise do nothing or only
 * log. Admin activation and password setup are not started directly: an intent for
 * PolicyAdminActivity is handed to the service's sync handler as a security notification. The
 * receiver registered during activation is unregistered again in removeActiveAdmin.
 */
package net.rendador.zenworks.lib.security;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.InvocationTargetException;

import net.rendador.zenworks.activity.PolicyAdminActivity;
import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.listeners.DeviceAdminUpdateReceiver;
import net.rendador.zenworks.services.ZENworksService;

/**
 * PolicyAdmin implementation for API8 and above.
 */
public class PolicyAdminSdk8 extends PolicyAdmin
{
	/**
	 * Extra keys put on the intents that target PolicyAdminActivity; that activity must use the
	 * same strings to tell an activation request from a set-password request.
	 */
	public static final String EXTRA_ADD_DEVICE_ADMIN 	= "AddDeviceAdmin";
	public static final String EXTRA_COMPONENT_NAME 	= "ComponentName";
	public static final String EXTRA_SET_NEW_PASSWORD 	= "SetNewPassword";
	
	protected Context _context							= null;
	protected ComponentName _mAdminName 				= null;
	protected DeviceAdminUpdateReceiver _adminReceiver	= null;
	protected DevicePolicyManager _dpm					= null;
	
	public PolicyAdminSdk8(ZENworksService serviceInstance) throws SecurityException,
	IllegalArgumentException,
	ClassNotFoundException,
	IllegalAccessException,
	InstantiationException,
	NoSuchMethodException,
	InvocationTargetException
	{
		super(serviceInstance);
		
		_context = _serviceInstance.getServiceContext();
    	
    	// Initialize the Device Policy Manager and Admin Component Name.
		_dpm = (DevicePolicyManager) _context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	    // Every DevicePolicyManager call and the activation intent use this component, so all
	    // password, lock and wipe settings are tied to DeviceAdminUpdateReceiver.
	    _mAdminName = new ComponentName(_context, DeviceAdminUpdateReceiver.class);
		_adminReceiver = new DeviceAdminUpdateReceiver();
		
		// Only these four inherited quality fields are set here; PASSWORD_QUALITY_COMPLEX and
		// PASSWORD_QUALITY_BIOMETRIC_WEAK keep whatever value PolicyAdmin gives them, and
		// applyDevicePolicy tests each of them against zero.
		PASSWORD_QUALITY_SOMETHING		= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
		PASSWORD_QUALITY_NUMERIC 		= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
    	PASSWORD_QUALITY_ALPHABETIC 	= DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
    	PASSWORD_QUALITY_ALPHANUMERIC 	= DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
	}
	
	@Override
	public boolean isAdminActive()
	{
		// A null manager yields false instead of throwing, so the guarded calls below never run on
		// a null _dpm.
		return _dpm != null && _dpm.isAdminActive(_mAdminName) && _adminReceiver != null;
	}
	
	private boolean isAdminNotActive()
	{
		// This is not simply the negation of isAdminActive: with a null manager or receiver both
		// methods return false, and addActiveAdmin then takes its else branch.
		return _dpm != null && !_dpm.isAdminActive(_mAdminName) && _adminReceiver != null;
	}
	
	@Override
	public void addActiveAdmin()
	{
    	if (isAdminNotActive())
    	{
    		if (_context != null)
    		{
        		// Add a filter to receive notifications that the admin is enabled
    	        IntentFilter deviceAdminIntentFilter = new IntentFilter(); 
    	        deviceAdminIntentFilter.addAction("android.app.action.DEVICE_ADMIN_ENABLED");
    	        // The receiver is registered before the prompt is sent, so it is already listening
    	        // for the enabled broadcast when the user accepts.
    	        _context.registerReceiver(_adminReceiver, deviceAdminIntentFilter);
    			
    			// Start the activity to display the dialog to accept the admin component
    			Intent intent = new Intent(_context, PolicyAdminActivity.class);
    			intent.putExtra(EXTRA_ADD_DEVICE_ADMIN, true);
    			intent.putExtra(EXTRA_COMPONENT_NAME, _mAdminName);
    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
    		}
    		else
    		{
    			_serviceInstance.getLogUtilities().logString(
    					"PolicyAdmin", "addActiveAdmin() - context null");
    		}
    	}	
    	else
    	{
    		_serviceInstance.getLogUtilities().logString(
    				"PolicyAdmin", "addActiveAdmin() - admin not active.");
    	}
	}

	@Override
	public void removeActiveAdmin()
	{
		if (isAdminActive())
		{
			if (_context != null)
			{
	    		try
	    		{
	    			// This is wrapped on its own because the platform throws when the receiver is
	    			// not registered, for example when this instance never ran addActiveAdmin; the
	    			// failure is logged and the admin is still removed.
	    			_context.unregisterReceiver(_adminReceiver);
	    		}
	    		catch(Exception e)
	    		{
	    			_serviceInstance.getLogUtilities().logString(
	    	    			"PolicyAdmin", "removeActiveAdmin().unregisterReceiver: ", e.toString());
	    		}
	    		
	    		try
				{
	    			// deactivate ZENworks as device administrator
	    			_dpm.removeActiveAdmin(_mAdminName);
				}
				catch (Exception e)
				{
					_serviceInstance.getLogUtilities().logString(
							"PolicyAdmin", "removeActiveAdmin().setActiveAdminAddAttempted: ", e.toString());
				}
			}
			else
			{
				_serviceInstance.getLogUtilities().logString(
						"PolicyAdmin", "removeActiveAdmin() - context null");
			}
		}
		else
		{
			_serviceInstance.getLogUtilities().logString(
					"PolicyAdmin", "removeActiveAdmin() - admin not active.");
		}
	}

	@Override
	public void lockNow()
	{
		if (isAdminActive())
		{	
			_dpm.lockNow();
		}
	}

	@Override
	public void clearDevice(int clearDeviceCmd)
	{
		if (isAdminActive())
		{
			// The command is passed unchanged as the wipeData flags; 0 wipes with no extra flags.
			_dpm.wipeData(clearDeviceCmd);
		}
	}

	@Override
	public void applyDevicePolicy(Policy policy)
	{
    	if (isAdminActive())
    	{	    
	        // UNSPECIFIED remains when the password is disabled, which clears any quality
	        // requirement; length, failed-attempt and lock-timeout limits are still applied below
	        // in both cases.
	        int minDevicePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
			
    		if (policy.getDevicePasswordEnable())
			{
    			// The first matching rule wins, strongest first, and a rule is skipped when its
    			// quality value is 0. Example: a complex password with PASSWORD_QUALITY_COMPLEX
    			// equal to 0 maps to ALPHANUMERIC; if no flag matches, SOMETHING is required.
    			if (policy.getIsPasswordComplex() && PASSWORD_QUALITY_COMPLEX > 0)
    				minDevicePasswordQuality = PASSWORD_QUALITY_COMPLEX;
    			else if (policy.getIsPasswordComplex() && PASSWORD_QUALITY_COMPLEX == 0)
    				// If PASSWORD_QUALITY_COMPLEX is 0, then map the complex password to an 
    				// alphanumeric password.
    				minDevicePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
    			else if (policy.getAlphanumberDevicePasswordRequired() && PASSWORD_QUALITY_ALPHANUMERIC > 0)
    				minDevicePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
    			else if (policy.getIsPasswordAlphabetic() && PASSWORD_QUALITY_ALPHABETIC > 0)
	    			minDevicePasswordQuality = PASSWORD_QUALITY_ALPHABETIC;
	    		else if (policy.getIsPasswordNumeric() && PASSWORD_QUALITY_NUMERIC > 0)
	    			minDevicePasswordQuality = PASSWORD_QUALITY_NUMERIC;
	    		else if (policy.getIsPasswordBiometricWeak() && PASSWORD_QUALITY_BIOMETRIC_WEAK > 0)
	    			minDevicePasswordQuality = PASSWORD_QUALITY_BIOMETRIC_WEAK;
	    		else
	    			minDevicePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
			}
	    	
			_dpm.setPasswordQuality(_mAdminName, minDevicePasswordQuality);
			_dpm.setPasswordMinimumLength(_mAdminName, policy.getMinDevicePasswordLength());
			_dpm.setMaximumFailedPasswordsForWipe(_mAdminName, policy.getMaxDevicePasswordFailedAttempts());
			// The platform reads this value in milliseconds, and the policy value is passed
			// without conversion.
			_dpm.setMaximumTimeToLock(_mAdminName, policy.getMaxInactivityTimeDeviceLock());
			
			// If the password is not valid and the password is enabled, prompt the user to
			// create a password.
			
	    	if (!_dpm.isActivePasswordSufficient() && policy.getDevicePasswordEnable() && _context != null)
			{
	    		// Start the activity to display the dialog to set the password
	    		Intent intent = new Intent(_context, PolicyAdminActivity.class);
	    		// The prompt is raised only when the current password fails the rules that were
	    		// just set, and only if the policy enables a password.
	    		intent.putExtra(EXTRA_SET_NEW_PASSWORD, true);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
			}
    	}
    	else
    	{
    		_serviceInstance.getLogUtilities().logString(
					"PolicyAdmin", "removeActiveAdmin() - admin not active.");
    	}
	}
	
	@Override
	public boolean isPasswordValid()
	{
		// This returns false whenever the admin is inactive, even if the device already has a
		// password.
		return isAdminActive() && _dpm.isActivePasswordSufficient();
	}
	
	@Override
	public void displayPasswordScreen()
	{
    	// Unlike applyDevicePolicy, this also prompts when the admin is inactive; the
    	// short-circuit skips isActivePasswordSufficient in that case.
    	if ((!isAdminActive() || !_dpm.isActivePasswordSufficient()) && _context != null)
		{
    		// Start the activity to display the dialog to set the password
    		Intent intent = new Intent(_context, PolicyAdminActivity.class);
    		intent.putExtra(EXTRA_SET_NEW_PASSWORD, true);
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
		}
	}
	
	/**
	 * Encryption is always assumed to be valid.
	 * @return boolean	True if the encryption is set.
	 */
	@Override
	public boolean isEncryptionValid(Policy p)
	{
		return true;
	}
	
	@Override
	public void promptForEncryption()
	{
		// NA
	}
}
