/*
 * Chooses and backs the Samsung Knox policy layer: a static factory checks the manufacturer and
 * the Knox API level and returns the highest matching level subclass, or this class itself. The
 * class holds state its subclasses share, namely the service, its log helper, the platform policy
 * manager, this app's admin component and a cached account, which refreshAccount reloads on
 * demand. Its own operations are defaults that change nothing and mostly report success, so code
 * holding the base instance runs without Knox effects. Subclasses such as KnoxEMMPolicyAdminLvl11
 * replace these defaults.
 */
package net.rendador.notifymdm.lib.security.knox;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.List;
import java.util.Vector;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.services.NotifyMDMService;

public class KnoxEMMPolicyAdmin
{
    private static final String TAG						   = "KnoxEMMPolicyAdmin";
    
    /**
     * Public flags, false by default; nothing in this class sets them.
     */
    public boolean hasEMM2DeviceInventory = false;
    public boolean isKnoxDevice           = false;
    
    protected static final int EXCHANGE_USE_SYNC_SETTINGS = 0;
    protected static final int EXCHANGE_AUTOMATIC_PUSH = -2;
    protected static final int EXCHANGE_SYNC_THREE_DAYS = 2;
    protected static final int CALENDAR_SYNC_THREE_MONTHS = 6;
    protected static final int RETRIEVE_FULL_EMAIL = 9;
    public final static String EXTRA_KIOSK_RESULT = "";
        
	protected NotifyMDMService        _serviceInstance = null;
	protected LogUtilities      _logUtilities    = null;

	protected Account                 _account                 = null;
	/**
	 * Resolved once in the constructor and read by subclasses, for example to check whether the
	 * active password is sufficient.
	 */
	protected DevicePolicyManager     _devicePolicyManager     = null;
	protected ComponentName           _adminName               = null;

	/**
	 * May stay null after construction; refreshAccount looks the table up again.
	 */
	private AccountTableHelper  _ath             = null;

	
    public KnoxEMMPolicyAdmin( NotifyMDMService serviceInstance )
    {
    	_serviceInstance = serviceInstance;
    	_logUtilities = _serviceInstance.getLogUtilities();
        _devicePolicyManager = (DevicePolicyManager) _serviceInstance.getServiceContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        _adminName = BaseDeviceAdminUpdateReceiver.getComponentName(_serviceInstance.getServiceContext());
    	// A missing account table is only logged here, and construction still succeeds.
    	_ath = 
    			(AccountTableHelper) _serviceInstance
    			.getMDMDBHelper().getTableHelper("AccountTable");
    	
		if ( _ath == null )
			_logUtilities.logString(TAG, "Unable to load Account Table.");
    }
    

	/**
	 * Returns true only when an account was loaded; on false, _account is null rather than a stale
	 * earlier value, and a log line says which lookup failed.
	 */
	protected boolean refreshAccount()
	{
        _account = null;
		
	    if ( _ath != null )
		{
	    	_account = _ath.getAccount();
		}
		else 
		{
			// The table is fetched again, so one that becomes available after construction is
			// cached for later calls.
			_ath =(AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			
			if ( _ath != null )
			{
		    	_account = _ath.getAccount();
			}
			else 
			{
				_logUtilities.logString(TAG, "Unable to load Account Table.");
			}
		}
	    
	    if ( _account == null )
	    {
	    	_logUtilities.logString(TAG, "Unable to load Account.");
	    	return false;
	    }
	    
	    return true;
	}

    
    /**
     * Non-Samsung devices skip the Knox API query entirely and get the base class; the
     * manufacturer match ignores case.
     */
    public static KnoxEMMPolicyAdmin getKnoxEMMPolicyAdmin( NotifyMDMService serviceInstance )
    {	
    	KnoxEMMPolicyAdmin knoxEMMPolicyAdmin = null;
    	
    	if ( Build.MANUFACTURER.compareToIgnoreCase("samsung") == 0 )
    	{
    		int value = EnterpriseDeviceManager.getAPILevel();

        	// Levels are checked from highest down, so a device gets the first class whose minimum
        	// it reaches: level 9 fails 11 but meets 7, giving KnoxEMMPolicyAdminLvl7, and level 0
        	// or below gets the base class.
        	if ( value >= 11 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl11( serviceInstance );
        	else if ( value >= 7 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl7( serviceInstance );
        	else if ( value >= 6 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl6( serviceInstance );        	
        	else if ( value >= 5 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl5( serviceInstance );
        	else if ( value >= 4 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl4( serviceInstance );
        	else if ( value >= 3 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl3( serviceInstance);
        	else if ( value >= 2 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl2( serviceInstance );
        	else if ( value >= 1 )
        		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdminLvl1( serviceInstance );        		
        	else
				// base API Implementation
	       		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdmin( serviceInstance );
    	}
    	
    	// Only the non-Samsung path reaches here with null, since each Samsung branch above
    	// assigns an instance.
    	if ( knoxEMMPolicyAdmin == null )
			// base API Implementation
       		knoxEMMPolicyAdmin = new KnoxEMMPolicyAdmin( serviceInstance );

    	return knoxEMMPolicyAdmin;
    }

    /**
     * From here on each method is a default: void ones do nothing, booleans report true except
     * isKioskModeEnabled, ids and counts return 0, strings are empty and the key permission list
     * is null.
     */
    public void activateLicense(String key)
    {
    }
    
    /**
     * Reports kiosk mode off, the one boolean default in this class that returns false.
     */
    public boolean isKioskModeEnabled()
    {
        return false;
    }
    
    public boolean uninstallApplication(String agentAdministrationTopPackageName, boolean keepData)
    {  
        return true;
    }
        
    public boolean updateApplication(String tempFilename)
    {
        return true;
    }
    
	public boolean deleteHomeShortcut(String packageName)
	{
		return true;
	}
	
	public boolean addHomeShortcut(String packageName)
	{
    	return true;
	}
	
	public void devicePowerOff()
	{
	}

	public void deviceReboot()
	{
	}

	public void disableKioskMode()
	{
	}
	
	public void enableKioskMode()
	{
	}
	
	/**
	 * On this base class a kiosk request changes nothing yet still returns true.
	 */
	public boolean enableKioskModeWithOptions(
			boolean allowMultiWindowMode,
			boolean hideStatusBar,
			boolean hideNavigationBar,
			boolean hideSystemBar, 
			boolean allowTaskManager,
			boolean enablePowerButton,
			boolean enableSystemKeys,
			boolean enableVolumeKeys,
			boolean enableGestures,
			boolean allowMinimizingMessage)
	{
		return true;
	}

	/**
	 * Returns null rather than an empty list, so callers of the base version must check for null.
	 */
	public List<Integer> setKioskModeHardwareKeyPermissions(
			boolean enablePowerButton, boolean enableSystemKeys,
			boolean enableVolumeKeys, boolean enableGestures,
			boolean allowMinimizingMessage)
	{
		return null;
	}

	public boolean setKioskModeOptions(
			boolean allowMultiWindowMode,
			boolean hideStatusBar, 
			boolean hideNavigationBar,
			boolean hideSystemBar, 
			boolean allowTaskManager)
	{
		return true;
	}
	
	/**
	 * Device information getters return empty strings when no level class applies.
	 */
	public String getPlatformVersion()
	{		
    	return "";
	}
	
	public String getPlatformVersionName()
	{
    	return "";
	}
	
	public String getDevicePlatform()
	{
    	return "";
	}
	
	public String getDeviceOSVersion()
	{
    	return "";
	}
	
	public String getDeviceOS()
	{
    	return "";
	}
	
	public String getDeviceMaker()
	{
    	return "";
	}
	
	public String getModelName()
	{
    	return "";
	}
	
	public String getModelNumber()
	{
    	return "";
	}
	
	public String getDeviceId()
	{
    	return "";
	}
	
	public String getSerialNumber()	{
    	return "";
	}
	
	public String getModemFirmware()
	{
    	return "";
	}
	
	public void removeDevicePolicy()
	{	
	}
	
	public void applyDevicePolicy(Policy devicePolicy, Vector<String> packageList, Vector<String> blackList, Vector<String> whiteList)
	{	
	}
	
	public void wipeExternalStorage()
	{
	}
	
	public void wipeInternalStorage()
	{
	}
	
	public boolean installApplication(String agentAdministrationTopPackageName,
			boolean isUpdate, String agentAdministrationTopUrl)
	{   
		return true;
	}
	
	/**
	 * Each Exchange account method here returns 0 as the account id.
	 */
	public long getExchangeAccountId()
	{
		return 0;
	}
	
	public long addNewExchangeAccount()
	{
		return 0;
	}

	public long addNewExchangeAccount(String userName,
			String domain, String server, String eSyncAccountName,
			String emailAddress, String password, String clientId,
			String clientSecret, boolean isSSL)
	{
		return 0;
	}

	public long addNewExchangeAccount(String eSyncAccountUserName,
			String eSyncAccountDomain, String eSyncAccountServer,
			String eSyncAccountName, String eSyncAccountEmailAddress,
			String clientId, String clientSecret)
	{
		return 0;
	}

	public boolean deleteExchangeAccount(long exchangeAccountId)
	{
		return true;
	}

	public void removePendingExchangeAccount()
	{
		
	}

	public boolean setExchangeAccountSyncSettings(long exchangeAccountId)
	{
		return true;
	}
	
	public boolean setCameraState(boolean state)
	{
		return true;
	}
	
	public boolean startGPS(boolean state)
	{
		return true;
	}
	
	public boolean setGPSStateChangeAllowed(boolean state)
	{
		return true;
	}
	
	/**
	 * Both storage checks report encrypted, so encryption checks pass on this class.
	 */
	public boolean isInternalStorageEncrypted()
	{
		return true;
	}
	
	public boolean isExternalStorageEncrypted()
	{	
		return true;
	}
	
	public void setDeviceEncryption(boolean state)
	{
	}
	
	public void setStorageCardEncryption(boolean state)
	{
	}
	
	public void enableDeviceOnce()
	{
	}
	
	/**
	 * Password expiry and the failed-attempt reset are ignored at this level.
	 */
	public void setPasswordExpires(int timeInMilliseconds)
	{
	}
	
	public void resetMaxPasswordFailedAttemptsForDisableDevice(int failedAttemptCounter)
	{
	}
}
