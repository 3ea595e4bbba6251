package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the result of enabling the Knox kiosk mode and logs it.
 */
public class SamsungKnoxKioskEnableListener extends BroadcastReceiver {

	private static final String TAG = "SamsungKnoxKioskEnableListener";

	private static final String EXTRA_KIOSK_RESULT = "edm.intent.extra.kiosk.mode.result";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null)
			return;

		int result = intent.getIntExtra(EXTRA_KIOSK_RESULT, -1);
		if (result == 0)
			serviceInstance.getLogUtilities().logString(TAG, "Kiosk mode enabled");
		else
			serviceInstance.getLogUtilities().logString(TAG, "Kiosk mode not enabled: " + result);
	}
}
