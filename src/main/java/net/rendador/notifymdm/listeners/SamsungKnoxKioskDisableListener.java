package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the result of disabling the Knox kiosk mode. Once it is off, the apps whose removal
 * waited for the kiosk mode to end are uninstalled.
 */
public class SamsungKnoxKioskDisableListener extends BroadcastReceiver {

	private static final String TAG = "SamsungKnoxKioskDisableListener";

	private static final String EXTRA_KIOSK_RESULT = "edm.intent.extra.kiosk.mode.result";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getSyncHandler() == null)
			return;

		int result = intent.getIntExtra(EXTRA_KIOSK_RESULT, -1);
		if (result == 0) {
			serviceInstance.getLogUtilities().logString(TAG, "Kiosk mode disabled");
			serviceInstance.getSyncHandler().removeAppsOnKioskDisable();
		} else {
			serviceInstance.getLogUtilities().logString(TAG, "Kiosk mode not disabled: " + result);
		}
	}
}
