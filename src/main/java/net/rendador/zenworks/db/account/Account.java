/*
 * Wraps one device-management account held in a ContentValues map and exposes typed getters and
 * setters over named keys. Booleans are stored as integer 1 or 0 and times as longs, while the
 * port and protocol version are stored as strings. The password key holds ciphertext. setPassword
 * encrypts it and getPassword decrypts it with an AES helper keyed from the account's device ID,
 * or from the device ID the service reports when that one is empty. The static checkPassword loads
 * the account through the database helper and compares a candidate against its decrypted password.
 */
package net.rendador.zenworks.db.account;

import android.content.ContentValues;

import net.rendador.zenworks.db.BaseWrapper;
import net.rendador.zenworks.db.MDMDBHelper;
import net.rendador.zenworks.lib.DeviceUtilties;
import net.rendador.zenworks.lib.Version;
import net.rendador.zenworks.lib.crypto.AESUtilities;
import net.rendador.zenworks.services.ZENworksService;

public class Account extends BaseWrapper {
	/**
	 * Each constant is the key under which one field lives in _accountCV; the getters and setters
	 * below read and write only through these names.
	 */
	public static final String PASSWORD_CHECK_STATUS = "passwordCheckStatus";
	public static final String REGISTERED = "registered";
	public static final String USE_SSL = "useSSL";
	public static final String PASSWORD = "password";
	public static final String DOMAIN = "domain";
	public static final String USERNAME = "username";
	public static final String SERVER_ADDRESS = "serverAddress";
	public static final String SERVER_PORT = "serverPort";
	public static final String LAST_SYNC_TIME = "lastSyncTime";
	public static final String LAST_SYNC_RESULT = "lastSyncResult";
	public static final String LAST_SYNC_STATUS = "lastSyncStatus";
	public static final String DEVICE_OWNERSHIP = "deviceOwnership";
	public static final String PROTOCOL_VERSION = "protocolVersion";
	public static final String ACCEPT_ALL_SSL_CERTIFICATES =
			"acceptAllSSLCertificates";
	public static final String DEVICE_ID = "deviceId";
	public static final String LAST_FILE_LIST_TIME = "lastFileListDate";
	public static final String EMAIL_ADDRESS = "emailAddress";
	public static final String TD_ALLOW_ANY_CERT = "TD_AllowAnyCert";
	public static final String TD_CLIENT_CERT = "TD_ClientCert";
	public static final String TD_CLIENT_CERT_PASSWORD =
		"TD_ClientCert_Password";
	public static final String FIRST_TD_SYNC = "FirstTDSync";
	public static final String SERVER_SUPPORTS_TD = "ServerSupportsTD";
	public static final String POLICY_SYNCED_TO_TD = "PolicySyncedToTD";
	public static final String LAST_SECURITY_CHECK_TIME =
			"lastSecurityCheckTime";
	public static final String DEVICE_SAKEY = "DeviceSAKey";
	public static final String PROMPT_FOR_CHANGE_PWD = "promptForChangePwd";
	
	/**
	 * Values for DEVICE_OWNERSHIP; a default Account starts at 0, which matches TYPE_CORPORATE.
	 */
	public static final int TYPE_CORPORATE=0;
	public static final int TYPE_PERSONAL=1;
	
	/**
	 * Values for LAST_SYNC_RESULT; a default Account starts at 0, which matches
	 * SYNC_RESULT_SUCCESS.
	 */
	public static final int SYNC_RESULT_SUCCESS=0;
	public static final int SYNC_RESULT_FAILED=1;
	public static final int SYNC_RESULT_PENDING=2;
	
	/**
	 * The service is shared by every Account and replaced each time the two-argument constructor
	 * runs; each instance keeps its own encrypter, keyed from its own account.
	 */
	private static ZENworksService _serviceInstance = null;
	/**
	 * Built at most once per instance, by the two-argument constructor or lazily by getEncrypter,
	 * and then reused, so its key is fixed from that point on.
	 */
	private AESUtilities _encrypter = null;

	/**
	 * Backing map for every field. getAccountCV returns this same map, not a copy, so edits made
	 * through it show up in the getters.
	 */
	private ContentValues _accountCV = null;

	/**
	 * Every key is preset because the boolean and numeric getters unbox getAsInteger/getAsLong,
	 * and a missing key would return null and throw. This constructor builds no encrypter; one is
	 * made on first password use.
	 */
	public Account() {
		_accountCV = new ContentValues();
		_accountCV.put(REGISTERED, 0);
		_accountCV.put(USE_SSL, 0);
		_accountCV.put(DEVICE_OWNERSHIP, 0);
		_accountCV.put(LAST_SYNC_TIME, 0L);
		_accountCV.put(LAST_SYNC_STATUS, "");
		_accountCV.put(LAST_SYNC_RESULT, 0);
		_accountCV.put(USERNAME, "");
		_accountCV.put(DOMAIN, "");
		_accountCV.put(PASSWORD, "");
		_accountCV.put(SERVER_ADDRESS, "");
		_accountCV.put(SERVER_PORT, "80");
		_accountCV.put(PROTOCOL_VERSION,"1.0.0.0");
		_accountCV.put(ACCEPT_ALL_SSL_CERTIFICATES,0);
		_accountCV.put(DEVICE_ID,"");
		_accountCV.put(LAST_FILE_LIST_TIME,0L);
		_accountCV.put(EMAIL_ADDRESS,"");
		_accountCV.put(TD_ALLOW_ANY_CERT,"");
		_accountCV.put(TD_CLIENT_CERT,"");
		_accountCV.put(TD_CLIENT_CERT_PASSWORD,"");
		_accountCV.put(FIRST_TD_SYNC,0);
		_accountCV.put(SERVER_SUPPORTS_TD,0);
		_accountCV.put(POLICY_SYNCED_TO_TD,0);
		_accountCV.put(LAST_SECURITY_CHECK_TIME,0L);
		_accountCV.put(PASSWORD_CHECK_STATUS,0);
		_accountCV.put(DEVICE_SAKEY,0);
		_accountCV.put(PROMPT_FOR_CHANGE_PWD,0);
	}

	/**
	 * Copies the passed map, so later edits to accountCV do not reach this Account, and builds the
	 * encrypter at once. For example, a deviceId of "" or a missing deviceId falls through to
	 * DeviceUtilties.getDeviceID with the given service.
	 */
	public Account(ContentValues accountCV, ZENworksService serviceInstance) {
		_serviceInstance = serviceInstance;
		_accountCV = new ContentValues(accountCV);
		String deviceID = _accountCV.getAsString(DEVICE_ID);
		if (deviceID!=null && deviceID.length() > 0) {
			_encrypter = new AESUtilities(_accountCV.getAsString(DEVICE_ID));
		} else {
			_encrypter = new AESUtilities(DeviceUtilties
					.getDeviceID(_serviceInstance));
		}
	}

	public ContentValues getAccountCV() {
		return _accountCV;
	}

	/**
	 * Keeps the given map itself rather than a copy and leaves _encrypter unchanged, so a
	 * different deviceId in the new map does not rekey password handling.
	 */
	public void setAccountCV(ContentValues accountCV) {
		_accountCV = accountCV;
	}

	public String getUsername() {
		return _accountCV.getAsString(USERNAME);
	}

	public void setUsername(String username) {
		_accountCV.put(USERNAME, username);
	}

	public String getDomain() {
		return _accountCV.getAsString(DOMAIN);
	}
	
	public void setDomain(String domain) {
		_accountCV.put(DOMAIN, domain);
	}
	
	/**
	 * Returns the stored ciphertext exactly as kept, with no decryption; getPassword gives the
	 * decrypted form.
	 */
	public String getRawPassword() {
		return _accountCV.getAsString(PASSWORD);
	}

	public String getPassword() {
		String password;
		// Uses the same cached encrypter as setPassword, so both directions share one key for the
		// life of this object.
		password = getEncrypter().decrypt(_accountCV.getAsString(PASSWORD));
		return password;
	}

	// Stores the password in encrypted form
	public void setPassword(String password) {
		String s;
		// Encrypts before storing, so getAccountCV and getRawPassword only ever expose the
		// encrypted form of a value set here.
		s = getEncrypter().encrypt(password);
		_accountCV.put(PASSWORD, s);
	}

	/**
	 * This is the lazy path for instances made with the no-argument constructor. Set the device ID
	 * before the first password call, because the encrypter is kept once built even if DEVICE_ID
	 * changes later. With an empty ID the key comes from the shared static service, which is
	 * whatever the most recent two-argument constructor stored.
	 */
	private AESUtilities getEncrypter() {
		if (_encrypter == null) {
			String deviceID = _accountCV.getAsString(DEVICE_ID);
			if (deviceID != null && deviceID.length() > 0) {
				_encrypter = new AESUtilities(deviceID);
			} else {
				_encrypter = new AESUtilities(DeviceUtilties
						.getDeviceID(_serviceInstance));
			}
		}
		return _encrypter;
	}

	public String getServerAddress() {
		return _accountCV.getAsString(SERVER_ADDRESS);
	}

	public void setServerAddress(String serverAddress) {
		_accountCV.put(SERVER_ADDRESS, serverAddress);
	}

	public long getLastSyncTime() {
		return _accountCV.getAsLong(LAST_SYNC_TIME);
	}

	public void setLastSyncTime(long lastSyncTime) {
		_accountCV.put(LAST_SYNC_TIME, lastSyncTime);
	}

	public int getLastSyncResult() {
		return _accountCV.getAsInteger(LAST_SYNC_RESULT);
	}

	public void setLastSyncResult(int lastSyncResult) {
		_accountCV.put(LAST_SYNC_RESULT, lastSyncResult);
	}

	public long getLastFileListTime() {
		return _accountCV.getAsLong(LAST_FILE_LIST_TIME);
	}

	public void setLastFileListTime(long lastSyncTime) {
		_accountCV.put(LAST_FILE_LIST_TIME, lastSyncTime);
	}
	
	
	public String getLastSyncStatus() {
		return _accountCV.getAsString(LAST_SYNC_STATUS);
	}

	public void setLastSyncStatus(String lastSyncStatus) {
		_accountCV.put(LAST_SYNC_STATUS, lastSyncStatus);
	}

	/**
	 * Only the exact value 1 counts as true, and 0 or any other number reads as false. The same
	 * rule holds for every integer-backed boolean getter in this class.
	 */
	public boolean isRegistered() {
		return _accountCV.getAsInteger(REGISTERED) == 1;
	}

	public void setRegistered(boolean registered) {
		_accountCV.put(REGISTERED, registered ? 1 : 0);
	}

	public boolean getUseSSL() {
		return _accountCV.getAsInteger(USE_SSL) == 1;
	}

	public void setUSeSSL(boolean useSSL) {
		_accountCV.put(USE_SSL, useSSL ? 1 : 0);
	}
	
	/**
	 * The port is kept as text, "80" on a default Account, so any numeric use needs parsing.
	 */
	public String getServerPort() {
		return _accountCV.getAsString(SERVER_PORT);
	}

	public void setServerPort(String serverPort) {
		_accountCV.put(SERVER_PORT, serverPort);
	}

	/**
	 * Compare the result with TYPE_CORPORATE (0) and TYPE_PERSONAL (1); the setter stores any int
	 * without checking it.
	 */
	public int getDeviceOwnership() {
		return _accountCV.getAsInteger(DEVICE_OWNERSHIP);
	}

	public void setDeviceOwnership(int deviceOwnership) {
		_accountCV.put(DEVICE_OWNERSHIP, deviceOwnership);
	}

	public Version getProtocolVersion() {
		return new Version(_accountCV.getAsString(PROTOCOL_VERSION));
	}

	public void setProtocolVersion(Version protocolVersion) {
		_accountCV.put(PROTOCOL_VERSION, protocolVersion.toString());
	}

	public boolean getAcceptAllSSLCertificates() {
		return _accountCV.getAsInteger(ACCEPT_ALL_SSL_CERTIFICATES) == 1;
	}

	public void setAcceptAllSSLCertificates(boolean acceptAllSSLCert) {
		_accountCV.put(ACCEPT_ALL_SSL_CERTIFICATES, acceptAllSSLCert ? 1 : 0);
	}

	public String getDeviceID() {
		return _accountCV.getAsString(DEVICE_ID);
	}
	
	public void setDeviceID(String deviceId) {
		_accountCV.put(DEVICE_ID, deviceId);
	}
	
	//Getters/Setters for TD
	public void setClientCert(String email) {
		_accountCV.put(TD_CLIENT_CERT,email);
	}
	
	public String getClientCert() {
		return _accountCV.getAsString(TD_CLIENT_CERT);
	}
	
	public void setAllowAnyCert(String email) {
		_accountCV.put(TD_ALLOW_ANY_CERT,email);
	}
	
	public String getAllowAnyCert() {
		return _accountCV.getAsString(TD_ALLOW_ANY_CERT);
	}
	
	public void setEmailAddress(String email) {
		_accountCV.put(EMAIL_ADDRESS,email);
	}
	
	public String getEmailAddress() {
		return _accountCV.getAsString(EMAIL_ADDRESS);
	}
	
	public void setClientCertPassword(String password) {
		_accountCV.put(TD_CLIENT_CERT_PASSWORD,password);
	}
	
	public String getClientCertPassword() {
		return _accountCV.getAsString(TD_CLIENT_CERT_PASSWORD);
	}
	
	public boolean getFirstTDPolicySyncHasHappened() {
		return _accountCV.getAsInteger(FIRST_TD_SYNC) == 1;
	}
 
	public void setFirstTDPolicySyncHasHappened(boolean registered) {
		_accountCV.put(FIRST_TD_SYNC, registered ? 1 : 0);
	}
	
	public boolean getPolicySyncedToTD() {
		return _accountCV.getAsInteger(POLICY_SYNCED_TO_TD) == 1;
	}

	public void setPolicySyncedToTD(boolean syncHappened) {
		_accountCV.put(POLICY_SYNCED_TO_TD, syncHappened ? 1 : 0);
	}
	
	public boolean getServerSupportsTD() {
		return _accountCV.getAsInteger(SERVER_SUPPORTS_TD) == 1;
	}
 
	public void setServerSupportsTD(boolean registered) {
		_accountCV.put(SERVER_SUPPORTS_TD, registered ? 1 : 0);
	}

	//Getters/Setters for Security Check
	public long getLastSecurityCheckTime() {
		return _accountCV.getAsLong(LAST_SECURITY_CHECK_TIME);
	}
	
	public void setLastSecurityCheckTime(long time) {
		_accountCV.put(LAST_SECURITY_CHECK_TIME, time);
	}
	
	public int getPasswordCheckStatus() {
		return _accountCV.getAsInteger(PASSWORD_CHECK_STATUS);
	}
	
	public void setPasswordCheckStatus(int value) {
		_accountCV.put(PASSWORD_CHECK_STATUS, value);
	}
	
	/**
	 * Stored as an int but read back through getAsString, so a value of 5 comes back as "5".
	 */
	public void setDeviceSAKey(int value) {
		_accountCV.put(DEVICE_SAKEY, value);
	}
	 
	public String getDeviceSAKey() {
		return _accountCV.getAsString(DEVICE_SAKEY);
	}

	public boolean promptForChangePwd() {
		return _accountCV.getAsInteger(PROMPT_FOR_CHANGE_PWD) == 1;
	}
	
	public void setPromptForChangePwd(boolean value) {
		_accountCV.put(PROMPT_FOR_CHANGE_PWD , value ? 1 : 0);
	}
	
	/*-
	 * checkPassword - compares the given password with the decrypted password
	 * of the registered account loaded from the account table.
	 */
	
	public static boolean checkPassword(String passwordToCheck,
			ZENworksService service) {
		AccountTableHelper ath;

		// Looks the account table helper up by name and casts it, so a helper of another type
		// under that name would throw ClassCastException.
		ath = (AccountTableHelper) new MDMDBHelper(service)
				.getTableHelper("AccountTable");

		if (ath != null) {
			Account account = ath.getAccount();
			// Returns false when no account is loaded or it is not registered; otherwise it
			// compares against the decrypted password. passwordToCheck must be non-null, or the
			// equals call throws.
			if (account != null && account.isRegistered())
				return passwordToCheck.equals(account.getPassword());
			else
				return false;
		}

		return false;
	}
}
