package net.rendador.notifymdm.activity.dialogs;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxWorkspacePolicyAdmin;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

/**
 * Asks the user to move the ActiveSync account into the Knox workspace (extra TYPE
 * "ASToContainer", notification 4) or out of it onto the device ("ASToDevice", notification 5).
 * Yes moves the account and marks the prompt accepted; No marks it declined, so the service
 * prompts again later.
 */
public class KnoxASSwitchDialog extends Activity
{
	private static final String TAG = "KnoxASSwitchDialog";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		String type = getIntent().getStringExtra("TYPE");
		if (serviceInstance == null || type == null)
		{
			finish();
			return;
		}
		final boolean toContainer = type.equals("ASToContainer");

		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
		builder.setTitle(toContainer ? R.string.KNOX_SWITCH_ACTIVESYNC_TO_WORKSPACE : R.string.KNOX_SWITCH_ACTIVESYNC_TO_DEVICE)
			   .setMessage(R.string.KNOX_SWITCH_AS_CONFIRMATION)
			   .setCancelable(false)
			   .setPositiveButton(R.string.DIALOG_YES, new DialogInterface.OnClickListener()
			   {
				   public void onClick(DialogInterface dialog, int id)
				   {
					   switchActiveSyncAccount(serviceInstance, toContainer);
					   finish();
				   }
			   })
			   .setNegativeButton(R.string.DIALOG_NO, new DialogInterface.OnClickListener()
			   {
				   public void onClick(DialogInterface dialog, int id)
				   {
					   if (toContainer)
						   serviceInstance.getSyncHandler()._switchASToContainerState = SyncHandler.PROMPT_STATE_NO;
					   else
						   serviceInstance.getSyncHandler()._switchASToDeviceState = SyncHandler.PROMPT_STATE_NO;
					   finish();
				   }
			   });
		builder.create().show();
	}

	private void switchActiveSyncAccount(NotifyMDMService serviceInstance, boolean toContainer)
	{
		KnoxEMMPolicyAdmin emmPolicyAdmin = serviceInstance.getKnoxEMMPolicyAdmin();
		KnoxWorkspacePolicyAdmin workspacePolicyAdmin = serviceInstance.getKnoxWorkspacePolicyAdmin();
		AccountTableHelper accountTableHelper = (AccountTableHelper) serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (toContainer)
		{
			// The device's account is removed before the workspace gets its own.
			long exchangeAccountId = emmPolicyAdmin.getExchangeAccountId();
			if (exchangeAccountId > 0)
				emmPolicyAdmin.deleteExchangeAccount(exchangeAccountId);
			workspacePolicyAdmin.addNewExchangeAccount();
			serviceInstance.getSyncHandler()._switchASToContainerState = SyncHandler.PROMPT_STATE_YES;
			notificationManager.cancel(4);
		}
		else
		{
			emmPolicyAdmin.addNewExchangeAccount();
			serviceInstance.getSyncHandler()._switchASToDeviceState = SyncHandler.PROMPT_STATE_YES;
			notificationManager.cancel(5);
		}

		if (accountTableHelper != null)
		{
			Account account = accountTableHelper.getAccount();
			if (account != null)
			{
				if (toContainer)
					account.setKnoxASAccountContainerPending(false);
				else
					account.setKnoxASAccountDevicePending(false);
				accountTableHelper.setAccount(account);
			}
		}
	}
}
