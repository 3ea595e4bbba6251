package net.rendador.notifymdm.listeners;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The broadcast receivers that the manifest and NotifyMDMService register, each delivered its
 * broadcast as the host would send it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// the sync alarm (SyncHandler.scheduleSync) goes off when due, as on a device
		ShadowAlarmManager.setAutoSchedule(true);
		endInstalledAppsWatchers();
	}

	@After
	public void stop() throws Exception {
		if (host.service != null) host.service.onDestroy();
		if (host.server != null) host.server.stop();
		endInstalledAppsWatchers();
	}

	@Test
	public void bootCompletedStartsTheService() {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		Intent started = shadowOf(host.app).getNextStartedService();
		assertNotNull("the boot receiver started no service", started);
		assertEquals(NotifyMDMService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void userRemovedAndManagementCommandSyncAndReportTheBatteryLevel() throws Exception {
		enrolAndSync();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
				.putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		host.app.sendBroadcast(battery);

		int before = count("DeviceStatistics");
		host.app.sendBroadcast(new Intent(Intent.ACTION_USER_REMOVED));
		assertTrue("a removed user led to no sync", synced(before));

		before = count("DeviceStatistics");
		host.app.sendBroadcast(new Intent("MGMT_COMMAND"));
		assertTrue("MGMT_COMMAND led to no sync", synced(before));
		assertEquals("25", received("DeviceStatistics", "BatteryLevel"));
		assertEquals(String.valueOf(BatteryManager.BATTERY_STATUS_CHARGING), received("DeviceStatistics", "BatteryStatus"));
	}

	/** The watcher looks at the apps-list-changed flag once a minute, so this waits about that long. */
	@Test
	public void packageAddedOrRemovedResyncs() throws Exception {
		enrolAndSync();
		SyncHandler sync = host.service.getSyncHandler();
		int before = count("DeviceStatistics");
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
		assertTrue("an added package led to no sync", AppHost.waitFor(() -> count("DeviceStatistics") > before, 75000));

		assertFalse("the watcher left the flag set", appsListChanged(sync));
		host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.added")));
		assertTrue("a removed package did not mark the apps list changed", AppHost.waitFor(() -> appsListChanged(sync), 5000));
	}

	/** Job: the server's Wi-Fi profiles (GetNetworkSettings) to add and to remove are applied when Wi-Fi comes on. */
	@Test
	public void wifiOnAppliesTheServersProfilesAndRemovesTheRemovedOnes() throws Exception {
		WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration old = new WifiConfiguration();
		old.SSID = "\"Old\"";
		wifi.addNetwork(old);
		host.startServer();
		Files.write(new File(host.data, "wifi.txt").toPath(), "add 1 Office secret\nremove 2 Old\n".getBytes());
		Files.write(new File(host.data, "commands.txt").toPath(), "GetNetworkSettings\n".getBytes(), StandardOpenOption.APPEND);
		enrolAndSync();
		assertEquals(1, count("GetNetworkSettings"));

		host.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_ENABLED));
		AppHost.idle();

		List<String> ssids = new ArrayList<String>();
		WifiConfiguration office = null;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			ssids.add(c.SSID);
			if ("\"Office\"".equals(c.SSID)) office = c;
		}
		assertEquals("[\"Office\"]", ssids.toString());
		assertEquals("\"secret\"", office.preSharedKey);
	}

	private void enrolAndSync() throws Exception {
		if (host.server == null) host.startServer();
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

	private static boolean appsListChanged(SyncHandler sync) {
		try {
			java.lang.reflect.Field flag = SyncHandler.class.getDeclaredField("_appsListChanged");
			flag.setAccessible(true);
			return flag.getBoolean(sync);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The watcher of the apps list outlives the service of an earlier test; one runs per service. */
	private static void endInstalledAppsWatchers() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("SyncHandler.CheckSyncInstalledAppsListThread".equals(t.getName())) {
				t.interrupt();
				t.join(5000);
			}
		}
	}
}
