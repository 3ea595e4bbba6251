/*
 * Receives license status broadcasts and logs the result. The compatibility license actions (the
 * current and the legacy `edm` string) are only logged. Any other action is read as a KPE status,
 * from the legacy or the current extras. A successful KPE activation triggers the compatibility
 * license activation and a one-time report to the sync handler. When a premium key is held, it
 * also records premium success and may create a container, which is decided by the stored account
 * and policy.
 */
package net.rendador.notifymdm.lib.security.knox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxLicenseHandler extends BroadcastReceiver
{

	private KnoxEnterpriseLicenseManager _kelm = null;
	private EnterpriseLicenseManager _elm = null;
	private NotifyMDMService _mdmService = null;
	/**
	 * This flag is static, so every handler instance shares it. Once cleared it never resets,
	 * which means the standard-license response is sent at most once per process.
	 */
	private static boolean sendknoxresponse = true;

	public KnoxLicenseHandler( NotifyMDMService serviceInst )
	{
		_mdmService = serviceInst;
		// Both license managers are taken from the service context once, at construction.
		_kelm = KnoxEnterpriseLicenseManager.getInstance( serviceInst.getServiceContext() );
		_elm = EnterpriseLicenseManager.getInstance( serviceInst.getServiceContext() );
	}

	public void activateKPELicense( String KPELicense )
	{
		_kelm.activateLicense( KPELicense );
	}

	private void activateCompatibilityLicense( String CompatiblityLicense )
	{
		_elm.activateLicense( CompatiblityLicense );
	}

	public void onReceive( Context context, Intent intent )
	{
		// These -1 values are overwritten in every branch before they are read.
		int errorCode = -1;
		int licenseResultType = -1;
		String action = intent.getAction();

		Bundle extras = intent.getExtras();
		Log.i( "RDS", "license handler action: " + action );
		// `compareTo` equal to 0 tests exact string equality with the action.
		if( action.compareTo( "com.samsung.android.knox.intent.action.LICENSE_STATUS" ) == 0 )
		{
			errorCode = extras.getInt( "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE" );
			licenseResultType = extras.getInt( "com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE" );

			if( errorCode == 0 )
			{
				if( licenseResultType == 800 )
				{
					Log.i( "RDS", "KNOX COMPATIBILITY LICENSE ACTIVATED: " + errorCode );
				}
				else if( licenseResultType == 801 )
				{
					Log.i( "RDS", "KNOX COMPATIBILITY VALIDATED" );
				}
			}
			else
			{
				Log.i( "RDS", "KNOX COMPATIBILITY LICENSE REJECTED: " + errorCode );
			}
		}
		else if( action.compareTo( "edm.intent.action.license.status" ) == 0 )
		{
			errorCode = extras.getInt( "edm.intent.extra.license.errorcode" );
			licenseResultType = extras.getInt( "edm.intent.extra.license.result_type" );

			if( errorCode == 0 )
			{
				if( licenseResultType == 800 )
				{
					Log.i( "RDS", "KNOX COMPATIBILITY LICENSE ACTIVATED: " + errorCode );
				}
				else if( licenseResultType == 801 )
				{
					Log.i( "RDS", "KNOX COMPATIBILITY VALIDATED" );
				}
			}
			else
			{
				Log.i( "RDS", "KNOX COMPATIBILITY LICENSE REJECTED: " + errorCode );
			}
		}
		else
		{
			// Any action that is not one of the two compatibility actions reaches this branch. The
			// legacy `edm` KPE action reads legacy extra keys, and anything else reads the current
			// KPE keys.
			if( action.compareTo( "edm.intent.action.knox_license.status" ) == 0 )
			{
				errorCode = extras.getInt( "edm.intent.extra.knox_license.errorcode" );
				licenseResultType = extras.getInt( "edm.intent.extra.knox_license.result_type" );
			}
			else
			{
				errorCode = extras.getInt( "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE" );
				licenseResultType = extras.getInt( "com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE" );
			}

			if( errorCode == 0 )
			{
				if( licenseResultType == 800 )
				{
					// A successful KPE activation is followed by activating the compatibility
					// license with the service's stored standard license.
					this.activateCompatibilityLicense( _mdmService._KnoxStandardLicense );
					Log.i( "RDS", "KNOX LICENSE ACTIVATED: " + errorCode );

					// `SetKnoxStandardLicenseResponse` runs on every success. The static flag is
					// checked only when it returns true, and is cleared before sending so the
					// response goes out only once.
					if( _mdmService.getSyncHandler().SetKnoxStandardLicenseResponse( errorCode ) && sendknoxresponse )
					{
						Log.i( "RDS", "SENDING LICENSE RESPONSE" );
						sendknoxresponse = false;
						_mdmService.getSyncHandler().SendKnoxStandardLicenseResponse( errorCode );
					}

					// The premium steps run only when the service holds a non-empty premium key.
					if( (_mdmService._PremiumKPELicenseKey != null) && _mdmService._PremiumKPELicenseKey.length() != 0 )
					{
						_mdmService.getSyncHandler().SetKnoxPremiumLicenseResponse( "success" );
						_mdmService.getSyncHandler().SetKnoxPremiumLicenseErrorCode( errorCode );

						AccountTableHelper ath = (AccountTableHelper) _mdmService.getMDMDBHelper().getTableHelper( "AccountTable" );
						// A missing table helper, account or policy ends the handling silently,
						// and no container is created.
						if( ath == null ) return;
						Account account = ath.getAccount();
						if( account == null ) return;
						PolicyTableHelper pth = (PolicyTableHelper) _mdmService.getMDMDBHelper().getTableHelper( "PolicyTable" );
						if( pth == null ) return;

						Policy policy = pth.getPolicyInfo();
						if( policy == null ) return;
						if( policy.getKnoxPremiumCreateContainer() )
						{
							// A container is created only if the policy asks for one and the
							// stored container id is 0.
							if( account.getKnoxPremiumContainerId() == 0 )
							{
								_mdmService.getKnoxWorkspacePolicyAdmin().createContainer();
							}
						}
					}

				}
				else if( licenseResultType == 802 )
				{
					Log.i( "RDS", "KNOX LICENSE DEACTIVATED" );
				}
				else if( licenseResultType == 801 )
				{
					Log.i( "RDS", "KNOX LICENSE VALIDATED" );
				}
			}
			else
			{
				// A rejection is only logged; nothing is reported to the sync handler.
				Log.i( "RDS", "KNOX LICENSE REJECTED: " + errorCode );
			}
		}

	}
}
