package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives "MGMT_COMMAND": a management command makes the device contact the server now.
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null && serviceInstance.getSyncHandler() != null)
			serviceInstance.getSyncHandler().requestSyncNow(true);
	}
}
