/*
 * Base workspace and container admin that a static factory replaces with a level-specific
 * subclass. It holds the state those subclasses share: service, logger, context, admin component,
 * EMM admin and account table helper. `refreshAccount` reloads the stored account, and
 * `compareVersionName` orders dotted version strings. Every workspace operation here is a no-op or
 * returns a fixed neutral value.
 */
package net.rendador.notifymdm.lib.security.knox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.TransactionTooLargeException;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.appStats.AppStats;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxWorkspacePolicyAdmin
{
	private static final String TAG = "KnoxWorkspacePolicyAdmin";

	/**
	 * These constants are protected so level subclasses can use them.
	 */
	protected static final int EXCHANGE_ROAMING_SYNC_MANUAL = 0;
	protected static final int EXCHANGE_USE_SYNC_SETTINGS = 1;
	protected static final int EXCHANGE_SYNC_THREE_DAYS = 2;
	protected static final int CALENDAR_SYNC_THREE_MONTHS = 6;
	protected static final int EXCHANGE_AUTOMATIC_PUSH = -2;
	protected static final int RETRIEVE_FULL_EMAIL = 9;

	protected NotifyMDMService _serviceInstance = null;
	protected LogUtilities _logUtilities = null;
	protected Account _account = null;
	protected Context _context = null;

	protected ComponentName _adminName = null;
	protected KnoxEMMPolicyAdmin _knoxEMMPolicyAdmin = null;
	protected long _containerExchangeAccountIdBeforeRemoval = -1;

	private AccountTableHelper _ath = null;

	public KnoxWorkspacePolicyAdmin( NotifyMDMService serviceInstance )
	{
		_serviceInstance = serviceInstance;
		_logUtilities = _serviceInstance.getLogUtilities();
		_context = _serviceInstance.getServiceContext();
		_adminName = BaseDeviceAdminUpdateReceiver.getComponentName( _context );
		_knoxEMMPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		// The helper can be null here; the constructor only logs that case, and `refreshAccount`
		// tries to load it again.
		_ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper( "AccountTable" );

		if( _ath == null ) _logUtilities.logString( TAG, "Unable to load Account Table." );
	}

	protected boolean refreshAccount()
	{
		// `_account` is cleared first so a failed load leaves null rather than a stale account.
		_account = null;

		if( _ath != null )
		{
			_account = _ath.getAccount();
		}
		else
		{
			_ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper( "AccountTable" );

			if( _ath != null )
			{
				_account = _ath.getAccount();
			}
			else
			{
				_logUtilities.logString( TAG, "Unable to load Account Table." );
			}
		}

		if( _account == null )
		{
			_logUtilities.logString( TAG, "Unable to load Account." );
			return false;
		}

		// Returns true only when an account was loaded through a helper that is not null.
		return true;
	}


	/**
	 * Compares section by section and stops at the first difference. Numeric pairs give 1 or -1,
	 * for example "1.10" against "1.9" gives 1 because 10 > 9. A missing section counts as "0", so
	 * "1.2" equals "1.2.0". A pair where either side is not numeric uses `String.compareTo`, which
	 * can return any signed value: "2a" against "2b" gives -1.
	 */
	protected int compareVersionName( String lhs, String rhs )
	{
		// Split both strings by the '.' character
		Vector<String> vlLeft = new Vector<String>( Arrays.asList( lhs.split( "\\." ) ) );
		Vector<String> vlRight = new Vector<String>( Arrays.asList( rhs.split( "\\." ) ) );

		// The result of the comparison
		int result = 0;

		// Get the highest number of points
		int count = Math.max( vlLeft.size(), vlRight.size() );

		// Loop through all 'sections'
		for( int i = 0; i < count; i++ )
		{
			// Get the next section (if either are out of range, use 0 instead)
			String leftString = i < vlLeft.size() ? vlLeft.get( i ) : "0";
			String rightString = i < vlRight.size() ? vlRight.get( i ) : "0";

			// Parse numeric sections to integers and compare them
			if( (leftString.matches( "[0-9]+" ) == true) && (rightString.matches( "[0-9]+" ) == true) )
			{
				if( Integer.parseInt( leftString ) > Integer.parseInt( rightString ) )
				{
					result = 1;
					break;
				}
				if( Integer.parseInt( leftString ) < Integer.parseInt( rightString ) )
				{
					result = -1;
					break;
				}
			}
			else
			{
				// Non-numeric sections are compared as strings
				result = leftString.compareTo( rightString );
				if( result != 0 )
				{
					break;
				}
			}
		}

		return result;
	}

	/**
	 * From here to `getDeviceId`, each method is a default for devices without a level subclass.
	 * They return 0, -1, true, false or the empty string, or do nothing.
	 */
	public long addNewExchangeAccount()
	{
		return 0;
	}

	public long addNewExchangeAccount( ExchangeAccountPolicy exchangeAccountPolicy, String displayName, String signature, String serverAddress, String emailAddress, String domain, String username, String password )
	{
		return 0;
	}

	public boolean setExchangeAccountSyncSettings( long containerId )
	{
		return true;
	}

	public long getExchangeAccountId()
	{
		return -1;
	}

	public void activateWorkspaceLicense( String licence )
	{
	}

	public void deactivateWorkspaceLicense( String licence )
	{
	}

	public void createContainer()
	{
	}

	public void removeContainer()
	{
	}

	public void applyDevicePolicy( Policy policy, Vector<String> allowedAppsVector, Vector<String> allowedPackagesVector, Vector<String> notAllowedPackagesVector )
	{
	}

	public void applyContainerPolicy( Policy policy, Vector<String> allowedAppsVector, Vector<String> allowedPackagesVector, Vector<String> notAllowedPackagesVector )
	{
	}

	public void enableDeviceOnce()
	{
	}

	public void resetMaxPasswordFailedAttemptsForDisableDevice( int failedAttempts )
	{
	}

	public int handleContainerActionBroadcast( String containerStatus, Bundle bundleExtras )
	{
		return -1;
	}

	public boolean installAppOnContainer( Intent installIntent, File appFile, String packageName, String version )
	{
		return true;
	}

	public boolean unInstallAppOnContainer( Intent unInstallIntent, String packageName )
	{
		return true;
	}

	public boolean isAppInstalledOnContainer( RequiredApps reqApp )
	{
		return false;
	}

	public void getAppsInstalledInContainer( Vector<AppContainer> apps, PackageManager pm, Vector<AppStats> appStatsVector ) throws TransactionTooLargeException
	{
	}

	public String getDeviceId()
	{
		return "";
	}

	public static KnoxWorkspacePolicyAdmin getKnoxWorkspacePolicyAdmin( NotifyMDMService serviceInstance )
	{
		// The factory chooses by manufacturer and Knox API level. A Samsung device at level 11 or
		// above gets level 11, level 7 to 10 gets level 7, and anything lower, or any other maker,
		// gets this base class. For example, level 9 selects `KnoxWorkspacePolicyAdminLvl7`.
		KnoxWorkspacePolicyAdmin baseKnoxWPA = null;

		// The manufacturer match ignores case, and the Knox API level is queried only on Samsung
		// devices.
		if( Build.MANUFACTURER.compareToIgnoreCase( "samsung" ) == 0 )
		{
			int samsungAPILevel = EnterpriseDeviceManager.getAPILevel();

			if( samsungAPILevel >= 11 )
			{
				baseKnoxWPA = new KnoxWorkspacePolicyAdminLvl11( serviceInstance );
			}
			else if( samsungAPILevel >= 7 )
			{
				baseKnoxWPA = new KnoxWorkspacePolicyAdminLvl7( serviceInstance );
			}
			else
			{
				baseKnoxWPA = new KnoxWorkspacePolicyAdmin( serviceInstance );
			}
		}
		else
		{
			baseKnoxWPA = new KnoxWorkspacePolicyAdmin( serviceInstance );
		}
		return baseKnoxWPA;
	}
}
