package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the result of a Knox premium (workspace) licence activation and stores its status and
 * error code on the account. Only an error code of 0 with an "activated" result counts as
 * success; then the workspace container is created if the policy asks for one and none exists.
 * A missing error code counts as a refusal.
 */
public class SamsungKnoxPremiumLicenseListener extends BroadcastReceiver {

	private static final String TAG = "SamsungKnoxPremiumLicenseListener";

	private static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (action == null || extras == null)
			return;

		int errorCode = -1;
		int licenseResultType = -1;
		if (action.equals("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")) {
			errorCode = extras.getInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", -1);
			licenseResultType = extras.getInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", -1);
		} else if (action.equals("edm.intent.action.knox_license.status")) {
			errorCode = extras.getInt("edm.intent.extra.knox_license.errorcode", -1);
			licenseResultType = extras.getInt("edm.intent.extra.knox_license.result_type", -1);
		} else {
			return;
		}

		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getSyncHandler() == null)
			return;

		if (errorCode == 0 && licenseResultType == LICENSE_RESULT_TYPE_ACTIVATION) {
			Log.i(TAG, "KNOX PREMIUM LICENSE ACTIVATED");
			serviceInstance.getSyncHandler().SetKnoxPremiumLicenseResponse("success");
			serviceInstance.getSyncHandler().SetKnoxPremiumLicenseErrorCode(errorCode);

			AccountTableHelper ath = (AccountTableHelper) serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
			PolicyTableHelper pth = (PolicyTableHelper) serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
			if (ath == null || pth == null)
				return;
			Account account = ath.getAccount();
			Policy policy = pth.getPolicyInfo();
			if (account != null && policy != null && policy.getKnoxPremiumCreateContainer()
					&& account.getKnoxPremiumContainerId() == 0)
				serviceInstance.getKnoxWorkspacePolicyAdmin().createContainer();
		} else if (errorCode != 0) {
			Log.i(TAG, "KNOX PREMIUM LICENSE REJECTED: " + errorCode);
			serviceInstance.getSyncHandler().SetKnoxPremiumLicenseResponse("fail");
			serviceInstance.getSyncHandler().SetKnoxPremiumLicenseErrorCode(errorCode);
		}
	}
}
