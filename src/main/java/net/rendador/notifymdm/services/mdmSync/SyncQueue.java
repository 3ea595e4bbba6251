package net.rendador.notifymdm.services.mdmSync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.Hashtable;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;

import net.rendador.notifymdm.BuildConfig;
import net.rendador.notifymdm.command.MDMCommand;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.protocol.composers.RegistrationComposer;
import net.rendador.notifymdm.protocol.composers.RoverCommandComposer;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.containers.RoverContainer;
import net.rendador.notifymdm.protocol.parsers.RegistrationParser;
import net.rendador.notifymdm.protocol.parsers.RoverCommandParser;
import net.rendador.notifymdm.protocol.td.TDCommandComposer;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Runs the actions that SyncHandler queues, one at a time and in the order they were queued, on
 * one worker thread. Each action is a number with one argument:
 * 1 options, 2 registration, 3 sync (0 ms: now; more: through the alarm), 4 folder list, 5 file,
 * 6 app list, 7 app, 8 delete (0) or selective wipe (1), 10 blacklist, 11 whitelist, 12 VPN
 * settings, 13 SAML compatibility, 14 TouchDown registration, 15 clear ActiveSync registration,
 * 16 AUP record, 17 delete with user switch, 18 certificates, 19 rover sync, 20 delete from
 * settings. The results go to the screens as messages through SyncHandler.sendSyncNotification.
 */
public class SyncQueue {

	private static final String TAG = "SyncQueue";

	/** Response header of the OPTIONS request that asks for the EULA before registration. */
	private static final String EULA_HEADER = "MDM-EULA";

	/** How long the worker waits for the service to finish starting before it runs an action. */
	private static final long SERVICE_WAIT_TIME = 10000;

	/** When set, a delayed sync is not put on the alarm. */
	boolean _ignoreSyncSchedule = false;

	private NotifyMDMService _serviceInstance;
	private LinkedBlockingQueue<Object[]> _actions;
	private Thread _worker;
	private volatile boolean _killed = false;

	public SyncQueue(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
		_actions = new LinkedBlockingQueue<Object[]>();
		startWorker();
	}

	/**
	 * Queues an action behind the ones already waiting. A delayed sync goes on the alarm at once,
	 * before the action that asks for it ends, so that it does not replace the alarm of an
	 * immediate sync asked for after that.
	 */
	public void enqueueAction(int action, Object arg) {
		if (!_killed && action == 3 && ((Long)arg).longValue() > 0) {
			sync(((Long)arg).longValue());
		} else if (!_killed) {
			_actions.add(new Object[] { action, arg });
			startWorker();
		}
	}

	/**
	 * The worker takes the next action as soon as the current one has finished; this only makes
	 * sure that the worker is there.
	 */
	void executeNextAction() {
		startWorker();
	}

	/**
	 * Drops the waiting actions, stops the worker and cancels the sync alarm.
	 */
	void killSyncCycle() {
		_killed = true;
		_actions.clear();
		if (_worker != null) {
			_worker.interrupt();
		}
		Context context = _serviceInstance.getServiceContext();
		PendingIntent senderAlarm = PendingIntent.getBroadcast(context, 0, new Intent("net.rendador.notifymdm.action.SYNC"),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (senderAlarm != null) {
			((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(senderAlarm);
		}
	}

	private synchronized void startWorker() {
		if (!_killed && (_worker == null || !_worker.isAlive())) {
			_worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, TAG);
			_worker.start();
		}
	}

	private void work() {
		while (!_killed) {
			Object[] action;
			try {
				action = _actions.take();
				waitForService();
			} catch (InterruptedException e) {
				return;
			}
			try {
				runAction(((Integer)action[0]).intValue(), action[1]);
			} catch (Exception e) {
				_serviceInstance.getLogUtilities().logException(e, TAG, " action " + action[0]);
				// leave no sync marked as running behind a failed action
				_serviceInstance._syncRunning = false;
				getSyncHandler()._mainSyncIsRunning = false;
				Account account = getAccount();
				SyncHandler._state = (account != null && account.isRegistered()) ? SyncHandler.STATE_IDLE : SyncHandler.STATE_STOPPED;
			}
		}
	}

	/**
	 * The service creates the sync handler, and with it this queue, before it is fully set up.
	 */
	private void waitForService() throws InterruptedException {
		long end = System.currentTimeMillis() + SERVICE_WAIT_TIME;
		while ((_serviceInstance.getSyncHandler() == null || NotifyMDMService.getInstance() == null)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	private void runAction(int action, Object arg) {
		_serviceInstance.getLogUtilities().logString(TAG, "Running action ", action);
		switch (action) {
			case 1:
				options((Account)arg);
				break;
			case 2:
				registration((Account)arg);
				break;
			case 3:
				sync(((Long)arg).longValue());
				break;
			case 4:
				folderList();
				break;
			case 5:
				String[] arguments = (String[])arg;
				new FileThread(_serviceInstance, arguments[0], arguments[1], arguments[2], arguments[3]).run();
				break;
			case 6:
				new AppListThread(_serviceInstance).run();
				break;
			case 7:
				new AppThread(_serviceInstance, (AppContainer)arg).run();
				break;
			case 8:
				delete(false, null, false, ((Integer)arg).intValue() == 1);
				break;
			case 10:
				new BlacklistThread(_serviceInstance).run();
				break;
			case 11:
				whitelist();
				break;
			case 12:
				vpnSettings();
				break;
			case 13:
				samlCompatibility((Account)arg);
				break;
			case 14:
				new TDRegistrationThread(_serviceInstance).run();
				break;
			case 15:
				sendWithoutBody(CommandUtilities.getClearActiveSyncRegistrationCommand());
				break;
			case 16:
				aupRecord();
				break;
			case 17:
				delete(true, (Account)arg, true, false);
				break;
			case 18:
				if (getSyncHandler().removeInstalledCertificates()) {
					getSyncHandler().installFirstCertificate();
				}
				break;
			case 19:
				roverSync(((Integer)arg).intValue());
				break;
			case 20:
				delete(false, null, true, false);
				break;
			default:
				_serviceInstance.getLogUtilities().logString(TAG, "Unknown action ", action);
				break;
		}
	}

	/**
	 * Action 1: OPTIONS. Message 1 carries OptResult (1 OK; 2 address, 3 port, 4 SSL, 5 network,
	 * 6 authentication), OptShowEULA and OptAccount.
	 */
	private void options(Account account) {
		int previousState = SyncHandler._state;
		SyncHandler._state = SyncHandler.STATE_OPTIONS;

		int result;
		boolean showEULA = false;
		try {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put(EULA_HEADER, "");
			headers = new MDMConnection(account, _serviceInstance).sendOptions(headers);
			String eula = headers.get(EULA_HEADER);
			showEULA = "1".equals(eula) || "true".equalsIgnoreCase(eula);
			result = 1;
		} catch (NetworkConnectionException nce) {
			_serviceInstance.getLogUtilities().logException(nce, TAG, " options");
			switch (nce.getType()) {
				case 5:  result = 2; break;
				case 6:  result = 3; break;
				case 10: result = 4; break;
				case 11: result = 6; break;
				default: result = 5; break;
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " options");
			result = 5;
		}

		Bundle data = new Bundle();
		data.putInt("OptResult", result);
		data.putBoolean("OptShowEULA", showEULA);
		data.putParcelable("OptAccount", account.getAccountCV());
		getSyncHandler().finish(previousState);
		sendMessage(1, data);
	}

	/**
	 * Action 2: DeviceRegistration. Message 2 (45 after a web enrolment and in the merchant
	 * variant) carries RegResult (1 success, 2 already enrolled, 3 success with the ActiveSync
	 * prompt; 20 address, 30 port, 40 SSL, 50 network, 60 authentication, 70 invalid shared
	 * user), ShowAUP, AUPNAME and AUPDATA. On success the account is marked registered, the
	 * Policy and Command rows are seeded and syncing starts.
	 */
	private void registration(Account account) {
		SyncHandler syncHandler = getSyncHandler();
		int previousState = SyncHandler._state;
		SyncHandler._state = SyncHandler.STATE_REGISTERING;
		boolean samlEnrolled = syncHandler._isSamlEnrolled;
		syncHandler._isSamlEnrolled = false;

		AccountTableHelper accountTableHelper = getAccountTableHelper();
		int result = 0;
		try {
			if (account == null) {
				account = accountTableHelper.getAccount();
			}
			// the composer reads the stored account
			accountTableHelper.setAccount(account);

			MDMConnection connection = new MDMConnection(account, _serviceInstance);
			byte[] request = RegistrationComposer.getInstance(_serviceInstance).compose();
			byte[] response = connection.sendCommand(request, CommandUtilities.getDeviceRegistration());
			RegistrationParser registrationParser = RegistrationParser.getInstance(account.getProtocolVersion(), _serviceInstance);
			registrationParser.parse(response);
			if (registrationParser.getStatus() == 1) {
				result = registrationParser._showASMessage ? 3 : 1;
			} else if (registrationParser.getStatus() == 2) {
				result = 2;
			} else if (account.isSharedUser()) {
				result = 70;
			}
		} catch (NetworkConnectionException nce) {
			_serviceInstance.getLogUtilities().logException(nce, TAG, " registration");
			switch (nce.getType()) {
				case 5:  result = 20; break;
				case 6:  result = 30; break;
				case 10: result = 40; break;
				case 11: result = 60; break;
				default: result = 50; break;
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " registration");
		}

		if (result == 1 || result == 3) {
			account = accountTableHelper.getAccount();
			account.setRegistered(true);
			account.setLastSyncResult(Account.SYNC_RESULT_PENDING);
			accountTableHelper.setAccount(account);
			_serviceInstance.updateNotification();
		}

		Bundle data = new Bundle();
		data.putInt("RegResult", result);
		data.putBoolean("ShowAUP", syncHandler._showAup);
		data.putString("AUPNAME", syncHandler._aupName);
		data.putString("AUPDATA", syncHandler._aupData);
		sendMessage((samlEnrolled || BuildConfig.USE_MERCHANT_ACTIVITY) ? 45 : 2, data);

		if (result == 1 || result == 3) {
			syncHandler.start();
		} else {
			syncHandler.finish(previousState);
		}
	}

	/**
	 * Action 3. A delay puts the sync on the alarm, whose broadcast (SyncReceiver) queues it again
	 * without one. Without a delay the sync runs now: DeviceStatistics first, and whatever the
	 * server forces on it (449) through runCommandStack; then, in direct push, one ping; then the
	 * next sync is scheduled.
	 */
	private void sync(long milliseconds) {
		SyncHandler syncHandler = getSyncHandler();
		if (milliseconds > 0) {
			if (!_ignoreSyncSchedule) {
				syncHandler._nextSyncTime = System.currentTimeMillis() + milliseconds;
				syncHandler.scheduleSync(milliseconds);
			}
			return;
		}

		Account account = getAccount();
		if (!SyncHandler._syncEnabled || account == null || !account.isRegistered()) {
			return;
		}

		_serviceInstance._syncRunning = true;
		syncHandler._mainSyncIsRunning = true;
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		syncHandler._lastSyncResult = SyncHandler.PROMPT_STATE_YES;
		syncHandler._lastSyncStatus.setLength(0);
		long startTime = System.currentTimeMillis();

		MDMConnection connection = new MDMConnection(account, _serviceInstance);
		try {
			Stack<MDMCommand> commandStack = new Stack<MDMCommand>();
			commandStack.push(MDMCommand.getCommand(CommandUtilities.getDeviceStatisticsCommand(), _serviceInstance));
			syncHandler.runCommandStack(commandStack, account, connection);
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " sync");
			syncHandler._lastSyncResult = SyncHandler.PROMPT_STATE_NO;
			syncHandler.updateSyncStatus(e.toString());
		}
		syncHandler._previousSyncDuration = System.currentTimeMillis() - startTime;

		AccountTableHelper accountTableHelper = getAccountTableHelper();
		account = accountTableHelper.getAccount();
		if (account != null && account.isRegistered()) {
			account.setLastSyncTime(System.currentTimeMillis());
			account.setLastSyncResult(syncHandler._lastSyncResult == SyncHandler.PROMPT_STATE_NO ? Account.SYNC_RESULT_FAILED : Account.SYNC_RESULT_SUCCESS);
			account.setLastSyncStatus(syncHandler._lastSyncStatus.toString());
			accountTableHelper.setAccount(account);
		}
		_serviceInstance._syncRunning = false;
		syncHandler._mainSyncIsRunning = false;

		Bundle data = new Bundle();
		data.putBoolean("SyncFlagSyncComplete", true);
		sendMessage(3, data);

		if (account != null && account.isRegistered() && SyncHandler._syncEnabled && _serviceInstance.isDirectPush()) {
			data = new Bundle();
			data.putBoolean("SyncFlagInDirectPush", true);
			sendMessage(3, data);
			if (syncHandler.pushCommand(account, connection)) {
				// the ping came back: sync again, after whatever else is waiting
				enqueueAction(3, 0L);
				syncHandler.finish(SyncHandler.STATE_IDLE);
				return;
			}
			data = new Bundle();
			data.putBoolean("SyncFlagOutDirectPush", true);
			sendMessage(3, data);
		}

		syncHandler.requestSync(syncHandler.getPollIntervalForNextSync());
		syncHandler.finish(SyncHandler.STATE_IDLE);
	}

	/**
	 * Action 4: GetFolder. GetFolderParser hands the file system to the file share screen, then
	 * message 5 tells it to show it.
	 */
	private void folderList() {
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		runCommand(CommandUtilities.getGetFileStoreCommand());
		endUserAction(5, new Bundle());
	}

	/**
	 * Action 11: GetWhitelist, stored by the command. Message 27 carries Whitelist; message 28
	 * reports a failure.
	 */
	private void whitelist() {
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		boolean stored = runCommand(CommandUtilities.getGetWhitelistCommand());
		Bundle data = new Bundle();
		data.putBoolean("Whitelist", stored);
		endUserAction(stored ? 27 : 28, data);
	}

	/**
	 * Action 12: VPNSettings, applied by the command. Message 29 carries VPN, or VPN Error.
	 */
	private void vpnSettings() {
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		Bundle data = new Bundle();
		if (runCommand(CommandUtilities.getVPNSettingsCOmmand())) {
			data.putBoolean("VPN", true);
		} else {
			data.putBoolean("VPN Error", true);
		}
		endUserAction(29, data);
	}

	/**
	 * Action 13: SAMLCompatibility. A server that answers supports web (SAML) enrolment and the
	 * web app catalogue; one that does not implement it (501) or refuses it gets the credential
	 * form (result 6). The reply goes as message 31 to the enrolment screen, or, once registered,
	 * as message 35 to the apps screens, with SAMLCompatibilityResult (1 OK; 2 address, 3 port,
	 * 4 SSL, 5 network, 6 no SAML), SAMLCompatibilityEnrollment and SAMLCompatibilityAccount.
	 */
	private void samlCompatibility(Account account) {
		int previousState = SyncHandler._state;
		SyncHandler._state = SyncHandler.STATE_SAML_COMPATIBILITY;

		AccountTableHelper accountTableHelper = getAccountTableHelper();
		Account storedAccount = accountTableHelper.getAccount();
		boolean registered = storedAccount != null && storedAccount.isRegistered();
		if (registered || account == null) {
			account = storedAccount;
		}

		int result;
		try {
			new MDMConnection(account, _serviceInstance).sendCommand(null, CommandUtilities.getSAMLCompatibilityCommand());
			result = 1;
		} catch (NetworkConnectionException nce) {
			_serviceInstance.getLogUtilities().logException(nce, TAG, " samlCompatibility");
			switch (nce.getType()) {
				case 5:  result = 2; break;
				case 6:  result = 3; break;
				case 10: result = 4; break;
				case 2:
				case 12: result = 5; break;
				default: result = 6; break;
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " samlCompatibility");
			result = 5;
		}

		account.setServerSupportsAppsWebView(result == 1);
		if (registered) {
			// read again: the account may have changed while the server answered
			account = accountTableHelper.getAccount();
			account.setServerSupportsAppsWebView(result == 1);
			accountTableHelper.setAccount(account);
		}

		Bundle data = new Bundle();
		data.putInt("SAMLCompatibilityResult", result);
		data.putBoolean("SAMLCompatibilityEnrollment", result == 1);
		data.putParcelable("SAMLCompatibilityAccount", account.getAccountCV());
		getSyncHandler().finish(previousState);
		sendMessage(registered ? 35 : 31, data);
	}

	/**
	 * Action 16: an accepted AUP is recorded on the server; a declined one undoes the enrolment.
	 */
	private void aupRecord() {
		if (getSyncHandler()._isAUPAccepted) {
			sendWithoutBody(CommandUtilities.getAcceptableUsePolicy());
		} else {
			delete(false, null, true, false);
		}
	}

	/**
	 * Actions 8, 17 and 20: tells the server (DeviceUnregistration), then removes the account from
	 * the device. A selective wipe also wipes the mail app's data; a user switch registers the new
	 * user afterwards.
	 */
	private void delete(boolean reRegister, Account newAccount, boolean localOnly, boolean selectiveWipe) {
		SyncHandler._state = SyncHandler.STATE_DELETING;
		sendWithoutBody(CommandUtilities.getDeviceUnregistrationCommand());
		if (selectiveWipe && NotifyMDMService._TDServiceInstance != null) {
			try {
				NotifyMDMService._TDServiceInstance.runWipeCommand(TDCommandComposer.getWipeXML(false));
			} catch (Exception e) {
				_serviceInstance.getLogUtilities().logException(e, TAG, " delete");
			}
		}
		getSyncHandler().requestDisableSync();
		getSyncHandler().deleteAccount(reRegister, newAccount, null, localOnly);
	}

	/**
	 * Action 19: RoverSync. Type 3 stores which rover apps may enrol and sends message 14 with
	 * RoverLicenseRefresh; type 2 sends the rover payload as message 14 with RoverPayload.
	 */
	private void roverSync(int type) {
		Bundle data = new Bundle();
		boolean payloadSent = false;
		Account account = getAccount();
		if (account != null && account.isRegistered()) {
			try {
				MDMConnection connection = new MDMConnection(account, _serviceInstance);
				byte[] response = connection.sendRoverSync(RoverCommandComposer.getInstance(_serviceInstance).compose(false));
				RoverCommandParser roverCommandParser = RoverCommandParser.getInstance(account.getProtocolVersion(), _serviceInstance);
				roverCommandParser.parseRover(response);
				RoverContainer rover = roverCommandParser._roverContainer;
				if ("1".equals(rover._roverPinReset)) {
					roverCommandParser.sendRoverPinResponse();
				}
				if (type == 3) {
					PolicyTableHelper policyTableHelper = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
					Policy policy = policyTableHelper.getPolicyInfo();
					policy.setAllowEmailEnrollment(rover._allowEmailEnrollment);
					policy.setAllowAccessEnrollment(rover._allowAccessEnrollment);
					policy.setAllowDocsEnrollment(rover._allowDocsEnrollment);
					policyTableHelper.setPolicy(policy);
				} else if (type == 2 && rover._roverPayload != null) {
					data.putByteArray("RoverPayload", rover._roverPayload);
					payloadSent = true;
				}
			} catch (NetworkConnectionException nce) {
				handleNetworkException(nce, account, null);
			} catch (Exception e) {
				_serviceInstance.getLogUtilities().logException(e, TAG, " roverSync");
			}
		}
		if (!payloadSent) {
			data.putBoolean("RoverLicenseRefresh", true);
		}
		sendMessage(14, data);
	}

	/**
	 * Runs one server command for a screen; a 449 runs the forced commands and then the command
	 * once more. Returns false when the command failed on the network.
	 */
	private boolean runCommand(String command) {
		Account account = getAccount();
		if (account == null || !account.isRegistered()) {
			return false;
		}
		MDMConnection connection = new MDMConnection(account, _serviceInstance);
		for (int attempt = 0; attempt < 2; attempt++) {
			try {
				MDMCommand.getCommand(command, _serviceInstance).runCommand(connection);
				return true;
			} catch (NetworkConnectionException nce) {
				if (!handleNetworkException(nce, account, connection)) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * A command that carries no body and whose answer is not read.
	 */
	private void sendWithoutBody(String command) {
		Account account = getAccount();
		if (account != null && account.isRegistered()) {
			try {
				new MDMConnection(account, _serviceInstance).sendCommand(null, command);
			} catch (Exception e) {
				_serviceInstance.getLogUtilities().logException(e, TAG, " " + command);
			}
		}
	}

	/**
	 * 449: runs the forced commands and returns true (try again). 401: prompts for the password
	 * (message 11). Anything else is logged. Returns false when the request should not be tried
	 * again.
	 */
	private boolean handleNetworkException(NetworkConnectionException nce, Account account, MDMConnection connection) {
		SyncHandler syncHandler = getSyncHandler();
		_serviceInstance.getLogUtilities().logException(nce, TAG, " handleNetworkException");
		if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS && connection != null) {
			syncHandler.forceCommandsCommand(nce.getData(), account);
			try {
				syncHandler.forceSync(account, connection);
			} catch (NetworkConnectionException forced) {
				_serviceInstance.getLogUtilities().logException(forced, TAG, " forceSync");
				return false;
			}
			return true;
		} else if (nce.getType() == NetworkConnectionException.TYPE_AUTH_ERROR) {
			if (account.isRegistered() && !MDMStringUtilities.isNullOrEmpty(account.getRawPassword())) {
				syncHandler.setPromptChangePassword();
			}
			Bundle data = new Bundle();
			data.putBoolean("Toast", false);
			sendMessage(11, data);
		}
		syncHandler.updateSyncStatus(nce.toString());
		return false;
	}

	/**
	 * Ends an action that a screen asked for, as the download threads end theirs.
	 */
	private void endUserAction(int what, Bundle data) {
		SyncHandler syncHandler = getSyncHandler();
		syncHandler.requestSync(syncHandler.getPollIntervalForNextSync());
		syncHandler.finish(SyncHandler.STATE_IDLE);
		sendMessage(what, data);
	}

	private void sendMessage(int what, Bundle data) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		getSyncHandler().sendSyncNotification(msg);
	}

	private SyncHandler getSyncHandler() {
		return _serviceInstance.getSyncHandler();
	}

	private AccountTableHelper getAccountTableHelper() {
		return (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
	}

	private Account getAccount() {
		AccountTableHelper accountTableHelper = getAccountTableHelper();
		return (accountTableHelper != null) ? accountTableHelper.getAccount() : null;
	}
}
