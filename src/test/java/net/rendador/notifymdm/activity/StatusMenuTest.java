package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import java.io.FileWriter;
import java.io.IOException;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The status screen's menu on an enrolled device: each item, and what it does while the device is
 * suspended or the personal DPC is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusMenuTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.server.stop();
	}

	/** Enrols with the stand-in server and opens the home screen (TabsFragmentActivity, Status tab). */
	private Activity home() throws IOException {
		host.startServer();
		host.startService(new Intent(host.app, net.rendador.notifymdm.services.NotifyMDMService.class));
		host.enrol("demo", "demo");
		Activity home = host.launch(null);
		assertEquals(TabsFragmentActivity.class, home.getClass());
		return home;
	}

	/** The options menu as the window builds it: the activity's and its fragments' items. */
	private static Menu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static void select(Activity activity, Menu menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		AppHost.idle();
	}

	private static String startedClass(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void viewPoliciesShowsTheStoredPolicySyncValues() throws IOException {
		Activity home = home();
		select(home, menu(home), R.id.menuItemViewPolicies);
		PreferenceActivity policies = (PreferenceActivity) host.next(home);
		assertEquals(PolicyActivity.class, policies.getClass());
		// policy.properties: MaxDevicePasswordFailedAttempts=8, MaxDevicePasswordLength=4,
		// MaxInactivityTimeDeviceLock=300 (seconds, shown in minutes)
		assertEquals("8", policies.findPreference("policy_max_failed_password").getSummary());
		assertEquals("4", policies.findPreference("policy_min_password_length").getSummary());
		assertEquals("5", policies.findPreference("policy_inactivity_timeout").getSummary());
		assertEquals(host.app.getString(R.string.LABEL_DISABLED), policies.findPreference("policy_call_audit").getSummary());
	}

	@Test
	public void menuOpensSettingsAboutAndDataUsage() throws IOException {
		Activity home = home();
		Menu menu = menu(home);
		select(home, menu, R.id.menuItemSettings);
		assertEquals(SettingsActivity.class.getName(), startedClass(home));
		select(home, menu, R.id.menuItemAbout);
		assertEquals(AboutActivity.class.getName(), startedClass(home));
		select(home, menu, R.id.menuItemDataUsage);
		assertEquals(SwapperActivity.class.getName(), startedClass(home));
	}

	@Test
	public void helpShowsThenHidesTheHelpLabels() throws IOException {
		Activity home = home();
		Menu menu = menu(home);
		View statusHelp = home.findViewById(R.id.staLastSyncStatusHelpLabel);
		View timeHelp = home.findViewById(R.id.staLastSyncTimeHelpLabel);
		assertEquals(host.app.getString(R.string.LABEL_SHOW_HELP), menu.findItem(R.id.menuItemHelp).getTitle());

		select(home, menu, R.id.menuItemHelp);
		assertEquals(View.VISIBLE, statusHelp.getVisibility());
		assertEquals(View.VISIBLE, timeHelp.getVisibility());
		assertEquals(host.app.getString(R.string.LABEL_HIDE_HELP), menu.findItem(R.id.menuItemHelp).getTitle());

		select(home, menu, R.id.menuItemHelp);
		assertEquals(View.GONE, statusHelp.getVisibility());
		assertEquals(View.GONE, timeHelp.getVisibility());
	}

	@Test
	public void menuLimitsWhileSuspendedAndWithThePersonalDPCDisabled() throws IOException {
		host.startServer();
		try (FileWriter policy = new FileWriter(new java.io.File(host.data, "policy.properties"), true)) {
			policy.write("SuspendDevice=1\n");
		}
		host.startService(new Intent(host.app, net.rendador.notifymdm.services.NotifyMDMService.class));
		host.enrol("demo", "demo");
		Activity home = host.launch(null);
		Menu menu = menu(home);

		// Suspended: only Refresh acts.
		assertEquals(View.VISIBLE, home.findViewById(R.id.staScreenSuspendLabel).getVisibility());
		shadowOf(home).clearNextStartedActivities();
		select(home, menu, R.id.menuItemSettings);
		select(home, menu, R.id.menuItemViewPolicies);
		select(home, menu, R.id.menuItemDataUsage);
		assertNull(startedClass(home));
		select(home, menu, R.id.menuItemRefresh);
		assertEquals(host.app.getString(R.string.LABEL_SYNCING), ShadowToast.getTextOfLatestToast());

		// Personal DPC disabled: every item is inert, Refresh too.
		Account account = host.accounts().getAccount();
		account.setPersonalDPCDisabled(true);
		host.accounts().setAccount(account);
		ShadowToast.reset();
		select(home, menu, R.id.menuItemRefresh);
		select(home, menu, R.id.menuItemSettings);
		assertNull(ShadowToast.getLatestToast());
		assertNull(startedClass(home));
	}
}
