package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.BuildConfig;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the app opens at its start: the enrolment form on a fresh install, the tabs once enrolled,
 * About from the enrolment menu, and the form's refusal of an empty server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		if (host.server != null) {
			host.server.stop();
		}
	}

	@Test
	public void freshInstallOpensTheEnrolmentForm() {
		Activity screen = host.launch(null);

		assertTrue(String.valueOf(screen), screen instanceof RegistrationActivity);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.regServerEditText).getVisibility());
		assertTrue(((CheckBox) screen.findViewById(R.id.regUseHttps)).isChecked());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.regAcceptAllSSLCert).getVisibility());
		Button register = screen.findViewById(R.id.registerButton);
		assertEquals(View.VISIBLE, register.getVisibility());
		assertTrue(register.isEnabled());
	}

	@Test
	public void enrolledAccountOpensTheTabs() {
		host.startService(new Intent(host.app, NotifyMDMService.class));
		Account account = host.accounts().getAccount();
		account.setRegistered(true);
		host.accounts().setAccount(account);

		Activity screen = host.launch(null);

		assertTrue(String.valueOf(screen), screen instanceof TabsFragmentActivity);
	}

	@Test
	public void enrolmentMenuOpensAboutWithTheVersion() {
		Activity registration = host.launch(null);
		RoboMenu menu = new RoboMenu(registration);
		registration.onCreateOptionsMenu(menu);
		registration.onPrepareOptionsMenu(menu);

		registration.onOptionsItemSelected(menu.findItem(R.id.menuItemAbout));
		Activity about = host.next(registration);

		assertTrue(String.valueOf(about), about instanceof AboutActivity);
		String version = ((TextView) about.findViewById(R.id.aboutVersionLabel)).getText().toString();
		assertTrue(version, version.endsWith(BuildConfig.VERSION_NAME));
	}

	@Test
	public void registerWithAnEmptyServerShowsTheErrorAndSendsNothing() {
		Activity registration = host.launch(null);
		((EditText) registration.findViewById(R.id.regServerEditText)).setText("");

		Button register = registration.findViewById(R.id.registerButton);
		register.performClick();
		AppHost.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no error shown", dialog);
		assertEquals(host.app.getString(R.string.REGISTRATION_SCREEN_INVALID_SERVER), String.valueOf(shadowOf(dialog).getMessage()));
		// beginRegistration disables the button exactly when it queues the server request.
		assertTrue("a request was queued", register.isEnabled());
	}
}
