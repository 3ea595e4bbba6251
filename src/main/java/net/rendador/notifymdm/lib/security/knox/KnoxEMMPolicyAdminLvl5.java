package net.rendador.notifymdm.lib.security.knox;

import android.view.KeyEvent;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 5: adds kiosk mode, screen lock pattern visibility, OTA upgrades and roaming
 * voice calls.
 */
public class KnoxEMMPolicyAdminLvl5 extends KnoxEMMPolicyAdminLvl4
{
	public KnoxEMMPolicyAdminLvl5( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );
	}

	public boolean isKioskModeEnabled()
	{
		return _edm.getKioskMode().isKioskModeEnabled();
	}

	/**
	 * Every hardware key is allowed again, the system bar shown and the task manager allowed.
	 */
	public void disableKioskMode()
	{
		KioskMode kioskMode = _edm.getKioskMode();
		kioskMode.disableKioskMode();
		setKioskModeHardwareKeyPermissions( kioskMode, true, true, true, true, true );
		setKioskModeOptions( kioskMode, false, true );
	}

	/**
	 * Kiosk mode is enabled before keys and bars are set. The result reflects only the system bar
	 * and task manager calls; this level has no multi-window, status or navigation bar control.
	 */
	public boolean enableKioskModeWithOptions( boolean allowMultiWindowMode, boolean hideStatusBar, boolean hideNavigationBar, boolean hideSystemBar, boolean allowTaskManager,
			boolean allowBackKey, boolean allowHomeKey, boolean allowMenuKey, boolean allowPowerKey, boolean allowVolumeKeys )
	{
		KioskMode kioskMode = _edm.getKioskMode();
		kioskMode.enableKioskMode();
		setKioskModeHardwareKeyPermissions( kioskMode, allowBackKey, allowHomeKey, allowMenuKey, allowPowerKey, allowVolumeKeys );
		return setKioskModeOptions( kioskMode, hideSystemBar, allowTaskManager );
	}

	protected void applyDevicePolicy( Policy policy, Vector<String> forbiddenStrings, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.applyDevicePolicy( policy, forbiddenStrings, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );

		if( policy.getDevicePasswordEnable() )
		{
			passwordPolicy.setScreenLockPatternVisibilityEnabled( policy.getEnableScreenLockPattern() );
		}

		restrictionPolicy.allowOTAUpgrade( policy.getKnoxAllowOTAUpgrade() );
		roamingPolicy.setRoamingVoiceCalls( policy.getKnoxEMMRoamingPolicyAllowVoice() );
	}

	protected void removeDevicePolicy( ApplicationPolicy applicationPolicy, PasswordPolicy passwordPolicy, RestrictionPolicy restrictionPolicy, DeviceSecurityPolicy deviceSecurityPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.removeDevicePolicy( applicationPolicy, passwordPolicy, restrictionPolicy, deviceSecurityPolicy, nfcPolicy );

		if( !restrictionPolicy.isOTAUpgradeAllowed() )
		{
			restrictionPolicy.allowOTAUpgrade( true );
		}
	}

	/**
	 * Both calls run before the results are combined.
	 */
	protected boolean setKioskModeOptions( KioskMode kioskMode, boolean hideSystemBar, boolean allowTaskManager )
	{
		boolean systemBarResult = kioskMode.hideSystemBar( hideSystemBar );
		boolean taskManagerResult = kioskMode.allowTaskManager( allowTaskManager );
		return systemBarResult && taskManagerResult;
	}

	/**
	 * One call per key group, each with its own flag; volume up and down share one. The allowed
	 * key lists come back in the order back, home, menu, power, volume.
	 */
	protected List<Integer> setKioskModeHardwareKeyPermissions( KioskMode kioskMode, boolean allowBackKey, boolean allowHomeKey, boolean allowMenuKey, boolean allowPowerKey, boolean allowVolumeKeys )
	{
		List<Integer> results = new ArrayList<Integer>();

		results.addAll( kioskMode.allowHardwareKeys( Arrays.asList( KeyEvent.KEYCODE_BACK ), allowBackKey ) );
		results.addAll( kioskMode.allowHardwareKeys( Arrays.asList( KeyEvent.KEYCODE_HOME ), allowHomeKey ) );
		results.addAll( kioskMode.allowHardwareKeys( Arrays.asList( KeyEvent.KEYCODE_MENU ), allowMenuKey ) );
		results.addAll( kioskMode.allowHardwareKeys( Arrays.asList( KeyEvent.KEYCODE_POWER ), allowPowerKey ) );
		results.addAll( kioskMode.allowHardwareKeys( Arrays.asList( KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN ), allowVolumeKeys ) );
		return results;
	}

}
