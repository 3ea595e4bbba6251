package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Starts the MDM service when the device has booted.
 */
public class NotifyMDMBootLoaderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, NotifyMDMService.class));
	}
}
