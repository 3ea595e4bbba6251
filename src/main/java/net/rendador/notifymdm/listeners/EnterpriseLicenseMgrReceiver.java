package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the result of a Knox standard (compatibility) licence activation. The error code is
 * stored on the account; only an error code of 0 with an "activated" result counts as success,
 * which is then reported to the server. A missing error code counts as a refusal.
 */
public class EnterpriseLicenseMgrReceiver extends BroadcastReceiver {

	private static final String TAG = "EnterpriseLicenseMgrReceiver";

	private static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (action == null || extras == null)
			return;

		int errorCode = -1;
		int licenseResultType = -1;
		if (action.equals("com.samsung.android.knox.intent.action.LICENSE_STATUS")) {
			errorCode = extras.getInt("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", -1);
			licenseResultType = extras.getInt("com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE", -1);
		} else if (action.equals("edm.intent.action.license.status")) {
			errorCode = extras.getInt("edm.intent.extra.license.errorcode", -1);
			licenseResultType = extras.getInt("edm.intent.extra.license.result_type", -1);
		} else {
			return;
		}

		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getSyncHandler() == null)
			return;

		if (errorCode == 0 && licenseResultType == LICENSE_RESULT_TYPE_ACTIVATION) {
			Log.i(TAG, "KNOX LICENSE ACTIVATED");
			if (serviceInstance.getSyncHandler().SetKnoxStandardLicenseResponse(errorCode))
				serviceInstance.getSyncHandler().SendKnoxStandardLicenseResponse(errorCode);
		} else if (errorCode != 0) {
			Log.i(TAG, "KNOX LICENSE REJECTED: " + errorCode);
			serviceInstance.getSyncHandler().SetKnoxStandardLicenseResponse(errorCode);
		}
	}
}
