package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.lib.JsMobileAppsInterface;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

/**
 * The Apps tab's catalogues: the native list (MobileAppsActivity) with its download in
 * chunks and its error branches, and the web catalogue (MobileAppsViewActivity) with its "jb" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogueTest {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final AppHost host = new AppHost();
	private TabsFragmentActivity tabs;

	/**
	 * Robolectric gives each test a new data directory, while FileProvider keeps the roots that it
	 * read first in a static cache (a device's data directory never moves).
	 */
	/** A new process each test: no file roots and no app list kept from an earlier test. */
	@Before
	public void forgetProcessState() {
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		ReflectionHelpers.setStaticField(MobileAppsActivity.class, "_appVector", null);
	}

	@After
	public void stop() {
		if (host.server != null) {
			host.server.stop();
		}
	}

	/** Job: tap an app of the native list; it comes down in 100000-byte chunks and goes to the package installer. */
	@Test
	public void tappedAppIsDownloadedInChunksAndHandedToTheInstaller() throws Exception {
		byte[] apk = startWith(150000);
		ListView list = openNativeCatalogue(1);

		tap(list, 0);
		Intent install = waitForView();

		assertEquals(2, Collections.frequency(host.server.getLog(), "GetApp"));
		Element last = host.server.getReceived("GetApp").getDocumentElement();
		assertEquals("100000", last.getElementsByTagName("Start").item(0).getTextContent());
		assertEquals("150000", last.getElementsByTagName("End").item(0).getTextContent());
		assertEquals(APK_TYPE, install.getType());
		assertInstalls(apk, install);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Rows show name, description, version, size and state; REQUIRED, INSTALLED and UNAVAILABLE rows are disabled. */
	@Test
	public void listShowsEachAppAndDisablesRequiredInstalledAndUnavailableRows() throws Exception {
		startWith(150000);
		app(2, "Mail", "0", "");
		app(3, "Maps", "1", "");
		app(4, "Notes", "5", "");
		ListView list = openNativeCatalogue(4);

		assertEquals("Demo|A demo app\n1.0 Size 146kb|", row(list, 0));
		assertEquals("Mail|About Mail\n2.0 Size 146kb|REQUIRED|", row(list, 1));
		assertEquals("Maps|About Maps\n2.0 Size 146kb|INSTALLED|", row(list, 2));
		assertEquals("Notes|About Notes\n2.0 Size 146kb|UNAVAILABLE|", row(list, 3));
		ListAdapter rows = list.getAdapter();
		assertTrue(rows.isEnabled(0));
		assertFalse(rows.isEnabled(1));
		assertFalse(rows.isEnabled(2));
		assertFalse(rows.isEnabled(3));
	}

	/** An app with a Link (and no file) shows its row in the native list and opens the link instead of downloading. */
	@Test
	public void appWithLinkOpensTheLink() throws Exception {
		startWith(150000);
		new File(host.data, "apps/1.properties").delete();
		app(2, "Store", "2", "https://example.org/store/app");
		ListView list = openNativeCatalogue(1);
		assertEquals("Store|About Store\n2.0|", row(list, 0));

		tap(list, 0);
		Intent view = waitForView();

		assertEquals("https://example.org/store/app", view.getDataString());
		assertFalse(host.server.getLog().contains("GetApp"));
	}

	/** Closing the download dialog (Back) cancels the download: no further chunks, no installer. */
	@Test
	public void closingTheDownloadDialogCancelsTheDownload() throws Exception {
		startWith(5000000);
		ListView list = openNativeCatalogue(1);

		tap(list, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.waitFor(() -> host.server.getLog().contains("GetApp"), 10000));
		progress.onBackPressed();
		AppHost.waitFor(() -> false, 3000);

		assertFalse(progress.isShowing());
		assertTrue(Collections.frequency(host.server.getLog(), "GetApp") < 50);
		assertNull(nextView());
	}

	/** GetApp Status 3 (the server no longer has the file) shows "Access denied." and no installer. */
	@Test
	public void deniedAppShowsAccessDenied() throws Exception {
		startWith(150000);
		ListView list = openNativeCatalogue(1);
		new File(host.data, "apps/demo.apk").delete();

		tap(list, 0);
		assertTrue(AppHost.waitFor(() -> messageDialog() != null, 10000));

		assertEquals("Access denied.", shadowOf(messageDialog()).getMessage().toString());
		assertNull(nextView());
	}

	/** A download that the server does not answer closes the download dialog and starts no installer. */
	@Test
	public void unansweredDownloadClosesTheDialogWithoutInstalling() throws Exception {
		startWith(150000);
		ListView list = openNativeCatalogue(1);
		host.server.stop();

		tap(list, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 15000));

		assertNull(nextView());
		assertNull(messageDialog());
	}

	/**
	 * Web catalogue: the screen opens the server's apps page for this device; the page's
	 * jb.manageApp downloads and installs an app, or opens an app's link.
	 */
	@Test
	public void webCatalogueOpensTheAppsPageAndItsBridgeInstallsOrOpensLinks() throws Exception {
		byte[] apk = startWith(150000);
		Account account = host.accounts().getAccount();
		account.setServerSupportsAppsWebView(true);
		host.accounts().setAccount(account);
		openAppsTab();

		tapAppBrowser();
		WebView web = (WebView) tabs.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://" + host.serverAddress() + "/mobile/apps.php?DeviceID=" + account.getDeviceID(),
				shadow.getLastLoadedUrl());
		JsMobileAppsInterface jb = (JsMobileAppsInterface) shadow.getJavascriptInterface("jb");

		jb.manageApp("1", "Demo", "com.example.demo", "1.0", String.valueOf(apk.length), "");
		Intent install = waitForView();
		assertEquals(APK_TYPE, install.getType());
		assertInstalls(apk, install);

		jb.manageApp("2", "Store", "", "", "0", "https://example.org/store/app");
		assertEquals("https://example.org/store/app", waitForView().getDataString());
	}

	/** The catalogue in its own screen, as the enrolment screen's menu opens it: the app list reaches the native list. */
	@Test
	public void catalogueInItsOwnScreenListsTheApps() throws Exception {
		startWith(150000);
		Activity screen = host.open(new Intent(host.app, MobileAppsFragmentDisplayActivity.class));
		tap((ListView) screen.findViewById(R.id.apps_main_list), 0);
		assertTrue(AppHost.waitFor(() -> {
			ListView list = (ListView) screen.findViewById(R.id.mobile_apps_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		}, 10000));
	}

	/** Starts the server with the demo app's file made this long, starts the service and enrols. */
	private byte[] startWith(int apkLength) throws Exception {
		host.startServer();
		byte[] apk = new byte[apkLength];
		new Random(8).nextBytes(apk);
		Files.write(new File(host.data, "apps/demo.apk").toPath(), apk);
		// an app that the user may pick (0, 1 and 5 are the states with disabled rows)
		Files.write(new File(host.data, "apps/1.properties").toPath(), "ManagedStatus=2\n".getBytes(),
				java.nio.file.StandardOpenOption.APPEND);
		NotifyMDMService service = host.startService(new Intent(host.app, NotifyMDMService.class));
		// watches, until the first screen opens, for the end of the SAMLCompatibility check that
		// follows the enrolment (message 35), which stores the account's web-catalogue flag
		boolean[] checked = new boolean[1];
		service.getSyncHandler().setSyncNotificationListener(msg -> {
			checked[0] |= msg.what == 35;
			service.handleSyncNotification(msg);
		});
		host.enrol("demo", "demo");
		assertTrue(AppHost.waitFor(() -> checked[0], 10000));
		return apk;
	}

	private void app(int id, String name, String managedStatus, String link) throws Exception {
		String props = "Name=" + name + "\nDescription=About " + name + "\nVersion=2.0\nPackageName=com.example."
				+ name.toLowerCase() + "\nManagedStatus=" + managedStatus + "\n"
				+ (link.isEmpty() ? "FileName=demo.apk\n" : "Link=" + link + "\n");
		Files.write(new File(host.data, "apps/" + id + ".properties").toPath(), props.getBytes());
	}

	private void openAppsTab() {
		tabs = (TabsFragmentActivity) host.launch(null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabsFragmentActivity.TAB_TAG_APPS);
		AppHost.idle();
	}

	private void tapAppBrowser() {
		ListView menu = (ListView) tabs.findViewById(R.id.apps_main_list);
		tap(menu, 0);
		AppHost.idle();
	}

	/** Apps tab, App browser: the server's SAML answer sends the screen to the native list, which loads. */
	private ListView openNativeCatalogue(int apps) {
		openAppsTab();
		tapAppBrowser();
		assertTrue(AppHost.waitFor(() -> {
			ListView list = (ListView) tabs.findViewById(R.id.mobile_apps_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == apps;
		}, 10000));
		AppHost.idle();
		return (ListView) tabs.findViewById(R.id.mobile_apps_list);
	}

	/** The texts of a list row, each followed by "|". */
	private static String row(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		texts(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The installer is given the downloaded file (the app's files, through its file provider), with the server's bytes. */
	private void assertInstalls(byte[] apk, Intent install) throws Exception {
		assertEquals("content://" + host.app.getPackageName() + ".provider/files/demo.apk", install.getDataString());
		assertArrayEquals(apk, Files.readAllBytes(host.app.getFileStreamPath("demo.apk").toPath()));
	}

	/** The latest message dialog shown (progress dialogs left out), or null. */
	private static AlertDialog messageDialog() {
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	private static void tap(ListView list, int position) {
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}

	private Intent waitForView() {
		Intent[] found = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (found[0] = nextView()) != null, 10000));
		return found[0];
	}

	/** The next ACTION_VIEW intent that the screen asked the host to start, or null. */
	private Intent nextView() {
		for (Intent started; (started = shadowOf(tabs).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(started.getAction())) {
				return started;
			}
		}
		return null;
	}
}
