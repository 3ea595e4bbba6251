package net.rendador.notifymdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.R;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Screens of an enrolled device that show what the server keeps for it: the blacklist and
 * whitelist (Apps tab), the data usage against the plan (Status menu) and the VPN settings
 * handed to the VPN client (Settings, VPN).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsAndSettingsTest {
	private final AppHost host = new AppHost();
	private TabsFragmentActivity tabs;
	private ServerSocket other;

	@After
	public void stop() throws Exception {
		host.server.stop();
		if (other != null) {
			other.close();
		}
	}

	// Blacklist and whitelist

	@Test
	public void blacklistAndWhitelistShowEachListWithItsEntriesGroupedByType() throws Exception {
		home();
		Map<String, List<String>> blacklist = openList(1, "GetBlacklist");
		assertEquals(List.of("Games"), new ArrayList<>(blacklist.keySet()));
		assertEquals(List.of(s(R.string.LABEL_STRING_CONTAIN), "\t\tpoker", s(R.string.LABEL_STRING_EXACT_MATCH), "\t\tsolitaire",
				s(R.string.LABEL_APPID_STRING_EXACT_MATCH), "\t\tcom.example.game"), blacklist.get("Games"));

		Map<String, List<String>> whitelist = openList(2, "GetWhitelist");
		assertEquals(List.of("Office"), new ArrayList<>(whitelist.keySet()));
		assertEquals(List.of(s(R.string.LABEL_STRING_CONTAIN), "\t\tmail", s(R.string.LABEL_APPID_STRING_EXACT_MATCH),
				"\t\tcom.example.office"), whitelist.get("Office"));
	}

	@Test
	public void refreshShowsTheListsTheServerNowHas() throws Exception {
		home();
		openList(1, "GetBlacklist");
		Files.write(new File(host.data, "blacklist.txt").toPath(),
				"[1 Games]\n1 poker\n[2 Social]\napp com.example.chat\n".getBytes(StandardCharsets.UTF_8));
		clickMenu(tabs, R.id.menuItemBlacklistRefresh);
		assertTrue(AppHost.waitFor(() -> shown().size() == 2, 10000));
		assertEquals(List.of(s(R.string.LABEL_STRING_CONTAIN), "\t\tpoker"), shown().get("Games"));
		assertEquals(List.of(s(R.string.LABEL_APPID_STRING_EXACT_MATCH), "\t\tcom.example.chat"), shown().get("Social"));

		openList(2, "GetWhitelist");
		Files.write(new File(host.data, "whitelist.txt").toPath(), "[1 Office]\n2 calendar\n".getBytes(StandardCharsets.UTF_8));
		clickMenu(tabs, R.id.menuItemWhitelistRefresh);
		assertTrue(AppHost.waitFor(() -> List.of(s(R.string.LABEL_STRING_EXACT_MATCH), "\t\tcalendar").equals(shown().get("Office")), 10000));
	}

	@Test
	public void helpExplainsEachList() throws Exception {
		home();
		openList(1, "GetBlacklist");
		clickMenu(tabs, R.id.menuItemBlacklistHelp);
		assertEquals(s(R.string.BLACKLIST_MAIN_LABEL), message());

		openList(2, "GetWhitelist");
		clickMenu(tabs, R.id.menuItemWhitelistHelp);
		assertEquals(s(R.string.WHITELIST_MAIN_LABEL), message());
	}

	@Test
	public void theServersBlacklistTurnsAppBlockingOn() throws Exception {
		home();
		assertNull(host.service._logListener);
		openList(1, "GetBlacklist");
		// The service looks at the stored blacklist every 30 seconds; with entries it starts the block listener.
		assertTrue(AppHost.waitFor(() -> host.service._logListener != null, 70000));
	}

	// Data usage

	@Test
	public void sharedPlanWithoutDeviceLimitShowsThePlanAndWhoUsedIt() throws Exception {
		host.startServer();
		usage("PlanLimit=10737418240\nDeviceLimit=0\nTotalPlanUsage=2147483648\nDeviceUsage=536870912\n"
				+ "QuotaResetDate=4102444800000\nIsOnPlan=1\nIsSharedPlan=1\n");
		home();
		SwapperActivity swapper = openDataUsage();
		assertTrue(AppHost.waitFor(() -> current(swapper) instanceof DataUsage1Fragment, 10000));
		assertEquals("10.00 GB", text(swapper, R.id.left_circle));
		assertEquals("512.00 MB", text(swapper, R.id.center_circle));
		assertEquals("1.50 GB", text(swapper, R.id.right_circle));
		assertEquals("8.00 GB\n" + s(R.string.x_mb_left), text(swapper, R.id.bottom_circle_text));
		assertEquals(View.GONE, swapper.findViewById(R.id.notOnPlanLabel).getVisibility());
		assertEquals(s(R.string.DATA_USAGE_NOTE), ShadowToast.getTextOfLatestToast());
		assertTrue(host.accounts().getAccount().getIsOnPlan());
	}

	@Test
	public void deviceLimitShowsMyUsageAgainstMyLimit() throws Exception {
		host.startServer();
		usage("PlanLimit=10737418240\nDeviceLimit=1073741824\nTotalPlanUsage=2147483648\nDeviceUsage=1610612736\n"
				+ "QuotaResetDate=4102444800000\nIsOnPlan=1\nIsSharedPlan=1\n");
		home();
		SwapperActivity swapper = openDataUsage();
		assertTrue(AppHost.waitFor(() -> current(swapper) instanceof DataUsage2Fragment
				&& "1.50 GB".equals(text(swapper, R.id.right_circle)), 10000));
		assertEquals("1.00 GB", text(swapper, R.id.left_circle));
		assertEquals("512.00 MB\n" + s(R.string.x_mb_over_limit), text(swapper, R.id.bottom_circle_text));
	}

	@Test
	public void serverThatDoesNotAnswerDataUsageTakesTheDeviceOffThePlan() throws Exception {
		home();
		SwapperActivity first = openDataUsage();
		assertTrue(AppHost.waitFor(() -> current(first) instanceof DataUsage1Fragment, 10000));
		assertTrue(host.accounts().getAccount().getIsOnPlan());

		// a server that takes the request and closes without an answer: a timeout (type 12)
		pointAccountAt(null);
		SwapperActivity swapper = openDataUsage();
		assertTrue(AppHost.waitFor(() -> !host.accounts().getAccount().getIsOnPlan()
				&& swapper.findViewById(R.id.notOnPlanLabel).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, swapper.findViewById(R.id.left_circle).getVisibility());
	}

	// VPN settings

	@Test
	public void configureHandsTheServersVpnToItsClient() throws Exception {
		home();
		Activity vpn = openVpnSettings();
		vpn.findViewById(R.id.configureVPNButton).performClick();
		Intent client = nextStarted();
		assertEquals(Intent.ACTION_VIEW, client.getAction());
		assertEquals("anyconnect:connect?name=Office&host=vpn.example.com&prefill_username=demo", client.getDataString());
		PolicyTableHelper policies = (PolicyTableHelper) host.service.getMDMDBHelper().getTableHelper("PolicyTable");
		assertEquals("1", policies.getPolicyInfo().getVPNSyncKey());
	}

	@Test
	public void eachVpnTypeGoesToItsOwnClient() throws Exception {
		home();
		Activity vpn = openVpnSettings();
		String secret = java.util.Base64.getEncoder().encodeToString("s3cret".getBytes(StandardCharsets.UTF_8));
		vpnSettings("VPNSyncKey=2\nVPN.Type=14\nVPN.VPNName=Lab\nVPN.VPNServer=lab.example.com\nVPN.VPNUsername=demo\nVPN.VPNPassword="
				+ secret + "\n");
		vpn.findViewById(R.id.configureVPNButton).performClick();
		Intent juniper = nextStarted();
		assertEquals("net.juniper.junos.pulse.android", juniper.getComponent().getPackageName());
		assertEquals(1, juniper.getIntExtra("Junos Pulse Vpn Command", 0));
		assertEquals("lab.example.com", juniper.getStringExtra("Url"));
		assertEquals("demo", juniper.getStringExtra("Username"));
		assertEquals("s3cret", juniper.getStringExtra("Password"));

		vpnSettings("VPNSyncKey=3\nVPN.Type=12\nVPN.VPNName=Edge\nVPN.VPNServer=edge.example.com\nVPN.VPNRemove=1\n");
		vpn.findViewById(R.id.configureVPNButton).performClick();
		assertEquals("f5edgeclient://stop", nextStarted().getDataString());
	}

	@Test
	public void juniperProfileWithoutPasswordStillNamesTheUser() throws Exception {
		home();
		Activity vpn = openVpnSettings();
		vpnSettings("VPN.Type=14\nVPN.VPNUsername=demo\n");
		vpn.findViewById(R.id.configureVPNButton).performClick();
		Intent juniper = nextStarted();
		assertEquals("demo", juniper.getStringExtra("Username"));
		assertNull(juniper.getStringExtra("Password"));
	}

	@Test
	public void serverErrorShowsTheVpnSettingsError() throws Exception {
		home();
		Activity vpn = openVpnSettings();
		pointAccountAt("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\n\r\n");
		vpn.findViewById(R.id.configureVPNButton).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& s(R.string.VPN_SETTINGS_ERROR).equals(message()), 10000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// helpers

	private void home() throws Exception {
		if (host.server == null) {
			host.startServer();
		}
		host.startService(new Intent(host.app, NotifyMDMService.class));
		host.enrol("demo", "demo");
		tabs = (TabsFragmentActivity) host.launch(null);
	}

	private String s(int id) {
		return host.app.getString(id);
	}

	/** Taps the Apps tab's row (1 Blacklist, 2 Whitelist) and waits for the server's list. */
	private Map<String, List<String>> openList(int row, String command) {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TabsFragmentActivity.TAB_TAG_APPS);
		AppHost.idle();
		ListView apps = tabs.findViewById(R.id.apps_main_list);
		long before = host.server.getLog().stream().filter(command::equals).count();
		apps.performItemClick(apps.getAdapter().getView(row, null, apps), row, row);
		assertTrue(AppHost.waitFor(() -> host.server.getLog().stream().filter(command::equals).count() > before
				&& !shown().isEmpty(), 10000));
		return shown();
	}

	/** The groups of the list screen shown, each with its rows. */
	private Map<String, List<String>> shown() {
		ExpandableListView view = tabs.findViewById(R.id.explist);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		Map<String, List<String>> groups = new LinkedHashMap<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> rows = new ArrayList<>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				rows.add(((TextView) adapter.getChildView(g, c, false, null, view).findViewById(R.id.item_title)).getText().toString());
			}
			groups.put(((TextView) adapter.getGroupView(g, false, null, view).findViewById(R.id.group_title)).getText().toString(), rows);
		}
		return groups;
	}

	/** Picks an item of the options menu that the screen (with its fragments) offers. */
	private static void clickMenu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("the menu offers the item", item);
		assertTrue(item.isVisible());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		AppHost.idle();
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void usage(String properties) throws Exception {
		Files.write(new File(host.data, "datausage.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
	}

	private void vpnSettings(String properties) throws Exception {
		Files.write(new File(host.data, "vpn.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
	}

	private SwapperActivity openDataUsage() {
		clickMenu(tabs, R.id.menuItemDataUsage);
		return (SwapperActivity) host.next(tabs);
	}

	private static Object current(SwapperActivity swapper) {
		return swapper.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity openVpnSettings() {
		clickMenu(tabs, R.id.menuItemSettings);
		PreferenceActivity settings = (PreferenceActivity) host.next(tabs);
		Preference vpn = settings.findPreference("VPNSettingsScreen");
		vpn.getOnPreferenceClickListener().onPreferenceClick(vpn);
		Activity screen = host.next(settings);
		while (shadowOf(host.app).getNextStartedActivity() != null) {
			// only what the configure button starts counts
		}
		return screen;
	}

	private Intent nextStarted() {
		Intent[] started = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null, 10000));
		return started[0];
	}

	/**
	 * Moves the enrolled account to a second server on a free loopback port, which reads each
	 * request and then sends the given raw reply (null: closes without any).
	 */
	private void pointAccountAt(String reply) throws Exception {
		other = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!other.isClosed()) {
				try (Socket socket = other.accept()) {
					readRequest(socket.getInputStream());
					if (reply != null) {
						OutputStream out = socket.getOutputStream();
						out.write(reply.getBytes(StandardCharsets.US_ASCII));
						out.flush();
					}
				} catch (Exception e) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		Account account = host.accounts().getAccount();
		account.setServerAddress("localhost:" + other.getLocalPort());
		host.accounts().setAccount(account);
	}

	private static void readRequest(InputStream in) throws Exception {
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) {
				return;
			}
			head.append((char) c);
		}
		java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
		if (length.find()) {
			in.readNBytes(Integer.parseInt(length.group(1)));
		}
	}
}
