/*
 * Stand-in for the management server that the client enrols with and syncs from. The real server
 * is not part of this project; this is a small HTTP server on the loopback address that lets
 * enrolment, sync, the app list, the file share and the other commands run on this machine.
 *
 * It reads each request as MDMConnection sends it (POST or OPTIONS to /mobile/mdm?Cmd=...&DeviceId=...,
 * HTTP Basic credentials, a WBXML body), decodes the body with the project's WBXMLParser and page
 * tables, and answers with WBXML made by the project's WBXMLComposer from a data folder:
 *   users.properties     user=password (a missing file accepts anyone; with saml present a device without
 *                        credentials, enrolled on the web page, is accepted too)
 *   commands.txt         the commands listed, in a 449 ForceCommands answer, to a newly enrolled device and
 *                        again whenever the file changes; a Push is held until its Timeout or such a change.
 *                        A device whose DeviceStatistics reports DisabledDeviceAdministrators 0 after 1 (the
 *                        admin granted) is forced PolicySync.
 *   policy.properties    PolicySync values, by tag name (PolicyKey, DevicePasswordEnabled, ...)
 *   syncschedule.properties, vpn.properties, datausage.properties, statistics.properties: the same for
 *                        SyncSchedule, VPNSettings, DataUsage and the DeviceStatistics answer
 *   eula.txt             when present, OPTIONS announces an EULA
 *   saml                 when present, SAMLCompatibility answers 200 (web enrolment) instead of 501
 *   managedapps.txt      "<package> <name>" a line: the managed apps that the DeviceStatistics answer names
 *   wifi.txt             "add <id> <SSID> [<key>]" or "remove <id> <SSID>" a line: GetNetworkSettings' Wi-Fi profiles
 *   installapps.txt      an app id of apps/ a line: InstallApps' required apps (with a file, or a Link)
 *   uninstallapps.txt    a package name a line: UninstallApps' packages to uninstall
 *   apps/*.properties    one catalogue app each (Name, Description, Version, PackageName, FileName, ...);
 *                        apps/<FileName> is the app's file, served in the ranges asked for (Size 0 without one)
 *   share/               the folder tree of the file share, served in the ranges asked for; the id of
 *                        each file and folder comes from its path
 *   blacklist.txt, whitelist.txt   "[<id> <name>]" starts a list; "<type> <item>" or "app <id>" adds to it
 * Start: java mdmserver.StandInMDMServer <port> <data folder>
 */
package mdmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.MDMPages;
import net.rendador.notifymdm.protocol.composers.WBXMLComposer;
import net.rendador.notifymdm.protocol.parsers.WBXMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInMDMServer {
	private static final Version VERSION = Version.PROTOCOL_VERSION_ONE;
	private static final int LAST_PAGE = 0x24;

	private final File _data;
	private final HttpServer _http;
	private final Set<String> _enrolled = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, List<String>> _forced = Collections.synchronizedMap(new HashMap<String, List<String>>());
	private final Map<String, String> _adminDisabled = Collections.synchronizedMap(new HashMap<String, String>());
	private volatile boolean _stopped;
	private final Map<String, Document> _received = Collections.synchronizedMap(new HashMap<String, Document>());
	private final List<String> _log = Collections.synchronizedList(new ArrayList<String>());

	public StandInMDMServer(int port, File data) throws IOException {
		_data = data;
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_http.createContext("/mobile/mdm", this::handleCommand);
		_http.createContext("/mobile/enrollment.php", exchange -> page(exchange,
				"<html><body><p>Enrolled.</p><script>window.droid.closeSamlActivity();</script></body></html>"));
		_http.createContext("/mobile/apps.php", exchange -> page(exchange, appsPage()));
		// a thread for each request, so that a held Push does not hold up the others
		_http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		_http.start();
	}

	public int getPort() {
		return _http.getAddress().getPort();
	}

	public void stop() {
		_stopped = true;
		_http.stop(0);
		((java.util.concurrent.ExecutorService) _http.getExecutor()).shutdown();
	}

	/** The commands received so far, in order, as "Cmd" names. */
	public List<String> getLog() {
		return new ArrayList<String>(_log);
	}

	/** The last decoded request body of a command, or null. */
	public Document getReceived(String command) {
		return _received.get(command);
	}

	public static void main(String[] args) throws IOException {
		StandInMDMServer server = new StandInMDMServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in MDM server on 127.0.0.1:" + server.getPort() + ", data " + args[1]);
	}

	private void handleCommand(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String command = query.get("Cmd");
			String device = query.get("DeviceId");
			_log.add(command == null ? exchange.getRequestMethod() : command);
			byte[] body = read(exchange.getRequestBody());
			if ("SAMLCompatibility".equals(command)) {
				send(exchange, new File(_data, "saml").exists() ? 200 : 501, null);
				return;
			}
			if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, null);
				return;
			}
			Element request = body.length > 0 ? new WBXMLParser(VERSION, null).parse(body).getDocumentElement() : null;
			if (request != null) {
				_received.put(command, request.getOwnerDocument());
			}
			String disabled = request == null ? null : text(request, "DisabledDeviceAdministrators");
			boolean adminGranted = disabled != null && "1".equals(_adminDisabled.put(device, disabled)) && "0".equals(disabled);
			List<String> commands = lines("commands.txt");
			if ("OPTIONS".equals(exchange.getRequestMethod())) {
				if (new File(_data, "eula.txt").exists()) {
					exchange.getResponseHeaders().add("MDM-EULA", "1");
				}
				send(exchange, 200, null);
			} else if ("DeviceRegistration".equals(command)) {
				boolean fresh = _enrolled.add(device);
				send(exchange, 200, reply("DeviceRegistration", MDMPages.REGISTRATION_PAGE_NUMBER, fresh ? 1 : 2));
			} else if ("Push".equals(command)) {
				long end = System.currentTimeMillis() + 1000L * Long.parseLong(text(request, "Timeout"));
				while (!_stopped && System.currentTimeMillis() < end && commands.equals(lines("commands.txt"))) {
					Thread.sleep(100);
				}
				send(exchange, 200, answer(command, exchange.getRequestMethod(), request, true));
			} else if ("POST".equals(exchange.getRequestMethod()) && _enrolled.contains(device) && !"DeviceUnregistration".equals(command)
					&& !commands.contains(command) && (adminGranted || !commands.isEmpty() && !commands.equals(_forced.put(device, commands)))) {
				Document doc = newDocument();
				Element root = doc.createElement("ForceCommands");
				for (String forced : adminGranted ? Collections.singletonList("PolicySync") : commands) {
					add(root, "Command", forced);
				}
				send(exchange, 449, compose(MDMPages.FORCE_COMMANDS_PAGE_NUMBER, root));
			} else {
				if ("DeviceUnregistration".equals(command)) {
					// the device is no longer enrolled: it may enrol again, and gets the listed commands again
					_enrolled.remove(device);
					_forced.remove(device);
				}
				send(exchange, 200, answer(command, exchange.getRequestMethod(), request, body.length > 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, null);
		}
	}

	private byte[] answer(String command, String method, Element request, boolean hasBody) throws Exception {
		if (command == null) {
			return null;
		}
		switch (command) {
		case "PolicySync":
			return reply("PolicySync", MDMPages.POLICY_SYNC_PAGE_NUMBER, props("policy.properties"));
		case "SyncSchedule":
			return reply("SyncSchedule", MDMPages.SYNC_SCHEDULE_PAGE_NUMBER, props("syncschedule.properties"));
		case "VPNSettings":
			return reply("VPNSettings", MDMPages.VPN_SETTINGS_PAGE_NUMBER, props("vpn.properties"));
		case "DataUsage":
			return reply("DataUsage", MDMPages.DATA_USAGE_PAGE_NUMBER, props("datausage.properties"));
		case "DeviceStatistics":
			Element statistics = element("DeviceStatistics", MDMPages.DEVICE_STATISTICS_PAGE_NUMBER, props("statistics.properties"));
			for (String line : lines("managedapps.txt")) {
				Element managed = add(statistics, "ManagedApps", null);
				add(managed, "ManagedPackageName", line.split(" ", 2)[0]);
				add(managed, "ManagedAppName", line.split(" ", 2)[1]);
			}
			return compose(MDMPages.DEVICE_STATISTICS_PAGE_NUMBER, statistics);
		case "GetNetworkSettings":
			return networkSettings();
		case "InstallApps":
			Element install = newDocument().createElement("InstallApps");
			for (String id : lines("installapps.txt")) {
				addApp(install, MDMPages.INSTALL_APPS_PAGE_NUMBER, id);
			}
			return compose(MDMPages.INSTALL_APPS_PAGE_NUMBER, install);
		case "UninstallApps":
			Element uninstall = newDocument().createElement("UninstallApps");
			for (String packageName : lines("uninstallapps.txt")) {
				add(add(uninstall, "App", null), "PackageName", packageName);
			}
			return compose(MDMPages.REMOVE_APPS_PAGE_NUMBER, uninstall);
		case "GetAppList":
			return appList();
		case "GetApp":
			return range("GetApp", MDMPages.GET_APP_PAGE_NUMBER, request, "AppId");
		case "GetFolder":
			return folder();
		case "GetFile":
			return range("GetFile", MDMPages.GET_FILE_PAGE_NUMBER, request, "FileId");
		case "GetBlacklist":
			return list("GetBlacklist", MDMPages.GET_BLACKLIST_PAGE_NUMBER, "blacklist.txt", "Blacklist");
		case "GetWhitelist":
			return list("GetWhitelist", MDMPages.GET_WHITELIST_PAGE_NUMBER, "whitelist.txt", "Whitelist");
		default:
			// Every other report (Push, DeviceLocation, DeviceLog, FileList ...) is acknowledged with
			// Status 1 under its own root tag.
			Integer page = pageOf(command);
			return page == null ? null : reply(command, page, 1);
		}
	}

	private byte[] reply(String root, int page, int status) throws Exception {
		Properties values = new Properties();
		values.setProperty("Status", String.valueOf(status));
		return reply(root, page, values);
	}

	/**
	 * Status 1 (unless given) and each value under its tag, on whatever page holds it. A name
	 * "Group.Tag" puts the value into one Group element (VPNSettings' VPN, for one).
	 */
	private byte[] reply(String rootTag, int page, Properties values) throws Exception {
		return compose(page, element(rootTag, page, values));
	}

	private Element element(String rootTag, int page, Properties values) {
		Document doc = newDocument();
		Element root = doc.createElement(rootTag);
		if (values.getProperty("Status") == null && hasTag(page, "Status")) {
			add(root, "Status", "1");
		}
		int current = page;
		Map<String, Element> groups = new HashMap<String, Element>();
		for (String name : new java.util.TreeSet<String>(values.stringPropertyNames())) {
			Element parent = root;
			String tag = name;
			int dot = name.indexOf('.');
			if (dot > 0) {
				String group = name.substring(0, dot);
				tag = name.substring(dot + 1);
				parent = groups.get(group);
				if (parent == null) {
					parent = add(root, group, null);
					groups.put(group, parent);
				}
			}
			int tagPage = hasTag(current, tag) ? current : hasTag(page, tag) ? page : findPage(tag);
			if (tagPage != current) {
				add(parent, "MDM-Switch-Page", String.valueOf(tagPage));
				current = tagPage;
			}
			add(parent, tag, values.getProperty(name));
		}
		return root;
	}

	/** Wi-Fi profiles to add (WifiNetworks) and to remove (RemoveWifiNetworks), from wifi.txt. */
	private byte[] networkSettings() throws Exception {
		Element root = newDocument().createElement("GetNetworkSettings");
		add(root, "Status", "1");
		Element added = add(root, "WifiNetworks", null);
		Element removed = add(root, "RemoveWifiNetworks", null);
		for (String line : lines("wifi.txt")) {
			String[] words = line.split(" ");
			Element network = add(line.startsWith("remove ") ? removed : added, "WifiNetwork", null);
			add(network, "WifiNetworkID", words[1]);
			add(network, "SSID", words[2]);
			if (words.length > 3) {
				add(network, "PreSharedKey", words[3]);
			}
		}
		return compose(MDMPages.GET_NETWORK_SETTINGS_PAGE_NUMBER, root);
	}

	private byte[] appList() throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement("GetAppList");
		add(root, "Status", "1");
		File[] apps = new File(_data, "apps").listFiles((dir, name) -> name.endsWith(".properties"));
		if (apps != null) {
			java.util.Arrays.sort(apps);
			for (File app : apps) {
				addApp(root, MDMPages.GET_APP_LIST_PAGE_NUMBER, app.getName().replace(".properties", ""));
			}
		}
		return compose(MDMPages.GET_APP_LIST_PAGE_NUMBER, root);
	}

	/** An App: its Id, the values of apps/<id>.properties that the page has tags for, and its Size (0 without a file). */
	private void addApp(Element parent, int page, String id) {
		Properties p = load(new File(_data, "apps/" + id + ".properties"));
		Element element = add(parent, "App", null);
		add(element, "Id", id);
		for (String name : p.stringPropertyNames()) {
			if (hasTag(page, name)) {
				add(element, name, p.getProperty(name));
			}
		}
		File file = new File(_data, "apps/" + p.getProperty("FileName", ""));
		if (p.getProperty("Size") == null) {
			add(element, "Size", String.valueOf(file.isFile() ? file.length() : 0));
		}
	}

	/** GetApp and GetFile: the bytes [Start, End) of the file that the request's id names, base64. */
	private byte[] range(String rootTag, int page, Element req, String idTag) throws Exception {
		String id = text(req, idTag);
		long start = Long.parseLong(text(req, "Start"));
		long end = Long.parseLong(text(req, "End"));
		File file;
		if ("GetApp".equals(rootTag)) {
			Properties p = load(new File(_data, "apps/" + id + ".properties"));
			file = new File(_data, "apps/" + p.getProperty("FileName"));
		} else {
			file = shareFiles().get(Integer.parseInt(id));
		}
		Document doc = newDocument();
		Element root = doc.createElement(rootTag);
		if (file == null || !file.isFile()) {
			add(root, "Status", "3");
			return compose(page, root);
		}
		byte[] bytes;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			bytes = new byte[(int) (Math.min(end, in.length()) - start)];
			in.seek(start);
			in.readFully(bytes);
		}
		add(root, "Status", "1");
		String data = Base64.getEncoder().encodeToString(bytes);
		if ("GetApp".equals(rootTag)) {
			Element fileElement = add(root, "File", null);
			add(fileElement, "FileName", file.getName());
			add(fileElement, "Data", data);
		} else {
			add(root, "Data", data);
		}
		return compose(page, root);
	}

	private byte[] folder() throws Exception {
		Document tree = newDocument();
		Element top = tree.createElement("Folder");
		top.setAttribute("name", "Share");
		top.setAttribute("id", "0");
		tree.appendChild(top);
		describe(new File(_data, "share"), top, new HashMap<Integer, File>(), "");
		java.io.StringWriter xml = new java.io.StringWriter();
		javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new javax.xml.transform.dom.DOMSource(tree), new javax.xml.transform.stream.StreamResult(xml));

		Document doc = newDocument();
		Element root = doc.createElement("GetFolder");
		add(root, "Status", "1");
		add(root, "FileSystem", xml.toString());
		return compose(MDMPages.GET_FOLDER_PAGE_NUMBER, root);
	}

	/** Files and folders get ids from their paths under share/, so that an id stays with its file; each file is kept under its id. */
	private void describe(File dir, Element parent, Map<Integer, File> files, String path) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File child : children) {
			Element e = parent.getOwnerDocument().createElement(child.isDirectory() ? "Folder" : "File");
			e.setAttribute("name", child.getName());
			int id = (path + "/" + child.getName()).hashCode() & Integer.MAX_VALUE;
			e.setAttribute("id", String.valueOf(id));
			parent.appendChild(e);
			if (child.isDirectory()) {
				describe(child, e, files, path + "/" + child.getName());
			} else {
				e.setAttribute("size", String.valueOf(child.length()));
				e.setAttribute("version", "1");
				files.put(id, child);
			}
		}
	}

	private Map<Integer, File> shareFiles() {
		Map<Integer, File> byId = new HashMap<Integer, File>();
		describe(new File(_data, "share"), newDocument().createElement("Folder"), byId, "");
		return byId;
	}

	private byte[] list(String rootTag, int page, String fileName, String listTag) throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement(rootTag);
		add(root, "Status", "1");
		Element current = null;
		for (String line : lines(fileName)) {
			if (line.startsWith("[")) {
				String[] head = line.substring(1, line.length() - 1).split(" ", 2);
				current = add(root, listTag, null);
				add(current, "DisplayName", head[1]);
				add(current, "Id", head[0]);
			} else if (current != null) {
				String[] item = line.split(" ", 2);
				Element element = add(current, listTag + "Item", null);
				if (item[0].equals("app")) {
					add(element, "AppId", item[1]);
					// the client files an entry without Item as an app id, its Type + 2: 2 (exact) gives 4
					add(element, "Type", "2");
				} else {
					add(element, "Item", item[1]);
					add(element, "Type", item[0]);
				}
			}
		}
		return compose(page, root);
	}

	/** The web catalogue: each app a link that hands it to the app's "jb" bridge. */
	private String appsPage() {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		File[] apps = new File(_data, "apps").listFiles((dir, name) -> name.endsWith(".properties"));
		if (apps != null) {
			for (File app : apps) {
				Properties p = load(app);
				String id = app.getName().replace(".properties", "");
				html.append("<li><a href=\"#\" onclick=\"jb.manageApp('").append(id).append("','")
						.append(p.getProperty("Name", id)).append("','").append(p.getProperty("PackageName", "")).append("','")
						.append(p.getProperty("Version", "")).append("','")
						.append(new File(app.getParentFile(), p.getProperty("FileName", "")).length()).append("','")
						.append(p.getProperty("Link", "")).append("')\">").append(p.getProperty("Name", id)).append("</a></li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	private boolean authorized(String header) {
		File users = new File(_data, "users.properties");
		if (!users.exists()) {
			return true;
		}
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		String user = credentials.substring(0, colon);
		user = user.substring(user.lastIndexOf('\\') + 1);
		if (user.isEmpty() && new File(_data, "saml").exists()) {
			// a device enrolled on the web page has no credentials of its own
			return true;
		}
		String password = load(users).getProperty(user);
		return password != null && password.equals(credentials.substring(colon + 1));
	}

	private Integer pageOf(String rootTag) {
		for (int page = 0; page <= LAST_PAGE; page++) {
			if (hasTag(page, rootTag)) {
				return page;
			}
		}
		return null;
	}

	private int findPage(String tag) {
		Integer page = pageOf(tag);
		if (page == null) {
			throw new IllegalArgumentException("No page holds the tag " + tag);
		}
		return page;
	}

	private static boolean hasTag(int page, String tag) {
		try {
			MDMPages.getPageByNumber(page, VERSION).getIndexByTag(tag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private byte[] compose(int page, Element root) throws Exception {
		return new WBXMLComposer(VERSION).compose(page, root);
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Element add(Element parent, String tag, String text) {
		Element e = parent.getOwnerDocument().createElement(tag);
		if (text != null) {
			e.appendChild(parent.getOwnerDocument().createTextNode(text));
		}
		parent.appendChild(e);
		return e;
	}

	private static String text(Element parent, String tag) {
		Node found = parent.getElementsByTagName(tag).item(0);
		return found == null ? null : found.getTextContent();
	}

	private Properties props(String name) {
		return load(new File(_data, name));
	}

	private static Properties load(File file) {
		Properties p = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return p;
	}

	private List<String> lines(String name) {
		List<String> out = new ArrayList<String>();
		File file = new File(_data, name);
		if (file.isFile()) {
			try {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						out.add(line.trim());
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return out;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return out;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void page(HttpExchange exchange, String html) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
