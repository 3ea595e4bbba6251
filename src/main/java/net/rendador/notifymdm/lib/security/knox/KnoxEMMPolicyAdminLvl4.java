package net.rendador.notifymdm.lib.security.knox;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 4: adds the password's character repeat, numeric sequence and forbidden string
 * rules.
 */
public class KnoxEMMPolicyAdminLvl4 extends KnoxEMMPolicyAdminLvl3
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl4";

	public KnoxEMMPolicyAdminLvl4( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );
	}

	/**
	 * packageList holds the password's forbidden strings.
	 */
	public void applyDevicePolicy( Policy policy, Vector<String> packageList, Vector<String> blackList, Vector<String> whiteList )
	{
		if( _edm == null && !refreshDeviceManager() )
		{
			return;
		}
		try
		{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			RoamingPolicy roamingPolicy = _edm.getRoamingPolicy();
			PasswordPolicy passwordPolicy = _edm.getPasswordPolicy();
			RestrictionPolicy restrictionPolicy = _edm.getRestrictionPolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();
			applyDevicePolicy( policy, packageList, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );
			applyWhiteListBlackList( applicationPolicy, blackList, whiteList );

			if( !_devicePolicyManager.isActivePasswordSufficient() && policy.getDevicePasswordEnable() )
			{
				passwordPolicy.enforcePwdChange();
			}
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "applyDevicePolicy()" );
		}
	}

	/**
	 * The password rules are only touched while the device password is enabled. An empty list
	 * clears forbidden strings left on the device.
	 */
	protected void applyDevicePolicy( Policy policy, Vector<String> forbiddenStrings, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.applyDevicePolicy( policy, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );

		if( policy.getDevicePasswordEnable() )
		{
			passwordPolicy.setMaximumCharacterOccurrences( policy.getMaxOccurrencesOfCharacter() );
			passwordPolicy.setMaximumNumericSequenceLength( policy.getMaxNumericSequence() );

			if( forbiddenStrings.size() > 0 )
			{
				passwordPolicy.setForbiddenStrings( forbiddenStrings );
			}
			else if( passwordPolicy.getForbiddenStrings( false ) != null )
			{
				passwordPolicy.setForbiddenStrings( null );
			}
		}
	}
}
