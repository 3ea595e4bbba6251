package net.rendador.notifymdm.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.rendador.notifymdm.AppHost;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.cmd.CommandTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How MDMConnection turns the server's answers into what its callers act on: the body, or a
 * NetworkConnectionException whose type picks the caller's branch (auth prompt, SSL error, forced
 * commands, not implemented, HTTP error, timeout, refused).
 */
@RunWith(RobolectricTestRunner.class)
public class MDMConnectionTest {
	/** ForceCommands{Command PolicySync, Command SyncSchedule} on page 0. */
	private static final byte[] FORCE_COMMANDS = concat(new byte[] { 0x03, 0x01, 0x6A, 0x00, 0x45, 0x46, 0x03 },
			"PolicySync".getBytes(StandardCharsets.US_ASCII), new byte[] { 0x00, 0x01, 0x46, 0x03 },
			"SyncSchedule".getBytes(StandardCharsets.US_ASCII), new byte[] { 0x00, 0x01, 0x01 });
	/** An empty ForceCommands on page 0. */
	private static final byte[] FORCE_NOTHING = { 0x03, 0x01, 0x6A, 0x00, 0x05 };
	private static final byte[] BODY = { 0x03, 0x01, 0x6A, 0x00, 0x00, 0x03, 0x45, 0x01 };

	private final AppHost host = new AppHost();
	private NotifyMDMService service;
	private HttpServer http;
	private ExecutorService executor;
	private final Map<String, String> request = Collections.synchronizedMap(new HashMap<String, String>());

	@Before
	public void setUp() throws IOException {
		service = host.startService(new Intent(host.app, NotifyMDMService.class));
		executor = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(executor);
		// The command names the answer: Ok 200, Force 449, ForceNothing an empty 449, Slow never
		// answers in time, any other name is the status code to answer with.
		http.createContext("/mobile/mdm", this::answer);
		http.start();
	}

	@After
	public void tearDown() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		request.put("query", query);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		request.put("auth", auth == null ? "" : auth);
		String command = query.replaceAll(".*Cmd=([^&]*).*", "$1");
		try {
			switch (command) {
			case "Ok":
				send(exchange, 200, BODY);
				break;
			case "Force":
				send(exchange, 449, FORCE_COMMANDS);
				break;
			case "ForceNothing":
				send(exchange, 449, FORCE_NOTHING);
				break;
			case "Slow":
				Thread.sleep(3000);
				send(exchange, 200, BODY);
				break;
			default:
				send(exchange, Integer.parseInt(command), null);
			}
		} catch (InterruptedException e) {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private MDMConnection connection(int port) {
		Account account = host.accounts().getAccount();
		account.setUsername("demo");
		account.setPassword("secret");
		account.setDomain("");
		account.setServerAddress("localhost:" + port);
		account.setUSeSSL(false);
		account.setDeviceID("device-7");
		return new MDMConnection(account, service);
	}

	private static int typeOf(MDMConnection connection, String command) throws IOException {
		try {
			connection.sendCommand(new byte[] { 0x03, 0x01, 0x6A, 0x00 }, command);
		} catch (NetworkConnectionException e) {
			return e.getType();
		}
		fail(command + " was answered without an error");
		return -1;
	}

	@Test
	public void okReturnsTheBodyOfARequestThatCarriesCommandDeviceAndCredentials() throws IOException {
		byte[] body = connection(http.getAddress().getPort()).sendCommand(null, "Ok");

		assertArrayEquals(BODY, body);
		assertTrue(request.get("query"), request.get("query").contains("Cmd=Ok"));
		assertTrue(request.get("query"), request.get("query").contains("DeviceId=device-7"));
		assertTrue(request.get("auth"), request.get("auth").startsWith("Basic "));
		assertEquals("demo:secret", new String(Base64.getDecoder().decode(request.get("auth").substring(6)), StandardCharsets.UTF_8));
	}

	@Test
	public void errorStatusesBecomeTheTypesTheirCallersActOn() throws IOException {
		MDMConnection connection = connection(http.getAddress().getPort());

		assertEquals(NetworkConnectionException.TYPE_AUTH_ERROR, typeOf(connection, "401"));
		assertEquals(NetworkConnectionException.TYPE_SSL_EXCEPTION, typeOf(connection, "403"));
		assertEquals(NetworkConnectionException.TYPE_NOT_IMPLIMENTED, typeOf(connection, "501"));
		assertEquals(NetworkConnectionException.TYPE_HTTP_ERROR, typeOf(connection, "500"));
	}

	@Test
	public void forceCommandsAnswerStoresTheCommandListAndIsRaised() throws IOException {
		CommandTableHelper commands = (CommandTableHelper) service.getMDMDBHelper().getTableHelper("CommandTable");

		assertEquals(NetworkConnectionException.TYPE_FORCE_COMMANDS, typeOf(connection(http.getAddress().getPort()), "Force"));
		assertArrayEquals(new String[] { "PolicySync", "SyncSchedule" }, commands.getCommandInfo().getCommands());
	}

	@Test
	public void emptyForceCommandsAnswerIsRaisedLikeAnyOther() throws IOException {
		MDMConnection connection = connection(http.getAddress().getPort());
		assertEquals(NetworkConnectionException.TYPE_FORCE_COMMANDS, typeOf(connection, "Force"));

		assertEquals(NetworkConnectionException.TYPE_FORCE_COMMANDS, typeOf(connection, "ForceNothing"));
	}

	@Test
	public void silentServerTimesOutAndClosedPortIsRefused() throws IOException {
		MDMConnection connection = connection(http.getAddress().getPort());
		connection.overrideDefaultConnectionTimeout(500);
		assertEquals(NetworkConnectionException.TYPE_HTTP_TIMEOUT, typeOf(connection, "Slow"));

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertEquals(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, typeOf(connection(closedPort), "Ok"));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
