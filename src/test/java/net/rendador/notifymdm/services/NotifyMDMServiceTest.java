package net.rendador.notifymdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.Collections;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.services.mdmSync.SyncReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

/**
 * The background service: what its start sets up in the host, and the sync alarm that keeps an
 * enrolled device syncing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyMDMServiceTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		if (host.server != null) {
			host.server.stop();
		}
	}

	@Test
	public void startRegistersItsReceiversAndShowsTheUnenrolledNotification() {
		NotifyMDMService service = host.startService(new Intent(host.app, NotifyMDMService.class));

		ShadowApplication app = shadowOf(host.app);
		assertTrue(app.hasReceiverForIntent(new Intent("net.rendador.notifymdm.action.SYNC")));
		assertTrue(app.hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
		assertTrue(app.hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		assertTrue(app.hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"))));
		assertTrue(app.hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app"))));

		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull("no foreground notification", notification);
		assertEquals(host.app.getString(R.string.SERVICE_NOTIFICATION_UNENROLLED_MESSAGE),
				String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void syncAlarmBroadcastRunsAnotherSync() throws IOException {
		host.startServer();
		NotifyMDMService service = host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");

		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		assertTrue("the first sync set no alarm", AppHost.waitFor(
				() -> statistics() >= 1 && !service._syncRunning && shadowOf(alarms).peekNextScheduledAlarm() != null, 15000));
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(host.app).getReceiversForIntent(fired).stream().anyMatch(r -> r instanceof SyncReceiver));

		int before = statistics();
		assertFalse("a sync ran without the alarm: " + host.server.getLog(), AppHost.waitFor(() -> statistics() > before, 1000));
		host.app.sendBroadcast(fired);
		assertTrue("the alarm ran no sync", AppHost.waitFor(() -> statistics() > before, 15000));
	}

	private int statistics() {
		return Collections.frequency(host.server.getLog(), "DeviceStatistics");
	}
}
