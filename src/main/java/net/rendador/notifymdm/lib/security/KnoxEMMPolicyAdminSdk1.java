/*
 * Wraps an enterprise device manager to apply and remove device policy, install, update and
 * uninstall apps, and manage one Exchange account. refreshDeviceManager gates the work: it asks
 * the inherited refreshAccount first and, on success, replaces _edm with a new manager built from
 * the application context. Public methods get a policy object (application, roaming or Exchange
 * account) from _edm and pass it to protected helpers that subclasses override or reuse. Exchange
 * methods always refresh before working, while app methods refresh only when _edm is null. Most
 * paths log a SecurityException and return a default such as false or -1 instead of rethrowing it.
 */
package net.rendador.notifymdm.lib.security;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.DeviceInventory;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.RoamingPolicy;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdminSdk1 extends KnoxEMMPolicyAdmin
{
	/****************
	 * CONSTANTS
	 ****************/
	protected static final int EXCHANGE_AUTOMATIC_PUSH = -2;		
	protected static final int EXCHANGE_SYNC_THREE_DAYS = 2;
	
	/****************
	 * PRIVATE DATA
	 ****************/
	private static final String TAG = "KnoxEMMPolicyAdminSdk1";
	
    /****************
     * PROTECTED DATA
     ****************/
	protected EnterpriseDeviceManager _edm = null;
	protected DeviceInventory _deviceInventory = null;
	
	/*****************
	 * PUBLIC METHODS
	 *****************/
	public KnoxEMMPolicyAdminSdk1( NotifyMDMService serviceInstance ) {
		// refreshDeviceManager can be overridden, so during construction a subclass's version runs
		// here in place of this one.
		super( serviceInstance );
		refreshDeviceManager();
		// The flag is set whether or not the refresh above succeeded.
		isKnoxDevice = true;
	}
	
	public void applyDevicePolicy(Policy devicePolicy, Vector<String> webContent, Vector<String> blackList, Vector<String> whiteList) 
	{
		try
		{
			// Uses _edm as last refreshed; it is refreshed here only when no manager is loaded yet.
			if( _edm == null )
				refreshDeviceManager();
			// If the lazy refresh also fails, the policy is silently not applied; a
			// SecurityException from the getters is logged here.
			if( _edm != null )
			{
				ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
				RoamingPolicy roamingPolicy  = _edm.getRoamingPolicy();
				applyDevicePolicy(devicePolicy, applicationPolicy, roamingPolicy);
			}
		}
		catch(SecurityException e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, "applyDevicePolicy()");
		}
	}
	
	public void removeDevicePolicy() 
	{
		try 
		{
			// Uses _edm as currently held, with no refresh; at this level removal only re-enables
			// the market.
			ApplicationPolicy applicationPolicy = _edm.getApplicationPolicy();
			removeDevicePolicy(applicationPolicy);
		}
		catch(SecurityException e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, "removeDevicePolicy()");
		}
	}
	
	public boolean installApplication( String applicationPath, boolean installOnSDCard, String pkgName )
	{
		// Short-circuit order means refresh runs only when _edm is null, so an existing manager is
		// reused as is.
		if( _edm == null && !refreshDeviceManager() )
			return false;
		return installApplication( applicationPath, installOnSDCard, _edm.getApplicationPolicy() );
	}
	
	public boolean updateApplication( String applicationPath )
	{
		if( _edm == null && !refreshDeviceManager() )
			return false;
		boolean isSuccessful = false;
		try
		{
			ApplicationPolicy appPolicy = _edm.getApplicationPolicy();
			// The result is the policy call's own result; a SecurityException leaves it false.
			isSuccessful = appPolicy.updateApplication(applicationPath);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "installAppOnDevice()");
		}

		return isSuccessful;
	}
	
	public boolean uninstallApplication( String pkgName, boolean keepAppData )
	{
		if( _edm == null && !refreshDeviceManager() )
			return false;
		// Unlike install and update, a SecurityException from this call is not caught here and
		// reaches the caller.
		return _edm.getApplicationPolicy().uninstallApplication(pkgName, keepAppData);
	}
	
	public long getExchangeAccountId()
	{
		// -1 is returned when the refresh fails; otherwise the value comes from the policy lookup.
		long retVal = -1;
		if( refreshDeviceManager() )
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			retVal = getExchangeAccountId(exchangeAccountPolicy);
		}
		
		return retVal;
	}
	
	public long addNewExchangeAccount( String accountName, String emailAddress, String domainUserName, String domain, String senderName, String protocolVersion, String domainUserPassword, String serverAddress, boolean useSsl )
	{
		long exchAccountIndex = -1;
		boolean deviceManagerAvailable = refreshDeviceManager();
		try {
			if( deviceManagerAvailable )
			{
				String certificateData = _account.getCertificateData();
				String certificatePassword = _account.getCertificatePassword();
				// The direct path runs only when both certificate data and certificate password
				// are null or empty; if either has content, the seven-argument overload handles
				// the account.
				if(MDMStringUtilities.isNullOrEmpty(certificateData) && MDMStringUtilities.isNullOrEmpty(certificatePassword))
				{
					try
					{
						ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
						// Sync length and push mode come from the class constants; the other
						// options are passed as fixed null or false values.
						long exchangeAccountId = exchangeAccountPolicy.addNewAccount(accountName, emailAddress, domainUserName, domain, EXCHANGE_SYNC_THREE_DAYS, EXCHANGE_AUTOMATIC_PUSH, false, senderName, protocolVersion, null, false, false, serverAddress, useSsl, false, false, domainUserPassword, null);
						exchAccountIndex = exchangeAccountId;
					}
					catch(SecurityException e)
					{
						_logUtilities.logException(e, TAG, "addNewExchangeAccount()");
					}
				}
				else
				{
					exchAccountIndex = addNewExchangeAccount(accountName, emailAddress, domainUserName, domain, senderName, protocolVersion, serverAddress);
				}
			}
		} catch( Exception e ) {
			// Catches any exception, so the method returns -1 unless the account was added before
			// the failure.
			_logUtilities.logException(e, TAG, "addNewExchangeAccount()");
		}
		return exchAccountIndex;
	}
	
	public boolean deleteExchangeAccount( long accountId )
	{
		boolean requestHandled = false;
		if( refreshDeviceManager() )	
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			if( exchangeAccountPolicy.deleteAccount(accountId) )
			{
				// The accounts-changed broadcast is sent only after a successful delete.
				exchangeAccountPolicy.sendAccountsChangedBroadcast();
				_logUtilities.logString(TAG, "Exchange account deleted");
				requestHandled = true;
			}
			else
				_logUtilities.logString(TAG, "Exchange account deletion failed");
		}
		
		return requestHandled;
	}
	
	public boolean setExchangeAccountSyncSettings( long exchAccountID )
	{
		boolean requestHandled = false;
		if( refreshDeviceManager() )	
		{
			ExchangeAccountPolicy exchangeAccountPolicy = _edm.getExchangeAccountPolicy();
			long id = getExchangeAccountId(exchangeAccountPolicy);
			// Settings are applied only when the account found for the current credentials has the
			// caller's id; a mismatch or failed refresh returns false.
			if( id == exchAccountID )
				requestHandled = setExchangeAccountConnectionSettings(exchAccountID, exchangeAccountPolicy);
		}
		
		return requestHandled;
	}
	
	/**********************
	 * PROTECTED METHODS
	 **********************/
	
	protected void applyDevicePolicy(Policy devicePolicy, ApplicationPolicy applicationPolicy, RoamingPolicy roamingPolicy) throws SecurityException
	{
		try
		{
			if(devicePolicy.getKnoxAllowGooglePlay())
				applicationPolicy.enableAndroidMarket();
			else
				applicationPolicy.disableAndroidMarket();
			
			// The roaming data, push and sync switches are copied as-is from the policy.
			roamingPolicy.setRoamingData(devicePolicy.getKnoxEMMRoamingPolicyAllowData());
			roamingPolicy.setRoamingPush(devicePolicy.getKnoxEMMRoamingPolicyAllowPush());
			roamingPolicy.setRoamingSync(devicePolicy.getKnoxEMMRoamingPolicyAllowSync());
		}
		catch(SecurityException e)
    	{
			// Logged here, so despite the throws clause these calls never pass a SecurityException
			// up to the caller.
			_logUtilities.logException(e, TAG, "applyDevicePolicy()");
    	}
	}
	
	protected void removeDevicePolicy(ApplicationPolicy applicationPolicy) throws SecurityException
	{
		applicationPolicy.enableAndroidMarket();
	}
	
	protected boolean refreshDeviceManager()
	{
		// When refreshAccount fails, _edm keeps its previous value, possibly null, and false is
		// returned.
		boolean isEDMRefreshed = false;
		if( refreshAccount() )
		{
			_edm = new EnterpriseDeviceManager( _serviceInstance.getApplicationContext() );
			if(_edm!=null)
				isEDMRefreshed = true;		
			else
				_logUtilities.logString(TAG, "Unable to load Device Manager.");
		}
		
		return isEDMRefreshed;
	}
	
	protected long getExchangeAccountId( ExchangeAccountPolicy exchangeAccountPolicy )
	{
		String serverAddr = _account.getKnoxASServerAddress();
		// Prefers the dedicated server address; e.g. a null or empty value falls back to the
		// general account server address.
		if( MDMStringUtilities.isNullOrEmpty(serverAddr) )
			serverAddr = _account.getServerAddress();
			
		return exchangeAccountPolicy.getAccountId( _account.getDomain(), _account.getUsername(), serverAddr );
	}

	
	protected boolean setExchangeAccountConnectionSettings( long exchAccountID, ExchangeAccountPolicy exchangeAccountPolicy )
	{
		boolean bSSLSet = exchangeAccountPolicy.setSSL( _account.getUseSSL(), exchAccountID );
		boolean bSyncDays = exchangeAccountPolicy.setPastDaysToSync(EXCHANGE_SYNC_THREE_DAYS, exchAccountID );
		// Both setters run before the check, so sync days are still written when setting SSL
		// fails; the result is true only if both succeed.
		return (bSSLSet && bSyncDays);
	}
	
	protected boolean installApplication( String applicationPath, boolean installOnSDCard, ApplicationPolicy appPolicy )
	{
		boolean isSuccessful = false;
		try
		{
			isSuccessful = appPolicy.installApplication(applicationPath, installOnSDCard);
		}
		catch(SecurityException e)
		{
			_logUtilities.logException(e, TAG, "installAppOnDevice()");
		}

		return isSuccessful;
	}

}
