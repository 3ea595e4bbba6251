package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * A change of the device's users (e.g. a work profile removed) is reported to the server by a
 * sync.
 */
public class UserPresentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null && serviceInstance.getSyncHandler() != null)
			serviceInstance.getSyncHandler().requestSyncNow(false);
	}
}
