package net.rendador.notifymdm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.StatusActivity;
import net.rendador.notifymdm.activity.TabsFragmentActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** Sync of an enrolled device with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		if (host.service != null) {
			host.service.getSyncHandler().killSyncCycle();
		}
		if (host.server != null) {
			host.server.stop();
		}
	}

	@Test
	public void firstSyncRunsTheForcedPolicyAndScheduleAndStatusShowsIt() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(host.app, BaseDeviceAdminUpdateReceiver.class);
		shadowOf(dpm).setActiveAdmin(admin);

		host.enrol("demo", "demo");
		AppHost.waitFor(() -> host.accounts().getAccount().getLastSyncResult() != Account.SYNC_RESULT_PENDING, 30000);
		assertEquals(host.accounts().getAccount().getLastSyncStatus(), Account.SYNC_RESULT_SUCCESS, host.accounts().getAccount().getLastSyncResult());

		// 449 ForceCommands: the listed commands run, then the statistics again.
		assertEquals(Arrays.asList("DeviceStatistics", "PolicySync", "SyncSchedule", "DeviceStatistics"),
				host.server.getLog().subList(host.server.getLog().indexOf("DeviceStatistics"), host.server.getLog().indexOf("DeviceStatistics") + 4));

		Policy policy = ((PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable")).getPolicyInfo();
		assertEquals("1", policy.getPolicyKey());
		assertEquals(4, policy.getMinDevicePasswordLength());
		assertEquals(8, policy.getMaxDevicePasswordFailedAttempts());
		assertEquals(60L, policy.getPeakInterval());
		assertTrue(policy.getDevicePasswordEnable());

		assertEquals(4, dpm.getPasswordMinimumLength(admin));
		assertEquals(8, dpm.getMaximumFailedPasswordsForWipe(admin));
		assertEquals(300 * 1000L, dpm.getMaximumTimeToLock(admin));
		assertTrue(dpm.getPasswordQuality(admin) != DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);

		Element statistics = host.server.getReceived("DeviceStatistics").getDocumentElement();
		assertEquals(Build.VERSION.RELEASE, statistics.getElementsByTagName("OSVersion").item(0).getTextContent());

		Activity tabs = host.launch(null);
		assertTrue(tabs instanceof TabsFragmentActivity);
		assertEquals(tabs.getString(R.string.LABEL_SYNC_SUCCESS), ((TextView) tabs.findViewById(R.id.staLastSyncStatus)).getText().toString());
		assertEquals(new Date(host.accounts().getAccount().getLastSyncTime()).toLocaleString(),
				((TextView) tabs.findViewById(R.id.staLastSyncTime)).getText().toString());
	}

	@Test
	public void refreshOnStatusSyncsNowThroughTheSyncAlarm() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		assertTrue("first sync done", AppHost.waitFor(this::nextSyncScheduled, 30000));
		Activity tabs = host.launch(null);
		StatusActivity status = (StatusActivity) ((TabsFragmentActivity) tabs).getSupportFragmentManager()
				.findFragmentByTag(TabsFragmentActivity.TAB_TAG_STATUS);
		// The sync that opening Status asked for.
		syncByAlarm();
		assertTrue("next sync scheduled", AppHost.waitFor(this::nextSyncScheduled, 30000));

		status.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemRefresh));
		assertEquals(tabs.getString(R.string.LABEL_SYNCING), ShadowToast.getTextOfLatestToast());
		syncByAlarm();
		// The screen hears of the sync after the account row is written.
		TextView shown = (TextView) tabs.findViewById(R.id.staLastSyncTime);
		String synced = new Date(host.accounts().getAccount().getLastSyncTime()).toLocaleString();
		assertTrue("shown " + shown.getText() + ", synced " + synced,
				AppHost.waitFor(() -> synced.equals(shown.getText().toString()), 30000));
	}

	/** A sync's last step sets the next one's alarm for the schedule's interval (an hour): the work is over. */
	private boolean nextSyncScheduled() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		return alarm != null && alarm.getTriggerAtMs() > SystemClock.elapsedRealtime() + 10 * 60000;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The sync alarm is due now; the host fires it, and its broadcast makes the app sync with the server. */
	private void syncByAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull("no sync alarm", alarm);
		assertTrue("sync alarm not due now", alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime());
		int statistics = Collections.frequency(host.server.getLog(), "DeviceStatistics");
		long lastSync = host.accounts().getAccount().getLastSyncTime();
		alarms().fireAlarm(alarm);
		assertTrue("sync reached the server", AppHost.waitFor(() -> Collections.frequency(host.server.getLog(), "DeviceStatistics") > statistics
				&& host.accounts().getAccount().getLastSyncTime() > lastSync, 30000));
	}
}
