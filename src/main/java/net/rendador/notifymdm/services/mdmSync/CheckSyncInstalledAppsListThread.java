package net.rendador.notifymdm.services.mdmSync;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Watches, while the service runs, for apps installed or removed (the package receivers set
 * SyncHandler's apps-list-changed flag) and then asks for a sync, whose DeviceStatistics carries
 * the installed apps to the server.
 */
class CheckSyncInstalledAppsListThread extends Thread {

	private static final String TAG = "SyncHandler.CheckSyncInstalledAppsListThread";

	/** How often the flag is looked at. */
	private static final long CHECK_INTERVAL = 60000;

	/** One watcher is enough, however often the sync handler starts. */
	private static boolean _running = false;

	private NotifyMDMService _serviceInstance = null;

	public CheckSyncInstalledAppsListThread(NotifyMDMService serviceInstance) {
		super(TAG);
		_serviceInstance = serviceInstance;
		setDaemon(true);
	}

	@Override
	public void run() {
		synchronized (CheckSyncInstalledAppsListThread.class) {
			if (_running) {
				return;
			}
			_running = true;
		}
		try {
			while (NotifyMDMService.isRunning()) {
				Thread.sleep(CHECK_INTERVAL);
				SyncHandler syncHandler = _serviceInstance.getSyncHandler();
				if (syncHandler != null && syncHandler._appsListChanged) {
					AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
					Account account = (accountTableHelper != null) ? accountTableHelper.getAccount() : null;
					if (account != null && account.isRegistered()) {
						syncHandler.setAppsListChanged(false);
						syncHandler.requestSyncNow(false);
					}
				}
			}
		} catch (InterruptedException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " run");
		} finally {
			_running = false;
		}
	}
}
