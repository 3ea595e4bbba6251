package net.rendador.notifymdm.listeners;

import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The device administrator component of this app, named by the policy admins. When the user
 * disables it, the server is told.
 */
public class BaseDeviceAdminUpdateReceiver extends DeviceAdminReceiver {

	private static BaseDeviceAdminUpdateReceiver _instance = null;

	public static ComponentName getComponentName(Context context) {
		return new ComponentName(context, BaseDeviceAdminUpdateReceiver.class);
	}

	public static synchronized BaseDeviceAdminUpdateReceiver getInstance() {
		if (_instance == null)
			_instance = new BaseDeviceAdminUpdateReceiver();
		return _instance;
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		NotifyMDMService serviceInstance = NotifyMDMService.getInstance();
		if (serviceInstance != null && serviceInstance.getSyncHandler() != null)
			serviceInstance.getSyncHandler().SendDisabledDeviceAdministrators();
	}
}
