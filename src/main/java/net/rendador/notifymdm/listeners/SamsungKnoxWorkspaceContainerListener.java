package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the Knox workspace container broadcasts (created, removed) and hands them to the
 * workspace policy admin. The container id it returns is stored on the account: the new id after
 * a creation, 0 after a removal. A failed creation (negative code) leaves the account as it is.
 * After a creation a sync is requested so that the container policy gets applied.
 */
public class SamsungKnoxWorkspaceContainerListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getKnoxWorkspacePolicyAdmin() == null || intent.getAction() == null)
			return;

		Bundle extras = intent.getExtras();
		if (extras == null)
			extras = new Bundle();
		int containerId = serviceInstance.getKnoxWorkspacePolicyAdmin().handleContainerActionBroadcast(intent.getAction(), extras);
		if (containerId < 0)
			return;

		AccountTableHelper ath = (AccountTableHelper) serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (ath == null)
			return;
		Account account = ath.getAccount();
		if (account == null)
			return;
		account.setKnoxPremiumContainerId(containerId);
		ath.setAccount(account);

		if (containerId > 0 && serviceInstance.getSyncHandler() != null)
			serviceInstance.getSyncHandler().requestSyncNow(false);
	}
}
