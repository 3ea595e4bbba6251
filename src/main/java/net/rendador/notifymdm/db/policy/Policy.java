/*
 * Holds one device policy as a single Android ContentValues map, keyed by the string constants
 * declared here, with a typed getter and setter for most keys. The no-argument constructor puts a
 * default under every key that an accessor reads. The ContentValues constructor copies only the
 * entries the caller supplies. On/off settings are stored as the integers 1 and 0, and their
 * getters return true only for exactly 1. Getters that return a primitive, or that compare with 1,
 * unbox the map value, so a missing or unparseable entry throws NullPointerException;
 * getAllowHardwareKeys is the one exception. getPolicyCV and setPolicyCV pass the live map out and
 * in without copying.
 */
package net.rendador.notifymdm.db.policy;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * This class keeps all of its own state in _policy, so copying that map through the ContentValues
 * constructor captures every setting declared here.
 */
public class Policy extends BaseWrapper{

	/**
	 * These are the three values the SEND_MANAGED_APPS entry is meant to hold; getSendManagedApps
	 * and setSendManagedApps read and write it as a long. The default constructor stores -1, which
	 * equals SEND_MANAGED_APPS_NOT_FOUND, so a fresh policy matches neither the on nor the off
	 * value.
	 */
	public static final long SEND_MANAGED_APPS_NOT_FOUND = -1;
	public static final long SEND_MANAGED_APPS_OFF = 0;
	public static final long SEND_MANAGED_APPS_ON = 1;

	/**
	 * This is the backing map for every setting. Both constructors assign a new non-null map.
	 * setPolicyCV can later swap in another reference, and the object then reads and writes that
	 * caller-owned map directly.
	 */
	private ContentValues _policy = null;

	/**
	 * These are the map keys for the emergency, lock, logging and policy-key settings. Lookups use
	 * the string value, not the constant name. A ContentValues built elsewhere and handed to the
	 * constructor or to setPolicyCV therefore needs these exact strings for the getters to find
	 * its entries.
	 */
	public final static String EMERGENCY_CALLING_ENABLED = "emergencyCallingEnabled";
	public final static String AUDIBLE_ALERTS_ENABLED = "audibleAlertsEnabled";
	public final static String DURESS_RECIPIENT = "duressRecipient";
	public final static String CHALLENGE_TIMEOUT = "challengeTimeout";
	public final static String PASSWORD_ECHO = "passwordEcho";
	public final static String LOCK_MESSAGE = "lockMessage";
	public final static String POLICE_NUMBER = "policeNumber";
	public final static String FIRE_NUMBER = "fireNumber";
	public final static String AMBULANCE_NUMBER = "ambulanceNumber";
	public final static String OTHER_NUMBER = "otherNumber";
	public final static String LAST_SECURITY_CHECK_TIME = "lastSecurityCheckTime";
	public final static String LOGGING_ENABLED = "loggingEnabled";
	public final static String POLICY_KEY = "policyKey";

	/**
	 * These keys are read and written by the accessors from setDevicePasswordEnable through
	 * setAllowConsumerEmail. A key does not fix its value type. MIN_DEVICE_PASSWORD_LENGTH and
	 * MAX_ATTACHMENT_SIZE hold plain integers, while ATTACHMENTS_ENABLED holds a 1/0 flag, and
	 * only the matching accessor shows which kind an entry is.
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
	/**
	 * DEVICE_ENCRYPTION_ENABLED and REQUIRE_DEVICE_ENCRYPTION are separate entries with separate
	 * accessor pairs, so writing one leaves the other at its own value.
	 */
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
	/**
	 * The two age filters and the two truncation sizes are plain integers. They are seeded with 0,
	 * and their setters store them without range checks.
	 */
	public final static String MAX_CALENDAR_AGE_FILTER = "maxCalendarAgeFilter";
	public final static String ALLOW_HTML_EMAIL = "allowHtmlEmail";
	public final static String MAX_EMAIL_AGE_FILTER = "maxEmailAgeFilter";
	public final static String MAX_EMAIL_BODY_TRUNCATION_SIZE = "maxEmailBodyTruncationSize";
	public final static String MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE = "maxEmailHtmlBodyTruncationSize";
	/**
	 * The four S/MIME requirement keys hold 1/0 flags, even where the name ends in ALGORITHM.
	 * setRequireEncryptedSMIMEAlgorithm takes a boolean, not an algorithm identifier.
	 */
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
	 * The two application-list keys hold integers that default to 0, not lists. Their accessors
	 * take and return int.
	 */
	public final static String UNAPPROVED_IN_ROM_APPLICATION_LIST = "unapprovedInRomApplicationList";
	public final static String APPROVED_APPLICATION_LIST = "approvedApplicationList";
	public final static String ALLOW_CONSUMER_EMAIL = "allowConsumerEmail";
	/**
	 * ASPOLICY_KEY is stored as an integer through setASPolicyKey, with default 0. POLICY_KEY,
	 * SYNC_SCHEDULE_KEY and POLICY_SCHEDULE_KEY, by contrast, hold strings that default to "0".
	 */
	public final static String ASPOLICY_KEY = "aspolicyKey";
	/**
	 * The accessors for these two flags carry different names: setDirectPushPeak and
	 * getDirectPushPeak use REQUIRE_DPPEAK, and the OffPeak pair uses REQUIRE_DPOFF_PEAK.
	 */
	public final static String REQUIRE_DPPEAK = "requireDPPeak";
	public final static String REQUIRE_DPOFF_PEAK = "requireDPOffPeak";
	/**
	 * The two sync intervals are stored and read as longs through setPeakInterval and
	 * setOffPeakInterval, and both start at 0.
	 */
	public final static String PEAK_SYNC_INTERVAL = "peakSyncInterval";
	public final static String OFFPEAK_SYNC_INTERVAL = "offpeakSyncInterval";
	/**
	 * These are the peak window bounds, a start and an end for each weekday, all longs that
	 * default to 0. Nothing here checks that a start comes before its end, or ties these entries
	 * to the operation window keys further down.
	 */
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
	/**
	 * SYNC_SCHEDULE_KEY holds a string and starts as "0".
	 */
	public final static String SYNC_SCHEDULE_KEY = "syncScheduleKey";
	/**
	 * The three RECORD_* keys are 1/0 flags that default to 0. ALLOW_OWNERSHIP_CHANGE defaults to
	 * 1 but has no accessor here, so it can only be read or changed through the map returned by
	 * getPolicyCV.
	 */
	public final static String RECORD_PHONE_LOG = "recordPhoneLog";
	public final static String RECORD_TEXT_LOG = "recordTextLog";
	public final static String RECORD_DEVICE_LOCATION = "recordDeviceLocation";
	public final static String ALLOW_OWNERSHIP_CHANGE = "allowOwnershipChange";

	/**
	 * SEND_FILE_LIST is a 1/0 flag with default 0, and SEND_FILE_LIST_FREQUENCY is an integer with
	 * default 10. The two are set independently, so a frequency can be stored while the flag is
	 * off.
	 */
	public final static String SEND_FILE_LIST = "SendFileList";
	public final static String SEND_FILE_LIST_FREQUENCY = "SendFileListFrequency";

	/**
	 * DEVICE_LOCATION_ACCURACY is an integer that starts at 1 rather than 0. Its accessors store
	 * and return whatever int they are given.
	 */
	public final static String DEVICE_LOCATION_ACCURACY = "deviceLocationAccuracy";

	/**
	 * TOUCHDOWN_KEY holds a string that starts as "-1" and is replaced as a whole by
	 * setTouchdownKey.
	 */
	public final static String TOUCHDOWN_KEY = "touchdownKey";

	/**
	 * The default constructor seeds this key with the string "-1", but setDistanceFilter writes an
	 * int. getDistanceFilter still works on the seed, because ContentValues.getAsInteger parses a
	 * string value: "-1" is read back as -1.
	 */
	public final static String DISTANCE_FILTER = "dinstanceFilter";

	/**
	 * LOCATION_SOURCE has the same mixed typing as DISTANCE_FILTER. It holds the string "-1" until
	 * setLocationSource first stores an int.
	 */
	public final static String LOCATION_SOURCE = "locationSource";

	/**
	 * NETWORK_SETTINGS_KEY holds a string with default "-1". Lookups are case-sensitive, so the
	 * mixed case of "NetworkSettingskey" has to be kept exactly.
	 */
	public final static String NETWORK_SETTINGS_KEY = "NetworkSettingskey";

	/**
	 * Despite the Key suffix, this entry is a 1/0 flag with default 0, and getSendAppList reads it
	 * as a boolean.
	 */
	public final static String SEND_APP_LIST_KEY = "SendAppListKey";

	/**
	 * ROVER_KEY holds a string with default "-1", read and written only as text.
	 */
	public final static String ROVER_KEY = "RoverKey";

	/**
	 * These enrollment and suspension keys are 1/0 flags that default to 0. SUSPENDED_DEVICE and
	 * LEFT_SUSPENDED are independent entries, and nothing here keeps them consistent with each
	 * other.
	 */
	public final static String ALLOW_EMAIL_ENROLLMENT = "AllowEmailEnrollment";

	public final static String SUSPENDED_DEVICE = "SuspendedDevice";

	public final static String LEFT_SUSPENDED = "LeftSuspended";

	public final static String ALLOW_ACCESS_ENROLLMENT = "AllowAccessEnrollment";

	public final static String ALLOW_DOCS_ENROLLMENT = "AllowDocsEnrollment";

	/**
	 * These are the operation window bounds, a start and an end per weekday, stored as longs with
	 * default 0. They are separate from the peak window keys above, and setting one set leaves the
	 * other unchanged.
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
	 * POLICY_SCHEDULE_KEY holds a string with default "0". VPN_SYNC_KEY below also holds a string,
	 * but it starts as "-1".
	 */
	public final static String POLICY_SCHEDULE_KEY = "policyScheduleKey";
    public static final String VPN_SYNC_KEY = "VPNSyncKey";

	/**
	 * These four password-type flags are independent 1/0 entries with default 0. Nothing here
	 * stops more than one of them from being set to 1 at the same time.
	 */
	public static final String IS_PASSWORD_NUMERIC = "IsPasswordNumeric";
	public static final String IS_PASSWORD_ALPHABETIC = "IsPasswordAlphabetic";
	public static final String IS_PASSWORD_COMPLEX = "IsPasswordComplex";
	/**
	 * The constant name and its string are spelled differently. The map uses only the string, so
	 * an entry stored under "IsPasswordBiometricWeak" is the one this constant reaches.
	 */
	public static final String IS_PASSWORD_BIOMENTRIC_WEAK = "IsPasswordBiometricWeak";

	/**
	 * SELECTIVE_WIPE_ON_REMOVE_ACCOUNT is a 1/0 flag that defaults to 0.
	 */
	public static final String SELECTIVE_WIPE_ON_REMOVE_ACCOUNT = "SelectiveWipeOnRemoveAccount";

	/**
	 * ANDROID_MAX_GRACE_PERIOD is a plain integer with default 0. Its setter stores any int
	 * without checking it.
	 */
	public static final String ANDROID_MAX_GRACE_PERIOD = "AndroidMaxGracePeriod";

	/**
	 * KNOX_KIOSK_MODE_PACKAGE_NAME and KNOX_KIOSK_MODE_LAST_PACKAGE_NAME are separate string
	 * entries, both starting as "". Each has its own setter, and neither setter touches the other
	 * entry.
	 */
	public static final String KNOX_KIOSK_MODE_PACKAGE_NAME = "KnoxKioskModePackageName";

	public static final String KNOX_KIOSK_MODE_LAST_PACKAGE_NAME = "KnoxKioskModeLastPackageName";

	/**
	 * These KNOX_ALLOW_* flags all default to 1, so a fresh policy reads every one of them as
	 * allowed until a setter stores false.
	 */
	public static final String KNOX_ALLOW_GOOGLE_PLAY = "KnoxAllowGooglePlay";
	public static final String KNOX_ALLOW_YOUTUBE = "KnoxAllowYouTube";
	public static final String KNOX_ALLOW_CLIPBOARD = "KnoxAllowClipboard";
	public static final String KNOX_ALLOW_SHARING_CLIPBOARD = "KnoxAllowSharingClipboard";
	public static final String KNOX_ALLOW_SCREEN_CAPTURE = "KnoxAllowScreenCapture";
	public static final String KNOX_ALLOW_INSTALL_FROM_OTHER_THAN_GOOGLE = "KnoxAllowInstallFromOtherThanGoogle";
	/**
	 * ALLOW_REMOVE_ENROLLMENT also starts at 1, so getAllowRemoveEnrollment returns true on a new
	 * policy.
	 */
	public static final String ALLOW_REMOVE_ENROLLMENT = "AllowRemoveEnrollment";
	public static final String KNOX_ALLOW_FACTORY_RESET = "KnoxAllowFactoryReset";
	public static final String KNOX_ALLOW_OTA_UPGRADE = "KnoxAllowOTAUpgrade";
	public static final String KNOX_ALLOW_INSTALL_NON_TRUSTED_APPS = "KnoxAllowInstallingNonTrustedApps";
	public static final String KNOX_ALLOW_SAFE_MODE = "KnoxAllowSafeMode";
	public static final String KNOX_ALLOW_TETHERING = "KnoxAllowTethering";
	public static final String KNOX_ALLOW_SETTINGS = "KnoxAllowSettings";
	/**
	 * The default constructor puts nothing under these two keys, and no accessor here reads them.
	 * Through getPolicyCV they return null until something puts a value.
	 */
	public static final String KNOX_PASSWORD_POLICIES = "KnoxPasswordPolicies";
	public static final String KNOX_ENABLE_DEVICE_ONCE = "KnoxEnableDeviceOnce";

	/**
	 * These are integer password-complexity limits with default 0. ENABLE_PASSWORD_VISIBILITY and
	 * ENABLE_SCREEN_LOCK_PATTERN, in the same group, are flags that default to 1, and
	 * REQUIRE_PASSWORD_PATTERN is a string that defaults to "".
	 */
	public static final String MAX_CHAR_SEQUENCE = "MaxCharacterSequence";
	public static final String MAX_OCCURRENCES_OF_CHAR = "MaxOccurrencesOfCharacter";
	public static final String MIN_CHARS_CHANGE_LENGTH = "MinCharactersChangeLength";
	public static final String MAX_NUMERIC_SEQUENCE = "MaxNumericSequence";
	public static final String MIN_NUMBER_OF_COMPLEX_CHARS = "MinNumberOfComplexCharacters";
	public static final String ENABLE_PASSWORD_VISIBILITY = "EnablePasswordVisibility";
	public static final String ENABLE_SCREEN_LOCK_PATTERN = "EnableScreenLockPattern";
	public static final String REQUIRE_PASSWORD_PATTERN = "RequirePasswordPattern";
	/**
	 * MAX_PASSWORD_CHANGE_TIMEOUT starts at -1, unlike its neighbours, so
	 * getMaxPasswordChangeTimeout returns -1 on a new policy.
	 */
	public static final String MAX_PASSWORD_CHANGE_TIMEOUT = "MaxPasswordChangeTimeout";
	public static final String MAX_NUMBER_OF_ATTEMPTS = "MaxNumberOfAttempts";
	/**
	 * ENABLE_ALTERNATIVE_HOME_SCREEN defaults to 0 and ALLOW_HARDWARE_KEYS to 1. Both are written
	 * through int setters rather than boolean ones.
	 */
	public static final String ENABLE_ALTERNATIVE_HOME_SCREEN = "EnableAlternativeHomeScreen";
	public static final String ALLOW_HARDWARE_KEYS = "AllowHardwareKeys";

	/**
	 * These button and bar keys all default to 1 and are written through int setters. A caller has
	 * to pass exactly 1 for the boolean getter to report the setting as allowed.
	 */
	public static final String ALLOW_POWER_BUTTON = "AllowPowerButton";
	public static final String ALLOW_HOME_BUTTON = "AllowHomeButton";
	public static final String ALLOW_BACK_BUTTON = "AllowBackButton";
	public static final String ALLOW_MENU_BUTTON = "AllowMenuButton";
	public static final String ALLOW_VOLUME_BUTTONS = "AllowVolumeButtons";
	public static final String ALLOW_MULTI_WINDOW_MODE = "AllowMultiWindowMode";
	public static final String ALLOW_NAVIGATION_BAR = "AllowNavigationBar";
	public static final String ALLOW_STATUS_BAR = "AllowStatusBar";
	public static final String ALLOW_SYSTEM_BAR = "AllowSystemBar";
	public static final String ALLOW_TASK_MANAGER = "AllowTaskmanager";

	/**
	 * KNOX_HTTP_PROXY is an int flag that defaults to 0. PROXY_SERVER_ADDRESS and
	 * PROXY_SERVER_PORT are both strings that default to "", so the port is kept as text, not as a
	 * number.
	 */
	public static final String KNOX_HTTP_PROXY = "KnoxHTTPProxy";
	public static final String PROXY_SERVER_ADDRESS = "ProxyServerAddress";
	public static final String PROXY_SERVER_PORT = "ProxyServerPort";

	/**
	 * Most KNOX_PREMIUM_* numeric keys are read and written as longs, while
	 * KNOX_PREMIUM_MAX_ATTEMPTS is read as an int. The non-zero defaults are 1 for the SA key, 4
	 * for the minimum password length, 45 for the change timeout and 7 for the attempts.
	 */
	public static final String KNOX_PREMIUM_POLICY_SA_KEY = "KnoxPremiumPolicySAKey";
	public static final String KNOX_PREMIUM_CREATE_CONTAINER = "KnoxPremiumCreateContainer";
	public static final String KNOX_PREMIUM_MINIMUM_PASSWORD_LENGTH = "KnoxPremiumMinimumPasswordLength";
	public static final String KNOX_PREMIUM_MAX_CHAR_SEQUENCE = "KnoxPremiumMaxCharSequence";
	public static final String KNOX_PREMIUM_MAX_OCCURENCES_OF_CHAR = "KnoxPremiumMaxOccurencesOfChar";
	public static final String KNOX_PREMIUM_MIN_CHAR_CHANGE_LENGTH = "KnoxPremiumMinCharChangeLength";
	public static final String KNOX_PREMIUM_MAX_NUMERIC_SEQUENCE = "KnoxPremiumMaxNumericCharSeq";
	public static final String KNOX_PREMIUM_MIN_COMPLEX_CHARS = "KnoxPremiumMinComplexChars";
	public static final String KNOX_PREMIUM_ENABLE_PASSWORD_VISIBILITY = "KnoxPremiumEnablePasswordVisibility";
	public static final String KNOX_PREMIUM_ENABLE_SCREEN_LOCK_PATTERN = "KnoxPremiumEnableScreenLockPattern";
	public static final String KNOX_PREMIUM_MAX_PWD_CHANGE_TIMEOUT = "KnoxPremiumMaxPwdChangeTimeout";
	public static final String KNOX_PREMIUM_REQUIRED_PASSWORD_PATTERN = "KnoxPremiumRequiredPasswordPattern";
	public static final String KNOX_PREMIUM_MAX_ATTEMPTS = "KnoxPremiumMaxAttempts";
	public static final String KNOX_PREMIUM_ALLOW_CAMERA = "KnoxPremiumAllowCamera";
	public static final String KNOX_PREMIUM_ALLOW_SHARE_LIST = "KnoxPremiumAllowShareList";
	public static final String KNOX_PREMIUM_USE_SECURE_KEYBOARD = "KnoxPremiumUseSecureKeyboard";
	public static final String KNOX_PREMIUM_DEVICE_PASSWORD_EXPIRATION = "KnoxPremiumDevicePasswordExpiration";
	public static final String KNOX_PREMIUM_DEVICE_PASSWORD_HISTORY = "KnoxPremiumDevicePasswordHistory";

	/**
	 * These two account-addition keys are separate flags, each defaulting to 1. One is read
	 * through the KNOX_EMM accessors and the other through the KNOX_PREMIUM accessors.
	 */
	public static final String KNOX_EMM_EMAIL_ALLOW_ACC_ADDITION = "KnoxEMMEmailAllowAccountAddition";
	public static final String KNOX_PREMIUM_EMAIL_ALLOW_ACC_ADDITION = "KnoxPremiumEmailAllowAccountAddition";

	/**
	 * These four roaming key strings begin with a lowercase "knox", unlike the keys around them.
	 * Map lookups are case-sensitive, so the exact case has to be kept. All four default to 1.
	 */
	public static final String KNOX_EMM_ROAMING_POLICY_ALLOW_DATA = "knoxEMMRoamingPolicyAllowData";
	public static final String KNOX_EMM_ROAMING_POLICY_ALLOW_PUSH = "knoxEMMRoamingPolicyAllowPush";
	public static final String KNOX_EMM_ROAMING_POLICY_ALLOW_SYNC = "knoxEMMRoamingPolicyAllowSync";
	public static final String KNOX_EMM_ROAMING_POLICY_ALLOW_VOICE = "knoxEMMRoamingPolicyAllowVoice";

	/**
	 * These KNOX_EMM_* flags all default to 1.
	 */
	public static final String KNOX_EMM_ALLOW_DEVELOPER_MODE = "KnoxEMMAllowDeveloperMode";
	public static final String KNOX_EMM_ALLOW_BACKGROUND_PROCESS_LIMIT = "KnoxEMMAllowBackgroundProcessLimit";
	public static final String KNOX_EMM_ALLOW_KILLING_ACTIVITIES_ON_LEAVE = "KnoxEMMAllowKillingActivitiesOnLeave";
	public static final String KNOX_EMM_ALLOW_USB_DEBUGGING = "KnoxEMMAllowUSBDebugging";
	public static final String KNOX_EMM_ALLOW_USING_MOCK_LOCATION = "KnoxEMMAllowUsingMockLocation";
	/**
	 * SEND_MANAGED_APPS holds a long and is compared against the three SEND_MANAGED_APPS_*
	 * constants at the top of the class.
	 */
	public static final String SEND_MANAGED_APPS = "SendManagedApps";

	/**
	 * These KNOX_EMM_* device flags all default to 1 and have boolean accessor pairs further down.
	 */
	public static final String KNOX_EMM_ALLOW_MICROPHONE = "KnoxEMMAllowMicrophone";
	public static final String KNOX_EMM_ALLOW_MTP = "KnoxEMMAllowMTP";
	public static final String KNOX_EMM_ALLOW_NFC = "KnoxEMMAllowNFC";
	public static final String KNOX_EMM_ALLOW_AUDIO_RECORDING = "KnoxEMMAllowAudioRecording";
	public static final String KNOX_EMM_ALLOW_CELLULAR_DATA = "KnoxEMMAllowCellularData";
	public static final String KNOX_EMM_ALLOW_VIDEO_RECORDING = "KnoxEMMAllowVideoRecording";
	public static final String KNOX_EMM_ALLOW_SDCARD = "KnoxEMMAllowSDCard";
	public static final String KNOX_EMM_ALLOW_USB_HOST_STORAGE = "KnoxEMMAllowUSBHostStorage";
	/**
	 * The default constructor seeds neither of these keys, and no accessor reads them. A read
	 * through getPolicyCV returns null until something stores a value.
	 */
	public static final String KNOX_EMM_REBOOT = "KnoxEMMReboot";
	public static final String KNOX_EMM_POWER_OFF = "KnoxEMMPowerOff";

	/**
	 * ALLOW_SCREEN_CAPTURE is an entry of its own, apart from KNOX_ALLOW_SCREEN_CAPTURE, and both
	 * default to 1. RESET_TO_SHARED_PROFILE, DISABLE_FINGER_PRINT and
	 * REQUIRE_NUMERIC_COMPLEX_PASSWORD default to 0.
	 */
	public static final String RESET_TO_SHARED_PROFILE = "ResetToSharedProfile";
	public static final String ALLOW_SCREEN_CAPTURE = "AllowScreenCapture";
	public static final String DISABLE_FINGER_PRINT = "DisableFingerPrint";
	public static final String REQUIRE_NUMERIC_COMPLEX_PASSWORD = "RequireNumericComplexPassword";

	/**
	 * PROVISION_MANAGED_PROFILE is a 1/0 flag that defaults to 0. The app URL and the checksum are
	 * strings that default to "" and are stored as given, without any validation here.
	 */
	public static final String PROVISION_MANAGED_PROFILE = "ProvisionManagedProfile";
	public static final String DEVICE_OWNER_APP_URL = "DeviceOwnerAppUrl";
	public static final String DEVICE_OWNER_APP_CHECKSUM = "DeviceOwnerAppChecksum";

	/**
	 * GLOBO_CONFIG_KEY holds a string with default "0".
	 */
	public static final String GLOBO_CONFIG_KEY = "GloboConfigKey";

	/**
	 * ANDROID_FOR_WORK_DOMAIN_BOUND is a 1/0 flag that defaults to 0.
	 */
	public static final String ANDROID_FOR_WORK_DOMAIN_BOUND = "AndroidForWorkDomainBound";

	/**
	 * These AFW browser flags default to 1, so a new policy reports each of these browser features
	 * as allowed.
	 */
	public final static String AFW_BROWSER_ALLOW_INCOGNITO_MODE = "AfwBrowserAllowIncognitoMode";
	public final static String AFW_BROWSER_ALLOW_LOCATION_TRACKING = "AfwBrowserAllowLocationTracking";
	public final static String AFW_BROWSER_ALLOW_COOKIES = "AfwBrowserAllowCookies";
	public final static String AFW_BROWSER_ALLOW_JAVASCRIPT = "AfwBrowserAllowJavascript";
	/**
	 * ENFORCE_SAFE_SEARCH also defaults to 1, so on this key 1 means enforced rather than allowed.
	 */
	public final static String AFW_BROWSER_ENFORCE_SAFE_SEARCH = "AfwBrowserEnforceSafeSearch";

	public final static String AFW_BROWSER_ALLOW_BROWSER_HISTORY = "AfwBrowserAllowBrowserHistory";
	public final static String AFW_BROWSER_ALLOW_PASSWORD_MANAGEMENT = "AfwBrowserAllowPasswordManagement";
	public final static String AFW_BROWSER_ALLOW_BROWSER_POPUPS = "AfwBrowserAllowBrowserPopups";
	public final static String AFW_BROWSER_ALLOW_AUTO_FILL = "AfwBrowserAllowAutoFill";
	public final static String AFW_BROWSER_ALLOW_EDIT_BOOKMARKS = "AfwBrowserAllowEditBookmarks";
	public final static String AFW_BROWSER_ALLOW_TRANSLATE_MODE = "AfwBrowserAllowTranslateMode";

	public final static String AFW_BROWSER_ALLOW_SEARCH_SUGGESTIONS = "AfwBrowserAllowSearchSuggestions";
	public final static String AFW_BROWSER_ALLOW_DATA_COMPRESSION = "AfwBrowserAllowDataCompression";
	/**
	 * AFW_ENABLE_CHROME defaults to 0, unlike the browser flags around it, so getAfwEnableChrome
	 * returns false on a new policy.
	 */
	public final static String AFW_ENABLE_CHROME = "AfwEnableChrome";
	/**
	 * The managed bookmarks are held as one string that defaults to "". This class never parses
	 * it.
	 */
	public final static String AFW_BROWSER_MANAGED_BOOKMARKS = "AfwBrowserManagedBookMarks";

	/**
	 * The blacklisted and whitelisted URL lists are each a single opaque string that defaults to
	 * "". Their accessors read and write the whole string at once.
	 */
	public final static String AFW_BROWSER_BLACKLISTED_URLS = "AfwBrowserBlackListedURLs";
	public final static String AFW_BROWSER_WHITELISTED_URLS = "AfwBrowserWhitelistedURLs";

	/**
	 * The three proxy settings are strings that default to "", and the mode is text rather than a
	 * numeric code.
	 */
	public final static String AFW_BROWSER_PROXY_MODE = "AfwBrowserProxyMode";
	public final static String AFW_BROWSER_PROXY_PAC_URL = "AfwBrowserProxyPACUrl";
	public final static String AFW_BROWSER_PROXY_BYPASS_LIST = "AfwBrowserProxyBypassList";

	/**
	 * The DISABLED_WAS_ENABLED constant stores under "DisabledDeviceWasEnabled"; it has to match
	 * that string, not the constant name. It and WIPE_ON_PROFILE_REMOVAL are flags that default to
	 * 0.
	 */
	public final static String DISABLED_WAS_ENABLED = "DisabledDeviceWasEnabled";
	public final static String WIPE_ON_PROFILE_REMOVAL = "WipeOnProfileRemoval";


	/**
	 * Neither of these keys is seeded by the default constructor or read by an accessor, so
	 * through the map they read as null until stored.
	 */
	public final static String FORBIDDEN_STRING = "ForbiddenString";
	public final static String SET_FORBIDDEN_STRINGS = "SetForbiddenStrings";

    /**
     * AFW_DISABLE_PROFILE stores under "DisableAFWProfile" and defaults to 0. The allow keys that
     * follow all default to 1.
     */
    public final static String AFW_DISABLE_PROFILE = "DisableAFWProfile";
    public final static String ALLOW_COPY_PASTE = "AllowCopyPaste";
    public final static String ALLOW_THIRD_PARTY_INPUT_METHODS = "AllowThirdPartyInputMethods";
    public final static String ALLOW_CALLERID_FROM_WORK_CONTACTS = "AllowCallerIdForWorkContacts";
    public final static String ALLOW_ADD_USER = "AllowAddUser";
    public final static String ALLOW_ADJUST_VOLUME = "AllowAdjustVolume";
    public final static String ALLOW_USB_FILE_TRANSFER = "AllowUSBFileTransfer";
    public final static String ALLOW_FACTORY_RESET = "AllowFactoryReset";
    public final static String ALLOW_SMART_LOCK = "AllowSmartLock";
    public final static String ALLOW_MODIFY_ACCOUNT = "AllowModifyAccount";
    public final static String ALLOW_INSTALL_UNKNOWN_SOURCE = "AllowInstallUnknownSource";

	/**
	 * This constructor builds a new map and puts a default under every key that an accessor reads,
	 * so no getter throws on a fresh instance. Flags use 1 for on and 0 for off. Entries such as
	 * ALLOW_WIFI and ALLOW_CAMERA start at 0, while the KNOX_ALLOW_*, button and AFW browser
	 * entries start at 1. Several key-like entries start at the strings "0" or "-1".
	 */
	public Policy() {
		_policy = new ContentValues();
		// ContentValues.put boxes these int literals as Integer. A later long setter replaces an
		// entry with a Long, which getAsLong and getAsInteger both accept because each is a
		// Number.
		_policy.put(Policy.EMERGENCY_CALLING_ENABLED, 0);
		_policy.put(Policy.AUDIBLE_ALERTS_ENABLED, 0);
		_policy.put(Policy.DURESS_RECIPIENT, "");
		_policy.put(Policy.CHALLENGE_TIMEOUT, 0);
		_policy.put(Policy.PASSWORD_ECHO, 0);
		_policy.put(Policy.LOCK_MESSAGE, "");
		_policy.put(Policy.POLICE_NUMBER, "");
		_policy.put(Policy.FIRE_NUMBER, "");
		_policy.put(Policy.AMBULANCE_NUMBER, "");
		_policy.put(Policy.OTHER_NUMBER, "");
		_policy.put(Policy.LAST_SECURITY_CHECK_TIME, 0);
		// Logging is the one setting in this first group that defaults to on, so isLoggingEnabled
		// returns true on a new policy.
		_policy.put(Policy.LOGGING_ENABLED, 1);
		// POLICY_KEY starts as the string "0", not the integer 0. getPolicyKey returns "0" either
		// way, because getAsString converts any stored value to text.
		_policy.put(Policy.POLICY_KEY, "0");


		// These are the direct-push flags, the two sync intervals and the fourteen per-day peak
		// bounds, all starting at 0.
		_policy.put(Policy.REQUIRE_DPPEAK, 0);
		_policy.put(Policy.REQUIRE_DPOFF_PEAK, 0);
		_policy.put(Policy.PEAK_SYNC_INTERVAL, 0);
		_policy.put(Policy.OFFPEAK_SYNC_INTERVAL, 0);
		_policy.put(Policy.MONDAY_PEAK_START, 0);
		_policy.put(Policy.MONDAY_PEAK_END, 0);
		_policy.put(Policy.TUESDAY_PEAK_START, 0);
		_policy.put(Policy.TUESDAY_PEAK_END, 0);
		_policy.put(Policy.WEDNESDAY_PEAK_START, 0);
		_policy.put(Policy.WEDNESDAY_PEAK_END, 0);
		_policy.put(Policy.THURSDAY_PEAK_START, 0);
		_policy.put(Policy.THURSDAY_PEAK_END, 0);
		_policy.put(Policy.FRIDAY_PEAK_START, 0);
		_policy.put(Policy.FRIDAY_PEAK_END, 0);
		_policy.put(Policy.SATURDAY_PEAK_START, 0);
		_policy.put(Policy.SATURDAY_PEAK_END, 0);
		_policy.put(Policy.SUNDAY_PEAK_START, 0);
		_policy.put(Policy.SUNDAY_PEAK_END, 0);
		// The sync schedule key is stored as text, like the other schedule key further down.
		_policy.put(Policy.SYNC_SCHEDULE_KEY, "0");


		// ASPOLICY_KEY is an integer 0 here, so getASPolicyKey returns 0 on a new policy.
		_policy.put(Policy.ASPOLICY_KEY, 0);
		_policy.put(Policy.DEVICE_PASSWORD_ENABLE, 0);
		_policy.put(Policy.ALPHANUMBER_DEVICE_PASSWORD_REQUIRED, 0);
		_policy.put(Policy.PASSWORD_RECOVERY_ENABLED, 0);
		_policy.put(Policy.DEVICE_ENCRYPTION_ENABLED, 0);
		_policy.put(Policy.ATTACHMENTS_ENABLED, 0);
		_policy.put(Policy.MIN_DEVICE_PASSWORD_LENGTH, 0);
		_policy.put(Policy.MAX_INACTIVITY_TIME_DEVICE_LOCK, 0);
		_policy.put(Policy.MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS, 0);
		_policy.put(Policy.MAX_ATTACHMENT_SIZE, 0);
		_policy.put(Policy.ALLOW_SIMPLE_DEIVCE_PASSWORD, 0);
		_policy.put(Policy.DEVICE_PASSWORD_EXPIRATION, 0);
		_policy.put(Policy.ALLOW_STORAGE_CARD, 0);
		_policy.put(Policy.DEVICE_PASSWORD_HISTORY, 0);
		_policy.put(Policy.ALLOW_CAMERA, 0);
		_policy.put(Policy.REQUIRE_STORAGE_CARD_ENCRYPTION, 0);
		_policy.put(Policy.REQUIRE_DEVICE_ENCRYPTION, 0);
		_policy.put(Policy.ALLOW_UNSIGNED_APPLICATIONS, 0);
		_policy.put(Policy.ALLOW_UNSIGED_INSTALLATION_PACKAGES, 0);
		_policy.put(Policy.MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS, 0);
		_policy.put(Policy.ALLOW_WIFI, 0);
		_policy.put(Policy.ALLOW_TEXT_MESSAGING, 0);
		_policy.put(Policy.ALLOW_POP_IMAP_EMAIL, 0);
		// Bluetooth is the only allow flag in this block seeded with 1; the others here start at
		// 0.
		_policy.put(Policy.ALLOW_BLUE_TOOTH, 1);
		_policy.put(Policy.ALLOW_IRDA, 0);
		_policy.put(Policy.REQUIRE_MANUAL_SYNC_WHEN_ROAMING, 0);
		_policy.put(Policy.ALLOW_DESKTOP_SYNC, 0);
		_policy.put(Policy.MAX_CALENDAR_AGE_FILTER, 0);
		_policy.put(Policy.ALLOW_HTML_EMAIL, 0);
		_policy.put(Policy.MAX_EMAIL_AGE_FILTER, 0);
		_policy.put(Policy.MAX_EMAIL_BODY_TRUNCATION_SIZE, 0);
		_policy.put(Policy.MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE, 0);
		_policy.put(Policy.REQUIRE_SIGNED_SMIMEMESSAGES, 0);
		_policy.put(Policy.REQUIRE_ENCRYPTED_SMIMEMESSAGES, 0);
		_policy.put(Policy.REQUIRE_ENCRYPTED_SMIMEALGORITHM, 0);
		_policy.put(Policy.REQUIRE_SIGNED_SMIMEALGORITHM, 0);
		_policy.put(Policy.ALLOW_SMIMESOFT_CERTS, 0);
		_policy.put(Policy.ALLOW_BROWSER, 0);
		_policy.put(Policy.ALLOW_REMOTE_DESKTOP, 0);
		_policy.put(Policy.ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION, 0);
		_policy.put(Policy.ALLOW_INTERNET_SHARING, 0);
		// These two list entries are integers, so their int getters can unbox them without
		// parsing.
		_policy.put(Policy.UNAPPROVED_IN_ROM_APPLICATION_LIST, 0);
		_policy.put(Policy.APPROVED_APPLICATION_LIST, 0);
		_policy.put(Policy.ALLOW_CONSUMER_EMAIL, 0);

		_policy.put(Policy.RECORD_PHONE_LOG, 0);
		_policy.put(Policy.RECORD_TEXT_LOG, 0);
		_policy.put(Policy.RECORD_DEVICE_LOCATION, 0);
		// Ownership change defaults to allowed, but with no accessor it can only be read or
		// changed through getPolicyCV.
		_policy.put(Policy.ALLOW_OWNERSHIP_CHANGE, 1);

		_policy.put(Policy.SEND_FILE_LIST, 0);
		// A frequency of 10 is stored even though SEND_FILE_LIST starts at 0.
		_policy.put(Policy.SEND_FILE_LIST_FREQUENCY, 10);
		_policy.put(Policy.DEVICE_LOCATION_ACCURACY, 1);

		// These seeds are strings. TOUCHDOWN_KEY, NETWORK_SETTINGS_KEY and ROVER_KEY are read back
		// with getAsString, while LOCATION_SOURCE and DISTANCE_FILTER are read with getAsInteger,
		// which parses "-1" into -1.
		_policy.put(Policy.TOUCHDOWN_KEY, "-1");
		_policy.put(Policy.LOCATION_SOURCE,"-1");
		_policy.put(Policy.DISTANCE_FILTER, "-1");
		_policy.put(Policy.NETWORK_SETTINGS_KEY, "-1");
		// SEND_APP_LIST_KEY is seeded as the integer 0, not as a string like its neighbours, so
		// getSendAppList returns false.
		_policy.put(Policy.SEND_APP_LIST_KEY,0);
		_policy.put(Policy.ROVER_KEY,"-1");

		// All five enrollment and suspension flags start at 0, so a new policy is neither
		// suspended nor open to any of the three enrollments.
		_policy.put(Policy.ALLOW_EMAIL_ENROLLMENT,0);
		_policy.put(Policy.SUSPENDED_DEVICE,0);
		_policy.put(Policy.LEFT_SUSPENDED,0);
		_policy.put(Policy.ALLOW_ACCESS_ENROLLMENT,0);
		_policy.put(Policy.ALLOW_DOCS_ENROLLMENT,0);


		// All fourteen operation window bounds start at 0.
		_policy.put(Policy.MONDAY_OPERATION_START, 0);
		_policy.put(Policy.MONDAY_OPERATION_END, 0);
		_policy.put(Policy.TUESDAY_OPERATION_START, 0);
		_policy.put(Policy.TUESDAY_OPERATION_END, 0);
		_policy.put(Policy.WEDNESDAY_OPERATION_START, 0);
		_policy.put(Policy.WEDNESDAY_OPERATION_END, 0);
		_policy.put(Policy.THURSDAY_OPERATION_START, 0);
		_policy.put(Policy.THURSDAY_OPERATION_END, 0);
		_policy.put(Policy.FRIDAY_OPERATION_START, 0);
		_policy.put(Policy.FRIDAY_OPERATION_END, 0);
		_policy.put(Policy.SATURDAY_OPERATION_START, 0);
		_policy.put(Policy.SATURDAY_OPERATION_END, 0);
		_policy.put(Policy.SUNDAY_OPERATION_START, 0);
		_policy.put(Policy.SUNDAY_OPERATION_END, 0);
		// POLICY_SCHEDULE_KEY starts as "0", while VPN_SYNC_KEY starts as "-1".
		_policy.put(Policy.POLICY_SCHEDULE_KEY, "0");
        _policy.put(Policy.VPN_SYNC_KEY,"-1");

        // All four password-type flags start off, so every IsPassword getter returns false on a
        // new policy.
        _policy.put(Policy.IS_PASSWORD_NUMERIC, 0);
        _policy.put(Policy.IS_PASSWORD_ALPHABETIC, 0);
        _policy.put(Policy.IS_PASSWORD_COMPLEX, 0);
        _policy.put(Policy.IS_PASSWORD_BIOMENTRIC_WEAK, 0);
		_policy.put(Policy.SELECTIVE_WIPE_ON_REMOVE_ACCOUNT, 0);
		_policy.put(Policy.ANDROID_MAX_GRACE_PERIOD, 0);
		// Kiosk package names start as the empty string rather than being left absent, so their
		// getters return "" and not null.
		_policy.put(Policy.KNOX_KIOSK_MODE_PACKAGE_NAME, "");
		// These KNOX_ALLOW_* flags, together with ALLOW_REMOVE_ENROLLMENT, start at 1.
		_policy.put(Policy.KNOX_ALLOW_GOOGLE_PLAY, 1);
		_policy.put(Policy.KNOX_ALLOW_YOUTUBE, 1);
		_policy.put(Policy.KNOX_KIOSK_MODE_LAST_PACKAGE_NAME, "");
		_policy.put(Policy.KNOX_ALLOW_CLIPBOARD, 1);
		_policy.put(Policy.KNOX_ALLOW_SHARING_CLIPBOARD, 1);
		_policy.put(Policy.KNOX_ALLOW_SCREEN_CAPTURE, 1);
		_policy.put(Policy.KNOX_ALLOW_INSTALL_FROM_OTHER_THAN_GOOGLE, 1);
		_policy.put(Policy.ALLOW_REMOVE_ENROLLMENT, 1);
		_policy.put(Policy.KNOX_ALLOW_FACTORY_RESET, 1);
		_policy.put(Policy.KNOX_ALLOW_OTA_UPGRADE, 1);
		_policy.put(Policy.KNOX_ALLOW_INSTALL_NON_TRUSTED_APPS, 1);
		_policy.put(Policy.KNOX_ALLOW_SAFE_MODE, 1);
		_policy.put(Policy.KNOX_ALLOW_TETHERING, 1);
		_policy.put(Policy.KNOX_ALLOW_SETTINGS, 1);
		// The integer complexity limits start at 0, and the getters return these values unchanged.
		_policy.put(Policy.MAX_CHAR_SEQUENCE, 0);
		_policy.put(Policy.MAX_OCCURRENCES_OF_CHAR, 0);
		_policy.put(Policy.MIN_CHARS_CHANGE_LENGTH, 0);
		_policy.put(Policy.MAX_NUMERIC_SEQUENCE, 0);
		_policy.put(Policy.MIN_NUMBER_OF_COMPLEX_CHARS, 0);
		// Password visibility and the screen-lock pattern start enabled here, while the
		// KNOX_PREMIUM versions below start at 0 and 1 respectively.
		_policy.put(Policy.ENABLE_PASSWORD_VISIBILITY, 1);
		_policy.put(Policy.ENABLE_SCREEN_LOCK_PATTERN, 1);
		// The required password pattern starts as "", not null.
		_policy.put(Policy.REQUIRE_PASSWORD_PATTERN, "");
		// The change timeout is seeded with -1, while the attempt limit on the next line starts at
		// 0.
		_policy.put(Policy.MAX_PASSWORD_CHANGE_TIMEOUT, -1);
		_policy.put(Policy.MAX_NUMBER_OF_ATTEMPTS, 0);
		_policy.put(Policy.ENABLE_ALTERNATIVE_HOME_SCREEN, 0);
		// The hardware-key, button and bar settings all start at 1, so their getters return true
		// until an int other than 1 is stored.
		_policy.put(Policy.ALLOW_HARDWARE_KEYS, 1);
		_policy.put(Policy.ALLOW_POWER_BUTTON, 1);
		_policy.put(Policy.ALLOW_HOME_BUTTON, 1);
		_policy.put(Policy.ALLOW_BACK_BUTTON, 1);
		_policy.put(Policy.ALLOW_MENU_BUTTON, 1);
		_policy.put(Policy.ALLOW_VOLUME_BUTTONS, 1);
		_policy.put(Policy.ALLOW_MULTI_WINDOW_MODE, 1);
		_policy.put(Policy.ALLOW_NAVIGATION_BAR, 1);
		_policy.put(Policy.ALLOW_STATUS_BAR, 1);
		_policy.put(Policy.ALLOW_SYSTEM_BAR, 1);
		_policy.put(Policy.ALLOW_TASK_MANAGER, 1);
		// The proxy flag starts at 0, and the address and port start as empty strings.
		_policy.put(Policy.KNOX_HTTP_PROXY, 0);
		_policy.put(Policy.PROXY_SERVER_ADDRESS, "");
		// The port is seeded as a string, and getProxyServerPort returns "" on a new policy.
		_policy.put(Policy.PROXY_SERVER_PORT, "");
		// This is stored as the Integer 1, and getKnoxPremiumPolicySAKey returns it as the long 1
		// through Number.longValue.
		_policy.put(Policy.KNOX_PREMIUM_POLICY_SA_KEY, 1);
		_policy.put(Policy.KNOX_PREMIUM_CREATE_CONTAINER, 0);
		// The KNOX_PREMIUM minimum password length starts at 4, while MIN_DEVICE_PASSWORD_LENGTH
		// above starts at 0; the two are independent entries.
		_policy.put(Policy.KNOX_PREMIUM_MINIMUM_PASSWORD_LENGTH, 4);
		_policy.put(Policy.KNOX_PREMIUM_MAX_CHAR_SEQUENCE, 0);
		_policy.put(Policy.KNOX_PREMIUM_MAX_OCCURENCES_OF_CHAR, 0);
		_policy.put(Policy.KNOX_PREMIUM_MIN_CHAR_CHANGE_LENGTH, 0);
		_policy.put(Policy.KNOX_PREMIUM_MAX_NUMERIC_SEQUENCE, 0);
		_policy.put(Policy.KNOX_PREMIUM_MIN_COMPLEX_CHARS, 0);
		_policy.put(Policy.KNOX_PREMIUM_ENABLE_PASSWORD_VISIBILITY, 0);
		_policy.put(Policy.KNOX_PREMIUM_ENABLE_SCREEN_LOCK_PATTERN, 1);
		_policy.put(Policy.KNOX_PREMIUM_REQUIRED_PASSWORD_PATTERN, "");
		// The non-zero KNOX_PREMIUM defaults are 45 for the change timeout and 7 for the attempt
		// count.
		_policy.put(Policy.KNOX_PREMIUM_MAX_PWD_CHANGE_TIMEOUT, 45);
		_policy.put(Policy.KNOX_PREMIUM_MAX_ATTEMPTS, 7);
		_policy.put(Policy.KNOX_PREMIUM_ALLOW_CAMERA, 0);
		_policy.put(Policy.KNOX_PREMIUM_ALLOW_SHARE_LIST, 0);
		_policy.put(Policy.KNOX_PREMIUM_USE_SECURE_KEYBOARD, 0);
		_policy.put(Policy.KNOX_PREMIUM_DEVICE_PASSWORD_EXPIRATION, 0);
		_policy.put(Policy.KNOX_PREMIUM_DEVICE_PASSWORD_HISTORY, 0);
		// Both account-addition flags start at 1.
		_policy.put(Policy.KNOX_EMM_EMAIL_ALLOW_ACC_ADDITION, 1);
		_policy.put(Policy.KNOX_PREMIUM_EMAIL_ALLOW_ACC_ADDITION, 1);
		// The roaming, developer and device-hardware KNOX_EMM flags from here down start at 1.
		_policy.put(Policy.KNOX_EMM_ROAMING_POLICY_ALLOW_DATA, 1);
		_policy.put(Policy.KNOX_EMM_ROAMING_POLICY_ALLOW_PUSH, 1);
		_policy.put(Policy.KNOX_EMM_ROAMING_POLICY_ALLOW_SYNC, 1);
		_policy.put(Policy.KNOX_EMM_ROAMING_POLICY_ALLOW_VOICE, 1);
		_policy.put(KNOX_EMM_ALLOW_DEVELOPER_MODE, 1);
		_policy.put(KNOX_EMM_ALLOW_BACKGROUND_PROCESS_LIMIT, 1);
		_policy.put(KNOX_EMM_ALLOW_KILLING_ACTIVITIES_ON_LEAVE, 1);
		_policy.put(KNOX_EMM_ALLOW_USB_DEBUGGING, 1);
		_policy.put(KNOX_EMM_ALLOW_USING_MOCK_LOCATION, 1);
		// The literal -1 is written here rather than SEND_MANAGED_APPS_NOT_FOUND, so changing that
		// constant would not change this default.
		_policy.put(SEND_MANAGED_APPS, -1);
		_policy.put(KNOX_EMM_ALLOW_MICROPHONE, 1);
		_policy.put(KNOX_EMM_ALLOW_MTP, 1);
		_policy.put(KNOX_EMM_ALLOW_NFC, 1);
		_policy.put(KNOX_EMM_ALLOW_AUDIO_RECORDING, 1);
		_policy.put(KNOX_EMM_ALLOW_CELLULAR_DATA, 1);
		_policy.put(KNOX_EMM_ALLOW_VIDEO_RECORDING, 1);
		_policy.put(KNOX_EMM_ALLOW_SDCARD, 1);
		_policy.put(KNOX_EMM_ALLOW_USB_HOST_STORAGE, 1);
		// Reset-to-shared-profile starts off and screen capture starts allowed. The fingerprint
		// flag and the numeric-complex flag start at 0.
		_policy.put(RESET_TO_SHARED_PROFILE, 0);
		_policy.put(ALLOW_SCREEN_CAPTURE, 1);
		_policy.put(DISABLE_FINGER_PRINT, 0);
		_policy.put(REQUIRE_NUMERIC_COMPLEX_PASSWORD, 0);
		_policy.put(PROVISION_MANAGED_PROFILE, 0);
		// The device-owner URL and checksum start as empty strings.
		_policy.put(DEVICE_OWNER_APP_URL, "");
		_policy.put(DEVICE_OWNER_APP_CHECKSUM, "");
		// GLOBO_CONFIG_KEY starts as the string "0".
		_policy.put(GLOBO_CONFIG_KEY, "0");
		_policy.put(ANDROID_FOR_WORK_DOMAIN_BOUND, 0);


		// Each AFW browser permission starts at 1.
		_policy.put(AFW_BROWSER_ALLOW_INCOGNITO_MODE, 1);
		_policy.put(AFW_BROWSER_ALLOW_LOCATION_TRACKING, 1);
		_policy.put(AFW_BROWSER_ALLOW_COOKIES, 1);
		_policy.put(AFW_BROWSER_ALLOW_JAVASCRIPT, 1);
		// Safe search starts enforced, because this key is also seeded with 1.
		_policy.put(AFW_BROWSER_ENFORCE_SAFE_SEARCH, 1);
		_policy.put(AFW_BROWSER_ALLOW_BROWSER_HISTORY, 1);
		_policy.put(AFW_BROWSER_ALLOW_PASSWORD_MANAGEMENT, 1);
		_policy.put(AFW_BROWSER_ALLOW_BROWSER_POPUPS, 1);
		_policy.put(AFW_BROWSER_ALLOW_AUTO_FILL, 1);
		_policy.put(AFW_BROWSER_ALLOW_EDIT_BOOKMARKS, 1);
		_policy.put(AFW_BROWSER_ALLOW_TRANSLATE_MODE, 1);
		_policy.put(AFW_BROWSER_ALLOW_SEARCH_SUGGESTIONS, 1);
		_policy.put(AFW_BROWSER_ALLOW_DATA_COMPRESSION, 1);
		// AFW_ENABLE_CHROME starts at 0, while the browser options above it start at 1.
		_policy.put(AFW_ENABLE_CHROME, 0);
		// The bookmark, URL list and proxy strings all start empty.
		_policy.put(AFW_BROWSER_MANAGED_BOOKMARKS, "");
		_policy.put(AFW_BROWSER_BLACKLISTED_URLS, "");
		_policy.put(AFW_BROWSER_WHITELISTED_URLS, "");
		_policy.put(AFW_BROWSER_PROXY_MODE, "");
		_policy.put(AFW_BROWSER_PROXY_PAC_URL, "");
		_policy.put(AFW_BROWSER_PROXY_BYPASS_LIST, "");

		// DISABLED_WAS_ENABLED and WIPE_ON_PROFILE_REMOVAL start at 0.
		_policy.put(DISABLED_WAS_ENABLED, 0);
		_policy.put(WIPE_ON_PROFILE_REMOVAL,0);
        // The profile-disable flag starts at 0, and the allow flags after it start at 1.
        _policy.put(AFW_DISABLE_PROFILE,0);
        _policy.put(ALLOW_COPY_PASTE,1);
        _policy.put(ALLOW_THIRD_PARTY_INPUT_METHODS,1);
        _policy.put(ALLOW_CALLERID_FROM_WORK_CONTACTS,1);
        _policy.put(ALLOW_ADD_USER,1);
        _policy.put(ALLOW_ADJUST_VOLUME,1);
        _policy.put(ALLOW_USB_FILE_TRANSFER,1);
        _policy.put(ALLOW_FACTORY_RESET,1);
        _policy.put(ALLOW_SMART_LOCK,1);
        _policy.put(ALLOW_MODIFY_ACCOUNT,1);
        _policy.put(ALLOW_INSTALL_UNKNOWN_SOURCE,1);
	}

	/**
	 * This constructor copies the entries into a new ContentValues, so later setters on this
	 * Policy leave the caller's map unchanged. It seeds no defaults. If the source map holds only
	 * POLICY_KEY, for example, getPolicyKey returns that value, but isLoggingEnabled throws
	 * NullPointerException.
	 */
	public Policy(ContentValues policy) {
		_policy = new ContentValues(policy);
	}

	/**
	 * The int is stored unchanged. Passing 2, for example, reads back as false from
	 * getKnoxHTTPProxy, because only 1 counts as on.
	 */
	public void setKnoxHTTPProxy(int knoxHTTPProxy){
		_policy.put(KNOX_HTTP_PROXY, knoxHTTPProxy);
	}

	/**
	 * This compares the stored value with 1. On a new policy it returns false, because the seed is
	 * 0.
	 */
	public boolean getKnoxHTTPProxy(){
		return _policy.getAsInteger(KNOX_HTTP_PROXY) == 1;
	}

	/**
	 * The address is stored as given. A null argument stores a null value, which
	 * getProxyServerAddress then returns.
	 */
	public void setProxyServerAddress(String proxyServerAddress){
		_policy.put(PROXY_SERVER_ADDRESS, proxyServerAddress);
	}

	/**
	 * getAsString returns the stored object's text form, so a number put directly into the map
	 * would come back as its decimal digits.
	 */
	public String getProxyServerAddress(){
		return _policy.getAsString(PROXY_SERVER_ADDRESS);
	}

	/**
	 * The port is kept as a string. Nothing here checks that it is numeric or in range.
	 */
	public void setProxyServerPort(String proxyServerPort){
		_policy.put(PROXY_SERVER_PORT, proxyServerPort);
	}

	/**
	 * This returns "" on a new policy. A caller that needs a number has to parse the string
	 * itself.
	 */
	public String getProxyServerPort(){
		return _policy.getAsString(PROXY_SERVER_PORT);
	}

	/**
	 * The int is stored as given. getAllowHardwareKeys returns true for 1, and also when the entry
	 * is missing.
	 */
	public void setAllowHardwareKeys(int allowHardwareKeys){
		_policy.put(ALLOW_HARDWARE_KEYS, allowHardwareKeys);
	}


	/**
	 * This returns true only when the stored value is exactly 1, and it throws if the key is
	 * absent.
	 */
	public boolean getDisabledWasEnabled() {
		return _policy.getAsInteger(DISABLED_WAS_ENABLED) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0, so this flag reads back exactly as set.
	 */
	public void setDisabledWasEnabled(boolean disabledWasEnabled) {
		_policy.put(DISABLED_WAS_ENABLED, disabledWasEnabled ? 1 : 0);
	}

	/**
	 * This is the only getter here that tolerates a missing entry. When getAsInteger returns null,
	 * because the key is absent or holds unparseable text, it returns true. A Policy built from an
	 * empty ContentValues therefore reports hardware keys as allowed. Otherwise it reads the entry
	 * a second time and compares it with 1.
	 */
	public boolean getAllowHardwareKeys(){
		Integer b = _policy.getAsInteger(ALLOW_HARDWARE_KEYS);
		return b != null ? _policy.getAsInteger(ALLOW_HARDWARE_KEYS) == 1 : true;
	}

	/**
	 * Like the other button and bar setters below, this stores the int unchanged. Callers pass 1
	 * to allow, and any other value, such as 0, 2 or -1, reads back as false.
	 */
	public void setAllowTaskManager(int allowTaskManager){
		_policy.put(ALLOW_TASK_MANAGER, allowTaskManager);
	}

	/**
	 * This returns true on a new policy, because ALLOW_TASK_MANAGER is seeded with 1.
	 */
	public boolean getAllowTaskManager(){
		return _policy.getAsInteger(ALLOW_TASK_MANAGER) == 1;
	}

	/**
	 * The system-bar entry is separate from the status-bar and navigation-bar entries, so setting
	 * it leaves them unchanged.
	 */
	public void setAllowSystemBar(int allowSystemBar){
		_policy.put(ALLOW_SYSTEM_BAR, allowSystemBar);
	}

	/**
	 * This is true only for a stored value of 1. The default constructor seeds 1.
	 */
	public boolean getAllowSystemBar(){
		return _policy.getAsInteger(ALLOW_SYSTEM_BAR) == 1;
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowStatusBar return true.
	 */
	public void setAllowStatusBar(int allowStatusBar){
		_policy.put(ALLOW_STATUS_BAR, allowStatusBar);
	}

	public boolean getAllowStatusBar(){
		return _policy.getAsInteger(ALLOW_STATUS_BAR) == 1;
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowNavigationBar return true.
	 */
	public void setAllowNavigationBar(int allowNavigationBar){
		_policy.put(ALLOW_NAVIGATION_BAR, allowNavigationBar);
	}

	public boolean getAllowNavigationBar(){
		return _policy.getAsInteger(ALLOW_NAVIGATION_BAR) == 1;
	}

	/**
	 * The multi-window entry defaults to 1, and the int is stored unchanged.
	 */
	public void setAllowMultiWindowMode(int allowMultiWindowMode){
		_policy.put(ALLOW_MULTI_WINDOW_MODE, allowMultiWindowMode);
	}

	public boolean getAllowMultiWindowMode(){
		return _policy.getAsInteger(ALLOW_MULTI_WINDOW_MODE) == 1;
	}

	/**
	 * The volume-buttons entry is independent of ALLOW_ADJUST_VOLUME, which setAllowAdjustVolume
	 * writes.
	 */
	public void setAllowVolumeButtons(int allowVolumeButtons){
		_policy.put(ALLOW_VOLUME_BUTTONS, allowVolumeButtons);
	}

	public boolean getAllowVolumeButtons(){
		return _policy.getAsInteger(ALLOW_VOLUME_BUTTONS) == 1;
	}

	/**
	 * The limit is stored without validation. Zero and negative values are kept as given.
	 */
	public void setMaxCharacterSequence(int maxCharacterSequence){
		_policy.put(MAX_CHAR_SEQUENCE, maxCharacterSequence);
	}

	/**
	 * This unboxes to int, so it throws if the entry is missing, for example after constructing
	 * from a map that lacks MaxCharacterSequence.
	 */
	public int getMaxCharacterSequence(){
		return _policy.getAsInteger(MAX_CHAR_SEQUENCE);
	}

	/**
	 * This is independent of KNOX_PREMIUM_MAX_OCCURENCES_OF_CHAR, which has its own long-typed
	 * accessors.
	 */
	public void setMaxOccurrencesOfCharacter(int maxOccurrencesOfCharacter){
		_policy.put(MAX_OCCURRENCES_OF_CHAR, maxOccurrencesOfCharacter);
	}

	public int getMaxOccurrencesOfCharacter(){
		return _policy.getAsInteger(MAX_OCCURRENCES_OF_CHAR);
	}

	/**
	 * The change length is stored without validation. It defaults to 0.
	 */
	public void setMinCharactersChangeLength(int minCharactersChangeLength){
		_policy.put(MIN_CHARS_CHANGE_LENGTH, minCharactersChangeLength);
	}

	public int getMinCharactersChangeLength(){
		return _policy.getAsInteger(MIN_CHARS_CHANGE_LENGTH);
	}

	/**
	 * The sequence limit is stored without validation and defaults to 0.
	 */
	public void setMaxNumericSequence(int maxNumericSequence){
		_policy.put(MAX_NUMERIC_SEQUENCE, maxNumericSequence);
	}

	public int getMaxNumericSequence(){
		return _policy.getAsInteger(MAX_NUMERIC_SEQUENCE);
	}

	/**
	 * This entry is separate from MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS and from
	 * KNOX_PREMIUM_MIN_COMPLEX_CHARS. Each of the three has its own accessors.
	 */
	public void setMinNumberOfComplexCharacters(int minNumberOfComplexCharacters){
		_policy.put(MIN_NUMBER_OF_COMPLEX_CHARS, minNumberOfComplexCharacters);
	}

	public int getMinNumberOfComplexCharacters(){
		return _policy.getAsInteger(MIN_NUMBER_OF_COMPLEX_CHARS);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1, unlike the KNOX_PREMIUM visibility flag,
	 * which starts at 0.
	 */
	public void setEnablePasswordVisibility(boolean enabled){
		_policy.put(ENABLE_PASSWORD_VISIBILITY, enabled ? 1 : 0);
	}

	public boolean getEnablePasswordVisibility(){
		return _policy.getAsInteger(ENABLE_PASSWORD_VISIBILITY) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setEnableScreenLockPattern(boolean enabled){
		_policy.put(ENABLE_SCREEN_LOCK_PATTERN, enabled ? 1 : 0);
	}

	public boolean getEnableScreenLockPattern(){
		return _policy.getAsInteger(ENABLE_SCREEN_LOCK_PATTERN) == 1;
	}

	/**
	 * The pattern string is stored verbatim. Nothing here interprets or checks it.
	 */
	public void setRequirePasswordPattern(String requirePwdPattern){
		_policy.put(REQUIRE_PASSWORD_PATTERN, requirePwdPattern);
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowMenuButton return true.
	 */
	public void setAllowMenuButton(int allowMenuButton){
		_policy.put(ALLOW_MENU_BUTTON, allowMenuButton);
	}

	public boolean getAllowMenuButton(){
		return _policy.getAsInteger(ALLOW_MENU_BUTTON) == 1;
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowBackButton return true.
	 */
	public void setAllowBackButton(int allowBackButton){
		_policy.put(ALLOW_BACK_BUTTON, allowBackButton);
	}

	public boolean getAllowBackButton(){
		return _policy.getAsInteger(ALLOW_BACK_BUTTON) == 1;
	}

	/**
	 * This takes an int like the button setters, but the default is 0.
	 * getEnableAlternativeHomeScreen returns true only after 1 is stored.
	 */
	public void setEnableAlternativeHomeScreen(int enableAlternativeHomeScreen){
		_policy.put(ENABLE_ALTERNATIVE_HOME_SCREEN, enableAlternativeHomeScreen);
	}

	public boolean getEnableAlternativeHomeScreen(){
		return _policy.getAsInteger(ENABLE_ALTERNATIVE_HOME_SCREEN) == 1;
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowHomeButton return true.
	 */
	public void setAllowHomeButton(int allowHomeButton){
		_policy.put(ALLOW_HOME_BUTTON, allowHomeButton);
	}

	public boolean getAllowHomeButton(){
		return _policy.getAsInteger(ALLOW_HOME_BUTTON) == 1;
	}

	/**
	 * The int is stored unchanged. Only 1 makes getAllowPowerButton return true.
	 */
	public void setAllowPowerButton(int allowPowerButton){
		_policy.put(ALLOW_POWER_BUTTON, allowPowerButton);
	}

	public boolean getAllowPowerButton(){
		return _policy.getAsInteger(ALLOW_POWER_BUTTON) == 1;
	}

	/**
	 * This returns "" on a new policy, and null only if the map itself holds no value.
	 */
	public String getRequirePasswordPattern(){
		return _policy.getAsString(REQUIRE_PASSWORD_PATTERN);
	}

	/**
	 * The timeout is stored as given. The default of -1 is returned until it is replaced.
	 */
	public void setMaxPasswordChangeTimeout(int maxPwdChangeTimeout){
		_policy.put(MAX_PASSWORD_CHANGE_TIMEOUT, maxPwdChangeTimeout);
	}

	public int getMaxPasswordChangeTimeout(){
		return _policy.getAsInteger(MAX_PASSWORD_CHANGE_TIMEOUT);
	}

	/**
	 * This limit is separate from MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS and from
	 * KNOX_PREMIUM_MAX_ATTEMPTS.
	 */
	public void setMaxNumberOfAttempts(int maxNumberOfAttempts){
		_policy.put(MAX_NUMBER_OF_ATTEMPTS, maxNumberOfAttempts);
	}

	public int getMaxNumberOfAttempts(){
		return _policy.getAsInteger(MAX_NUMBER_OF_ATTEMPTS);
	}

	/**
	 * KNOX_ALLOW_FACTORY_RESET and ALLOW_FACTORY_RESET, which setAllowFactoryReset writes, are
	 * separate entries. Setting one leaves the other untouched.
	 */
	public void setKnoxAllowFactoryReset(boolean allowFactoryReset){
		_policy.put(KNOX_ALLOW_FACTORY_RESET, allowFactoryReset ? 1 : 0);
	}

	public boolean getKnoxAllowFactoryReset(){
		return _policy.getAsInteger(KNOX_ALLOW_FACTORY_RESET) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowOTAUpgrade(boolean allowOTAupgrade){
		_policy.put(KNOX_ALLOW_OTA_UPGRADE, allowOTAupgrade ? 1 : 0);
	}

	public boolean getKnoxAllowOTAUpgrade(){
		return _policy.getAsInteger(KNOX_ALLOW_OTA_UPGRADE) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. This is separate from the ALLOW_UNSIGNED_* and
	 * ALLOW_INSTALL_UNKNOWN_SOURCE entries.
	 */
	public void setKnoxAllowInstallingNonTrustedApps(boolean allowInstallNonTrustedApps){
		_policy.put(KNOX_ALLOW_INSTALL_NON_TRUSTED_APPS, allowInstallNonTrustedApps ? 1 : 0);
	}

	public boolean getKnoxAllowInstallingNonTrustedApps(){
		return _policy.getAsInteger(KNOX_ALLOW_INSTALL_NON_TRUSTED_APPS) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowSafeMode(boolean allowSafeMode){
		_policy.put(KNOX_ALLOW_SAFE_MODE, allowSafeMode ? 1 : 0);
	}

	public boolean getKnoxAllowSafeMode(){
		return _policy.getAsInteger(KNOX_ALLOW_SAFE_MODE) == 1;
	}

	/**
	 * This is separate from ALLOW_INTERNET_SHARING, which defaults to 0 while this entry defaults
	 * to 1.
	 */
	public void setKnoxAllowTethering(boolean allowTethering){
		_policy.put(KNOX_ALLOW_TETHERING, allowTethering ? 1 : 0);
	}

	public boolean getKnoxAllowTethering(){
		return _policy.getAsInteger(KNOX_ALLOW_TETHERING) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowSettings(boolean allowSettings){
		_policy.put(KNOX_ALLOW_SETTINGS, allowSettings ? 1 : 0);
	}

	public boolean getKnoxAllowSettings(){
		return _policy.getAsInteger(KNOX_ALLOW_SETTINGS) == 1;
	}

	/**
	 * The clipboard flag and the sharing-clipboard flag below are independent, and
	 * ALLOW_COPY_PASTE is a third separate entry.
	 */
	public void setKnoxAllowClipboard(boolean allowClipboard){
		_policy.put(KNOX_ALLOW_CLIPBOARD, allowClipboard ? 1 : 0);
	}

	public boolean getKnoxAllowClipboard(){
		return _policy.getAsInteger(KNOX_ALLOW_CLIPBOARD) == 1;
	}

	public void setKnoxAllowSharingClipboard(boolean allowSharingClipboard){
		_policy.put(KNOX_ALLOW_SHARING_CLIPBOARD, allowSharingClipboard ? 1 : 0);
	}

	public boolean getKnoxAllowSharingClipboard(){
		return _policy.getAsInteger(KNOX_ALLOW_SHARING_CLIPBOARD) == 1;
	}

	/**
	 * This writes KNOX_ALLOW_SCREEN_CAPTURE only. setAllowScreenCapture writes the separate
	 * ALLOW_SCREEN_CAPTURE entry.
	 */
	public void setKnoxAllowScreenCapture(boolean allowScreenCapture){
		_policy.put(KNOX_ALLOW_SCREEN_CAPTURE, allowScreenCapture ? 1 : 0);
	}

	public boolean getKnoxAllowScreenCapture(){
		return _policy.getAsInteger(KNOX_ALLOW_SCREEN_CAPTURE) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowInstallFromOtherThanGoogle(boolean allowInstallFromOtherThanGoogle){
		_policy.put(KNOX_ALLOW_INSTALL_FROM_OTHER_THAN_GOOGLE, allowInstallFromOtherThanGoogle ? 1 : 0);
	}

	public boolean getKnoxAllowInstallFromOtherThanGoogle(){
		return _policy.getAsInteger(KNOX_ALLOW_INSTALL_FROM_OTHER_THAN_GOOGLE) == 1;
	}

	/**
	 * This writes KNOX_KIOSK_MODE_LAST_PACKAGE_NAME, not the current kiosk name, which
	 * setKnoxKioskModePackageName keeps separately.
	 */
	public void setLastKioskModePackageName(String kioskModePackageName){
		_policy.put(KNOX_KIOSK_MODE_LAST_PACKAGE_NAME, kioskModePackageName);
	}

	/**
	 * This returns "" on a new policy.
	 */
	public String getLastKioskModePackageName(){
		return _policy.getAsString(KNOX_KIOSK_MODE_LAST_PACKAGE_NAME);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowGooglePlay(boolean allowGooglePlay){
		_policy.put(KNOX_ALLOW_GOOGLE_PLAY, allowGooglePlay ? 1 : 0);
	}

	public boolean getKnoxAllowGooglePlay(){
		return _policy.getAsInteger(KNOX_ALLOW_GOOGLE_PLAY) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setKnoxAllowYouTube(boolean allowYouTube){
		_policy.put(KNOX_ALLOW_YOUTUBE, allowYouTube ? 1 : 0);
	}

	public boolean getKnoxAllowYouTube(){
		return _policy.getAsInteger(KNOX_ALLOW_YOUTUBE) == 1;
	}

	/**
	 * The grace period is stored as given, with no unit conversion or range check here.
	 */
	public void setAndroidMaxGracePeriod(int androidMaxGracePeriod){
		_policy.put(ANDROID_MAX_GRACE_PERIOD, androidMaxGracePeriod);
	}

	public int getAndroidMaxGracePeriod(){
		return _policy.getAsInteger(ANDROID_MAX_GRACE_PERIOD);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setSelectiveWipeOnRemoveAccount(boolean selectiveWipeOnRemoveAccount){
		_policy.put(SELECTIVE_WIPE_ON_REMOVE_ACCOUNT, selectiveWipeOnRemoveAccount ? 1 : 0);
	}

	public boolean getSelectiveWipeOnRemoveAccount(){
		return _policy.getAsInteger(SELECTIVE_WIPE_ON_REMOVE_ACCOUNT) == 1;
	}

	/**
	 * This stores the current kiosk package name. The last-name entry is left as it was, so a
	 * caller that wants both updated has to call both setters.
	 */
	public void setKnoxKioskModePackageName(String packageName){
		_policy.put(KNOX_KIOSK_MODE_PACKAGE_NAME, packageName);
	}

	public String getKnoxKioskModePackageName(){
		return _policy.getAsString(KNOX_KIOSK_MODE_PACKAGE_NAME);
	}

    /**
     * Each password-type setter writes only its own flag. Setting numeric does not clear
     * alphabetic or complex.
     */
    public void setIsPasswordNumeric(boolean isPasswordNumeric) {
        _policy.put(IS_PASSWORD_NUMERIC, isPasswordNumeric ? 1 : 0);
    }

    public boolean getIsPasswordNumeric() {
        return _policy.getAsInteger(IS_PASSWORD_NUMERIC) == 1;
    }

    /**
     * The boolean is mapped to 1 or 0. The default is 0.
     */
    public void setIsPasswordAlphabetic(boolean isPasswordAlphabetic) {
        _policy.put(IS_PASSWORD_ALPHABETIC, isPasswordAlphabetic ? 1 : 0);
    }

    public boolean getIsPasswordAlphabetic() {
        return _policy.getAsInteger(IS_PASSWORD_ALPHABETIC) == 1;
    }

    /**
     * The boolean is mapped to 1 or 0. The default is 0.
     */
    public void setIsPasswordComplex(boolean isPasswordComplex) {
        _policy.put(IS_PASSWORD_COMPLEX, isPasswordComplex ? 1 : 0);
    }

    public boolean getIsPasswordComplex() {
        return _policy.getAsInteger(IS_PASSWORD_COMPLEX) == 1;
    }

    /**
     * This writes the "IsPasswordBiometricWeak" entry through the IS_PASSWORD_BIOMENTRIC_WEAK
     * constant.
     */
    public void setIsPasswordBiometricWeak(boolean isPasswordBiometricWeak) {
        _policy.put(IS_PASSWORD_BIOMENTRIC_WEAK, isPasswordBiometricWeak ? 1 : 0);
    }

    public boolean getIsPasswordBiometricWeak() {
        return _policy.getAsInteger(IS_PASSWORD_BIOMENTRIC_WEAK) == 1;
    }

    /**
     * The key string is stored as given. It defaults to "-1" until this is called.
     */
    public void setVPNSyncKey(String svpnkey) {
        _policy.put(VPN_SYNC_KEY,svpnkey);
    }

    public String getVPNSyncKey() {
        return _policy.getAsString(VPN_SYNC_KEY);
    }

    /**
     * This sets only SUSPENDED_DEVICE. LEFT_SUSPENDED is kept through its own setter.
     */
    public void setSuspendedDevice(boolean suspendedDevice) {
		_policy.put(SUSPENDED_DEVICE,suspendedDevice ? 1 : 0);
	}

	public boolean getSuspendedDevice(){
		return _policy.getAsInteger(SUSPENDED_DEVICE) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setLeftSuspended(boolean leftSuspended) {
		_policy.put(LEFT_SUSPENDED,leftSuspended ? 1 : 0);
	}

	public boolean getLeftSuspended(){
		return _policy.getAsInteger(LEFT_SUSPENDED) == 1;
	}

	/**
	 * The three enrollment flags here are independent 1/0 entries, each defaulting to 0.
	 */
	public void setAllowEmailEnrollment(boolean allowEmailEnrollment) {
		_policy.put(ALLOW_EMAIL_ENROLLMENT, allowEmailEnrollment ? 1 : 0);
	}

	public boolean getAllowEmailEnrollment(){
		return _policy.getAsInteger(ALLOW_EMAIL_ENROLLMENT) == 1;
	}

	public void setAllowAccessEnrollment(boolean allowAccessEnrollment) {
		_policy.put(ALLOW_ACCESS_ENROLLMENT, allowAccessEnrollment ? 1 : 0);
	}

	public boolean getAllowAccessEnrollment(){
		return _policy.getAsInteger(ALLOW_ACCESS_ENROLLMENT) == 1;
	}

	public void setAllowDocsEnrollment(boolean allowDocsEnrollment) {
		_policy.put(ALLOW_DOCS_ENROLLMENT, allowDocsEnrollment ? 1 : 0);
	}

	public boolean getAllowDocsEnrollment(){
		return _policy.getAsInteger(ALLOW_DOCS_ENROLLMENT) == 1;
	}

	/**
	 * The value is stored as given. The default string is "-1".
	 */
	public void setRoverKey(String roverKey) {
		_policy.put(ROVER_KEY,roverKey);
	}

	public String getRoverKey(){
		return _policy.getAsString(ROVER_KEY);
	}

	/**
	 * The boolean is stored as 1 or 0 under SEND_APP_LIST_KEY.
	 */
	public void setSendAppList(boolean sendAppList) {
		_policy.put(SEND_APP_LIST_KEY,sendAppList ? 1 : 0);
	}

	public boolean getSendAppList(){
		return _policy.getAsInteger(SEND_APP_LIST_KEY) == 1;
	}

	/**
	 * The value is stored as given. The default string is "-1".
	 */
	public void setNetworkSettingsKey(String networkSettingsKey) {
		_policy.put(NETWORK_SETTINGS_KEY,networkSettingsKey);
	}

	public String getNetworkSettingsKey(){
		return _policy.getAsString(NETWORK_SETTINGS_KEY);
	}

	/**
	 * From here on the entry holds an Integer instead of the seeded string "-1". getDistanceFilter
	 * reads either form.
	 */
	public void setDistanceFilter(int distancefilter) {
		_policy.put(DISTANCE_FILTER,distancefilter);
	}

	/**
	 * This parses the seeded string, returning -1 on a new policy. A stored value that is not a
	 * number makes getAsInteger return null, and unboxing that throws.
	 */
	public int getDistanceFilter(){
		return _policy.getAsInteger(DISTANCE_FILTER);
	}

	/**
	 * This stores an int over the seeded string "-1".
	 */
	public void setLocationSource(int locationsource) {
		_policy.put(LOCATION_SOURCE,locationsource);
	}

	public int getLocationSource(){
		return _policy.getAsInteger(LOCATION_SOURCE);
	}

	/**
	 * The value is stored as given. The default string is "-1".
	 */
	public void setTouchdownKey(String tdKey) {
		_policy.put(TOUCHDOWN_KEY,tdKey);
	}

	public String getTouchdownKey(){
		return _policy.getAsString(TOUCHDOWN_KEY);
	}

	/**
	 * This returns the live backing map, not a copy. Puts through it change this policy at once,
	 * and new Policy(getPolicyCV()) gives an independent snapshot.
	 */
	public ContentValues getPolicyCV(){
		return _policy;
	}

	/**
	 * This adopts the caller's map as the backing store, without copying it and without filling in
	 * defaults. Afterwards both holders see each other's changes, and a key the map lacks makes
	 * its primitive getter throw.
	 */
	public void setPolicyCV(ContentValues policy){
		_policy = policy;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setEmergencyCallingEnabled(boolean b){
		_policy.put(EMERGENCY_CALLING_ENABLED, b ? 1 : 0);
	}

	public boolean isEmergencyCallingEnabled(){
		return _policy.getAsInteger(EMERGENCY_CALLING_ENABLED) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAudibleAlertsEnabled(boolean b){
		_policy.put(AUDIBLE_ALERTS_ENABLED, b ? 1 : 0);
	}

	public boolean isAudibleAlertsEnabled(){
		return _policy.getAsInteger(AUDIBLE_ALERTS_ENABLED) == 1;
	}

	/**
	 * The recipient is stored as a free-form string that defaults to "".
	 */
	public void setDuressRecipient(String s){
		_policy.put(DURESS_RECIPIENT, s);
	}

	public String getDuressRecipient(){
		return _policy.getAsString(DURESS_RECIPIENT);
	}

	/**
	 * The timeout is a plain int that defaults to 0, stored without checks.
	 */
	public void setChallengeTimeout(int i){
		_policy.put(CHALLENGE_TIMEOUT, i);
	}

	public int getChallengeTimeout(){
		return _policy.getAsInteger(CHALLENGE_TIMEOUT);
	}

	/**
	 * Password echo is kept as an int, not a flag, so values other than 0 and 1 are stored and
	 * returned unchanged.
	 */
	public void setPasswordEcho(int i){
		_policy.put(PASSWORD_ECHO, i);
	}

	public int getPasswordEcho(){
		return _policy.getAsInteger(PASSWORD_ECHO);
	}

	/**
	 * The lock message is stored as a free-form string that defaults to "".
	 */
	public void setLockMessage(String s){
		_policy.put(LOCK_MESSAGE, s);
	}

	public String getLockMessage(){
		return _policy.getAsString(LOCK_MESSAGE);
	}

	/**
	 * The four emergency numbers here are plain strings that default to "". Nothing here checks
	 * their format.
	 */
	public void setPoliceNumber(String s){
		_policy.put(POLICE_NUMBER, s);
	}

	public String getPoliceNumber(){
		return _policy.getAsString(POLICE_NUMBER);
	}

	public void setFireNumber(String s){
		_policy.put(FIRE_NUMBER, s);
	}

	public String getFireNumber(){
		return _policy.getAsString(FIRE_NUMBER);
	}

	public void setAmbulanceNumber(String s){
		_policy.put(AMBULANCE_NUMBER, s);
	}

	public String getAmbulanceNumber(){
		return _policy.getAsString(AMBULANCE_NUMBER);
	}

	public void setOtherNumber(String s){
		_policy.put(OTHER_NUMBER, s);
	}

	public String getOtherNumber(){
		return _policy.getAsString(OTHER_NUMBER);
	}

	/**
	 * The time is stored as a Long. The seed is the Integer 0, which getAsLong returns as 0L.
	 */
	public void setLastSecurityCheckTime(long t){
		_policy.put(LAST_SECURITY_CHECK_TIME, t);
	}

	public long getLastSecurityCheckTime(){
		return _policy.getAsLong(LAST_SECURITY_CHECK_TIME);
	}

	/**
	 * The key is stored as text that defaults to "0".
	 */
	public void setPolicyKey(String s){
		_policy.put(POLICY_KEY, s);
	}

	public String getPolicyKey(){
		return _policy.getAsString(POLICY_KEY);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1, so logging reads as enabled on a new
	 * policy.
	 */
	public void setLoggingEnabled(boolean b){
		_policy.put(LOGGING_ENABLED, b ? 1 : 0);
	}

	public boolean isLoggingEnabled(){
		return _policy.getAsInteger(LOGGING_ENABLED) == 1;
	}

	/**
	 * Unlike POLICY_KEY, this key is stored and returned as an int.
	 */
	public void setASPolicyKey(int aspolicyKey){
		_policy.put(ASPOLICY_KEY, aspolicyKey);
	}

	public int getASPolicyKey(){
		return _policy.getAsInteger(ASPOLICY_KEY);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setDevicePasswordEnable(boolean devicePasswordEnable){
		_policy.put(DEVICE_PASSWORD_ENABLE, devicePasswordEnable ? 1 : 0);
	}

	public boolean getDevicePasswordEnable(){
		return _policy.getAsInteger(DEVICE_PASSWORD_ENABLE) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAlphanumberDevicePasswordRequired(boolean alphanumberDevicePasswordRequired){
		_policy.put(ALPHANUMBER_DEVICE_PASSWORD_REQUIRED, alphanumberDevicePasswordRequired ? 1 : 0);
	}

	public boolean getAlphanumberDevicePasswordRequired(){
		return _policy.getAsInteger(ALPHANUMBER_DEVICE_PASSWORD_REQUIRED) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setPasswordRecoveryEnabled(boolean passwordRecoveryEnabled){
		_policy.put(PASSWORD_RECOVERY_ENABLED, passwordRecoveryEnabled ? 1 : 0);
	}

	public boolean getPasswordRecoveryEnabled(){
		return _policy.getAsInteger(PASSWORD_RECOVERY_ENABLED) == 1;
	}

	/**
	 * This writes only DEVICE_ENCRYPTION_ENABLED. REQUIRE_DEVICE_ENCRYPTION is kept through
	 * setRequireDeviceEncryption.
	 */
	public void setDeviceEncryptionEnabled(boolean deviceEncryptionEnabled){
		_policy.put(DEVICE_ENCRYPTION_ENABLED, deviceEncryptionEnabled ? 1 : 0);
	}

	public boolean getDeviceEncryptionEnabled(){
		return _policy.getAsInteger(DEVICE_ENCRYPTION_ENABLED) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAttachmentsEnabled(boolean attachmentsEnabled){
		_policy.put(ATTACHMENTS_ENABLED, attachmentsEnabled ? 1 : 0);
	}

	public boolean getAttachmentsEnabled(){
		return _policy.getAsInteger(ATTACHMENTS_ENABLED) == 1;
	}

	/**
	 * This is independent of KNOX_PREMIUM_MINIMUM_PASSWORD_LENGTH. This entry starts at 0, while
	 * that one starts at 4.
	 */
	public void setMinDevicePasswordLength(int minDevicePasswordLength){
		_policy.put(MIN_DEVICE_PASSWORD_LENGTH, minDevicePasswordLength);
	}

	public int getMinDevicePasswordLength(){
		return _policy.getAsInteger(MIN_DEVICE_PASSWORD_LENGTH);
	}

	/**
	 * The value is stored as given, with no unit conversion.
	 */
	public void setMaxInactivityTimeDeviceLock(int maxInactivityTimeDeviceLock){
		_policy.put(MAX_INACTIVITY_TIME_DEVICE_LOCK, maxInactivityTimeDeviceLock);
	}

	public int getMaxInactivityTimeDeviceLock(){
		return _policy.getAsInteger(MAX_INACTIVITY_TIME_DEVICE_LOCK);
	}

	/**
	 * This limit defaults to 0 and is separate from MAX_NUMBER_OF_ATTEMPTS.
	 */
	public void setMaxDevicePasswordFailedAttempts(int maxDevicePasswordFailedAttempts){
		_policy.put(MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS, maxDevicePasswordFailedAttempts);
	}

	public int getMaxDevicePasswordFailedAttempts(){
		return _policy.getAsInteger(MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS);
	}

	/**
	 * The size is stored as an int, with no unit conversion here.
	 */
	public void setMaxAttachmentSize(int maxAttachmentSize){
		_policy.put(MAX_ATTACHMENT_SIZE, maxAttachmentSize);
	}

	public int getMaxAttachmentSize(){
		return _policy.getAsInteger(MAX_ATTACHMENT_SIZE);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowSimpleDeivcePassword(boolean allowSimpleDeivcePassword){
		_policy.put(ALLOW_SIMPLE_DEIVCE_PASSWORD, allowSimpleDeivcePassword ? 1 : 0);
	}

	public boolean getAllowSimpleDeivcePassword(){
		return _policy.getAsInteger(ALLOW_SIMPLE_DEIVCE_PASSWORD) == 1;
	}

	/**
	 * The expiration is stored as an int. The KNOX_PREMIUM expiration entry is a separate long.
	 */
	public void setDevicePasswordExpiration(int devicePasswordExpiration){
		_policy.put(DEVICE_PASSWORD_EXPIRATION, devicePasswordExpiration);
	}

	public int getDevicePasswordExpiration(){
		return _policy.getAsInteger(DEVICE_PASSWORD_EXPIRATION);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowStorageCard(boolean allowStorageCard){
		_policy.put(ALLOW_STORAGE_CARD, allowStorageCard ? 1 : 0);
	}

	public boolean getAllowStorageCard(){
		return _policy.getAsInteger(ALLOW_STORAGE_CARD) == 1;
	}

	/**
	 * The history count is stored as an int and defaults to 0.
	 */
	public void setDevicePasswordHistory(int devicePasswordHistory){
		_policy.put(DEVICE_PASSWORD_HISTORY, devicePasswordHistory);
	}

	public int getDevicePasswordHistory(){
		return _policy.getAsInteger(DEVICE_PASSWORD_HISTORY);
	}

	/**
	 * This writes ALLOW_CAMERA only. KNOX_PREMIUM_ALLOW_CAMERA is a separate entry.
	 */
	public void setAllowCamera(boolean allowCamera){
		_policy.put(ALLOW_CAMERA, allowCamera ? 1 : 0);
	}

	public boolean getAllowCamera(){
		return _policy.getAsInteger(ALLOW_CAMERA) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireStorageCardEncryption(boolean requireStorageCardEncryption){
		_policy.put(REQUIRE_STORAGE_CARD_ENCRYPTION, requireStorageCardEncryption ? 1 : 0);
	}

	public boolean getRequireStorageCardEncryption(){
		return _policy.getAsInteger(REQUIRE_STORAGE_CARD_ENCRYPTION) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireDeviceEncryption(boolean requireDeviceEncryption){
		_policy.put(REQUIRE_DEVICE_ENCRYPTION, requireDeviceEncryption ? 1 : 0);
	}

	public boolean getRequireDeviceEncryption(){
		return _policy.getAsInteger(REQUIRE_DEVICE_ENCRYPTION) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowUnsignedApplications(boolean allowUnsignedApplications){
		_policy.put(ALLOW_UNSIGNED_APPLICATIONS, allowUnsignedApplications ? 1 : 0);
	}

	public boolean getAllowUnsignedApplications(){
		return _policy.getAsInteger(ALLOW_UNSIGNED_APPLICATIONS) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowUnsigedInstallationPackages(boolean allowUnsigedInstallationPackages){
		_policy.put(ALLOW_UNSIGED_INSTALLATION_PACKAGES, allowUnsigedInstallationPackages ? 1 : 0);
	}

	public boolean getAllowUnsigedInstallationPackages(){
		return _policy.getAsInteger(ALLOW_UNSIGED_INSTALLATION_PACKAGES) == 1;
	}

	/**
	 * The count is stored as an int and defaults to 0.
	 */
	public void setMinDevicePasswordComplexCharacters(int minDevicePasswordComplexCharacters){
		_policy.put(MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS, minDevicePasswordComplexCharacters);
	}

	public int getMinDevicePasswordComplexCharacters(){
		return _policy.getAsInteger(MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0, so getAllowWifi returns false on a new
	 * policy.
	 */
	public void setAllowWifi(boolean allowWifi){
		_policy.put(ALLOW_WIFI, allowWifi ? 1 : 0);
	}

	public boolean getAllowWifi(){
		return _policy.getAsInteger(ALLOW_WIFI) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowTextMessaging(boolean allowTextMessaging){
		_policy.put(ALLOW_TEXT_MESSAGING, allowTextMessaging ? 1 : 0);
	}

	public boolean getAllowTextMessaging(){
		return _policy.getAsInteger(ALLOW_TEXT_MESSAGING) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowPopImapEmail(boolean allowPopImapEmail){
		_policy.put(ALLOW_POP_IMAP_EMAIL, allowPopImapEmail ? 1 : 0);
	}

	public boolean getAllowPopImapEmail(){
		return _policy.getAsInteger(ALLOW_POP_IMAP_EMAIL) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1, so getAllowBlueTooth returns true on a
	 * new policy.
	 */
	public void setAllowBlueTooth(boolean allowBlueTooth){
		_policy.put(ALLOW_BLUE_TOOTH, allowBlueTooth ? 1 : 0);
	}

	public boolean getAllowBlueTooth(){
		return _policy.getAsInteger(ALLOW_BLUE_TOOTH) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowIrda(boolean allowIrda){
		_policy.put(ALLOW_IRDA, allowIrda ? 1 : 0);
	}

	public boolean getAllowIrda(){
		return _policy.getAsInteger(ALLOW_IRDA) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireManualSyncWhenRoaming(boolean requireManualSyncWhenRoaming){
		_policy.put(REQUIRE_MANUAL_SYNC_WHEN_ROAMING, requireManualSyncWhenRoaming ? 1 : 0);
	}

	public boolean getRequireManualSyncWhenRoaming(){
		return _policy.getAsInteger(REQUIRE_MANUAL_SYNC_WHEN_ROAMING) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowDesktopSync(boolean allowDesktopSync){
		_policy.put(ALLOW_DESKTOP_SYNC, allowDesktopSync ? 1 : 0);
	}

	public boolean getAllowDesktopSync(){
		return _policy.getAsInteger(ALLOW_DESKTOP_SYNC) == 1;
	}

	/**
	 * The filter is stored as an int. The value is not interpreted here.
	 */
	public void setMaxCalendarAgeFilter(int maxCalendarAgeFilter){
		_policy.put(MAX_CALENDAR_AGE_FILTER, maxCalendarAgeFilter);
	}

	public int getMaxCalendarAgeFilter(){
		return _policy.getAsInteger(MAX_CALENDAR_AGE_FILTER);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowHtmlEmail(boolean allowHtmlEmail){
		_policy.put(ALLOW_HTML_EMAIL, allowHtmlEmail ? 1 : 0);
	}

	public boolean getAllowHtmlEmail(){
		return _policy.getAsInteger(ALLOW_HTML_EMAIL) == 1;
	}

	/**
	 * The filter is stored as an int. The value is not interpreted here.
	 */
	public void setMaxEmailAgeFilter(int maxEmailAgeFilter){
		_policy.put(MAX_EMAIL_AGE_FILTER, maxEmailAgeFilter);
	}

	public int getMaxEmailAgeFilter(){
		return _policy.getAsInteger(MAX_EMAIL_AGE_FILTER);
	}

	/**
	 * The size is stored as an int and defaults to 0.
	 */
	public void setMaxEmailBodyTruncationSize(int maxEmailBodyTruncationSize){
		_policy.put(MAX_EMAIL_BODY_TRUNCATION_SIZE, maxEmailBodyTruncationSize);
	}

	public int getMaxEmailBodyTruncationSize(){
		return _policy.getAsInteger(MAX_EMAIL_BODY_TRUNCATION_SIZE);
	}

	/**
	 * This is separate from the plain body truncation size above. Both are ints.
	 */
	public void setMaxEmailHtmlBodyTruncationSize(int maxEmailHtmlBodyTruncationSize){
		_policy.put(MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE, maxEmailHtmlBodyTruncationSize);
	}

	public int getMaxEmailHtmlBodyTruncationSize(){
		return _policy.getAsInteger(MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireSignedSMIMEMessages(boolean requireSignedSMIMEMessages){
		_policy.put(REQUIRE_SIGNED_SMIMEMESSAGES, requireSignedSMIMEMessages ? 1 : 0);
	}

	public boolean getRequireSignedSMIMEMessages(){
		return _policy.getAsInteger(REQUIRE_SIGNED_SMIMEMESSAGES) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireEncryptedSMIMEMessages(boolean requireEncryptedSMIMEMessages){
		_policy.put(REQUIRE_ENCRYPTED_SMIMEMESSAGES, requireEncryptedSMIMEMessages ? 1 : 0);
	}

	public boolean getRequireEncryptedSMIMEMessages(){
		return _policy.getAsInteger(REQUIRE_ENCRYPTED_SMIMEMESSAGES) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireEncryptedSMIMEAlgorithm(boolean requireEncryptedSMIMEAlgorithm){
		_policy.put(REQUIRE_ENCRYPTED_SMIMEALGORITHM, requireEncryptedSMIMEAlgorithm ? 1 : 0);
	}

	public boolean getRequireEncryptedSMIMEAlgorithm(){
		return _policy.getAsInteger(REQUIRE_ENCRYPTED_SMIMEALGORITHM) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRequireSignedSMIMEAlgorithm(boolean requireSignedSMIMEAlgorithm){
		_policy.put(REQUIRE_SIGNED_SMIMEALGORITHM, requireSignedSMIMEAlgorithm ? 1 : 0);
	}

	public boolean getRequireSignedSMIMEAlgorithm(){
		return _policy.getAsInteger(REQUIRE_SIGNED_SMIMEALGORITHM) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowSMIMESoftCerts(boolean allowSMIMESoftCerts){
		_policy.put(ALLOW_SMIMESOFT_CERTS, allowSMIMESoftCerts ? 1 : 0);
	}

	public boolean getAllowSMIMESoftCerts(){
		return _policy.getAsInteger(ALLOW_SMIMESOFT_CERTS) == 1;
	}

	/**
	 * This writes ALLOW_BROWSER, which defaults to 0 and is separate from the AFW browser entries.
	 */
	public void setAllowBrowser(boolean allowBrowser){
		_policy.put(ALLOW_BROWSER, allowBrowser ? 1 : 0);
	}

	public boolean getAllowBrowser(){
		return _policy.getAsInteger(ALLOW_BROWSER) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowRemoteDesktop(boolean allowRemoteDesktop){
		_policy.put(ALLOW_REMOTE_DESKTOP, allowRemoteDesktop ? 1 : 0);
	}

	public boolean getAllowRemoteDesktop(){
		return _policy.getAsInteger(ALLOW_REMOTE_DESKTOP) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowSMIMEEncryptionAlgorithmNegotiation(boolean allowSMIMEEncryptionAlgorithmNegotiation){
		_policy.put(ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION, allowSMIMEEncryptionAlgorithmNegotiation ? 1 : 0);
	}

	public boolean getAllowSMIMEEncryptionAlgorithmNegotiation(){
		return _policy.getAsInteger(ALLOW_SMIMEENCRYPTION_ALGORITHM_NEGOTIATION) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowInternetSharing(boolean allowInternetSharing){
		_policy.put(ALLOW_INTERNET_SHARING, allowInternetSharing ? 1 : 0);
	}

	public boolean getAllowInternetSharing(){
		return _policy.getAsInteger(ALLOW_INTERNET_SHARING) == 1;
	}

	/**
	 * The int is stored as given. The list contents are not kept here.
	 */
	public void setUnapprovedInRomApplicationList(int unapprovedInRomApplicationList){
		_policy.put(UNAPPROVED_IN_ROM_APPLICATION_LIST, unapprovedInRomApplicationList);
	}

	public int getUnapprovedInRomApplicationList(){
		return _policy.getAsInteger(UNAPPROVED_IN_ROM_APPLICATION_LIST);
	}

	/**
	 * The int is stored as given. The list contents are not kept here.
	 */
	public void setApprovedApplicationList(int approvedApplicationList){
		_policy.put(APPROVED_APPLICATION_LIST, approvedApplicationList);
	}

	public int getApprovedApplicationList(){
		return _policy.getAsInteger(APPROVED_APPLICATION_LIST);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setAllowConsumerEmail(boolean allowConsumerEmail){
		_policy.put(ALLOW_CONSUMER_EMAIL, allowConsumerEmail ? 1 : 0);
	}

	public boolean getAllowConsumerEmail(){
		return _policy.getAsInteger(ALLOW_CONSUMER_EMAIL) == 1;
	}

	/**
	 * The boolean is stored under REQUIRE_DPPEAK as 1 or 0.
	 */
	public void setDirectPushPeak(boolean directPushPeak){
		_policy.put(REQUIRE_DPPEAK, directPushPeak ? 1 : 0);
	}

	public boolean getDirectPushPeak(){
		return _policy.getAsInteger(REQUIRE_DPPEAK) == 1;
	}

	/**
	 * The boolean is stored under REQUIRE_DPOFF_PEAK as 1 or 0.
	 */
	public void setDirectPushOffPeak(boolean directPushOffPeak){
		_policy.put(REQUIRE_DPOFF_PEAK, directPushOffPeak ? 1 : 0);
	}

	public boolean getDirectPushOffPeak(){
		return _policy.getAsInteger(REQUIRE_DPOFF_PEAK) == 1;
	}

	/**
	 * The interval is stored as a Long. getPeakInterval reads the Integer seed 0 as 0L.
	 */
	public void setPeakInterval(long peakInterval){
		_policy.put(PEAK_SYNC_INTERVAL, peakInterval);
	}

	public long getPeakInterval(){
		return _policy.getAsLong(PEAK_SYNC_INTERVAL);
	}

	/**
	 * The interval is stored as a Long. The default is 0.
	 */
	public void setOffPeakInterval(long offpeakInterval){
		_policy.put(OFFPEAK_SYNC_INTERVAL, offpeakInterval);
	}

	public long getOffPeakInterval(){
		return _policy.getAsLong(OFFPEAK_SYNC_INTERVAL);
	}

	/**
	 * Each per-day peak setter stores its long as given. A start after its end is accepted.
	 */
	public void setMondayPeakStart(long mondayPeakStart){
		_policy.put(MONDAY_PEAK_START, mondayPeakStart);
	}

	public long getMondayPeakStart(){
		return _policy.getAsLong(MONDAY_PEAK_START);
	}

	public void setMondayPeakEnd(long mondayPeakEnd){
		_policy.put(MONDAY_PEAK_END, mondayPeakEnd);
	}

	public long getMondayPeakEnd(){
		return _policy.getAsLong(MONDAY_PEAK_END);
	}

	public void setTuesdayPeakStart(long tuesdayPeakStart){
		_policy.put(TUESDAY_PEAK_START, tuesdayPeakStart);
	}

	public long getTuesdayPeakStart(){
		return _policy.getAsLong(TUESDAY_PEAK_START);
	}

	public void setTuesdayPeakEnd(long tuesdayPeakEnd){
		_policy.put(TUESDAY_PEAK_END, tuesdayPeakEnd);
	}

	public long getTuesdayPeakEnd(){
		return _policy.getAsLong(TUESDAY_PEAK_END);
	}

	public void setWednesdayPeakStart(long wednesdayPeakStart){
		_policy.put(WEDNESDAY_PEAK_START, wednesdayPeakStart);
	}

	public long getWednesdayPeakStart(){
		return _policy.getAsLong(WEDNESDAY_PEAK_START);
	}

	public void setWednesdayPeakEnd(long wednesdayPeakEnd){
		_policy.put(WEDNESDAY_PEAK_END, wednesdayPeakEnd);
	}

	public long getWednesdayPeakEnd(){
		return _policy.getAsLong(WEDNESDAY_PEAK_END);
	}

	public void setThursdayPeakStart(long thursdayPeakStart){
		_policy.put(THURSDAY_PEAK_START, thursdayPeakStart);
	}

	public long getThursdayPeakStart(){
		return _policy.getAsLong(THURSDAY_PEAK_START);
	}

	public void setThursdayPeakEnd(long thursdayPeakEnd){
		_policy.put(THURSDAY_PEAK_END, thursdayPeakEnd);
	}

	public long getThursdayPeakEnd(){
		return _policy.getAsLong(THURSDAY_PEAK_END);
	}

	/**
	 * The Saturday accessors come before Friday's here. The order has no effect, because each pair
	 * touches only its own key.
	 */
	public void setSaturdayPeakStart(long saturdayPeakStart){
		_policy.put(SATURDAY_PEAK_START, saturdayPeakStart);
	}

	public long getSaturdayPeakStart(){
		return _policy.getAsLong(SATURDAY_PEAK_START);
	}

	public void setSaturdayPeakEnd(long saturdayPeakEnd){
		_policy.put(SATURDAY_PEAK_END, saturdayPeakEnd);
	}

	public long getSaturdayPeakEnd(){
		return _policy.getAsLong(SATURDAY_PEAK_END);
	}

	public void setFridayPeakStart(long fridayPeakStart){
		_policy.put(FRIDAY_PEAK_START, fridayPeakStart);
	}

	public long getFridayPeakStart(){
		return _policy.getAsLong(FRIDAY_PEAK_START);
	}

	public void setFridayPeakEnd(long fridayPeakEnd){
		_policy.put(FRIDAY_PEAK_END, fridayPeakEnd);
	}

	public long getFridayPeakEnd(){
		return _policy.getAsLong(FRIDAY_PEAK_END);
	}

	public void setSundayPeakStart(long sundayPeakStart){
		_policy.put(SUNDAY_PEAK_START, sundayPeakStart);
	}

	public long getSundayPeakStart(){
		return _policy.getAsLong(SUNDAY_PEAK_START);
	}

	public void setSundayPeakEnd(long sundayPeakEnd){
		_policy.put(SUNDAY_PEAK_END, sundayPeakEnd);
	}

	public long getSundayPeakEnd(){
		return _policy.getAsLong(SUNDAY_PEAK_END);
	}

	/**
	 * The key is stored as text and defaults to "0".
	 */
	public void setSyncScheduleKey(String syncScheduleKey){
		_policy.put(SYNC_SCHEDULE_KEY, syncScheduleKey);
	}

	public String getSyncScheduleKey(){
		return _policy.getAsString(SYNC_SCHEDULE_KEY);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRecordPhoneLog(boolean enabled) {
		_policy.put(RECORD_PHONE_LOG, enabled ? 1 : 0);
	}

	public boolean getRecordPhoneLog(){
		return _policy.getAsInteger(RECORD_PHONE_LOG) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRecordTextLog(boolean enabled) {
		_policy.put(RECORD_TEXT_LOG, enabled ? 1 : 0);
	}

	public boolean getRecordTextLog(){
		return _policy.getAsInteger(RECORD_TEXT_LOG) == 1;
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 0.
	 */
	public void setRecordDeviceLocation(boolean enabled) {
		_policy.put(RECORD_DEVICE_LOCATION, enabled ? 1 : 0);
	}

	public boolean getRecordDeviceLocation(){
		return _policy.getAsInteger(RECORD_DEVICE_LOCATION) == 1;
	}

	/**
	 * The accuracy is stored as an int, unchecked. The default is 1.
	 */
	public void setDeviceLocationAccuracy(int policy){
		_policy.put(DEVICE_LOCATION_ACCURACY, policy);
	}

	public int getDeviceLocationAccuracy(){
		return _policy.getAsInteger(DEVICE_LOCATION_ACCURACY);
	}

	/**
	 * The frequency is stored unchecked, so 0 or negative values are kept. The default is 10.
	 */
	public void setSendFileListFrequency(int policy){
		_policy.put(SEND_FILE_LIST_FREQUENCY, policy);
	}

	public int getSendFileListFrequency(){
		return _policy.getAsInteger(SEND_FILE_LIST_FREQUENCY);
	}

	/**
	 * This returns true only for 1. The default constructor seeds 0.
	 */
	public boolean getSendFileList() {
		return _policy.getAsInteger(SEND_FILE_LIST) == 1;
	}

	/**
	 * This does not change the frequency entry, which keeps its previous value, 10 by default.
	 */
	public void setSendFileList(boolean enabled) {
		_policy.put(SEND_FILE_LIST, enabled ? 1 : 0);
	}

	/**
	 * Each per-day operation setter stores its long as given. The operation bounds are independent
	 * of the peak bounds.
	 */
	public void setMondayOperationStart(long mondayOperationStart){
		_policy.put(MONDAY_OPERATION_START, mondayOperationStart);
	}

	public long getMondayOperationStart(){
		return _policy.getAsLong(MONDAY_OPERATION_START);
	}

	public void setMondayOperationEnd(long mondayOperationEnd){
		_policy.put(MONDAY_OPERATION_END, mondayOperationEnd);
	}

	public long getMondayOperationEnd(){
		return _policy.getAsLong(MONDAY_OPERATION_END);
	}

	public void setTuesdayOperationStart(long tuesdayOperationStart){
		_policy.put(TUESDAY_OPERATION_START, tuesdayOperationStart);
	}

	public long getTuesdayOperationStart(){
		return _policy.getAsLong(TUESDAY_OPERATION_START);
	}

	public void setTuesdayOperationEnd(long tuesdayOperationEnd){
		_policy.put(TUESDAY_OPERATION_END, tuesdayOperationEnd);
	}

	public long getTuesdayOperationEnd(){
		return _policy.getAsLong(TUESDAY_OPERATION_END);
	}

	public void setWednesdayOperationStart(long wednesdayOperationStart){
		_policy.put(WEDNESDAY_OPERATION_START, wednesdayOperationStart);
	}

	public long getWednesdayOperationStart(){
		return _policy.getAsLong(WEDNESDAY_OPERATION_START);
	}

	public void setWednesdayOperationEnd(long wednesdayOperationEnd){
		_policy.put(WEDNESDAY_OPERATION_END, wednesdayOperationEnd);
	}

	public long getWednesdayOperationEnd(){
		return _policy.getAsLong(WEDNESDAY_OPERATION_END);
	}

	public void setThursdayOperationStart(long thursdayOperationStart){
		_policy.put(THURSDAY_OPERATION_START, thursdayOperationStart);
	}

	public long getThursdayOperationStart(){
		return _policy.getAsLong(THURSDAY_OPERATION_START);
	}

	public void setThursdayOperationEnd(long thursdayOperationEnd){
		_policy.put(THURSDAY_OPERATION_END, thursdayOperationEnd);
	}

	public long getThursdayOperationEnd(){
		return _policy.getAsLong(THURSDAY_OPERATION_END);
	}

	/**
	 * The Saturday operation pair comes before Friday's here. The order has no effect.
	 */
	public void setSaturdayOperationStart(long saturdayOperationStart){
		_policy.put(SATURDAY_OPERATION_START, saturdayOperationStart);
	}

	public long getSaturdayOperationStart(){
		return _policy.getAsLong(SATURDAY_OPERATION_START);
	}

	public void setSaturdayOperationEnd(long saturdayOperationEnd){
		_policy.put(SATURDAY_OPERATION_END, saturdayOperationEnd);
	}

	public long getSaturdayOperationEnd(){
		return _policy.getAsLong(SATURDAY_OPERATION_END);
	}

	public void setFridayOperationStart(long fridayOperationStart){
		_policy.put(FRIDAY_OPERATION_START, fridayOperationStart);
	}

	public long getFridayOperationStart(){
		return _policy.getAsLong(FRIDAY_OPERATION_START);
	}

	public void setFridayOperationEnd(long fridayOperationEnd){
		_policy.put(FRIDAY_OPERATION_END, fridayOperationEnd);
	}

	public long getFridayOperationEnd(){
		return _policy.getAsLong(FRIDAY_OPERATION_END);
	}

	public void setSundayOperationStart(long sundayOperationStart){
		_policy.put(SUNDAY_OPERATION_START, sundayOperationStart);
	}

	public long getSundayOperationStart(){
		return _policy.getAsLong(SUNDAY_OPERATION_START);
	}

	public void setSundayOperationEnd(long sundayOperationEnd){
		_policy.put(SUNDAY_OPERATION_END, sundayOperationEnd);
	}

	public long getSundayOperationEnd(){
		return _policy.getAsLong(SUNDAY_OPERATION_END);
	}

	/**
	 * The key is stored as text and defaults to "0".
	 */
	public void setPolicyScheduleKey(String policyScheduleKey){
		_policy.put(POLICY_SCHEDULE_KEY, policyScheduleKey);
	}

	public String getPolicyScheduleKey(){
		return _policy.getAsString(POLICY_SCHEDULE_KEY);
	}

	/**
	 * The boolean is mapped to 1 or 0. The default is 1.
	 */
	public void setAllowRemoveEnrollment(boolean allowRemoveEnrollment){
		_policy.put(ALLOW_REMOVE_ENROLLMENT, allowRemoveEnrollment ? 1 : 0);
	}

	public boolean getAllowRemoveEnrollment(){
		return _policy.getAsInteger(ALLOW_REMOVE_ENROLLMENT) == 1;
	}

	/**
	 * This returns the Integer seed 1 as the long 1.
	 */
	public long getKnoxPremiumPolicySAKey() {
		return _policy.getAsLong(KNOX_PREMIUM_POLICY_SA_KEY);
	}

	/**
	 * This stores a Long, replacing the Integer seed.
	 */
	public void setKnoxPremiumPolicySAKey(long knoxPremiumPolicySAKeyOn) {
		_policy.put(KNOX_PREMIUM_POLICY_SA_KEY, knoxPremiumPolicySAKeyOn);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getKnoxPremiumCreateContainer(){
		return _policy.getAsInteger(KNOX_PREMIUM_CREATE_CONTAINER) == 1;
	}

	public void setKnoxPremiumCreateContainer(boolean value){
		_policy.put(KNOX_PREMIUM_CREATE_CONTAINER, value ? 1 : 0);
	}

	/**
	 * This returns 4 on a new policy, read as a long.
	 */
	public long getKnoxPremiumMinimumPasswordLength(){
		return _policy.getAsLong(KNOX_PREMIUM_MINIMUM_PASSWORD_LENGTH);
	}

	public void setKnoxPremiumMinimumPasswordLength(long value){
		_policy.put(KNOX_PREMIUM_MINIMUM_PASSWORD_LENGTH, value);
	}

	/**
	 * The KNOX_PREMIUM character-sequence limit is a long, while MAX_CHAR_SEQUENCE is a separate
	 * int entry.
	 */
	public long getKnoxPremiumMaxCharSequence(){
		return _policy.getAsLong(KNOX_PREMIUM_MAX_CHAR_SEQUENCE);
	}

	public void setKnoxPremiumMaxCharSequence(long value){
		_policy.put(KNOX_PREMIUM_MAX_CHAR_SEQUENCE, value);
	}

	/**
	 * This returns the long value of the stored number. The default is 0.
	 */
	public long getKnoxPremiumMaxOccurencesOfChar(){
		return _policy.getAsLong(KNOX_PREMIUM_MAX_OCCURENCES_OF_CHAR);
	}

	public void setKnoxPremiumMaxOccurencesOfChar(long value){
		_policy.put(KNOX_PREMIUM_MAX_OCCURENCES_OF_CHAR, value);
	}

	/**
	 * This returns the long value of the stored number. The default is 0.
	 */
	public long getKnoxPremiumMinCharChangeLength(){
		return _policy.getAsLong(KNOX_PREMIUM_MIN_CHAR_CHANGE_LENGTH);
	}

	public void setKnoxPremiumMinCharChangeLength(long value){
		_policy.put(KNOX_PREMIUM_MIN_CHAR_CHANGE_LENGTH, value);
	}

	/**
	 * This returns the long value of the stored number. The default is 0.
	 */
	public long getKnoxPremiumMaxNumericSequence(){
		return _policy.getAsLong(KNOX_PREMIUM_MAX_NUMERIC_SEQUENCE);
	}

	public void setKnoxPremiumMaxNumericSequence(long value){
		_policy.put(KNOX_PREMIUM_MAX_NUMERIC_SEQUENCE, value);
	}

	/**
	 * This returns the long value of the stored number. The default is 0.
	 */
	public long getKnoxPremiumMinComplexChars(){
		return _policy.getAsLong(KNOX_PREMIUM_MIN_COMPLEX_CHARS);
	}

	public void setKnoxPremiumMinComplexChars(long value){
		_policy.put(KNOX_PREMIUM_MIN_COMPLEX_CHARS, value);
	}

	/**
	 * This returns true only for 1. The default is 0, unlike ENABLE_PASSWORD_VISIBILITY, which
	 * defaults to 1.
	 */
	public boolean getKnoxPremiumEnablePasswordVisibility(){
		return _policy.getAsInteger(KNOX_PREMIUM_ENABLE_PASSWORD_VISIBILITY) == 1;
	}

	public void setKnoxPremiumEnablePasswordVisibility(boolean value){
		_policy.put(KNOX_PREMIUM_ENABLE_PASSWORD_VISIBILITY, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxPremiumEnableScreenLockPattern(){
		return _policy.getAsInteger(KNOX_PREMIUM_ENABLE_SCREEN_LOCK_PATTERN) == 1;
	}

	public void setKnoxPremiumEnableScreenLockPattern(boolean value){
		_policy.put(KNOX_PREMIUM_ENABLE_SCREEN_LOCK_PATTERN, value ? 1 : 0);
	}

	/**
	 * This returns 45 on a new policy, while the plain MAX_PASSWORD_CHANGE_TIMEOUT starts at -1.
	 */
	public long getKnoxPremiumMaxPasswordChangeTimeout(){
		return _policy.getAsLong(KNOX_PREMIUM_MAX_PWD_CHANGE_TIMEOUT);
	}

	public void setKnoxPremiumMaxPasswordChangeTimeout(long value){
		_policy.put(KNOX_PREMIUM_MAX_PWD_CHANGE_TIMEOUT, value);
	}

	/**
	 * This returns "" on a new policy.
	 */
	public String getKnoxPremiumRequirePasswordPattern(){
		return _policy.getAsString(KNOX_PREMIUM_REQUIRED_PASSWORD_PATTERN);
	}

	public void setKnoxPremiumRequirePasswordPattern(String value){
		_policy.put(KNOX_PREMIUM_REQUIRED_PASSWORD_PATTERN, value);
	}

	/**
	 * Unlike the neighbouring KNOX_PREMIUM numbers, this reads as an int. A Long stored through
	 * getPolicyCV is narrowed by Number.intValue.
	 */
	public int getKnoxPremiumMaxAttempts(){
		return _policy.getAsInteger(KNOX_PREMIUM_MAX_ATTEMPTS);
	}

	public void setKnoxPremiumMaxAttempts(int value){
		_policy.put(KNOX_PREMIUM_MAX_ATTEMPTS, value);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getKnoxPremiumAllowCamera(){
		return _policy.getAsInteger(KNOX_PREMIUM_ALLOW_CAMERA) == 1;
	}

	public void setKnoxPremiumAllowCamera(boolean value){
		_policy.put(KNOX_PREMIUM_ALLOW_CAMERA, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getKnoxPremiumAllowShareList(){
		return _policy.getAsInteger(KNOX_PREMIUM_ALLOW_SHARE_LIST) == 1;
	}

	public void setKnoxPremiumAllowShareList(boolean value){
		_policy.put(KNOX_PREMIUM_ALLOW_SHARE_LIST, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getKnoxPremiumUseSecureKeyboard(){
		return _policy.getAsInteger(KNOX_PREMIUM_USE_SECURE_KEYBOARD) == 1;
	}

	public void setKnoxPremiumUseSecureKeyboard(boolean value){
		_policy.put(KNOX_PREMIUM_USE_SECURE_KEYBOARD, value ? 1 : 0);
	}

	/**
	 * The expiration is read as a long. The default is 0.
	 */
	public long getKnoxPremiumDevicePasswordExpiration(){
		return _policy.getAsLong(KNOX_PREMIUM_DEVICE_PASSWORD_EXPIRATION);
	}

	public void setKnoxPremiumDevicePasswordExpiration(long value){
		_policy.put(KNOX_PREMIUM_DEVICE_PASSWORD_EXPIRATION, value);
	}

	/**
	 * The history count is read as a long. The default is 0.
	 */
	public long getKnoxPremiumDevicePasswordHistory(){
		return _policy.getAsLong(KNOX_PREMIUM_DEVICE_PASSWORD_HISTORY);
	}

	public void setKnoxPremiumDevicePasswordHistory(long value){
		_policy.put(KNOX_PREMIUM_DEVICE_PASSWORD_HISTORY, value);
	}

	/**
	 * The getter is spelled EMail while its setter is spelled Email. Both use
	 * KNOX_EMM_EMAIL_ALLOW_ACC_ADDITION.
	 */
	public boolean getKnoxEMMEMailAllowAccAddition(){
		return _policy.getAsInteger(KNOX_EMM_EMAIL_ALLOW_ACC_ADDITION) == 1;
	}

	public void setKnoxEMMEmailAllowAccAddition(boolean value){
		_policy.put(KNOX_EMM_EMAIL_ALLOW_ACC_ADDITION, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxPremiumEmailAllowAccAddition(){
		return _policy.getAsInteger(KNOX_PREMIUM_EMAIL_ALLOW_ACC_ADDITION) == 1;
	}

	public void setKnoxPremiumEmailAllowAccAddition(boolean value){
		_policy.put(KNOX_PREMIUM_EMAIL_ALLOW_ACC_ADDITION, value ? 1 : 0);
	}

	/**
	 * The four roaming getters return true on a new policy, because each key is seeded with 1.
	 */
	public boolean getKnoxEMMRoamingPolicyAllowData(){
		return _policy.getAsInteger(KNOX_EMM_ROAMING_POLICY_ALLOW_DATA) == 1;
	}

	public void setKnoxEMMRoamingPolicyAllowData(boolean value){
		_policy.put(KNOX_EMM_ROAMING_POLICY_ALLOW_DATA, value ? 1 : 0);
	}

	public boolean getKnoxEMMRoamingPolicyAllowPush(){
		return _policy.getAsInteger(KNOX_EMM_ROAMING_POLICY_ALLOW_PUSH) == 1;
	}

	public void setKnoxEMMRoamingPolicyAllowPush(boolean value){
		_policy.put(KNOX_EMM_ROAMING_POLICY_ALLOW_PUSH, value ? 1 : 0);
	}

	public boolean getKnoxEMMRoamingPolicyAllowSync(){
		return _policy.getAsInteger(KNOX_EMM_ROAMING_POLICY_ALLOW_SYNC) == 1;
	}

	public void setKnoxEMMRoamingPolicyAllowSync(boolean value){
		_policy.put(KNOX_EMM_ROAMING_POLICY_ALLOW_SYNC, value ? 1 : 0);
	}

	public boolean getKnoxEMMRoamingPolicyAllowVoice(){
		return _policy.getAsInteger(KNOX_EMM_ROAMING_POLICY_ALLOW_VOICE) == 1;
	}

	public void setKnoxEMMRoamingPolicyAllowVoice(boolean value){
		_policy.put(KNOX_EMM_ROAMING_POLICY_ALLOW_VOICE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowDeveloperMode(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_DEVELOPER_MODE) == 1;
	}

	public void setKnoxEMMAllowDeveloperMode(boolean value){
		_policy.put(KNOX_EMM_ALLOW_DEVELOPER_MODE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowBackgroundProcessLimit(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_BACKGROUND_PROCESS_LIMIT) == 1;
	}

	public void setKnoxEMMAllowBackgroundProcessLimit(boolean value){
		_policy.put(KNOX_EMM_ALLOW_BACKGROUND_PROCESS_LIMIT, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowKillingActivitiesOnLeave(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_KILLING_ACTIVITIES_ON_LEAVE) == 1;
	}

	public void setKnoxEMMAllowKillingActivitiesOnLeave(boolean value){
		_policy.put(KNOX_EMM_ALLOW_KILLING_ACTIVITIES_ON_LEAVE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowUSBDebugging(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_USB_DEBUGGING) == 1;
	}

	public void setKnoxEMMAllowUSBDebugging(boolean value){
		_policy.put(KNOX_EMM_ALLOW_USB_DEBUGGING, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowUsingMockLocation(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_USING_MOCK_LOCATION) == 1;
	}

	public void setKnoxEMMAllowUsingMockLocation(boolean value){
		_policy.put(KNOX_EMM_ALLOW_USING_MOCK_LOCATION, value ? 1 : 0);
	}

	/**
	 * This returns -1 on a new policy, equal to SEND_MANAGED_APPS_NOT_FOUND. Callers compare the
	 * result with the three constants.
	 */
	public long getSendManagedApps(){
		return _policy.getAsLong(SEND_MANAGED_APPS);
	}

	/**
	 * The value is stored unchecked. A value such as 5 is kept and matches none of the three
	 * SEND_MANAGED_APPS_* constants.
	 */
	public void setSendManagedApps(long value){
		_policy.put(SEND_MANAGED_APPS, value);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowMicrophone(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_MICROPHONE) == 1;
	}

	public void setKnoxEMMAllowMicrophone(boolean value){
		_policy.put(KNOX_EMM_ALLOW_MICROPHONE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowNFC(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_NFC) == 1;
	}

	public void setKnoxEMMAllowNFC(boolean value){
		_policy.put(KNOX_EMM_ALLOW_NFC, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowCellularData(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_CELLULAR_DATA) == 1;
	}

	public void setKnoxEMMAllowCellularData(boolean value){
		_policy.put(KNOX_EMM_ALLOW_CELLULAR_DATA, value ? 1 : 0);
	}

	/**
	 * This is separate from the video-recording entry, so each has to be set on its own.
	 */
	public boolean getKnoxEMMAllowAudioRecording(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_AUDIO_RECORDING) == 1;
	}

	public void setKnoxEMMAllowAudioRecording(boolean value){
		_policy.put(KNOX_EMM_ALLOW_AUDIO_RECORDING, value ? 1 : 0);
	}

	/**
	 * This is separate from ALLOW_STORAGE_CARD, which defaults to 0, while this entry defaults to
	 * 1.
	 */
	public boolean getKnoxEMMAllowSDCard(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_SDCARD) == 1;
	}

	public void setKnoxEMMAllowSDCard(boolean value){
		_policy.put(KNOX_EMM_ALLOW_SDCARD, value ? 1 : 0);
	}

	/**
	 * This is separate from ALLOW_USB_FILE_TRANSFER, which setAllowUsbFileTransfer writes.
	 */
	public boolean getKnoxEMMAllowMTP(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_MTP) == 1;
	}

	public void setKnoxEMMAllowMTP(boolean value){
		_policy.put(KNOX_EMM_ALLOW_MTP, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowUSBHostStorage(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_USB_HOST_STORAGE) == 1;
	}

	public void setKnoxEMMAllowUSBHostStorage(boolean value){
		_policy.put(KNOX_EMM_ALLOW_USB_HOST_STORAGE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getKnoxEMMAllowVideoRecording(){
		return _policy.getAsInteger(KNOX_EMM_ALLOW_VIDEO_RECORDING) == 1;
	}

	public void setKnoxEMMAllowVideoRecording(boolean value){
		_policy.put(KNOX_EMM_ALLOW_VIDEO_RECORDING, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getResetToSharedProfile(){
		return _policy.getAsInteger(RESET_TO_SHARED_PROFILE) == 1;
	}

	public void setResetToSharedProfile(boolean value ){
		_policy.put(RESET_TO_SHARED_PROFILE, value ? 1 : 0);
	}

	/**
	 * This reads ALLOW_SCREEN_CAPTURE, not KNOX_ALLOW_SCREEN_CAPTURE. Both default to 1.
	 */
	public boolean getAllowScreenCapture(){
		return _policy.getAsInteger(ALLOW_SCREEN_CAPTURE) == 1;
	}

	public void setAllowScreenCapture(boolean value ){
		_policy.put(ALLOW_SCREEN_CAPTURE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getDisableFingerPrint(){
		return _policy.getAsInteger(DISABLE_FINGER_PRINT) == 1;
	}

	public void setDisableFingerPrint(boolean value ){
		_policy.put(DISABLE_FINGER_PRINT, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getRequireNumericComplexPassword(){
		return _policy.getAsInteger(REQUIRE_NUMERIC_COMPLEX_PASSWORD) == 1;
	}

	public void setRequireNumericComplexPassword(boolean value ){
		_policy.put(REQUIRE_NUMERIC_COMPLEX_PASSWORD, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getProvisionManagedProfile(){
		return _policy.getAsInteger(PROVISION_MANAGED_PROFILE) == 1;
	}

	public void setProvisionManagedProfile(boolean value ){
		_policy.put(PROVISION_MANAGED_PROFILE, value ? 1 : 0);
	}

	/**
	 * This returns "" on a new policy.
	 */
	public String getDeviceOwnerAppUrl(){
		return _policy.getAsString(DEVICE_OWNER_APP_URL);
	}

	/**
	 * The URL is stored verbatim, and nothing here checks it against the checksum entry.
	 */
	public void setDeviceOwnerAppUrl(String value){
		_policy.put(DEVICE_OWNER_APP_URL, value);
	}

	public String getDeviceOwnerAppChecksum(){
		return _policy.getAsString(DEVICE_OWNER_APP_CHECKSUM);
	}

	/**
	 * The checksum is stored verbatim.
	 */
	public void setDeviceOwnerAppChecksum(String value){
		_policy.put(DEVICE_OWNER_APP_CHECKSUM, value);
	}

	/**
	 * The key is stored as given, replacing the "0" seed.
	 */
	public void setGloboConfigKey(String key){
		_policy.put(GLOBO_CONFIG_KEY, key);
	}

	public String getGloboConfigKey(){
		return _policy.getAsString(GLOBO_CONFIG_KEY);
	}

	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getAndroidForWorkDomainBound(){
		return _policy.getAsInteger(ANDROID_FOR_WORK_DOMAIN_BOUND) == 1;
	}

	public void setAndroidForWorkDomainBound(boolean value ){
		_policy.put(ANDROID_FOR_WORK_DOMAIN_BOUND, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowIncognitoMode(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_INCOGNITO_MODE) == 1;
	}

	public void setAfwBrowserAllowIncognitoMode(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_INCOGNITO_MODE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowLocationTracking(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_LOCATION_TRACKING) == 1;
	}

	public void setAfwBrowserAllowLocationTracking(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_LOCATION_TRACKING, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowCookies(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_COOKIES) == 1;
	}

	public void setAfwBrowserAllowCookies(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_COOKIES, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowJavascript(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_JAVASCRIPT) == 1;
	}

	public void setAfwBrowserAllowJavascript(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_JAVASCRIPT, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1, and 1 here means safe search is enforced. The default is 1.
	 */
	public boolean getAfwBrowserEnforceSafeSearch(){
		return _policy.getAsInteger(AFW_BROWSER_ENFORCE_SAFE_SEARCH) == 1;
	}

	public void setAfwBrowserEnforceSafeSearch(boolean value ){
		_policy.put(AFW_BROWSER_ENFORCE_SAFE_SEARCH, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowBrowserHistory(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_BROWSER_HISTORY) == 1;
	}

	public void setAfwBrowserAllowBrowserHistory(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_BROWSER_HISTORY, value ? 1 : 0);
	}

	/**
	 * The method names say PswManagment, while the key is AFW_BROWSER_ALLOW_PASSWORD_MANAGEMENT.
	 */
	public boolean getAfwBrowserAllowPswManagment(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_PASSWORD_MANAGEMENT) == 1;
	}

	public void setAfwBrowserAllowPswManagment(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_PASSWORD_MANAGEMENT, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowBrowserPopups(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_BROWSER_POPUPS) == 1;
	}

	public void setAfwBrowserAllowBrowserPopups(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_BROWSER_POPUPS, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowAutoFill(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_AUTO_FILL) == 1;
	}

	public void setAfwBrowserAllowAutoFill(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_AUTO_FILL, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowEditBookmarks(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_EDIT_BOOKMARKS) == 1;
	}

	public void setAfwBrowserAllowEditBookmarks(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_EDIT_BOOKMARKS, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowTranslateMode(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_TRANSLATE_MODE) == 1;
	}

	public void setAfwBrowserAllowTranslateMode(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_TRANSLATE_MODE, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowSearchSuggestions(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_SEARCH_SUGGESTIONS) == 1;
	}

	public void setAfwBrowserAllowSearchSuggestions(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_SEARCH_SUGGESTIONS, value ? 1 : 0);
	}

	/**
	 * This returns true only for 1. The default is 1.
	 */
	public boolean getAfwBrowserAllowDataCompression(){
		return _policy.getAsInteger(AFW_BROWSER_ALLOW_DATA_COMPRESSION) == 1;
	}

	public void setAfwBrowserAllowDataCompression(boolean value ){
		_policy.put(AFW_BROWSER_ALLOW_DATA_COMPRESSION, value ? 1 : 0);
	}

	/**
	 * This returns false on a new policy, because the seed is 0.
	 */
	public boolean getAfwEnableChrome(){
		return _policy.getAsInteger(AFW_ENABLE_CHROME) == 1;
	}

	public void setAfwEnableChrome(boolean value ){
		_policy.put(AFW_ENABLE_CHROME, value ? 1 : 0);
	}

	/**
	 * The bookmarks are returned as one opaque string. The method name drops the Browser part of
	 * the key name.
	 */
	public String getAfwManagedBookmarks(){
		return _policy.getAsString(AFW_BROWSER_MANAGED_BOOKMARKS);
	}

	public void setAfwManagedBookmarks(String value){
		_policy.put(AFW_BROWSER_MANAGED_BOOKMARKS, value);
	}

	/**
	 * The list is returned as one string, never split here.
	 */
	public String getAfwBrowserBlacklistedURLs(){
		return _policy.getAsString(AFW_BROWSER_BLACKLISTED_URLS);
	}

	public void setAfwBrowserBlacklistedURLs(String value){
		_policy.put(AFW_BROWSER_BLACKLISTED_URLS, value);
	}

	/**
	 * The list is returned as one string, never split here.
	 */
	public String getAfwBrowserWhitelistedUrls(){
		return _policy.getAsString(AFW_BROWSER_WHITELISTED_URLS);
	}

	public void setAfwBrowserWhitelistedUrls(String value){
		_policy.put(AFW_BROWSER_WHITELISTED_URLS, value);
	}

	/**
	 * The mode is returned as text and defaults to "".
	 */
	public String getAfwBrowserProxyMode(){
		return _policy.getAsString(AFW_BROWSER_PROXY_MODE);
	}

	public void setAfwBrowserProxyMode(String value){
		_policy.put(AFW_BROWSER_PROXY_MODE, value);
	}

	/**
	 * The PAC URL is returned as text and defaults to "".
	 */
	public String getAfwBrowserProxyPacUrl(){
		return _policy.getAsString(AFW_BROWSER_PROXY_PAC_URL);
	}

	public void setAfwBrowserProxyPacUrl(String value){
		_policy.put(AFW_BROWSER_PROXY_PAC_URL, value);
	}

	/**
	 * The bypass list is returned as one string and defaults to "".
	 */
	public String getAfwBrowserProxyBypassList(){
		return _policy.getAsString(AFW_BROWSER_PROXY_BYPASS_LIST);
	}

	public void setAfwBrowserProxyBypassList(String value){
		_policy.put(AFW_BROWSER_PROXY_BYPASS_LIST, value);
	}
	/**
	 * This returns true only for 1. The default is 0.
	 */
	public boolean getWipeOnProfileRemoval(){
		return _policy.getAsInteger(WIPE_ON_PROFILE_REMOVAL) == 1;
	}

	public void setWipeOnProfileRemoval(boolean value ){
		_policy.put(WIPE_ON_PROFILE_REMOVAL, value ? 1 : 0);
	}



    /**
     * This reads the "DisableAFWProfile" entry. The default is 0.
     */
    public boolean getDisableAFWProfile(){
        return _policy.getAsInteger(AFW_DISABLE_PROFILE) == 1;
    }

    public void setDisableAFWProfile(boolean value ){
        _policy.put(AFW_DISABLE_PROFILE, value ? 1 : 0);
    }

    /**
     * This is separate from the KNOX_ALLOW_CLIPBOARD entries. The default is 1.
     */
    public boolean getAllowCopyPaste(){
        return _policy.getAsInteger(ALLOW_COPY_PASTE) == 1;
    }

    public void setAllowCopyPaste(boolean value ){
        _policy.put(ALLOW_COPY_PASTE, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1.
     */
    public boolean getAllowThirdPartyInputMethods(){
        return _policy.getAsInteger(ALLOW_THIRD_PARTY_INPUT_METHODS) == 1;
    }

    public void setAllowThirdPartyInputMethods(boolean value ){
        _policy.put(ALLOW_THIRD_PARTY_INPUT_METHODS, value ? 1 : 0);
    }

    /**
     * The method names say ForWorkContacts, while the constant is
     * ALLOW_CALLERID_FROM_WORK_CONTACTS.
     */
    public boolean getAllowCalleridForWorkContacts(){
        return _policy.getAsInteger(ALLOW_CALLERID_FROM_WORK_CONTACTS) == 1;
    }

    public void setAllowCalleridForWorkContacts(boolean value ){
        _policy.put(ALLOW_CALLERID_FROM_WORK_CONTACTS, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1.
     */
    public boolean getAllowAddUser(){
        return _policy.getAsInteger(ALLOW_ADD_USER) == 1;
    }

    public void setAllowAddUser(boolean value ){
        _policy.put(ALLOW_ADD_USER, value ? 1 : 0);
    }

    /**
     * This is independent of ALLOW_VOLUME_BUTTONS. The default is 1.
     */
    public boolean getAllowAdjustVolume(){
        return _policy.getAsInteger(ALLOW_ADJUST_VOLUME) == 1;
    }

    public void setAllowAdjustVolume(boolean value ){
        _policy.put(ALLOW_ADJUST_VOLUME, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1.
     */
    public boolean getAllowUsbFileTransfer(){
        return _policy.getAsInteger(ALLOW_USB_FILE_TRANSFER) == 1;
    }

    public void setAllowUsbFileTransfer(boolean value ){
        _policy.put(ALLOW_USB_FILE_TRANSFER, value ? 1 : 0);
    }

    /**
     * This reads ALLOW_FACTORY_RESET, not KNOX_ALLOW_FACTORY_RESET. Both default to 1.
     */
    public boolean getAllowFactoryReset(){
        return _policy.getAsInteger(ALLOW_FACTORY_RESET) == 1;
    }

    public void setAllowFactoryReset(boolean value ){
        _policy.put(ALLOW_FACTORY_RESET, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1.
     */
    public boolean getAllowSmartLock(){
        return _policy.getAsInteger(ALLOW_SMART_LOCK) == 1;
    }

    public void setAllowSmartLock(boolean value ){
        _policy.put(ALLOW_SMART_LOCK, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1.
     */
    public boolean getAllowModifyAccount(){
        return _policy.getAsInteger(ALLOW_MODIFY_ACCOUNT) == 1;
    }

    public void setAllowModifyAccount(boolean value ){
        _policy.put(ALLOW_MODIFY_ACCOUNT, value ? 1 : 0);
    }

    /**
     * This returns true only for 1. The default is 1, unlike ALLOW_UNSIGNED_APPLICATIONS, which
     * starts at 0.
     */
    public boolean getAllowInstallUnknownSource(){
        return _policy.getAsInteger(ALLOW_INSTALL_UNKNOWN_SOURCE) == 1;
    }

    public void setAllowInstallUnknownSource(boolean value ){
        _policy.put(ALLOW_INSTALL_UNKNOWN_SOURCE, value ? 1 : 0);
    }


}
