package net.rendador.notifymdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.util.HashSet;
import java.util.Set;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The background service: what its start sets up in the host.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyMDMServiceTest {
	private final AppHost host = new AppHost();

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

	/** Destroyed, the service ends the security and app block threads that its start began. */
	@Test
	public void destroyEndsTheBackgroundThreads() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<NotifyMDMService> controller = Robolectric.buildService(NotifyMDMService.class).create();
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		started.removeIf(t -> !t.getClass().getName().endsWith("$SecurityThread") && !t.getName().equals("AppBlockRunnable"));
		assertEquals(2, started.size());

		controller.destroy();
		for (Thread thread : started) {
			thread.join(5000);
			assertFalse(thread.toString(), thread.isAlive());
		}
	}
}
