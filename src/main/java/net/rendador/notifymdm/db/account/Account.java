/*
 * Keeps one account's settings in a single ContentValues map, keyed by the column-name constants
 * below, and exposes typed getters and setters over it. Boolean flags are stored as the integers 1
 * and 0. The password and certificate-password accessors go through the encrypter of a
 * NotifyMDMService held in a static field, which is shared by every Account. Each instance starts
 * either with a full set of defaults or with a copy of a record passed in. The static
 * checkPassword loads the stored account through the account table helper and compares a given
 * password with the decrypted stored one.
 */
package net.rendador.notifymdm.db.account;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Each getter reads from _accountCV and each setter writes into it, so what gets saved or loaded
 * is exactly what this map holds.
 */
public class Account extends BaseWrapper
{
	/**
	 * The only per-instance state. It is replaced wholesale by setAccountCV and by the
	 * record-copying constructor, and every key read here must be present in it unless the getter
	 * handles null.
	 */
	private ContentValues _accountCV = null;
	/**
	 * Static, so every Account object shares whichever service was assigned most recently by a
	 * constructor. getPassword, setPassword, getCertificatePassword and setCertificatePassword
	 * dereference it, so one of the service-taking constructors must have run before those are
	 * called.
	 */
	private static NotifyMDMService _serviceInstance;
    public static boolean isReloadDone = false;
    
    //table column names
	public static final String REGISTERED = "registered";
	/**
	 * These strings are the keys used in _accountCV. A getter finds a value only if the key string
	 * matches exactly, so changing a string here changes which entry every accessor touches.
	 */
	public static final String USERNAME = "username";
	public static final String DOMAIN = "domain";
	public static final String PASSWORD = "password";
	public static final String SERVER_ADDRESS = "serverAddress";
	public static final String TD_SERVER_ADDRESS = "TDServerAddress";
	public static final String SERVER_PORT = "serverPort";
	public static final String PROTOCOL_VERSION = "protocolVersion";
	public static final String USE_SSL = "useSSL";
	public static final String ACCEPT_ALL_SSL_CERTIFICATES = "acceptAllSSLCertificates";
	public static final String DEVICE_ID = "deviceId";
	public static final String DEVICE_OWNERSHIP = "deviceOwnership";
	public static final String LAST_SYNC_TIME = "lastSyncTime";
	/**
	 * The key string differs from the constant name: LAST_FILE_LIST_TIME maps to
	 * "lastFileListDate".
	 */
	public static final String LAST_FILE_LIST_TIME = "lastFileListDate";
	public static final String LAST_SECURITY_CHECK_TIME = "lastSecurityCheckTime";
	public static final String LAST_SYNC_STATUS = "lastSyncStatus";
	public static final String LAST_SYNC_RESULT = "lastSyncResult";
	public static final String EMAIL_ADDRESS = "emailAddress";
	public static final String TD_ALLOW_ANY_CERT = "TD_AllowAnyCert";
	public static final String TD_CLIENT_CERT = "TD_ClientCert";
	public static final String TD_CLIENT_CERT_PASSWORD = "TD_ClientCert_Password";
	public static final String FIRST_TD_SYNC = "FirstTDSync";	//Flag to indication if the first TD policy sync to the server has happened or not
	public static final String SERVER_SUPPORTS_TD = "ServerSupportsTD";	//Flag to indicate if server supports TD
	/**
	 * The constant name is spelled SERVER_SUPPOTS_APPS_WEB_VIEW; getServerSupportsAppsWebView and
	 * setServerSupportsAppsWebView refer to it under that spelling.
	 */
	public static final String SERVER_SUPPOTS_APPS_WEB_VIEW = "ServerSupportsAppsWebView";	//Flag to indicate if server supports client apps view for installation
    public static final String POLICY_SYNCED_TO_TD = "PolicySyncedToTD";	//Flag to indicate if policies have been synced to TD or not
    public static final String PASSWORD_CHECK_STATUS = "passwordCheckStatus";	//Status code of the password check
    public static final String DEVICE_SAKEY = "DeviceSAKey";	//Flag to indicate the status of SA Key
    public static final String PROMPT_FOR_CHANGE_PWD = "promptForChangePwd";	// Flag to indicate if need promptForChangePwd
    public static final String SUPPRESS_APPLICATION_PIN = "SuppressApplicationPIN";	// Flag to indicate if need suppress prompt application PIN page
    public static final String KNOX_STANDARD_LICENSE_CODE = "KnoxStandardLicenseCode";	// the knox standard license status.
    public static final String KNOX_PREMIUM_LICENSE_STATUS = "KnoxPremiumLicenseStatus";	// the knox premium license status.
    public static final String KNOX_PREMIUM_LICENSE_ERROR_CODE = "KnoxPremiumLicenseErrorCode";	// the knox premium license error code.
    public static final String KNOX_PREMIUM_CONTAINER_ID = "KnoxPremiumContainerID";	// the knox premium container id.
    public static final String KNOX_AS_ACCOUNT_DEVICE_PENDING = "KnoxASAccountDevicePending";	// Flag to indicate if a device creation for Knox Account has not been done on the server  
    public static final String KNOX_AS_ACCOUNT_CONTAINER_PENDING = "KnoxASAccountContainerPending";	// Flag to indicate if a container creation for Knox Account has not been done on the server
    public static final String KNOX_AS_SERVER_ADDRESS = "KnoxASServerAddress";
    public static final String LAST_SYNC_INSTALLED_APPS_LIST_TIME = "LastSyncInstalledAppsListTime";
    public static final String LAST_INSTALL_APPS_PROMPT_TIME = "LastInstallAppsPromptTime";
    public static final String SHARED_USER = "SharedUser";
    /**
     * CLIENT_DATA uses the key "ClientCert", which is separate from TD_CLIENT_CERT's
     * "TD_ClientCert". setCertificateData and setClientCert therefore write to two different
     * entries.
     */
    public static final String CLIENT_DATA = "ClientCert";
    public static final String CLIENT_CERT_PASSWORD = "ClientCertPassword";
    public static final String PLAN_LIMIT = "PlanLimit";    
    public static final String DEVICE_LIMIT = "DeviceLimit";
    public static final String TOTAL_PLAN_USAGE = "TotalPlanUsage";
    public static final String DEVICE_USAGE = "DeviceUsage";
    public static final String QUOTA_RESET_DATE = "QuotaResetDate";
    public static final String IS_ON_PLAN = "IsOnPlan";
    public static final String IS_SHARED_PLAN = "IsSharedPlan";
    public static final String GOOGLE_CORPORATE_ACC_PROMPTED = "GoogleCorpAccPrompted";
	public static final String AFW_PROMPT_STATUS = "AndroidForWorkPromptStatus";	//indicate if Android For Work Prompted or not
	public static final String AFW_LAST_PROVISION_PROMPT_TIME = "LastAndroidforWorkPromptTime";
	public static final String DISABLE_PERSONAL_DPC = "DisablePersonalDPC";
	public static final String AFW_ACCOUNT_SIGNED_IN = "AndroidForWorkAccountSignedIn";	//Android for work account signed in status
	public static final String AFW_ACCOUNT_STATUS_UPDATE_PENDING = "AndroidForWorkAccountStatusUpdatePending";	//Android for work account signed in status update to server pending status

	
	//defaults
	public static final int TYPE_PERSONAL = 1;
	public static final int TYPE_CORPORATE = 2;
		
	//sync result types
	public static final int SYNC_RESULT_SUCCESS = 0;
	/**
	 * LAST_SYNC_RESULT is seeded with 0 by the default constructor, which equals
	 * SYNC_RESULT_SUCCESS.
	 */
	public static final int SYNC_RESULT_FAILED = 1;
	public static final int SYNC_RESULT_PENDING = 2;
	
	//Android for work account statuses
	public static final int AFW_ACCOUNT_ADDED = 1;
	public static final int AFW_ACCOUNT_REMOVED = 2;
	
	
	/**
	 * Returns the live map, not a copy, so a caller that puts values into it changes this account
	 * directly.
	 */
	public ContentValues getAccountCV()
	{
		return _accountCV;
	}

	/**
	 * Stores the reference as given, without merging defaults. Getters that return a primitive
	 * unbox the result of getAsLong or getAsInteger, which is null for a missing key, so the new
	 * map must hold every key that will be read that way.
	 */
	public void setAccountCV(ContentValues _accountCV)
	{
		this._accountCV = _accountCV;
	}

	/**
	 * getAsLong converts any stored Number, so an Integer put by other code still reads back as a
	 * long. For example, the default 0L reads as 0.
	 */
	public long getPlanLimit(){
		return _accountCV.getAsLong(Account.PLAN_LIMIT);
	}
	
	public void setPlanLimit(long value){
		_accountCV.put(Account.PLAN_LIMIT, value);
	}

    public long getDeviceLimit(){
        return _accountCV.getAsLong(Account.DEVICE_LIMIT);
    }
    
    public void setDeviceLimit(long value){
        _accountCV.put(Account.DEVICE_LIMIT, value);
    }

    public long getTotalPlanUsage(){
        return _accountCV.getAsLong(Account.TOTAL_PLAN_USAGE);
    }
    
    public void setTotalPlanUsage(long value){
        _accountCV.put(Account.TOTAL_PLAN_USAGE, value);
    }

    public long getDeviceUsage(){
        return _accountCV.getAsLong(Account.DEVICE_USAGE);
    }
    
    public void setDeviceUsage(long value){
        _accountCV.put(Account.DEVICE_USAGE, value);
    }

    public long getQuotaResetDate(){
        return _accountCV.getAsLong(Account.QUOTA_RESET_DATE);
    }
    
    public void setQuotaResetDate(long value){
        _accountCV.put(Account.QUOTA_RESET_DATE, value);
    }
    
    /**
     * Only a stored 1 reads as true; 0 or any other integer, such as 2, reads as false.
     */
    public boolean getIsOnPlan(){
        return (_accountCV.getAsInteger(Account.IS_ON_PLAN).intValue() == 1) ? true : false;
    }
    
    /**
     * The flag is written as 1 or 0 so that it matches the integer comparison in the getter.
     */
    public void setIsOnPlan(boolean value){
        _accountCV.put(Account.IS_ON_PLAN, value ? 1 : 0);
    }	

    public boolean getIsSharedPlan(){
        return (_accountCV.getAsInteger(Account.IS_SHARED_PLAN).intValue() == 1) ? true : false;
    }
    
    public void setIsSharedPlan(boolean value){
        _accountCV.put(Account.IS_SHARED_PLAN, value ? 1 : 0);
    }    
    
    public String getKnoxASServerAddress()
    {
        return _accountCV.getAsString(Account.KNOX_AS_SERVER_ADDRESS);
    }
    
    public void setKnoxASServerAddress(String serverAddress)
    {
    	_accountCV.put(Account.KNOX_AS_SERVER_ADDRESS, serverAddress);
    }
    
    public String getUsername()
    {
    	return _accountCV.getAsString(Account.USERNAME);
    }
    
    public void setUsername(String username)
    {
    	_accountCV.put(Account.USERNAME, username);
    }
    
    public String getDomain()
    {
    	return _accountCV.getAsString(Account.DOMAIN);
	}
    
    public void setDomain(String domain)
    {
    	_accountCV.put(Account.DOMAIN, domain);
    }
    
    /**
     * Returns the stored form of the password without decrypting it, and so does not need
     * _serviceInstance.
     */
    public String getRawPassword()
    {
        return _accountCV.getAsString(Account.PASSWORD);    
    }

    /**
     * Stores the value as given. Use this only for a value already in stored, encrypted form; use
     * setPassword for plaintext.
     */
    public void setRawPassword(String password)
    {
        _accountCV.put(Account.PASSWORD, password);    
    }
    
    /**
     * Decrypts the stored value with the shared service's encrypter. The result is plaintext,
     * whereas getRawPassword returns the encrypted form.
     */
    public String getPassword()
    {
    	String password = _serviceInstance._encrypter.decrypt(_accountCV.getAsString(Account.PASSWORD));
		return password;
    }
    
    public void setPassword(String password)
    {
    	// Encryption happens before the put, so the map never holds the plaintext. getRawPassword
    	// afterwards returns the encrypted string.
    	password = _serviceInstance._encrypter.encrypt(password);
    	_accountCV.put(Account.PASSWORD, password);
    }
    
    public String getServerAddress()
    {
    	return _accountCV.getAsString(Account.SERVER_ADDRESS);
    }
    
    public void setServerAddress(String serverAddress)
    {
    	_accountCV.put(Account.SERVER_ADDRESS, serverAddress);
    }
    
    public String getTDServerAddress()
    {
    	return _accountCV.getAsString(Account.TD_SERVER_ADDRESS);
    }
    
    public void setTDServerAddress(String tdServerAddress)
    {
    	_accountCV.put(Account.TD_SERVER_ADDRESS, tdServerAddress);
    }
    
    public long getLastSyncTime()
    {
    	return _accountCV.getAsLong(Account.LAST_SYNC_TIME);
    }
    
    public void setLastSyncTime(long syncTime)
    {
    	_accountCV.put(Account.LAST_SYNC_TIME, syncTime);
    }
    
    public int getLastSyncResult()
    {
    	return _accountCV.getAsInteger(Account.LAST_SYNC_RESULT);
    }
    
    public void setLastSyncResult(int resultType)
    {
    	_accountCV.put(Account.LAST_SYNC_RESULT, resultType);
    }
    
    public long getLastFileListTime()
    {
    	return _accountCV.getAsLong(Account.LAST_FILE_LIST_TIME);
    }
    
    public void setLastFileListTime(long time)
    {
    	_accountCV.put(Account.LAST_FILE_LIST_TIME, time);
    }
    
    public String getLastSyncStatus()
    {
    	return _accountCV.getAsString(Account.LAST_SYNC_STATUS);
    }
    
    public void setLastSyncStatus(String status)
    {
    	_accountCV.put(Account.LAST_SYNC_STATUS, status);
    }
    
    public boolean isRegistered()
    {
    	boolean isRegistered = false;
    	// getAsInteger returns an Integer, which is unboxed for the comparison. Only a stored 1
    	// makes the account registered.
    	if(_accountCV.getAsInteger(Account.REGISTERED) == 1)
    		isRegistered = true;
    	return isRegistered;    		
    }
    
    public void setRegistered(boolean isRegistered)
    {
    	_accountCV.put(Account.REGISTERED, isRegistered ? 1 : 0);    	    	
    }    
    
    public boolean isSharedUser()
    {
        boolean isShared = false;
        if(_accountCV.getAsInteger(Account.SHARED_USER) == 1)
            isShared = true;
        return isShared;        
    }
    
    public void setSharedUser(boolean isShared)
    {
        _accountCV.put(Account.SHARED_USER, isShared ? 1 : 0);        
    }    
    
    public boolean getUseSSL()
    {
    	boolean useSSl = false;
    	if(_accountCV.getAsInteger(Account.USE_SSL) == 1)
    		useSSl = true;
    	return useSSl;    	    	    	
    }
    
    /**
     * Writes 1 or 0, which getUseSSL reads back as true only for 1.
     */
    public void setUSeSSL(boolean useSSL)
    {
    	_accountCV.put(Account.USE_SSL, useSSL ? 1 : 0);
    }
    
    public String getServerPort()
    {
    	// The port is kept as a string; the default constructor seeds "80".
    	return _accountCV.getAsString(Account.SERVER_PORT);    	
    }
    
    public void setServerPort(String serverPort)
    {
    	_accountCV.put(Account.SERVER_PORT, serverPort);
    }

    public int getDeviceOwnership(){
    	return _accountCV.getAsInteger(Account.DEVICE_OWNERSHIP);
    }
    
    public void setDeviceOwnership(int deviceOwnership){    	
    	_accountCV.put(DEVICE_OWNERSHIP, deviceOwnership);
    }
    
    public Version getProtocolVersion()
    {
    	Version version = new Version(_accountCV.getAsString(Account.PROTOCOL_VERSION));
    	
    	return version;
    }
    
    public void setProtocolVersion(Version version)
    {
    	// Stores version.toString(), so reading it back depends on Version parsing its own
    	// toString output.
    	_accountCV.put(Account.PROTOCOL_VERSION, version.toString());
    }
    
    public boolean getAcceptAllSSLCertificates()
    {
    	boolean accepctCertificates = false;
    	if(_accountCV.getAsInteger(Account.ACCEPT_ALL_SSL_CERTIFICATES) == 1)
    		accepctCertificates = true;
    	return accepctCertificates; 
    }
    
    public void setAcceptAllSSLCertificates(boolean accept)
    {
    	_accountCV.put(Account.ACCEPT_ALL_SSL_CERTIFICATES, accept ? 1 : 0);
    }

    public String getDeviceID()
    {
    	return _accountCV.getAsString(Account.DEVICE_ID);
    }
    
    public void setDeviceID(String deviceID)
    {
    	_accountCV.put(Account.DEVICE_ID, deviceID);
    }

    public void setClientCert(String clientCert){
    	// Writes the TD_ClientCert entry, not the ClientCert entry used by setCertificateData.
    	_accountCV.put(Account.TD_CLIENT_CERT, clientCert);
    }
    
    public String getClientCert(){
    	return _accountCV.getAsString(Account.TD_CLIENT_CERT);
    }
    
    public void setKnoxStandardLicenseCode(String status)
    {    	
    	_accountCV.put(Account.KNOX_STANDARD_LICENSE_CODE, status);
    }
    
    public String getKnoxStandardLicenseCode(){
    	return _accountCV.getAsString(Account.KNOX_STANDARD_LICENSE_CODE);
    }
    
    public void setKnoxPremiumLicenseStatus(String status){    	
    	_accountCV.put(Account.KNOX_PREMIUM_LICENSE_STATUS, status);
    }
    
    public String getKnoxPremiumLicenseStatus(){
    	return _accountCV.getAsString(Account.KNOX_PREMIUM_LICENSE_STATUS);
    }
    
    public void setKnoxPremiumLicenseErrorCode(long errorCode){    	
    	// The default constructor seeds -1 here, unlike the 0 used for most numeric fields.
    	_accountCV.put(Account.KNOX_PREMIUM_LICENSE_ERROR_CODE, errorCode);
    }
    
    public long getKnoxPremiumLicenseErrorCode(){    	
    	return _accountCV.getAsLong(Account.KNOX_PREMIUM_LICENSE_ERROR_CODE);
    }
    
    public void setKnoxPremiumContainerId(long containerId){    	
    	_accountCV.put(Account.KNOX_PREMIUM_CONTAINER_ID, containerId);
    }
    
    public long getKnoxPremiumContainerId(){    	
    	// The default constructor puts the int 0. getAsLong widens it, so this returns 0L.
    	return _accountCV.getAsLong(Account.KNOX_PREMIUM_CONTAINER_ID);
    }
    
    public void setSuppressApplicationPIN(String value){    	
    	_accountCV.put(Account.SUPPRESS_APPLICATION_PIN, value);
    }
    
    public String getSuppressApplicationPIN(){    	
    	return _accountCV.getAsString(Account.SUPPRESS_APPLICATION_PIN);
    }
    
    public void setAllowAnyCert(String allow)
    {
    	_accountCV.put(Account.TD_ALLOW_ANY_CERT, allow);
    }
    
    public String getAllowAnyCert()
    {
    	return _accountCV.getAsString(Account.TD_ALLOW_ANY_CERT);
    }
    
    public void setEmailAddress(String emailAddress)
    {
    	_accountCV.put(Account.EMAIL_ADDRESS, emailAddress);
    }
    
    public String getEmailAddress()
    {
    	return _accountCV.getAsString(Account.EMAIL_ADDRESS);
    }
    
    public void setClientCertPassword(String clientCert)
    {
    	// Stored exactly as given, with no encryption, unlike setCertificatePassword, which
    	// encrypts into a separate CLIENT_CERT_PASSWORD entry.
    	_accountCV.put(Account.TD_CLIENT_CERT_PASSWORD, clientCert);
    }
    
    public String getClientCertPassword()
    {
    	return _accountCV.getAsString(Account.TD_CLIENT_CERT_PASSWORD);
    }
    
    public boolean getFirstTDPolicySyncHasHappened()
    {
    	boolean syncHappened = false;
    	// Only a stored 1 counts as "first TD sync happened"; the default is 0.
    	if(_accountCV.getAsInteger(Account.FIRST_TD_SYNC) == 1)
    		syncHappened = true;
    	return syncHappened;
    }
    
    public void setFirstTDPolicySyncHasHappened(boolean syncHappened)
    {
    	_accountCV.put(Account.FIRST_TD_SYNC, syncHappened ? 1 : 0);    	    	
    }
    
    public boolean getPolicySyncedToTD()
    {
    	boolean synced = false;
    	if(_accountCV.getAsInteger(Account.POLICY_SYNCED_TO_TD) == 1)
    		synced = true;
    	return synced;
    }
    
    public void setPolicySyncedToTD(boolean synced)
    {
    	_accountCV.put(Account.POLICY_SYNCED_TO_TD, synced ? 1 : 0);    	    	
    }
    
    public boolean getServerSupportsTD()
    {
    	boolean synced = false;
    	if(_accountCV.getAsInteger(Account.SERVER_SUPPORTS_TD) == 1)
    		synced = true;
    	return synced;
    }
    
    public void setServerSupportsTD(boolean supports)
    {
    	_accountCV.put(Account.SERVER_SUPPORTS_TD, supports ? 1 : 0);    	    	
    }
    
    public long getLastSecurityCheckTime()
    {
    	return _accountCV.getAsLong(Account.LAST_SECURITY_CHECK_TIME);
    }
    
    public void setLastSecurityCheckTime(long time)
    {
    	_accountCV.put(Account.LAST_SECURITY_CHECK_TIME, time);
    }
    
    public int getPasswordCheckStatus()
    {
    	return _accountCV.getAsInteger(Account.PASSWORD_CHECK_STATUS);
    }
    
    public void setPasswordCheckStatus(int status)
    {
    	_accountCV.put(Account.PASSWORD_CHECK_STATUS, status);
    }
    
    /**
     * Stores the status of the SA Key.
     */
    public void setDeviceSAKey(int SAKey){ 
    	// The status is stored as an Integer, while getDeviceSAKey reads it back as a String.
    	_accountCV.put(Account.DEVICE_SAKEY, SAKey);
    }
    
    /**
     * Returns the stored status of the SA Key.
     */
    public String getDeviceSAKey(){    	
    	// getAsString converts the stored Integer to text, so the default 0 reads as "0".
    	return _accountCV.getAsString(Account.DEVICE_SAKEY);
    }
    
    
    public boolean promptForChangePwd()
    {
    	Integer val = _accountCV.getAsInteger(Account.PROMPT_FOR_CHANGE_PWD);
    	// the value may be missing from the stored record
    	if (val == null){
    		return false;
    	}
    	else{
    		// Reached only when the value is present: 1 means true, and any other integer means
    		// false.
    		return _accountCV.getAsInteger(Account.PROMPT_FOR_CHANGE_PWD) == 1 ? true : false;
    	}
    }
    
    public void setPromptForChangePwd(boolean enable)
    {
    	_accountCV.put(Account.PROMPT_FOR_CHANGE_PWD, enable ? 1 : 0);
    }
    
    public boolean getKnoxASAccountDevicePending()
    {    	
    	// Has no null guard, so the key must be present. The default constructor seeds it with 0.
    	return _accountCV.getAsInteger(Account.KNOX_AS_ACCOUNT_DEVICE_PENDING) == 1;
    }
    
    public void setKnoxASAccountDevicePending(boolean pending)
    {    	
    	_accountCV.put(Account.KNOX_AS_ACCOUNT_DEVICE_PENDING, pending ? 1 : 0);
    }
    
    public boolean getKnoxASAccountContainerPending()
    {    	
    	return _accountCV.getAsInteger(Account.KNOX_AS_ACCOUNT_CONTAINER_PENDING) == 1;
    }
    
    public void setKnoxASAccountContainerPending(boolean pending)
    {    	
    	_accountCV.put(Account.KNOX_AS_ACCOUNT_CONTAINER_PENDING, pending ? 1 : 0);
    }
    
    public boolean getServerSupportsAppsWebView()
    {    	
    	return _accountCV.getAsInteger(Account.SERVER_SUPPOTS_APPS_WEB_VIEW) == 1;
    }
    
    public void setServerSupportsAppsWebView(boolean pending)
    {    	
    	_accountCV.put(Account.SERVER_SUPPOTS_APPS_WEB_VIEW, pending ? 1 : 0);
    }
        
    public void setLastSyncInstalledAppsListTime(String value)
    {
    	// Unlike the other time fields, this one is stored as a string; the default is "".
    	_accountCV.put(Account.LAST_SYNC_INSTALLED_APPS_LIST_TIME, value);
    }
    
    public String getLastSyncInstalledAppsListTime()
    {    	
    	return _accountCV.getAsString(Account.LAST_SYNC_INSTALLED_APPS_LIST_TIME);
    }
    
    public long getLastInstallAppsPromptTime()
    {
    	// Unboxes a Long, so the key must exist. The default constructor seeds 0L.
    	return _accountCV.getAsLong(Account.LAST_INSTALL_APPS_PROMPT_TIME);
    }
    
    public void setLastInstallAppsPromptTime(long value)
    {
    	_accountCV.put(Account.LAST_INSTALL_APPS_PROMPT_TIME, value);
    }
    
    public void setCertificateData(String value){
    	// Writes the "ClientCert" entry that CLIENT_DATA names.
    	_accountCV.put(Account.CLIENT_DATA, value);
    }
    
    public String getCertificateData(){
    	return _accountCV.getAsString(Account.CLIENT_DATA);
    }    

    public void setCertificatePassword(String password)
    {
    	// Encrypts with the shared service before storing. getCertificatePassword decrypts the
    	// same entry, so both calls need _serviceInstance set.
    	String encryptedPassword = _serviceInstance._encrypter.encrypt(password);
    	_accountCV.put(Account.CLIENT_CERT_PASSWORD, encryptedPassword);
    }
    
    public String getCertificatePassword()
    {
    	String password = _serviceInstance._encrypter.decrypt(_accountCV.getAsString(Account.CLIENT_CERT_PASSWORD));
		return password;
    }
    
    public void setGoogleCorporateAccPrompted (boolean gotPrompted)
    {
    	_accountCV.put(Account.GOOGLE_CORPORATE_ACC_PROMPTED, gotPrompted ? 1 : 0);
    }    
    
    public boolean getGoogleCorporateAccPrompted ()
    {
    	return _accountCV.getAsInteger(Account.GOOGLE_CORPORATE_ACC_PROMPTED) == 1;
    }    
    
    public void setAfwLastProvisionPromptTime(long timeStamp)
    {
    	_accountCV.put(Account.AFW_LAST_PROVISION_PROMPT_TIME, timeStamp);
    }    
    
    public Long getAfwLastProvisionPromptTime ()
    {
    	// Returns a boxed Long, so a missing key yields null instead of throwing, unlike the
    	// long-returning time getters.
    	return _accountCV.getAsLong (Account.AFW_LAST_PROVISION_PROMPT_TIME);
    }    
    
    public void setAfwPromptStatus (int status)
    {
    	_accountCV.put(Account.AFW_PROMPT_STATUS, status);
    }   
    
    public int getAfwPromptStatus ()
    {
    	// Unboxes the stored Integer; the default constructor seeds 0.
    	return _accountCV.getAsInteger(Account.AFW_PROMPT_STATUS);
    }  
        
    /**
     * This function will check if given password and current password are equal or not.
     * @param password
     * @return true if given password is equal to current password, otherwise authentication is failed and returns false
     */
    
	public static boolean checkPassword (String password, NotifyMDMService service)
	{
		// Stays false unless every step below succeeds.
		boolean identityCheckSucceeded = false;
	    // A new MDMDBHelper is created on each call, and the "AccountTable" helper is cast to
	    // AccountTableHelper; a helper of another type would throw ClassCastException here.
	    AccountTableHelper helper = (AccountTableHelper) new MDMDBHelper(service).getTableHelper("AccountTable");
	    if(helper != null)
	    {
	    	// get the affected Account from the table
	    	Account pAccount = helper.getAccount();
	        // An unregistered account fails the check even if its stored password would match.
	        if(pAccount != null && pAccount.isRegistered())
	        {
	        	// check if given password is equal to current password
	        	if(password.equals(pAccount.getPassword()))
		    	   identityCheckSucceeded = true;		    	
	        }
	    }	    
	    // Returns false when the helper is null, no account is found, the account is not
	    // registered, or the decrypted stored password differs from the argument.
	    return identityCheckSucceeded;
	}
	
	public boolean getPersonalDPCDisabled()
	{
		// Only a stored 1 means personal DPC is disabled.
		return _accountCV.getAsInteger(Account.DISABLE_PERSONAL_DPC) == 1;
	}
	
	public void setPersonalDPCDisabled (boolean disablePersonal)
	{
		_accountCV.put(Account.DISABLE_PERSONAL_DPC, disablePersonal ? 1 : 0);
	}	
	
	public boolean getAfwAccountSignedIn()
	{
		// Only a stored 1 means signed in; this compares with the values written by
		// setAfwAccountSignedIn.
		return _accountCV.getAsInteger(Account.AFW_ACCOUNT_SIGNED_IN) == 1;
	}
	
	public void setAfwAccountSignedIn (boolean signedIn)
	{
		_accountCV.put(Account.AFW_ACCOUNT_SIGNED_IN, signedIn ? 1 : 0);
	}
	
	public boolean getAfwAccountStatusUpdatePending()
	{
		// Only a stored 1 means an update is pending.
		return _accountCV.getAsInteger(Account.AFW_ACCOUNT_STATUS_UPDATE_PENDING) == 1;
	}
	
	public void setAfwAccountStatusUpdatePending (boolean pendingValue)
	{
		_accountCV.put(Account.AFW_ACCOUNT_STATUS_UPDATE_PENDING, pendingValue ? 1 : 0);
	}
	
	/**
	 * Seeds every key declared above, so the getters that unbox never see a missing key on a fresh
	 * account. This constructor leaves _serviceInstance unchanged, so the encrypting accessors use
	 * whatever service an earlier constructor set.
	 */
	public Account(){
		_accountCV = new ContentValues();
		_accountCV.put(Account.REGISTERED, 0);
		_accountCV.put(Account.USE_SSL, 0);
   		_accountCV.put(Account.DEVICE_OWNERSHIP, 0);
   		_accountCV.put(Account.LAST_SYNC_TIME, 0L);
   		_accountCV.put(Account.LAST_SYNC_STATUS, "");
   		_accountCV.put(Account.LAST_SYNC_RESULT, 0);
   		_accountCV.put(Account.USERNAME, "");
   		_accountCV.put(Account.DOMAIN, "");
   		// The password is seeded as an empty string directly, not through setPassword, so it is
   		// not passed through the encrypter.
   		_accountCV.put(Account.PASSWORD, "");
   		_accountCV.put(Account.SERVER_ADDRESS, "");
   		_accountCV.put(Account.TD_SERVER_ADDRESS, "");
   		_accountCV.put(Account.SERVER_PORT, "80");
   		_accountCV.put(Account.PROTOCOL_VERSION, "1.0.0.0");
   		_accountCV.put(Account.ACCEPT_ALL_SSL_CERTIFICATES, 0);
   		_accountCV.put(Account.DEVICE_ID, "");
   		_accountCV.put(Account.LAST_FILE_LIST_TIME, 0L);
   		_accountCV.put(Account.EMAIL_ADDRESS,"");
   		_accountCV.put(Account.TD_ALLOW_ANY_CERT,"");
   		_accountCV.put(Account.TD_CLIENT_CERT, "");
   		_accountCV.put(Account.TD_CLIENT_CERT_PASSWORD, "");   		
   		_accountCV.put(Account.FIRST_TD_SYNC, 0);
   		_accountCV.put(Account.SERVER_SUPPORTS_TD, 0);
   		_accountCV.put(Account.POLICY_SYNCED_TO_TD, 0);
   		_accountCV.put(Account.LAST_SECURITY_CHECK_TIME, 0L);
   		_accountCV.put(Account.PASSWORD_CHECK_STATUS, 0);
   		_accountCV.put(Account.DEVICE_SAKEY, 0);
   		_accountCV.put(Account.PROMPT_FOR_CHANGE_PWD, 0);
   		_accountCV.put(Account.SUPPRESS_APPLICATION_PIN, "0");
   		// Unlike most string fields, which default to "", these two start as "0" and "1".
   		_accountCV.put(Account.KNOX_STANDARD_LICENSE_CODE, "1");
   		_accountCV.put(Account.KNOX_PREMIUM_LICENSE_STATUS, "");
   		_accountCV.put(Account.KNOX_PREMIUM_LICENSE_ERROR_CODE, -1);
   		_accountCV.put(Account.KNOX_PREMIUM_CONTAINER_ID, 0);
   		_accountCV.put(Account.KNOX_AS_ACCOUNT_DEVICE_PENDING, 0);
   		_accountCV.put(Account.KNOX_AS_ACCOUNT_CONTAINER_PENDING, 0);
   		_accountCV.put(Account.SERVER_SUPPOTS_APPS_WEB_VIEW, 0);
   		_accountCV.put(Account.KNOX_AS_SERVER_ADDRESS, "");
   		_accountCV.put(Account.LAST_SYNC_INSTALLED_APPS_LIST_TIME, "");   		
   		_accountCV.put(Account.LAST_INSTALL_APPS_PROMPT_TIME, 0L);
   		_accountCV.put(Account.SHARED_USER, 0);
   		_accountCV.put(Account.CLIENT_DATA, "");
   		_accountCV.put(Account.CLIENT_CERT_PASSWORD, "");
   		_accountCV.put(Account.PLAN_LIMIT, 0L);
   		_accountCV.put(Account.DEVICE_LIMIT, 0L);
   		_accountCV.put(Account.TOTAL_PLAN_USAGE, 0L);   		
   		_accountCV.put(Account.DEVICE_USAGE, 0L);
   		_accountCV.put(Account.QUOTA_RESET_DATE, 0L);   		
   		_accountCV.put(Account.IS_ON_PLAN, 0);   		
   		_accountCV.put(Account.IS_SHARED_PLAN, 0);   		
   		_accountCV.put(Account.GOOGLE_CORPORATE_ACC_PROMPTED, 0);
   		_accountCV.put(Account.AFW_PROMPT_STATUS, 0);
   		_accountCV.put(Account.AFW_LAST_PROVISION_PROMPT_TIME, 0L);
   		_accountCV.put(Account.DISABLE_PERSONAL_DPC, 0);
   		_accountCV.put(Account.AFW_ACCOUNT_SIGNED_IN, 0);
   		_accountCV.put(Account.AFW_ACCOUNT_STATUS_UPDATE_PENDING, 0);
	}
	
	/**
	 * Copies the record into a new ContentValues, so later puts on this account do not change the
	 * caller's map. The shared static service is overwritten unconditionally, even with null,
	 * which affects every existing Account.
	 */
	public Account(ContentValues record, NotifyMDMService notifyMdmDBService){
		_serviceInstance = notifyMdmDBService;
		// Keys that are absent from the record stay absent; no defaults are added.
		_accountCV = new ContentValues(record);
	}
	
	public Account(NotifyMDMService notifyMdmDBService){
		// Seeds all defaults first.
		this();
		// A null service leaves the previously set shared service in place instead of clearing it.
		if (notifyMdmDBService != null)
		_serviceInstance = notifyMdmDBService;
	}
}
