package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfo;
import net.rendador.notifymdm.db.shareduserinfo.SharedUserInfoTableHelper;
import net.rendador.notifymdm.lib.EulaDialog;
import net.rendador.notifymdm.lib.JsSamlInterface;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Enrolment and its removal, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
	private final AppHost host = new AppHost();
	private Activity launcher;
	private Intent launcherStarted;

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
	public void credentialFormWithEulaEnrolsAndOpensStatus() throws Exception {
		host.startServer();
		Files.write(new File(host.data, "eula.txt").toPath(), "Terms".getBytes());
		Activity registration = launch();
		assertTrue(registration instanceof RegistrationActivity);

		credentialForm(registration, host.serverAddress());
		fillCredentials(registration, "demo", "demo");
		registration.findViewById(R.id.registerButton).performClick();

		assertTrue("EULA dialog", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EulaDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 20000));
		Dialog eula = ShadowDialog.getLatestDialog();
		eula.findViewById(R.id.eulaAcceptButton).performClick();

		clickOk(waitForAlert(registration, R.string.DIALOG_REGISTRATION_SUCCESSFUL));
		assertTrue(registration.isFinishing());
		assertEquals(RegistrationActivity.RESULT_REGISTRATION_YES, shadowOf(registration).getResultCode());

		Account account = host.accounts().getAccount();
		assertTrue(account.isRegistered());
		assertEquals("demo", account.getUsername());
		assertEquals(host.serverAddress(), account.getServerAddress());
		assertTrue(host.server.getLog().contains("DeviceRegistration"));

		Activity next = routeResult(RegistrationActivity.RESULT_REGISTRATION_YES);
		assertTrue(next instanceof TabsFragmentActivity);
		assertNotNull(((TabsFragmentActivity) next).getSupportFragmentManager().findFragmentByTag(TabsFragmentActivity.TAB_TAG_STATUS));
	}

	@Test
	public void webEnrolmentPageClosesAndEnrolmentGoesOn() throws Exception {
		host.startServer();
		// A server that offers web enrolment (and has users); the device then needs no password of its own.
		Files.write(new File(host.data, "saml").toPath(), new byte[0]);
		Activity registration = launch();

		((EditText) registration.findViewById(R.id.regServerEditText)).setText(host.serverAddress());
		((CheckBox) registration.findViewById(R.id.regUseHttps)).setChecked(false);
		registration.findViewById(R.id.registerButton).performClick();
		assertTrue("web enrolment started", AppHost.waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null, 20000));
		Intent samlIntent = shadowOf(registration).getNextStartedActivity();
		assertEquals(SAMLActivity.class.getName(), samlIntent.getComponent().getClassName());

		Activity saml = host.open(samlIntent);
		WebView webView = (WebView) saml.findViewById(R.id.webview);
		assertEquals("http://" + host.serverAddress() + "/mobile/enrollment.php", shadowOf(webView).getLastLoadedUrl());

		// The page's script calls droid.closeSamlActivity(); Robolectric runs no script, so the call is made here.
		((JsSamlInterface) shadowOf(webView).getJavascriptInterface("droid")).closeSamlActivity();
		assertTrue(saml.isFinishing());
		// As the host does when the page's screen closes: its result goes back, then the enrolment screen resumes.
		shadowOf(registration).receiveResult(samlIntent, shadowOf(saml).getResultCode(), null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(registration);

		waitForAlert(registration, R.string.DIALOG_REGISTRATION_SUCCESSFUL);
		assertTrue(host.accounts().getAccount().isRegistered());
		assertTrue(host.server.getLog().contains("DeviceRegistration"));
	}

	@Test
	public void switchingToAWebEnrolledUserOpensTheEnrolmentPageForThatUser() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		SharedUserInfoTableHelper shared = (SharedUserInfoTableHelper) host.service.getMDMDBHelper().getTableHelper("SharedUserInfoTable");
		SharedUserInfo info = shared.getSharedUserInfo();
		info.setUsername("guest");
		info.setServerAddress(host.serverAddress());
		info.setWebEnrolled(true);
		shared.setSharedUserInfo(info);
		Activity tabs = launch();
		shadowOf(tabs).clearNextStartedActivities();

		((TabsFragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag(TabsFragmentActivity.TAB_TAG_STATUS)
				.getView().findViewById(R.id.signinButton).performClick();
		clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		Activity saml = host.open(shadowOf(tabs).getNextStartedActivity());
		assertEquals("http://" + host.serverAddress() + "/mobile/enrollment.php?username=guest&domain=&ownership=2",
				shadowOf((WebView) saml.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void deletingTheEnrolmentTellsTheServerAndReturnsToEnrolment() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		Activity tabs = launch();
		assertTrue(tabs instanceof TabsFragmentActivity);

		StatusActivity status = (StatusActivity) ((TabsFragmentActivity) tabs).getSupportFragmentManager()
				.findFragmentByTag(TabsFragmentActivity.TAB_TAG_STATUS);
		status.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemSettings));
		Intent settingsIntent = shadowOf(tabs).getNextStartedActivity();
		SettingsActivity settings = (SettingsActivity) host.open(settingsIntent);
		Preference accountRow = settings.getPreferenceScreen().findPreference("AccountSettingsScreen");
		accountRow.getOnPreferenceClickListener().onPreferenceClick(accountRow);
		Intent accountIntent = shadowOf(settings).getNextStartedActivity();
		SettingsAccountActivity accountSettings = (SettingsAccountActivity) host.open(accountIntent);

		accountSettings.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemDeleteAccount));
		AlertDialog confirm = waitForAlert(accountSettings, R.string.DIALOG_DELETE_ACCOUNT_MESSAGE);
		clickOk(confirm);

		assertTrue("account settings closed", AppHost.waitFor(accountSettings::isFinishing, 20000));
		assertTrue(host.server.getLog().contains("DeviceUnregistration"));
		assertFalse(host.accounts().getAccount().isRegistered());

		assertEquals(BaseActivity.RESULT_ACCOUNT_DELETED, shadowOf(accountSettings).getResultCode());
		shadowOf(settings).receiveResult(accountIntent, BaseActivity.RESULT_ACCOUNT_DELETED, null);
		assertTrue(settings.isFinishing());
		shadowOf(tabs).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
		assertTrue(tabs.isFinishing());
		Activity next = routeResult(shadowOf(tabs).getResultCode());
		assertTrue(next instanceof RegistrationActivity);
		// The server let the device go: it may enrol again.
		assertTrue(host.enrol("demo", "demo").isRegistered());
	}

	@Test
	public void registrationErrorsShowTheirDialogs() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		// This device enrolled before; then the app no longer counts itself enrolled, as after a reinstall.
		host.enrol("demo", "demo");
		// Enrolment's work is over once the first sync has set the next one's alarm for the schedule's interval.
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(AppHost.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null
				&& shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > SystemClock.elapsedRealtime() + 10 * 60000, 30000));
		Account enrolled = host.accounts().getAccount();
		enrolled.setRegistered(false);
		host.accounts().setAccount(enrolled);

		Activity registration = launch();
		assertTrue(registration instanceof RegistrationActivity);
		credentialForm(registration, host.serverAddress());

		// Wrong password: the server refuses (401).
		fillCredentials(registration, "demo", "wrong");
		registration.findViewById(R.id.registerButton).performClick();
		clickOk(waitForAlert(registration, R.string.DIALOG_REGISTRATION_FAILED_AUTH_ERROR));

		// No server at the address: a closed port.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		((EditText) registration.findViewById(R.id.regServerEditText)).setText("localhost:" + closedPort);
		fillCredentials(registration, "demo", "demo");
		registration.findViewById(R.id.registerButton).performClick();
		clickOk(waitForAlert(registration, R.string.DIALOG_REGISTRATION_FAILED_INVALID_PORT));

		// The server knows this device already.
		((EditText) registration.findViewById(R.id.regServerEditText)).setText(host.serverAddress());
		registration.findViewById(R.id.registerButton).performClick();
		waitForAlert(registration, R.string.DIALOG_REGISTRATION_ENROLLED);
		assertFalse(host.accounts().getAccount().isRegistered());
	}

	/** The launcher as the user's tap starts it (as AppHost.launch), kept to receive the screen's result. */
	private Activity launch() {
		if (host.service == null) {
			host.startService(new Intent(host.app, NotifyMDMService.class));
		}
		launcher = Robolectric.buildActivity(NotifyMDMActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(host.app, NotifyMDMActivity.class)).setup().get();
		AppHost.idle();
		launcherStarted = shadowOf(launcher).getNextStartedActivity();
		return launcherStarted == null ? null : host.open(launcherStarted);
	}

	/** The started screen's result goes back to the launcher, which opens its next screen. */
	private Activity routeResult(int resultCode) {
		shadowOf(launcher).receiveResult(launcherStarted, resultCode, null);
		AppHost.idle();
		launcherStarted = shadowOf(launcher).getNextStartedActivity();
		return launcherStarted == null ? null : host.open(launcherStarted);
	}

	/** Server, HTTPS off, Register: the compatibility answer turns the screen to the credential form. */
	private void credentialForm(Activity registration, String server) {
		((EditText) registration.findViewById(R.id.regServerEditText)).setText(server);
		((CheckBox) registration.findViewById(R.id.regUseHttps)).setChecked(false);
		registration.findViewById(R.id.registerButton).performClick();
		View user = registration.findViewById(R.id.regUsernameEditText);
		assertTrue("credential form", AppHost.waitFor(() -> user.getVisibility() == View.VISIBLE
				&& registration.findViewById(R.id.registerButton).isEnabled(), 20000));
	}

	private void fillCredentials(Activity registration, String user, String password) {
		((EditText) registration.findViewById(R.id.regUsernameEditText)).setText(user);
		((EditText) registration.findViewById(R.id.regPasswordEditText)).setText(password);
		((EditText) registration.findViewById(R.id.regDomainEditText)).setText("");
		((Spinner) registration.findViewById(R.id.regDeviceTypeSpinner)).setSelection(0);
	}

	private static AlertDialog waitForAlert(Activity screen, int messageId) {
		String message = screen.getString(messageId);
		AppHost.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		}, 20000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}
}
