package net.rendador.notifymdm.services.mdmSync;

import android.os.AsyncTask;

import net.rendador.notifymdm.command.MDMCommand;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Tells the server at once that the device administrator was disabled: a DeviceStatistics, which
 * carries DisabledDeviceAdministrators, sent off the calling thread.
 */
class DisabledDeviceAdministrators extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "SyncHandler.DisabledDeviceAdministrators";

	private NotifyMDMService _serviceInstance = null;
	private AccountTableHelper _accountTableHelper = null;

	public DisabledDeviceAdministrators(NotifyMDMService serviceInstance, AccountTableHelper accountTableHelper) {
		_serviceInstance = serviceInstance;
		_accountTableHelper = accountTableHelper;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (_accountTableHelper != null) {
			Account account = _accountTableHelper.getAccount();
			if (account != null && account.isRegistered()) {
				try {
					MDMConnection connection = new MDMConnection(account, _serviceInstance);
					MDMCommand.getCommand(CommandUtilities.getDeviceStatisticsCommand(), _serviceInstance).runCommand(connection);
				} catch (NetworkConnectionException nce) {
					_serviceInstance.getLogUtilities().logException(nce, TAG, " doInBackground");
				}
			}
		}
		return null;
	}
}
