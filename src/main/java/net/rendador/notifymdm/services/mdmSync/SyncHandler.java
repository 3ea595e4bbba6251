/*
 * Runs the device-management sync cycle for the service. Request methods turn events into numbered
 * actions on a SyncQueue, and finish() records the next state in the shared static _state before
 * asking the queue for its next action. During a sync, forceSync turns the stored command names
 * into MDMCommand objects and runCommandStack runs them, letting the network exception type decide
 * on retry, failure or a password prompt. pushCommand holds a push request open and tunes its
 * lifetime from the reply status. Poll timing comes from the policy's per-day peak and operation
 * windows. Other members handle required apps, certificates, app restrictions, notifications and
 * account deletion.
 */
package net.rendador.notifymdm.services.mdmSync;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.ManagedProfileManagerActivity;
import net.rendador.notifymdm.activity.NotifyMDMActivity;
import net.rendador.notifymdm.activity.RegistrationActivity;
import net.rendador.notifymdm.activity.TabsFragmentActivity;
import net.rendador.notifymdm.command.MDMCommand;
import net.rendador.notifymdm.command.TouchdownCommand;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.appRestrictions.AppRestrictionsTableHelper;
import net.rendador.notifymdm.db.appStats.AppStats;
import net.rendador.notifymdm.db.appStats.AppStatsTableHelper;
import net.rendador.notifymdm.db.certificates.Certificate;
import net.rendador.notifymdm.db.certificates.CertificateTableHelper;
import net.rendador.notifymdm.db.cmd.Command;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessaging;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.db.requiredApps.RequiredAppsTableHelper;
import net.rendador.notifymdm.lib.AppInstallerAndUninstaller;
import net.rendador.notifymdm.lib.ApplyInstallAppsTable;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.TimeFormat;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.listeners.SyncNotificationListener;
import net.rendador.notifymdm.protocol.composers.AppRestrictionsComposer;
import net.rendador.notifymdm.protocol.composers.KnoxLicenseComposer;
import net.rendador.notifymdm.protocol.composers.PushComposer;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.ForceCommandsParser;
import net.rendador.notifymdm.protocol.parsers.GetAppListParser;
import net.rendador.notifymdm.protocol.parsers.PolicySyncParser;
import net.rendador.notifymdm.protocol.parsers.PushParser;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.protocol.td.TDPolicyContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * One instance is built per service. Most request methods only queue work, while the command, push
 * and app-list methods talk to the server on the calling thread through the MDMConnection they are
 * given.
 */
public class SyncHandler {

	private static final String TAG = "SyncHandler";

	public static final int MAIN_SYNC_WAIT_TIME = 500;

	
    /**
     * Values stored in _state. finish() and deleteAccount write them, and requestSyncNow reads
     * STATE_SYNCING and STATE_IDLE to decide whether an immediate alarm may be set.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_OPTIONS = 2;
    public static final int STATE_REGISTERING = 3;
    public static final int STATE_SYNCING = 4;
    public static final int STATE_DELETING = 5;
    public static final int STATE_SAML_COMPATIBILITY = 6;
    
    /**
     * Both flags are static, so every SyncHandler instance in the process shares them.
     * runCommandStack checks _syncEnabled before each command, so clearing it stops a running
     * stack once the current command returns.
     */
    static			int _state;
    static			boolean _syncEnabled;	//use this flag to not do automatic syncs.
    			
    /**
     * checkIfInstalledGooglePlay accepts a package only if its name is one of these two and its
     * label equals GooglePlayStoreAppName exactly, so a store app shown under another label is not
     * counted.
     */
    private final static String GooglePlayStorePackageNameOld = "com.google.market";
    private final static String GooglePlayStorePackageNameNew = "com.android.vending";
    private final static String GooglePlayStoreAppName = "Google Play Store";
    
	static LogUtilities _logUtilities;
	/**
	 * Running balance of push replies: a parsed status of 1 lowers it and any other parsed status
	 * raises it. pushCommand resets it to 0 whenever it writes a new lifetime.
	 */
	private int _consecutivePingErrors = 0;
	private NotifyMDMService _serviceInstance;
	private Context _context;
	private MDMDBHelper _dbHelper;

   	/**
   	 * Base for per-download notification ids. incrementDownloadNotificationID raises it before
   	 * returning, so the first id handed out is 5001.
   	 */
   	private	int _downloadNotificationID = 5000;
   	
   	private static final long DEFAULT_WAIT_TIME = 300000;	//Default sync time (5 minutes) 
   	
   	/**
   	 * Values for _lastOperationStatus, which remembers on which side of the day's operation window
   	 * the previous poll calculation landed.
   	 */
   	private static final int IN_OPERATION      = 1;
   	private static final int OUT_OPERATION     = 0;

   	/**
   	 * Starts as IN_OPERATION, so the first calculation made outside the window takes the going-out
   	 * branch and flips this to OUT_OPERATION.
   	 */
   	private	int _lastOperationStatus = IN_OPERATION;
   		
	public int _showUninstallAppsDialog;
	private Stack<MDMCommand> _commandStack;   	
    private SyncNotificationListener _syncNotificationListener = null;
    /**
     * _uninstallQueuedApps is held until removeAppsOnKioskDisable moves it into _removeApps and
     * clears it. removeApps reads _removeApps and needs it to be non-null.
     */
    public Vector<AppContainer> _removeApps = null;
    public Vector<AppContainer> _uninstallQueuedApps = null;
    /**
     * Set to true by cancelDownload and never set back to false in this class.
     */
    public boolean _cancelDownload;
    boolean _denied = false;
    boolean _isSamlEnrolled = false;
    boolean _mainSyncIsRunning = false;
	/**
	 * Values for _lastSyncResult and for the two _switchAS... prompt fields. The two Knox prompt
	 * methods below set those fields to PROMPT_STATE_SHOWN.
	 */
	public final static int PROMPT_STATE_NOT_SET = -1;
	public final static int PROMPT_STATE_SHOWN = 0;
	public final static int PROMPT_STATE_NO = 1; 				// prompt is declined by the user
	public final static int PROMPT_STATE_YES = 2; 				// prompt is accepted by the user
	/**
	 * updateSyncResult only ever moves this to PROMPT_STATE_NO. A success call keeps whatever
	 * value is already there.
	 */
	int _lastSyncResult = PROMPT_STATE_YES; 
	SyncQueue _syncQueue;
	public String _aupName = null;
	public String _aupData = null;
	public boolean _showAup = false;
	boolean _isAUPAccepted = false;
	/**
	 * Collects failure messages, one per line, through updateSyncStatus. It is created once in the
	 * constructor and is only appended to here.
	 */
	StringBuilder _lastSyncStatus;	
	Vector<AppStats> _lastInstalledAppsList = new Vector<AppStats>();
	boolean _appsListChanged = false;	
	int _lastSyncInstalledAppsListStatus = -1;

	public int _showInstallAppsDialog = 0;
	public boolean _isKnoxLicenseAgreementDisplay = false;
	/**
	 * Both stay at -1 (PROMPT_STATE_NOT_SET) until the matching Knox prompt notification is
	 * posted.
	 */
	public int _switchASToContainerState = -1;
	public int _switchASToDeviceState = -1;
	public boolean _containerCreationInterrupted = false;
	public long _previousSyncDuration = 0;
	public long _nextSyncTime = 0;
	
	/** 
	 * Main Constructor
	 */
	public SyncHandler(NotifyMDMService serviceInstance) {
		// The context, database helper and logger all come from the service, so the service must
		// be able to supply them before a handler is built. _logUtilities is static, so every
		// instance uses the logger of the newest handler.
		_serviceInstance = serviceInstance;
		_context = _serviceInstance.getServiceContext();
		_dbHelper = _serviceInstance.getMDMDBHelper();
		_logUtilities = _serviceInstance.getLogUtilities();
		_lastSyncStatus = new StringBuilder();
		_syncQueue = new SyncQueue(_serviceInstance);
		_commandStack = new Stack<MDMCommand>();
	}
	
	/**
	 * setAppsListChanged(boolean changed)
	 * Sets the apps list changed flag
	 */
	public void setAppsListChanged(boolean changed){
		_appsListChanged = changed;
	}		
	
	/**
	 * setLastSyncInstalledAppsListStatus(int status)
	 * Sets the status of the last installed apps list sync
	 */
	public void setLastSyncInstalledAppsListStatus(int status){
		_lastSyncInstalledAppsListStatus = status;
	}	
	
	/**
	 * clearLastInstalledAppsList()
	 * Clears the last installed app list.
	 */
	public void clearLastInstalledAppsList(){
		
		// Empties the stored app statistics rows. Nothing happens when the table helper lookup
		// returns null.
		AppStatsTableHelper appStatsTableHelper = (AppStatsTableHelper)_dbHelper.getTableHelper("AppStatsTable");
		if(appStatsTableHelper != null)
			appStatsTableHelper.deleteAllRows();
	}	
	
	/**
	 * start()
	 * Schedules the sync thread to start automatically. If the device is already registered,
	 * then an initial sync will be performed.
	 */
    public void start() {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		GoogleCloudMessagingTableHelper gcmTableHelper = (GoogleCloudMessagingTableHelper)_dbHelper.getTableHelper("GoogleCloudMessagingTable");
		
		if (accountTableHelper != null) {
	  		Account accountInfo = accountTableHelper.getAccount();
	  		// Only a registered account gets an immediate sync request. finish(STATE_IDLE) then
	  		// sets the state and asks the queue to continue, and the SAML request is queued after
	  		// that.
	  		if (accountInfo != null && accountInfo.isRegistered()) {
				_syncEnabled = true;
				requestSync(0);
				finish(STATE_IDLE);
				requestSAMLCompatibility(accountInfo);
			}
			GoogleCloudMessaging gcmInfo = gcmTableHelper.getGoogleCloudMessaging();
			String regID = gcmInfo.getRegID();
			if(regID != null)
			{
				if(regID.equals("0"))
				{
					
				}
			}
			// Runs for every account, registered or not, once the account table exists. The
			// registration-needed flag is set to 1 and saved on each start, whatever the stored
			// registration id holds, and a CheckSyncInstalledAppsListThread is then started.
			gcmInfo.setRegistrationNeeded(1);
			gcmTableHelper.setGoogleCloudMessaging(gcmInfo);
			
			//Starting the Check sync data thread in background
			new CheckSyncInstalledAppsListThread(_serviceInstance).start();
		}
	}
	
    public void requestSAMLCompatibility(Account account){
        	// Queues the account under action code 13. Like every request method here, it returns
        	// as soon as the action is queued; the work happens when SyncQueue executes it.
        	_syncQueue.enqueueAction(13, account);
    }

    /**
     * requestOptions()
     * Synchronously requests that the options and capabilities are downloaded
     * from the server as soon as the account is loaded.  Use this method only if you
     * have already synchronized the account info with the server.
     */
    public void requestOptions(Account account) {
    	// Queues action code 1 and passes the account object as its argument.
    	_syncQueue.enqueueAction(1, account);
    }

    /**
     * Both overloads queue action code 2. This one leaves _isSamlEnrolled unchanged, so a flag set
     * by an earlier call to the other overload still applies.
     */
    public void requestRegistration(Account account) {
    	_syncQueue.enqueueAction(2, account);
    }
    
	public void requestRegistration(Account account, boolean isSamlEnrolled){ 
			// The flag is written before queuing, so it is already set when the registration
			// action is taken from the queue.
			_isSamlEnrolled = isSamlEnrolled;
			_syncQueue.enqueueAction(2, account);
	}
	
	public void requestClearActiveSyncRegistration(){
		// Action code 15 takes no argument, so null is queued.
		_syncQueue.enqueueAction(15, null);
	}
	
	public void scheduleSync(long milliseconds){
		// A zero delay is skipped while the service reports a sync running; any non-zero delay is
		// always scheduled. Example: requestSyncNow in the idle state calls this with 0, which
		// sets an alarm only if _syncRunning is false.
		if (! _serviceInstance._syncRunning || milliseconds != 0) {
			Intent syncIntent;
    
			syncIntent = new Intent("net.rendador.notifymdm.action.SYNC");
			// Request code 0 with the same action string yields the same PendingIntent on each
			// call. AlarmManager replaces an earlier alarm set for that PendingIntent, so only the
			// latest scheduled sync stays pending.
			PendingIntent senderAlarm = PendingIntent.getBroadcast(_context, 0, syncIntent, 0);
    
			// All three branches use ELAPSED_REALTIME_WAKEUP: the trigger counts time since boot,
			// including sleep, and wakes the device when it fires. Example: milliseconds = 300000
			// fires five minutes from now on that clock.
			AlarmManager am = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
			if(Build.VERSION.SDK_INT < 19) {
				// Below Android KitKat (API level 19)
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milliseconds, senderAlarm);
			} else if(Build.VERSION.SDK_INT < 23) {
					// For Android KitKat version 4.4 (API level 19) or higher
					// To schedule Precise and Exact alarms that fires at the exact time set.
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + milliseconds,  senderAlarm);
			} else {
						// For Android Marshmallow version 6.0(API Level 23) or higher
						// To schedule exact alarms that may also fire while the device is idle.
				am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + milliseconds, senderAlarm);
			}
		}
	}
	
	public void requestSyncNow(boolean closeConnections) {
		// the device is either not syncing or not communicating
		// so we can do a sync.
		boolean stateIsRightForSync = false;
		
		// Decision table: STATE_SYNCING with closeConnections false schedules a sync;
		// STATE_SYNCING with closeConnections true does not; STATE_IDLE schedules one; every other
		// state does nothing.
		if (SyncHandler._state == STATE_SYNCING) {
			if(!closeConnections) {
				stateIsRightForSync = true;
			}
		}
		else {
			if(_state == STATE_IDLE) {
				stateIsRightForSync = true;
			}
		}
		
		if(stateIsRightForSync) {
			scheduleSync(0);
		}
	}
	
    /**
     * requestSync()
     * schedules a synchronized MDM server contact
     */
    public void requestSync(long milliseconds) {
    	// Action code 3 carries the delay in milliseconds. start() passes 0 for an immediate first
    	// sync.
    	_syncQueue.enqueueAction(3, milliseconds);
    } 


    /**
     * requestFolderListSync()
     * synchronously requests a file system graph
     */
    public void requestFolderListSync() {
    	_syncQueue.enqueueAction(4, null);
    }

    /**
     * requestFileSync()
     * synchronously requests a file from the server to be uploaded,
     * downloaded, or deleted 
     */
    public void requestFileSync(String path, String remoteFileName,
                                String localFileName, String md5hash) {
    	// The four strings travel as one array in this fixed order, so the code that executes
    	// action 5 reads them by position.
    	String[] arguments = {path, remoteFileName, localFileName, md5hash};
        _syncQueue.enqueueAction(5,arguments);
    }

    /**
     * requestAppListSync()
     * synchronously requests the device applications graph from the server.  Used
     * to communicate the apps installed by the user on the mobile device.
     */
    public void requestAppListSync() {
    	_syncQueue.enqueueAction(6, null);
    }
    
    /**
     * requestAppSync()
     * synchronously requests an application from the server to be uploaded,
     * downloaded, or deleted from the device.
     */
    public void requestAppSync(AppContainer theApp) {
    	// The AppContainer itself is queued under action code 7.
    	_syncQueue.enqueueAction(7,theApp);
    }
    
    /**
     * requestBlacklistSync()
     * synchronously requests installed apps blacklist
     * from the server to be enforced on the mobile device
     */
    public void requestBlacklistSync() {
    	// Blacklist and whitelist requests use separate codes, 10 and 11, and carry no argument.
    	_syncQueue.enqueueAction(10, null);
    }
    
    /**
     * requestWhitelistSync()
     * synchronously requests installed apps whitelist
     * from the server to be enforced on the mobile device
     */
    public void requestWhitelistSync() {
    	_syncQueue.enqueueAction(11, null);
    }

    /**
     * requestDelete()
     * removes the account's data from the mobile device and server.
     */
    public void requestDelete() {
    	// Delete and selective wipe share action code 8. The argument tells them apart: 0 here and
    	// 1 in requestSelectiveWipe.
    	_syncQueue.enqueueAction(8,0);
    }

    /**
     * requestDeleteFromSettings()
     * removes the account's data from the mobile device and server when deletion is started from settings.
     */
    public void requestDeleteFromSettings() {
    	// Deletion started from settings has its own code, 20, with argument 0.
    	_syncQueue.enqueueAction(20,0);
    }
        
    public void requestDeleteWithUserSwitch(Account accountInfo) {
    	// Action code 17 carries the account to delete.
    	_syncQueue.enqueueAction(17, accountInfo);
    }        

	/**
	 * requestCertificatesSync()
	 * requests certificates from the server
	 */
	public void requestCertificatesSync() {
		_syncQueue.enqueueAction(18, 0);
	}

    public void sendAUPRecordBack(boolean isAUPAccepted){
    	// The acceptance flag is stored on the handler before action 16 is queued, because the
    	// queued action has no argument to carry it.
    	_isAUPAccepted = isAUPAccepted;
    	_syncQueue.enqueueAction(16, null);
	}

    /**
     * requestSelectiveWipe()
     * selectively removes sensitive information from the device and server.
     */
    public void requestSelectiveWipe() {
    	_syncQueue.enqueueAction(8, 1);
    }

    /**
     * Retrieves settings for VPN connections made through the Device Administrator Framework.
     */
    public void requestVPNSettings() {
    	_syncQueue.enqueueAction(12, null);
    }

    /**
     * requestRoverSync()
     * requests the rover licence status (3) or the rover payload (2) from the server.
     */
    public void requestRoverSync(int type) {
    	// The type value is queued unchanged under action code 19.
    	_syncQueue.enqueueAction(19, type);
    }
   
    public void requestEnableSync(){
    		// Only sets the shared static flag; it does not queue a sync.
    		_syncEnabled = true;
    }
    
    public void requestDisableSync(){
		_syncEnabled = false;
    }
    
    public void requestEnableSyncSchedule(){
		// Clears SyncQueue's _ignoreSyncSchedule field directly.
		_syncQueue._ignoreSyncSchedule = false;
    }
    
    public void requestDisableSyncSchedule(){
    }

    void finish(int nextState) {
    	// The state is written before the queue is told to continue, so the next action sees the
    	// new state, for example STATE_IDLE from start().
    	_state = nextState;
    	_syncQueue.executeNextAction();
    }

    public void killSyncCycle() {
    	_syncQueue.killSyncCycle();
    }

	public int getSyncHandlerState() {
		return _state;
	}

    void executeNextAction() {
    	_syncQueue.executeNextAction();
    }

/**
 * forceSync()
 * Do the necessary commands executed when a synchronization goes off
 */
	public void forceSync(Account accountInfo, MDMConnection connection) throws NetworkConnectionException {
		
		_logUtilities.logString(TAG,"Entering - SyncThread.forceSync");
		String[] _commands = null;
		Stack<MDMCommand> commandStack;
		
		/*Reading Commands to execute*/
		CommandTableHelper cmdTblhlpr = (CommandTableHelper)_dbHelper.getTableHelper("CommandTable");
		// Commands come from the single stored command row as an array of names. When the table
		// helper, the row or the array is missing, nothing runs and the method only logs its exit.
		if(cmdTblhlpr != null) {
			Command cmdInfo = cmdTblhlpr.getCommandInfo();
			if(cmdInfo != null){
				_commands =  cmdInfo.getCommands();
				
				if(_commands != null){
					commandStack = new Stack<MDMCommand>();
					
					/*Reading policy table before executing commands*/
					PolicyTableHelper plyTblHlpr = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");					
					// Commands run only when a policy row exists. Only its presence is checked;
					// its content is not read here.
					if(plyTblHlpr != null){
						Policy policyInfo = plyTblHlpr.getPolicyInfo();
						if(policyInfo != null){
									// Commands are pushed in reverse so that they run in their original order
									for(int cmd_idx=_commands.length - 1; cmd_idx >= 0 ; cmd_idx--){
										// Null entries are skipped. Example: names [A, null, B]
										// push B and then A, so A is popped and run first, then B.
										if(_commands[cmd_idx] != null){
											_commands[cmd_idx].equalsIgnoreCase("LoggingReport");
											commandStack.push(MDMCommand.getCommand(_commands[cmd_idx], _serviceInstance));
										}
									}
									// runCommandStack calls back into forceSync when the server
									// forces commands, so this method and that one can recurse.
									runCommandStack(commandStack,accountInfo, connection);
						}	
					}
				}
			}
		}
		_logUtilities.logString(TAG, " Exiting SyncThread.forceSync");
    }
	
	/**
	 * Pops and runs commands until the stack is empty, _syncEnabled turns false, or an error ends
	 * the loop. TYPE_INVALID_NETWORK_CONNECTION is rethrown to the caller. When the method returns
	 * early, any commands left on the stack are not run.
	 */
	public void runCommandStack(Stack<MDMCommand> commandStack, Account accountInfo, MDMConnection connection) throws NetworkConnectionException {
		
		while (!commandStack.empty() && _syncEnabled) {
			MDMCommand currentCommand = commandStack.pop();
			try {
				currentCommand.runCommand(connection);
			} catch (NetworkConnectionException nce) {
				// Forced commands: the exception data is parsed as a command list, the stored
				// commands run again through forceSync, and the interrupted command is pushed back
				// so the next pass retries it.
				if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS) {
					// follow-up request: run the forced commands first
					forceCommandsCommand(nce.getData(),accountInfo);
					forceSync(accountInfo, connection);

					// recall existing command
					commandStack.push(currentCommand);
				} else if (nce.getType() == NetworkConnectionException.TYPE_HTTP_ERROR) {
					// An HTTP error marks the sync as failed and stops this stack without passing
					// the error up.
					updateSyncResult(false);
					return;
				} else if (nce.getType() == NetworkConnectionException.TYPE_INVALID_NETWORK_CONNECTION) {
					// server will not accept connections at this time
					throw nce;
				} else if (nce.getType() != NetworkConnectionException.TYPE_AUTH_ERROR) {
					// Any type other than the ones handled above and auth errors marks the sync as
					// failed, and the loop carries on with the next command.
					updateSyncResult(false);
				} else {
					// authentication failure
					updateSyncResult(false);
		
					// A password change is requested only for a registered account that has a
					// stored raw password. setPromptChangePassword saves the flag on the account
					// row.
					if (accountInfo.isRegistered() && !MDMStringUtilities.isNullOrEmpty(accountInfo.getRawPassword())) {
						// prompt user to change password
						setPromptChangePassword();
					}
					// The foreground check picks the channel. While the app is in front, message
					// code 11 with Toast true goes to the listener or the service; otherwise a
					// system notification is posted.
					if(appDisplayed())
					{
						Message msg = new Message(); 
						msg.what = 11;
						Bundle b = new Bundle();
						b.putBoolean("Toast", true);
						msg.setData(b);
						sendSyncNotification(msg);						
					}
					else
					{
						// authentication failure notification
						String title = "",text = "";
						Intent notificationIntent = null; 
						String ticker = _context.getString(R.string.app_name); //Notification Ticker data
				 		long when = System.currentTimeMillis();  //Current milliseconds time
				 		Context localCon = _context.getApplicationContext(); //application Context
				 		
				 		title = _context.getString(R.string.AUTHENTICATION_FAILED);
				 		text = _context.getString(R.string.AUTHENTICATION_FAILURE);
					// Intent to be launched when clicked on notification 
				 		notificationIntent = new Intent(_context, TabsFragmentActivity.class);
						// FLAG_UPDATE_CURRENT with request code 0 keeps a single PendingIntent for
						// this target and updates it instead of creating another.
						PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						// The builder uses the channel id "notify". On platform versions that have
						// notification channels, that channel must exist for the notification to
						// show.
						NotificationCompat.Builder builder = new NotificationCompat.Builder(localCon,"notify");
				 		// Setting all Parameters
				 		builder.setSmallIcon(R.drawable.ic_stat_mdm_notification);
				 		builder.setTicker(ticker);
				 		builder.setWhen(when);
				 		builder.setAutoCancel(true);
				 		builder.setContentTitle(title);
				 		builder.setContentText(text);
				 		builder.setContentIntent(contentIntent);
				 		//Notification is sent here...
				 		NotificationManager notificationManager = (NotificationManager)
		                 _context.getSystemService(Context.NOTIFICATION_SERVICE);
		         		// Notification id 13 is fixed, so a repeated authentication failure
		         		// replaces the earlier notification instead of adding another.
		         		notificationManager.notify(13, builder.build());
					}
					// An auth error ends the whole stack once the user has been told.
					return;
				}
			}
		}
	}
	
	public void setPromptChangePassword() {
		// Reads the stored account row, changes it and writes it back. Nothing is written when the
		// table helper or the account is missing.
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {
				accountInfo.setPromptForChangePwd(true);
				accountTableHelper.setAccount(accountInfo);
			}
		}
	}
	
	public void removeAppsOnKioskDisable(){
		// Moves the queued list into _removeApps and clears the queue before uninstalling, so a
		// second call does nothing until apps are queued again.
		if(_uninstallQueuedApps != null)
		{
			_removeApps = _uninstallQueuedApps;
			_uninstallQueuedApps = null;
			removeApps();
		}
	}
	
	/* Shows dialog if install required apps.*/
	public void showInstallAppsDialog(){
		if(appDisplayed())
		{
			// _showInstallAppsDialog acts as a once-only gate for the in-app message: this line
			// moves it from 0 to 1, and deleteAccount sets it back to 0. When the app is not in
			// front, the notification path runs every time and leaves the gate unchanged.
			if(_showInstallAppsDialog == 0)
			{
				_showInstallAppsDialog = 1;
				Message msg = new Message(); 
				msg.what = 23;
				Bundle b = new Bundle();
				b.putBoolean("Toast", true);
				msg.setData(b);
				sendSyncNotification(msg);					
			}
		}
		else
		{
			/*Notification For Applicaiton Installation required*/
			String title = "",text = "";
			Intent notificationIntent = null; 
			String ticker = _context.getString(R.string.app_name); //Notification Ticker data
			long when = System.currentTimeMillis();  //Current milliseconds time
			Context localCon = _context.getApplicationContext(); //application Context
			
			//Customize title and text.
			title = _context.getString(R.string.NOTE_INSTALL_APP);
			text = _context.getString(R.string.NOTE_INSTALL_APP_MESSAGE);
			// Intent to be launched when clicked on notification
			notificationIntent = new Intent(localCon, NotifyMDMActivity.class);
			// The extra IS=installApps tells the opened activity where the tap came from.
			// Notification id 3 is fixed, so a repeat replaces the earlier one.
			notificationIntent.putExtra("IS","installApps");
			PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Notification Builder
			NotificationCompat.Builder builder = new NotificationCompat.Builder(localCon,"notify");
			
			// Setting all Parameters
			builder.setSmallIcon(R.drawable.ic_stat_mdm_notification);
			builder.setTicker(ticker);
			builder.setWhen(when);
			builder.setAutoCancel(true);
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setContentIntent(contentIntent);
			
			// Notification is sent here...
			NotificationManager notificationManager = (NotificationManager)
 _context.getSystemService(Context.NOTIFICATION_SERVICE);
     		notificationManager.notify(3, builder.getNotification());	
		}	
	}

	
	/*Remove non complaint apps.*/
	public void removeApps(){
		// _removeApps must be non-null here. One ACTION_DELETE intent is shared by every uninstall
		// call. Entries without a package name are skipped, and a failing app does not stop the
		// loop: message code 22 is sent and the error text is added to the sync status.
		if(_removeApps.size() > 0)
		{
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			for(int appCount = 0;appCount < _removeApps.size(); appCount++)
			{
				//Uninstalling only application from the list having the package name.
				if(_removeApps.elementAt(appCount).packageName != null){
					try {
						AppInstallerAndUninstaller.uninstallApp(_serviceInstance,intent, _removeApps.elementAt(appCount).packageName);
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = 22;
						Bundle notificationdata = new Bundle();
						msg.setData(notificationdata);
						sendSyncNotification(msg);
						updateSyncStatus(e.getMessage());
					}
				}
			}	
		}
	}
	
	/**
	 * installFirstCertificate()
	 * installs the first certificate in the list of downloaded certificates
	 */
    public void installFirstCertificate() {
        // Uses only the first stored certificate. Its text goes out as CERT_X509_DATA in message
        // code 38, and whoever handles that message does the install.
        CertificateTableHelper certificateTableHelper = (CertificateTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("CACertTable");
        if (certificateTableHelper != null) {
        	Certificate cert = certificateTableHelper.getFirstCertificate();
            Message msg = new Message(); 
            msg.what = 38;
            Bundle notificationdata = new Bundle();
            notificationdata.putString("CERT_X509_DATA", cert.getCertAsString());
            msg.setData(notificationdata);
            sendSyncNotification(msg);  
        }

    }
    
    /**
     * Returns false only when the table helper exists and no certificate rows remain after
     * removal. It returns true when some rows remain, when the helper is missing, or after a
     * logged exception. Being synchronized, two calls on one handler do not interleave.
     */
    public synchronized boolean removeInstalledCertificates(){
		try{
    		CertificateTableHelper certificateTableHelper = (CertificateTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("CACertTable");
            if (certificateTableHelper != null) {
            	Certificate[] certificatesMetaDataList = certificateTableHelper.getAllCertificates();
        		for(Certificate certMetaData: certificatesMetaDataList){
        			// A certificate row is removed only if the check reports it as installed. Both
        			// the check and the removal key on the certificate text.
        			if(certificateTableHelper.IsCertificateInstalled(certMetaData.getCertAsString())){
        				certificateTableHelper.removeCertificate(certMetaData.getCertAsString());
        			}
        		}
        		if(certificateTableHelper.getAllCertificates().length <= 0)
        			return false;
        		}
        	}catch (Exception e) {
           		_logUtilities.logException(e, "Exception in removingInstalledCertificates.");
        	}
    		return true;
    }
	
	
    /*Checks whether the Apps that are needed to install because of which install app dialog will be displayed or not*/
	public boolean checkInstallAppsPromptNeeded(){
		
		// Starts with an empty list, so the loop below does nothing when the table helper is
		// missing; in that case the method returns false.
		Vector<RequiredApps> requiredApps = new Vector<RequiredApps>();
		RequiredAppsTableHelper requiredAppTableHelper = (RequiredAppsTableHelper)_dbHelper.getTableHelper("RequiredAppsTable");
		if(requiredAppTableHelper != null){
			requiredApps = requiredAppTableHelper.getRequiredApps();
		}
		
		Iterator<RequiredApps> reqAppIter = requiredApps.iterator();
		// Uses the service singleton's context rather than _context, so
		// NotifyMDMService.getInstance() must already be set when this runs.
		PackageManager pm = NotifyMDMService.getInstance().getServiceContext().getPackageManager();
		boolean isPlainAppInstalled;
		
		while(reqAppIter.hasNext()){
			RequiredApps required = reqAppIter.next();
			isPlainAppInstalled = false;
			PackageInfo pi = null;
    		for (ApplicationInfo pkg : pm.getInstalledApplications(0)) {
 				// A match is by exact package name or by case-insensitive label. Apps flagged as
 				// store apps count as installed on any match, without a version check. Other apps
 				// count only when a versionName exists and compareVersionName returns 0 or less.
 				if(pkg.packageName.equals(required.getPackageName()) || pkg.loadLabel(pm).toString().equalsIgnoreCase(required.getName())){
					if (required.getIsGooglePlay() == 1){
						reqAppIter.remove();
						isPlainAppInstalled = true;
						break;
 					}
 					try {
 						// A NameNotFoundException is logged, and the scan moves on to the next
 						// installed application.
 						pi = pm.getPackageInfo(pkg.packageName, PackageManager.GET_ACTIVITIES);
						if (pi.versionName != null && required.compareVersionName(pi.versionName) <= 0){
							//Installed version same or greater than required. Remove app from list.
							reqAppIter.remove();
							isPlainAppInstalled = true;
							break;
						}
					} catch (PackageManager.NameNotFoundException e) {
						_logUtilities.logException(e, TAG);
					}
 				}
     		}

    		// Apps not matched on the device are also looked up in the Knox container, and a hit
    		// there removes them from the list.
    		if (!isPlainAppInstalled){
    			 // the app may still be installed in the Knox container
    			 if (_serviceInstance.getKnoxWorkspacePolicyAdmin().isAppInstalledOnContainer(required))
           			 reqAppIter.remove();
    		}
    		 
		}
		if(requiredAppTableHelper != null){
			// The stored list is rewritten with only the apps that are still missing. The method
			// returns true when at least one remains, meaning a prompt is needed.
			requiredAppTableHelper.reinsertRequiredApps(requiredApps);
			if(requiredApps.size() > 0)
				return true;
		}
		return false;
	}
	
	/*Installs the Apps that are needed*/
	public void installApps(){
		/*Code for installing the uninstalled required apps*/
		Vector<RequiredApps> reqInstallApps = new Vector<RequiredApps>();
		RequiredAppsTableHelper requiredAppTableHelper = (RequiredAppsTableHelper)_dbHelper.getTableHelper("RequiredAppsTable");
		if(requiredAppTableHelper != null){
			reqInstallApps = requiredAppTableHelper.getRequiredApps();
		}
		// The initial size lets the end of the method tell whether any failed app was dropped. The
		// table is rewritten only in that case.
		int initReqAppSize = reqInstallApps.size();
		if(initReqAppSize > 0)
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Iterator<RequiredApps> reqAppIter = reqInstallApps.iterator();
			int i = 0;
			RequiredApps requiredApp = null;
			// check if there is any app to install
			while (reqAppIter.hasNext()) {
				requiredApp = reqAppIter.next();
				// From the second app on, the thread sleeps one second before each install. For n
				// apps the caller is blocked at least n - 1 seconds, for example 2 seconds for 3
				// apps.
				if (i>0) {
					// sleep before installing next app to give time to other app to start installing
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						_logUtilities.logException(e, "SyncHandler"," installApps InterruptedException");
					}
				}
				// A stored file name takes priority, and a link is used otherwise.
				// getFileStreamPath looks the file up in the app's private files directory.
				if(requiredApp.getFileName().length()>0){
					String fileName = requiredApp.getFileName();
					File filepath = _context.getFileStreamPath(fileName);
					try {
						AppInstallerAndUninstaller.installPackage(_serviceInstance, _context, intent, filepath, requiredApp.getPackageName(), requiredApp.getVersion());
					} catch (Exception e) {
						// A failed install drops the app from the in-memory list, sends message
						// code 19 and records the error. Apps that install successfully stay in
						// the list, and so stay in the table.
						reqAppIter.remove();  //Removing the app from the list after the failed installation.
						Message msg = new Message();
						msg.what = 19;
						Bundle notificationdata = new Bundle();
						msg.setData(notificationdata);
						sendSyncNotification(msg);
						updateSyncStatus(e.getMessage());
					}
				}else if(requiredApp.getLink().length()>0){
					boolean isGooglePlayInstalled;
					// Store apps need a package name and flag 1. If the store app is present the
					// market install is used; otherwise the link is used. An entry flagged 1 with
					// an empty package name matches neither this branch nor the flag-0 branch and
					// is skipped.
					if(requiredApp.getPackageName().length()>0 && requiredApp.getIsGooglePlay() == 1){
						isGooglePlayInstalled = checkIfInstalledGooglePlay();
						if(isGooglePlayInstalled){
							try {
								AppInstallerAndUninstaller.installMarketApp(_context, intent, requiredApp.getPackageName());			
							} catch (Exception e) {
								reqAppIter.remove();  //Removing the app from the list after the failed installation.
								Message msg = new Message();
								msg.what = 19;
								Bundle notificationdata = new Bundle();
								msg.setData(notificationdata);
								sendSyncNotification(msg);
								updateSyncStatus(e.getMessage());
							}
						}else if(requiredApp.getLink().length()>0){
							try {
								AppInstallerAndUninstaller.installLinkedApp(_context, intent, requiredApp.getLink());
							} catch (Exception e) {
								// Download failures send message code 18; install failures send
								// code 19.
								reqAppIter.remove();  //Removing the app from the list after the failed download.
								Message msg = new Message();
								msg.what = 18;
								Bundle notificationdata = new Bundle();
								msg.setData(notificationdata);
								sendSyncNotification(msg);
								updateSyncStatus(e.getMessage());
							}
						} 
					}else if(requiredApp.getIsGooglePlay() == 0){
		   				if(requiredApp.getLink().length()>0){
							try {
								AppInstallerAndUninstaller.installLinkedApp(_context, intent, requiredApp.getLink());
							} catch (Exception e) {
								reqAppIter.remove();  //Removing the app from the list after the failed download.
								Message msg = new Message();
								msg.what = 18;
								Bundle notificationdata = new Bundle();
								msg.setData(notificationdata);
								sendSyncNotification(msg);
								updateSyncStatus(e.getMessage());
							}
						}
					}
		   		} 
				i++;
			}
			// Only failures shrink the list, so the table is rewritten only when at least one app
			// failed.
			if(requiredAppTableHelper != null && reqInstallApps.size() < initReqAppSize){
				requiredAppTableHelper.reinsertRequiredApps(reqInstallApps);
			} 
		}
	}
	
	/*Check if google play installed or not */
	private boolean checkIfInstalledGooglePlay() {
	
	    PackageManager pm = _context.getPackageManager();
	    // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data,
	    // so such a store package can still pass this check.
	    for (PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
	        if (packageInfo.packageName.equals(GooglePlayStorePackageNameNew) ||
	        		packageInfo.packageName.equals(GooglePlayStorePackageNameOld)) {
	            if (packageInfo.applicationInfo.loadLabel(pm).toString().equals(GooglePlayStoreAppName)) 
	            	return true;
	        }
	    }
	    return false;
	}
	
	public boolean isPeakTime() {
		// Today's peak start and end come from the policy by day of week. With no policy table or
		// no policy row both stay 0, and no time can be both above 0 and below 0, so the result is
		// false.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		long currentTime;
		long peakStart = 0, peakEnd = 0;
		PolicyTableHelper policyTableHelper = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		if (policyTableHelper != null) {
			Policy policy = policyTableHelper.getPolicyInfo();
			if (policy!=null) {
				switch (dayOfWeek) {
					case Calendar.SUNDAY:
						peakStart = policy.getSundayPeakStart();
						peakEnd = policy.getSundayPeakEnd();
						break;
					case Calendar.MONDAY:
						peakStart = policy.getMondayPeakStart();
						peakEnd = policy.getMondayPeakEnd();
					break;
					case Calendar.TUESDAY:
						peakStart = policy.getTuesdayPeakStart();
						peakEnd = policy.getTuesdayPeakEnd();
					break;
					case Calendar.WEDNESDAY:
						peakStart = policy.getWednesdayPeakStart();
						peakEnd = policy.getWednesdayPeakEnd();
					break;
					case Calendar.THURSDAY:
						peakStart = policy.getThursdayPeakStart();
						peakEnd = policy.getThursdayPeakEnd();
					break;
					case Calendar.FRIDAY:
						peakStart = policy.getFridayPeakStart();
						peakEnd = policy.getFridayPeakEnd();
					break;
					case Calendar.SATURDAY:
						peakStart = policy.getSaturdayPeakStart();
						peakEnd = policy.getSaturdayPeakEnd();
					break;
					default:
						// something went wrong!  Invalid day
						_logUtilities.logString(TAG,"Invalid day: ",dayOfWeek);
						peakStart = policy.getWednesdayPeakStart();
						peakEnd = policy.getWednesdayPeakEnd();
				}
			}
		}
		else {
			_logUtilities.logString(TAG,"Unable to retrieve peak time: Policy table unavailable");
		}

		// The current time is formatted, cut to its first 11 characters and parsed back, so it is
		// compared in whatever units TimeFormat.parseTime returns; the policy peak values must use
		// the same units. Both bounds are exclusive, so a time equal to peakStart or peakEnd is
		// not peak.
		currentTime = TimeFormat.parseTime(TimeFormat.formatTime(System.currentTimeMillis()).substring(0, 11));

		if (currentTime > peakStart && currentTime < peakEnd) {
			return true;
		}
		
		return false;
	}
	
	/*Returns the next poll interval; off peak or peak period*/
	long getPollIntervalForNextSync() {
		long operationStartTime, operationEndTime;
		long millsTillOperationStart;
		long millsTillOperationEnd;
		long millsSinceMidnight;
		long pollInterval;		
		PolicyTableHelper policyTableHelper = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		
		// Starts from the peak or off-peak interval and shortens it when the next poll would cross
		// into or out of today's operation window, recording the side in _lastOperationStatus.
		// Operation start and end are used as milliseconds since midnight. With no policy both are
		// 0, which inTimeRange treats as the whole day.
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		if (policyTableHelper != null) {
			Policy policy = policyTableHelper.getPolicyInfo();
			if (policy!=null) {
				switch (dayOfWeek) {
					case Calendar.SUNDAY:
						operationStartTime = policy.getSundayOperationStart();
						operationEndTime = policy.getSundayOperationEnd();						
						break;
					case Calendar.MONDAY:
						operationStartTime = policy.getMondayOperationStart();
						operationEndTime = policy.getMondayOperationEnd();
						break;
					case Calendar.TUESDAY:
						operationStartTime = policy.getTuesdayOperationStart();
						operationEndTime = policy.getTuesdayOperationEnd();
						break;
					case Calendar.WEDNESDAY:
						operationStartTime = policy.getWednesdayOperationStart();
						operationEndTime = policy.getWednesdayOperationEnd();
						break;
					case Calendar.THURSDAY:
						operationStartTime = policy.getThursdayOperationStart();
						operationEndTime = policy.getThursdayOperationEnd();
						break;
					case Calendar.FRIDAY:
						operationStartTime = policy.getFridayOperationStart();
						operationEndTime = policy.getFridayOperationEnd();
						break;
					case Calendar.SATURDAY:
						operationStartTime = policy.getSaturdayOperationStart();
						operationEndTime = policy.getSaturdayOperationEnd();
						break;
					default:
						// Something went wrong!  Invalid day
						_logUtilities.logString(TAG,"Invalid day: ",dayOfWeek);
						operationStartTime = policy.getWednesdayOperationStart();
						operationEndTime = policy.getWednesdayOperationEnd();
						break;
				}
			}
			else {
				operationStartTime = 0;
				operationEndTime = 0;
			}
		}
		else {
			_logUtilities.logString(TAG,"Unable to retrieve peak time: Policy table unavailable");
			operationStartTime = 0;
			operationEndTime = 0;
		}
		
		pollInterval = getCurrentPollIntervalMilliseconds();		

		// Milliseconds since local midnight, to the second. Example: 07:30:00 gives 7*3600000 +
		// 30*60000 = 27000000.
		millsSinceMidnight = cal.get(Calendar.HOUR_OF_DAY) * 3600000 +
							 cal.get(Calendar.MINUTE) * 60000 + 
							 cal.get(Calendar.SECOND) * 1000;
		// The test uses the time of the next poll, not the current time, and the sum is not
		// wrapped at 86400000. Example: with a window of 08:00-18:00 (28800000-64800000), 07:30
		// now and a 15 minute interval, 27000000 + 900000 = 27900000 is below the start, so the
		// device counts as outside.
		boolean currentlyInOperationTime = inTimeRange(millsSinceMidnight + pollInterval,
				operationStartTime, operationEndTime); 

		// Going in: the interval is cut to the time left until the window starts, wrapping past
		// midnight if the start has already passed. Example: at exactly 08:00 with a 15 minute
		// interval, 28800000 <= 28800000 gives 0, and min(0, 900000) is 0.
		if (currentlyInOperationTime && _lastOperationStatus == OUT_OPERATION) {
			// Case when the device is going in operation, in 24 hr format.
			if (millsSinceMidnight <= operationStartTime) {
				millsTillOperationStart = operationStartTime - millsSinceMidnight;
			} else {
				millsTillOperationStart = 86400000 + operationStartTime - millsSinceMidnight;
			}
			_lastOperationStatus = IN_OPERATION;
			_logUtilities.logString(TAG, "Scheduled for going in schedule");
			pollInterval = Math.min(millsTillOperationStart, pollInterval);
		} else if(!currentlyInOperationTime && _lastOperationStatus == IN_OPERATION){
			// Case when the device is going out of operation, in 24 hr format.
			if (millsSinceMidnight <= operationEndTime) {
				// Going out: the same calculation against the window end. Example: at 17:50
				// (64200000) with a 15 minute interval, the next poll falls after the end, so
				// 64800000 - 64200000 = 600000 and the next poll comes in 10 minutes.
				millsTillOperationEnd = operationEndTime - millsSinceMidnight;
			} else {
				millsTillOperationEnd = 86400000 + operationEndTime - millsSinceMidnight;
			}
			_lastOperationStatus = OUT_OPERATION;
			_logUtilities.logString(TAG, "Scheduled for going out of schedule");
			pollInterval = Math.min(millsTillOperationEnd, pollInterval);
		}
		
		// A zero arises when a window edge is exactly now, as in the 08:00 example, or when the
		// policy interval is 0.
		if (pollInterval == 0) {
			// if we got here, something went wrong.  Set timout to 1 minute
			pollInterval = 60000;
		}
		return pollInterval;
	}
	
	/* Is the time between the start and end time (24 hour format); equal start and end times cover the whole day */
	private boolean inTimeRange(long currentTime, long startTime, long endTime) {
		// Three cases. When end is after start, the time must lie strictly between them. When end
		// is before start, the window wraps midnight and both bounds are inclusive. Example for
		// 22:00-06:00 (79200000-21600000): 23:00 (82800000) and 05:00 (18000000) are inside, while
		// 12:00 (43200000) is outside.
		if (endTime > startTime) {
			if (currentTime > startTime && currentTime < endTime)
				return true;
		} else if(endTime == startTime) {
				return true;
		} else {
				if (currentTime <= endTime || currentTime >= startTime) {
					return true;
				}
		}

		return false;
	}

	public long getCurrentPollIntervalMilliseconds() {
		// Converts the policy minutes to milliseconds. The default of 5 minutes gives 5 * 1000 *
		// 60 = 300000.
		return getCurrentPollIntervalMinutes() * 1000 * 60;
	}

	public long getCurrentPollIntervalMinutes() {
		PolicyTableHelper policyTableHelper = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		// 300000 / 60000 = 5 minutes, used when the table helper or the policy row is missing.
		// isPeakTime reads the policy again to choose between peak and off-peak.
		long pollInterval = DEFAULT_WAIT_TIME / 60000; // by default set 5 mins when no policy is available.
		if (policyTableHelper != null) {
			Policy policy = policyTableHelper.getPolicyInfo();
			if (policy != null) {
				if (isPeakTime()) {
					pollInterval = policy.getPeakInterval();
				} else {
					pollInterval = policy.getOffPeakInterval();
				}
			}
		}
		else {
			_logUtilities.logString(TAG,"Unable to retrieve poll interval: Policy table unavailable.");
		}
		
		return pollInterval; 
	}
	
	private void updateSyncResult(boolean status) {
		// false forces PROMPT_STATE_NO. true leaves the current value, so a later success does not
		// undo an earlier failure.
		_lastSyncResult = status ? _lastSyncResult : PROMPT_STATE_NO;
		
	}
	
	public void updateSyncStatus(String message){		
		// Each message gets its own line. A null message is appended as the text "null" by
		// StringBuilder.
		_lastSyncStatus.append(message);
		_lastSyncStatus.append("\n");
		
	}
	
	public void cancelDownload(){
		_cancelDownload = true;
	}

	/** 
	 * sendSecurityNotification()
	 * send a notification to the UI about a security change 
	 */
    public void sendSecurityNotification(Intent intent, int intentType) {
        Message msg = new Message(); 
        // Message code 4 carries the policy admin intent as a Parcelable and the intent type as an
        // int.
        msg.what = 4;
        Bundle notificationdata = new Bundle();
        notificationdata.putParcelable("SyncPolicyAdminIntent", intent);
        notificationdata.putInt("SecurityEncryption", intentType);
        msg.setData(notificationdata);
        sendSyncNotification(msg);        
    }
    
    /**
     * sendSyncNotification()
     * sends the message argument to the registered listener, or to the service
     * when no listener is registered.
     */
	public void sendSyncNotification(Message msg) {
		// A registered listener takes every message in place of the service; with no listener, the
		// service handles it. A null message is dropped.
		if(msg != null) {
			if (_syncNotificationListener!=null) {
				_syncNotificationListener.handleSyncNotification(msg);
			} else {
				_serviceInstance.handleSyncNotification(msg);
			}
		}
	}

	/**
	 * setSyncNotificationListener()
	 * registers a class that implements the SyncNotificationListener interface.  Typically
	 * this callback will handle user notifications received from the sync process.
	 */
	public void setSyncNotificationListener(SyncNotificationListener syncNotificationListener) {
		_syncNotificationListener = syncNotificationListener; 
	}
	
	/**
	 * removeSyncNotificationListener()
	 * removes the listener callback at the end of the Activity or Service's lifecycle.
	 */
	public void removeSyncNotificationListener(SyncNotificationListener syncNotificationListener) {
		// Clears the field only when the same instance is passed, so an old activity removing
		// itself does not remove a newer listener.
		if (_syncNotificationListener==syncNotificationListener) {
			_syncNotificationListener = null; 
		}
	}
    
    /**
     * Synchronized so that two downloads on different threads never get the same id.
     */
    synchronized int incrementDownloadNotificationID() {
    	_downloadNotificationID++;
    	return _downloadNotificationID;
    }
    
    public void sendTouchdownPolicySync(boolean configChanged) {
		// Runs the command at once on the calling thread with a fresh connection for the stored
		// account, bypassing the sync queue. Nothing happens when the account table helper is
		// missing.
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			MDMConnection mdmConnection = new MDMConnection(accountInfo, _serviceInstance);
			TouchdownCommand touchdownCommand = new TouchdownCommand(_serviceInstance);
			touchdownCommand.setConfigChanged(configChanged);
			touchdownCommand.runCommand(mdmConnection);
		}
    }
	
	/**
	 * startActiveSyncRegistrationPrompt()
	 * Displays a notification to let user know that Active Sync Registration can be done on the workspace.
	 */	
	public void startActiveSyncRegistrationPrompt() {
				
		Account accountInfo = null;
			
		String ticker = "", title = "", text = "";
		Intent notificationIntent = null; 
		
		int notificationID = 5;
			
	 	long when = System.currentTimeMillis();		//Current milliseconds time
	 	
		// Retrieve the account info, make sure it is there.
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if(accountTableHelper != null) {
			accountInfo = accountTableHelper.getAccount();
		}
	 		
		// Shown only when the Knox standard license code is "0" and no exchange account id above 0
		// exists. In that case notification 5 is posted as ongoing, the device prompt state
		// becomes SHOWN, and the pending flag is saved on the account row.
		if (accountInfo!=null && (accountInfo.getKnoxStandardLicenseCode().equals("0"))) {
			if (!(_serviceInstance.getKnoxEMMPolicyAdmin().getExchangeAccountId() > 0)) {
	
				ticker = _context.getString(R.string.app_name);							//Notification Ticker data
				
				Context localCon = _context.getApplicationContext();					//application Context
				
				/* Customize title and text.*/
				title = _context.getString(R.string.KNOX_NOTIFICATION_TITLE);
				text = _context.getString(R.string.KNOX_NOTIFICATION_MSG_OUT_WORKSPACE);
					
				notificationIntent = new Intent(localCon, NotifyMDMActivity.class);
				notificationIntent.putExtra("KNOX","ASToDevice");
				
				PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(localCon,"notify");
				/* Setting all Parameters*/
				builder.setSmallIcon(R.drawable.ic_stat_mdm_notification);
				builder.setTicker(ticker);
				builder.setWhen(when);
				builder.setAutoCancel(true);
				// setOngoing stops the user from swiping the notification away, while
				// setAutoCancel still removes it when tapped.
				builder.setOngoing(true);
	
				builder.setContentTitle(title);
				builder.setContentText(text);
				builder.setContentIntent(contentIntent);
									
				/* Notification is sent here...*/
		 		NotificationManager nm1 = (NotificationManager)
		                 _context.getSystemService(Context.NOTIFICATION_SERVICE);
		 		nm1.notify(notificationID, builder.build());
		 		// Written through getSyncHandler() rather than this, so the value lands on
		 		// whichever handler the service currently holds.
		 		_serviceInstance.getSyncHandler()._switchASToDeviceState = PROMPT_STATE_SHOWN;
		 		accountInfo.setKnoxASAccountDevicePending(true);
				accountTableHelper.setAccount(accountInfo);
		 	}
		}
	}
	
	/**
	 * startActiveSyncClearPrompt()
	 * Displays a notification to let user know that Active Sync Data needs to be cleared from settings.
	 */
	public void startActiveSyncClearPrompt() {
			
		Account accountInfo = null;
			
		String ticker = "", title = "", text = "";
		Intent notificationIntent = null; 
		
		int notificationID = 4;
			
	 	long when = System.currentTimeMillis();		//Current milliseconds time
	 		
		// Retrieve the account info, make sure it is there.
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if(accountTableHelper != null) {
			accountInfo = accountTableHelper.getAccount();
		}
	 		
		// The counterpart of the registration prompt: it requires an exchange account id above 0,
		// uses notification id 4 and the extra KNOX=ASToContainer.
		if (accountInfo!=null && (accountInfo.getKnoxStandardLicenseCode().equals("0"))) {
			if (_serviceInstance.getKnoxEMMPolicyAdmin().getExchangeAccountId() > 0) {
	
			ticker = _context.getString(R.string.app_name);							//Notification Ticker data
				
			Context localCon = _context.getApplicationContext();						//application Context
					
			/* Customize title and text.*/
			title = _context.getString(R.string.KNOX_NOTIFICATION_TITLE);
			text = _context.getString(R.string.KNOX_NOTIFICATION_MSG_TO_WORKSPACE);
					
			notificationIntent = new Intent(localCon, NotifyMDMActivity.class);
			notificationIntent.putExtra("KNOX","ASToContainer");
				
			PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
			NotificationCompat.Builder builder = new NotificationCompat.Builder(localCon,"notify");
			/* Setting all Parameters*/
			builder.setSmallIcon(R.drawable.ic_stat_mdm_notification);
			builder.setTicker(ticker);
			builder.setWhen(when);
			builder.setAutoCancel(true);
			builder.setOngoing(true);
	
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setContentIntent(contentIntent);
									
			/* Notification is sent here...*/
		    NotificationManager nm1 = (NotificationManager)
		                 _context.getSystemService(Context.NOTIFICATION_SERVICE);
		   	nm1.notify(notificationID, builder.build());
		
			_serviceInstance.getSyncHandler()._switchASToContainerState = PROMPT_STATE_SHOWN;
			
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one. After 5000 ms the account is read again and its
			// container-pending flag is set, so changes made to the row in the meantime are kept.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
					if (accountTableHelper != null) {
						Account accountInfo = accountTableHelper.getAccount();
						if(accountInfo != null) {
							accountInfo.setKnoxASAccountContainerPending(true);
							accountTableHelper.setAccount(accountInfo);
						}
					}
				}
			}, 5000);
			}
		}
	}
	
	public String getTDSetUserConfigurationXMLString(Account accountInfo, TDPolicyContainer policyContainer){
		
		// Only the username comes from the account; the rest of the XML comes from the policy
		// container.
		String username = accountInfo.getUsername();
		String xmlString = TDCommandComposer.setUserConfiguration(username, policyContainer);
        return xmlString;
	}
	
	public void registerTouchdownQueue(boolean useThread) {
		// true starts a separate TDRegistrationThread at once; false queues action code 14 to run
		// in queue order.
		if(useThread == true)
			new TDRegistrationThread(_serviceInstance).start();
		else
			_syncQueue.enqueueAction(14, null);
	}
	
	public boolean appDisplayed()
	{
		// Scans every running process. Entries whose process name equals this package decide the
		// result, and if several match, the last one seen wins. The result is true when that
		// process is at IMPORTANCE_FOREGROUND.
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean appRunning = false;
	
		for(ActivityManager.RunningAppProcessInfo info: am.getRunningAppProcesses())
		{
			if(_context.getPackageName().equals(info.processName))
      		{
      			if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
      			{
      				appRunning = true;
      			}else{
      				appRunning = false;
      			}
      		}
		}
		
		return appRunning;
	}
	
	public String getRegXML(Account accountInfo, TDPolicyContainer policyContainer) {
        String xmlString = "";
        
        try {
			String username = accountInfo.getUsername();
			String password = accountInfo.getPassword();
			// A missing password becomes the empty string, so the composer never receives null.
			if (password == null)
				password = "";
	        String email = accountInfo.getEmailAddress();
			String addressServer = accountInfo.getTDServerAddress();
			String domain = accountInfo.getDomain();
			String deviceIdValue = accountInfo.getDeviceID();
			String anyCertBool = accountInfo.getAllowAnyCert();
			String ptr = accountInfo.getSuppressApplicationPIN();
			boolean isKnoxStandardLicenseChanged = false;
			
			// The flag passed to the composer is true only when the standard license code equals
			// "0".
			if (accountInfo.getKnoxStandardLicenseCode().equals("0"))
				isKnoxStandardLicenseChanged = true;
	
	        xmlString = TDCommandComposer.getConfigXML(_context, username, password, email, addressServer, domain, deviceIdValue, anyCertBool, true, ptr, policyContainer, isKnoxStandardLicenseChanged);
	        
        } catch (Exception ex) {
        	// Any failure is logged, and the empty starting string is returned instead of partial
        	// XML.
        	_serviceInstance.getLogUtilities().logException(ex, TAG, "getRegXML()");
        }
        
        return xmlString;
	}
	
	/**
	* applyAppRestrictions(Vector<AppRestrictionContainer> appsRestrictions)
	* For AFW, apply the restricted settings if the app is installed.
	* else add entry into AppRestrictionsTable
	*/
	public Vector<String> applyAppRestrictions(Vector<AppRestrictionContainer> appsRestrictions){
		// Restrictions for installed packages are applied now; the rest are stored in the table
		// for later. The keys of every installed package reach the caller. The result is
		// null when nothing is installed or the list is empty.
		Vector<String> mAppliedKeys = null;
		AppRestrictionsTableHelper appRestrictionsTableHelper = null;
		for (AppRestrictionContainer appRestrictions : appsRestrictions){     				
			PackageManager packagemanager = _serviceInstance.getApplicationContext().getPackageManager();
			try {
				// getApplicationInfo throws NameNotFoundException for a package that is not
				// installed, which sends that entry to the table instead.
				packagemanager.getApplicationInfo(appRestrictions._packageName, 0);
				// the application is installed
				_serviceInstance.getPolicyAdmin().applyAppRestriction(appRestrictions);
				Vector<String> appliedKeys = appRestrictions.getAFWARSAKeys();
				if (appliedKeys != null) {
					if (mAppliedKeys == null)
						mAppliedKeys = new Vector<String>();
					mAppliedKeys.addAll(appliedKeys);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// the application is not installed. so add entry into table
				appRestrictionsTableHelper = new AppRestrictionsTableHelper(_dbHelper);
				appRestrictionsTableHelper.addAppRestriction(appRestrictions);
			}				
		}
		return mAppliedKeys;
	}
	
	/**
	* ReturnAppliedKeysToServer(Vector<String> appliedKeys)
	* if keys are returned, send the keys back to server
	*/
	public void returnAppliedKeysToServer(Vector<String> appliedKeys, MDMConnection mdmConnection){
		AppRestrictionsComposer appRestrictionsComposer = AppRestrictionsComposer.getInstance(_serviceInstance);			    	
    	// A null or empty key list sends nothing. Network failures are rethrown to the caller,
    	// while compose and other failures are only logged, so the caller cannot tell them apart
    	// from success.
    	if (appliedKeys != null && appliedKeys.size() > 0) {
			try {
		    	byte[] xmlData = appRestrictionsComposer.compose(appliedKeys);
		    	mdmConnection.sendCommand(xmlData, "AFWAppsRestrictions");
			} catch (NetworkConnectionException nce) {
				throw nce;
			} catch (ComposerException ce) {    				
				_logUtilities.logException(ce,TAG,"SyncHandler.returnAppliedKeysToServer ComposerException" );
			} catch (Exception ex) {    	    		
				_logUtilities.logException(ex,TAG,"SyncHandler.returnAppliedKeysToServer Exception");
			}
		}  
	}
	
	/**
	* removeAppliedKeysFromDatabase(Vector<String> appliedKeys)
	* remove the keys from DataBase, which are successfully applied
	*/
	public void removeAppliedKeysFromDatabase(Vector<String> appliedKeys){
		AppRestrictionsTableHelper appRestrictionsTableHelper = null;
		 
		try {
			// null means nothing was applied, so nothing is removed. Failures are logged, not
			// thrown.
			if (appliedKeys != null) {
				appRestrictionsTableHelper  =new AppRestrictionsTableHelper(_dbHelper);
				appRestrictionsTableHelper.removeAppRestrictionsByKey(appliedKeys);
			}
		} catch (Exception ex) {    	    		
			_logUtilities.logException(ex,TAG,"SyncHandler.removeAppliedKeysFromDatabase Exception");
		}     
		
	}
	
	/**
	* forceCommandsCommand(byte[] xmlResponse)
	* the response from the server is a list of commands to execute.
	*/
	public boolean forceCommandsCommand(byte[] xmlResponse,Account accountInfo) {

		// Returns true only after a successful parse. A null response, no parser for the account's
		// protocol version, or a parse error gives false, and parse errors are also added to the
		// sync status.
		if(xmlResponse != null) {
			ForceCommandsParser forceCmdsPrsr = ForceCommandsParser.getInstance(accountInfo.getProtocolVersion(),_serviceInstance);
    	
			if(forceCmdsPrsr != null) {
				try {
					forceCmdsPrsr.parse(xmlResponse);
					return true;
				} catch (ParserException pe) {
					_logUtilities.logException(pe ,TAG," ForceCommandsCommand ParserException");                           
					updateSyncStatus(pe.getMessage());                          
				} catch (InvalidTagException ite) {
					_logUtilities.logException(ite ,TAG," ForceCommandsCommand InvalidTagException");                           
					updateSyncStatus(ite.getMessage());                          
				} catch (InvalidPageException ipe) {
					_logUtilities.logException(ipe ,TAG," ForceCommandsCommand InvalidPageException");                           
					updateSyncStatus(ipe.getMessage());                          
				}
			}
		}
		return false;
	}
	
	/**
	 * pushCommand()
	 * creates an open connection to the server designed to accept follow-up commands
	 */     	
	boolean pushCommand(Account accountInfo, MDMConnection mdmConnection) {
		
		// Return value: true after any reply that parses, whatever its status; otherwise true only
		// when the request ended with TYPE_HTTP_TIMEOUT. A forced-command exception leaves the
		// response null, so the method returns false after the forced commands have run.
		boolean connectionClosedPrematurely = false;
    	PushComposer pushComposer = PushComposer.getInstance(_serviceInstance);
    	
    	if (pushComposer != null) {
    		
    		byte[] xmlData = null;
    		try {
    			// The composed request carries the current lifetime in seconds, read from the
    			// command row.
    			xmlData = pushComposer.compose(readLifeTimeSeconds());
    		} catch (ComposerException ce) {    				
    			_logUtilities.logException(ce ,TAG," PushCommand ComposerException");                           
                updateSyncStatus(ce.getMessage());                          
    		}
    		
    		if (xmlData != null) {
    			byte[] xmlResponse = null;
				try {
					// Ensure that communication will not time out unless the ping does.
					mdmConnection.overrideDefaultConnectionTimeout(readLifeTimeSeconds()*1000 + /*20 seconds*/ 20000);					
					xmlResponse = mdmConnection.sendCommand(xmlData, "Push");
				} catch (NetworkConnectionException nce) {
					// TYPE_FORCE_COMMANDS follows the same path as in runCommandStack: forced commands first,
					// then the stored command list.
					if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS) {
						// follow-up request: run the forced commands
						forceCommandsCommand(nce.getData(),accountInfo);
						forceSync(accountInfo, mdmConnection);						
					}
                   	if (nce.getType() == NetworkConnectionException.TYPE_HTTP_TIMEOUT) {
                    	connectionClosedPrematurely = true;
                	}
				} catch (Exception ex) { 
					_logUtilities.logException(ex,TAG," pushCommand Exception");                           
				}
				
				if (xmlResponse != null) {
					PushParser pushParser = PushParser.getInstance(accountInfo.getProtocolVersion(),_serviceInstance);
					if (pushParser!=null) {
						try {
							pushParser.parse(xmlResponse);
							if (PushParser.getStatus() == 1) {
                    			// Example: with the counter at 0 and a lifetime of 40 s, status 1
                    			// makes the counter -1; 40 < 60, so 100 is written and the counter
                    			// is reset. With the default 2100 s the lifetime is not below 60,
                    			// so the counter keeps falling and nothing is written.
                    			_consecutivePingErrors--;

                    			// Lengthen the ping time by one minute while it is below one minute
                    			if (_consecutivePingErrors <= -1) {
                    				int currentLifetime = readLifeTimeSeconds();
                    				if (currentLifetime < 60) {
	                    				writeLifeTimeSeconds(currentLifetime+60);
	                    				_consecutivePingErrors = 0;
                    				}
                    			}
                    		} else {
                    			// Other statuses raise the counter. The shortening below needs the
                    			// counter at 1 or higher after the increase, and a lifetime
                    			// above 15 s; it then subtracts 60 s, but not below 15 s.
                    			_consecutivePingErrors++;
                    			
                    			// Shorten the ping time by one minute
                    			if (_consecutivePingErrors >= 1) {
                    				// Example: with the counter at 0, a lifetime of 2100 s and
                    				// another status, the counter becomes 1, the lifetime becomes
                    				// max(2040, 15) = 2040 and the counter is reset. From 40 s the
                    				// lifetime becomes max(-20, 15) = 15. A negative counter must
                    				// first climb back to 1.
                    				int currentLifetime = readLifeTimeSeconds();
                    				if (currentLifetime > 15) {
	                    				writeLifeTimeSeconds(Math.max(currentLifetime-60, 15));
	                    				_consecutivePingErrors = 0;
                    				}
                    			}
                    		}
                    		// Reached only after a reply parses; parse errors fall through to the
                    		// final return.
                    		return true;
						} catch (ParserException pe) {
							_logUtilities.logException(pe ,TAG," PushCommand ParserException");                           
	                        updateSyncStatus(pe.getMessage());                          
						} catch (InvalidTagException ite) {
							_logUtilities.logException(ite ,TAG," PushCommand InvalidTagException");                           
	                        updateSyncStatus(ite.getMessage());                          
						} catch (InvalidPageException ipe) {
							_logUtilities.logException(ipe ,TAG," PushCommand InvalidPageException");                           
	                        updateSyncStatus(ipe.getMessage());                          
						}
					}
				}
    		}
    	}
    	return connectionClosedPrematurely;
	}
	
	/**
	 * GetAppListCommand()
	 * requests the app list from the server and stores the apps to install
	 */  
	public Vector<AppContainer> getAppListCommand(Account accountInfo, MDMConnection mdmConnection) {
		
		Vector<AppContainer> filterAppList = null;
    		
    	byte[] xmlData = null;
    	byte[] xmlResponse = null;
    		
    	_logUtilities.logString(TAG,"Entering - SyncThread.GetAppList command");
    		
    	// The request has no body, since xmlData stays null. A NullPointerException here sends
    	// message code 12 and then skips the parse step, because the response is still null, so
    	// the method returns null.
    	try { 
   			xmlResponse = mdmConnection.sendCommand(xmlData, "GetAppList");
    	} catch (NullPointerException npe) { 
    		_logUtilities.logException(npe ,TAG," getAppListCommand NullPointerException");                           
    		Message msg = new Message(); 
	        msg.what = 12;
	        Bundle notificationdata = new Bundle();
	        msg.setData(notificationdata);
	        sendSyncNotification(msg);
	        updateSyncStatus(npe.getMessage());
    		       
    	} catch (NetworkConnectionException nce) {
			// Every NetworkConnectionException returns null. Forced commands are run first. An
			// auth error may flag a password change and sends message code 11 with Toast false.
			// Other types return without any message.
			if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS) {
				// follow-up request: run the forced commands
				forceCommandsCommand(nce.getData(),accountInfo);
				forceSync(accountInfo, mdmConnection);						
			}else if(nce.getType() == NetworkConnectionException.TYPE_AUTH_ERROR) {
				if (accountInfo.isRegistered() && !MDMStringUtilities.isNullOrEmpty(accountInfo.getRawPassword())) {
					// prompt user to change password
					setPromptChangePassword();
				}
				Message msg = new Message(); 
	       		msg.what = 11;
				Bundle b = new Bundle();
				b.putBoolean("Toast", false);
				msg.setData(b);
				sendSyncNotification(msg);
			}
			return null;
		} catch (Exception ex) { 
			_logUtilities.logException(ex,TAG," getAppListCommand Exception");                           
			return null;
		}
			
		if (xmlResponse != null) {
			GetAppListParser mGetAppListParser = GetAppListParser.getInstance(accountInfo.getProtocolVersion(),_serviceInstance);
			if (mGetAppListParser != null) {
				try {
					filterAppList = mGetAppListParser.parseAppList(xmlResponse);
					// Install apps are stored only when the reply status is 1 and the list is not
					// empty. Any other status returns null, even though a list was parsed.
					if (mGetAppListParser.getStatus() == 1) {
						Vector<InstallApps> installApps = mGetAppListParser.getInstallApps();
						if(installApps.size() > 0){
							InstallAppsTableHelper installAppsTableHelper = (InstallAppsTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("InstallAppsTable");
							if (installAppsTableHelper != null)
								installAppsTableHelper.insertInstallApps(installApps);								
						}
					}else{
    					return null;
    				}
				} catch (NullPointerException npe) { 
					// Parse failures are logged and recorded, and the method still returns
					// whatever list had been parsed before the failure, which may be null.
					_logUtilities.logException(npe ,TAG," getAppListCommand NullPointerException");                           
					Message msg = new Message(); 
					msg.what = 12;
					Bundle notificationdata = new Bundle();
					msg.setData(notificationdata);
					sendSyncNotification(msg);
					updateSyncStatus(npe.getMessage());
				} catch (ParserException pe) {
					_logUtilities.logException(pe ,TAG," getAppListCommand ParserException");                           
 					updateSyncStatus(pe.getMessage());                          
				} catch (InvalidTagException ite) {
					_logUtilities.logException(ite ,TAG," getAppListCommand InvalidTagException");                           
 					updateSyncStatus(ite.getMessage());                          
				} catch (InvalidPageException ipe) {
					_logUtilities.logException(ipe ,TAG," getAppListCommand InvalidPageException");                           
 					updateSyncStatus(ipe.getMessage());                          
				} catch (OutOfMemoryError oe) {
					_logUtilities.logError( oe,TAG," getAppListCommand InvalidPageException");                           
 					updateSyncStatus(oe.getMessage());                          
				}
			}
		}
    	return filterAppList;
	}
	
	private int readLifeTimeSeconds() {
		// 2100 s is used only when the table helper or the command row is missing; otherwise the
		// stored timeout is returned unchanged.
		int lifetime = 2100;	//Set 35 minutes as normal lifetime.
		
		CommandTableHelper commandTableHelper = (CommandTableHelper)_dbHelper.getTableHelper("CommandTable"); 
		if(commandTableHelper != null) {
			Command exchangeCommand = commandTableHelper.getCommandInfo();
			if(exchangeCommand != null){
				lifetime = exchangeCommand.getTimeout(); 
			}
		}
		return lifetime ;
	}

	private void writeLifeTimeSeconds(int seconds) {
		// Writes the new timeout back onto the command row. Without a row nothing is written and
		// nothing is logged; without the table helper a message is logged.
		CommandTableHelper commandTableHelper = (CommandTableHelper)_dbHelper.getTableHelper("CommandTable"); 
		if(commandTableHelper != null) {
			Command exchangeCommand = commandTableHelper.getCommandInfo();
			if(exchangeCommand != null){
				exchangeCommand.setTimeout(seconds);
				commandTableHelper.setCommand(exchangeCommand);
				_logUtilities.logString(TAG,"Adjusting LifeTime, changing to ",Integer.toString(seconds),(" seconds"));
			}
		}
		else {
			_logUtilities.logString(TAG,"Unable to write life time seconds: Command table unavailable.");
		}
	}
	
	private void removeWorkProfileIfNecessary(boolean localOnly) {
		if(_serviceInstance != null)
		{
			PolicyAdmin mPolicyAdmin = _serviceInstance.getPolicyAdmin();
			if(mPolicyAdmin != null)
				mPolicyAdmin.removeWorkProfileIfNecessary(localOnly);
		}
	}

	private void removeActiveAdmin() {
		if(_serviceInstance != null)
		{
			PolicyAdmin mPolicyAdmin = _serviceInstance.getPolicyAdmin();
			if(mPolicyAdmin != null)
				mPolicyAdmin.removeActiveAdmin();
		}
	}

	private void lockDeviceRemoveActiveAdmin() {
		if(_serviceInstance != null)
		{
			PolicyAdmin mPolicyAdmin = _serviceInstance.getPolicyAdmin();
			if(mPolicyAdmin != null) {
				// The device is locked first, while the admin is still active, and the admin is
				// removed after that.
				mPolicyAdmin.lockNow();
				mPolicyAdmin.removeActiveAdmin();
			}
		}
	}

	void deleteAccount(boolean reRegister, Account deletedAccount, ManagedProfileManagerActivity mpma, boolean localOnly) {
		// Order of the tear-down: reset enrollment flags, open the database, apply the
		// install-apps table, drop Wi-Fi configs, remove the work profile, remove matching system
		// accounts, undo Knox state, clear and close the database, then reset the server
		// preference. reRegister then decides between queuing a new registration and reporting the
		// deletion.
		RegistrationActivity._isInitialEnrollment = false;
		_showInstallAppsDialog = 0;
		_isKnoxLicenseAgreementDisplay = false;
		_dbHelper.openDatabase();

		// process the delete
		if (_serviceInstance!=null ) {
			// restore the apps from the install apps table unless running as profile owner
			if(!_serviceInstance.getPolicyAdmin().IsProfileOwner()) {
				// Skipped when running as profile owner; otherwise any rows in the install apps
				// table are passed to ApplyInstallAppsTable.
				InstallAppsTableHelper installAppsTableHelper = (InstallAppsTableHelper)_dbHelper.getTableHelper("InstallAppsTable");
				if (installAppsTableHelper != null) {
					InstallApps[] installApps = installAppsTableHelper.getInstallApps();
					if (installApps != null && installApps.length > 0) {
						ApplyInstallAppsTable.applyInstallAppsTable(installApps, _serviceInstance);
					}
				}
			}

			_serviceInstance.removeWiFiConfigs();
		}
		
		removeWorkProfileIfNecessary(localOnly);
		
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		Account accountInfo = null;
		if (accountTableHelper != null) {
			accountInfo = accountTableHelper.getAccount();
		}
		// System accounts are removed only when running as device or profile owner, by matching
		// the stored email address against each account name. A SecurityException is logged and
		// the loop continues.
		if (_serviceInstance!=null && accountInfo != null && ((_serviceInstance.getPolicyAdmin().IsDeviceOwner() || _serviceInstance.getPolicyAdmin().IsProfileOwner()))) {
			AccountManager thisManager = (AccountManager)_context.getSystemService(Context.ACCOUNT_SERVICE);
			AccountManager theseAccounts = AccountManager.get(_context);
			
			android.accounts.Account alist[] = theseAccounts.getAccounts();
			
			for( android.accounts.Account thisAccount : alist) {
				String userstr = thisAccount.name;
				
				if(accountInfo.getEmailAddress().equals(userstr)) {
	        		try {
	        			thisManager.removeAccount(thisAccount, null, null);
	        		} catch (SecurityException se) {
	        			_serviceInstance.getLogUtilities().logException(se, TAG, "deleteAccount");
	        		}
				}
			}
		}
				
		// knox specific
		if (accountInfo !=null && (accountInfo.getKnoxStandardLicenseCode().equals("0"))) {
			ResetKnoxPolicies();
			PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
			if (policyAdmin != null && policyAdmin.isAdminActive()) {
				if (accountInfo.getKnoxPremiumContainerId() > 0) {
					_serviceInstance.getKnoxWorkspacePolicyAdmin().removeContainer();
				}
				
				// wait until the container has been removed
				while (accountInfo.getKnoxPremiumContainerId() != 0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						_logUtilities.logException(e, TAG);
					}
					accountInfo = accountTableHelper.getAccount();
				}
				
				if(accountInfo.getKnoxPremiumLicenseErrorCode() == 0 && _serviceInstance._KnoxPremiumLicense != null)
					_serviceInstance.getKnoxWorkspacePolicyAdmin().deactivateWorkspaceLicense(_serviceInstance._KnoxPremiumLicense);
				
				// External storage is wiped only when the parser's flag is set, and the flag is
				// cleared afterwards so the wipe runs once.
				if (PolicySyncParser.getFlagSWWipeSDEnabled() && accountInfo.getKnoxStandardLicenseCode().equals("0")) {
					_serviceInstance.getKnoxEMMPolicyAdmin().wipeExternalStorage();
					PolicySyncParser.setFlagSWWipeSDEnabled(false);
				}
			}
			try {
				// A fixed 5 second pause follows every Knox tear-down, whether or not the admin
				// was active.
				Thread.sleep(5000);
			} catch (Exception e) {
				_logUtilities.logException(e, TAG);
			}
		}
		
		// The database is cleared and closed before the notification update and the preference
		// reset.
		_dbHelper.clearDatabase();
		_dbHelper.closeDatabase();
		_serviceInstance.updateNotification();

		/* Clear the persistent prefs */
		SharedPreferences prefs = _context.getSharedPreferences("server",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The "server" entry is overwritten with an empty string, not removed, and commit() writes
		// it synchronously.
		prefsEditor.putString("server", "");
		prefsEditor.commit();

		if (reRegister) {
			if (deletedAccount!= null) {
				// cause state machine to exit idle loop so 
				// re-register loop can be entered
				_state=STATE_STOPPED;
				requestRegistration(deletedAccount);
			}
		} else {
			Message msg = new Message(); 
			// Message code 9 goes out first. With an mpma the service finishes its own tear-down.
			// Without one, after a 100 ms pause, localOnly chooses plain admin removal over
			// locking and then removing.
			msg.what = 9;
			sendSyncNotification(msg);

			if(mpma != null) {
				_logUtilities.logString(TAG,"Unmanaged account deleted.");  
				_serviceInstance.finishAppDestruction();
			} else {
				// Short delay before removing the device administrator.
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					_logUtilities.logException(e, TAG);
				}

				if (localOnly) {
					removeActiveAdmin();
				} else {
					lockDeviceRemoveActiveAdmin();
				}
			}
			
			// Only this path returns the handler to STATE_IDLE and lets the queue continue.
			finish(STATE_IDLE);
		}
	}
	
	
	private void ResetKnoxPolicies() {
		KnoxEMMPolicyAdmin knoxEMMPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		long exchangeAccountID = knoxEMMPolicyAdmin.getExchangeAccountId();
		// An id of 0 also counts as existing; only negative ids skip the exchange account delete.
		// Kiosk mode is disabled only if it is on, and the device policy is always removed.
		if (exchangeAccountID>-1 ) {
			knoxEMMPolicyAdmin.deleteExchangeAccount(exchangeAccountID);
		}
		if (knoxEMMPolicyAdmin.isKioskModeEnabled()) {
			knoxEMMPolicyAdmin.disableKioskMode();
		}
		knoxEMMPolicyAdmin.removeDevicePolicy();
	}

	
	public boolean SetKnoxStandardLicenseResponse(int response) {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {				
				// The int response is stored as its decimal string, so 0 becomes "0", the value
				// the Knox checks in this class compare against.
				accountInfo.setKnoxStandardLicenseCode(String.valueOf(response));
				accountTableHelper.setAccount(accountInfo);
				return true; 
			}
		}
		return false;
	}
	
	public boolean SetKnoxPremiumLicenseResponse(String response) {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {				
				accountInfo.setKnoxPremiumLicenseStatus(response);
				accountTableHelper.setAccount(accountInfo);
				return true; 
			}
		}
		return false;
	}
	
	public boolean SetKnoxPremiumLicenseErrorCode(int response) {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {				
				accountInfo.setKnoxPremiumLicenseErrorCode(response);
				accountTableHelper.setAccount(accountInfo);
				return true; 
			}
		}
		return false;
	}
	
	public void SendKnoxStandardLicenseResponse(int response) {
		// The request runs in an AsyncTask's background method, so the network call does not block
		// the caller. SendingKnoxLicenseResponse rebuilds the request from the stored account each
		// time.
		new KnoxStandardLicenseResponse().execute(response);
	}
	
	private void SendingKnoxLicenseResponse() {
		byte[] xmlData = null;
		// Nothing is sent when the table helper or the account is missing. Compose and send errors
		// are only logged.
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {
				MDMConnection mdmConnection = new MDMConnection(accountInfo, _serviceInstance);
				KnoxLicenseComposer mKnoxLicenseComposer = KnoxLicenseComposer.getInstance(_serviceInstance);
				try {
					xmlData = mKnoxLicenseComposer.compose(true);
				} catch (ComposerException ce) {
					_logUtilities.logException(ce, TAG, " SendingKnoxLicenseResponse: Failed to compose policy sync follow-up request");
				}
				try {
					mdmConnection.sendCommand(xmlData, "KnoxLicense");
				} catch (Exception ex) {
					_logUtilities.logException(ex, TAG, " SendingKnoxLicenseResponse: Failed to parse policy sync follow-up response");
				}
			}
		}
	}
	
	/**
	 * Wraps SendingKnoxLicenseResponse so that it runs in doInBackground. The Integer arguments
	 * are not read.
	 */
	private class KnoxStandardLicenseResponse extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... response) {
			SendingKnoxLicenseResponse();
			return null;
		}
	}
	
	public String GetKnoxStandardLicenseResponse() {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		// Returns the stored code string, or null when the table helper or the account is missing.
		if (accountTableHelper != null) {
			Account accountInfo = accountTableHelper.getAccount();
			if (accountInfo != null) {
				return accountInfo.getKnoxStandardLicenseCode();
			}
		}
		return null;
	}
	
	public void SendDisabledDeviceAdministrators() {
		AccountTableHelper accountTableHelper = (AccountTableHelper)_dbHelper.getTableHelper("AccountTable");
		new DisabledDeviceAdministrators(_serviceInstance, accountTableHelper).execute();
	}
}
