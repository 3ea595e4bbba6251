package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Element;

/**
 * The File Share tab of an enrolled device: the server's folder tree (GetFolder), walking into
 * folders and back with the home button, and downloads (FileThread, GetFile in ranges of 300000
 * bytes) into the folder picked in "Save to", with the notifications they end with.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareTest {
	private final AppHost host = new AppHost();
	private TabsFragmentActivity tabs;

	@After
	public void stop() {
		host.server.stop();
	}

	/**
	 * FileProvider keeps the roots it resolved in a static cache, which outlives the test that
	 * filled it (each test has its own storage folders); a device starts with it empty.
	 */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void folderTreeDrillsDownAndHomeWalksBack() throws Exception {
		openFileShare();
		Button home = tabs.findViewById(R.id.file_share_home_button);
		assertEquals(List.of("Share Folder"), rows());
		assertEquals(View.INVISIBLE, home.getVisibility());

		tap("Share");
		assertEquals(List.of("Documents Folder"), rows());
		assertEquals("Share", home.getText().toString());
		tap("Documents");
		assertEquals("readme.txt", rows().get(0).split(" ")[0]);
		assertEquals("Documents", home.getText().toString());

		home.performClick();
		assertEquals(List.of("Documents Folder"), rows());
		assertEquals("Share", home.getText().toString());
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertEquals(List.of("Share Folder"), rows());
		assertEquals(View.INVISIBLE, home.getVisibility());
	}

	/** Job: a listing that arrives by the menu's refresh starts again at the root, so home does not lead back into the old folder. */
	@Test
	public void refreshInASubfolderStartsAgainAtTheRoot() throws Exception {
		openFileShare();
		tap("Share");
		tap("Documents");
		Button home = tabs.findViewById(R.id.file_share_home_button);

		RoboMenu menu = new RoboMenu(tabs);
		tabs.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menuItemFileShareRefresh));
		assertTrue(AppHost.waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0
				&& !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertEquals(List.of("Share Folder"), rows());

		tap("Share");
		home.performClick();
		assertEquals(List.of("Share Folder"), rows());
		assertEquals(View.INVISIBLE, home.getVisibility());
	}

	@Test
	public void fileLargerThanOneChunkIsFetchedInTwoRangesIntoTheChosenFolder() throws Exception {
		host.startServer();
		byte[] content = new byte[400000];
		new Random(7).nextBytes(content);
		Files.write(new File(host.data, "share/Documents/big.bin").toPath(), content);
		openFileShare();
		tap("Share");
		tap("Documents");

		String folder = download("big.bin");

		assertTrue(AppHost.waitFor(() -> texts("big.bin").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_COMPLETE)), 30000));
		assertEquals(2, host.server.getLog().stream().filter("GetFile"::equals).count());
		Element last = host.server.getReceived("GetFile").getDocumentElement();
		assertEquals("300000", last.getElementsByTagName("Start").item(0).getTextContent());
		assertEquals("400000", last.getElementsByTagName("End").item(0).getTextContent());
		assertArrayEquals(content, Files.readAllBytes(new File(folder, "big.bin").toPath()));
	}

	/** Job: a file cut short on the server after the listing ends as a failed download instead of hanging. */
	@Test
	public void fileCutShortOnTheServerAfterTheListingEndsAsFailed() throws Exception {
		host.startServer();
		byte[] content = new byte[400000];
		new Random(7).nextBytes(content);
		File served = new File(host.data, "share/Documents/big.bin");
		Files.write(served.toPath(), content);
		openFileShare();
		tap("Share");
		tap("Documents");
		Files.write(served.toPath(), Arrays.copyOf(content, 300000));

		download("big.bin");

		// the second range comes back with Status 1 and no data; without an end the download would loop on it
		boolean failed = AppHost.waitFor(() -> texts("big.bin").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_FAILED)), 15000);
		long requests = host.server.getLog().stream().filter("GetFile"::equals).count();
		assertTrue("no failed download within 15 s; GetFile was sent " + requests + " times", failed);
		assertEquals(2, requests);
	}

	/** Job: a file removed on the server after the listing leaves the other files' ids, so a listed file still comes down whole. */
	@Test
	public void fileRemovedOnTheServerDoesNotShiftAnotherFilesDownload() throws Exception {
		host.startServer();
		File removed = new File(host.data, "share/Documents/a.txt");
		Files.write(removed.toPath(), "first".getBytes());
		openFileShare();
		tap("Share");
		tap("Documents");
		removed.delete();

		String folder = download("readme.txt");

		assertTrue(AppHost.waitFor(() -> texts("readme.txt").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_COMPLETE)), 10000));
		assertArrayEquals(Files.readAllBytes(new File(host.data, "share/Documents/readme.txt").toPath()),
				Files.readAllBytes(new File(folder, "readme.txt").toPath()));
	}

	@Test
	public void downloadFailsWhenTheServerCannotBeReached() throws Exception {
		openFileShare();
		tap("Share");
		tap("Documents");
		host.server.stop();

		download("readme.txt");

		assertTrue(AppHost.waitFor(() -> texts("readme.txt").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_FAILED)), 10000));
	}

	@Test
	public void fileTheServerRefusesEndsAsFailedAndDoesNotBlockTheNextDownload() throws Exception {
		openFileShare();
		tap("Share");
		tap("Documents");
		File served = new File(host.data, "share/Documents/readme.txt");
		byte[] content = Files.readAllBytes(served.toPath());
		served.delete(); // the server now answers GetFile with Status 3

		download("readme.txt");
		assertTrue(AppHost.waitFor(() -> texts("readme.txt").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_FAILED)), 10000));

		Files.write(served.toPath(), content);
		download("readme.txt");
		assertTrue(AppHost.waitFor(() -> texts("readme.txt").contains(tabs.getString(R.string.NOTE_FILE_DOWNLOAD_COMPLETE)), 10000));
		assertFalse(texts("readme.txt").contains(tabs.getString(R.string.NOTE_FILE_IN_PROGRESS)));
	}

	/** Job: the File Share screen turned (recreated) shows one File Share list, not a blank screen or two stacked ones. */
	@Test
	public void fileShareScreenSurvivesRotationWithOneList() throws Exception {
		host.startServer();
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		ActivityController<FileShareFragmentDisplayActivity> controller = Robolectric.buildActivity(FileShareFragmentDisplayActivity.class).setup();
		AppHost.idle();

		controller.recreate();
		AppHost.idle();

		FileShareFragmentDisplayActivity screen = controller.get();
		FrameLayout container = screen.findViewById(R.id.fragDisplayactivityID);
		assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
		assertEquals(1, container.getChildCount());
		ListView shown = container.getChildAt(0).findViewById(R.id.file_share_list);
		assertTrue(AppHost.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0, 10000));
	}

	/** Enrols, launches the app and opens the File Share tab, which asks the server for the tree. */
	private void openFileShare() throws Exception {
		if (host.server == null) {
			host.startServer();
		}
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		tabs = (TabsFragmentActivity) host.launch(null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabsFragmentActivity.TAB_TAG_FILESHARE);
		// the tree is shown once the "Refreshing" dialog has gone (message 5)
		assertTrue(AppHost.waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0
				&& ShadowDialog.getLatestDialog() instanceof CustomProgressDialog && !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertTrue(host.server.getLog().contains("GetFolder"));
	}

	/** Taps the file, picks the first folder the "Save to" dialog offers; returns that folder. */
	private String download(String name) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(name);
		AlertDialog saveTo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tabs.getString(R.string.LABEL_SAVE_TO), shadowOf(saveTo).getTitle().toString());
		String folder = shadowOf(saveTo).getItems()[0].toString();
		shadowOf(saveTo).clickOnItem(0);
		return folder;
	}

	private ListView list() {
		return tabs.findViewById(R.id.file_share_list);
	}

	/** Each row as its name and type label ("readme.txt File Size: ..."). */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			StringBuilder text = new StringBuilder();
			collect(list().getAdapter().getView(i, null, list()), text);
			rows.add(text.toString().trim());
		}
		return rows;
	}

	private void tap(String name) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(name + " ")) {
				list().performItemClick(list().getAdapter().getView(i, null, list()), i, i);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError(name + " is not listed: " + rows);
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The texts of the notifications shown for the file. */
	private List<String> texts(String file) {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (file.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		}
		return texts;
	}
}
