package net.rendador.notifymdm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import mdmserver.StandInMDMServer;
import net.rendador.notifymdm.activity.NotifyMDMActivity;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Plays Android's part for the app under Robolectric: grants the permissions the launcher asks for,
 * creates the service that the launcher starts and binds, and opens the activities that the app
 * starts, as the device would.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public NotifyMDMService service;
	public StandInMDMServer server;
	public File data;

	public AppHost() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Starts the server stand-in on a free loopback port, with a copy of its sample data folder
	 * (stubs/mdmserver/data) that the test may change; stopping the server deletes the copy.
	 */
	public StandInMDMServer startServer() throws IOException {
		data = Files.createTempDirectory("mdmdata").toFile();
		Path from = new File("stubs/mdmserver/data").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path to = data.toPath().resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(to);
				} else {
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new StandInMDMServer(0, data) {
			@Override
			public void stop() {
				super.stop();
				// the test is over with the server: its data folder goes too
				try (Stream<Path> paths = Files.walk(data.toPath())) {
					paths.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				} catch (IOException e) {
					// already gone: the server was stopped before
				}
			}
		};
		return server;
	}

	public String serverAddress() {
		return "localhost:" + server.getPort();
	}

	public AccountTableHelper accounts() {
		return (AccountTableHelper) service.getMDMDBHelper().getTableHelper("AccountTable");
	}

	/**
	 * Enrols the device with the server stand-in through the app's own registration (SyncHandler),
	 * as the enrolment screen's credential form does, and waits until the enrolment's work is over.
	 */
	public Account enrol(String user, String password) {
		Account account = accounts().getAccount();
		account.setUsername(user);
		account.setPassword(password);
		account.setDomain("");
		account.setDeviceOwnership(1);
		account.setServerAddress(serverAddress());
		account.setTDServerAddress(serverAddress());
		account.setUSeSSL(false);
		account.setAcceptAllSSLCertificates(false);
		account.setDeviceID(net.rendador.notifymdm.lib.DeviceUtilties.getDeviceID(service));
		int checks = java.util.Collections.frequency(server.getLog(), "SAMLCompatibility");
		service.getSyncHandler().requestRegistration(account);
		// registered, and what the enrolment starts is over: the first sync, then the SAML check,
		// whose answer (msg 35) would otherwise reach a screen that the test has opened meanwhile
		// (in direct push the check waits behind the first Push)
		if (!waitFor(() -> accounts().getAccount().isRegistered() && (service.isDirectPush()
				|| java.util.Collections.frequency(server.getLog(), "SAMLCompatibility") > checks
				&& service.getSyncHandler().getSyncHandlerState() == SyncHandler.STATE_IDLE), 20000)) {
			throw new IllegalStateException("The device did not enrol");
		}
		return accounts().getAccount();
	}

	/** Starts the service as startService would, and lets bindService reach it. */
	public NotifyMDMService startService(Intent intent) {
		service = Robolectric.buildService(NotifyMDMService.class, intent).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotifyMDMService.class),
				service.onBind(intent));
		idle();
		return service;
	}

	/** The launcher, as the user's tap starts it; returns the screen that the app then opens. */
	public Activity launch(Intent extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, NotifyMDMActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (service == null) {
			startService(new Intent(app, NotifyMDMService.class));
		}
		Activity launcher = Robolectric.buildActivity(NotifyMDMActivity.class, intent).setup().get();
		idle();
		return next(launcher);
	}

	/** Opens the activity that the given one started last, or returns null when it started none. */
	public Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		return open(started);
	}

	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types lower-case letters as key presses, each handed to the given dispatch. */
	public static void type(String letters, java.util.function.Consumer<KeyEvent> dispatch) {
		for (char c : letters.toCharArray()) {
			int code = KeyEvent.KEYCODE_A + (c - 'a');
			dispatch.accept(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dispatch.accept(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or the time is up (background threads post to it). */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** What the screen shows: its title, the texts of its visible views, and its menu items. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		out.append("Screen: ").append(activity.getClass().getSimpleName()).append('\n');
		out.append("Title: ").append(activity.getTitle()).append('\n');
		describe(activity.getWindow().getDecorView(), out);
		Menu menu = new RoboMenu(activity);
		if (activity.onCreateOptionsMenu(menu)) {
			activity.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible()) {
					out.append("Menu: ").append(item.getTitle()).append('\n');
				}
			}
		}
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view instanceof EditText ? "Field" : view instanceof CompoundButton ? "Check"
					: view instanceof android.widget.Button ? "Button" : "Text";
			String value = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (view instanceof CompoundButton) {
				value += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
			}
			if (value.trim().length() > 0) {
				out.append(kind).append(": ").append(value).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
