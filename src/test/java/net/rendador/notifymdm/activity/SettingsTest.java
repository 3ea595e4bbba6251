package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.mdm.android.aidl.TDMDMService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.protocol.td.TDGetPoliciesResponseContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screens of an enrolled device: the hub, account settings (edits, change password,
 * delete), logging, and the mail app's enrolment through its binder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String MAIL_APP = "com.nitrodesk.nitroid";

	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.server.stop();
		// The mail app's binder is kept in statics; the next test starts without one.
		NotifyMDMService._TDServiceInstance = null;
		ReflectionHelpers.setStaticField(TDMDMService.TDMDMServiceBinder.class, "sInstance", null);
	}

	/** The mail app's side of its binder: records what the client asks of it. */
	static class MailApp extends TDMDMService.Stub {
		TDGetPoliciesResponseContainer account = new TDGetPoliciesResponseContainer();
		boolean registered;
		String config;
		String wipe;

		public String runRegistrationCommand() {
			registered = true;
			return "";
		}

		public String runSetConfigurationCommand(String configXML) {
			config = configXML;
			return "";
		}

		public String runWipeCommand(String wipeXML) {
			wipe = wipeXML;
			account = new TDGetPoliciesResponseContainer();
			return "";
		}

		public String runGetLogsCommand(String getLogsXML) {
			return "";
		}

		public TDGetPoliciesResponseContainer TDHasASAccount() {
			return account;
		}
	}

	private void enrol() throws IOException {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
	}

	/** Installs the mail app, lets the service bind to it, and enrols. */
	private MailApp enrolWithMailApp() throws IOException {
		PackageInfo info = new PackageInfo();
		info.packageName = MAIL_APP;
		info.versionName = "6.5.1";
		shadowOf(host.app.getPackageManager()).installPackage(info);
		MailApp mailApp = new MailApp();
		shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, TDMDMService.class), mailApp);
		enrol();
		return mailApp;
	}

	private PreferenceActivity open(Class<? extends Activity> screen) {
		return (PreferenceActivity) host.open(new Intent(host.app, screen));
	}

	/** A tap on a row of a preference screen, as its list delivers it. */
	private static void tap(PreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				screen.onItemClick(activity.getListView(), null, i, rows.getItemId(i));
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("No row " + key);
	}

	/** Edits a text row: tap, type, OK. */
	private static void edit(PreferenceActivity activity, String key, String text) {
		tap(activity, key);
		EditTextPreference preference = (EditTextPreference) activity.findPreference(key);
		preference.getEditText().setText(text);
		clickButton((AlertDialog) preference.getDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	private static void clickButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppHost.idle();
	}

	private static void select(Activity activity, int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		AppHost.idle();
	}

	private static String startedClass(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private boolean syncDueNow() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.service.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
				return true;
			}
		}
		return false;
	}

	private void cancelSyncAlarms() {
		((AlarmManager) host.service.getSystemService(Context.ALARM_SERVICE)).cancel(android.app.PendingIntent.getBroadcast(
				host.service, 0, new Intent("net.rendador.notifymdm.action.SYNC"), 0));
	}

	private String text(int id) {
		return host.app.getString(id);
	}

	@Test
	public void settingsRowsOpenAccountLogAndVPNScreens() throws IOException {
		enrol();
		PreferenceActivity settings = open(SettingsActivity.class);
		tap(settings, "AccountSettingsScreen");
		assertEquals(SettingsAccountActivity.class.getName(), startedClass(settings));
		tap(settings, "LogSettingsScreen");
		assertEquals(SettingsLogActivity.class.getName(), startedClass(settings));
		assertEquals(text(R.string.LOG_SCREEN_HELP_TEXT_LOG_SETTING), ShadowToast.getTextOfLatestToast());
		tap(settings, "VPNSettingsScreen");
		assertEquals(SettingsVPNActivity.class.getName(), startedClass(settings));
	}

	@Test
	public void accountEditsAreStoredAndTheirResultRequestsASync() throws IOException {
		enrol();
		PreferenceActivity settings = open(SettingsActivity.class);
		tap(settings, "AccountSettingsScreen");
		Intent accountIntent = shadowOf(settings).getNextStartedActivity();
		PreferenceActivity account = (PreferenceActivity) host.open(accountIntent);

		edit(account, "account_settings_username", "");
		assertEquals("an empty user is refused", "demo", host.accounts().getAccount().getUsername());
		edit(account, "account_settings_username", "alice");
		edit(account, "account_settings_activesync_domain", "corp");
		edit(account, "account_settings_server", "mdm.example.org");
		// Accept-all can change only while SSL is on.
		tap(account, "account_settings_accept_all_ssl_certificates");
		assertFalse(host.accounts().getAccount().getAcceptAllSSLCertificates());
		tap(account, "account_settings_use_ssl");
		tap(account, "account_settings_accept_all_ssl_certificates");

		Account stored = host.accounts().getAccount();
		assertEquals("alice", stored.getUsername());
		assertEquals("corp", stored.getDomain());
		assertEquals("mdm.example.org", stored.getServerAddress());
		assertTrue(stored.getUseSSL());
		assertTrue(stored.getAcceptAllSSLCertificates());
		assertEquals(SettingsAccountActivity.RESULT_INFO_CHANGED, shadowOf(account).getResultCode());

		cancelSyncAlarms();
		shadowOf(settings).receiveResult(accountIntent, SettingsAccountActivity.RESULT_INFO_CHANGED, null);
		AppHost.idle();
		assertTrue("changed account details request a sync", syncDueNow());
	}

	@Test
	public void changePasswordStoresAMatchingPasswordAndRefusesAMismatch() throws IOException {
		enrol();
		PreferenceActivity account = open(SettingsAccountActivity.class);

		select(account, R.id.menuItemChangePassword);
		typeAndConfirm("secret");
		typeAndConfirm("other");
		assertEquals(text(R.string.CHANGE_PASSWORD_DIALOG_DO_NOT_MATCH), ShadowToast.getTextOfLatestToast());
		assertTrue("a mismatch keeps the old password", Account.checkPassword("demo", host.service));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the confirmation is asked again", confirm.isShowing());

		typeAndConfirm("secret");
		assertEquals(text(R.string.CHANGE_PASSWORD_DIALOG_PASSWORD_CHANGED), ShadowToast.getTextOfLatestToast());
		assertTrue(Account.checkPassword("secret", host.service));

		edit(account, "account_settings_username", "alice");
		assertEquals("an edit in the same visit keeps the new password", "secret", host.accounts().getAccount().getPassword());
		assertEquals("alice", host.accounts().getAccount().getUsername());
	}

	private static void typeAndConfirm(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_password_field)).setText(password);
		clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void deleteEnrolmentAsksForConfirmationAndTheServiceNotificationFollows() throws IOException {
		enrol();
		assertEquals(text(R.string.SERVICE_NOTIFICATION_ENROLLED_MESSAGE) + " " + host.serverAddress(), notificationText());
		Activity account = open(SettingsAccountActivity.class);
		select(account, R.id.menuItemDeleteAccount);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.DIALOG_DELETE_ACCOUNT), shadowOf(dialog).getTitle());
		assertEquals(text(R.string.DIALOG_DELETE_ACCOUNT_MESSAGE), shadowOf(dialog).getMessage());

		clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> text(R.string.SERVICE_NOTIFICATION_UNENROLLED_MESSAGE).equals(notificationText()), 15000));
	}

	private String notificationText() {
		return String.valueOf(shadowOf(host.service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The day's log file that LogUtilities writes to. */
	private File logFile(LogUtilities log, String name) {
		String dir = log.getExternalDirectory();
		return new File(dir.isEmpty() ? host.service.getFilesDir().getPath() : dir, name + ".txt");
	}

	private static String read(File file) throws IOException {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void loggingCheckboxIsStoredInThePolicyAndObeyed() throws IOException {
		enrol();
		PreferenceActivity logScreen = open(SettingsLogActivity.class);
		CheckBoxPreference logging = (CheckBoxPreference) logScreen.findPreference("log_settings_logging");
		PolicyTableHelper policies = (PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable");
		LogUtilities log = host.service.getLogUtilities();
		File file = logFile(log, "ZENworks_" + new java.text.SimpleDateFormat("MM.dd.yy").format(new java.util.Date()));
		assertTrue("logging is on by default", logging.isChecked());

		tap(logScreen, "log_settings_logging");
		assertFalse(logging.isChecked());
		assertFalse(policies.getPolicyInfo().isLoggingEnabled());
		log.logString("SettingsTest", "written while off");
		assertFalse(read(file).contains("written while off"));

		tap(logScreen, "log_settings_logging");
		assertTrue(policies.getPolicyInfo().isLoggingEnabled());
		log.logString("SettingsTest", "written while on");
		assertTrue(read(file).contains("written while on"));
	}

	@Test
	public void sendLogDumpsLogcatIntoANewLogcatFile() throws IOException {
		enrol();
		Activity logScreen = open(SettingsLogActivity.class);
		LogUtilities log = host.service.getLogUtilities();
		log.logString("SettingsTest", "finds the log folder");
		File file = logFile(log, log.getLogcatName());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "an older dump".getBytes(StandardCharsets.UTF_8));

		select(logScreen, R.id.menuItemSendLog);
		assertTrue(file.exists());
		assertFalse("the logcat file is written anew", read(file).contains("an older dump"));
	}

	@Test
	public void mailAppRowIsShownOnlyWithTheMailAppInstalled() throws IOException {
		enrol();
		Account account = host.accounts().getAccount();
		account.setServerSupportsTD(true);
		host.accounts().setAccount(account);
		assertNull(open(SettingsActivity.class).findPreference("TouochdownSettingsScreen"));

		PackageInfo info = new PackageInfo();
		info.packageName = MAIL_APP;
		info.versionName = "6.5.1";
		shadowOf(host.app.getPackageManager()).installPackage(info);
		PreferenceActivity settings = open(SettingsActivity.class);
		assertNotNull(settings.findPreference("TouochdownSettingsScreen"));
		tap(settings, "TouochdownSettingsScreen");
		assertEquals(SettingsTouchdownActivity.class.getName(), startedClass(settings));
	}

	@Test
	public void registerHandsTheAccountToTheMailAppAfterThePassword() throws IOException {
		MailApp mailApp = enrolWithMailApp();
		assertTrue("the service registers with the mail app it binds", mailApp.registered);
		Activity screen = host.open(new Intent(host.app, SettingsTouchdownActivity.class));
		Button register = screen.findViewById(R.id.registerButton);
		assertEquals(View.VISIBLE, register.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.unregisterButton).getVisibility());

		register.performClick();
		AppHost.idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.TOUCHDOWN_REGISTERED_TO_DIFFERENT_ACCOUNT), shadowOf(confirm).getMessage());
		clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) password.findViewById(R.id.passwordDialogPasswordField)).setText("demo");
		clickButton(password, DialogInterface.BUTTON_POSITIVE);

		assertTrue(AppHost.waitFor(() -> mailApp.config != null && host.server.getLog().contains("TouchDownPolicySync"), 10000));
		assertTrue(mailApp.config, mailApp.config.contains("demo"));
	}

	@Test
	public void unregisterSendsTheWipeCommandToTheMailApp() throws IOException {
		MailApp mailApp = enrolWithMailApp();
		Account account = host.accounts().getAccount();
		mailApp.account.username = account.getUsername();
		mailApp.account.emailAddress = account.getEmailAddress();
		mailApp.account.domain = account.getDomain();
		mailApp.account.serverAddress = account.getServerAddress();
		Activity screen = host.open(new Intent(host.app, SettingsTouchdownActivity.class));
		Button unregister = screen.findViewById(R.id.unregisterButton);
		assertEquals(View.VISIBLE, unregister.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.registerButton).getVisibility());

		unregister.performClick();
		AppHost.idle();
		assertNotNull(mailApp.wipe);
		assertTrue(mailApp.wipe, mailApp.wipe.contains("<Command type='wipe'><Wipe wipeSD='0' suppressSDWipe='1'/>"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.registerButton).getVisibility());
		assertEquals(View.GONE, unregister.getVisibility());
	}
}
