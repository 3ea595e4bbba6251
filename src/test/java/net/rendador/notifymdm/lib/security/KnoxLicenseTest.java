package net.rendador.notifymdm.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.io.IOException;
import java.util.Collections;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdminLvl6;
import net.rendador.notifymdm.lib.security.knox.KnoxLicenseHandler;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The Knox licence check stays in force: on a Knox device an activation that the device refuses
 * leaves the licence unset, reports nothing to the server and keeps the licensed features off.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxLicenseTest {
	private static final String KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";

	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		ShadowBuild.setManufacturer("samsung");
		EnterpriseDeviceManager.setAPILevel(6);
	}

	@After
	public void tearDown() {
		EnterpriseDeviceManager.setAPILevel(0);
		if (host.server != null) {
			host.server.stop();
		}
	}

	@Test
	public void refusedActivationThroughKnoxLicenseHandlerKeepsTheLicenceOff() throws IOException {
		host.startServer();
		NotifyMDMService service = host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		assertTrue("the first sync did not run", AppHost.waitFor(() -> statistics() >= 1 && !service._syncRunning, 15000));

		KnoxEMMPolicyAdmin admin = service.getKnoxEMMPolicyAdmin();
		assertTrue(admin instanceof KnoxEMMPolicyAdminLvl6);
		// With a KPE key the result goes to the project's KnoxLicenseHandler.
		service._KPELicenseKey = "KPE-KEY-UNDER-TEST";
		admin.activateLicense("");
		AppHost.idle();

		Intent status = new Intent(KNOX_LICENSE_STATUS);
		assertTrue(shadowOf(host.app).getReceiversForIntent(status).stream().anyMatch(r -> r instanceof KnoxLicenseHandler));
		assertNotEquals("0", host.accounts().getAccount().getKnoxStandardLicenseCode());
		assertNotEquals("0", service.getSyncHandler().GetKnoxStandardLicenseResponse());

		// The next sync reports the device without the licensed Knox inventory: the serial number
		// goes once with the plain values and once more from the unlicensed branch (the licensed
		// branch would send the Knox inventory's, which this device has none of).
		int before = statistics();
		service.getSyncHandler().requestSync(0);
		assertTrue("no sync ran", AppHost.waitFor(() -> statistics() > before && !service._syncRunning, 15000));
		assertEquals(2, host.server.getReceived("DeviceStatistics").getElementsByTagName("SerialNumber").getLength());
		assertFalse(host.server.getLog().contains("KnoxLicense"));
	}

	private int statistics() {
		return Collections.frequency(host.server.getLog(), "DeviceStatistics");
	}
}
