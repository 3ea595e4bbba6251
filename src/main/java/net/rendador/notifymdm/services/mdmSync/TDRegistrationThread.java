package net.rendador.notifymdm.services.mdmSync;

import android.os.Bundle;
import android.os.Message;

import com.mdm.android.aidl.TDMDMService;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Registers the account with the TouchDown mail app: hands it the configuration (getRegXML), then
 * tells the server that the mail app is set up (TouchDownPolicySync). The screens show a progress
 * dialog meanwhile (message 10, optTouchdown 7, cleared by optTouchdown 8).
 */
class TDRegistrationThread extends Thread {

	private static final String TAG = "SyncHandler.TDRegistrationThread";

	private NotifyMDMService _serviceInstance = null;

	public TDRegistrationThread(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
	}

	@Override
	public void run() {
		SyncHandler syncHandler = _serviceInstance.getSyncHandler();
		_serviceInstance._promptingTDEnrollment = true;
		sendTouchdownMessage(syncHandler, 7);
		try {
			AccountTableHelper accountTableHelper = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			Account account = (accountTableHelper != null) ? accountTableHelper.getAccount() : null;
			TDMDMService tdService = NotifyMDMService._TDServiceInstance;
			if (account != null && account.isRegistered() && tdService != null) {
				tdService.runSetConfigurationCommand(syncHandler.getRegXML(account, null));
				syncHandler.sendTouchdownPolicySync(true);
			} else {
				_serviceInstance.getLogUtilities().logString(TAG, "TouchDown registration skipped: no registered account or no TouchDown service.");
			}
		} catch (Exception e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " run");
		}
		_serviceInstance._promptingTDEnrollment = false;
		sendTouchdownMessage(syncHandler, 8);
	}

	private void sendTouchdownMessage(SyncHandler syncHandler, int option) {
		Message message = new Message();
		message.what = 10;
		Bundle data = new Bundle();
		data.putInt("optTouchdown", option);
		message.setData(data);
		syncHandler.sendSyncNotification(message);
	}
}
