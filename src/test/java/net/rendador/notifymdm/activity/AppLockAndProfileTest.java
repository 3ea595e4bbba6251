package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.LogListener;
import net.rendador.notifymdm.listeners.BaseDeviceAdminUpdateReceiver;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.views.AppLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app lock over a blocked app, the work profile setup, and switching user on a shared device. */
@RunWith(RobolectricTestRunner.class)
public class AppLockAndProfileTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		if (host.server != null) host.server.stop();
		ManagedProfileManagerActivity._isProfileBeingProvisioned = false;
		if (host.service != null) host.service.setAppBlockingEnabled(false);
	}

	private void enrol(boolean managedUsers) throws Exception {
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, managedUsers);
		if (host.server == null) host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
	}

	private ComponentName admin() {
		return BaseDeviceAdminUpdateReceiver.getComponentName(host.app);
	}

	/** The policy asks for a work profile (stored as the parser stores the server's PolicySync). */
	private Policy askForWorkProfile(boolean domainBound) {
		PolicyTableHelper helper = (PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable");
		Policy policy = helper.getPolicyInfo();
		policy.setProvisionManagedProfile(true);
		policy.setAndroidForWorkDomainBound(domainBound);
		helper.setPolicy(policy);
		return policy;
	}

	/** A work profile setup app on the device, which answers the provisioning request. */
	private void installProvisioningApp() {
		ComponentName setup = new ComponentName("com.example.provisioning", "com.example.provisioning.Setup");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(setup);
		IntentFilter filter = new IntentFilter(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(setup, filter);
	}

	private static Fragment statusFragment(Activity home) {
		return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(TabsFragmentActivity.TAB_TAG_STATUS);
	}

	private List<Intent> startedByApp() {
		List<Intent> started = new ArrayList<Intent>();
		Intent next;
		while ((next = shadowOf(host.app).getNextStartedActivity()) != null) started.add(next);
		return started;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void touchUp(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * The service blocks an app: the LogListener that it starts reports the blocked app's start
	 * (msg 0x2C). Reading logcat cannot run on this host, so the test plays that report on the
	 * listener's handler, with the package that the logcat line would have named.
	 */
	private AppLockView blockApp(String blockedPackage) throws Exception {
		host.service.setAppBlockingEnabled(true);
		host.service.startLogListener();
		assertTrue(AppHost.waitFor(() -> host.service._logListener != null, 5000));
		LogListener listener = host.service._logListener;
		Field className = LogListener.class.getDeclaredField("_className");
		className.setAccessible(true);
		className.set(listener, blockedPackage);
		Message.obtain((Handler) field(listener, "_mHandler"), 0x2C).sendToTarget();
		AppHost.idle();
		List<View> views = windowViews();
		for (View view : views) {
			if (view instanceof AppLockView && view.isAttachedToWindow()) return (AppLockView) view;
		}
		return null;
	}

	private List<View> windowViews() {
		WindowManager wm = (WindowManager) host.service.getSystemService(Context.WINDOW_SERVICE);
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
	}

	private boolean overlayShown() {
		for (View view : windowViews()) {
			if (view instanceof AppLockView) return true;
		}
		return false;
	}

	/** Job: the app lock over a blocked app; only the account password relaunches the app. */
	@Test
	public void appLockUnlocksOnlyWithAccountPassword() throws Exception {
		enrol(false);
		ComponentName blocked = new ComponentName("com.example.blocked", "com.example.blocked.Main");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(blocked);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(blocked, launcher);

		AppLockView lock = blockApp("com.example.blocked");
		assertNotNull(lock);
		assertTrue(startedByApp().stream().anyMatch(i -> i.hasCategory(Intent.CATEGORY_HOME)));

		((EditText) lock.findViewById(R.id.appLockScreenPasswordField)).setText("wrong");
		touchUp(lock.findViewById(R.id.AppLockUnlockButton));
		assertFalse(overlayShown());
		assertFalse(startedByApp().stream().anyMatch(i -> i.getComponent() != null && "com.example.blocked".equals(i.getComponent().getPackageName())));

		lock = blockApp("com.example.blocked");
		((EditText) lock.findViewById(R.id.appLockScreenPasswordField)).setText("demo");
		touchUp(lock.findViewById(R.id.AppLockUnlockButton));
		assertFalse(overlayShown());
		assertTrue(startedByApp().stream().anyMatch(i -> i.getComponent() != null && blocked.equals(i.getComponent())));
	}

	/** The password typed with keys reaches the lock's field; over an app with no launcher screen, the right one closes the lock. */
	@Test
	public void appLockTakesTypedPasswordOverAppWithoutLauncher() throws Exception {
		enrol(false);
		AppLockView lock = blockApp("com.example.nolauncher");
		EditText password = (EditText) lock.findViewById(R.id.appLockScreenPasswordField);
		assertTrue(password.requestFocus());
		AppHost.type("demo", lock::dispatchKeyEvent);
		assertEquals("demo", password.getText().toString());

		touchUp(lock.findViewById(R.id.AppLockUnlockButton));
		assertFalse(overlayShown());
	}

	/**
	 * Job: the server's policy asks for a work profile and offers device-owner provisioning: the Status
	 * menu shows both; the work profile's setup request names this app's admin; backing out leaves a notification.
	 */
	@Test
	public void workProfileFromStatusMenu() throws Exception {
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		host.startServer();
		try (FileWriter policy = new FileWriter(new File(host.data, "policy.properties"), true)) {
			policy.write("ProvisionManagedProfile=1\nAndroidForWorkDomainBound=1\nDeviceOwnerAppUrl=https://example.org/dpc.apk\nDeviceOwnerAppChecksum=c2lnbg\n");
		}
		enrol(true);
		installProvisioningApp();
		Activity home = host.launch(null);
		Fragment status = statusFragment(home);
		RoboMenu menu = new RoboMenu(home);
		status.onCreateOptionsMenu(menu, new MenuInflater(home));
		status.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menuItemWorkprofile).isVisible());
		assertTrue(menu.findItem(R.id.menuItemProvisionDeviceOwner).isVisible());
		startedByApp();

		status.onOptionsItemSelected(menu.findItem(R.id.menuItemWorkprofile));
		Intent toManager = startedByApp().get(0);
		assertEquals(ManagedProfileManagerActivity.class.getName(), toManager.getComponent().getClassName());
		Activity manager = host.open(toManager);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE, asked.intent.getAction());
		assertEquals(admin(), asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));

		shadowOf(manager).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		NotificationManager notes = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(ManagedProfileManagerActivity.SETUP_PROFILE_NOTIFICATION_ID));
		assertFalse(ManagedProfileManagerActivity._isProfileBeingProvisioned);
	}

	/** Once the work profile is added, this copy stands down: personal DPC off, admin removed, its own uninstall offered. */
	@Test
	public void workProfileAddedRemovesThisCopy() throws Exception {
		enrol(true);
		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(admin());
		askForWorkProfile(true);
		installProvisioningApp();
		host.service.provisionAndroidWorkProfile();
		startedByApp();

		host.app.sendBroadcast(new Intent("android.intent.action.MANAGED_PROFILE_ADDED"));
		AppHost.idle();

		assertTrue(host.accounts().getAccount().getPersonalDPCDisabled());
		assertFalse(dpm.isAdminActive(admin()));
		Intent uninstall = startedByApp().stream().filter(i -> Intent.ACTION_DELETE.equals(i.getAction())).reduce((a, b) -> b).orElse(null);
		assertEquals("package:" + host.app.getPackageName(), uninstall.getDataString());
	}

	/** The policy admin asks for the work profile; with nothing on the device to set it up, the user is told. */
	@Test
	public void workProfileFromPolicyWithoutSetupApp() throws Exception {
		enrol(true);
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin());
		Policy policy = askForWorkProfile(false);
		startedByApp();

		host.service.getPolicyAdmin().applyDevicePolicy(policy);
		Intent toManager = startedByApp().stream().filter(i -> i.getComponent() != null
				&& ManagedProfileManagerActivity.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
		assertNotNull(toManager);
		assertFalse(toManager.getBooleanExtra("ShowNotification", true));
		Activity manager = host.open(toManager);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked;
		while ((asked = shadowOf(manager).getNextStartedActivityForResult()) != null) {
			assertFalse(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE.equals(asked.intent.getAction()));
		}
		AlertDialog missing = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.app.getString(R.string.AFW_APP_MISSING_MESSAGE), String.valueOf(shadowOf(missing).getMessage()));
		missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(manager.isFinishing());
	}

	/** Without the managed-users feature the work profile is asked for through AvengerPolicyManager. */
	@Test
	public void workProfileWithoutManagedUsersFeature() throws Exception {
		enrol(false);
		installProvisioningApp();
		host.launch(null);
		startedByApp();

		host.service.provisionAndroidWorkProfile();
		List<Intent> started = startedByApp();
		assertTrue(started.stream().noneMatch(i -> i.getComponent() != null
				&& ManagedProfileManagerActivity.class.getName().equals(i.getComponent().getClassName())));
		Intent asked = started.stream().filter(i -> DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE.equals(i.getAction())).findFirst().orElse(null);
		assertNotNull(asked);
		assertEquals(host.app.getPackageName(), asked.getStringExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME));
	}

	/** Job: switch user on a shared device; the new user signs in, the device enrols as that user and stays shared. */
	@Test
	public void switchUserReEnrolsAsNewUser() throws Exception {
		enrol(false);
		Account account = host.accounts().getAccount();
		account.setSharedUser(true);
		host.accounts().setAccount(account);
		try (FileWriter users = new FileWriter(new File(host.data, "users.properties"), true)) {
			users.write("alice=secret\nbob=other\n");
		}
		switchUser("alice", "secret");
		assertEquals("secret", host.accounts().getAccount().getPassword());
		List<String> log = host.server.getLog();
		assertTrue(log.lastIndexOf("DeviceRegistration") > log.indexOf("DeviceUnregistration"));
		// a second switch, from the Status screen's sign-in button again
		switchUser("bob", "other");
		assertTrue(host.accounts().getAccount().isSharedUser());
	}

	private void switchUser(String user, String password) {
		Activity home = host.launch(null);
		shadowOf(home).clearNextStartedActivities();

		statusFragment(home).getView().findViewById(R.id.signinButton).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.app.getString(R.string.TITLE_CHANGE_USER), String.valueOf(shadowOf(confirm).getTitle()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();

		Intent toSignIn = shadowOf(home).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), toSignIn.getComponent().getClassName());
		assertEquals(1, toSignIn.getIntExtra("EnrollmentType", -1));
		Activity signIn = host.open(toSignIn);
		((EditText) signIn.findViewById(R.id.regUsernameEditText)).setText(user);
		((EditText) signIn.findViewById(R.id.regPasswordEditText)).setText(password);
		signIn.findViewById(R.id.signinButton).performClick();

		// the server accepts the user only with their own password, so the registration carried their credentials
		assertTrue(AppHost.waitFor(() -> user.equals(host.accounts().getAccount().getUsername())
				&& host.accounts().getAccount().isRegistered(), 15000));
	}
}
