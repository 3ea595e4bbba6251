package net.rendador.notifymdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PersistableBundle;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.activity.NotifyMDMActivity;
import net.rendador.notifymdm.activity.TabsFragmentActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.wificonfig.WifiConfig;
import net.rendador.notifymdm.db.wificonfig.WifiConfigTableHelper;
import net.rendador.notifymdm.lib.crypto.AESUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Enrolment hand-over: a caller starts the launcher with an enrolled account's data (the
 * accountData extra); the launcher passes it to the service, which imports the account and syncs,
 * and the user lands on the main screen without the enrolment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HandOverTest {
	private static final String DEVICE = "hand-over-device-1";
	private final AppHost host = new AppHost();
	private ActivityController<NotifyMDMActivity> launcher;

	@After
	public void stopServer() {
		host.server.stop();
	}

	@Test
	public void handedOverAccountSyncsAndOpensTheMainScreen() throws Exception {
		host.startServer();
		PersistableBundle data = new PersistableBundle();
		data.putString("SERVER_ADDRESS", host.serverAddress());
		data.putInt("USE_SSL", 0);
		data.putString("USERNAME", "demo");
		// the account table's password column, as the caller stored it (encrypted with the device id)
		data.putString("PASSWORD", new AESUtilities(DEVICE).encrypt("demo"));
		data.putString("DEVICE_ID", DEVICE);
		data.putInt("REGISTERED", 1);
		data.putString("TD_CLIENT_CERT", "mail-cert");
		data.putString("CLIENT_DATA", "device-cert");
		data.putLong("MONDAY_PEAK_START", 8 * 60);
		data.putLong("MONDAY_PEAK_END", 18 * 60);
		PersistableBundle wifi = new PersistableBundle();
		wifi.putString("SSID", "\"Office\"");
		data.putInt("NUM_WIFI_CONFIGS", 1);
		data.putPersistableBundle("WIFI_CONFIG0", wifi);

		Activity screen = launch(new Intent().putExtra("accountData", data));

		assertTrue(String.valueOf(screen), screen instanceof TabsFragmentActivity);
		Account account = host.accounts().getAccount();
		assertEquals("demo", account.getUsername());
		assertEquals(host.serverAddress(), account.getServerAddress());
		assertEquals("mail-cert", account.getClientCert());
		assertEquals("device-cert", account.getCertificateData());
		PolicyTableHelper policies = (PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable");
		assertEquals(8 * 60, policies.getPolicyInfo().getMondayPeakStart());
		WifiConfig[] configs = ((WifiConfigTableHelper) host.service.getMDMDBHelper().getTableHelper("WifiConfigTable"))
				.getWifiConfigs(WifiConfigTableHelper.CONDITION_NONE);
		assertEquals("\"Office\"", configs[0].getSSID());
		// the server keeps a request body only when its credentials were accepted
		assertTrue(AppHost.waitFor(() -> host.server.getReceived("DeviceStatistics") != null, 10000));

		// the launcher, created again behind the main screen, hands the old account over no more
		account.setPassword("changed");
		host.accounts().setAccount(account);
		shadowOf(host.app).clearStartedServices();
		launcher.recreate();
		host.service.onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 2);
		assertEquals("changed", host.accounts().getAccount().getPassword());
	}

	/**
	 * The launcher as the user's tap starts it on a device where the service is not running yet:
	 * the system creates the service, hands it the start intent that the launcher sent (with the
	 * account data), then connects the launcher's binding, in that order.
	 */
	private Activity launch(Intent extras) {
		host.service = Robolectric.buildService(NotifyMDMService.class).create().get();
		shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, NotifyMDMService.class),
				host.service.onBind(null));
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(host.app, NotifyMDMActivity.class).putExtras(extras);
		launcher = Robolectric.buildActivity(NotifyMDMActivity.class, intent).create();
		host.service.onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 1);
		launcher.start().postCreate(null).resume().visible();
		AppHost.idle();
		return host.next(launcher.get());
	}
}
