package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the result of adding the ActiveSync (Exchange) account through Knox. On success the
 * account's sync settings are applied and the pending move of the account to the device is
 * cleared.
 */
public class SamsungKnoxASAddAccountListener extends BroadcastReceiver {

	private static final String TAG = "SamsungKnoxASAddAccountListener";

	private static final String EXTRA_RESULT = "edm.intent.extra.EXCHANGE_ACCOUNT_ADD_RESULT";
	private static final String EXTRA_ACCOUNT_ID = "edm.intent.extra.EXCHANGE_ACCOUNT_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getKnoxEMMPolicyAdmin() == null)
			return;

		int result = intent.getIntExtra(EXTRA_RESULT, -1);
		long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
		if (result != 0 || accountId < 0) {
			serviceInstance.getLogUtilities().logString(TAG, "Exchange account not added: " + result);
			return;
		}

		serviceInstance.getKnoxEMMPolicyAdmin().setExchangeAccountSyncSettings(accountId);

		AccountTableHelper ath = (AccountTableHelper) serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (ath == null)
			return;
		Account account = ath.getAccount();
		if (account != null && account.getKnoxASAccountDevicePending()) {
			account.setKnoxASAccountDevicePending(false);
			ath.setAccount(account);
		}
	}
}
