package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Vector;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.db.requiredApps.RequiredAppsTableHelper;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device admin and password requests of the policy admin, and the dialogs that the base
 * screens show on the service's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		if (host.server != null) host.server.stop();
	}

	/** Enrols with the stand-in server, waits for the first sync, and opens the home screen. */
	private Activity enrolAndOpenHome() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		return host.launch(null);
	}

	private ComponentName admin() {
		return BaseDeviceAdminUpdateReceiver.getComponentName(host.app);
	}

	private DevicePolicyManager dpm() {
		return (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	private Policy policy() {
		return ((PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable")).getPolicyInfo();
	}

	private void send(int what, Bundle data) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(data == null ? new Bundle() : data);
		host.service.getSyncHandler().sendSyncNotification(msg);
		AppHost.idle();
	}

	private static String message(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The shown dialog that holds the given view, newest first. */
	private static Dialog shownWith(int viewId) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(viewId) != null) return shown.get(i);
		}
		return null;
	}

	/** Job: the service asks for the device admin; once the user adds it, sync is enabled and set on the alarm. */
	@Test
	public void addDeviceAdminEnablesAndSchedulesSync() throws Exception {
		Activity home = enrolAndOpenHome();

		Intent toPolicyAdmin = shadowOf(home).getNextStartedActivity();
		assertEquals(PolicyAdminActivity.class.getName(), toPolicyAdmin.getComponent().getClassName());
		Activity policyAdmin = host.open(toPolicyAdmin);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(policyAdmin).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
		assertEquals(admin(), asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertTrue(host.service.getPolicyAdminVisible());

		host.service.getSyncHandler().requestDisableSync();
		shadowOf(dpm()).setActiveAdmin(admin());
		shadowOf(policyAdmin).receiveResult(asked.intent, Activity.RESULT_OK, null);

		assertFalse(host.service.getPolicyAdminVisible());
		assertTrue(host.service.getPolicyAdmin().isAdminActive());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(SystemClock.elapsedRealtime() + 5000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertTrue(syncEnabled());
		assertTrue(policyAdmin.isFinishing());

		// the sync asked for: the server forces the policy again, which now reaches the device admin
		fireSyncAlarm();
		assertTrue(AppHost.waitFor(() -> dpm().getPasswordMinimumLength(admin()) == 4, 10000));
	}

	/** The host's part: the sync alarm that the app set goes off. */
	private void fireSyncAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		AppHost.idle();
	}

	private static boolean syncEnabled() throws Exception {
		java.lang.reflect.Field field = SyncHandler.class.getDeclaredField("_syncEnabled");
		field.setAccessible(true);
		return field.getBoolean(null);
	}

	/** Job: the policy applied with the admin active sets the password rules and asks for a new password. */
	@Test
	public void policyAppliedAsksForNewPassword() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		shadowOf(dpm()).setActiveAdmin(admin());
		host.enrol("demo", "demo");
		AppHost.waitFor(() -> host.server.getLog().contains("SyncSchedule"), 10000);
		Activity home = host.launch(null);
		shadowOf(home).clearNextStartedActivities();

		host.service.getPolicyAdmin().applyDevicePolicy(policy());
		AppHost.idle();

		assertEquals(8, dpm().getMaximumFailedPasswordsForWipe(admin()));
		assertEquals(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, dpm().getPasswordQuality(admin()));
		Intent toPolicyAdmin = shadowOf(home).getNextStartedActivity();
		assertTrue(toPolicyAdmin.getBooleanExtra("SetNewPassword", false));
		Activity policyAdmin = host.open(toPolicyAdmin);
		Intent asked = shadowOf(policyAdmin).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, asked.getAction());
		// in a new task, the result would come back at once as cancelled, with the screen still up
		assertEquals(0, asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** msg 23 / 24: required apps to install or remove; Yes hands them to the host, No leaves them. */
	@Test
	public void installAndUninstallRequiredAppsDialogs() throws Exception {
		Activity home = enrolAndOpenHome();
		shadowOf(host.app).clearNextStartedActivities();
		SyncHandler sync = host.service.getSyncHandler();

		RequiredApps app = new RequiredApps();
		app.setName("Required Reader");
		app.setPackageName("com.example.reader");
		app.setFileName("");
		app.setVersion("1.0");
		app.setIsGooglePlay(0);
		app.setLink("http://" + host.serverAddress() + "/reader.apk");
		Vector<RequiredApps> apps = new Vector<RequiredApps>();
		apps.add(app);
		((RequiredAppsTableHelper) host.service.getMDMDBHelper().getTableHelper("RequiredAppsTable")).insertRequiredApps(apps);

		// install: No, then (prompt again) Yes
		assertTrue(sync.checkInstallAppsPromptNeeded());
		sync.showInstallAppsDialog();
		AppHost.idle();
		assertEquals(host.app.getString(R.string.APP_INSTALL_DALOG), message(latest()));
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertEquals(0, sync._showInstallAppsDialog);
		assertEquals(null, shadowOf(host.app).getNextStartedActivity());

		sync.showInstallAppsDialog();
		AppHost.idle();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent install = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(app.getLink(), install.getDataString());

		// uninstall, as the UninstallApps command queues it
		AppContainer remove = new AppContainer();
		remove.packageName = "com.example.game";
		Vector<AppContainer> removeApps = new Vector<AppContainer>();
		removeApps.add(remove);
		sync._removeApps = removeApps;
		sync._showUninstallAppsDialog = 1;
		send(24, null);
		assertEquals(host.app.getString(R.string.APP_UNINSTALL_DALOG), message(latest()));
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent delete = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.game", delete.getDataString());
		assertEquals(0, sync._showUninstallAppsDialog);
	}

	/** An InstallApps entry without a package name is matched by its name: sent again with a new version, it is updated. */
	@Test
	public void requiredAppWithoutPackageIsUpdatedByName() throws Exception {
		host.startService(new Intent(host.app, NotifyMDMService.class));
		RequiredAppsTableHelper table = (RequiredAppsTableHelper) host.service.getMDMDBHelper().getTableHelper("RequiredAppsTable");
		for (String version : new String[] { "1.0", "2.0" }) {
			RequiredApps app = new RequiredApps();
			app.setName("Required Reader");
			app.setVersion(version);
			Vector<RequiredApps> apps = new Vector<RequiredApps>();
			apps.add(app);
			table.insertRequiredApps(apps);
		}
		assertEquals(1, table.getRequiredApps().size());
		assertEquals("2.0", table.getRequiredApps().get(0).getVersion());
	}

	/** Job: a required app with a file (InstallApps) is fetched; tapping the install notification hands its bytes to the installer. */
	@Test
	public void requiredAppIsFetchedAndItsNotificationInstallsIt() throws Exception {
		enrolWithCommand("InstallApps");
		host.open(notificationIntent(3));

		Intent install = started(Intent.ACTION_VIEW);
		assertEquals("content://" + host.app.getPackageName() + ".provider/files/demo.apk", install.getDataString());
		assertArrayEquals(Files.readAllBytes(new File(host.data, "apps/demo.apk").toPath()),
				Files.readAllBytes(host.app.getFileStreamPath("demo.apk").toPath()));
	}

	/** Job: UninstallApps while no screen is in front posts a notification; tapping it starts the uninstall. */
	@Test
	public void uninstallInTheBackgroundIsNotifiedAndItsNotificationUninstalls() throws Exception {
		enrolWithCommand("UninstallApps");
		host.open(notificationIntent(24));

		assertEquals("package:com.example.old", started(Intent.ACTION_DELETE).getDataString());
	}

	/** Enrols with the server listing one more command to the device, and no screen open (the app in the background). */
	private void enrolWithCommand(String command) throws Exception {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(process));
		host.startServer();
		Files.write(new File(host.data, "commands.txt").toPath(), (command + "\n").getBytes(), StandardOpenOption.APPEND);
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
	}

	/** Waits for the app's notification with this id; returns the intent that tapping it starts. */
	private Intent notificationIntent(int id) {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppHost.waitFor(() -> shadowOf(manager).getNotification(id) != null, 10000));
		return shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
	}

	/** Waits for the app to start a screen with this action, and returns its intent. */
	private Intent started(String action) {
		Intent[] found = new Intent[1];
		assertTrue(AppHost.waitFor(() -> {
			for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;) {
				if (action.equals(i.getAction())) found[0] = i;
			}
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** The server now refuses the stored password; the next sync asks for the new one (msg 11). */
	private Dialog askForNewPassword() throws Exception {
		enrolAndOpenHome();
		try (FileWriter users = new FileWriter(new java.io.File(host.data, "users.properties"))) {
			users.write("demo=changed\n");
		}
		host.service.getSyncHandler().requestSyncNow(false);
		fireSyncAlarm();
		assertTrue(AppHost.waitFor(() -> shownWith(R.id.changePwdDialogPasswordField) != null, 10000));
		return shownWith(R.id.changePwdDialogPasswordField);
	}

	/** msg 11: the server refuses the stored password; the user types the new one, which is stored. */
	@Test
	public void authFailureAsksForNewPassword() throws Exception {
		Dialog dialog = askForNewPassword();
		assertTrue(host.accounts().getAccount().promptForChangePwd());

		((EditText) dialog.findViewById(R.id.changePwdDialogPasswordField)).setText("changed");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();

		assertEquals("changed", host.accounts().getAccount().getPassword());
		assertFalse(host.accounts().getAccount().promptForChangePwd());
		int before = host.server.getLog().size();
		fireSyncAlarm();
		assertTrue(AppHost.waitFor(() -> host.server.getLog().size() > before
				&& host.accounts().getAccount().getLastSyncResult() == net.rendador.notifymdm.db.account.Account.SYNC_RESULT_SUCCESS, 10000));
	}

	/** msg 11: the new password typed with keys reaches the dialog's field. */
	@Test
	public void newPasswordTypedWithKeysReachesField() throws Exception {
		Dialog dialog = askForNewPassword();
		EditText field = (EditText) dialog.findViewById(R.id.changePwdDialogPasswordField);
		assertTrue(field.requestFocus());
		AppHost.type("changed", dialog::dispatchKeyEvent);
		assertEquals("changed", field.getText().toString());
	}

	/** msg 15: the policy leaves the device suspended; only the account password unlocks the screen. */
	@Test
	public void leftSuspendedAsksForAccountPassword() throws Exception {
		host.startServer();
		try (FileWriter policy = new FileWriter(new java.io.File(host.data, "policy.properties"), true)) {
			policy.write("SuspendDevice=0\n");
		}
		Activity screen = host.launch(null); // the enrolment screen is in front while the device enrols
		host.enrol("demo", "demo");
		assertTrue(AppHost.waitFor(() -> shownWith(R.id.passwordDialogPasswordField) != null, 30000));
		Dialog dialog = shownWith(R.id.passwordDialogPasswordField);
		assertTrue(policy().getLeftSuspended());

		((EditText) dialog.findViewById(R.id.passwordDialogPasswordField)).setText("wrong");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(dialog.isShowing());
		assertEquals(host.app.getString(R.string.LABEL_INVALID_PASSWORD), ((TextView) dialog.findViewById(R.id.invalidLabel)).getText().toString());
		assertTrue(policy().getLeftSuspended());

		((EditText) dialog.findViewById(R.id.passwordDialogPasswordField)).setText("demo");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertFalse(dialog.isShowing());
		assertFalse(policy().getLeftSuspended());
	}

	/** msg 10: the mail app is set to another account; Yes asks for the password, No offers setup later. */
	@Test
	public void mailAppDialogs() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		AppHost.waitFor(() -> host.server.getLog().contains("SyncSchedule"), 10000);
		// the mail app opens the home screen with TD=touchdown
		host.open(new Intent(host.app, TabsFragmentActivity.class).putExtra("TD", "touchdown"));
		assertEquals(host.app.getString(R.string.TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT), message(latest()));

		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertEquals(host.app.getString(R.string.TOUCHDOWN_SETUP_ACCOUNT_LABEL), message(latest()));

		Bundle yes = new Bundle();
		yes.putInt("optTouchdown", 2);
		send(10, yes);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Dialog password = shownWith(R.id.passwordDialogPasswordField);
		assertNotNull(password);
		((EditText) password.findViewById(R.id.passwordDialogPasswordField)).setText("nope");
		((AlertDialog) password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(password.isShowing());
		((EditText) password.findViewById(R.id.passwordDialogPasswordField)).setText("demo");
		((AlertDialog) password).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertFalse(password.isShowing());
	}

	/** msg 12 and 17-22: each error the sync reports is shown to the user. */
	@Test
	public void errorDialogs() throws Exception {
		enrolAndOpenHome();
		int[][] errors = { { 12, R.string.APP_LIST_LOAD_ERROR }, { 17, R.string.INSTALL_APPS_ERROR },
				{ 18, R.string.INSTALL_APPS_LINK_ERROR }, { 19, R.string.INSTALL_APPS_PACKAGE_ERROR },
				{ 20, R.string.INSTALL_APPS_MARKET_ERROR }, { 21, R.string.REMOVE_APPS_ERROR },
				{ 22, R.string.REMOVE_APPS_PACKAGE_ERROR } };
		for (int[] error : errors) {
			send(error[0], null);
			assertEquals("msg " + error[0], host.app.getString(error[1]), message(latest()));
			latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			assertFalse(latest().isShowing());
		}
	}

	/** msg 9: the account was deleted; the screen closes with result 2. */
	@Test
	public void accountDeletedClosesScreen() throws Exception {
		Activity home = enrolAndOpenHome();
		host.service.getSyncHandler().requestDelete();
		assertTrue(AppHost.waitFor(home::isFinishing, 10000));
		assertEquals(BaseActivity.RESULT_ACCOUNT_DELETED, shadowOf(home).getResultCode());
		assertTrue(host.server.getLog().contains("DeviceUnregistration"));
	}
}
