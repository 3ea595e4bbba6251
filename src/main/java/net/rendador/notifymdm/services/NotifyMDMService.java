/*
 * Runs the device-management agent as a sticky foreground service. onCreate builds the database
 * helper, registers broadcast receivers and observers, and creates the encrypter, policy admins
 * and sync handler. It then publishes itself as the static instance, binds to the TouchDown
 * service, and starts a security thread and an app-block thread. onStartCommand refreshes the
 * ongoing notification and can import a PersistableBundle of account, policy, Wi-Fi and related
 * data into the database tables. SecurityThread polls the account and policy tables and escalates
 * its prompts from a 2-minute grace to a 1-hour grace to a 5-second repeat.
 */
package net.rendador.notifymdm.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.security.KeyChain;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.mdm.android.aidl.TDMDMService;

import java.util.ArrayList;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.ManagedProfileManagerActivity;
import net.rendador.notifymdm.activity.NotifyMDMActivity;
import net.rendador.notifymdm.activity.dialogs.AfwAlertDialog;
import net.rendador.notifymdm.activity.dialogs.KnoxASSwitchDialog;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessaging;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.globoconfig.GloboConfig;
import net.rendador.notifymdm.db.globoconfig.GloboConfigTableHelper;
import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.db.novellfilr.NovellFilr;
import net.rendador.notifymdm.db.novellfilr.NovellFilrTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.db.wificonfig.WifiConfig;
import net.rendador.notifymdm.db.wificonfig.WifiConfigTableHelper;
import net.rendador.notifymdm.lib.ApplyInstallAppsTable;
import net.rendador.notifymdm.lib.DeviceUtilties;
import net.rendador.notifymdm.lib.LogListener;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.NovellFilrUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.AESUtilities;
import net.rendador.notifymdm.lib.reflection.WrapPhoneStateListener;
import net.rendador.notifymdm.lib.reflection.WrapPolicyAdmin;
import net.rendador.notifymdm.lib.security.AvengerPolicyManager;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxWorkspacePolicyAdmin;
import net.rendador.notifymdm.listeners.AndroidIdObserver;
import net.rendador.notifymdm.listeners.BatteryStateReceiver;
import net.rendador.notifymdm.listeners.CertificatesInstallationListener;
import net.rendador.notifymdm.listeners.GoogleAccountUpdateReceiver;
import net.rendador.notifymdm.listeners.LocationUpdateListener;
import net.rendador.notifymdm.listeners.MMSObserver;
import net.rendador.notifymdm.listeners.NotifyBroadcastReceiver;
import net.rendador.notifymdm.listeners.NotifyMDMBootLoaderReceiver;
import net.rendador.notifymdm.listeners.PackageInstallerReceiver;
import net.rendador.notifymdm.listeners.PackageRemovalReceiver;
import net.rendador.notifymdm.listeners.SMSObserver;
import net.rendador.notifymdm.listeners.SamsungKnoxASAddAccountListener;
import net.rendador.notifymdm.listeners.SamsungKnoxKioskDisableListener;
import net.rendador.notifymdm.listeners.SamsungKnoxKioskEnableListener;
import net.rendador.notifymdm.listeners.SamsungKnoxWorkspaceContainerListener;
import net.rendador.notifymdm.listeners.SignalStrengthListener;
import net.rendador.notifymdm.listeners.UserPresentReceiver;
import net.rendador.notifymdm.listeners.WifiStateReceiver;
import net.rendador.notifymdm.protocol.td.TDUtilities;
import net.rendador.notifymdm.runnables.AppBlockRunnable;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;
import net.rendador.notifymdm.services.mdmSync.SyncReceiver;
import net.rendador.notifymdm.views.AppLockView;
import net.rendador.notifymdm.views.AppLockViewNoPassword;

public class NotifyMDMService extends Service
{
	// state check
	private static boolean _isRunning;
	private static final String TAG = "NotifyMDMService";
	
	// LocationUpdate thread
	private LocationUpdateListener _locUpdateListener;
	
	// other singletons
	private SignalStrengthListener _sigStrengthListener;
	/**
	 * A second BatteryStateReceiver besides _batteryStateReceiver: this one is registered late in
	 * initialize and unregistered in destroyService, while the other is registered early and
	 * unregistered in onDestroy.
	 */
	private BatteryStateReceiver _batStateReceiver;
	private SMSObserver _smsObserver;
	private MMSObserver _mmsObserver;
	private AndroidIdObserver _androidIdObserver;
	private GoogleAccountUpdateReceiver _googleAccountStateReceiver;
	/**
	 * Created lazily by registerAFWProfileReceiver; a null value means nothing is registered,
	 * which lets register and unregister be called repeatedly.
	 */
	private BroadcastReceiver _managedProfileAddedReceiver;
	private PolicyAdmin _policyAdmin;
	/**
	 * Opened early in initialize; every table this class touches is fetched from it by name
	 * ("AccountTable", "PolicyTable", ...), and the helper it returns is null-checked before use
	 * in most places.
	 */
	private MDMDBHelper _dbHelper;
	private SyncHandler _syncHandler;
	private LogUtilities _logUtilities;
	private NotifyMDMServiceBinder _binder;
	/**
	 * Set through setPolicyAdminVisible; while true, handleSyncNotification does not relaunch the
	 * policy-admin intent for message 4 unless encryption is required.
	 */
	private boolean _policyAdminVisible;
	/**
	 * Started at the end of initialize; it loops while _isRunning is true, and destroyService
	 * interrupts it so its sleep ends early.
	 */
	private SecurityThread _securityThread;
	private KnoxWorkspacePolicyAdmin _knoxWorkspacePolicyAdmin;
	private KnoxEMMPolicyAdmin _knoxEMMPolicyAdmin;

	/**
	 * Chooses which lock view the 0x2C handler message shows: AppLockView, which also gets the
	 * database helper, when true, or AppLockViewNoPassword otherwise.
	 */
	private boolean _adminAllowsPassword;
	
	private boolean _appBlockingEnabled;
	/**
	 * Runs AppBlockRunnable under the thread name "AppBlockRunnable"; destroyService interrupts
	 * it.
	 */
	private Thread _appBlockThread;
	
	// static instance
	private static NotifyMDMService _instance;
	
	/**
	 * Built from the account device ID in initialize and rebuilt in onStartCommand whenever an
	 * account is imported.
	 */
	public AESUtilities _encrypter;
	
	/**
	 * Created in the constructor with the no-argument Handler, so it is tied to the looper of the
	 * thread that constructs the service, the main thread for an Android service; the overlay
	 * views in handleMessage are added from there.
	 */
	private Handler mHandler;

	/**
	 * Created on its own thread by startLogListener and given mHandler, whose only handled message
	 * code is 0x2C.
	 */
	public LogListener _logListener;
	
	/**
	 * While true, SecurityThread skips the Android for Work setup nag.
	 */
	public boolean _promptingTDEnrollment;
	
	public boolean _syncRunning;
	
	public boolean _isKnoxDevice;

	/**
	 * Created and registered in initialize, unregistered in onDestroy.
	 */
	private SamsungKnoxWorkspaceContainerListener _samsungKnoxWorkspaceContainerListener;

	private CertificatesInstallationListener _certificatesInstallationListener;

	private SamsungKnoxASAddAccountListener _samsungKnoxASAddAccountListener;

	private SamsungKnoxKioskDisableListener _samsungKnoxKioskDisableListener;
	
	private WifiStateReceiver _wifiStateReceiver;

	private NotifyBroadcastReceiver _notifyBroadcastReceiver;

	private BatteryStateReceiver _batteryStateReceiver;

	private NotifyMDMBootLoaderReceiver _notifyMDMBootLoaderReceiver;

	private UserPresentReceiver _userPresentReceiver;

	private PackageInstallerReceiver _packageInstallerReceiver;

	private PackageRemovalReceiver _packageRemovalReceiver;

	private SamsungKnoxKioskEnableListener _samsungKnoxKioskEnableListener;

	private SyncReceiver _syncReceiver;

	/**
	 * These license strings start null; nagKnoxStandard and promptForKnoxWorkspaceAgreement do
	 * nothing with the premium license while _KnoxPremiumLicense is null.
	 */
	public String _KnoxStandardLicense = null;
	public String _KnoxPremiumLicense = null;
	public String _KPELicenseKey = null;
	public String _PremiumKPELicenseKey = null;

	/**
	 * Set when the TouchDown service connects and cleared when it disconnects; being static, it
	 * outlives a single service instance.
	 */
	public static TDMDMService _TDServiceInstance;
	
	/**
	 * Only sets defaults and builds the handler; the real setup waits for onCreate, because system
	 * services and the database need the Context that Android attaches after construction.
	 */
	public NotifyMDMService()
	{
		_policyAdminVisible = false;
		_adminAllowsPassword = true;
		_appBlockingEnabled = false;
		_batStateReceiver = null;	
		_sigStrengthListener = null;
		_locUpdateListener = null;
		_smsObserver = null;
		_mmsObserver = null;
		_androidIdObserver = null;
		_policyAdmin = null;
		_dbHelper = null;
		_syncHandler = null;
		_logUtilities = null;
		_binder = null;
		_securityThread = null;
		_knoxWorkspacePolicyAdmin = null;
		_knoxEMMPolicyAdmin = null;
		_appBlockThread = null;
		_googleAccountStateReceiver = null;
		_managedProfileAddedReceiver = null;
		_encrypter = null;
		_logListener = null;
		_promptingTDEnrollment = false;
		_syncRunning = false;
		_isKnoxDevice = false;
		_samsungKnoxWorkspaceContainerListener = null;
		_certificatesInstallationListener = null;
		_samsungKnoxASAddAccountListener = null;
		_samsungKnoxKioskDisableListener = null;
		_wifiStateReceiver = null;
		_notifyBroadcastReceiver = null;
		_batteryStateReceiver = null;
		_notifyMDMBootLoaderReceiver = null;
		_userPresentReceiver = null;
		_packageInstallerReceiver = null;
		_packageRemovalReceiver = null;
		_samsungKnoxKioskEnableListener = null;
		_syncReceiver = null;
		
		mHandler = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
		        switch(msg.what)
		        {
		        	// Message 0x2C covers the screen with a full-screen, translucent
		        	// TYPE_SYSTEM_ALERT window that dims what lies behind it by 75% and is
		        	// anchored at the bottom; that window type needs the overlay permission.
		        	case 0x2C:
		        		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
		        			    WindowManager.LayoutParams.MATCH_PARENT,
		        			    WindowManager.LayoutParams.MATCH_PARENT,
		        			    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		        			    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		        			    PixelFormat.TRANSLUCENT
		        			  );
		        		params.dimAmount = 0.75f;
		        				
		        		params.gravity = Gravity.BOTTOM;
		        		if(_adminAllowsPassword)
		        		{
		        			// The lock views get the static instance, which initialize publishes
		        			// before it starts any log listener.
		        			AppLockView app = new AppLockView(NotifyMDMService.getInstance(), _dbHelper);
		        			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		        			wm.addView(app, params);
		        		}
		        		else
		        		{
		        			AppLockViewNoPassword app = new AppLockViewNoPassword(NotifyMDMService.getInstance());	
		        			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		        			wm.addView(app, params);
		        		}
		        		break;
		        		
		        	default:
		        }
	        }
	     };
	}
	     
	/**
	 * Creates the low-importance "notify" channel on Android O and later, where a notification
	 * without a channel is not shown, then promotes the service to the foreground. The text
	 * switches to the enrolled message plus the server address only when the stored account is
	 * registered. handleSyncNotification posts on the same channel, so this method must run first.
	 */
	public void updateNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("notify", "NotifyMDM", NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setDescription("NotifyMDM Notifications");
			notificationChannel.setShowBadge(false);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notify")
				.setShowWhen(false)
				.setSmallIcon(R.drawable.ic_stat_mdm_notification)
				.setLargeIcon(BitmapFactory.decodeResource(getServiceContext().getResources(), R.drawable.icon))
				.setContentTitle(this.getString(R.string.COMPANY_NAME))
				.setContentText(getString(R.string.SERVICE_NOTIFICATION_UNENROLLED_MESSAGE));
		
		// When this runs from onStartCommand, onCreate has already set _dbHelper.
		AccountTableHelper accountTableHelper = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account account = accountTableHelper.getAccount();
			if (account != null && account.isRegistered()) {
				builder.setContentText(this.getString(R.string.SERVICE_NOTIFICATION_ENROLLED_MESSAGE) + " " + account.getServerAddress());
			}
		}
		// Calling startForeground again with the same id 1 replaces the notification already
		// shown, so repeat calls only refresh its text.
		startForeground(1, builder.build());
	}
	
	/**
	 * Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK; this one opens
	 * the system uninstall screen for this package.
	 */
	public void showUninstallOurAppDialog() {
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(Uri.parse("package:" + getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Teardown order: drop the profile-added receiver so it cannot fire again, clear the Wi-Fi
	 * configs, and hand the managed apps to ApplyInstallAppsTable. Next it deactivates the device
	 * admin and only then asks to uninstall, because Android will not uninstall a package that is
	 * still an active device admin.
	 */
	public void finishAppDestruction() {
		unregisterAFWProfileAReceiver();
		removeWiFiConfigs();
		promptToRemoveManagedApps();
		if (_policyAdmin != null)
			_policyAdmin.removeActiveAdmin();
		showUninstallOurAppDialog();
	}

	/**
	 * Every stored Wi-Fi config is first flagged for deletion; the flagged networks are removed at
	 * once only when Wi-Fi is on, and otherwise the rows just stay flagged.
	 */
	public void removeWiFiConfigs() {
		WifiConfigTableHelper wifiConfigHelper = (WifiConfigTableHelper) _dbHelper.getTableHelper("WifiConfigTable");
		wifiConfigHelper.setAllDelete();
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled())
			WifiStateReceiver.removeDeleteWifiConfigs(this);
	}

	/**
	 * Registers at most once: the null check keeps a second call from adding a duplicate receiver.
	 */
	public void registerAFWProfileReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MANAGED_PROFILE_ADDED");
		if (_managedProfileAddedReceiver == null) {
			_managedProfileAddedReceiver = new BroadcastReceiver() {
				@Override
			    public void onReceive(Context context, Intent intent) {
					getSyncHandler().requestDisableSync();
					AccountTableHelper accountTableHelper = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
					if (accountTableHelper != null) {
						Account account = accountTableHelper.getAccount();
						if (account != null) {
							account.setPersonalDPCDisabled(true);
							accountTableHelper.setAccount(account);
						}
					}
					finishAppDestruction();
			    }
			};
			this.registerReceiver(_managedProfileAddedReceiver, filter);
		}
	}

	/**
	 * Does nothing when no receiver is registered; clearing the field lets a later
	 * registerAFWProfileReceiver register again.
	 */
	public void unregisterAFWProfileAReceiver() {
		if (_managedProfileAddedReceiver != null) {
			unregisterReceiver(_managedProfileAddedReceiver);
			_managedProfileAddedReceiver = null;
		}
	}

	/**
	 * _appBlockingEnabled is read only by startLogListener, so a new value takes effect on the
	 * next startLogListener call.
	 */
	public void setAppBlockingEnabled(boolean value)
	{
		_appBlockingEnabled = value;
	}
	
	/**
	 * Android calls onCreate once per service instance, before onStartCommand and onBind, so the
	 * fields are ready when those run.
	 */
	public void onCreate()
	{
		initialize();
	}
	
	/**
	 * Unregisters the receivers that initialize registered; destroyService then stops the
	 * remaining listeners and observers, the sync cycle and the threads.
	 */
	public void onDestroy()
	{
		unregisterReceiver(_samsungKnoxWorkspaceContainerListener);
		unregisterReceiver(_certificatesInstallationListener);
		unregisterReceiver(_samsungKnoxASAddAccountListener);
		unregisterReceiver(_samsungKnoxKioskDisableListener);
		unregisterReceiver(_wifiStateReceiver);
		unregisterReceiver(_notifyBroadcastReceiver);
		unregisterReceiver(_batteryStateReceiver);
		unregisterReceiver(_userPresentReceiver);
		unregisterReceiver(_packageInstallerReceiver);
		unregisterReceiver(_packageRemovalReceiver);
		unregisterReceiver(_samsungKnoxKioskEnableListener);
		unregisterReceiver(_syncReceiver);
		_instance.destroyService();		
	}
	
	/**
	 * Returns START_STICKY so the system recreates the service after killing it; the recreated
	 * service gets a null intent, which the null check handles.
	 */
	public int onStartCommand(Intent i, int flags, int startId)
	{
		this.updateNotification();
		
		//account data handed over in the start intent
		if (i != null)
		{
			Bundle b = i.getExtras();
			// A caller can hand over a whole enrollment as a PersistableBundle under
			// "accountData". getAccountData writes the related tables while it builds the Account,
			// and the account itself is saved only when it is non-null and the account table
			// exists.
			if (b != null && b.containsKey("accountData")) {
				AccountTableHelper helper = (AccountTableHelper)this._dbHelper.getTableHelper("AccountTable");
				Account account = this.getAccountData((PersistableBundle)b.getParcelable("accountData"));
				if (account != null && helper != null)
				{
					this._logUtilities.logString(TAG , "accountData username: " + account.getUsername());
					helper.setAccount(account);
					// Rebuilt with the imported device ID so that later encryption uses the new
					// account's ID.
					this._encrypter = new AESUtilities(account.getDeviceID());
					//start the sync handler
					_syncHandler.start();	
				}
			}
		}
		return Service.START_STICKY;	
	}
	
	/**
	 * The binder hands clients the static instance through
	 * NotifyMDMServiceBinder.getServiceInstance.
	 */
	public IBinder onBind(Intent i)
	{
		return _instance.getBinder();
	}
	
	/**
	 * Order matters here. Logging and the database helper come first because the encrypter, the
	 * policy reads and the receivers that touch tables need them. _instance is published only
	 * after the sync handler and binder exist. The threads and log listener start after that
	 * because they call getInstance().
	 */
	private void initialize()
	{
		_isRunning = true;
		this._logUtilities = new LogUtilities(this);
		

		this._dbHelper = new MDMDBHelper(this);
		this._securityThread = new SecurityThread();
		this._samsungKnoxWorkspaceContainerListener = new SamsungKnoxWorkspaceContainerListener();
		this._certificatesInstallationListener = new CertificatesInstallationListener();
		this._samsungKnoxASAddAccountListener = new SamsungKnoxASAddAccountListener();
		this._samsungKnoxKioskDisableListener = new SamsungKnoxKioskDisableListener();
		this._wifiStateReceiver = new WifiStateReceiver(this);
		this._notifyBroadcastReceiver = new NotifyBroadcastReceiver();
		this._batteryStateReceiver = new BatteryStateReceiver();
		this._notifyMDMBootLoaderReceiver = new NotifyMDMBootLoaderReceiver();
		this._userPresentReceiver = new UserPresentReceiver();
		this._packageInstallerReceiver = new PackageInstallerReceiver();
		this._packageRemovalReceiver = new PackageRemovalReceiver();
		this._samsungKnoxKioskEnableListener = new SamsungKnoxKioskEnableListener();
		this._syncReceiver = new SyncReceiver();

		// The Samsung Knox container creation, removal, setup and uninstall broadcasts all go to
		// one listener.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.knox.container.creation.status");
		intentFilter.addAction("com.samsung.knox.container.removed");
		intentFilter.addAction("enterprise.container.setup.success");
		intentFilter.addAction("enterprise.container.uninstalled");
		this.registerReceiver(this._samsungKnoxWorkspaceContainerListener,  intentFilter);
		
		IntentFilter intf = new IntentFilter(KeyChain.ACTION_STORAGE_CHANGED);
		this.registerReceiver(this._certificatesInstallationListener,  intf);
		
		IntentFilter intf3 = new IntentFilter("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT");
		this.registerReceiver(this._samsungKnoxASAddAccountListener,  intf3);
		
		IntentFilter intf4 = new IntentFilter("edm.intent.action.disable.kiosk.mode.result");
		this.registerReceiver(this._samsungKnoxKioskDisableListener,  intf4);

		IntentFilter intf5 = new IntentFilter("edm.intent.action.enable.kiosk.mode.result");
		this.registerReceiver(this._samsungKnoxKioskEnableListener,  intf5);
		
		//monitor wifi state
		IntentFilter intfWifi = new IntentFilter();
		intfWifi.addAction(Intent.ACTION_MAIN);
		intfWifi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intfWifi.addCategory(Intent.CATEGORY_LAUNCHER);
		this.registerReceiver(this._wifiStateReceiver, intfWifi);
		
		//monitor for management commands
		IntentFilter intf9 = new IntentFilter("MGMT_COMMAND");
		this.registerReceiver(this._notifyBroadcastReceiver, intf9);

		// BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery status
		// right away.
		IntentFilter intfBattery = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		this.registerReceiver(this._batteryStateReceiver, intfBattery);

		IntentFilter intf10 = new IntentFilter(Intent.ACTION_USER_REMOVED);
		this.registerReceiver(this._userPresentReceiver, intf10);
		
		IntentFilter intf11 = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so the filter must declare the "package" data
		// scheme or no package broadcast matches it.
		intf11.addDataScheme("package"); 
		this.registerReceiver(this._packageInstallerReceiver, intf11);
		
		IntentFilter intf12 = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		intf12.addDataScheme("package");
		this.registerReceiver(this._packageRemovalReceiver, intf12);
		
		IntentFilter intf13 = new IntentFilter("net.rendador.notifymdm.action.SYNC");
		this.registerReceiver(this._syncReceiver, intf13);
		
		// ensure the encrypter is set up for crypt' ops
		try {
			AccountTableHelper accountTableHelper = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
			if (accountTableHelper != null) {
				Account account = accountTableHelper.getAccount();
				if (account != null) {
					String devId = account.getDeviceID();
					// An account stored with an empty or missing device ID uses
					// DeviceUtilties.getDeviceID instead.
					if (devId == null || devId.length() <= 0)
						devId = DeviceUtilties.getDeviceID(this);
					_encrypter = new AESUtilities(devId);

					// upgrade Password to encrypted
					if (accountTableHelper.getUpgraded()) {
						accountTableHelper.resetUpgraded();
						account.setPassword(account.getRawPassword());
						accountTableHelper.setAccount(account);
					}
				}
			}
		} catch (Exception e) {
			_logUtilities.logException(e, TAG, " AcctU");
		}

		// Reached with a null encrypter when there is no account table or no account, or when the
		// block above threw.
		if (_encrypter == null)
			_encrypter = new AESUtilities(DeviceUtilties.getDeviceID(this));
    	
    	//get signal strength listener
		try
		{
			TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// WrapPhoneStateListener supplies both the listener and the event mask it wants; any
			// failure, such as a missing telephony service, is logged and the service carries on
			// without signal updates.
			_sigStrengthListener = WrapPhoneStateListener.getInstance();
			tMgr.listen(_sigStrengthListener, _sigStrengthListener.getSignalListenType());
		}
		catch(Exception e)
		{
			_logUtilities.logException(e, TAG);
		}
		
		//get location update listener
		LocationManager locationMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		_locUpdateListener = new LocationUpdateListener(locationMgr, _dbHelper);
		
		try
		{
			//get policy info and configure location listener accordingly
	    	PolicyTableHelper ph = (PolicyTableHelper) _dbHelper.getTableHelper("PolicyTable");
	    	// Location tracking and the managed-profile receiver are switched on only as the
	    	// stored policy asks; with no policy row, both stay off at startup.
	    	if(ph != null)
	    	{
	    		Policy mdmPolicy = ph.getPolicyInfo();
	    		if ( mdmPolicy != null ) {
	    			//enable the listener if desired
		    		if(mdmPolicy.getRecordDeviceLocation())
		    			_locUpdateListener.enableLocationListener();
		    		
		    		if(mdmPolicy.getProvisionManagedProfile())
		    			registerAFWProfileReceiver();
	    		}
    		}
		}
		catch(Exception e)
		{
			_logUtilities.logException(e, TAG, " LOCATION UPDATE LISTENER");
		}
    	
		//get battery state listener
		_batStateReceiver = new BatteryStateReceiver();
		IntentFilter batFilter = new IntentFilter();
		batFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(_batStateReceiver, batFilter);
		
		//get google account listener
		_googleAccountStateReceiver = new GoogleAccountUpdateReceiver(this);
		IntentFilter accountFilter = new IntentFilter();
		accountFilter.addAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
		registerReceiver(_googleAccountStateReceiver, accountFilter);
		
		//get android id listener
		_androidIdObserver = new AndroidIdObserver(this);
    	getContentResolver().registerContentObserver(AndroidIdObserver.ANDROID_ID_CONTENT_URI, false, _androidIdObserver);
    	
    	//get policy admin
    	try
    	{
    		// A failure here leaves _policyAdmin null; finishAppDestruction checks for that, and
    		// getPolicyAdmin then returns null.
    		_policyAdmin = WrapPolicyAdmin.getInstance(this);
    	}
    	catch(Exception e)
    	{
    		_logUtilities.logException(e, TAG);
    	}
    	_knoxEMMPolicyAdmin = KnoxEMMPolicyAdmin.getKnoxEMMPolicyAdmin(this);
    	_knoxWorkspacePolicyAdmin = KnoxWorkspacePolicyAdmin.getKnoxWorkspacePolicyAdmin(this);
    
    	//get sync handler
    	_syncHandler = new SyncHandler(this);
    	
    	//start the sync handler
    	_syncHandler.start();
    	
    	//send the initialization message
    	_logUtilities.logString(TAG, "Service Initialized");
  	
    	//log the device data
    	_logUtilities.logDeviceData(TAG);
    	
    	//initialize binder
    	_binder = new NotifyMDMServiceBinder();
    	
    	_instance = this;
    	
		//bind to touchdown service 
    	bindToTouchdown();
		
		startLogListener();
				
    	this._securityThread.start();
    	
    	_appBlockThread = new Thread(new AppBlockRunnable(), "AppBlockRunnable");
    	_appBlockThread.start();
    	
    	// The first scheduled sync is five minutes out: 5 * 60 * 1000 = 300,000 ms.
    	_syncHandler.scheduleSync(5 * 60 * 1000);
	}
	
	/**
	 * Reads _appBlockingEnabled on each call. When it is enabled, the logcat buffer is cleared so
	 * the listener starts from an empty log, and a LogListener is built and started on a new
	 * thread; a failed clear is only logged. When it is disabled, any existing listener is
	 * stopped.
	 */
	public void startLogListener()
	{
	  	if(_appBlockingEnabled)
		{
			
			try
			{
				Runtime.getRuntime().exec("logcat -c");
			}
			catch(Exception e)
			{
				_logUtilities.logString(TAG, "Failed to clear logcat");
			}
			
			Runnable r = new Runnable() {
				   @Override
				   public void run() {
					   _logListener = new LogListener(mHandler, NotifyMDMService.getInstance());
	    			   _logListener.start();
				   }
			};

			Thread logThread = new Thread(r); 
			logThread.start();
		}
		else
			if(_logListener != null)
			{
				_logListener.stop();
			}
	}
	
	/**
	 * Binding is tried only when TDUtilities finds a TouchDown package. BIND_AUTO_CREATE starts
	 * the target service if it is not running, and BIND_NOT_FOREGROUND keeps this binding from
	 * raising it to foreground priority.
	 */
	public void bindToTouchdown()
	{
		//bind to the touchdown service
		Intent intent = new Intent(this, TDMDMService.class);
		if (TDUtilities.getTDPackageName(this) != null)
			if (!bindService(intent, _TDServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND))	
				_logUtilities.logString(TAG, "Failed to bid to TD");
	}
	
	private ServiceConnection _TDServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
        	try {
        		//get the service reference
        		_TDServiceInstance = ((TDMDMService.TDMDMServiceBinder)service).getServiceInstance();
        	} catch (Exception excp) {

        	}
        	//register MDM with touchdown
        	regTouchdown();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            _TDServiceInstance = null;
        }
    };
    
    /**
     * Any exception from the registration call, including one from a null _TDServiceInstance, is
     * logged rather than thrown.
     */
    public void regTouchdown() {
    	try {
    		_TDServiceInstance.runRegistrationCommand();
    	} catch (Exception e) {
    		_logUtilities.logException(e, TAG, " regTD");
    	}
    }

	private void destroyService()
	{
		//stop signal strength listener
		TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Passing LISTEN_NONE to TelephonyManager.listen stops all callbacks to the signal
		// listener.
		tMgr.listen(_sigStrengthListener, PhoneStateListener.LISTEN_NONE);
		
		//stop location listener
		_locUpdateListener.disableLocationListener();
		
		//stop battery state listener
		unregisterReceiver(_batStateReceiver);
		
		//stop the google account state listener
		unregisterReceiver(_googleAccountStateReceiver);
		
		//stop the android id observer
		getContentResolver().unregisterContentObserver(_androidIdObserver);
    
		//kill sync cycle
		_syncHandler.killSyncCycle();
		
		// Cleared before the interrupts so that the interrupted threads see the flag once they
		// wake.
		_isRunning = false;
		
		//wake the security and app block threads, which end once the service is not running
		_securityThread.interrupt();
		_appBlockThread.interrupt();
	}
	
	/**
	 * Does nothing when the install-apps table is missing or empty; otherwise it passes every row,
	 * together with the static instance, to ApplyInstallAppsTable.
	 */
	public void promptToRemoveManagedApps() {
		InstallAppsTableHelper installAppsHelper = (InstallAppsTableHelper) _dbHelper.getTableHelper("InstallAppsTable");
		if (installAppsHelper != null) {
			InstallApps[] installApps = installAppsHelper.getInstallApps();
			if (installApps != null && installApps.length > 0)
				ApplyInstallAppsTable.applyInstallAppsTable(installApps, _instance);
		}
	}

	/**
	 * Returns true only when the stored policy asks for a managed profile, the agent is neither
	 * profile owner nor device owner, no provisioning is under way, and TouchDown is not already
	 * configured. A missing account table, account or policy gives false.
	 */
	public boolean enableAfwSetup()
	{
		boolean retval = false;
		AccountTableHelper aTH = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
	    if (aTH != null)
		{
			Account account = aTH.getAccount();
			if (account != null)
			{
				// TouchDown counts as configured only when its service instance and package both
				// exist, a TD policy sync has happened or the policy was synced to it, and
				// TDUtilities.isTDConfigedByMDM accepts the account.
				Boolean isTDConfiged = TDMDMService.getInstance() != null &&
					(TDUtilities.getTDPackageName(this.getServiceContext()) != null) &&
					(account.getFirstTDPolicySyncHasHappened() || account.getPolicySyncedToTD()) &&
					(TDUtilities.isTDConfigedByMDM(account));

	            PolicyTableHelper helper = (PolicyTableHelper) this.getMDMDBHelper().getTableHelper("PolicyTable");
	            if (helper != null)
				{
					Policy policy = helper.getPolicyInfo();
					if (policy != null && policy.getProvisionManagedProfile())
					{
						retval =  (!this.getPolicyAdmin().IsProfileOwner()) && 
								(!getPolicyAdmin().IsDeviceOwner()) && 
								(!ManagedProfileManagerActivity._isProfileBeingProvisioned) && 
								(!isTDConfiged);
					}
	            }
	        }
		}	
		return retval;
		
	}

	public boolean IsAfwNative()
	{
		// FEATURE_MANAGED_USERS tells whether the platform supports managed profiles.
		return(this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS));
	}
	
	/**
	 * The static ManagedProfileManagerActivity._isProfileBeingProvisioned flag stops repeated nags
	 * from launching a second provisioning flow. With native support, this starts
	 * ManagedProfileManagerActivity and watches for the profile-added broadcast. Otherwise, on
	 * Honeycomb or later, AvengerPolicyManager sets up the profile.
	 */
	public void provisionAndroidWorkProfile()
	{
		//just do this once!
		if (!ManagedProfileManagerActivity._isProfileBeingProvisioned)
		{
			if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS))
			{
				Context context = _instance.getApplicationContext();
				Intent intent = new Intent(context, ManagedProfileManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PolicyTableHelper helper = (PolicyTableHelper) _dbHelper.getTableHelper("PolicyTable");
				if (helper != null) {
					Policy policy = helper.getPolicyInfo();				
					// ShowNotification carries the policy's domain-bound setting; without a policy
					// table, neither the activity nor the receiver is started.
					intent.putExtra("ShowNotification", policy.getAndroidForWorkDomainBound());
					context.startActivity(intent);
					registerAFWProfileReceiver();
				}
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AvengerPolicyManager avPolMan = AvengerPolicyManager.getInstance(NotifyMDMService.getInstance());
				avPolMan.SetupProfile();
			}
		}
	}
	
	/**
	 * Builds the Account from the bundle, turning int flags into booleans with != 0. Missing keys
	 * therefore mean false, except USE_SSL, whose default of 1 turns SSL on. Sync time, status and
	 * result and the last security check all start at zero. As a side effect it writes the
	 * shared-user, GCM, Wi-Fi, Filr, Globo and policy tables before the caller saves the account.
	 */
	private Account getAccountData( PersistableBundle b )
	{
		Account account = new Account(this);
		account.setRegistered(b.getInt("REGISTERED", 0) != 0);
		account.setUSeSSL(b.getInt("USE_SSL", 1) != 0);
		account.setDeviceOwnership(b.getInt("DEVICE_OWNERSHIP", 0));
		account.setLastSyncTime(0L);
		account.setLastSyncStatus("");
		account.setLastSyncResult(0);
		account.setUsername(b.getString("USERNAME", ""));
		account.setDomain(b.getString("DOMAIN", ""));
		account.setRawPassword(b.getString("PASSWORD", ""));
		account.setServerAddress(b.getString("SERVER_ADDRESS", ""));
		account.setTDServerAddress(b.getString("TD_SERVER_ADDRESS", ""));
		account.setServerPort(b.getString("SERVER_PORT", ""));
		account.setProtocolVersion(new Version(b.getString("PROTOCOL_VERSION", "")));
		account.setAcceptAllSSLCertificates(b.getInt("ACCEPT_ALL_SSL_CERTIFICATES", 0) != 0);
		account.setDeviceID(b.getString("DEVICE_ID", ""));
		
		account.setLastFileListTime(b.getLong("LAST_FILE_LIST_TIME", 0));
		account.setEmailAddress(b.getString("EMAIL_ADDRESS", ""));
		
		account.setAllowAnyCert(b.getString("TD_ALLOW_ANY_CERT", ""));
		account.setClientCert(b.getString("TD_CLIENT_CERT", ""));
		account.setClientCertPassword(b.getString("TD_CLIENT_CERT_PASSWORD", ""));
		
		account.setFirstTDPolicySyncHasHappened(b.getInt("FIRST_TD_SYNC", 0) != 0);	
		
		account.setServerSupportsTD(b.getInt("SERVER_SUPPORTS_TD", 0) != 0);
		account.setPolicySyncedToTD(b.getInt("POLICY_SYNCED_TO_TD", 0) != 0);
		
		account.setLastSecurityCheckTime(0L);
		// A missing PASSWORD_CHECK_STATUS gives 0, which is SecurityThread's PROMPT_GRACE_SHORT,
		// so the password nag starts at its 2-minute stage; the zero last-check time set above
		// makes that stage act on the first pass.
		account.setPasswordCheckStatus(b.getInt("PASSWORD_CHECK_STATUS", 0));
		
		account.setDeviceSAKey(b.getInt("DEVICE_SAKEY", 0));
		
		account.setPromptForChangePwd(b.getInt("PROMPT_FOR_CHANGE_PWD", 0) != 0);
		account.setSuppressApplicationPIN(b.getString("SUPPRESS_APPLICATION_PIN", ""));
		
		//knox workspace business
		account.setKnoxStandardLicenseCode(b.getString("KNOX_STANDARD_LICENSE_CODE", ""));
		account.setKnoxPremiumLicenseStatus(b.getString("KNOX_PREMIUM_LICENSE_STATUS", ""));
		account.setKnoxPremiumLicenseErrorCode(b.getLong("KNOX_PREMIUM_LICENSE_ERROR_CODE", 0L));
		account.setKnoxPremiumContainerId(b.getLong("KNOX_PREMIUM_CONTAINER_ID", 0L));
		
		//knox as container business
		account.setKnoxASAccountDevicePending(b.getInt("KNOX_AS_ACCOUNT_DEVICE_PENDING", 0) != 0);
		account.setKnoxASAccountContainerPending(b.getInt("KNOX_AS_ACCOUNT_CONTAINER_PENDING", 0) != 0);
		account.setServerSupportsAppsWebView(b.getInt("SERVER_SUPPOTS_APPS_WEB_VIEW", 0) != 0);
		account.setKnoxASServerAddress(b.getString("KNOX_AS_SERVER_ADDRESS", ""));

		//applications business
		account.setLastSyncInstalledAppsListTime(b.getString("LAST_SYNC_INSTALLED_APPS_LIST_TIME", ""));
		account.setLastInstallAppsPromptTime(b.getLong("LAST_INSTALL_APPS_PROMPT_TIME", 0L));
		
		account.setSharedUser(b.getInt("SHARED_USER", 0) == 0 ? false : true);

		account.setCertificateData(b.getString("CLIENT_DATA", ""));
		// the column as the caller stored it, already encrypted, like PASSWORD
		account.getAccountCV().put(Account.CLIENT_CERT_PASSWORD, b.getString("CLIENT_CERT_PASSWORD", ""));
		
		//andoid for work prompting
		account.setAfwPromptStatus(b.getInt("AFW_PROMPT_STATUS", 0));
		account.setAfwLastProvisionPromptTime(b.getLong("AFW_LAST_PROVISION_PROMPT_TIME", 0L));
		
		// Shared-user data is imported only for a shared-user account; the other tables are
		// written in every case.
		if(account.isSharedUser())
			getSharedUserInfo(b);
		getGcmData(b);
		getWifiConfigData(b);
		getNovellFilrData(b);
		getGloboConfigData(b);
		getPolicyData(b);
		
		return account;
	}
	
	private void getSharedUserInfo(PersistableBundle b)
	{
		SharedUserInfoTableHelper sH = (SharedUserInfoTableHelper) _dbHelper.getTableHelper("SharedUserInfoTable");
		if(sH != null)
		{
			SharedUserInfo sharedUserInfo = new SharedUserInfo();
			sharedUserInfo.setUSeSSL(b.getInt("SHARED_USE_SSL", 0) != 0);
			sharedUserInfo.setUsername(b.getString("SHARED_USERNAME", ""));
			sharedUserInfo.setDomain(b.getString("SHARED_DOMAIN", ""));
			sharedUserInfo.setRawPassword(b.getString("SHARED_PASSWORD", ""));
			sharedUserInfo.setServerAddress(b.getString("SHARED_SERVER_ADDRESS", ""));
			sharedUserInfo.setServerPort(b.getString("SHARED_SERVER_PORT", ""));
			sharedUserInfo.setAcceptAllSSLCertificates(b.getInt("SHARED_ACCEPT_ALL_SSL_CERTIFICATES", 0) != 0);
			sharedUserInfo.setSharedUID(b.getString("SHARED_UID", ""));
			sharedUserInfo.setWebEnrolled(b.getInt("SHARED_WEB_ENROLLED", 0) != 0);
			sharedUserInfo.setFirstDisplayHappened(b.getInt("SHARED_FIRST_DISPLAY_HAPPENED", 0) != 0);
			sH.setSharedUserInfo(sharedUserInfo);
		}
	}
	
	private void getGcmData(PersistableBundle b)
	{
		GoogleCloudMessagingTableHelper gcmTH = (GoogleCloudMessagingTableHelper) _dbHelper.getTableHelper("GoogleCloudMessagingTable");
		if(gcmTH != null)
		{
			GoogleCloudMessaging gcm = new GoogleCloudMessaging();
			gcm.setSenderID(b.getString("SENDER_ID", ""));
			gcm.setRegID(b.getString("REGISTRATION_ID", ""));
			gcmTH.setGoogleCloudMessaging(gcm);
		}
	}
	
	/**
	 * Each config lives in its own nested bundle named "WIFI_CONFIG" plus its index: with
	 * NUM_WIFI_CONFIGS = 2 the loop reads WIFI_CONFIG0 and WIFI_CONFIG1, and with 0 or a missing
	 * count an empty list goes to insertWifiConfigs. Missing integer fields become -1 and missing
	 * strings "".
	 */
	private void getWifiConfigData(PersistableBundle b)
	{
		int numWifiConfigs = b.getInt("NUM_WIFI_CONFIGS", 0);
		
		ArrayList<WifiConfig> configs = new ArrayList<WifiConfig>(numWifiConfigs);
		
		WifiConfigTableHelper wTH = (WifiConfigTableHelper) _dbHelper.getTableHelper("WifiConfigTable");
		if(wTH != null)
		{
			for(int i = 0; i < numWifiConfigs; i++)
			{
				WifiConfig wc = new WifiConfig();
				PersistableBundle wb = b.getPersistableBundle("WIFI_CONFIG" + Integer.toString(i));
				wc.setServerKey(wb.getInt("SERVER_KEY", -1));
				wc.setWifiID(wb.getInt("WIFI_ID", -1));
				wc.setSSID(wb.getString("SSID", ""));
				wc.setBSSID(wb.getString("BSSID", ""));
				wc.setAuthAlg(wb.getInt("AUTH_ALG", -1));
				wc.setGroupCiphers(wb.getInt("GROUP_CIPHERS", -1));
				wc.setKeyManagement(wb.getInt("KEY_MGMT", -1));
				wc.setPairwiseCiphers(wb.getInt("PAIRWISE_CIPHERS", -1));
				wc.setProtocols(wb.getInt("PROTOCOLS", -1));
				wc.setHiddenSSID(wb.getInt("HIDDEN_SSID", -1));
				wc.setPreSharedKey(wb.getString("PRE_SHARED_KEY", ""));
				wc.setPriority(wb.getInt("PRIORITY", -1));
				wc.setWepKeys(wb.getString("WEP_KEYS", ""));
				// The same delete flag that removeWiFiConfigs sets on every row.
				wc.setDelete(wb.getInt("DELETE_CONFIG", 0) != 0);
				wc.setWifiCACert(wb.getString("WIFI_CA_CERT", ""));
				wc.setEapType(wb.getInt("EAP_TYPE", -1));
				wc.setPhase2Type(wb.getInt("PHASE2_TYPE", -1));
				wc.setIdentity(wb.getString("IDENTITY", ""));
				wc.setPassword(wb.getString("PASSWORD", ""));
				wc.setWifiClientCert(wb.getString("CLIENT_CERT", ""));
				wc.setWifiClientCertPassword(wb.getString("CLIENT_CERT_PASSWORD", ""));
				wc.setAnonymouseIdentity(wb.getString("ANONYMOUS_IDENTITY", ""));
				configs.add(wc);
			}
			wTH.insertWifiConfigs(configs);
		}
	}
	
	private void getNovellFilrData(PersistableBundle b)
	{
		NovellFilrTableHelper nTH = (NovellFilrTableHelper) _dbHelper.getTableHelper("NovellFilrTable");
		// Filr data is written only when NOVELL_FILR_BEING_USED is non-zero; otherwise the table
		// is left as it is.
		if((b.getInt("NOVELL_FILR_BEING_USED", 0) != 0) && nTH != null)
		{
			NovellFilr novellFilr = new NovellFilr();
			novellFilr.setUserName(b.getString("NOVELL_USER_NAME", ""));
			novellFilr.setUserNameSource(b.getInt("NOVELL_USER_NAME_SOURCE", -1));
			novellFilr.setPassword(b.getString("NOVELL_PASSWORD", ""));
			novellFilr.setPasswordSource(b.getInt("NOVELL_PASSWORD_SOURCE", -1));
			novellFilr.setServerAddress(b.getString("NOVELL_SERVER_ADDRESS", ""));
			novellFilr.setAllowCutCopy(b.getString("NOVELL_ALLOW_CUT_COPY", ""));
			novellFilr.setAllowOpenIn(b.getString("NOVELL_ALLOW_OPEN_IN", ""));
			novellFilr.setAllowScreenCapture(b.getString("NOVELL_ALLOW_SCREEN_CAPTURE", ""));
			nTH.setNovellFilr(novellFilr);
		}
	}
	
	private void getGloboConfigData(PersistableBundle b)
	{
		GloboConfigTableHelper gTH = (GloboConfigTableHelper) _dbHelper.getTableHelper("GloboConfigTable");
		// Written only when GO_WORKSPACE_BEING_USED is non-zero and the table exists.
		if((gTH != null) && (b.getInt("GO_WORKSPACE_BEING_USED", 0) != 0))
		{
			GloboConfig globoConfig = new GloboConfig();
			globoConfig.setUserName(b.getString("GO_WORKSPACE_USER_NAME", ""));
			globoConfig.setServerAddress(b.getString("GO_WORKSPACE_SERVER_ADDRESS", ""));
			gTH.setGloboConfig(globoConfig);
		}
	}
	
	/**
	 * The sync keys are reset to "0", direct push is off for both peak and off-peak, and both
	 * intervals are 1. Only the per-day peak and operation windows come from the bundle, each
	 * defaulting to 0. With this policy, isDirectPush returns false at any time of day.
	 */
	private void getPolicyData(PersistableBundle b)
	{
		PolicyTableHelper pth = (PolicyTableHelper) _dbHelper.getTableHelper("PolicyTable");
		if(pth != null)
		{
			Policy mdmPolicy = new Policy();
			mdmPolicy.setPolicyKey("0");
			mdmPolicy.setSyncScheduleKey("0");
			mdmPolicy.setTouchdownKey("0");
			mdmPolicy.setNetworkSettingsKey("0");
			mdmPolicy.setVPNSyncKey("0");
			mdmPolicy.setASPolicyKey(0);
			mdmPolicy.setPolicyScheduleKey("0");
			mdmPolicy.setDirectPushPeak(false);
			mdmPolicy.setDirectPushOffPeak(false);
			mdmPolicy.setPeakInterval(1);
			mdmPolicy.setOffPeakInterval(1);
			
			mdmPolicy.setMondayPeakStart(b.getLong("MONDAY_PEAK_START", 0L));
			mdmPolicy.setMondayPeakEnd(b.getLong("MONDAY_PEAK_END", 0L));
			mdmPolicy.setTuesdayPeakStart(b.getLong("TUESDAY_PEAK_START", 0L));
			mdmPolicy.setTuesdayPeakEnd(b.getLong("TUESDAY_PEAK_END", 0L));
			mdmPolicy.setWednesdayPeakStart(b.getLong("WEDNESDAY_PEAK_START", 0L));
			mdmPolicy.setWednesdayPeakEnd(b.getLong("WEDNESDAY_PEAK_END", 0L));
			mdmPolicy.setThursdayPeakStart(b.getLong("THURSDAY_PEAK_START", 0L));
			mdmPolicy.setThursdayPeakEnd(b.getLong("THURSDAY_PEAK_END", 0L));
			mdmPolicy.setFridayPeakStart(b.getLong("FRIDAY_PEAK_START", 0L));
			mdmPolicy.setFridayPeakEnd(b.getLong("FRIDAY_PEAK_END", 0L));
			mdmPolicy.setSaturdayPeakStart(b.getLong("SATURDAY_PEAK_START", 0L));
			mdmPolicy.setSaturdayPeakEnd(b.getLong("SATURDAY_PEAK_END", 0L));
			mdmPolicy.setSundayPeakStart(b.getLong("SUNDAY_PEAK_START", 0L));
			mdmPolicy.setSundayPeakEnd(b.getLong("SUNDAY_PEAK_END", 0L));
				
			mdmPolicy.setMondayOperationStart(b.getLong("MONDAY_OPERATION_START", 0L));
			mdmPolicy.setMondayOperationEnd(b.getLong("MONDAY_OPERATION_END", 0L));
			mdmPolicy.setTuesdayOperationStart(b.getLong("TUESDAY_OPERATION_START", 0L));
			mdmPolicy.setTuesdayOperationEnd(b.getLong("TUESDAY_OPERATION_END", 0L));
			mdmPolicy.setWednesdayOperationStart(b.getLong("WEDNESDAY_OPERATION_START", 0L));
			mdmPolicy.setWednesdayOperationEnd(b.getLong("WEDNESDAY_OPERATION_END", 0L));
			mdmPolicy.setThursdayOperationStart(b.getLong("THURSDAY_OPERATION_START", 0L));
			mdmPolicy.setThursdayOperationEnd(b.getLong("THURSDAY_OPERATION_END", 0L));
			mdmPolicy.setFridayOperationStart(b.getLong("FRIDAY_OPERATION_START", 0L));
			mdmPolicy.setFridayOperationEnd(b.getLong("FRIDAY_OPERATION_END", 0L));
			mdmPolicy.setSaturdayOperationStart(b.getLong("SATURDAY_OPERATION_START", 0L));
			mdmPolicy.setSaturdayOperationEnd(b.getLong("SATURDAY_OPERATION_END", 0L));
			mdmPolicy.setSundayOperationStart(b.getLong("SUNDAY_OPERATION_START", 0L));
			mdmPolicy.setSundayOperationEnd(b.getLong("SUNDAY_OPERATION_END", 0L));
			pth.setPolicy(mdmPolicy);
		}
	}
	
	/**
	 * Null until initialize publishes the service; the lock views, the binder and SecurityThread
	 * all reach the service through it.
	 */
	public static NotifyMDMService getInstance()
	{
		return _instance;
	}
	
	/**
	 * Does nothing while _mmsObserver is null.
	 */
	public void retrieveNewMMS()
	{
		if(_mmsObserver != null)
			_mmsObserver.retrieveNewMMS();
	}
	
	/**
	 * Routes UI requests by message code: 4 launches the intent stored under
	 * SyncPolicyAdminIntent, 33 and 34 open KnoxASSwitchDialog with TYPE ASToContainer or
	 * ASToDevice, and 39 and 40 open AfwAlertDialog with message type 1 or 2. Code 41 starts
	 * NovellFilrUtilities, 24 posts an uninstall notification, and any other code is ignored.
	 */
	public void handleSyncNotification(Message msg)
	{
		if(msg.what == 4)
		{
			Bundle b = msg.getData();
			// When encryption is required, the intent is launched every time; otherwise it is
			// launched only while the admin screen is not marked visible, so it is not stacked
			// twice.
			if(b.getInt("SecurityEncryption") == 1)
			{
				//inform user that they must enable device encryption
				Intent i = b.getParcelable("SyncPolicyAdminIntent");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);	
			}
			else
			{
				if(!getPolicyAdminVisible())
				{
					Intent i = b.getParcelable("SyncPolicyAdminIntent");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);	
				}
			}
		}
		else
		if(msg.what == 33)
		{
			Intent i = new Intent(this, KnoxASSwitchDialog.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putString("TYPE".toString(), "ASToContainer".toString());
			i.putExtras(b);
			startActivity(i);	
		}
		else
		if(msg.what == 34)
		{
			Intent i = new Intent(this, KnoxASSwitchDialog.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putString("TYPE".toString(), "ASToDevice".toString());
			i.putExtras(b);
			startActivity(i);	
		}
		else
		if(msg.what == 40)
		{
			Intent i = new Intent(this, AfwAlertDialog.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putInt("Message type", 2);
			i.putExtras(b);
			startActivity(i);	
		}
		else
		if(msg.what == 39)
		{
			Intent i = new Intent(this, AfwAlertDialog.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putInt("Message type", 1);
			i.putExtras(b);
			startActivity(i);	
		} else
		if ( msg.what == 41 )
		{
			Intent i = new Intent( this, NovellFilrUtilities.class );
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity( i );
		}
		else
		if(msg.what == 24)
		{
			// No screen shows the uninstall dialog: a notification opens NotifyMDMActivity's uninstall, as for installs.
			_syncHandler._showUninstallAppsDialog = 0;
			// Notification id 24 together with request code 24 and FLAG_UPDATE_CURRENT makes a
			// repeat replace the earlier notification and its extras instead of adding a second
			// one.
			Intent i = new Intent(this, NotifyMDMActivity.class).putExtra("UIS", "uninstallApps");
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(24, new NotificationCompat.Builder(this, "notify")
					.setSmallIcon(R.drawable.ic_stat_mdm_notification).setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.APP_UNINSTALL_DALOG)).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 24, i, PendingIntent.FLAG_UPDATE_CURRENT)).build());
		}
	}
	

	/**
	 * Returns null when WrapPolicyAdmin failed during initialize.
	 */
	public PolicyAdmin getPolicyAdmin()
	{
		return _policyAdmin;
	}
	
	public KnoxWorkspacePolicyAdmin getKnoxWorkspacePolicyAdmin()
		{
			return _knoxWorkspacePolicyAdmin;
		}
	
	public KnoxEMMPolicyAdmin getKnoxEMMPolicyAdmin()
		{
			return _knoxEMMPolicyAdmin;
		}
	
		public void setPolicyAdminVisible(boolean visible)
	{
		_policyAdminVisible = visible;
	}
	
	public boolean getPolicyAdminVisible()
	{
		return _policyAdminVisible;
	}
	
	/**
	 * Returns the service itself, which is a Context.
	 */
	public Context getServiceContext()
	{
		return this;
	}
	
	public SignalStrengthListener getSignalStrengthListener()
	{
		return _sigStrengthListener;
	}
	
	public LocationUpdateListener getLocationUpdateListener()
	{
		return _locUpdateListener;
	}
	
	public BatteryStateReceiver getBatteryStateReceiver()
	{
		return _batStateReceiver;
	}
	
	public AndroidIdObserver getAndroidIdObserver()
	{
		return _androidIdObserver;
	}
	
	public MDMDBHelper getMDMDBHelper()
	{
		return _dbHelper;
	}
	
	public SyncHandler getSyncHandler()
	{
		return _syncHandler;
	}
	
	public LogUtilities getLogUtilities()
	{
		return _logUtilities;
	}
	
	public NotifyMDMServiceBinder getBinder()
	{
		return _binder;
	}
	
	//return state
	public static boolean isRunning()
	{
		// True from the start of initialize until destroyService runs.
		return _isRunning;
	}
	
	/**
	 * A binder for local clients: getServiceInstance returns the static instance rather than the
	 * enclosing one, so in-process clients get whatever initialize published last.
	 */
	public class NotifyMDMServiceBinder extends Binder
	{
		public NotifyMDMService getServiceInstance()
		{
			NotifyMDMService instance;
			instance = NotifyMDMService.getInstance();
			
			return instance;
		}
	}
	
	/**
	 * Picks the peak or off-peak direct-push flag of the stored policy according to
	 * SyncHandler.isPeakTime. A missing policy row or table gives false, and only a missing table
	 * is logged.
	 */
	public boolean isDirectPush()
	{
		PolicyTableHelper ph = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
		if(ph != null)
		{
			Policy p = ph.getPolicyInfo();
			if ( p != null )
				if(_syncHandler.isPeakTime())
					return p.getDirectPushPeak();
				else
					return p.getDirectPushOffPeak();
		}
		else
			_logUtilities.logString(TAG, "Unable to retrieve direct push info: Policy table unavailable.");
		
		return false;
	}
	
	// periodically nags the user about password, encryption, Knox and work profile setup
	private class SecurityThread extends Thread
	{ 
		//grace period decision
	  private static final int PROMPT_GRACE_SHORT = 0;
	  /**
	   * The password and Android for Work nags store these stage values in the account, so
	   * changing them would misread saved state; the Knox nags keep their stages only in this
	   * thread.
	   */
	  private static final int PROMPT_GRACE_LONG = 1;
	  private static final int PROMPT_GRACE_NAGGING = 2;
	  
	  //security manager
	  private PolicyAdmin _policyAdmin;
	  private KnoxEMMPolicyAdmin _emmPolicyAdmin;
	  
	  //account
	  private Account _account;
	  
	  //timing parameters
	  private long DEFAULT_WAIT = 1000 * 60;
	  /**
	   * Intervals in milliseconds: 60,000 for the default poll, 120,000 for the first grace,
	   * 3,600,000 for the second grace, 5,000 for nagging, and 300,000 between install-apps
	   * prompts.
	   */
	  private long TWO_MINS = 1000 * 60 * 2;
	  private long ONE_HR = 1000 * 60 * 60;
	  private long FIVE_SECS = 1000 * 5;
	  private long FIVE_MINUTES = 1000 * 60 * 5;
	  
	  /**
	   * The Knox agreement and AS-switch timers start when the thread is constructed and live only
	   * in memory, so after a service restart they begin again at the short grace.
	   */
	  private long _lastKnoxWorkspaceAgreementPromptTime;
	  
	  private int _knoxWorkspaceAgreementPromptStatus;
	  
	  private int _switchASPromptStatus = 0;
	  
	  private long _lastASSwitchPromptTime;
	  
	  //polling time
	  private long _waitTime;
	  
	  //account and policy table helpers
	  private AccountTableHelper _ath;
	  /**
	   * Reset to null at the start of each pass and then reloaded from the policy table.
	   */
	  private Policy _policy;
	  private PolicyTableHelper _pth;
	  
	  public SecurityThread()
	  {  
		  //prompt timers start from now
		  _lastKnoxWorkspaceAgreementPromptTime = System.currentTimeMillis();
		  _knoxWorkspaceAgreementPromptStatus = PROMPT_GRACE_SHORT;
		  _switchASPromptStatus = PROMPT_GRACE_SHORT;;
		  _lastASSwitchPromptTime = System.currentTimeMillis();
		  _waitTime = DEFAULT_WAIT;
		  _policyAdmin = null;
		  _emmPolicyAdmin = null;
		  _policy = null;
		  
		  _ath = null;
		  _account = null;
		  _pth = null;
	  }
	  
	  /**
	   * Each pass reloads the admins, account and policy, runs the nags in order, and sleeps for
	   * _waitTime ms. The password nag can shorten the sleep to 5,000 ms, and a missing account or
	   * an exception sets it back to 60,000 ms. An interrupt only cuts the sleep short; the loop
	   * then exits if _isRunning is false.
	   */
	  public void run()
	  {
		  _waitTime = DEFAULT_WAIT; 
		  while(_isRunning)
		  {
			  _policyAdmin = getPolicyAdmin();
			  _emmPolicyAdmin = getKnoxEMMPolicyAdmin();
			  _policy = null;
			  //get policy and account info
			  try
			  {
					_ath = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
					if(_ath != null)
					{
						_account = _ath.getAccount();
						
						if(_account != null && _account.isRegistered())
						{

							// The managed-profile-added receiver sets this flag; the thread
							// prompts for managed-app removal once, and the return then leaves run
							// for good.
							if (_account.getPersonalDPCDisabled()) {
								NotifyMDMService.getInstance().promptToRemoveManagedApps();
								return;
							}
							
							_pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
							if(_pth != null)
							{
								_policy = _pth.getPolicyInfo();

								if(_policy == null)
									_logUtilities.logString(TAG, "Security check failed - policy unavailable");
							}
							
							nagPasswordCheck();
							nagKnoxStandard();
							nagKnoxSwitchAS();					
							// A SendManagedApps value of -1 turns off the install-apps prompt.
							if(_policy != null && _policy.getSendManagedApps() != -1)
								nagLastInstallApps();
							// The Android for Work nag runs only when the policy asks for a
							// managed profile, no TouchDown enrollment prompt is showing, and the
							// sync handler state is not 4.
							if (_policy != null && _policy.getProvisionManagedProfile() && !_promptingTDEnrollment && (_syncHandler != null) && (_syncHandler.getSyncHandlerState() != 4))
								nagAndroidWorkProfileSetup();
						}
						else
						{
							_waitTime = DEFAULT_WAIT;
							_logUtilities.logString(TAG, "Security check failed - account unavailable");
						}
					}
					else
						_logUtilities.logString(TAG, "Security check failed - ath unavailable");
			  }
			  catch(Exception e)
			  {
				  _waitTime = DEFAULT_WAIT;
				  _logUtilities.logString(TAG, "Security check failed - " + e.getMessage());
			  }
			  
			  try
			  {
				  sleep(_waitTime);
			  }
			  catch(InterruptedException e)
			  {
				  _logUtilities.logException(e, TAG);
			  }
		  }
	  }
	  
	  
		/**
		 * The stage and last prompt time live in the account, so they survive restarts. At SHORT
		 * with no stored time, the first pass stamps the time and waits. Two minutes later it
		 * provisions and moves to LONG, one hour after that to NAGGING, and from then on every
		 * pass at least 5 s after the last prompt provisions again. In practice that is every 60 s
		 * at the default sleep. The account is saved on each pass that gets this far.
		 */
		private void nagAndroidWorkProfileSetup() {
			int useSDK = Build.VERSION.SDK_INT;
			if (useSDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && enableAfwSetup())
			{
				// Provisioning is requested for a domain-bound policy even without native
				// managed-user support.
				boolean provision = ((useSDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && _policy.getAndroidForWorkDomainBound());
				boolean native_prov = getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS);
				if (provision || native_prov) {
					long lastPromptTime = _account.getAfwLastProvisionPromptTime();

					//set prompt time with current time if it isn't set yet
					if (lastPromptTime <= 0)
					{
						lastPromptTime = System.currentTimeMillis();
						_account.setAfwLastProvisionPromptTime( lastPromptTime );
					}
					
					long currentTime = System.currentTimeMillis();
					long deltaTime = currentTime - lastPromptTime;
					
					if(_account.getAfwPromptStatus() == this.PROMPT_GRACE_SHORT && deltaTime >= TWO_MINS)
					{
						_account.setAfwLastProvisionPromptTime(currentTime);
						_account.setAfwPromptStatus(this.PROMPT_GRACE_LONG);	
						provisionAndroidWorkProfile();
					}

					else if(_account.getAfwPromptStatus() == this.PROMPT_GRACE_LONG && deltaTime >= ONE_HR)
					{
						_account.setAfwLastProvisionPromptTime(currentTime);
						_account.setAfwPromptStatus(this.PROMPT_GRACE_NAGGING);	
						provisionAndroidWorkProfile();
					}

					else if(_account.getAfwPromptStatus() == this.PROMPT_GRACE_NAGGING && deltaTime >= FIVE_SECS)
					{
						_account.setAfwLastProvisionPromptTime(currentTime);;
						provisionAndroidWorkProfile();
					}
					_ath.setAccount(_account);
				}
			}
		}
	  
	  /**
	   * Three stages, keyed by the stored password check status and last check time. With status
	   * SHORT and a last check of 0, the delta equals the current epoch millis, far above 120,000,
	   * so the first pass acts at once. A required but missing password shows the password screen
	   * and moves to LONG, an hour later to NAGGING, and NAGGING shows the screen on each 5 s pass
	   * until a valid password resets the stage to SHORT. Invalid encryption raises the stage the
	   * same way.
	   */
	  private void nagPasswordCheck()
	  {
		  long currentTime_ = System.currentTimeMillis();
		  long deltaTime_ = currentTime_ - _account.getLastSecurityCheckTime();
		
		  if(_account.getLastSecurityCheckTime() == 0 || _account.getPasswordCheckStatus() == this.PROMPT_GRACE_SHORT)
		  {	
			  //pause 2 min
			  if(deltaTime_ >= TWO_MINS)
			  {
				  //if no password, then display screen and add to nagging.
				  if(!_policyAdmin.isPasswordValid() && _policy.getDevicePasswordEnable())
				  {
					  _policyAdmin.displayPasswordScreen();
					  
					  _account.setPasswordCheckStatus(this.PROMPT_GRACE_LONG);
				  }
				  else
				  {
					  _account.setPasswordCheckStatus(this.PROMPT_GRACE_SHORT);
					  _waitTime = DEFAULT_WAIT;	
					  
					  if(!_policyAdmin.isEncryptionValid(_policy))
					  {
						  // A Knox standard license code of "0" together with unencrypted internal
						  // storage picks the Knox encryption prompt; every other case gets the
						  // generic prompt.
						  if(_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isInternalStorageEncrypted() == false)
							  _policyAdmin.promptForKnoxStandardDeviceEncryption();
						  else
							  _policyAdmin.promptForEncryption();
						  
						  _account.setPasswordCheckStatus(this.PROMPT_GRACE_LONG);
					  }
						
					  // The SD card prompt needs that license code, unencrypted external storage
					  // and a policy that requires storage card encryption; it does not change the
					  // stage.
					  if (_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isExternalStorageEncrypted() == false && _policy.getRequireStorageCardEncryption())
						  _policyAdmin.promptForKnoxStandardSDEncryption();
				  }
				  
				  _account.setLastSecurityCheckTime(System.currentTimeMillis());
				  _ath.setAccount(_account);
			  }
		  }	
		  else if (_account.getLastSecurityCheckTime() == 0 || _account.getPasswordCheckStatus() == this.PROMPT_GRACE_LONG)
		  {		  
			  //pause 1 hr
			  if(deltaTime_ >= ONE_HR)
			  {
				  //if no password, then display screen and add to nagging.
				  if(!_policyAdmin.isPasswordValid() && _policy.getDevicePasswordEnable())
				  {
					  _policyAdmin.displayPasswordScreen();
					  
					  _account.setPasswordCheckStatus(this.PROMPT_GRACE_NAGGING);
				  }
				  else
				  {
					  _account.setPasswordCheckStatus(this.PROMPT_GRACE_SHORT);	
					  _waitTime = DEFAULT_WAIT;
					  
					  if(!_policyAdmin.isEncryptionValid(_policy))
					  {
						  if(_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isInternalStorageEncrypted() == false)
							  _policyAdmin.promptForKnoxStandardDeviceEncryption();
						  else
							  _policyAdmin.promptForEncryption();
						  
						  _account.setPasswordCheckStatus(this.PROMPT_GRACE_NAGGING);
					  }
						
					  if (_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isExternalStorageEncrypted() == false && _policy.getRequireStorageCardEncryption())
						  _policyAdmin.promptForKnoxStandardSDEncryption();
				  }
				  
				  _account.setLastSecurityCheckTime(System.currentTimeMillis());
				  _ath.setAccount(_account);
			  }
		  }	
		  else if (_account.getLastSecurityCheckTime() == 0 || (_account.getPasswordCheckStatus() == this.PROMPT_GRACE_NAGGING))
		  {	
			  //5 secs
			  if(deltaTime_ >= FIVE_SECS)
			  {
				  //if no password, then display screen
				  if(!_policyAdmin.isPasswordValid() && _policy.getDevicePasswordEnable())
				  {
					  _policyAdmin.displayPasswordScreen();
				  }
				  else
				  {
					  _account.setPasswordCheckStatus(this.PROMPT_GRACE_SHORT);
					  
					  if(!_policyAdmin.isEncryptionValid(_policy))
					  {
						  if(_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isInternalStorageEncrypted() == false)
							  _policyAdmin.promptForKnoxStandardDeviceEncryption();
						  else
							  _policyAdmin.promptForEncryption();
						  
						  _account.setPasswordCheckStatus(this.PROMPT_GRACE_NAGGING);
					  }
						
					  if (_account.getKnoxStandardLicenseCode().equals("0") && _emmPolicyAdmin.isExternalStorageEncrypted() == false && _policy.getRequireStorageCardEncryption())
						  _policyAdmin.promptForKnoxStandardSDEncryption();
					  
					  // The check time is saved only once the password is valid, so while nagging
					  // for a password the account row is not rewritten.
					  _account.setLastSecurityCheckTime(System.currentTimeMillis());
					  _ath.setAccount(_account);
				  }
				  
				  // Once nagging runs, the loop sleeps 5 s until a later branch restores 60,000
				  // ms. After the stage drops back to SHORT, that happens only when two minutes
				  // have passed since the last check and no password prompt is needed.
				  _waitTime = 5000;
			  }
		  }	
		  else
		  {
			  //unknown status, start over
			  _account.setPasswordCheckStatus(this.PROMPT_GRACE_SHORT);
			  _account.setLastSecurityCheckTime(System.currentTimeMillis());
			  _ath.setAccount(_account);
		  }
	  }
	  
	  /**
	   * Prompts to activate the Knox premium license when the standard license code is "0" and the
	   * premium error code is 601, or is -1 while the policy asks for a premium container. It
	   * follows the same 2-minute, 1-hour, 5-second ladder, and nothing happens while
	   * _KnoxPremiumLicense is null. A license code of "0" with error code 0 resets the stage to
	   * SHORT and restarts the clock.
	   */
	  private void nagKnoxStandard()
	  {
		  long currentTime_ = System.currentTimeMillis();
		  long deltaTime_ = currentTime_ - _lastKnoxWorkspaceAgreementPromptTime;
		  
		  if(((_account.getKnoxStandardLicenseCode().equals("0")) && (_account.getKnoxPremiumLicenseErrorCode() == 601)) ||
		  (_account.getKnoxStandardLicenseCode().equals("0") && _policy.getKnoxPremiumCreateContainer() && (_account.getKnoxPremiumLicenseErrorCode() == -1)))
		  {
			  if((_knoxWorkspaceAgreementPromptStatus == this.PROMPT_GRACE_SHORT) && (deltaTime_ >= TWO_MINS))
			  {
				  if(_KnoxPremiumLicense != null)
				  {
					  this.promptForKnoxWorkspaceAgreement();
					  _lastKnoxWorkspaceAgreementPromptTime = currentTime_;
					  _knoxWorkspaceAgreementPromptStatus = this.PROMPT_GRACE_LONG;
				  }
			  }
			  else
			  if((_knoxWorkspaceAgreementPromptStatus == this.PROMPT_GRACE_LONG) && (deltaTime_ >= ONE_HR))
			  {
				  if(_KnoxPremiumLicense != null)
				  {
					  this.promptForKnoxWorkspaceAgreement();
					  _lastKnoxWorkspaceAgreementPromptTime = currentTime_;
					  _knoxWorkspaceAgreementPromptStatus = this.PROMPT_GRACE_NAGGING;
				  }
			  }
			  else
			  if((_knoxWorkspaceAgreementPromptStatus == this.PROMPT_GRACE_NAGGING) && (deltaTime_ >= FIVE_SECS))
			  {
				  if(_KnoxPremiumLicense != null)
				  {
					  this.promptForKnoxWorkspaceAgreement();
					  _lastKnoxWorkspaceAgreementPromptTime = currentTime_;
				  }
			  }
		  }
		  else
			  if(_account.getKnoxStandardLicenseCode().equals("0") && _account.getKnoxPremiumLicenseErrorCode() == 0)
			  {
				  _lastKnoxWorkspaceAgreementPromptTime = currentTime_;
				  _knoxWorkspaceAgreementPromptStatus = this.PROMPT_GRACE_SHORT;
			  }
	  }
	  
	  /**
	   * The same ladder applies to moving the ActiveSync account. A container switch state of 1
	   * without a pending container account, or -1 with one, triggers startActiveSyncClearPrompt.
	   * The device switch state under the same rule triggers startActiveSyncRegistrationPrompt,
	   * and the container check wins when both hold. A state of 2 on either switch resets the
	   * shared stage and timer.
	   */
	  private void nagKnoxSwitchAS()
	  {
		  long currentTime_ = System.currentTimeMillis();
		  long deltaTime_ = currentTime_ - _lastASSwitchPromptTime;
		  
		  NotifyMDMService service = NotifyMDMService.getInstance();
		  
			  
		  if(((service.getSyncHandler()._switchASToContainerState == 1) && !_account.getKnoxASAccountContainerPending()) ||
		  ((service.getSyncHandler()._switchASToContainerState == -1) && _account.getKnoxASAccountContainerPending()))
		  {
			  if((_switchASPromptStatus == this.PROMPT_GRACE_SHORT) && (deltaTime_ >= TWO_MINS))
			  {
				  service.getSyncHandler().startActiveSyncClearPrompt();
				  _lastASSwitchPromptTime = currentTime_;
				  _switchASPromptStatus = this.PROMPT_GRACE_LONG;
			  }
			  else
			  if((_switchASPromptStatus == this.PROMPT_GRACE_LONG) && (deltaTime_ >= ONE_HR))
			  {
				  service.getSyncHandler().startActiveSyncClearPrompt();
				  _lastASSwitchPromptTime = currentTime_;
				  _switchASPromptStatus = this.PROMPT_GRACE_NAGGING;
			  }
			  else
			  if((_switchASPromptStatus == this.PROMPT_GRACE_NAGGING) && (deltaTime_ >= FIVE_SECS))
			  {
				  service.getSyncHandler().startActiveSyncClearPrompt();
				  _lastASSwitchPromptTime = currentTime_;
			  }
		  }
		  else
			  if(((service.getSyncHandler()._switchASToDeviceState == 1) && !_account.getKnoxASAccountDevicePending()) ||
			  ((service.getSyncHandler()._switchASToDeviceState == -1) && _account.getKnoxASAccountDevicePending()))
			  {
				  if((_switchASPromptStatus == this.PROMPT_GRACE_SHORT) && (deltaTime_ >= TWO_MINS))
				  {
					  service.getSyncHandler().startActiveSyncRegistrationPrompt();
					  _lastASSwitchPromptTime = currentTime_;
					  _switchASPromptStatus = this.PROMPT_GRACE_LONG;
				  }
				  else
				  if((_switchASPromptStatus == this.PROMPT_GRACE_LONG) && (deltaTime_ >= ONE_HR))
				  {
					  service.getSyncHandler().startActiveSyncRegistrationPrompt();
					  _lastASSwitchPromptTime = currentTime_;
					  _switchASPromptStatus = this.PROMPT_GRACE_NAGGING;
				  }
				  else
				  if((_switchASPromptStatus == this.PROMPT_GRACE_NAGGING) && (deltaTime_ >= FIVE_SECS))
				  {
					  service.getSyncHandler().startActiveSyncRegistrationPrompt();
					  _lastASSwitchPromptTime = currentTime_;
				  }
			  }
			  else
			  if((service.getSyncHandler()._switchASToContainerState == 2) || (service.getSyncHandler()._switchASToDeviceState == 2))
			  {
				  _switchASPromptStatus = this.PROMPT_GRACE_SHORT;
				  _lastASSwitchPromptTime = System.currentTimeMillis();
			  }
	  }
	  
	  /**
	   * Rereads the account from its table first, then prompts at most once per 300,000 ms and
	   * only when checkInstallAppsPromptNeeded agrees; the new prompt time is saved before the
	   * dialog is shown.
	   */
	  private void nagLastInstallApps()
	  {
		  _account = _ath.getAccount();
		  if((System.currentTimeMillis() - _account.getLastInstallAppsPromptTime()) >= FIVE_MINUTES)
			  if(NotifyMDMService.getInstance().getSyncHandler().checkInstallAppsPromptNeeded())
			  {
				  _account.setLastInstallAppsPromptTime(System.currentTimeMillis());
				  _ath.setAccount(_account);
				  NotifyMDMService.getInstance().getSyncHandler().showInstallAppsDialog();
			  }
	  }
	  
	  private void displayPasswordScreen()
	  {
		  Intent i = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		  startActivity(i);
	  }
	  
	  /**
	   * Reads the account again and activates the premium license on the Knox workspace admin only
	   * for a registered account with a non-null license; any exception is logged.
	   */
	  private void promptForKnoxWorkspaceAgreement()
	  {
		  try
		  {
			  AccountTableHelper th = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
			  if(th != null)
			  {
				  Account a = th.getAccount();
				  if(a != null && a.isRegistered() && _KnoxPremiumLicense != null)
				  {
					  _knoxWorkspacePolicyAdmin.activateWorkspaceLicense(_KnoxPremiumLicense);
				  }
			  }
		  } catch (Exception e) {
			  _logUtilities.logException(e, TAG, "promptForKnoxWorkspaceAgreement()");
		  }
	  }
	}
}
