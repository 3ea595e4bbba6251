package net.rendador.notifymdm.connection;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import javax.net.ssl.SSLException;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.crypto.EncodingUtilities;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Sends the MDM commands of one account to its server.
 * 
 * Every request goes to the one path MDM_PATH. The command, the device and the user travel as
 * query parameters, because some commands (GetAppList, GetBlacklist) are sent with no body:
 * <scheme>://<server address>[:<port>]/mobile/mdm?Cmd=<command>&DeviceId=<device id>&User=<user>
 * The credentials go with every request as an HTTP Basic "Authorization" header.
 */
public class MDMConnection
{
	private static final String TAG = "MDMConnection";
	
	private static final String SCHEME_HTTP = "http";
	private static final String SCHEME_HTTPS = "https";
	private static final String DEFAULT_HTTP_PORT = "80";
	private static final String DEFAULT_HTTPS_PORT = "443";
	
	private static final String MDM_PATH = "/mobile/mdm";
	private static final String PARAM_COMMAND = "Cmd";
	private static final String PARAM_DEVICE_ID = "DeviceId";
	private static final String PARAM_USER = "User";
	
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String AUTHORIZATION_BASIC = "Basic ";
	
	private static final int DEFAULT_CONNECTION_TIMEOUT = 60000;
	
	private Account _account = null;
	private NotifyMDMService _serviceInstance = null;
	private int _connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	
	public MDMConnection(Account account, NotifyMDMService serviceInstance)
	{
		_account = account;
		_serviceInstance = serviceInstance;
	}
	
	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context)
	{
		try
		{
			return new NetworkConnectionElement(context).isReady();
		}
		catch(NetworkConnectionException e)
		{
			return false;
		}
	}
	
	/**
	 * Sets the connect and read timeout, in milliseconds, of the following requests.
	 */
	public void overrideDefaultConnectionTimeout(int timeout)
	{
		_connectionTimeout = timeout;
	}
	
	/**
	 * Posts the WBXML data (null for none) as the given command and returns the response body.
	 * 
	 * @throws NetworkConnectionException 2 offline, 5 bad address, 6 bad port, 10 SSL, 12 timeout or
	 *             closed connection, and the HTTP status types of HTTPTransaction
	 */
	public byte[] sendCommand(byte[] data, String command) throws IOException, NullPointerException
	{
		new NetworkConnectionElement(_serviceInstance.getServiceContext()).isReady();
		
		try
		{
			HTTPTransaction transaction = new HTTPTransaction(null, _serviceInstance);
			return transaction.doPost(getURI(command), getRequestHeaders(), (data == null) ? null : ByteBuffer.wrap(data), _connectionTimeout);
		}
		catch(IOException e)
		{
			throw mapException(e);
		}
		catch(IllegalArgumentException e)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, e.getMessage());
		}
	}
	
	/**
	 * Sends an OPTIONS request. The response headers named by the keys of responseHeaders are
	 * filled in, and the same table is returned.
	 */
	public Hashtable<String, String> sendOptions(Hashtable<String, String> responseHeaders) throws IOException
	{
		new NetworkConnectionElement(_serviceInstance.getServiceContext()).isReady();
		
		try
		{
			HTTPTransaction transaction = new HTTPTransaction(responseHeaders, _serviceInstance);
			return transaction.doOptions(getURI(null), getRequestHeaders(), _connectionTimeout);
		}
		catch(IOException e)
		{
			throw mapException(e);
		}
		catch(IllegalArgumentException e)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, e.getMessage());
		}
	}
	
	public byte[] sendPolicySync(byte[] data) throws IOException
	{
		return sendCommand(data, CommandUtilities.getPolicySyncCommand());
	}
	
	/**
	 * Sends the UninstallApps follow-up response.
	 */
	public byte[] sendInstallApps(byte[] data) throws IOException
	{
		return sendCommand(data, CommandUtilities.getRemoveAppsCommand());
	}
	
	public byte[] sendRoverSync(byte[] data) throws IOException
	{
		return sendCommand(data, "RoverSync");
	}
	
	/**
	 * Timeouts and connections closed without a response become type 12, unknown hosts 5, refused
	 * connections 6 and SSL failures 10. Any other IOException is returned unchanged.
	 */
	private IOException mapException(IOException e)
	{
		if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException || e instanceof NoHttpResponseException)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_HTTP_TIMEOUT, e.toString());
		}
		else if(e instanceof UnknownHostException)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_ADDRESS, e.toString());
		}
		else if(e instanceof ConnectException)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, e.toString());
		}
		else if(e instanceof SSLException)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_SSL_EXCEPTION, e.toString());
		}
		return e;
	}
	
	/**
	 * The server address may carry its own port ("host:8080"). The account's port is added only
	 * when it does not, and when it is neither the scheme's default nor the unset default "80".
	 */
	private URI getURI(String command)
	{
		String scheme = _account.getUseSSL() ? SCHEME_HTTPS : SCHEME_HTTP;
		String address = _account.getServerAddress();
		if(MDMStringUtilities.isNullOrEmpty(address))
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_ADDRESS, "No server address");
		}
		
		StringBuffer url = new StringBuffer();
		url.append(scheme).append("://").append(address.trim());
		
		try
		{
			String port = _account.getServerPort();
			if(new URI(url.toString()).getPort() == -1 && !MDMStringUtilities.isNullOrEmpty(port))
			{
				port = port.trim();
				int portNumber = Integer.parseInt(port);
				if(portNumber < 1 || portNumber > 65535)
				{
					throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, port);
				}
				if(!port.equals(DEFAULT_HTTP_PORT) && !(scheme.equals(SCHEME_HTTPS) && port.equals(DEFAULT_HTTPS_PORT)))
				{
					url.append(':').append(portNumber);
				}
			}
			
			url.append(MDM_PATH).append('?');
			if(command != null)
			{
				url.append(PARAM_COMMAND).append('=').append(encode(command)).append('&');
			}
			url.append(PARAM_DEVICE_ID).append('=').append(encode(_account.getDeviceID()));
			url.append('&').append(PARAM_USER).append('=').append(encode(_account.getUsername()));
			
			return new URI(url.toString());
		}
		catch(NumberFormatException e)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_PORT, e.getMessage());
		}
		catch(URISyntaxException e)
		{
			throw new NetworkConnectionException(NetworkConnectionException.TYPE_INVALID_SERVER_ADDRESS, e.getMessage());
		}
	}
	
	private String encode(String value)
	{
		try
		{
			return (value == null) ? "" : EncodingUtilities.encodeURL(value, "UTF-8");
		}
		catch(IOException e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, " encode");
			return "";
		}
	}
	
	/**
	 * HTTP Basic credentials: "domain\\user:password", or "user:password" without a domain.
	 */
	private Hashtable<String, String> getRequestHeaders()
	{
		Hashtable<String, String> headers = new Hashtable<String, String>();
		
		String user = _account.getUsername();
		if(user == null)
		{
			user = "";
		}
		String domain = _account.getDomain();
		if(!MDMStringUtilities.isNullOrEmpty(domain))
		{
			user = domain + "\\" + user;
		}
		// Only a stored password is decrypted.
		String password = MDMStringUtilities.isNullOrEmpty(_account.getRawPassword()) ? "" : _account.getPassword();
		if(password == null)
		{
			password = "";
		}
		
		try
		{
			byte[] credentials = EncodingUtilities.encodeBase64((user + ":" + password).getBytes("UTF-8"), false);
			headers.put(AUTHORIZATION_HEADER, AUTHORIZATION_BASIC + new String(credentials, "US-ASCII"));
		}
		catch(IOException e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, " getRequestHeaders");
		}
		
		return headers;
	}
}
