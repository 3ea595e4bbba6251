package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * A package was removed, so the installed apps list has changed and is sent again.
 */
public class PackageRemovalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null && serviceInstance.getSyncHandler() != null)
			serviceInstance.getSyncHandler().setAppsListChanged(true);
	}
}
