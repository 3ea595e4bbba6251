package net.rendador.notifymdm.services.mdmSync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Receives the sync alarm ("net.rendador.notifymdm.action.SYNC") that SyncHandler.scheduleSync
 * sets, and queues the sync to run now.
 */
public class SyncReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null && serviceInstance.getSyncHandler() != null) {
			serviceInstance.getSyncHandler().requestSync(0);
		}
	}
}
