package net.rendador.notifymdm.lib.security.knox;

import com.samsung.android.knox.EnterpriseKnoxManager;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.browser.BrowserPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.keystore.CertificatePolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 7: adds the browser's HTTP proxy.
 */
public class KnoxEMMPolicyAdminLvl7 extends KnoxEMMPolicyAdminLvl6
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl7";

	public KnoxEMMPolicyAdminLvl7( NotifyMDMService serviceInstance )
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
			EmailPolicy emailPolicy = _edm.getEmailPolicy();
			BrowserPolicy browserPolicy = _edm.getBrowserPolicy();
			CertificatePolicy certificatePolicy = EnterpriseKnoxManager.getInstance( _serviceInstance.getApplicationContext() ).getCertificatePolicy();
			NfcPolicy nfcPolicy = _edm.getNfcPolicy();
			applyDevicePolicy( policy, packageList, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, certificatePolicy, browserPolicy, nfcPolicy );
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
	 * The proxy is set as address:port when the policy asks for one, and cleared otherwise. A
	 * failure either way is only logged.
	 */
	protected void applyDevicePolicy( Policy policy, Vector<String> packageList, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy, PasswordPolicy passwordPolicy,
			RestrictionPolicy restrictionPolicy, EmailPolicy emailPolicy, CertificatePolicy certificatePolicy, BrowserPolicy browserPolicy, NfcPolicy nfcPolicy ) throws SecurityException
	{
		super.applyDevicePolicy( policy, packageList, applicationPolicy, roamingPolicy, passwordPolicy, restrictionPolicy, emailPolicy, certificatePolicy, nfcPolicy );

		if( policy.getKnoxHTTPProxy() )
		{
			String proxySetting = policy.getProxyServerAddress().concat( ":" + policy.getProxyServerPort() );

			if( browserPolicy.setHttpProxy( proxySetting ) )
			{
				_logUtilities.logString( TAG, "setHttpProxy is success !!!" );
			}
			else
			{
				_logUtilities.logcatWarning( TAG, "setHttpProxy is failure !!!" );
			}
		}
		else
		{
			if( browserPolicy.clearHttpProxy() )
			{
				_logUtilities.logString( TAG, "clearHttpProxy is success !!!" );
			}
			else
			{
				_logUtilities.logcatWarning( TAG, "clearHttpProxy is failure !!!" );
			}
		}
	}
}
