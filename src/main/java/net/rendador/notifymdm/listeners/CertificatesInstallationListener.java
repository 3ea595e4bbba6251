package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

/**
 * The credential storage changed: certificates now installed are dropped from the list of
 * downloaded ones, and the next one still waiting is offered for installation.
 */
public class CertificatesInstallationListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance == null || serviceInstance.getSyncHandler() == null)
			return;

		SyncHandler syncHandler = serviceInstance.getSyncHandler();
		if (syncHandler.removeInstalledCertificates())
			syncHandler.installFirstCertificate();
	}
}
