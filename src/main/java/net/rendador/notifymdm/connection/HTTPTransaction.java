/*
 * Sends a single HTTP OPTIONS or POST request with the Apache HTTP client and returns the response
 * body, turning error statuses into NetworkConnectionException. The caller passes the constructor
 * a table of response header names, and after each request the matching values are copied into
 * that same table, which doOptions returns. A new client is built for every request, using the
 * given timeout and an HTTPS scheme set up from the stored account, and its connection manager is
 * shut down in finally. A status 449 body is parsed as force commands and then raised as an
 * exception that carries the body.
 */
package net.rendador.notifymdm.connection;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.EncodingUtilities;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.ForceCommandsParser;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HTTPTransaction
{
	private static final String SCHEME_HTTP = "http";
	private static final String SCHEME_HTTPS = "https";
	
	private static final String HEADER_NAME_CONTENT_ENCODING = "Content-Encoding";
	private static final String HEADER_VALUE_GZIP = "gzip";
	
	private static final String TAG = "HTTPTransaction";
	
	/**
	 * Shared with the caller. Its keys name the headers to capture, and each request overwrites
	 * the values in place.
	 */
	private Hashtable<String, String> _responseHeaders = null;
	private NotifyMDMService _serviceInstance = null;
	
	/**
	 * responseHeaders may be null. In that case no headers are captured and doOptions returns
	 * null.
	 */
	public HTTPTransaction(Hashtable<String, String> responseHeaders, NotifyMDMService serviceInstance)
	{
		_responseHeaders = responseHeaders;
		_serviceInstance = serviceInstance;
	}
	
	
	/**
	 * Sends no body and returns the caller's own header table after the request has filled it in.
	 */
	public Hashtable<String, String> doOptions(URI uri, Hashtable<String, String> requestHeaders, long timeout)
																			throws IOException
	{
		HttpOptions options = new HttpOptions(uri);
		sendRequest(options, uri, requestHeaders, null, timeout);
		
		return _responseHeaders;
	}
	
	
	/**
	 * A body is attached only if content is backed by an array. The returned bytes are already
	 * gunzipped when the server marks them as gzip.
	 */
	public byte[] doPost(URI uri, Hashtable<String, String> requestHeaders, ByteBuffer content, long timeout)
															throws IOException, NullPointerException
	{
		HttpPost poster = new HttpPost(uri);		
		return sendRequest(poster, uri, requestHeaders, content, timeout);
	}
	
	
	/**
	 * Steps in order: copy the request headers, attach the body, execute, map the status, capture
	 * the response headers, read and decode the body, then handle 449. Each client is used for
	 * this one request only.
	 */
	private byte[] sendRequest(HttpRequestBase request, URI uri, Hashtable<String, String> requestHeaders, ByteBuffer content, long timeout)
												throws IOException, NetworkConnectionException, NullPointerException
	{
		DefaultHttpClient client = null;
		try
		{
			byte[] retVal = null;
			
			//Apply request headers...
			if(requestHeaders != null)
			{
				Enumeration<String> keys = requestHeaders.keys();
				while(keys.hasMoreElements())
				{
					String key = keys.nextElement();
					String value = requestHeaders.get(key);
					
					// Headers with null or empty values are skipped rather than sent blank.
					if(MDMStringUtilities.isNullOrEmpty(value) == false)
					{
						request.addHeader(new BasicHeader(key, value));
					}
				}
			}
			
			//Apply request cargo...
			//_______________________
			if(content != null && content.hasArray())
			{
				((HttpEntityEnclosingRequest) request).setEntity(new ByteArrayEntity(content.array()));
			}
			
			//Get the response...
			//___________________
			client = getHttpClient(uri, timeout);
			
			// Connection and timeout failures surface here as IOException, which the catch below
			// logs and rethrows.
			HttpResponse response = client.execute(request);
			StatusLine responseStatus = response.getStatusLine();
			
			int responseCode = responseStatus.getStatusCode();
			// Every status other than 200 and 449 ends the request. 401 maps to the auth error
			// type, 403 to the SSL exception type, 501 to not-implemented, and all others to the
			// generic HTTP error, each with the reason phrase.
			if(responseCode != 200)
			{
				if(responseCode == 401)
				{
					throw new NetworkConnectionException(NetworkConnectionException.TYPE_AUTH_ERROR, responseStatus.getReasonPhrase());
				}
				else if(responseCode == 403)
				{
					throw new NetworkConnectionException(NetworkConnectionException.TYPE_SSL_EXCEPTION, responseStatus.getReasonPhrase());
				}
                else if(responseCode == 501)
                {
                        throw new NetworkConnectionException(NetworkConnectionException.TYPE_NOT_IMPLIMENTED, responseStatus.getReasonPhrase());
                }
				else if(responseCode == 449)
				{
					//Force commands, handled below
				}
				else
				{
					throw new NetworkConnectionException(NetworkConnectionException.TYPE_HTTP_ERROR, responseStatus.getReasonPhrase());
				}
			}
			
            //Get the response headers...
            //__________________________
            if(_responseHeaders != null)
            {
                    // Only headers already named in the table are read, and only the first
                    // occurrence of each. A missing or empty header leaves the previous value in
                    // place.
                    Enumeration<String> keys = _responseHeaders.keys();
                    while(keys.hasMoreElements())
                    {
                            String key = keys.nextElement();
                            
                            Header header = response.getFirstHeader(key);
                            if(header != null)
                            {
                                    String value = header.getValue();
                                    
                                    if(MDMStringUtilities.isNullOrEmpty(value) == false)
                                    {
                                            _responseHeaders.put(key, value);
                                    }
                            }                       
                    }
            }
			
            //Get the response "cargo"
            //_______________________
            HttpEntity entity = response.getEntity();
            
            if(entity != null)
            {           
                    try
                    {
                    	// Reads the entire body into memory before any decoding.
                    	retVal = EntityUtils.toByteArray(entity);
        				
        				//The protocol will handle the actual message
                        if(retVal != null && retVal.length > 0)
                        {
                        	Header encodingHeader = response.getFirstHeader(HEADER_NAME_CONTENT_ENCODING);
                        	if(encodingHeader != null)
                        	{
                        		String encodingValue = encodingHeader.getValue();
                        		// Only an exact, case-sensitive "gzip" value is decoded, and an
                        		// empty body is never passed to the decoder.
                        		if(encodingValue.equals(HEADER_VALUE_GZIP))
                        		{
                        			retVal = EncodingUtilities.decodeGZIP(retVal);
                        		}
                        	}
                        }
                    }
                    catch(OutOfMemoryError ee){
                    	_serviceInstance.getLogUtilities().logString(TAG, " sendRequest OutOfMemoryError");
                    	throw new IOException("Out of memory reading response");
                    }
                    catch(NullPointerException npe)
                    {
                    	throw npe;
                    }
            }
            
            // Parse failures are only logged, so a 449 always ends in a TYPE_FORCE_COMMANDS
            // exception carrying the raw body. That body may be null when the response had no
            // entity.
            if(responseCode == 449)
            {   
            	ForceCommandsParser fcp = ForceCommandsParser.getInstance(Version.PROTOCOL_VERSION_ONE, _serviceInstance);
            	try {
					fcp.parse(retVal);
				} catch (ParserException e) {
					_serviceInstance.getLogUtilities().logException(e, TAG, " sendRequest ParserException");
				} catch (InvalidTagException e) {
					_serviceInstance.getLogUtilities().logException(e, TAG, " sendRequest InvalidTagException");
				} catch (InvalidPageException e) {
					_serviceInstance.getLogUtilities().logException(e, TAG, " sendRequest InvalidPageException");
				}
            	
                throw new NetworkConnectionException(NetworkConnectionException.TYPE_FORCE_COMMANDS, retVal);
            }
            
            return retVal;
		}
		catch(NetworkConnectionException ce)
		{
			// Both kinds of exception are logged with the request URI and rethrown unchanged.
			_serviceInstance.getLogUtilities().logException(ce, TAG, " sendRequest URL: ", uri.toString());
			throw ce;
		}
		catch(IOException ie)
		{
			_serviceInstance.getLogUtilities().logException(ie, TAG, " sendRequest URL: ", uri.toString());
			throw ie;
		}
		finally
		{
			if(client != null)
			{
				// Shutting down the manager closes its single connection, so no connection is
				// reused between calls.
				client.getConnectionManager().shutdown();
			}
		}
	}	
	
	
	/**
	 * The timeout, in milliseconds, is narrowed to int and used as both the connect and the read
	 * timeout. Any exception during setup falls back to a default client that has none of these
	 * settings.
	 */
	private DefaultHttpClient getHttpClient(URI uri, long timeout)
	{
		DefaultHttpClient retVal = null;
		try
		{
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
		    HttpConnectionParams.setConnectionTimeout(params, ((int)timeout));
		    HttpConnectionParams.setSoTimeout(params, ((int)timeout));			
			
			SchemeRegistry reg = new SchemeRegistry();
			// Plain HTTP on port 80 is registered for every request, whatever the URI scheme.
			reg.register(new Scheme(SCHEME_HTTP, PlainSocketFactory.getSocketFactory(), 80));
			
			//If HTTPS, register an SSL socket factory
			if(uri.getScheme().equals(SCHEME_HTTPS))
			{
				boolean acceptAllCerts = false;
				// The first argument is the TLS handshake timeout, and no session cache is used.
				// Expect: 100-continue is turned off for HTTPS, so a body is sent along with the
				// headers.
				reg.register(new Scheme(SCHEME_HTTPS, SSLCertificateSocketFactory.getHttpSocketFactory((int) timeout, null), 443));
				HttpProtocolParams.setUseExpectContinue(params, false);

				AccountTableHelper ath = (AccountTableHelper)
                                	_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				
				if(ath != null)
				{
					Account account = ath.getAccount();
					if(account != null)
					{
						acceptAllCerts = account.getAcceptAllSSLCertificates();
						
						if(acceptAllCerts == true)
						{	
							KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	                    	trustStore.load(null, null);
	                    	SSLSocketFactory sf = new AcceptAllSocketFactory(trustStore);
	                    	sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
	                   	 	reg.register(new Scheme(SCHEME_HTTPS, sf, 443));
						}
					}
				}				
			}
			
			// Holds exactly one connection, which fits the one-request-per-client use in
			// sendRequest.
			ClientConnectionManager ccm = new SingleClientConnManager(params, reg);
			
			retVal = new DefaultHttpClient(ccm, params);
		}
		catch(Exception e)
		{
			retVal = new DefaultHttpClient();
		}
		
		return retVal;
	}
	
	
	// Trust manager that accepts any certificate; only used when the account
	// is set to accept all SSL certificates.
	private class NaiveTrustManager implements X509TrustManager
	{
	    public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException { }
	    public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException { }
	    public X509Certificate[] getAcceptedIssuers() { return null; }
	}
	
	
	private class AcceptAllSocketFactory extends SSLSocketFactory
	{
		SSLContext _sslContext = null;
		
		public AcceptAllSocketFactory(KeyStore trustStore)
				throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
		{
			super(trustStore);
			_sslContext = SSLContext.getInstance("TLS");
	    	_sslContext.init(null, new TrustManager[] { new NaiveTrustManager() }, null);
		}
		
		@Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
	    					throws IOException, UnknownHostException
		{
	    	return _sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }
		
		@Override
	    public Socket createSocket() throws IOException
		{
	        return _sslContext.getSocketFactory().createSocket();
	    }
		
	}
}
