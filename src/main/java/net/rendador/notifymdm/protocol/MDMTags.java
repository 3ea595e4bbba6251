/*
 * Holds the fixed set of tag strings used by the MDM protocol code, as named string constants with
 * no methods and no mutable state. Each constant is a compile-time constant, so the compiler
 * copies its value into every class that refers to it, and changing a value means recompiling
 * those classes as well. Every tag except MDM_SWITCH_PAGE is protected, so only classes in this
 * package or subclasses can name them. The string value, not the constant name, is what any
 * comparison sees.
 */
package net.rendador.notifymdm.protocol;

/**
 * This class implements the data tags necessary for MDM
 * <p>
 * The tags are used as a sort of Enum data type for tags
 */
public class MDMTags {

	/**
	 * The only public tag, so code outside this package can use it without subclassing. Its value
	 * is the only one here that contains hyphens.
	 */
	public static final String MDM_SWITCH_PAGE = "MDM-Switch-Page";

	/**
	 * From here on, every tag is protected. Where a value is compared with String.equals or used
	 * as a hash key, the match is exact and case-sensitive, so even a one-letter case change makes
	 * it a different tag.
	 */
	protected static final String VPN_SETTINGS = "VPNSettings";
	protected static final String ROVER_SYNC = "RoverSync";
	protected static final String DEVICE_PASSWORD_ENABLED = "DevicePasswordEnabled";
	protected static final String ALPHANUMERIC_DEVICE_PASSWORD_REQUIRED = "AlphanumericDevicePasswordRequired";
	protected static final String PASSWORD_RECOVERY_ENABLED = "PasswordRecoveryEnabled";
	protected static final String AUDIBLE_ALERT_ON_LOCK = "AudibleAlertOnLock";
	protected static final String DURESS_NOTIFICATION = "DuressNotification";
	/**
	 * The name and the value differ here: the tag text is LocationOn, so text searches for data
	 * written under this tag must look for that value, not the constant name.
	 */
	protected static final String LOCATION_SERVICES_ENABLED = "LocationOn";
	protected static final String DEVICE_PIN = "DevicePin";
	protected static final String PASSWORD = "Password";
	protected static final String DEVICE_REGISTRATION = "DeviceRegistration";
	protected static final String DEVICE_MODEL = "DeviceModel";
	protected static final String CLIENT_VERSION = "ClientVersion";
	protected static final String IMSI = "IMSI";
	protected static final String OS_VERSION = "OSVersion";
	protected static final String CLIENT_LANGUAGE = "ClientLanguage";
	protected static final String DEVICE_SAKEY = "DeviceSAKey";
	protected static final String IMEI = "IMEI";
	protected static final String GMT_OFFSET = "GMTOffset";
	protected static final String FILE = "File";
	protected static final String STATUS = "Status";
	protected static final String DATA = "Data";
	protected static final String ICON = "Icon";
	protected static final String NAME = "Name";
	/**
	 * The value is written Id, not ID, matching the Id ending of FILE_ID and APP_ID.
	 */
	protected static final String ID = "Id";
	protected static final String APPROVED_APPLICATION_LIST = "ApprovedApplicationList";
	protected static final String REQUIRE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
	protected static final String REQUIRE_STORAGE_CARD_ENCRYPTION = "RequiredStorageCardEncryption";
	protected static final String COMMAND = "Command";
	protected static final String DEVICE_TYPE = "DeviceType";
	protected static final String IS_GOOGLE_PLAY = "IsGooglePlay";
	protected static final String APP_ID = "AppId";
	protected static final String PATH = "Path";
	protected static final String SEND_MEDIA = "SendMedia";
	/**
	 * Differs from FILE_SIZE only in the case of its first letter. Because String.equals and
	 * String.hashCode are case-sensitive, the two are distinct tags and cannot stand in for each
	 * other.
	 */
	protected static final String SIZE = "Size";
	protected static final String TYPE = "Type";
	protected static final String DESCRIPTION = "Description";
	protected static final String LIMIT = "Limit";
	protected static final String CALL = "Call";
	protected static final String ERROR_CODE = "ErrorCode";
	protected static final String MESSAGE = "Message";
	protected static final String PHONE_NUMBER = "PhoneNumber";
	protected static final String DIRECTION = "Direction";
	protected static final String TIME = "Time";
	protected static final String UNAPPROVED_IN_ROM_APPLICATION_LIST = "UnapprovedInROMApplicationList";
	protected static final String MANAGED_STATUS = "ManagedStatus";
	protected static final String AUTHENTICATION_TYPE = "AuthenticationType";
	protected static final String VERSION = "Version";
	/**
	 * The value capitalizes the S in TimeStamp, and TIME holds the separate tag Time.
	 */
	protected static final String TIMESTAMP = "TimeStamp";
	protected static final String BATTERY_LEVEL = "BatteryLevel";
	protected static final String DEVICE_ENCRYPTED = "DeviceEncrypted";
	protected static final String SDCARD_ENCRYPTED = "SDCardEncrypted";
	protected static final String SDCARD_FREE_MEMORY = "SDCardFreeMemory";
	protected static final String SDCARD_MEMORY = "SDCardMemory";
	protected static final String BATTERY_STATUS = "BatteryStatus";
	protected static final String DEVICE_OWNERSHIP = "DeviceOwnership";
	protected static final String APPLICATION_NAME = "ApplicationName";
	/**
	 * BLACKLIST and BLACKLIST_ITEM, like WHITELIST and WHITELIST_ITEM below, are pairs of distinct
	 * strings in which the item value is the list value with Item appended.
	 */
	protected static final String BLACKLIST = "Blacklist";
	protected static final String BLACKLIST_ITEM = "BlacklistItem";
	protected static final String WHITELIST = "Whitelist";
	protected static final String WHITELIST_ITEM = "WhitelistItem";
	protected static final String DOCUMENT_BROWSE_ENABLED = "DocumentBrowseEnabled";
	protected static final String POLICY_SYNC = "PolicySync";
	protected static final String VPN_SYNC_KEY = "VPNSyncKey";
	protected static final String CERTIFICATE = "Certificate";
	protected static final String FINGER_PRINT = "FingerPrint";
	protected static final String URL = "URL";
	protected static final String USE_AS_DIGITAL_SIGNATURE = "UseAsDigitalSignature";
	protected static final String USE_FOR_KEY_ENCIPHERMENT = "UseForKeyEncipherment";
	protected static final String AVAILABLE = "Available";
	protected static final String DISPLAY_NAME = "DisplayName";
	protected static final String FREE_MEMORY = "FreeMemory";
	protected static final String MEMORY_CAPACITY = "MemoryCapacity";
	protected static final String AMBULANCE_NUMBER = "AmbulanceNumber";
	protected static final String FIRE_NUMBER = "FireNumber";
	protected static final String OTHER_NUMBER = "OtherNumber";
	protected static final String POLICE_NUMBER = "PoliceNumber";
	protected static final String BSSID = "BSSID";
	protected static final String SSID = "SSID";
	protected static final String HIDDEN_SSID = "HiddenSSID";
	protected static final String BODY = "Body";
	protected static final String ATTACHMENT = "Attachment";
	protected static final String SUBJECT = "Subject";
	protected static final String APP = "App";
	protected static final String FILE_NAME = "FileName";
	/**
	 * GET_FILE, GET_FOLDER and GET_APP follow the same form: the word Get joined to the FILE,
	 * FOLDER or APP value with no separator.
	 */
	protected static final String GET_FILE = "GetFile";
	protected static final String PUSH = "Push";
	protected static final String RECURSIVE = "Recursive";
	protected static final String GET_FOLDER = "GetFolder";
	protected static final String GET_APP = "GetApp";
	/**
	 * Differs from WIFI_NETWORKS only by the trailing s, so swapping the two still compiles but
	 * yields the other tag.
	 */
	protected static final String WIFI_NETWORK = "WifiNetwork";
	protected static final String LATITUDE = "Latitude";
	protected static final String LONGITUDE = "Longitude";
	/**
	 * Differs from VPNS only by the lowercase trailing s in its value.
	 */
	protected static final String VPN = "VPN";
	protected static final String ANY_CONNECT = "AnyConnect";
	protected static final String ROVER_PIN_RESET = "RoverPINReset";
	protected static final String REMOTE_WIPE = "RemoteWipe";
	protected static final String INSTALLATION_STATUS = "InstallationStatus";
	protected static final String MANAGED_APP_NAME = "ManagedAppName";
	protected static final String MANAGED_APPS = "ManagedApps";
	protected static final String LOGGING_REPORT = "LoggingReport";
	protected static final String FILE_DATA = "FileData";
	protected static final String SERVER_ADDRESS = "ServerAddress";
	protected static final String USE_PROXY = "UseProxy";
	protected static final String PROXY_SERVER_ADDRESS = "ProxyServerAddress";
	protected static final String PROXY_SERVER_PORT = "ProxyServerPort";
	protected static final String PROXY_USERNAME = "ProxyUsername";
	protected static final String PROXY_PASSWORD = "ProxyPassword";
	protected static final String USE_HYBRID_AUTHENTICATION = "UseHybridAuthentication";
	protected static final String TIMEOUT = "Timeout";
	protected static final String EAS_PROVISION_DOC = "EASProvisionDoc";
	/**
	 * CallStatus is a tag of its own, distinct from CALL, even though its value begins with it.
	 */
	protected static final String CALL_STATUS = "CallStatus";
	protected static final String VPN_REMOVE = "VPNRemove";
	protected static final String REMOVE_MDM_ACCOUNT = "RemoveMDMAccount";
	protected static final String UPDATE = "Update";
	protected static final String TEXT_MESSAGE_STATUS = "TextMessageStatus";
	protected static final String GET_NETWORK_SETTINGS = "GetNetworkSettings";
	protected static final String SEND_ALL_TRAFFIC = "SendAllTraffic";
	protected static final String VPN_NAME = "VPNName";
	protected static final String ACCOUNT_USERNAME = "AccountUsername";
	protected static final String TIMEZONE_NAME = "TimeZoneName";
	protected static final String DEVICE_LOG = "DeviceLog";
	protected static final String PHONE_LOGS = "PhoneLogs";
	protected static final String PIN_MESSAGE_LOGS = "PINMessageLogs";
	protected static final String TEXT_MESSAGE_LOGS = "TextMessageLogs";
	protected static final String FORCE_COMMANDS = "ForceCommands";
	protected static final String OS_LANGUAGE = "OSLanguage";
	protected static final String LOCK_DEVICE = "LockDevice";
	protected static final String LOCK_MESSAGE = "LockMessage";
	protected static final String SUSPEND_DEVICE = "SuspendDevice";
	protected static final String FULL_WIPE = "FullWipe";
	protected static final String CLEAR_CARDS = "ClearCards";
	protected static final String EMERGENCY_CALLS_WHEN_LOCKED = "EmergencyCallsWhenLocked";
	protected static final String DEVICE_LOCATION = "DeviceLocation";
	/**
	 * The name and the value differ: the tag text is RoverCommandKey.
	 */
	protected static final String ROVER_KEY = "RoverCommandKey";
	protected static final String START = "Start";
	protected static final String LISTKEY = "ListKey";
	protected static final String LINK = "Link";
	protected static final String ITEM = "Item";
	protected static final String FOLDER = "Folder";
	protected static final String END = "End";
	protected static final String FILE_SYSTEM = "FileSystem";
	protected static final String CLEAR_DEVICE = "ClearDevice";
	/**
	 * These six password limits each hold their own string, and no two of them share a value.
	 */
	protected static final String DEVICE_PASSWORD_HISTORY = "DevicePasswordHistory";
	protected static final String DEVICE_PASSWORD_EXPIRATION = "DevicePasswordExpiration";
	protected static final String MIN_DEVICE_PASSWORD_COMPLEX_CHARACTERS = "MinDevicePasswordComplexCharacters";
	protected static final String MIN_DEVICE_PASSWORD_LENGTH = "MaxDevicePasswordLength";
	protected static final String MAX_INACTIVITY_TIME_DEVICE_LOCK = "MaxInactivityTimeDeviceLock";
	protected static final String MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS = "MaxDevicePasswordFailedAttempts";
	protected static final String TRACK_PHONE_CALLS = "TrackPhoneCalls";
	protected static final String TRACK_TEXT_MESSAGES = "TrackTextMessages";
	protected static final String TRACK_DEVICE_LOCATION = "TrackDeviceLocation";
	/**
	 * The APP_DATA names share a prefix only in Java. APP_DATA_STATS holds AppDataUsageInfo and
	 * APP_DATA_INFO holds DataUsageInfo, and these are distinct tags.
	 */
	protected static final String APP_DATA_STATS = "AppDataUsageInfo";
	protected static final String APP_DATA_INFO = "DataUsageInfo";
	protected static final String APP_DATA_RECEIVED = "DataReceived";
	protected static final String APP_DATA_SENT = "DataSent";
	protected static final String APP_DATA_NAME = "AppName";
	/**
	 * Holds the same string as PACKAGE_NAME, so the two constants match the same key in any
	 * comparison. The mixed-case App_ prefix on this name and the next two is part of their
	 * identifiers and must be typed exactly as it stands.
	 */
	protected static final String App_DATA_PACKAGE_NAME = "PackageName";
	protected static final String App_DATA_VERSION_CODE = "VersionCode";
	protected static final String App_DATA_VERSION_NAME = "VersionName";
	protected static final String APP_DATA_IS_SYSTEM_APP = "IsSystemApp";
	protected static final String REQUIRE_DIRECT_PUSH_PEAK = "RequireDirectPushPeak";
	protected static final String REQUIRE_DIRECT_PUSH_OFF_PEAK = "RequireDirectPushOffPeak";
	protected static final String REQUIRE_MANUAL_SYNC_WHEN_ROAMING = "RequireManualSyncWhenRoaming";
	protected static final String PEAK_SYNC_INTERVAL = "PeakSyncInterval";
	protected static final String OFF_PEAK_SYNC_INTERVAL = "OffPeakSyncInterval";
	protected static final String MAX_CALENDAR_AGE_FILTER = "MaxCalendarAgeFilter";
	protected static final String MAX_EMAIL_AGE_FILTER = "MaxEmailAgeFilter";
	/**
	 * Seven day pairs follow, Monday through Sunday, fourteen constants in all. Each value is the
	 * day name, the word Peak, and Start or End, joined with no separator; for example,
	 * TUESDAY_PEAK_END holds TuesdayPeakEnd.
	 */
	protected static final String MONDAY_PEAK_START = "MondayPeakStart";
	protected static final String MONDAY_PEAK_END = "MondayPeakEnd";
	protected static final String TUESDAY_PEAK_START = "TuesdayPeakStart";
	protected static final String TUESDAY_PEAK_END = "TuesdayPeakEnd";
	protected static final String WEDNESDAY_PEAK_START = "WednesdayPeakStart";
	protected static final String WEDNESDAY_PEAK_END = "WednesdayPeakEnd";
	protected static final String THURSDAY_PEAK_START = "ThursdayPeakStart";
	protected static final String THURSDAY_PEAK_END = "ThursdayPeakEnd";
	protected static final String FRIDAY_PEAK_START = "FridayPeakStart";
	protected static final String FRIDAY_PEAK_END = "FridayPeakEnd";
	protected static final String SATURDAY_PEAK_START = "SaturdayPeakStart";
	protected static final String SATURDAY_PEAK_END = "SaturdayPeakEnd";
	protected static final String SUNDAY_PEAK_START = "SundayPeakStart";
	protected static final String SUNDAY_PEAK_END = "SundayPeakEnd";
	/**
	 * Repeats the seven-day start and end layout of the peak block, with Operation in place of
	 * Peak, giving another fourteen constants. For example, SUNDAY_OPERATION_START holds
	 * SundayOperationStart.
	 */
	protected static final String MONDAY_OPERATION_START = "MondayOperationStart";
	protected static final String MONDAY_OPERATION_END = "MondayOperationEnd";
	protected static final String TUESDAY_OPERATION_START = "TuesdayOperationStart";
	protected static final String TUESDAY_OPERATION_END = "TuesdayOperationEnd";
	protected static final String WEDNESDAY_OPERATION_START = "WednesdayOperationStart";
	protected static final String WEDNESDAY_OPERATION_END = "WednesdayOperationEnd";
	protected static final String THURSDAY_OPERATION_START = "ThursdayOperationStart";
	protected static final String THURSDAY_OPERATION_END = "ThursdayOperationEnd";
	protected static final String FRIDAY_OPERATION_START = "FridayOperationStart";
	protected static final String FRIDAY_OPERATION_END = "FridayOperationEnd";
	protected static final String SATURDAY_OPERATION_START = "SaturdayOperationStart";
	protected static final String SATURDAY_OPERATION_END = "SaturdayOperationEnd";
	protected static final String SUNDAY_OPERATION_START = "SundayOperationStart";
	protected static final String SUNDAY_OPERATION_END = "SundayOperationEnd";
	/**
	 * POLICIES and POLICY differ only by the plural ending, so a swap between them still compiles.
	 * POLICY_KEY and POLICY_SCHEDULE_KEY below are further distinct strings.
	 */
	protected static final String POLICIES = "Policies";
	protected static final String POLICY = "Policy";
	protected static final String POLICY_TYPE = "PolicyType";
	protected static final String POLICY_KEY = "PolicyKey";
	protected static final String POLICY_SCHEDULE = "PolicySchedule";
	protected static final String POLICY_SCHEDULE_KEY = "PolicyScheduleKey";
	/**
	 * SYNC_SCHEDULE_KEY further down holds this value with Key appended, which makes it a separate
	 * tag.
	 */
	protected static final String SYNC_SCHEDULE = "SyncSchedule";
	protected static final String REMOVE_WITH_MDM = "RemoveWithMDM";
	protected static final String NETWORK_TYPE = "NetworkType";
	protected static final String SIGNAL_LEVEL = "SignalLevel";
	protected static final String ROAMING = "Roaming";
	protected static final String CONNECTION_TYPE = "ConnectionType";
	protected static final String GROUP_NAME = "GroupName";
	protected static final String SHARED_SECRET = "SharedSecret";
	protected static final String DISABLED_DEVICE_ADMINISTRATORS = "DisabledDeviceAdministrators";
	protected static final String DEVICE_LOCATION_ACCURACY = "DeviceLocationAccuracy";
	protected static final String DEVICE_LOCATION_SOURCE = "DeviceLocationSource";
	protected static final String REQUIRE_SIGNED_SMIME_ALGORITHM = "RequireSignedSMIMEAlgorithm";
	protected static final String REQUIRE_ENCRYPTION_SMIME_ALGORITHM = "RequireEncryptionSMIMEAlgorithm";
	protected static final String ALLOW_SMIME_ENCRYPTION_ALGORITHM_NEGOTIATION = "AllowSMIMEEncryptionAlgorithmNegotiation";
	protected static final String LOCATION = "Location";
	protected static final String SECONDS = "Seconds";
	/**
	 * GetAppList and SendAppList are separate tags. Two lines below, REMOVE_APPS holds
	 * UninstallApps, so its name and value differ.
	 */
	protected static final String GET_APP_LIST = "GetAppList";
	protected static final String SEND_APP_LIST = "SendAppList";
	protected static final String INSTALL_APPS = "InstallApps";
	/**
	 * The tag text is UninstallApps, not RemoveApps, while the neighbouring REMOVE_ACCOUNTS and
	 * REMOVE_WIFI_NETWORKS keep the Remove wording in their values.
	 */
	protected static final String REMOVE_APPS = "UninstallApps";
	protected static final String REMOVE_ACCOUNTS = "RemoveAccounts";
	protected static final String REMOVE_WIFI_NETWORKS = "RemoveWifiNetworks";
	protected static final String FINISHED = "Finished";
	protected static final String ATTACHMENTS_ENABLED = "AttachmentsEnabled";
	protected static final String ALLOW_HTML_EMAIL = "AllowHTMLEmail";
	protected static final String MAX_EMAIL_HTML_BODY_TRUNCATION_SIZE = "MaxEmailHTMLBodyTruncationSize";
	protected static final String MAX_EMAIL_BODY_TRUNCATION_SIZE = "MaxEmailBodyTruncationSize";
	protected static final String MAX_ATTACHMENT_SIZE = "MaxAttachmentSize";
	protected static final String GET_BLACKLIST = "GetBlacklist";
	protected static final String GET_WHITELIST = "GetWhitelist";
	protected static final String DISTANCE_FILTER = "DistanceFilter";
	protected static final String PRIORITY = "Priority";
	/**
	 * CONFIGURATION and CONFIGURATIONS differ only by the trailing s. GET_CONFIGURATION, two lines
	 * below, prefixes the singular form with Get.
	 */
	protected static final String CONFIGURATION = "Configuration";
	protected static final String CONFIGURATIONS = "Configurations";
	protected static final String GET_CONFIGURATION = "GetConfiguration";
	protected static final String LOG_DATA = "LogData";
	protected static final String GOOGLE_CLOUD_MESSAGING = "GoogleCloudMessaging";
	protected static final String SENDER_ID = "SenderID";
	/**
	 * The name and the value differ: the tag text is the short form RegID.
	 */
	protected static final String REGISTRATION_ID = "RegID";
	protected static final String F5_SSL = "F5SSL";
	protected static final String MACHINE_AUTHENTICATION = "MachineAuthenticatin";
	/**
	 * The name and the value differ: the tag text is EnrollActivesync, with a lowercase s, and it
	 * contains no word for a prompt.
	 */
	protected static final String REG_SHOW_ENROLL_ACTIVESYNC_PROMPT = "EnrollActivesync";
	protected static final String CONNECTION_NAME = "ConnectionName";
	protected static final String INCLUDE_USER_PIN = "IncludeUserPin";
	/**
	 * SCEP_SERVERS and SCEP_SERVER differ only by the trailing s in their values.
	 */
	protected static final String SCEP_SERVERS = "SCEPServers";
	protected static final String SCEP_SERVER = "SCEPServer";
	protected static final String KEY_SIZE = "KeySize";
	protected static final String NETWORK_SETTINGS_KEY = "NetworkSettingsKey";
	protected static final String PRE_SHARED_KEY = "PreSharedKey";
	protected static final String CHALLENGE = "Challenge";
	/**
	 * The name and the value differ: the tag text is MaxChallengeTimeout.
	 */
	protected static final String CHALLENGE_TIMEOUT = "MaxChallengeTimeout";
	protected static final String SECURITY_TYPE = "SecurityType";
	protected static final String JUNIPER = "Juniper";
	protected static final String HIDDEN = "Hidden";
	/**
	 * WIFI_NETWORKS is the plural form of WIFI_NETWORK above, and WEP_KEYS and WEP_KEY on the next
	 * two lines form another singular and plural pair.
	 */
	protected static final String WIFI_NETWORKS = "WifiNetworks";
	protected static final String WEP_KEYS = "WepKeys";
	protected static final String WEP_KEY = "WepKey";
	protected static final String VPN_SERVER = "VPNServer";
	protected static final String VPN_USERNAME = "VPNUsername";
	protected static final String VPN_PASSWORD = "VPNPassword";
	/**
	 * Holds the same string as App_DATA_PACKAGE_NAME, so either constant matches the same key in a
	 * comparison.
	 */
	protected static final String PACKAGE_NAME = "PackageName";
	protected static final String HASH = "Hash";
	/**
	 * The lowercase size differs from SIZE's value Size only by case, so an exact match keeps the
	 * two apart.
	 */
	protected static final String FILE_SIZE = "size";
	protected static final String PROMPT_FOR_PASSWORD = "PromptForPassword";
	protected static final String PASSWORD_ECHO = "PasswordEcho";
	protected static final String WIFI_NETWORK_ID = "WifiNetworkID";
	protected static final String CATEGORY = "Category";
	protected static final String EAS_PROVISION = "EASProvision";
	protected static final String FILE_ID = "FileId";
	protected static final String SEND_FILE_LIST = "SendFileList";
	protected static final String FILE_LIST = "FileList";
	protected static final String SDCARD_STATUS = "SDCardStatus";
	protected static final String SYNC_SCHEDULE_KEY = "SyncScheduleKey";
	/**
	 * Holds VPNs, with a lowercase s, which an exact case-sensitive match keeps apart from the VPN
	 * tag.
	 */
	protected static final String VPNS = "VPNs";
	/**
	 * The name and the value differ: the tag text is RoverGateway.
	 */
	protected static final String ROVER_PAYLOAD = "RoverGateway";
	protected static final String ROVER_LICENSE_TYPE = "RoverLicenseType";
	protected static final String DEVICE_STATISTICS = "DeviceStatistics";
	protected static final String UPTIME = "UpTime";
	protected static final String JAILBROKEN = "Jailbroken";
	/**
	 * The value capitalizes the L in UpLoad, while UPLOAD_MOBILE_BYTES writes Upload. Because
	 * matching is by exact case, each must be kept as written.
	 */
	protected static final String UPLOAD_TOTAL_BYTES = "UpLoadTotalBytes";
	protected static final String DOWNLOAD_TOTAL_BYTES = "DownloadTotalBytes";
	protected static final String UPLOAD_MOBILE_BYTES = "UploadMobileBytes";
	protected static final String DOWNLOAD_MOBILE_BYTES = "DownloadMobileBytes";
	protected static final String SEND_FILE_LIST_FREQUENCY = "SendFileListFrequency";
	protected static final String ALERT = "Alert";
	protected static final String MANAGED_PACKAGE_NAME = "ManagedPackageName";
	protected static final String IS_PASSWORD_COMPLEX = "IsPasswordComplex";
	protected static final String IS_PASSWORD_NUMERIC = "IsPasswordNumeric";
	protected static final String IS_PASSWORD_ALPHABETIC = "IsPasswordAlphabetic";
	protected static final String IS_PASSWORD_BIOMENTRIC_WEAK = "IsPasswordBiometricWeak";
	/**
	 * Fifteen tags follow, through ALLOW_SMIME_SOFT_CERTS. Each value is the word Allow joined to
	 * the feature name with no separator; for example, ALLOW_CAMERA holds AllowCamera.
	 */
	protected static final String ALLOW_BROWSER = "AllowBrowser";
	protected static final String ALLOW_STORAGE_CARD = "AllowStorageCard";
	protected static final String ALLOW_CAMERA = "AllowCamera";
	protected static final String ALLOW_DESKTOP_SYNC = "AllowDesktopSync";
	protected static final String ALLOW_INTERNET_SHARING = "AllowInternetSharing";
	protected static final String ALLOW_REMOTE_DESKTOP = "AllowRemoteDesktop";
	protected static final String ALLOW_IRDA = "AllowIRDA";
	protected static final String ALLOW_CONSUMER_EMAIL = "AllowConsumerEmail";
	protected static final String ALLOW_POP_IMAP_EMAIL = "AllowPOPIMAPEmail";
	protected static final String ALLOW_TEXT_MESSAGING = "AllowTextMessaging";
	protected static final String ALLOW_UNSIGNED_APPLICATIONS = "AllowUnsignedApplications";
	protected static final String ALLOW_UNSIGNED_INSTALLATION_PACKAGES = "AllowUnsignedInstallationPackages";
	protected static final String ALLOW_BLUETOOTH = "AllowBluetooth";
	protected static final String ALLOW_WIFI = "AllowWifi";
	protected static final String ALLOW_SMIME_SOFT_CERTS = "AllowSMIMESoftCerts";
	protected static final String DEVICE_ENCRYPTION_ENABLED = "DeviceEncryptionEnabled";
	protected static final String REQUIRE_SIGNED_SMIME_MESSAGES = "RequireSignedSMIMEMessages";
	protected static final String REQUIRE_ENCRYPTED_SMIME_MESSAGES = "RequireEncryptedSMIMEMessages";
	protected static final String ENCRYPTION_LEVEL = "EncryptionLevel";
	protected static final String ALLOWED_PROTOCOLS = "ALLOWED_PROTOCOLS";
	/**
	 * The name and the value differ: the tag text is the short form AllowedAuth.
	 */
	protected static final String ALLOWED_AUTHENTICATION_ALGORITHMS = "AllowedAuth";
	protected static final String ALLOWED_PAIRWISE_CIPHERS = "AllowedPairwiseCiphers";
	protected static final String ALLOWED_GROUP_CIPHERS = "AllowedGroupCiphers";
	protected static final String ALLOWED_KEY_MANAGEMENT = "Allowed_key_mgmt";
	protected static final String ANDROID_CLEAR_DEVICE_WIPESD_ENABLED = "AndroidClearDeviceWipeSDEnabled";
	protected static final String ALLOW_SIMPLE_DEVICE_PASSWORD = "AllowSimpleDevicePassword";
	/**
	 * FolderName is a separate tag from FOLDER's value Folder, just as FILE_NAME is separate from
	 * FILE.
	 */
	protected static final String FOLDER_NAME = "FolderName";
	
}
