package net.rendador.notifymdm.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.activity.PolicyAdminActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessaging;
import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.listeners.LocationUpdateListener;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Push messages (GCM), the location reports that the policy turns on, and the compliance nagging
 * of NotifyMDMService's security thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndComplianceTest {
	private static final long MINUTE = 60 * 1000;

	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// the sync alarm (SyncHandler.scheduleSync) goes off when due, as on a device
		ShadowAlarmManager.setAutoSchedule(true);
	}

	@After
	public void stop() {
		if (host.service != null) host.service.onDestroy();
		if (host.server != null) host.server.stop();
	}

	@Test
	public void gcmSenderWithoutPlayServicesStoresNoRegistration() throws Exception {
		host.startServer();
		write("statistics.properties", "GoogleCloudMessaging.SenderID=1234\n");
		enrolAndSync();

		GoogleCloudMessaging gcm = ((GoogleCloudMessagingTableHelper) host.service.getMDMDBHelper()
				.getTableHelper("GoogleCloudMessagingTable")).getGoogleCloudMessaging();
		assertEquals("1234", gcm.getSenderID());
		assertEquals("0", gcm.getRegID());
		assertEquals(Account.SYNC_RESULT_SUCCESS, host.accounts().getAccount().getLastSyncResult());
	}

	/** Job: the statistics answer names the server's managed apps; they are stored as apps to remove with the MDM. */
	@Test
	public void managedAppsOfTheStatisticsAnswerAreStored() throws Exception {
		host.startServer();
		write("managedapps.txt", "com.example.managed Managed\n");
		enrolAndSync();

		InstallApps[] rows = ((InstallAppsTableHelper) host.service.getMDMDBHelper().getTableHelper("InstallAppsTable")).getInstallApps();
		assertEquals(1, rows.length);
		assertEquals("com.example.managed", rows[0].getPackageName());
		assertEquals("Managed", rows[0].getName());
		assertEquals(1, rows[0].getRemoveWithMDM());
	}

	/** Job: the server lists more commands for an enrolled device (commands.txt edited); the next sync runs them. */
	@Test
	public void editedCommandListIsRunAtTheNextSync() throws Exception {
		host.startServer();
		enrolAndSync();
		append("commands.txt", "DeviceLocation\n");

		host.service.getSyncHandler().requestSyncNow(false);
		assertTrue(AppHost.waitFor(() -> count("DeviceLocation") == 1 && idle(), 10000));
	}

	/** Job: with direct push on, a sync ends in one Push, which waits until the server has news (commands.txt edited). */
	@Test
	public void directPushWaitsInOnePushUntilTheServerHasNews() throws Exception {
		host.startServer();
		append("syncschedule.properties", "RequireDirectPushPeak=1\nRequireDirectPushOffPeak=1\n");
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		assertTrue(AppHost.waitFor(() -> count("Push") == 1, 10000));

		append("commands.txt", "DeviceLocation\n");
		assertTrue(AppHost.waitFor(() -> count("Push") == 2, 10000));
		List<String> log = host.server.getLog();
		// the SAML check queued at the start runs once the first Push is answered
		assertEquals(Arrays.asList("Push", "SAMLCompatibility", "DeviceStatistics", "PolicySync", "SyncSchedule", "DeviceLocation", "DeviceStatistics", "Push"),
				log.subList(log.indexOf("Push"), log.size()));
	}

	@Test
	public void pushWithThisDevicesKeyNotifiesAndSyncs() throws Exception {
		host.startServer();
		write("statistics.properties", "DeviceSAKey=4711\n");
		enrolAndSync();
		assertEquals("4711", host.accounts().getAccount().getDeviceSAKey());
		int before = count("DeviceStatistics");

		push("4712", "For another device");
		push("4711", "Hello device");

		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("the push posted no notification",
				AppHost.waitFor(() -> gcmNotifications(notifications).size() > 0, 10000));
		List<Notification> posted = gcmNotifications(notifications);
		assertEquals(1, posted.size());
		assertEquals("Hello device", posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertTrue("the DeviceStatistics push led to no sync", synced(before));
	}

	@Test
	public void recordedLocationIsReportedAtThePolicysAccuracy() throws Exception {
		host.startServer();
		append("policy.properties", "TrackDeviceLocation=1\nDeviceLocationAccuracy=5\n");
		enrolAndSync();

		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(locations);
		LocationUpdateListener listener = host.service.getLocationUpdateListener();
		assertTrue("location recording did not start",
				AppHost.waitFor(() -> shadow.getLocationUpdateListeners().contains(listener), 5000));
		// accuracy 5: the fine, high-power provider, updates every 200 m
		List<ShadowLocationManager.RoboLocationRequest> requests = shadow.getLegacyLocationRequests(LocationManager.GPS_PROVIDER);
		assertFalse(requests.isEmpty());
		assertEquals(200f, requests.get(requests.size() - 1).getMinUpdateDistanceMeters(), 0f);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.137);
		here.setLongitude(11.575);
		here.setTime(System.currentTimeMillis());
		shadow.simulateLocation(here);
		assertTrue(AppHost.waitFor(() -> listener.getLastKnownLatitude() == 48.137, 5000));

		// The stand-in lists its commands once per enrolment: a second one asks for the location.
		host.server.stop();
		host.startServer();
		append("policy.properties", "TrackDeviceLocation=1\nDeviceLocationAccuracy=5\n");
		write("commands.txt", "PolicySync\nDeviceLocation\n");
		host.enrol("demo", "demo");
		assertTrue("no DeviceLocation reached the server",
				AppHost.waitFor(() -> host.server.getReceived("DeviceLocation") != null, 10000));
		assertEquals("48.137", received("DeviceLocation", "Latitude"));
		assertEquals("11.575", received("DeviceLocation", "Longitude"));
	}

	@Test
	public void missingDevicePasswordIsPromptedAfterTwoMinutesThenHourlyThenEveryFewSeconds() throws Exception {
		host.startServer(); // the sample policy has DevicePasswordEnabled=1
		enrolAndSync();
		while (shadowOf(host.app).getNextStartedActivity() != null) {
		}

		checkSecurityAfter(1 * MINUTE, 0);
		assertFalse("prompted within the first two minutes", AppHost.waitFor(this::passwordPrompted, 1500));

		checkSecurityAfter(3 * MINUTE, 0);
		assertTrue("no password prompt after two minutes", AppHost.waitFor(this::passwordPrompted, 5000));
		assertTrue(AppHost.waitFor(() -> passwordCheckStatus() == 1, 5000));

		checkSecurityAfter(59 * MINUTE, 1);
		assertFalse("prompted again within the hour", AppHost.waitFor(this::passwordPrompted, 1500));

		checkSecurityAfter(61 * MINUTE, 1);
		assertTrue("no password prompt after an hour", AppHost.waitFor(this::passwordPrompted, 5000));
		assertTrue(AppHost.waitFor(() -> passwordCheckStatus() == 2, 5000));
		// nagging: at the next check 5 seconds on, and from then on every 5 seconds on its own
		checkSecurityAfter(6 * 1000, 2);
		assertTrue("no nagging prompt", AppHost.waitFor(this::passwordPrompted, 5000));
		assertTrue("no repeated prompt", AppHost.waitFor(this::passwordPrompted, 8000));

		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActivePasswordSufficient(true);
		assertTrue("setting a password did not end the nagging",
				AppHost.waitFor(() -> passwordCheckStatus() == 0, 8000));
		while (shadowOf(host.app).getNextStartedActivity() != null) {
		}
		assertFalse("prompted with a password set", AppHost.waitFor(this::passwordPrompted, 6000));
	}

	/** The account's last security check lies the given time back; the thread, woken, checks now. */
	private void checkSecurityAfter(long ago, int status) throws Exception {
		Account account = host.accounts().getAccount();
		account.setPasswordCheckStatus(status);
		account.setLastSecurityCheckTime(System.currentTimeMillis() - ago);
		host.accounts().setAccount(account);
		java.lang.reflect.Field thread = NotifyMDMService.class.getDeclaredField("_securityThread");
		thread.setAccessible(true);
		((Thread) thread.get(host.service)).interrupt();
	}

	private int passwordCheckStatus() {
		return host.accounts().getAccount().getPasswordCheckStatus();
	}

	private boolean passwordPrompted() {
		Intent started = shadowOf(host.app).getNextStartedActivity();
		return started != null && started.getComponent() != null
				&& PolicyAdminActivity.class.getName().equals(started.getComponent().getClassName())
				&& started.getBooleanExtra("SetNewPassword", false);
	}

	/** A GCM message for the given DeviceSAKey, as Google's push service delivers it. */
	private void push(String deviceSAKey, String body) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("DeviceSAKey", deviceSAKey)
				.putExtra("MessageBody", body).putExtra("Command", "DeviceStatistics");
		host.app.sendBroadcast(message);
		AppHost.idle();
		Intent started = shadowOf(host.app).getNextStartedService();
		assertNotNull("the GCM receiver started no service", started);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
	}

	private static List<Notification> gcmNotifications(NotificationManager notifications) {
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		all.removeIf(n -> !"Incoming GCM message".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
		return all;
	}

	private void enrolAndSync() throws Exception {
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		// the first sync (DeviceStatistics, the forced PolicySync and SyncSchedule, DeviceStatistics
		// again), then the SAML check
		assertTrue(AppHost.waitFor(() -> count("DeviceStatistics") >= 2 && count("SAMLCompatibility") >= 1 && idle(), 10000));
	}

	private boolean synced(int before) {
		return AppHost.waitFor(() -> count("DeviceStatistics") > before && idle(), 10000);
	}

	private boolean idle() {
		return host.service.getSyncHandler().getSyncHandlerState() == SyncHandler.STATE_IDLE && !host.service._syncRunning;
	}

	private int count(String command) {
		int n = 0;
		for (String c : host.server.getLog()) {
			if (command.equals(c)) n++;
		}
		return n;
	}

	private String received(String command, String tag) {
		org.w3c.dom.NodeList nodes = host.server.getReceived(command).getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private void write(String file, String text) throws Exception {
		Files.write(new File(host.data, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void append(String file, String text) throws Exception {
		Files.write(new File(host.data, file).toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}
}
