package net.rendador.notifymdm.listeners;

import android.os.Message;

/**
 * Implemented by the screen in front. It registers itself with
 * SyncHandler.setSyncNotificationListener() and then receives every sync notification
 * instead of the service.
 */
public interface SyncNotificationListener
{
	public void handleSyncNotification(Message msg);
}
