/*
 * Applies device administrator policy through Android's DevicePolicyManager. The constructor
 * resolves the policy manager, this app's admin component and its receiver, and fills four
 * inherited password quality values. lockNow, clearDevice and applyDevicePolicy act only while
 * isAdminActive holds, so addActiveAdmin has to succeed first. Steps that need the user, such as
 * enabling the admin or choosing a new password, are posted as security notifications that open
 * PolicyAdminActivity with an extra naming the task. When this app is profile owner, lock and
 * password settings go to the _afw helper instead, and an account Knox license code of "0" also
 * drives kiosk mode.
 */
package net.rendador.notifymdm.lib.security;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.InvocationTargetException;

import net.rendador.notifymdm.activity.PolicyAdminActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.services.NotifyMDMService;

public class PolicyAdminSdk8 extends PolicyAdmin
{
	/**
	 * Service context used for the system service lookup, receiver registration and notification
	 * intents; the null checks below guard every use after construction.
	 */
	protected Context _context = null;

	/**
	 * Component of this app's admin receiver; each DevicePolicyManager call passes it to say which
	 * admin is setting the policy.
	 */
	protected ComponentName _mAdminName = null;
	protected BaseDeviceAdminUpdateReceiver _adminReceiver = null;
	protected DevicePolicyManager _dpm = null;

	// Intent strings
	public final static String EXTRA_COMPONENT_NAME = "ComponentName";

	// Receiver Strings
	public final static String EXTRA_ADD_DEVICE_ADMIN = "AddDeviceAdmin";
	/**
	 * Boolean extra set on intents that should lead the user to choose a new password, as posted
	 * by applyDevicePolicy and displayPasswordScreen.
	 */
	public final static String EXTRA_SET_NEW_PASSWORD = "SetNewPassword";

	public PolicyAdminSdk8(NotifyMDMService service) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		super(service);

		// The context has to be read first, because both the policy manager and the admin
		// component name are derived from it.
		_context = _serviceInstance.getServiceContext();
		_dpm = (DevicePolicyManager) _context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);

		_mAdminName = BaseDeviceAdminUpdateReceiver
				.getComponentName(_context);
		// This is the receiver that addActiveAdmin registers and removeActiveAdmin unregisters.
		_adminReceiver = BaseDeviceAdminUpdateReceiver.getInstance();

		// Setup values that are different for afw
		PASSWORD_QUALITY_SOMETHING = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
		PASSWORD_QUALITY_NUMERIC = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
		PASSWORD_QUALITY_ALPHABETIC = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
		PASSWORD_QUALITY_ALPHANUMERIC = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
	}

	@Override
	public boolean isAdminActive()
	{
		boolean result = false;

		// True only when the manager exists, reports this component active, and the receiver was
		// found; a missing manager or receiver counts as inactive.
		if (_dpm != null && _dpm.isAdminActive(_mAdminName)
				&& _adminReceiver != null)
		{
			result = true;
		}

		return result;
	}

	/**
	 * Not the negation of isAdminActive: with a null manager or receiver both methods return
	 * false, so addActiveAdmin then does nothing beyond logging.
	 */
	private boolean isAdminNotActive()
	{
		boolean result = false;

		if (_dpm != null && !_dpm.isAdminActive(_mAdminName)
				&& _adminReceiver != null)
		{
			result = true;
		}

		return result;
	}

	@Override
	public void addActiveAdmin()
	{
		if (isAdminNotActive())
		{
			if (_context != null)
			{
				// The receiver is registered for the admin-enabled broadcast before the user is
				// asked, so it is listening when the confirmation arrives.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
				_context.registerReceiver(_adminReceiver, intentFilter);

				// Enabling an admin needs the user's consent, so a notification opens
				// PolicyAdminActivity with the add flag and the component to enable;
				// REORDER_TO_FRONT brings an existing instance of that activity forward instead of
				// stacking a new one.
				Intent intent = new Intent(_context,
						PolicyAdminActivity.class);
				intent.putExtra(EXTRA_ADD_DEVICE_ADMIN, true);
				intent.putExtra(EXTRA_COMPONENT_NAME, _mAdminName);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
			}
			else
			{
				_serviceInstance.getLogUtilities().logString("PolicyAdmin", "addActiveAdmin() - context null");
			}
		}
		else
		{
			_serviceInstance.getLogUtilities().logString("PolicyAdmin", "addActiveAdmin() - admin not active.");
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
					// Each step has its own try, so a failing unregister, such as for a receiver
					// never registered with this context, still lets the admin be removed.
					_context.unregisterReceiver(_adminReceiver);

				} catch (Exception e)
				{
					_serviceInstance.getLogUtilities().logString("PolicyAdmin",
							"removeActiveAdmin().unregisterReceiver: ",
							e.toString());
				}

				try
				{
					_dpm.removeActiveAdmin(_mAdminName);

				} catch (Exception e)
				{
					_serviceInstance.getLogUtilities().logString("PolicyAdmin",
							"removeActiveAdmin().setActiveAdminAddAttempted: ",
							e.toString());

				}
			}
			else
			{
				_serviceInstance.getLogUtilities().logString("PolicyAdmin", "removeActiveAdmin() - context null");
			}
		}
		else
		{
			_serviceInstance.getLogUtilities().logString("PolicyAdmin", "removeActiveAdmin() - admin not active.");
		}
	}

	@Override
	public void lockNow()
	{
		if (isAdminActive())
		{
			// When this app owns a work profile only that profile is locked; otherwise the whole
			// device locks.
			if (_afw != null && IsProfileOwner())
			{
				_afw.LockProfile();
			}
			else
			{
				_dpm.lockNow();
			}
		}
	}

	@Override
	public void clearDevice(int eraseFlags)
	{
		if (isAdminActive())
		{
			// The flags pass straight to wipeData; without an active admin nothing happens and
			// nothing is logged.
			_dpm.wipeData(eraseFlags);
		}
	}

	@Override
	public void applyDevicePolicy(Policy devicePolicy)
	{
		if (isAdminActive())
		{
			// Zero is DevicePolicyManager's unspecified quality, which stays in place when the
			// policy disables the device password.
			int passwordQuality = 0;

			boolean devicePasswordEnabled = devicePolicy
					.getDevicePasswordEnable();

			if (devicePasswordEnabled)
			{
				// Branches are tried in a fixed order, and the first whose policy flag is set and
				// whose quality value is positive wins; zero values are skipped. For example,
				// complex off with alphanumeric required takes the alphanumeric branch, and
				// complex on while PASSWORD_QUALITY_COMPLEX is 0 also ends at alphanumeric.
				if (devicePolicy.getIsPasswordComplex()
						&& PASSWORD_QUALITY_COMPLEX > 0)
				{
					passwordQuality = PASSWORD_QUALITY_COMPLEX;
				}
				else if (devicePolicy.getIsPasswordComplex()
						&& PASSWORD_QUALITY_COMPLEX == 0)
				{
					// Complex quality not supported here, fall back to alphanumeric
					passwordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
				}
				else if (devicePolicy.getAlphanumberDevicePasswordRequired()
						&& PASSWORD_QUALITY_ALPHANUMERIC > 0)
				{
					passwordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
				}
				else if (devicePolicy.getIsPasswordAlphabetic()
						&& PASSWORD_QUALITY_ALPHABETIC > 0)
				{
					passwordQuality = PASSWORD_QUALITY_ALPHABETIC;
				}
				else if (devicePolicy.getRequireNumericComplexPassword()
						&& PASSWORD_QUALITY_NUMERIC_COMPLEX > 0)
				{
					passwordQuality = PASSWORD_QUALITY_NUMERIC_COMPLEX;
				}
				else if (devicePolicy.getIsPasswordNumeric()
						&& PASSWORD_QUALITY_NUMERIC > 0)
				{
					passwordQuality = PASSWORD_QUALITY_NUMERIC;
				}
				else if (devicePolicy.getIsPasswordBiometricWeak()
						&& PASSWORD_QUALITY_BIOMETRIC_WEAK > 0)
				{
					passwordQuality = PASSWORD_QUALITY_BIOMETRIC_WEAK;
				}
				else
				{
					// Something is better then nothing for MDM which is the
					// min value
					passwordQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
				}
			}

			// work profile
			if (_afw != null && IsProfileOwner())
			{
				// The same four settings go either to the work profile helper or to the
				// device-wide manager, never to both.
				_afw.setPasswordQuality(passwordQuality);
				_afw.setPasswordMinimumLength(
						devicePolicy.getMinDevicePasswordLength());

				_afw.setMaximumFailedPasswordsForWipe(
						devicePolicy.getMaxDevicePasswordFailedAttempts());

				_afw.setMaximumTimeToLock(
						devicePolicy.getMaxInactivityTimeDeviceLock());

				// In a profile the helper prompts for a new password itself, whereas the device
				// path below posts a notification to PolicyAdminActivity.
				if (!_afw.isActivePasswordSufficient()
						&& devicePolicy.getDevicePasswordEnable())
				{
					_afw.promptForNewPassword();
				}
			}
			else
			{
				// default profile
				_dpm.setPasswordQuality(_mAdminName, passwordQuality);
				_dpm.setPasswordMinimumLength(_mAdminName,
						devicePolicy.getMinDevicePasswordLength());
				_dpm.setMaximumFailedPasswordsForWipe(_mAdminName,
						devicePolicy.getMaxDevicePasswordFailedAttempts());
				_dpm.setMaximumTimeToLock(_mAdminName,
						devicePolicy.getMaxInactivityTimeDeviceLock());

				if (!_dpm.isActivePasswordSufficient()
						&& devicePolicy.getDevicePasswordEnable()
						&& _context != null)
				{
					Intent intent = new Intent(_context,
							PolicyAdminActivity.class);
					intent.putExtra(EXTRA_SET_NEW_PASSWORD, true);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
				}
			}

			// The account is looked up on each call, so kiosk handling follows the current license
			// code; a missing table or account skips the kiosk step.
			AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");

			Account account = null;

			if ( ath != null )
			{
				account = ath.getAccount();
			}

			// Kiosk handling runs only when the stored Knox standard license code equals the
			// string "0".
			if ( account != null &&
				 account.getKnoxStandardLicenseCode().equals("0") )
			{
				// Kiosk
				try
				{
					// A non-empty kiosk package name in the policy blocks both enabling and
					// disabling below; only an empty name lets the alternative home screen setting
					// take effect.
					boolean kioskModeEnabled = devicePolicy
							.getKnoxKioskModePackageName().length() > 0;

					// Enable/Disable Kiosk Mode
					if (devicePolicy.getEnableAlternativeHomeScreen())
					{
						if (!kioskModeEnabled)
						{
							// The policy stores allow flags for the bars while the called method
							// takes hide flags, hence the negations; when hardware keys are not
							// allowed, the five trailing key arguments are all false.
							if (devicePolicy.getAllowHardwareKeys())
							{
								_serviceInstance.getKnoxEMMPolicyAdmin().enableKioskModeWithOptions(
										devicePolicy
												.getAllowMultiWindowMode(),
										!devicePolicy.getAllowStatusBar(),
										!devicePolicy
												.getAllowNavigationBar(),
										!devicePolicy.getAllowSystemBar(),
										devicePolicy
												.getAllowTaskManager(),
										devicePolicy.getAllowBackButton(),
										devicePolicy.getAllowHomeButton(),
										devicePolicy.getAllowMenuButton(),
										devicePolicy.getAllowPowerButton(),
										devicePolicy
												.getAllowVolumeButtons());
							}
							else
							{
								_serviceInstance.getKnoxEMMPolicyAdmin().enableKioskModeWithOptions(
										devicePolicy
												.getAllowMultiWindowMode(),
										!devicePolicy.getAllowStatusBar(),
										!devicePolicy
												.getAllowNavigationBar(),
										!devicePolicy.getAllowSystemBar(),
										devicePolicy
												.getAllowTaskManager(),
										false, false, false, false, false);
							}
						}
					}
					else
					{
						if (!kioskModeEnabled)
						{
							_serviceInstance.getKnoxEMMPolicyAdmin().disableKioskMode();
						}
					}

				} catch (SecurityException e)
				{
					// Only SecurityException is caught, and the password settings above were
					// already applied, so a Knox refusal leaves them in place.
					_serviceInstance.getLogUtilities()
							.logException(e, "PolicyAdmin");
				}
			}
		}
		else
		{
			_serviceInstance.getLogUtilities().logString("PolicyAdmin", "removeActiveAdmin() - admin not active.");
		}
	}

	@Override
    public boolean isPasswordValid()
    {
		// The short-circuit keeps isActivePasswordSufficient from being called without an active
		// admin, where the platform throws SecurityException.
		return isAdminActive() && _dpm.isActivePasswordSufficient();
    }
	
	@Override
    public void displayPasswordScreen()
    {
	    // The prompt is posted when the admin is inactive or the password falls short; with an
	    // inactive admin the manager is not queried at all.
	    if ((!isAdminActive() || !_dpm.isActivePasswordSufficient()) && _context != null )
	    {
			Intent intent = new Intent(_context,
					PolicyAdminActivity.class);
			intent.putExtra(EXTRA_SET_NEW_PASSWORD, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			_serviceInstance.getSyncHandler().sendSecurityNotification(intent, -1);
	    }
    }

	/**
	 * At this level encryption always counts as satisfied, and the encryption, Knox encryption and
	 * work profile hooks below do nothing.
	 */
	@Override
	public boolean isEncryptionValid( Policy devicePolicy )
	{
		return true;
	}

	@Override
	public void promptForEncryption()
	{	
	}
	
	@Override
	public void promptForKnoxStandardDeviceEncryption()
	{
	}
	
	@Override
	public void promptForKnoxStandardSDEncryption()
	{
	}
	
	@Override
	public void removeWorkProfileIfNecessary( boolean priorWorkProfileRemove )
	{
	}
}
