/*
 * Holds the shared user and server settings as a ContentValues map keyed by the
 * SharedUserInfoTable column names, with each flag kept as a 0 or 1 integer. setPassword encrypts
 * and getPassword decrypts through the encrypter of a NotifyMDMService kept in a static field,
 * while the raw variants read and write the stored text unchanged. Since the field is static,
 * every constructor that receives a service replaces it for all instances.
 */
package net.rendador.notifymdm.db.shareduserinfo;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class SharedUserInfo extends BaseWrapper
{
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String DOMAIN = "domain";
	public static final String SERVER_ADDRESS = "serverAddress";
	public static final String SERVER_PORT = "serverPort";
	public static final String USE_SSL = "useSSL";
	public static final String ACCEPT_ALL_SSL_CERTIFICATES = "acceptAllSSLCertificates";
	public static final String WEB_ENROLLED = "WebEnrolled";
	public static final String SHARED_UID = "sharedUID";
	public static final String FIRST_DISPLAY_HAPPENED = "firstDisplayHappened";
	
	/**
	 * getPassword and setPassword read it, so a service must have reached some constructor first;
	 * the no-argument constructor leaves it as it was.
	 */
	private static NotifyMDMService _serviceInstance = null;
	
	private ContentValues _sharedUserCV = null;
	
	public SharedUserInfo()
	{
		setDefaultValues();
	}
	
	/**
	 * Copies the given map, so setters here leave the caller's ContentValues untouched.
	 */
	public SharedUserInfo(ContentValues cv, NotifyMDMService serviceInstance)
	{
		_serviceInstance = serviceInstance;
		_sharedUserCV = new ContentValues(cv);
	}
	
	public SharedUserInfo(NotifyMDMService serviceInstance)
	{
		setDefaultValues();
		_serviceInstance = serviceInstance;
	}
	
	/**
	 * Port defaults to the string "80", texts to empty and all four flags to 0, so a fresh record
	 * reads as no SSL and not enrolled.
	 */
	private void setDefaultValues()
	{
		_sharedUserCV = new ContentValues();
		_sharedUserCV.put(USE_SSL, 0);
		_sharedUserCV.put(USERNAME, "");
		_sharedUserCV.put(DOMAIN, "");
		_sharedUserCV.put(PASSWORD, "");
		_sharedUserCV.put(SERVER_ADDRESS, "");
		_sharedUserCV.put(SERVER_PORT, "80");
		_sharedUserCV.put(ACCEPT_ALL_SSL_CERTIFICATES, 0);
		_sharedUserCV.put(SHARED_UID, "");
		_sharedUserCV.put(WEB_ENROLLED, 0);
		_sharedUserCV.put(FIRST_DISPLAY_HAPPENED, 0);
	}
	
	public ContentValues getSharedUserInfoCV()
	{
		return _sharedUserCV;
	}
	
	public String getUsername()
	{
		return _sharedUserCV.getAsString(USERNAME);
	}
	
	public void setUsername(String username)
	{
		_sharedUserCV.put(USERNAME, username);
	}
	
	public String getServerAddress()
	{
		return _sharedUserCV.getAsString(SERVER_ADDRESS);
	}
	
	public void setServerAddress(String serverAddress)
	{
		_sharedUserCV.put(SERVER_ADDRESS, serverAddress);
	}
	
	public String getServerPort()
	{
		return _sharedUserCV.getAsString(SERVER_PORT);
	}
	
	public void setServerPort(String serverPort)
	{
		_sharedUserCV.put(SERVER_PORT, serverPort);
	}
	
	public String getSharedUID()
	{
		return _sharedUserCV.getAsString(SHARED_UID);
	}
	
	public void setSharedUID(String sharedUID)
	{
		_sharedUserCV.put(SHARED_UID, sharedUID);
	}
	
	/**
	 * Decrypts whatever PASSWORD holds, whether setPassword encrypted it or it came from
	 * setRawPassword or a database row.
	 */
	public String getPassword()
	{
		return _serviceInstance._encrypter.decrypt(_sharedUserCV.getAsString(PASSWORD));
	}
	
	public String getRawPassword()
	{
		return _sharedUserCV.getAsString(PASSWORD);
	}
	
	public void setPassword(String password)
	{
		String newPassword = _serviceInstance._encrypter.encrypt(password);
		_sharedUserCV.put(PASSWORD, newPassword);
	}
	
	/**
	 * Stores the value as is; getPassword will still pass it through decrypt, so plain text
	 * belongs in setPassword.
	 */
	public void setRawPassword(String password)
	{
		_sharedUserCV.put(PASSWORD, password);
	}
	
	public String getDomain()
	{
		return _sharedUserCV.getAsString(DOMAIN);
	}
	
	public void setDomain(String domain)
	{
		_sharedUserCV.put(DOMAIN, domain);
	}
	
	/**
	 * Only a stored 1 reads as true; any other integer reads as false, as in the other flag
	 * getters.
	 */
	public boolean getUseSSL()
	{
		return _sharedUserCV.getAsInteger(USE_SSL) == 1;
	}
	
	public void setUSeSSL(boolean useSSL)
	{
		_sharedUserCV.put(USE_SSL, useSSL ? 1 : 0);
	}
	
	public boolean getAcceptAllSSLCertificates()
	{
		return _sharedUserCV.getAsInteger(ACCEPT_ALL_SSL_CERTIFICATES) == 1;
	}
	
	public void setAcceptAllSSLCertificates(boolean acceptAllSSLCertificates)
	{
		_sharedUserCV.put(ACCEPT_ALL_SSL_CERTIFICATES, acceptAllSSLCertificates ? 1 : 0);
	}
	
	public boolean isWebEnrolled()
	{
		return _sharedUserCV.getAsInteger(WEB_ENROLLED) == 1;
	}
	
	public void setWebEnrolled(boolean enrolled)
	{
		_sharedUserCV.put(WEB_ENROLLED, enrolled ? 1 : 0);
	}
	
	public boolean firstDisplayHappened()
	{
		return _sharedUserCV.getAsInteger(FIRST_DISPLAY_HAPPENED) == 1;
	}
	
	public void setFirstDisplayHappened(boolean firstDisplayHappened)
	{
		_sharedUserCV.put(FIRST_DISPLAY_HAPPENED, firstDisplayHappened ? 1 : 0);
	}
}
