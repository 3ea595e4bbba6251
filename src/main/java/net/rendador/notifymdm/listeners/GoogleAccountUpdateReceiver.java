package net.rendador.notifymdm.listeners;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * On a change of the device's accounts inside a work profile (or on a device owned by this app),
 * records whether a Google account is signed in. A change is flagged for the server and a sync is
 * requested.
 */
public class GoogleAccountUpdateReceiver extends BroadcastReceiver {

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private NotifyMDMService _serviceInstance = null;

	public GoogleAccountUpdateReceiver(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		if (policyAdmin == null || !(policyAdmin.IsProfileOwner() || policyAdmin.IsDeviceOwner()))
			return;

		AccountTableHelper ath = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (ath == null)
			return;
		Account account = ath.getAccount();
		if (account == null || !account.isRegistered())
			return;

		boolean signedIn = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE).length > 0;
		if (signedIn != account.getAfwAccountSignedIn()) {
			account.setAfwAccountSignedIn(signedIn);
			account.setAfwAccountStatusUpdatePending(true);
			ath.setAccount(account);
			_serviceInstance.getSyncHandler().requestSyncNow(false);
		}
	}
}
