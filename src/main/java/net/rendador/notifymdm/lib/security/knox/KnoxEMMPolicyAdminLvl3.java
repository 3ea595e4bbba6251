package net.rendador.notifymdm.lib.security.knox;

import com.samsung.android.knox.application.AppControlInfo;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 3: adds the app black and white lists and the ActiveSync account with a client
 * certificate.
 */
public class KnoxEMMPolicyAdminLvl3 extends KnoxEMMPolicyAdminLvl2
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl3";

	public KnoxEMMPolicyAdminLvl3( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );
	}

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
			applyDevicePolicy( policy, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, nfcPolicy );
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
	 * The lists replace the previous ones. A non-empty white list blocks every other package.
	 */
	protected void applyWhiteListBlackList( ApplicationPolicy applicationPolicy, Vector<String> blackList, Vector<String> whiteList ) throws SecurityException
	{
		List<AppControlInfo> blackLists = applicationPolicy.getAppPackageNamesAllBlackLists();
		for( AppControlInfo appControlInfo : blackLists )
		{
			for( String packageName : appControlInfo.entries )
			{
				applicationPolicy.removeAppPackageNameFromBlackList( packageName );
			}
		}

		List<AppControlInfo> whiteLists = applicationPolicy.getAppPackageNamesAllWhiteLists();
		for( AppControlInfo appControlInfo : whiteLists )
		{
			for( String packageName : appControlInfo.entries )
			{
				applicationPolicy.removeAppPackageNameFromWhiteList( packageName );
			}
		}

		if( whiteList.size() > 0 )
		{
			applicationPolicy.addAppPackageNameToBlackList( ".*" );
		}

		for( String packageName : whiteList )
		{
			applicationPolicy.addAppPackageNameToWhiteList( packageName );
		}

		for( String packageName : blackList )
		{
			applicationPolicy.addAppPackageNameToBlackList( packageName );
		}
	}

	/**
	 * Adds the account with the stored client certificate. If the certificate cannot be decoded
	 * the account is still added, without it. -1 when the device manager cannot be refreshed.
	 */
	public long addNewExchangeAccount( String userName, String domain, String serverAddress, String accountName, String emailAddress, String clientId, String clientSecret )
	{
		long accountId = -1;

		if( refreshDeviceManager() )
		{
			byte[] certificateData = null;

			try
			{
				certificateData = Base64.decode( _account.getCertificateData() );
			} catch( IOException ex )
			{
				_logUtilities.logException( ex, TAG, "Exception in decoding certificate" );
			}

			accountId = _edm.getExchangeAccountPolicy().addNewAccount( accountName, emailAddress, userName, domain, EXCHANGE_SYNC_THREE_DAYS, EXCHANGE_AUTOMATIC_PUSH, false, userName,
					_account.getProtocolVersion().toString(), null, false, false, serverAddress, true, false, true, null, null, 0, 1440, 127, EXCHANGE_AUTOMATIC_PUSH, 0, 0,
					RETRIEVE_FULL_EMAIL, CALENDAR_SYNC_THREE_MONTHS, true, 1, 1, certificateData, _account.getCertificatePassword() );
		}
		return accountId;
	}
}
