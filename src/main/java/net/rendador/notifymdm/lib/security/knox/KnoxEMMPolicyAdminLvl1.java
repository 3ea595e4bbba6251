package net.rendador.notifymdm.lib.security.knox;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Knox API level 1: market and roaming policy, app removal and the ActiveSync account, through the
 * device manager held in _edm.
 */
public class KnoxEMMPolicyAdminLvl1 extends KnoxEMMPolicyAdmin
{
	private static final String TAG = "KnoxEMMPolicyAdminLvl1";

	protected EnterpriseDeviceManager _edm = null;

	public KnoxEMMPolicyAdminLvl1( NotifyMDMService serviceInstance )
	{
		super( serviceInstance );
		refreshDeviceManager();
		isKnoxDevice = true;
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
			applyDevicePolicy( policy, applicationPolicy, roamingPolicy );
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "applyDevicePolicy()" );
		}
	}

	public void removeDevicePolicy()
	{
		try
		{
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			removeDevicePolicy( applicationPolicy );
		} catch( SecurityException ex )
		{
			_logUtilities.logException( ex, TAG, "removeDevicePolicy()" );
		}
	}

	public boolean uninstallApplication( String packageName, boolean keepData )
	{
		if( _edm == null && !refreshDeviceManager() )
		{
			return false;
		}
		return _edm.getApplicationPolicy().uninstallApplication( packageName, keepData );
	}

	/**
	 * -1 when the device manager cannot be refreshed.
	 */
	public long getExchangeAccountId()
	{
		long accountId = -1;

		if( refreshDeviceManager() )
		{
			accountId = getExchangeAccountId( _edm.getExchangeAccountPolicy() );
		}
		return accountId;
	}

	/**
	 * The accounts changed broadcast goes out only after a successful delete.
	 */
	public boolean deleteExchangeAccount( long exchangeAccountId )
	{
		boolean deleted = false;

		if( refreshDeviceManager() )
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();

			if( exchangeAccountPolicy.deleteAccount( exchangeAccountId ) )
			{
				exchangeAccountPolicy.sendAccountsChangedBroadcast();
				_logUtilities.logString( TAG, "Exchange account deleted" );
				deleted = true;
			}
			else
			{
				_logUtilities.logString( TAG, "Exchange account deletion failed" );
			}
		}
		return deleted;
	}

	protected void applyDevicePolicy( Policy policy, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy ) throws SecurityException
	{
		if( policy.getKnoxAllowGooglePlay() )
		{
			applicationPolicy.enableAndroidMarket();
		}
		else
		{
			applicationPolicy.disableAndroidMarket();
		}

		roamingPolicy.setRoamingData( policy.getKnoxEMMRoamingPolicyAllowData() );
		roamingPolicy.setRoamingPush( policy.getKnoxEMMRoamingPolicyAllowPush() );
		roamingPolicy.setRoamingSync( policy.getKnoxEMMRoamingPolicyAllowSync() );
	}

	protected void removeDevicePolicy( ApplicationPolicy applicationPolicy ) throws SecurityException
	{
		applicationPolicy.enableAndroidMarket();
	}

	/**
	 * The account is re-read first; false, with _edm left as it was, when it cannot be loaded.
	 */
	protected boolean refreshDeviceManager()
	{
		if( !refreshAccount() )
		{
			return false;
		}

		_edm = EnterpriseDeviceManager.getInstance( _serviceInstance.getApplicationContext() );

		if( _edm == null )
		{
			_logUtilities.logString( TAG, "Unable to load Device Manager." );
			return false;
		}
		return true;
	}

	/**
	 * The Knox ActiveSync address takes precedence, and the plain server address is used when it
	 * is null or empty.
	 */
	protected long getExchangeAccountId( ExchangeAccountPolicy exchangeAccountPolicy )
	{
		String serverAddress = _account.getKnoxASServerAddress();

		if( MDMStringUtilities.isNullOrEmpty( serverAddress ) )
		{
			serverAddress = _account.getServerAddress();
		}
		return exchangeAccountPolicy.getAccountId( _account.getDomain(), _account.getUsername(), serverAddress );
	}
}
