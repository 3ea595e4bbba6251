/*
 * Holds one device policy as a flat ContentValues map from fixed string keys to values, and
 * exposes each setting through a typed setter and getter that both go to that single map. The
 * no-argument constructor seeds every key constant with a default, while the other constructor and
 * setPolicyCV take values from the caller, so getters then work only for keys present there. Flags
 * are stored as the integers 1 and 0 and read back by comparing with 1; times and intervals are
 * read as long, counts and sizes as int, and keys, messages and phone numbers as strings.
 * getPolicyCV hands out the live map, so writes through it change this policy directly.
 */
package net.rendador.zenworks.db.policy;

import android.content.ContentValues;

import net.rendador.zenworks.db.BaseWrapper;

/**
 * Wrapper holding the policy settings as content values
 */

public class Policy extends BaseWrapper {

	/**
	 * Each constant is a key into the _policy map, not a value. Changing a string makes entries
	 * already stored under the old string unreachable through the accessors. These first keys hold
	 * the peak and off-peak flags, the per-day peak window bounds and the two sync intervals;
	 * their getters compare the flags with 1 and read the rest with getAsLong.
	 */
	public final static String REQUIRE_DPPEAK = "requireDPPeak";
	public final static String REQUIRE_DPOFF_PEAK = "requireDPOffPeak";
	public final static String MONDAY_PEAK_START = "mondayPeakStart";
	public final static String MONDAY_PEAK_END = "mondayPeakEnd";
	public final static String TUESDAY_PEAK_START = "tuesdayPeakStart";
	public final static String TUESDAY_PEAK_END = "tuesdayPeakEnd";
	public final static String WEDNESDAY_PEAK_START = "wednesdayPeakStart";
	public final static String WEDNESDAY_PEAK_END = "wednesdayPeakEnd";
	public final static String THURSDAY_PEAK_START = "thursdayPeakStart";
	public final static String THURSDAY_PEAK_END = "thursdayPeakEnd";
	public final static String FRIDAY_PEAK_START = "fridayPeakStart";
	public final static String FRIDAY_PEAK_END = "fridayPeakEnd";
	public final static String SATURDAY_PEAK_START = "saturdayPeakStart";
	public final static String SATURDAY_PEAK_END = "saturdayPeakEnd";
	public final static String SUNDAY_PEAK_START = "sundayPeakStart";
	public final static String SUNDAY_PEAK_END = "sundayPeakEnd";
	public final static String PEAK_SYNC_INTERVAL = "peakSyncInterval";
	public final static String OFFPEAK_SYNC_INTERVAL = "offpeakSyncInterval";

	/**
	 * Seeded as the string "0" and read with getAsString, unlike the numeric schedule entries
	 * above.
	 */
	public final static String SYNC_SCHEDULE_KEY = "syncScheduleKey";

	/**
	 * Emergency calling and audible alerts are 1/0 flags; the duress recipient is a string seeded
	 * as empty.
	 */
	public final static String EMERGENCY_CALLING_ENABLED = "emergencyCallingEnabled";
	public final static String AUDIBLE_ALERTS_ENABLED = "audibleAlertsEnabled";
	public final static String DURESS_RECIPIENT = "duressRecipient";

	/**
	 * Challenge timeout and password echo are plain ints, while the lock message and the four
	 * phone numbers are strings seeded as empty.
	 */
	public final static String CHALLENGE_TIMEOUT = "challengeTimeout";
	public final static String PASSWORD_ECHO = "passwordEcho";
	public final static String LOCK_MESSAGE = "lockMessage";
	public final static String POLICE_NUMBER = "policeNumber";
	public final static String FIRE_NUMBER = "fireNumber";
	public final static String AMBULANCE_NUMBER = "ambulanceNumber";
	public final static String OTHER_NUMBER = "otherNumber";
	/**
	 * The only key the constructor seeds with a long literal; its getter reads it with getAsLong.
	 */
	public final static String LAST_SECURITY_CHECK_TIME = "lastSecurityCheckTime";

	/**
	 * POLICY_KEY is stored as the string "0" and read with getAsString, while ASPOLICY_KEY is
	 * stored as the int 0 and read with getAsInteger, so the two hold different types despite
	 * similar names.
	 */
	public final static String POLICY_KEY = "policyKey";
	public final static String LOGGING_ENABLED = "loggingEnabled";
	public final static String ASPOLICY_KEY = "aspolicyKey";

	/**
	 * Keys for device password, encryption, attachment, radio, email and application settings.
	 * Most hold 1/0 flags; the length, count, size, age, expiration and history entries hold ints
	 * that their setters store exactly as given.
	 */
	public final static String DEVICE_PASSWORD_ENABLE = "devicePasswordEnable";
	public final static String ALPHANUMBER_DEVICE_PASSWORD_REQUIRED = "alphanumberDevicePasswordRequired";
	public final static String PASSWORD_RECOVERY_ENABLED = "passwordRecoveryEnabled";
	public final static String DEVICE_ENCRYPTION_ENABLED = "deviceEncryptionEnabled";
	public final static String ATTACHMENTS_ENABLED = "attachmentsEnabled";
	public final static String MIN_DEVICE_PASSWORD_LENGTH = "minDevicePasswordLength";
	public final static String MAX_INACTIVITY_TIME_DEVICE_LOCK = "maxInactivityTimeDeviceLock";
	public final static String MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS = "maxDevicePasswordFailedAttempts";
	public final static String MAX_ATTACHMENT_SIZE = "maxAttachmentSize";
	public final static String ALLOW_SIMPLE_DEIVCE_PASSWORD = "allowSimpleDeivcePassword";
	public final static String DEVICE_PASSWORD_EXPIRATION = "devicePasswordExpiration";
	public final static String ALLOW_STORAGE_CARD = "allowStorageCard";
	public final static String DEVICE_PASSWORD_HISTORY = "devicePasswordHistory";
	public final static String ALLOW_CAMERA = "allowCamera";
	public final static String REQUIRE_STORAGE_CARD_ENCRYPTION = "requireStorageCardEncryption";
	public final static String REQUIRE_DEVICE_ENCRYPTION = "requireDeviceEncryption";
	public final static String ALLOW_UNSIGNED_APPLICATIONS = "allowUnsignedApplications";
	public final static String ALLOW_UNSIGED_INSTALLATION_PACKAGES = "allowUnsigedInstallationPackages";
	public final static String MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS = "minDevicePasswordComplexCharacters";
	public final static String ALLOW_WIFI = "allowWifi";
	public final static String ALLOW_TEXT_MESSAGING = "allowTextMessaging";
	public final static String ALLOW_POP_IMAP_EMAIL = "allowPopImapEmail";
	public final static String ALLOW_BLUE_TOOTH = "allowBlueTooth";
	public final static String ALLOW_IRDA = "allowIrda";
	public final static String REQUIRE_MANUAL_SYNC_WHEN_ROAMING = "requireManualSyncWhenRoaming";
	public final static String ALLOW_DESKTOP_SYNC = "allowDesktopSync";
	public final static String MAX_CALENDAR_AGE_FILTER = "maxCalendarAgeFilter";
	public final static String ALLOW_HTML_EMAIL = "allowHtmlEmail";
	public final static String MAX_EMAIL_AGE_FILTER = "maxEmailAgeFilter";
	public final static String MAX_EMAIL_BODY_TRUNCATION_SIZE = "maxEmailBodyTruncationSize";
	public final static String MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE = "maxEmailHtmlBodyTruncationSize";
	public final static String REQUIRE_SIGNED_SMIMEMESSAGES = "requireSignedSMIMEMessages";
	public final static String REQUIRE_ENCRYPTED_SMIMEMESSAGES = "requireEncryptedSMIMEMessages";
	public final static String REQUIRE_ENCRYPTED_SMIMEALGORITHM = "requireEncryptedSMIMEAlgorithm";
	public final static String REQUIRE_SIGNED_SMIMEALGORITHM = "requireSignedSMIMEAlgorithm";
	public final static String ALLOW_SMIMESOFT_CERTS = "allowSMIMESoftCerts";
	public final static String ALLOW_BROWSER = "allowBrowser";
	public final static String ALLOW_REMOTE_DESKTOP = "allowRemoteDesktop";
	public final static String ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION = "allowSMIMEEncryptionAlgorithmNegotiation";
	public final static String ALLOW_INTERNET_SHARING = "allowInternetSharing";
	/**
	 * Both list keys hold a single int through int accessors, not a collection.
	 */
	public final static String UNAPPROVED_IN_ROM_APPLICATION_LIST = "unapprovedInRomApplicationList";
	public final static String APPROVED_APPLICATION_LIST = "approvedApplicationList";
	public final static String ALLOW_CONSUMER_EMAIL = "allowConsumerEmail";
	/**
	 * The only key in this group that the constructor seeds with 1 rather than 0.
	 */
	public final static String ALLOW_OWNERSHIP_CHANGE = "allowOwnershipChange";

	/**
	 * Seeded as the string "-1" but accessed as int; getAsInteger parses the string, so the
	 * getters return -1 until an int setter replaces the entry.
	 */
	public final static String LOCATION_SOURCE = "locationSource";
	public final static String DISTANCE_FILTER = "dinstanceFilter";
	
	/**
	 * Recording flags, each 1 or 0, all seeded as 0.
	 */
	public final static String RECORD_PHONE_LOG = "recordPhoneLog";
	public final static String RECORD_TEXT_LOG = "recordTextLog";
	public final static String RECORD_DEVICE_LOCATION = "recordDeviceLocation";
	/**
	 * Seeded with 1, unlike the recording flags around it.
	 */
	public final static String DEVICE_LOCATION_ACCURACY = "deviceLocationAccuracy";
	
	/**
	 * NETWORK_SETTINGS_KEY holds a string seeded as "-1", while SEND_APP_LIST_KEY holds a 1/0 flag
	 * read through getSendAppList.
	 */
	public final static String NETWORK_SETTINGS_KEY = "NetworkSettingskey";
	public final static String SEND_APP_LIST_KEY = "SendAppListKey";
	
	/**
	 * SEND_FILE_LIST is a flag seeded as 0; SEND_FILE_LIST_FREQUENCY is an int seeded as 10.
	 */
	public final static String SEND_FILE_LIST = "SendFileList";
	public final static String SEND_FILE_LIST_FREQUENCY = "SendFileListFrequency";
	
	/**
	 * Both are strings seeded as "-1" and read with getAsString.
	 */
	public final static String TOUCHDOWN_KEY = "touchdownKey";
	public final static String ROVER_KEY = "RoverKey";
	
	/**
	 * Enrollment and suspension flags, each stored as 1 or 0 and seeded as 0.
	 */
	public final static String ALLOW_EMAIL_ENROLLMENT = "AllowEmailEnrollment";
	public final static String SUSPENDED_DEVICE = "SuspendedDevice";
	public final static String LEFT_SUSPENDED = "LeftSuspended";
	public final static String ALLOW_ACCESS_ENROLLMENT = "AllowAccessEnrollment";
	public final static String ALLOW_DOCS_ENROLLMENT = "AllowDocsEnrollment";
	
	/**
	 * Per-day operation window bounds, seeded as Integer 0 and read with getAsLong, mirroring the
	 * peak window keys.
	 */
	public final static String MONDAY_OPERATION_START = "mondayOperationStart";
	public final static String MONDAY_OPERATION_END = "mondayOperationEnd";
	public final static String TUESDAY_OPERATION_START = "tuesdayOperationStart";
	public final static String TUESDAY_OPERATION_END = "tuesdayOperationEnd";
	public final static String WEDNESDAY_OPERATION_START = "wednesdayOperationStart";
	public final static String WEDNESDAY_OPERATION_END = "wednesdayOperationEnd";
	public final static String THURSDAY_OPERATION_START = "thursdayOperationStart";
	public final static String THURSDAY_OPERATION_END = "thursdayOperationEnd";
	public final static String FRIDAY_OPERATION_START = "fridayOperationStart";
	public final static String FRIDAY_OPERATION_END = "fridayOperationEnd";
	public final static String SATURDAY_OPERATION_START = "saturdayOperationStart";
	public final static String SATURDAY_OPERATION_END = "saturdayOperationEnd";
	public final static String SUNDAY_OPERATION_START = "sundayOperationStart";
	public final static String SUNDAY_OPERATION_END = "sundayOperationEnd";
	/**
	 * A string seeded as "0", read with getAsString.
	 */
	public final static String POLICY_SCHEDULE_KEY = "policyScheduleKey";
	
	/**
	 * A string seeded as "-1".
	 */
	public final static String VPN_SYNC_KEY = "VPNSyncKey";
	
	/**
	 * Password kind flags stored as 1 or 0; each getter compares the stored integer with 1.
	 */
	public final static String IS_PASSWORD_NUMERIC = "IsPasswordNumeric";
	public final static String IS_PASSWORD_ALPHABETIC = "IsPasswordAlphabetic";
	public final static String IS_PASSWORD_COMPLEX = "IsPasswordComplex";
	public final static String IS_PASSWORD_BIOMENTRIC_WEAK = "IsPasswordBiometricWeak";
	
	
	/**
	 * The only state of the object; every accessor reads or writes this map, and each constructor
	 * assigns it, while setPolicyCV can replace it with whatever map it is given.
	 */
	private ContentValues _policy = null;
	
	/**
	 * constructor 
	 */
	public Policy() {
		// Starts from an empty map and puts exactly one default for every key constant declared
		// above, so no getter on a default-constructed Policy meets a missing entry and unboxes
		// null.
		_policy = new ContentValues();
		_policy.put(EMERGENCY_CALLING_ENABLED, 0);
		_policy.put(AUDIBLE_ALERTS_ENABLED, 0);
		_policy.put(DURESS_RECIPIENT, "");
		_policy.put(CHALLENGE_TIMEOUT, 0);
		_policy.put(PASSWORD_ECHO, 0);
		_policy.put(LOCK_MESSAGE, "");
		_policy.put(POLICE_NUMBER, "");
		_policy.put(FIRE_NUMBER, "");
		_policy.put(AMBULANCE_NUMBER, "");
		_policy.put(OTHER_NUMBER, "");
		// Seeded as a Long so the stored type matches what setLastSecurityCheckTime writes;
		// getLastSecurityCheckTime returns 0 until it is set.
		_policy.put(LAST_SECURITY_CHECK_TIME, 0L);
		_policy.put(LOGGING_ENABLED, 0);
		// Seeded as the string "0", which getPolicyKey returns unchanged.
		_policy.put(POLICY_KEY, "0");
		// The direct push flags, intervals and day windows below are seeded as Integer 0 even
		// though their getters use getAsLong; ContentValues converts any stored Number to long, so
		// getPeakInterval returns 0 here.
		_policy.put(REQUIRE_DPPEAK,  0);
		_policy.put(REQUIRE_DPOFF_PEAK,  0);
		_policy.put(PEAK_SYNC_INTERVAL, 0);
		_policy.put(OFFPEAK_SYNC_INTERVAL, 0);
		_policy.put(MONDAY_PEAK_START, 0);
		_policy.put(MONDAY_PEAK_END, 0);
		_policy.put(TUESDAY_PEAK_START, 0);
		_policy.put(TUESDAY_PEAK_END, 0);
		_policy.put(WEDNESDAY_PEAK_START, 0);
		_policy.put(WEDNESDAY_PEAK_END, 0);
		_policy.put(THURSDAY_PEAK_START, 0);
		_policy.put(THURSDAY_PEAK_END, 0);
		_policy.put(FRIDAY_PEAK_START, 0);
		_policy.put(FRIDAY_PEAK_END, 0);
		_policy.put(SATURDAY_PEAK_START, 0);
		_policy.put(SATURDAY_PEAK_END, 0);
		_policy.put(SUNDAY_PEAK_START, 0);
		_policy.put(SUNDAY_PEAK_END, 0);
		_policy.put(SYNC_SCHEDULE_KEY, "0");
		// Seeded as int 0, unlike the string seed for POLICY_KEY above.
		_policy.put(ASPOLICY_KEY, 0);
		
		//set default to false
		_policy.put(DEVICE_PASSWORD_ENABLE, 0);
		_policy.put(ALPHANUMBER_DEVICE_PASSWORD_REQUIRED, 0);
		_policy.put(PASSWORD_RECOVERY_ENABLED, 0);
		_policy.put(DEVICE_ENCRYPTION_ENABLED, 0);
		_policy.put(ATTACHMENTS_ENABLED, 0);
		// Numeric limits share the 0 seed with the flags, so a default policy reports 0 for
		// password length, inactivity time, failed attempts, attachment size, expiration and
		// history.
		_policy.put(MIN_DEVICE_PASSWORD_LENGTH, 0);
		_policy.put(MAX_INACTIVITY_TIME_DEVICE_LOCK, 0);
		_policy.put(MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS, 0);
		_policy.put(MAX_ATTACHMENT_SIZE, 0);
		_policy.put(ALLOW_SIMPLE_DEIVCE_PASSWORD, 0);
		_policy.put(DEVICE_PASSWORD_EXPIRATION, 0);
		_policy.put(ALLOW_STORAGE_CARD, 0);
		_policy.put(DEVICE_PASSWORD_HISTORY, 0);
		_policy.put(ALLOW_CAMERA, 0);
		_policy.put(REQUIRE_STORAGE_CARD_ENCRYPTION, 0);
		_policy.put(REQUIRE_DEVICE_ENCRYPTION, 0);
		_policy.put(ALLOW_UNSIGNED_APPLICATIONS, 0);
		_policy.put(ALLOW_UNSIGED_INSTALLATION_PACKAGES, 0);
		_policy.put(MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS, 0);
		_policy.put(ALLOW_WIFI, 0);
		_policy.put(ALLOW_TEXT_MESSAGING, 0);
		_policy.put(ALLOW_POP_IMAP_EMAIL, 0);
		_policy.put(ALLOW_BLUE_TOOTH, 0);
		_policy.put(ALLOW_IRDA, 0);
		_policy.put(REQUIRE_MANUAL_SYNC_WHEN_ROAMING, 0);
		_policy.put(ALLOW_DESKTOP_SYNC, 0);
		// The age filters and truncation sizes are ints seeded as 0 like the flags around them.
		_policy.put(MAX_CALENDAR_AGE_FILTER, 0);
		_policy.put(ALLOW_HTML_EMAIL, 0);
		_policy.put(MAX_EMAIL_AGE_FILTER, 0);
		_policy.put(MAX_EMAIL_BODY_TRUNCATION_SIZE, 0);
		_policy.put(MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE, 0);
		_policy.put(REQUIRE_SIGNED_SMIMEMESSAGES, 0);
		_policy.put(REQUIRE_ENCRYPTED_SMIMEMESSAGES, 0);
		_policy.put(REQUIRE_ENCRYPTED_SMIMEALGORITHM, 0);
		_policy.put(REQUIRE_SIGNED_SMIMEALGORITHM, 0);
		_policy.put(ALLOW_SMIMESOFT_CERTS, 0);
		_policy.put(ALLOW_BROWSER, 0);
		_policy.put(ALLOW_REMOTE_DESKTOP, 0);
		_policy.put(ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION, 0);
		_policy.put(ALLOW_INTERNET_SHARING, 0);
		// These two list entries are seeded as int 0, matching their int accessors.
		_policy.put(UNAPPROVED_IN_ROM_APPLICATION_LIST, 0);
		_policy.put(APPROVED_APPLICATION_LIST, 0);
		_policy.put(ALLOW_CONSUMER_EMAIL, 0);
		_policy.put(RECORD_PHONE_LOG, 0);
		_policy.put(RECORD_TEXT_LOG, 0);
		_policy.put(RECORD_DEVICE_LOCATION, 0);
		// The only flag this constructor seeds as 1.
		_policy.put(ALLOW_OWNERSHIP_CHANGE, 1);
		_policy.put(SEND_FILE_LIST, 0);
		// Default frequency of 10, returned by getSendFileListFrequency until
		// setSendFileListFrequency changes it.
		_policy.put(SEND_FILE_LIST_FREQUENCY, 10);
		// Default accuracy of 1, returned by getDeviceLocationAccuracy until changed.
		_policy.put(DEVICE_LOCATION_ACCURACY, 1);
		// These keys are seeded with the string "-1". For LOCATION_SOURCE and DISTANCE_FILTER the
		// int getters parse that string, so getLocationSource returns -1; the string getters
		// return "-1" as is.
		_policy.put(TOUCHDOWN_KEY, "-1");
		_policy.put(LOCATION_SOURCE, "-1");
		_policy.put(DISTANCE_FILTER, "-1");
		_policy.put(NETWORK_SETTINGS_KEY, "-1");
		// Seeded as int 0, unlike the string keys beside it, so getSendAppList returns false by
		// default.
		_policy.put(SEND_APP_LIST_KEY, 0);
		_policy.put(ROVER_KEY, "-1");
		_policy.put(ALLOW_EMAIL_ENROLLMENT, 0);
		_policy.put(SUSPENDED_DEVICE, 0);
		_policy.put(LEFT_SUSPENDED, 0);
		_policy.put(ALLOW_ACCESS_ENROLLMENT, 0);
		_policy.put(ALLOW_DOCS_ENROLLMENT, 0);
		
		// Operation window bounds are seeded as Integer 0; the long getters convert them, so
		// getMondayOperationStart returns 0 here.
		_policy.put(MONDAY_OPERATION_START, 0);
		_policy.put(MONDAY_OPERATION_END, 0);
		_policy.put(TUESDAY_OPERATION_START, 0);
		_policy.put(TUESDAY_OPERATION_END, 0);
		_policy.put(WEDNESDAY_OPERATION_START, 0);
		_policy.put(WEDNESDAY_OPERATION_END, 0);
		_policy.put(THURSDAY_OPERATION_START, 0);
		_policy.put(THURSDAY_OPERATION_END, 0);
		_policy.put(FRIDAY_OPERATION_START, 0);
		_policy.put(FRIDAY_OPERATION_END, 0);
		_policy.put(SATURDAY_OPERATION_START, 0);
		_policy.put(SATURDAY_OPERATION_END, 0);
		_policy.put(SUNDAY_OPERATION_START, 0);
		_policy.put(SUNDAY_OPERATION_END, 0);
		// Seeded as the string "0" for getPolicyScheduleKey.
		_policy.put(POLICY_SCHEDULE_KEY, "0");
		
		
		// Seeded as the string "-1" for getVPNSyncKey.
		_policy.put(VPN_SYNC_KEY, "-1");
		
		// All four password kind flags start at 0, so each matching getter returns false on a new
		// Policy.
		_policy.put(IS_PASSWORD_NUMERIC, 0);
		_policy.put(IS_PASSWORD_ALPHABETIC, 0);
		_policy.put(IS_PASSWORD_COMPLEX, 0);
		_policy.put(IS_PASSWORD_BIOMENTRIC_WEAK, 0);
		
	}
	
	
	/**
	 * constructor 
	 * @param policyCV
	 */
	public Policy(ContentValues policyCV) {
		// Builds a new map from the entries of policyCV, so later puts here do not change the
		// caller's object. No defaults are added: any key a getter reads must already be in
		// policyCV, because a missing int or long entry comes back as null and unboxing it throws
		// NullPointerException.
		_policy = new ContentValues(policyCV);
	}
	
	
	/**
	 * Stores true as 1 and false as 0, the encoding every flag getter expects.
	 */
	public void setIsPasswordNumeric(boolean isPasswordNumeric) {
		
		_policy.put(IS_PASSWORD_NUMERIC, isPasswordNumeric ? 1 : 0);
	}
	
	/**
	 * Unboxes the stored Integer and compares it with 1, so 0, 2 or -1 all read as false; a
	 * missing entry throws NullPointerException on unboxing.
	 */
	public boolean getIsPasswordNumeric() {
		return _policy.getAsInteger(IS_PASSWORD_NUMERIC) == 1;
	}

	
	/**
	 * Same 1/0 encoding as the other password kind flags.
	 */
	public void setIsPasswordAlphabetic(boolean isPasswordAlphabetic) {
		
		_policy.put(IS_PASSWORD_ALPHABETIC, isPasswordAlphabetic ? 1 : 0);
	}
	
	/**
	 * True only when the stored integer is exactly 1.
	 */
	public boolean getIsPasswordAlphabetic() {
		return _policy.getAsInteger(IS_PASSWORD_ALPHABETIC) == 1;
	}
	
	/**
	 * Same 1/0 encoding as the other password kind flags.
	 */
	public void setIsPasswordComplex(boolean isPasswordComplex) {
		
		_policy.put(IS_PASSWORD_COMPLEX, isPasswordComplex ? 1 : 0);
	}
	
	/**
	 * True only when the stored integer is exactly 1.
	 */
	public boolean getIsPasswordComplex() {
		return _policy.getAsInteger(IS_PASSWORD_COMPLEX) == 1;
	}
	
	/**
	 * Writes under IS_PASSWORD_BIOMENTRIC_WEAK, whose stored string is "IsPasswordBiometricWeak".
	 */
	public void setIsPasswordBiometricWeak(boolean isPasswordBiometricWeak) {
		
		_policy.put(IS_PASSWORD_BIOMENTRIC_WEAK, isPasswordBiometricWeak ? 1 : 0);
	}
	
	/**
	 * True only when the stored integer is exactly 1.
	 */
	public boolean getIsPasswordBiometricWeak() {
		return _policy.getAsInteger(IS_PASSWORD_BIOMENTRIC_WEAK) == 1;
	}

	
	/**
	 * Stores the string as given; a null argument is kept, and getVPNSyncKey then returns null.
	 */
	public void setVPNSyncKey(String vpnsyncKey) {
		_policy.put(VPN_SYNC_KEY, vpnsyncKey);
	}
	
	/**
	 * getAsString returns the stored value's toString form, so a number put through getPolicyCV
	 * also comes back as text; the default is "-1".
	 */
	public String getVPNSyncKey() {
		return _policy.getAsString(VPN_SYNC_KEY);
	}
	
	/**
	 * Stores 1 or 0 under SUSPENDED_DEVICE.
	 */
	public void setSuspendedDevice(boolean suspended) {
		_policy.put(SUSPENDED_DEVICE, suspended ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1; the default 0 reads false.
	 */
	public boolean getSuspendedDevice() {
		return _policy.getAsInteger(SUSPENDED_DEVICE) == 1;
	}
	
	/**
	 * Stores 1 or 0 under LEFT_SUSPENDED, independent of the suspended flag.
	 */
	public void setLeftSuspended(boolean lSuspend) {
		_policy.put(LEFT_SUSPENDED, lSuspend ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getLeftSuspended() {
		return _policy.getAsInteger(LEFT_SUSPENDED) == 1;
	}
	
	/**
	 * Enrollment flags use the same 1/0 encoding as every other flag here.
	 */
	public void setAllowEmailEnrollment(boolean allowEmailEnrollment) {
		
		_policy.put(ALLOW_EMAIL_ENROLLMENT, allowEmailEnrollment ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getAllowEmailEnrollment() {
		return _policy.getAsInteger(ALLOW_EMAIL_ENROLLMENT) == 1;
	}
	
	/**
	 * Stores 1 or 0 under ALLOW_ACCESS_ENROLLMENT.
	 */
	public void setAllowAccessEnrollment(boolean allowAccessEnrollment) {
		
		_policy.put(ALLOW_ACCESS_ENROLLMENT, allowAccessEnrollment ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getAllowAccessEnrollment() {
		return _policy.getAsInteger(ALLOW_ACCESS_ENROLLMENT) == 1;
	}
	
	/**
	 * Stores 1 or 0 under ALLOW_DOCS_ENROLLMENT.
	 */
	public void setAllowDocsEnrollment(boolean allowDocsEnrollment) {
		
		_policy.put(ALLOW_DOCS_ENROLLMENT, allowDocsEnrollment ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getAllowDocsEnrollment() {
		return _policy.getAsInteger(ALLOW_DOCS_ENROLLMENT) == 1;
	}
	
	
	/**
	 * Stores the string as given, replacing the "-1" default.
	 */
	public void setRoverKey(String roverkey) {
		_policy.put(ROVER_KEY, roverkey);
	}
	
	/**
	 * Returns "-1" on a default-constructed Policy.
	 */
	public String getRoverKey() {
		return _policy.getAsString(ROVER_KEY);
	}
	
	/**
	 * Writes the flag under SEND_APP_LIST_KEY; the key name ends in Key but the value is 1 or 0.
	 */
	public void setSendAppList(boolean sendlist) {
		_policy.put(SEND_APP_LIST_KEY, sendlist ? 1 : 0);
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getSendAppList() {
		return _policy.getAsInteger(SEND_APP_LIST_KEY) == 1;
	}
	
	/**
	 * Stores the string as given, replacing the "-1" default.
	 */
	public void setNetworkSettingsKey(String networkSettingsKey) {
		_policy.put(NETWORK_SETTINGS_KEY, networkSettingsKey);
	}
	
	/**
	 * Returns "-1" on a default-constructed Policy.
	 */
	public String getNetworkSettingsKey() {
		return _policy.getAsString(NETWORK_SETTINGS_KEY);
	}
	
	/**
	 * Puts an Integer over the string "-1" seed, so after this call the entry's stored type
	 * changes.
	 */
	public void setDistanceFilter(int distanceFilter) {
		_policy.put(DISTANCE_FILTER, distanceFilter);
	}
	
	/**
	 * Works with both stored forms: an Integer is returned directly and a numeric string such as
	 * "-1" is parsed; a string that does not parse comes back null and unboxing it throws
	 * NullPointerException.
	 */
	public int getDistanceFilter() {
		return _policy.getAsInteger(DISTANCE_FILTER);
	}
	
	/**
	 * Puts an Integer over the string "-1" seed, as setDistanceFilter does.
	 */
	public void setLocationSource(int locationSource) {
		_policy.put(LOCATION_SOURCE, locationSource);
	}
	
	/**
	 * Parses the string seed to -1 until setLocationSource stores an Integer.
	 */
	public int getLocationSource() {
		return _policy.getAsInteger(LOCATION_SOURCE);
	}
	
	/**
	 * Stores the string as given, replacing the "-1" default.
	 */
	public void setTouchdownKey(String touchdownKey) {
		_policy.put(TOUCHDOWN_KEY, touchdownKey);
	}
	
	/**
	 * Returns "-1" on a default-constructed Policy.
	 */
	public String getTouchdownKey() {
		return _policy.getAsString(TOUCHDOWN_KEY);
	}
	
	
	/**
	 * Get the content values for the policy object
	 * @return content values
	 */
	public ContentValues getPolicyCV() {
		// Returns the live map, not a copy. Values put through it skip the setters' encoding, so a
		// flag must be the integer 1 to read as true and numeric entries must be numbers or
		// numeric strings for the getters to unbox them.
		return _policy;
	}
	
	/**
	 * Set the content values for the policy object
	 * @param policy content values
	 */
	public void setPolicyCV(ContentValues policy) {
		// Keeps the given reference without copying, so this object and the caller share one map
		// afterwards. All seeded defaults are dropped, and a null argument makes every later
		// accessor throw NullPointerException.
		_policy = policy;
	}

	/**
	 * Set if emergency calling is enabled
	 * @param emergencyCallingEnabled flag to set
	 */
	public void setEmergencyCallingEnabled(boolean emergencyCallingEnabled) {
		// Stores 1 or 0; these accessors use is-style getter names but the same encoding.
		_policy.put(EMERGENCY_CALLING_ENABLED, emergencyCallingEnabled ? 1 : 0);
	}
	
	/**
	 * Check if emergency calling is enabled
	 * @return true if emergency calling is enabled
	 */
	public boolean isEmergencyCallingEnabled() {
		// True only for a stored 1.
		return _policy.getAsInteger(EMERGENCY_CALLING_ENABLED) == 1;
	}

	/**
	 * set if audible alerts is enabled
	 * @param audibleAlertsEnabled enabled flag
	 */
	public void setAudibleAlertsEnabled(boolean audibleAlertsEnabled) {
		// Stores 1 or 0 under AUDIBLE_ALERTS_ENABLED.
		_policy.put(AUDIBLE_ALERTS_ENABLED,audibleAlertsEnabled ? 1 : 0);
	}
	
	/**
	 * Check if audible alerts is enabled
	 * @return true if audible alerts is enabled
	 */
	public boolean isAudibleAlertsEnabled() {
		// True only for a stored 1.
		return _policy.getAsInteger(AUDIBLE_ALERTS_ENABLED) == 1;
	}
	
	/**
	 * Set duress recipient
	 * @param duressRecipient
	 */
	public void setDuressRecipient(String duressRecipient) {
		// Stores the string as given, including null, replacing the empty default.
		_policy.put(DURESS_RECIPIENT, duressRecipient);
	}
	
	/**
	 * Get duress recipient
	 * @return duress recipient
	 */
	public String getDuressRecipient() {
		// Returns the empty string on a default-constructed Policy.
		return _policy.getAsString(DURESS_RECIPIENT);
	}
	
	/**
	 * Set challenge timeout
	 * @param challengeTimeout
	 */
	public void setChallengeTimeout(int challengeTimeout) {
		// Stores the int as given, with no range check.
		_policy.put(CHALLENGE_TIMEOUT, challengeTimeout);		
	}
	
	/**
	 * get challenge timeout
	 * @return challenge timeout
	 */
	public int getChallengeTimeout() {
		// Unboxes the stored value; 0 by default.
		return _policy.getAsInteger(CHALLENGE_TIMEOUT);
	}
	
	/**
	 * set password echo
	 * @param passwordEcho
	 */
	public void setPasswordEcho(int passwordEcho) {
		// An int, not a flag: any value is stored as given rather than mapped to 1 or 0.
		_policy.put(PASSWORD_ECHO, passwordEcho);
	}

	/**
	 * get password echo
	 * @return password echo
	 */
	public int getPasswordEcho() {
		// Returns the stored int; 0 by default.
		return _policy.getAsInteger(PASSWORD_ECHO);
	}

	/**
	 * set lock message
	 * @param lockMessage
	 */
	public void setLockMessage(String lockMessage) {
		// Stores the string as given, replacing the empty default.
		_policy.put(LOCK_MESSAGE, lockMessage);
	}
	
	/**
	 * get  lock message
	 * @return lock message
	 */
	public String getLockMessage() {
		// Returns the empty string by default.
		return _policy.getAsString(LOCK_MESSAGE);
	}

	/**
	 * set police phone number
	 * @param policeNumber
	 */
	public void setPoliceNumber(String policeNumber) {
		// Each phone number is a plain string stored without checks, seeded as empty.
		_policy.put(POLICE_NUMBER, policeNumber);
	}
	
	/**
	 * get  police phone number
	 * @return police phone
	 */
	public String getPoliceNumber() {
		// Returns the empty string by default.
		return _policy.getAsString(POLICE_NUMBER);
	}
	
	/**
	 * set fire phone number
	 * @param fireNumber
	 */
	public void setFireNumber(String fireNumber) {
		// Stored without checks, like the police number.
		_policy.put(FIRE_NUMBER, fireNumber);
	}
	
	/**
	 * get  fire phone number
	 * @return fire phone
	 */
	public String getFireNumber() {
		// Returns the empty string by default.
		return _policy.getAsString(FIRE_NUMBER);
	}
	
	/**
	 * set ambulance phone number
	 * @param ambulanceNumber
	 */
	public void setAmbulanceNumber(String ambulanceNumber) {
		// Stored without checks, like the other numbers.
		_policy.put(AMBULANCE_NUMBER, ambulanceNumber);
	}
	
	/**
	 * get  ambulance phone number
	 * @return ambulance phone
	 */
	public String getAmbulanceNumber() {
		// Returns the empty string by default.
		return _policy.getAsString(AMBULANCE_NUMBER);
	}
	
	/**
	 * set other phone number
	 * @param otherNumber
	 */
	public void setOtherNumber(String otherNumber) {
		// Stored without checks, like the other numbers.
		_policy.put(OTHER_NUMBER, otherNumber);
	}
	
	/**
	 * get  other phone number
	 * @return other phone
	 */
	public String getOtherNumber() {
		// Returns the empty string by default.
		return _policy.getAsString(OTHER_NUMBER);
	}
	
	/**
	 * set last security check time
	 * @param lastSecurityCheckTime
	 */
	public void setLastSecurityCheckTime(long lastSecurityCheckTime) {
		// Stores a Long, which replaces the default put by the constructor.
		_policy.put(LAST_SECURITY_CHECK_TIME, lastSecurityCheckTime); 
	}
	
	/**
	 * get last security check time
	 * @return last security check time
	 */
	public long getLastSecurityCheckTime() {
		// getAsLong accepts any stored Number, so a value written through getPolicyCV as an
		// Integer still reads back correctly.
		return _policy.getAsLong(LAST_SECURITY_CHECK_TIME);
	}
	
	/**
	 * set policy key
	 * @param policyKey
	 */
	public void setPolicyKey(String policyKey) {
		// Stores the string as given, replacing the "0" default.
		_policy.put(POLICY_KEY, policyKey);
	}
	
	/**
	 * get policy key
	 * @return policy key
	 */
	public String getPolicyKey() {
		// Returns the string "0" on a default-constructed Policy.
		return _policy.getAsString(POLICY_KEY);
	}
	
	/**
	 * enable logging
	 * @param loggingEnabled
	 */
	public void setLoggingEnabled(boolean loggingEnabled) {
		// Stores 1 or 0 under LOGGING_ENABLED.
		_policy.put(LOGGING_ENABLED, loggingEnabled ? 1 : 0);
	}
	
	/**
	 * check if logging is enabled
	 * @return true if logging is enabled
	 */
	public boolean isLoggingEnabled() {
		// True only for a stored 1.
		return _policy.getAsInteger(LOGGING_ENABLED) == 1;
	}

	/**
	 * set the aspolicy value
	 * @param aspolicyKey
	 */
	public void setASPolicyKey(int aspolicyKey) {
		// An int, unlike the string policy key.
		_policy.put(ASPOLICY_KEY, aspolicyKey);
	}
	
	/**
	 * get the aspolicy value
	 * @return aspolicy value
	 */
	public int getASPolicyKey() {
		// Unboxes the stored int; 0 by default.
		return _policy.getAsInteger(ASPOLICY_KEY);
	}
	
	/**
	 * set whether to enable password
	 * @param value
	 */
	public void setDevicePasswordEnable(boolean value) {
		// Stores 1 or 0; the default is 0.
		_policy.put(DEVICE_PASSWORD_ENABLE, value ? 1 : 0);
	}
	
	/**
	 * check if password is enabled
	 * @return true if password is enabled
	 */
	public boolean getDevicePasswordEnable() {
		// True only for a stored 1.
		return _policy.getAsInteger(DEVICE_PASSWORD_ENABLE) == 1;
	}
	
	/**
	 * set whether alphanumeric password is required
	 * @param value
	 */
	public void setAlphanumberDevicePasswordRequired(boolean value) {
		// Stores 1 or 0 under ALPHANUMBER_DEVICE_PASSWORD_REQUIRED.
		_policy.put(ALPHANUMBER_DEVICE_PASSWORD_REQUIRED, value ? 1 : 0);
	}
	
	/**
	 * check if alphanumeric password is required
	 * @return true if alphanumeric password is required
	 */
	public boolean getAlphanumberDevicePasswordRequired() {
		// True only for a stored 1.
		return _policy.getAsInteger(ALPHANUMBER_DEVICE_PASSWORD_REQUIRED) == 1;
	}
	
	/**
	 * set whether password recover is enable
	 * @param value
	 */
	public void setPasswordRecoveryEnabled(boolean value) {
		// Stores 1 or 0 under PASSWORD_RECOVERY_ENABLED.
		_policy.put(PASSWORD_RECOVERY_ENABLED, value ? 1 : 0);
	}
	
	/**
	 * check if password recover is enabled
	 * @return true if password recovery is enabled
	 */
	public boolean getPasswordRecoveryEnabled() {
		return _policy.getAsInteger(PASSWORD_RECOVERY_ENABLED) == 1;
	}
	
	/**
	 * Set whether device encryption is enabled
	 * @param value
	 */
	public void setDeviceEncryptionEnabled(boolean value) {
		// Separate from the REQUIRE_DEVICE_ENCRYPTION entry; each key has its own pair of
		// accessors.
		_policy.put(DEVICE_ENCRYPTION_ENABLED, value ? 1 : 0);
	}
	
	/**
	 * Check whether device encryption is enabled
	 * @return true if device encryption is enabled
	 */
	public boolean getDeviceEncryptionEnabled() {
		return _policy.getAsInteger(DEVICE_ENCRYPTION_ENABLED) == 1;
	}
	
	public void setAttachmentsEnabled(boolean value) {
		_policy.put(ATTACHMENTS_ENABLED, value ? 1 : 0);
	}
	
	public boolean getAttachmentsEnabled() {
		return _policy.getAsInteger(ATTACHMENTS_ENABLED) == 1;
	}
	
	/**
	 * The numeric setters from here on store the int as given: no range or sign check, so 0 and
	 * negative values are kept.
	 */
	public void setMinDevicePasswordLength(int value) {
		_policy.put(MIN_DEVICE_PASSWORD_LENGTH, value);
	}
	
	public int getMinDevicePasswordLength() {
		return _policy.getAsInteger(MIN_DEVICE_PASSWORD_LENGTH);
	}
	
	public void setMaxInactivityTimeDeviceLock(int value) {
		_policy.put(MAX_INACTIVITY_TIME_DEVICE_LOCK, value);
	}
	
	public int getMaxInactivityTimeDeviceLock() {
		return _policy.getAsInteger(MAX_INACTIVITY_TIME_DEVICE_LOCK);
	}
	
	public void setMaxDevicePasswordFailedAttempts(int value) {
		_policy.put(MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS, value);
	}
	
	public int getMaxDevicePasswordFailedAttempts() {
		// Returns the stored count; 0 by default.
		return _policy.getAsInteger(MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS);
	}
	
	public void setMaxAttachmentSize(int value) {
		_policy.put(MAX_ATTACHMENT_SIZE, value);
	}
	
	public int getMaxAttachmentSize() {
		return _policy.getAsInteger(MAX_ATTACHMENT_SIZE);
	}
	
	public void setAllowSimpleDeivcePassword(boolean value) {
		_policy.put(ALLOW_SIMPLE_DEIVCE_PASSWORD, value ? 1 : 0);
	}
	
	public boolean getAllowSimpleDeivcePassword() {
		return _policy.getAsInteger(ALLOW_SIMPLE_DEIVCE_PASSWORD) == 1;
	}
	
	/**
	 * Stored as an int with no unit conversion in this class.
	 */
	public void setDevicePasswordExpiration(int value) {
		_policy.put(DEVICE_PASSWORD_EXPIRATION, value);
	}
	
	public int getDevicePasswordExpiration() {
		return _policy.getAsInteger(DEVICE_PASSWORD_EXPIRATION);
	}
	
	public void setAllowStorageCard(boolean value) {
		_policy.put(ALLOW_STORAGE_CARD, value ? 1 : 0);
	}
	
	public boolean getAllowStorageCard() {
		return _policy.getAsInteger(ALLOW_STORAGE_CARD) == 1;
	}
	
	/**
	 * Stored as an int; 0 by default.
	 */
	public void setDevicePasswordHistory(int value) {
		_policy.put(DEVICE_PASSWORD_HISTORY, value);
	}
	
	public int getDevicePasswordHistory() {
		return _policy.getAsInteger(DEVICE_PASSWORD_HISTORY);
	}
	
	public void setAllowCamera(boolean value) {
		_policy.put(ALLOW_CAMERA, value ? 1 : 0);
	}
	
	public boolean getAllowCamera() {
		return _policy.getAsInteger(ALLOW_CAMERA) == 1;
	}
	
	public void setRequireStorageCardEncryption(boolean value) {
		_policy.put(REQUIRE_STORAGE_CARD_ENCRYPTION, value ? 1 : 0);
	}
	
	public boolean getRequireStorageCardEncryption() {
		return _policy.getAsInteger(REQUIRE_STORAGE_CARD_ENCRYPTION) == 1;
	}
	
	/**
	 * Separate entry from DEVICE_ENCRYPTION_ENABLED, with its own 1/0 value.
	 */
	public void setRequireDeviceEncryption(boolean value) {
		_policy.put(REQUIRE_DEVICE_ENCRYPTION, value ? 1 : 0);
	}
	
	public boolean getRequireDeviceEncryption() {
		return _policy.getAsInteger(REQUIRE_DEVICE_ENCRYPTION) == 1;
	}
	
	public void setAllowUnsignedApplications(boolean value) {
		_policy.put(ALLOW_UNSIGNED_APPLICATIONS, value ? 1 : 0);
	}
	
	public boolean getAllowUnsignedApplications() {
		return _policy.getAsInteger(ALLOW_UNSIGNED_APPLICATIONS) == 1;
	}
	
	public void setAllowUnsigedInstallationPackages(boolean value) {
		_policy.put(ALLOW_UNSIGED_INSTALLATION_PACKAGES, value ? 1 : 0);
	}
	
	public boolean getAllowUnsigedInstallationPackages() {
		return _policy.getAsInteger(ALLOW_UNSIGED_INSTALLATION_PACKAGES) == 1;
	}
	
	/**
	 * Stores the count as given, with no check against the minimum length.
	 */
	public void setMinDevicePasswordComplexCharacters(int value) {
		_policy.put(MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS, value);
	}
	
	public int getMinDevicePasswordComplexCharacters() {
		return _policy.getAsInteger(MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS);
	}
	
	public void setAllowWifi(boolean value) {
		_policy.put(ALLOW_WIFI, value ? 1 : 0);
	}
	
	public boolean getAllowWifi() {
		return _policy.getAsInteger(ALLOW_WIFI) == 1;
	}
	
	public void setAllowTextMessaging(boolean value) {
		_policy.put(ALLOW_TEXT_MESSAGING, value ? 1 : 0);
	}
	
	public boolean getAllowTextMessaging() {
		return _policy.getAsInteger(ALLOW_TEXT_MESSAGING) == 1;
	}
	
	public void setAllowPopImapEmail(boolean value) {
		_policy.put(ALLOW_POP_IMAP_EMAIL, value ? 1 : 0);
	}
	
	public boolean getAllowPopImapEmail() {
		return _policy.getAsInteger(ALLOW_POP_IMAP_EMAIL) == 1;
	}
	
	public void setAllowBlueTooth(boolean value) {
		_policy.put(ALLOW_BLUE_TOOTH, value ? 1 : 0);
	}
	
	public boolean getAllowBlueTooth() {
		return _policy.getAsInteger(ALLOW_BLUE_TOOTH) == 1;
	}
	
	public void setAllowIrda(boolean value) {
		_policy.put(ALLOW_IRDA, value ? 1 : 0);
	}
	
	public boolean getAllowIrda() {
		return _policy.getAsInteger(ALLOW_IRDA) == 1;
	}
	
	public void setRequireManualSyncWhenRoaming(boolean value) {
		_policy.put(REQUIRE_MANUAL_SYNC_WHEN_ROAMING, value ? 1 : 0);
	}
	
	public boolean getRequireManualSyncWhenRoaming() {
		return _policy.getAsInteger(REQUIRE_MANUAL_SYNC_WHEN_ROAMING) == 1;
	}
	
	public void setAllowDesktopSync(boolean value) {
		_policy.put(ALLOW_DESKTOP_SYNC, value ? 1 : 0);
	}
	
	public boolean getAllowDesktopSync() {
		return _policy.getAsInteger(ALLOW_DESKTOP_SYNC) == 1;
	}
	
	/**
	 * The age filters and truncation sizes are ints stored as given.
	 */
	public void setMaxCalendarAgeFilter(int value) {
		_policy.put(MAX_CALENDAR_AGE_FILTER, value);
	}
	
	public int getMaxCalendarAgeFilter() {
		return _policy.getAsInteger(MAX_CALENDAR_AGE_FILTER);
	}
	
	public void setAllowHtmlEmail(boolean value) {
		_policy.put(ALLOW_HTML_EMAIL, value ? 1 : 0);
	}
	
	public boolean getAllowHtmlEmail() {
		return _policy.getAsInteger(ALLOW_HTML_EMAIL) == 1;
	}
	
	public void setMaxEmailAgeFilter(int value) {
		_policy.put(MAX_EMAIL_AGE_FILTER, value);
	}
	
	public int getMaxEmailAgeFilter() {
		return _policy.getAsInteger(MAX_EMAIL_AGE_FILTER);
	}
	
	public void setMaxEmailBodyTruncationSize(int value) {
		_policy.put(MAX_EMAIL_BODY_TRUNCATION_SIZE, value);
	}
	
	public int getMaxEmailBodyTruncationSize() {
		return _policy.getAsInteger(MAX_EMAIL_BODY_TRUNCATION_SIZE);
	}
	
	public void setMaxEmailHtmlBodyTruncationSize(int value) {
		_policy.put(MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE, value);
	}
	
	public int getMaxEmailHtmlBodyTruncationSize() {
		return _policy.getAsInteger(MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE);
	}
	
	/**
	 * S/MIME requirement entries are all 1/0 flags, including the two algorithm keys.
	 */
	public void setRequireSignedSMIMEMessages(boolean value) {
		_policy.put(REQUIRE_SIGNED_SMIMEMESSAGES, value ? 1 : 0);
	}
	
	public boolean getRequireSignedSMIMEMessages() {
		return _policy.getAsInteger(REQUIRE_SIGNED_SMIMEMESSAGES) == 1;
	}
	
	public void setRequireEncryptedSMIMEMessages(boolean value) {
		_policy.put(REQUIRE_ENCRYPTED_SMIMEMESSAGES, value ? 1 : 0);
	}
	
	public boolean getRequireEncryptedSMIMEMessages() {
		return _policy.getAsInteger(REQUIRE_ENCRYPTED_SMIMEMESSAGES) == 1;
	}
	
	public void setRequireEncryptedSMIMEAlgorithm(boolean value) {
		_policy.put(REQUIRE_ENCRYPTED_SMIMEALGORITHM, value ? 1 : 0);
	}
	
	public boolean getRequireEncryptedSMIMEAlgorithm() {
		return _policy.getAsInteger(REQUIRE_ENCRYPTED_SMIMEALGORITHM) == 1;
	}
	
	public void setRequireSignedSMIMEAlgorithm(boolean value) {
		_policy.put(REQUIRE_SIGNED_SMIMEALGORITHM, value ? 1 : 0);
	}
	
	public boolean getRequireSignedSMIMEAlgorithm() {
		return _policy.getAsInteger(REQUIRE_SIGNED_SMIMEALGORITHM) == 1;
	}
	
	public void setAllowSMIMESoftCerts(boolean value) {
		_policy.put(ALLOW_SMIMESOFT_CERTS, value ? 1 : 0);
	}
	
	public boolean getAllowSMIMESoftCerts() {
		return _policy.getAsInteger(ALLOW_SMIMESOFT_CERTS) == 1;
	}
	
	public void setAllowBrowser(boolean value) {
		_policy.put(ALLOW_BROWSER, value ? 1 : 0);
	}
	
	public boolean getAllowBrowser() {
		return _policy.getAsInteger(ALLOW_BROWSER) == 1;
	}
	
	public void setAllowRemoteDesktop(boolean value) {
		_policy.put(ALLOW_REMOTE_DESKTOP, value ? 1 : 0);
	}
	
	public boolean getAllowRemoteDesktop() {
		return _policy.getAsInteger(ALLOW_REMOTE_DESKTOP) == 1;
	}
	
	public void setAllowSMIMEEncryptionAlgorithmNegotiation(boolean value) {
		_policy.put(ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION, value ? 1 : 0);
	}
	
	public boolean getAllowSMIMEEncryptionAlgorithmNegotiation() {
		return _policy.getAsInteger(ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION) == 1;
	}
	
	public void setAllowInternetSharing(boolean value) {
		_policy.put(ALLOW_INTERNET_SHARING, value ? 1 : 0);
	}
	
	public boolean getAllowInternetSharing() {
		return _policy.getAsInteger(ALLOW_INTERNET_SHARING) == 1;
	}
	
	/**
	 * Stores an int under a key whose name mentions a list.
	 */
	public void setUnapprovedInRomApplicationList(int value) {
		_policy.put(UNAPPROVED_IN_ROM_APPLICATION_LIST, value);
	}
	
	public int getUnapprovedInRomApplicationList() {
		return _policy.getAsInteger(UNAPPROVED_IN_ROM_APPLICATION_LIST);
	}
	
	/**
	 * Stores an int, like the unapproved list entry above.
	 */
	public void setApprovedApplicationList(int value) {
		_policy.put(APPROVED_APPLICATION_LIST, value);
	}
	
	public int getApprovedApplicationList() {
		return _policy.getAsInteger(APPROVED_APPLICATION_LIST);
	}
	
	public void setAllowConsumerEmail(boolean value) {
		_policy.put(ALLOW_CONSUMER_EMAIL, value ? 1 : 0);
	}
	
	public boolean getAllowConsumerEmail() {
		return _policy.getAsInteger(ALLOW_CONSUMER_EMAIL) == 1;
	}
	
	/**
	 * Writes under REQUIRE_DPPEAK; the accessor name differs from the key name.
	 */
	public void setDirectPushPeak(boolean value) {
		_policy.put(REQUIRE_DPPEAK, value  ? 1 : 0);		
	}
	
	/**
	 * True only for a stored 1.
	 */
	public boolean getDirectPushPeak() {
		return _policy.getAsInteger(REQUIRE_DPPEAK) == 1;		
	}
	
	/**
	 * Writes under REQUIRE_DPOFF_PEAK.
	 */
	public void setDirectPushOffPeak(boolean value) {
		_policy.put(REQUIRE_DPOFF_PEAK, value ? 1 : 0);
	}
	
	public boolean getDirectPushOffPeak() {
		return _policy.getAsInteger(REQUIRE_DPOFF_PEAK) == 1;
	}
	
	/**
	 * Stores a Long over the Integer 0 seed; getPeakInterval reads either form with getAsLong.
	 */
	public void setPeakInterval(long value) {
		_policy.put(PEAK_SYNC_INTERVAL, value);
	}
	
	public long getPeakInterval() {
		return _policy.getAsLong(PEAK_SYNC_INTERVAL);
	}
	
	/**
	 * Stores a Long over the Integer 0 seed.
	 */
	public void setOffPeakInterval(long value) {
		_policy.put(OFFPEAK_SYNC_INTERVAL, value);		
	}
	
	public long getOffPeakInterval() {
		return _policy.getAsLong(OFFPEAK_SYNC_INTERVAL);
	}
	
	/**
	 * Each day has a start and end entry stored as long with no check that start precedes end.
	 */
	public void setMondayPeakStart(long value) {
		_policy.put(MONDAY_PEAK_START, value);
	}
	
	public long getMondayPeakStart() {
		return _policy.getAsLong(MONDAY_PEAK_START);
	}
	
	public void setMondayPeakEnd(long value) {
		_policy.put(MONDAY_PEAK_END, value);
	}
	
	public long getMondayPeakEnd() {
		return _policy.getAsLong(MONDAY_PEAK_END);
	}
	
	public void setTuesdayPeakStart(long value) {
		_policy.put(TUESDAY_PEAK_START, value);
	}
	
	public long getTuesdayPeakStart() {
		return _policy.getAsLong(TUESDAY_PEAK_START);
	}
	
	public void setTuesdayPeakEnd(long value) {
		_policy.put(TUESDAY_PEAK_END, value);
	}
	
	public long getTuesdayPeakEnd() {
		return _policy.getAsLong(TUESDAY_PEAK_END);
	}
	
	public void setWednesdayPeakStart(long value) {
		_policy.put(WEDNESDAY_PEAK_START, value);
	}
	
	public long getWednesdayPeakStart() {
		return _policy.getAsLong(WEDNESDAY_PEAK_START);
	}
	
	public void setWednesdayPeakEnd(long value) {
		_policy.put(WEDNESDAY_PEAK_END, value);
	}
	
	public long getWednesdayPeakEnd() {
		return _policy.getAsLong(WEDNESDAY_PEAK_END);
	}
	
	public void setThursdayPeakStart(long value) {
		_policy.put(THURSDAY_PEAK_START, value);
	}
	
	public long getThursdayPeakStart() {
		return _policy.getAsLong(THURSDAY_PEAK_START);
	}
	
	public void setThursdayPeakEnd(long value) {
		_policy.put(THURSDAY_PEAK_END, value);
	}
	
	public long getThursdayPeakEnd() {
		return _policy.getAsLong(THURSDAY_PEAK_END);
	}
	
	/**
	 * Saturday accessors sit before Friday's here, but each pair writes only its own keys.
	 */
	public void setSaturdayPeakStart(long value) {
		_policy.put(SATURDAY_PEAK_START, value);
	}
	
	public long getSaturdayPeakStart() {
		return _policy.getAsLong(SATURDAY_PEAK_START);
	}
	
	public void setSaturdayPeakEnd(long value) {
		_policy.put(SATURDAY_PEAK_END, value);
	}
	
	public long getSaturdayPeakEnd() {
		return _policy.getAsLong(SATURDAY_PEAK_END);
	}
	
	public void setFridayPeakStart(long value) {
		_policy.put(FRIDAY_PEAK_START, value);
	}
	
	public long getFridayPeakStart() {
		return _policy.getAsLong(FRIDAY_PEAK_START);
	}
	
	public void setFridayPeakEnd(long value) {
		_policy.put(FRIDAY_PEAK_END, value);
	}
	
	public long getFridayPeakEnd() {
		return _policy.getAsLong(FRIDAY_PEAK_END);
	}
	
	public void setSundayPeakStart(long value) {
		_policy.put(SUNDAY_PEAK_START, value);
	}
	
	public long getSundayPeakStart() {
		return _policy.getAsLong(SUNDAY_PEAK_START);
	}
	
	public void setSundayPeakEnd(long value) {
		_policy.put(SUNDAY_PEAK_END, value);
	}
	
	public long getSundayPeakEnd() {
		return _policy.getAsLong(SUNDAY_PEAK_END);
	}
	
	
	/**
	 * Stores the string as given, replacing the "0" default.
	 */
	public void setSyncScheduleKey(String value) {
		_policy.put(SYNC_SCHEDULE_KEY, value);
	}
	
	public String getSyncScheduleKey() {
		return _policy.getAsString(SYNC_SCHEDULE_KEY);
	}
	
	/**
	 * Recording flags use the same 1/0 encoding.
	 */
	public void setRecordPhoneLog(boolean value) {
		_policy.put(RECORD_PHONE_LOG, value ? 1 : 0);
	}
	
	public boolean getRecordPhoneLog() {
		return _policy.getAsInteger(RECORD_PHONE_LOG) == 1;
	}
	
	public void setRecordTextLog(boolean value) {
		_policy.put(RECORD_TEXT_LOG, value ? 1 : 0);
	}
	
	public boolean getRecordTextLog() {
		return _policy.getAsInteger(RECORD_TEXT_LOG) == 1;
	}
	
	public void setRecordDeviceLocation(boolean value) {
		_policy.put(RECORD_DEVICE_LOCATION, value ? 1 : 0);
	}
	
	public boolean getRecordDeviceLocation() {
		return _policy.getAsInteger(RECORD_DEVICE_LOCATION) == 1;
	}
	
	/**
	 * Policy.DEVICE_LOCATION_ACCURACY is the same constant as the unqualified name used elsewhere.
	 */
	public void setDeviceLocationAccuracy(int value) {
		_policy.put(Policy.DEVICE_LOCATION_ACCURACY, value);
	}
	
	public int getDeviceLocationAccuracy() {
		return _policy.getAsInteger(Policy.DEVICE_LOCATION_ACCURACY);
	}
	
	/**
	 * Stores the int as given, replacing the default of 10.
	 */
	public void setSendFileListFrequency(int value) {
		_policy.put(Policy.SEND_FILE_LIST_FREQUENCY, value);
	}
	
	public int getSendFileListFrequency() {
		return _policy.getAsInteger(Policy.SEND_FILE_LIST_FREQUENCY);
	}
	
	/**
	 * True only for a stored 1; reads the flag paired with the frequency above.
	 */
	public boolean getSendFileList() {
		return _policy.getAsInteger(Policy.SEND_FILE_LIST) == 1;
	}
	
	public void setSendFileList(boolean enable) {
		_policy.put(Policy.SEND_FILE_LIST, enable ? 1 : 0);
	}
	
	/**
	 * Operation window setters put a Long over the Integer 0 seed; the long getters read both
	 * forms.
	 */
	public void setMondayOperationStart(long value) {
		_policy.put(MONDAY_OPERATION_START, value);
	}
	
	public long getMondayOperationStart() {
		return _policy.getAsLong(MONDAY_OPERATION_START);
	}
	
	public void setMondayOperationEnd(long value) {
		_policy.put(MONDAY_OPERATION_END, value);
	}
	
	public long getMondayOperationEnd() {
		return _policy.getAsLong(MONDAY_OPERATION_END);
	}
	
	public void setTuesdayOperationStart(long value) {
		_policy.put(TUESDAY_OPERATION_START, value);
	}
	
	public long getTuesdayOperationStart() {
		return _policy.getAsLong(TUESDAY_OPERATION_START);
	}
	
	public void setTuesdayOperationEnd(long value) {
		_policy.put(TUESDAY_OPERATION_END, value);
	}
	
	public long getTuesdayOperationEnd() {
		return _policy.getAsLong(TUESDAY_OPERATION_END);
	}
	
	public void setWednesdayOperationStart(long value) {
		_policy.put(WEDNESDAY_OPERATION_START, value);
	}
	
	public long getWednesdayOperationStart() {
		return _policy.getAsLong(WEDNESDAY_OPERATION_START);
	}
	
	public void setWednesdayOperationEnd(long value) {
		_policy.put(WEDNESDAY_OPERATION_END, value);
	}
	
	public long getWednesdayOperationEnd() {
		return _policy.getAsLong(WEDNESDAY_OPERATION_END);
	}
	
	public void setThursdayOperationStart(long value) {
		_policy.put(THURSDAY_OPERATION_START, value);
	}
	
	public long getThursdayOperationStart() {
		return _policy.getAsLong(THURSDAY_OPERATION_START);
	}
	
	public void setThursdayOperationEnd(long value) {
		_policy.put(THURSDAY_OPERATION_END, value);
	}
	
	public long getThursdayOperationEnd() {
		return _policy.getAsLong(THURSDAY_OPERATION_END);
	}
	
	public void setSaturdayOperationStart(long value) {
		_policy.put(SATURDAY_OPERATION_START, value);
	}
	
	public long getSaturdayOperationStart() {
		return _policy.getAsLong(SATURDAY_OPERATION_START);
	}
	
	public void setSaturdayOperationEnd(long value) {
		_policy.put(SATURDAY_OPERATION_END, value);
	}
	
	public long getSaturdayOperationEnd() {
		return _policy.getAsLong(SATURDAY_OPERATION_END);
	}
	
	public void setFridayOperationStart(long value) {
		_policy.put(FRIDAY_OPERATION_START, value);
	}
	
	public long getFridayOperationStart() {
		return _policy.getAsLong(FRIDAY_OPERATION_START);
	}
	
	public void setFridayOperationEnd(long value) {
		_policy.put(FRIDAY_OPERATION_END, value);
	}
	
	public long getFridayOperationEnd() {
		return _policy.getAsLong(FRIDAY_OPERATION_END);
	}
	
	/**
	 * Sunday bounds follow the same start and end pattern as the other days.
	 */
	public void setSundayOperationStart(long value) {
		_policy.put(SUNDAY_OPERATION_START, value);
	}
	
	public long getSundayOperationStart() {
		return _policy.getAsLong(SUNDAY_OPERATION_START);
	}
	
	public void setSundayOperationEnd(long value) {
		_policy.put(SUNDAY_OPERATION_END, value);
	}
	
	public long getSundayOperationEnd() {
		return _policy.getAsLong(SUNDAY_OPERATION_END);
	}
	
	
	/**
	 * Stores the string as given, replacing the "0" default.
	 */
	public void setPolicyScheduleKey(String value) {
		_policy.put(POLICY_SCHEDULE_KEY, value);
	}
	
	/**
	 * Returns "0" on a default-constructed Policy.
	 */
	public String getPolicyScheduleKey() {
		return _policy.getAsString(POLICY_SCHEDULE_KEY);
	}
	
	
}
