package net.rendador.notifymdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.galsario.streamer.rmm.IRmmProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Remote support: RDSService finds the remote-support provider app's service by its action, binds
 * it, reads its UUID, and passes a password on.
 */
@RunWith(RobolectricTestRunner.class)
public class RDSServiceTest {
	private static final String ACTION = "com.galsario.streamer.rmm.BIND";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();

	/** The provider app's side of the binder. */
	private final IRmmProvider.Stub provider = new IRmmProvider.Stub() {
		public boolean init(String appId, String key) {
			calls.add("init " + appId + " " + key);
			return true;
		}

		public String getUUID() {
			return "rmm-uuid-42";
		}

		public boolean setPassword(String password, int timeout) {
			calls.add("setPassword " + password + " " + timeout);
			return true;
		}
	};

	@Test
	public void bindReadsTheProvidersUuidAndPassesThePasswordOn() {
		installProvider("com.galsario.notifystreamer");
		RDSService rds = new RDSService();

		assertTrue(rds.bind());
		AppHost.idle();

		assertEquals("rmm-uuid-42", rds.getUUID());
		assertTrue(rds.setRDSPassword("s3cret"));
		assertEquals(List.of("init RDS_APP_ID_PLACEHOLDER RDS_LICENSE_KEY_PLACEHOLDER", "setPassword s3cret 3600"), calls);

		// bound already: it initialises the provider again instead of binding a second time
		assertTrue(rds.bind());
		assertEquals("init RDS_APP_ID_PLACEHOLDER RDS_LICENSE_KEY_PLACEHOLDER", calls.get(2));
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void bindRefusesWhenNoProviderPackageIsNamedNotify() {
		RDSService rds = new RDSService();
		assertFalse(rds.bind());

		installProvider("com.galsario.streamer");
		assertFalse(rds.bind());
		AppHost.idle();

		assertEquals("UUID", rds.getUUID());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	private void installProvider(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = packageName;
		info.serviceInfo.name = packageName + ".RmmService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION), info);
		// the provider runs in its own process: its binder reaches the stub only through transactions
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return provider.onTransact(code, data, reply, flags);
			}
		};
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(packageName, info.serviceInfo.name), remote);
	}
}
