/*
 * Handles push intents passed on by a wakeful broadcast receiver and turns matching pushes into
 * sync requests. Work happens only when the service, context and sync handler exist, the stored
 * account is registered, extras are non-empty, the message type is "gcm", and the DeviceSAKey
 * extra equals the account's key and is not "0". A message body then shows a notification on API
 * levels above 15. The sync timer is stopped, and a DeviceStatistics command asks for an immediate
 * sync, restarting the timer only when the stored sender ID is "-1". On every path, the wake lock
 * is released at the end.
 */
package net.rendador.notifymdm.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.listeners.GcmBroadcastReceiver;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

public class GcmIntentService extends BaseIntentService {

	/**
	 * Only this Command value triggers an immediate sync; any other matching command just stops
	 * the sync schedule.
	 */
	private static final String DEVICE_STATISTICS = "DeviceStatistics";
	
	private static final String DEVICE_SAKEY = "DeviceSAKey";
	
	private static final String COMMAND = "Command";
	private static final String MESSAGE_BODY = "MessageBody";
	/**
	 * Sender ID meaning push is off; when it matches, the timer schedule must be restored, since
	 * pushes will not drive syncs.
	 */
	private static final String GCM_DISABLED = "-1";
	
	protected SyncHandler _syncHandler = null;

	// Counter to ensure that notification ID's never match
	private static int notificationID = 0;

	/**
	 * If the inherited service instance is null here, _syncHandler stays null and every later
	 * intent is skipped apart from releasing the wake lock.
	 */
	public GcmIntentService() 
	{
		super("GcmIntentService");

		// If this can't get instantiated when initiated, then resulting in null
		// pointer exceptions
		if (_serviceInstance != null) 
		{
			_syncHandler = _serviceInstance.getSyncHandler();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{			
		// When any of these is missing, control falls through straight to completeWakefulIntent,
		// so the wake lock is still released.
		if (_serviceInstance != null && _context != null && _syncHandler != null)
		{
			
			AccountTableHelper ath = (AccountTableHelper) _serviceInstance
					.getMDMDBHelper().getTableHelper("AccountTable");
			Account account = ath.getAccount();

			if (account.isRegistered()) 
			{
				Bundle extras = intent.getExtras();
				GoogleCloudMessaging gcm = GoogleCloudMessaging
						.getInstance(_context);
				// The getMessageType() intent parameter must be the intent you
				// received in your BroadcastReceiver.
				String messageType = gcm.getMessageType(intent);

				GoogleCloudMessagingTableHelper gcmth =
						(GoogleCloudMessagingTableHelper) _serviceInstance
								.getMDMDBHelper().getTableHelper(
										"GoogleCloudMessagingTable");
				
				net.rendador.notifymdm.db.gcm.GoogleCloudMessaging googleCloudMessaging =
						gcmth.getGoogleCloudMessaging();

				if (!extras.isEmpty()) 
				{
					if ("gcm".equals(messageType)) 
					{

						// Retrieve data from the message extras
						String commandType = extras.getString(COMMAND);
						String deviceSAkey = extras.getString(DEVICE_SAKEY);
						String messageBody = extras.getString(MESSAGE_BODY);


						// We don't want to handle another device's GCM ping
						if (deviceSAkey != null
								&& deviceSAkey.equals(account.getDeviceSAKey())
								&& !deviceSAkey.equals("0")) 
						{
							
							// API level 16 is the first with Notification.Builder.build() and
							// BigTextStyle, so older devices skip the notification but still run
							// the sync logic below.
							if (messageBody != null 
									&& android.os.Build.VERSION.SDK_INT > 15)
							{
								// Add Notification
								int icon = R.drawable.ic_stat_mdm_notification;
								CharSequence tickerText = _context
										.getString(R.string.app_name);
								long when = System.currentTimeMillis();

								Intent sIntent = new Intent();
								PendingIntent contentIntent = PendingIntent
										.getActivity(_context, 0, sIntent, 0);
								String contentText = messageBody;
								CharSequence contentTitle = "Incoming GCM message";

								Notification gcmNotification = new Notification.Builder(_context)
									.setContentTitle(contentTitle)
									.setContentText(contentText)
									.setContentIntent(contentIntent)
									.setStyle(new Notification.BigTextStyle()
									.bigText(contentText)).setAutoCancel(true)
									.setTicker(tickerText)
									.setSmallIcon(icon)
									.build();

								NotificationManager mNotificationManager = (NotificationManager) _context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								// The static counter gives each notification a new ID within the
								// process, so a new message does not replace an earlier one.
								mNotificationManager.notify(
										notificationID++, gcmNotification);
							}
							// Stop Sync Schedule therefore we don't have two timers syncing at same time
							_syncHandler.requestDisableSyncSchedule();
							
							if(DEVICE_STATISTICS.equals(commandType))
							{
								_syncHandler.requestSyncNow(true);
								
								// If GCM is disabled, re-enable sync schedule
								if (googleCloudMessaging.getSenderID()
										.equals(GCM_DISABLED)) 
								{ 
									// This runs only right after the schedule was disabled above;
									// for non-statistics commands, or a real sender ID, the
									// schedule stays off.
									_syncHandler.requestEnableSyncSchedule();
								}
							}
						}
					}
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
