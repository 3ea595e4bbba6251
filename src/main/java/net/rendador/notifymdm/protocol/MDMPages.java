/*
 * Provides the tag-name tables for numbered MDM code pages and looks one of them up by number.
 * Each page starts as a String array indexed by tag token and is wrapped once in a WBXMLPage when
 * the class initialises. getPageByNumber selects one of these shared instances with a switch on
 * the page number and throws InvalidPageException for any number without a case. Lookups keep no
 * state of their own and only read the static page fields. Those fields depend on the arrays
 * already being assigned, which holds because Java runs static initialisers in textual order.
 */
package net.rendador.notifymdm.protocol;

import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;

/**
 * Stores the pages defined in the MDM protocol.
 */
public final class MDMPages extends MDMTags {
	/**
	 * Each value is the code page index that selects a page and is also a case label in
	 * getPageByNumber. A duplicate value therefore fails to compile, and each value must stay
	 * paired with the page returned for it there. The numbers run without gaps from 0x00 to 0x24.
	 */
	public static final int FORCE_COMMANDS_PAGE_NUMBER = 0x00;
	public static final int PUSH_PAGE_NUMBER = 0x01;
	public static final int POLICY_SYNC_PAGE_NUMBER = 0x02;
	public static final int DEVICE_STATISTICS_PAGE_NUMBER = 0x03;
	public static final int LOGGING_REPORT_PAGE_NUMBER = 0x04;
	public static final int PHONE_LOGS_PAGE_NUMBER = 0x05;
	public static final int TEXT_MESSAGE_LOGS_PAGE_NUMBER = 0x06;
	/**
	 * 0x07 selects the EAS provision page, whose array fills token positions 0x05 through 0x37
	 * (55) with no gaps.
	 */
	public static final int EAS_PROVISION_PAGE_NUMBER = 0x07;
	public static final int GET_NETWORK_SETTINGS_PAGE_NUMBER = 0x08;
	public static final int GET_CONFIGURATION_PAGE_NUMBER = 0x09;
	public static final int FILE_LIST_PAGE_NUMBER = 0x0A;
	public static final int FILE_PAGE_NUMBER = 0x0B;
	public static final int GET_APP_LIST_PAGE_NUMBER = 0x0C;
	public static final int GET_APP_PAGE_NUMBER = 0x0D;
	public static final int INSTALLATION_STATUS_PAGE_NUMBER = 0x0E;
	public static final int GET_FOLDER_PAGE_NUMBER = 0x0F;
	public static final int GET_FILE_PAGE_NUMBER = 0x10;
	public static final int UPDATE_PAGE_NUMBER = 0x11;
	public static final int REGISTRATION_PAGE_NUMBER = 0x12;
	public static final int SYNC_SCHEDULE_PAGE_NUMBER = 0x13;
	public static final int PIN_MESSAGE_LOGS_PAGE_NUMBER = 0x14;
	public static final int DEVICE_LOCATION_PAGE_NUMBER = 0x15;
	/**
	 * Touchdown policy tags are spread over three pages, 0x16, 0x18 and 0x19, with the device log
	 * page 0x17 between the first and second.
	 */
	public static final int TOUCHDOWN_POLICY_PAGE_NUMBER = 0x16;
	public static final int GET_DEVICE_LOG_PAGE_NUMBER = 0x17;
	public static final int TOUCHDOWN_POLICY_PAGE_2_NUMBER = 0x18;
	public static final int TOUCHDOWN_POLICY_PAGE_3_NUMBER = 0x19;
	public static final int ROVER_COMMAND_PAGE_NUMBER = 0x1A;
	public static final int INSTALL_APPS_PAGE_NUMBER = 0x1B;
	public static final int REMOVE_APPS_PAGE_NUMBER = 0x1C;
	public static final int GET_BLACKLIST_PAGE_NUMBER = 0x1D;
	public static final int GET_WHITELIST_PAGE_NUMBER = 0x1E;
	public static final int POLICY_SCHEDULE_PAGE_NUMBER = 0x1F;
	public static final int VPN_SETTINGS_PAGE_NUMBER = 0x20;
	public static final int KNOX_LICENSE_PAGE_NUMBER = 0x21;
	public static final int AFW_APPS_RESTRICTIONS_PAGE_NUMBER = 0x22;
	/**
	 * 0x23 is the last number before the second device statistics page at 0x24. A new page would
	 * take 0x25 and needs its own case in getPageByNumber, otherwise looking it up throws
	 * InvalidPageException.
	 */
	public static final int DATA_USAGE_PAGE_NUMBER = 0x23;
	// Page 36: the device statistics tags that follow an MDM-Switch-Page 36 in the request.
	public static final int DEVICE_STATISTICS_PAGE_2_NUMBER = 0x24;
	
	// Tag tokens start at 0x05, so the first five entries of each page are unused.
	private static String[] FORCE_COMMANDS_ARRAY = {null, null, null, null, null, "ForceCommands", "Command", "File",
		"FileName", "DeviceLocation"};
	/**
	 * An entry's array position is its token, so Push is at 5 (0x05), Timeout at 6 and Status at
	 * 7. That gives this page three tags in an array of length 8.
	 */
	private static String[] PUSH_ARRAY = {null, null, null, null, null, "Push", "Timeout", "Status"};
	/**
	 * The literal entries "unused" at 15 and "lockOwnership-NOTUSED" at 34 hold their token slots
	 * so the names after them keep their numbers. Deleting "unused" would move
	 * EmergencyCallsWhenLocked from 16 (0x10) to 15, and every later name would also drop by one.
	 */
	private static String[] POLICY_SYNC_ARRAY = {null, null, null, null, null, "PolicySync", "PolicyKey",
		"Configurations", "Configuration", "Status", "MaxChallengeTimeout",
		"DuressNotification", "PasswordEcho", "AudibleAlertOnLock",
		"LockMessage", "unused", "EmergencyCallsWhenLocked", "PoliceNumber",
		"FireNumber", "AmbulanceNumber", "OtherNumber", "Id", "Type", "Version",
		"ClearDevice", "ClearCards", "LockDevice", "RemoveMDMAccount",
		"TrackPhoneCalls", "TrackTextMessages", "TrackDeviceLocation",
		"SendFileList", "SendFileListFrequency", "DeviceOwnership",
		"lockOwnership-NOTUSED", "DeviceLocationAccuracy", "FullWipe", 
		"DeviceLocationSource", "DistanceFilter", "T_PS_SUPPRESS_IOS_PROFILE_RELOAD", 
		"SendAppList", "SuspendDevice", "T_PS_ALLOW_ANY_NUMBER_IN_EMERGENCY_CALL",
		"IsPasswordComplex", "IsPasswordAlphabetic", "IsPasswordNumeric", "IsPasswordBiometricWeak",
		"AndroidClearDeviceWipeSDEnabled", "KnoxPremiumLicense", "ProvisionManagedProfile",
		"AndroidForWorkDomainBound", "WipeOnProfileRemoval", "DisableAFWProfile", "DeviceOwnerAppUrl",
		"DeviceOwnerAppChecksum"};
	/**
	 * The last name, OSVersionName, sits at 60 (0x3C), near the 0x3F ceiling of a six-bit WBXML
	 * tag token, and more statistics names live on page 0x24. Names repeat across pages with
	 * different numbers: Status is 25 (0x19) here but 7 on the push page, so a token only has
	 * meaning together with its page.
	 */
	private static String[] DEVICE_STATISTICS_ARRAY = {null, null, null, null, null, "DeviceStatistics",
		"Latitude", "Longitude", "BatteryLevel", "BatteryStatus",
		"ClientVersion", "FreeMemory", "NetworkType", "OSVersion",
		"PhoneNumber", "Roaming", "SDCardStatus", "SignalLevel",
		"OSLanguage", "ClientLanguage", "MemoryCapacity", "SDCardFreeMemory",
		"SDCardMemory", "DeviceEncrypted", "SDCardEncrypted", "Status", 
		"UpTime", "DownloadMobileBytes", "DownloadTotalBytes", "UploadMobileBytes",
		"UpLoadTotalBytes", "Jailbroken", "GMTOffset", "TimeZoneName", "Phablet", 
		"IMSI", "SerialNumber", "WifiMAC", "DeviceName", "DataUsageInfo", "AppDataUsageInfo",
		"AppName", "DataSent", "DataReceived", "IsSystemApp", "PackageName",
		"VersionName", "VersionCode", "ManagedApps", "ManagedAppName",
		"ManagedPackageName", "DisabledDeviceAdministrators", "GoogleCloudMessaging",
		"SenderID", "RegID", "DeviceSAKey", "DeviceMaker", "DeviceModelName",
		"BluetoothMAC", "ModemFirmwareVersion", "OSVersionName"};
	/**
	 * PhoneLogs sits at 6, TextMessageLogs at 7 and PINMessageLogs at 11 on this page. On their
	 * own pages (0x05, 0x06 and 0x14) each of those names is at position 5 instead.
	 */
	private static String[] LOGGING_REPORT_ARRAY = {null, null, null, null, null, "LoggingReport",
		"PhoneLogs", "TextMessageLogs", "Status", "Limit", "SendMedia",
		"PINMessageLogs"};
	/**
	 * Status at 12 and CallStatus at 13 are separate tokens, and Id closes the page at 14.
	 */
	private static String[] PHONE_LOGS_ARRAY = {null, null, null, null, null, "PhoneLogs", "Call", "Time",
		"Seconds", "PhoneNumber", "Roaming", "Direction", "Status",
		"CallStatus", "Id"};
	private static String[] TEXT_MESSAGE_LOGS_ARRAY = {null, null, null, null, null, "TextMessageLogs",
		"Message", "Time", "Body", "PhoneNumber", "Roaming", "Direction",
		"Status", "Type", "TextMessageStatus", "Id", "Attachment", "Name",
		"FileData", "Subject"};
	private static String[] EAS_PROVISION_ARRAY = {null, null, null, null, null, "EASProvision",
		"AllowBluetooth", "AllowBrowser", "AllowCamera", "AllowConsumerEmail",
		"AllowDesktopSync", "AllowHTMLEmail", "AllowInternetSharing",
		"AllowIRDA", "AllowPOPIMAPEmail", "AllowRemoteDesktop",
		"AllowSimpleDevicePassword", "AllowSMIMEEncryptionAlgorithmNegotiation",
		"AllowSMIMESoftCerts", "AllowStorageCard", "AllowTextMessaging",
		"AllowUnsignedApplications", "AllowUnsignedInstallationPackages",
		"AllowWifi", "AlphanumericDevicePasswordRequired", "ApplicationName",
		"ApprovedApplicationList", "AttachmentsEnabled",
		"DevicePasswordEnabled", "DevicePasswordExpiration",
		"DevicePasswordHistory", "DocumentBrowseEnabled", "EASProvisionDoc",
		"Hash", "MaxAttachmentSize", "MaxCalendarAgeFilter",
		"MaxDevicePasswordFailedAttempts", "MaxEmailAgeFilter",
		"MaxEmailBodyTruncationSize", "MaxEmailHTMLBodyTruncationSize",
		"MaxInactivityTimeDeviceLock", "MinDevicePasswordComplexCharacters",
		"MaxDevicePasswordLength", "PasswordRecoveryEnabled", "Policies",
		"Policy", "PolicyType", "RemoteWipe", "RequireDeviceEncryption",
		"RequireEncryptedSMIMEMessages", "RequireEncryptionSMIMEAlgorithm",
		"RequireManualSyncWhenRoaming", "RequireSignedSMIMEAlgorithm",
		"RequireSignedSMIMEMessages", "RequiredStorageCardEncryption",
		"UnapprovedInROMApplicationList"};
	/**
	 * The null entries keep later names at fixed positions. AllowedAuth stays at 20 (0x14), BSSID
	 * at 46 (0x2E), and RemoveWifiNetworks ends the page at 55 (0x37). Removing any null would
	 * shift every name after it, so new names go into an existing null slot or onto the end.
	 */
	private static String[] GET_NETWORK_SETTINGS_ARRAY = {null, null, null, null, null,
		"GetNetworkSettings", "Status", "NetworkSettingsKey", "WifiNetworks",
		"WifiNetwork", "SSID", "HiddenSSID", null, "PreSharedKey", null, null,
		null, null, null, null, "AllowedAuth", null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, "BSSID",
		"AllowedGroupCiphers", "Allowed_key_mgmt", "AllowedPairwiseCiphers", "ALLOWED_PROTOCOLS",
		"Priority", "WepKeys", "WepKey", "WifiNetworkID", "RemoveWifiNetworks"};
	/**
	 * Configurations at 6 and Configuration at 7 sit in the order used on the policy sync page,
	 * but one position earlier there, since that page has PolicyKey at 6.
	 */
	private static String[] GET_CONFIGURATION_ARRAY = {null, null, null, null, null, "GetConfiguration",
		"Configurations", "Configuration", "Id", "Type", "Status", "Version",
		"FileName", "Data"};
	private static String[] FILE_LIST_ARRAY = {null, null, null, null, null, "FileList", "Status",
		"FileSystem", "File", "Name", "Path", "Version", "size"};
	private static String[] FILE_ARRAY = {null, null, null, null, null, "File", "FileName", "Path", "Data",
		"Status"};
	/**
	 * The two literal "unused" entries at 15 and 16 keep PackageName at 17 (0x11), RemoveWithMDM
	 * at 18 and FileName at 20.
	 */
	private static String[] GET_APP_LIST_ARRAY = {null, null, null, null, null, "GetAppList", "Status", "App", 
		"Name", "Id", "Link", "Icon", "Description", "Size",
		"Version", "unused", "unused", "PackageName", "RemoveWithMDM", "ManagedStatus", "FileName"};
	private static String[] GET_APP_ARRAY = {null, null, null, null, null, "GetApp", "Status", "AppId",
		"FileName", "Data", "File", "Start", "End"};
	private static String[] INSTALLATION_STATUS_ARRAY = {null, null, null, null, null, "InstallationStatus",
		"Status", "AppId"};
	private static String[] GET_FOLDER_ARRAY = {null, null, null, null, null, "GetFolder", "Status",
		"FileSystem"};
	private static String[] GET_FILE_ARRAY = {null, null, null, null, null, "GetFile", "Status", "Data",
		"FileId", "Start", "End"};
	/**
	 * Update ends with URL at 11 (0x0B), giving an array of length 12.
	 */
	private static String[] UPDATE_ARRAY = {null, null, null, null, null, "Update", "Version", "Status",
		"Available", "Alert", "Time", "URL"};
	/**
	 * The nulls at 12 and 13 leave those tokens without a name and keep EnrollActivesync at 14
	 * (0x0E).
	 */
	private static String[] DEVICE_REGISTRATION_ARRAY = {null, null, null, null, null, "DeviceRegistration",
		"DeviceOwnership", "DeviceModel", "DevicePin", "IMEI", "DeviceType",
		"Status", null, null, "EnrollActivesync"};
	/**
	 * Peak times come as start and end pairs from Monday, so day d (Monday = 0) has its start at
	 * 10 + 2d. Sunday's pair therefore lands at 22 and 23, followed by Status at 24 and
	 * SyncScheduleKey at 25.
	 */
	private static String[] SYNC_SCHEDULE_ARRAY = {null, null, null, null, null, "SyncSchedule",
		"RequireDirectPushPeak", "RequireDirectPushOffPeak",
		"OffPeakSyncInterval", "PeakSyncInterval", "MondayPeakStart",
		"MondayPeakEnd", "TuesdayPeakStart", "TuesdayPeakEnd",
		"WednesdayPeakStart", "WednesdayPeakEnd", "ThursdayPeakStart",
		"ThursdayPeakEnd", "FridayPeakStart", "FridayPeakEnd",
		"SaturdayPeakStart", "SaturdayPeakEnd", "SundayPeakStart",
		"SundayPeakEnd", "Status", "SyncScheduleKey"};
	/**
	 * The layout matches the text message page up to Type at 13. Id then follows at 14, whereas
	 * the text message page puts TextMessageStatus at 14 and Id at 15.
	 */
	private static String[] PIN_MESSAGE_LOGS_ARRAY = {null, null, null, null, null, "PINMessageLogs",
		"Message", "Time", "Body", "PhoneNumber", "Roaming", "Direction",
		"Status", "Type", "Id"}; 
	/**
	 * LocationOn closes the page at 10. Latitude and Longitude at 6 and 7 match their positions on
	 * the first device statistics page.
	 */
	private static String[] DEVICE_LOCATION_ARRAY = {null, null, null, null, null, "DeviceLocation",
		"Latitude", "Longitude", "Status", "TimeStamp", "LocationOn"};
	/**
	 * The entry "not_used" at 50 holds its slot so RequireManualSyncWhenRoaming stays at 51. The
	 * page ends with AllowSMIMESoftCerts at 62 (0x3E).
	 */
	private static String[] TOUCHDOWN_POLICY_ARRAY = {null, null, null, null, null, "TouchDownPolicySync",
		"DisableCalendarWidget", "DisableChangeSignature", "DisableCleanup", "DisableCopyToPhoneBook",
        "DisableDatabaseBackup", "DisableEasyPINRecovery", "DisableEmailWidget", "DisableExportTo3rdPartyWidgets",
        "DisableReconfiguration", "DisableSettingsBackup", "DisableSpeechNotification", "DisableTaskWidget",
        "DisableUniversalWidget", "FailedPINDelay", "HideCalendarInfoOnNotificationBar", "HideEmailInfoOnNotificationBar",
        "HideTaskInfoOnNotificationBar", "HideWidgetDataWhenLocked", "LockOnSleep",
        "MinPINChangeInterval", "PhoneBookCopyFields", "ResetPolicies", "SetSignature", "SetSuppressions",
        "SuppressNewMailPopup", "SuppressReminderPopup", "Status", "AutoRegister", "AllowAnyCert", "RegistrationEmail",
        "RegistrationClientCert", "CommandType", "Wipe", "GetPolicies", "TouchDownPolicyKey", "ForceRegister",
        "SuppressApplicationPIN", "TDNotRegistered", "certPassword", "DisableCopyPaste", "PolicyOverride", "DeviceEncryptionEnabled",
        "AllowStorageCard", "RequireStorageCardEncryption", "not_used",
        "RequireManualSyncWhenRoaming", "MaxCalendarAgeFilter", "AllowHTMLEmail", "MaxEmailAgeFilter",
        "MaxEmailBodyTruncationSize", "MaxEmailHTMLBodyTruncationSize", "RequireSignedSMIMEMessages",
        "RequireEncryptedSMIMEMessages", "RequireSignedSMIMEAlgorithm", "RequireEncryptionSMIMEAlgorithm",
        "AllowSMIMEEncryptionAlgorithmNegotiation", "AllowSMIMESoftCerts"};
	/**
	 * Position 5 holds a setting, PushEnabled, rather than a page-root name. EmailMultiSelectors
	 * lands at 63 (0x3F), so every token slot from 0x05 upward is taken and further names need
	 * page 0x19.
	 */
	private static String[] TOUCHDOWN_POLICY_ARRAY_2 = {null, null, null, null, null, "PushEnabled",
		"PollingFrequency", "EmailSyncHistory", "CalendarSyncHistory",
        "EmailBodyStyle", "KillCode", "AlwaysSignOutBound", "NotifySuccessfulPolling",
        "NotifyFailedPolling", "NotifyPasswordFailure", "NotifyNewEmail",
        "NotifyAppointments", "EnableHTMLEmail", "NoDeleteOnServer",
        "NoMarkReadOnServer", "UpdateContactChangesToPhone", "DisableSmartReplies",
        "AlwaysBCCSelf", "ManualSyncWhenRoaming", "IncludePhoneContactsInPickList",
        "EmailTextViewSize", "EmailDownloadSize", "CopyToPhoneNameFormat",
        "EmailHighlightSender", "EmailFetchEmbeddedImages", "EmailMoveToAny",
        "EmailConfirmDeletes", "EmailAfterDeleteGoto", "EmailConfirmMove",
        "EmailConfirmJunk", "CalendarTasksInAgenda", "CalendarDefaultReminder",
        "CalendarDefaultPrivacy", "CalendarDefaultStatus", "CalendarZoom",
        "CalendarWorkStart", "CalendarWorkEnd", "CalendarFirstWeekday",
        "CalendarLastWeekday", "LicenseKey", "SetPlainTextSignature", "LicenseRegistrationOverrride",
        "ForcedSMIMEPinTimeout", "DisablePrinting", "MDMConfigKey", "ShowEmailsOnStartup", "NormalizePhoneNumbers",
        "ExcludeAttachmentsFromGallery", "CleanSDCardOnRemoteWipe", "FilteredTasksOnHomeScreenAndWidgets",
        "HonorBackgroundDataSetting", "CompactPINScreen", "ThemeName", "PollAtOffPeak", "OffPeakPollInterval",
        "AppointmentRemindersAtNonPeakTime", "EmailAlertsAtNonPeakTime", "ReminderRepeat", "EmailMultiSelectors"};
	/**
	 * This continuation page also starts with a setting at 5 and ends with RequireDeviceEncryption
	 * at 19 (0x13), leaving room for more names.
	 */
	private static String[] TOUCHDOWN_POLICY_ARRAY_3 = {null, null, null, null, null, "EmailShowSummary",
		"EmailSearchAsYouType", "EmailHighlightUnread", "EmailPreviewAttachments", "EmailAlwaysExpandFolders",
        "EmailToolbarMode", "CalendarAllDayInWidget", "CalendarShowUpcomingOnly", "CalendarCustomWeekView",
        "CalendarEnableResources", "CalendarOverdueTasksInAgenda", "DeferServerUpdates", "DisableTabletMode",
        "DeviceTypeString", "RequireDeviceEncryption"};
	private static String[] GET_DEVICE_LOG_ARRAY = {null, null, null, null, null, "DeviceLog", "LogData",
		"ErrorCode", "Status"};
	/**
	 * RoverPINReset is the last entry at 10. The array's first real name is RoverSync even though
	 * the constant is called a command page.
	 */
	private static String[] ROVER_COMMAND_ARRAY = {null, null, null, null, null, "RoverSync", "Status",
		"RoverCommandKey", "RoverGateway", "RoverLicenseType", "RoverPINReset"};
	private static String[] INSTALL_APPS_ARRAY = {null, null, null, null, null, "InstallApps", "App",
		"Id", "Name", "FileName", "PackageName", "IsGooglePlay", "Icon",
		"Link", "Description", "Size", "Version", "RemoveWithMDM"};
	/**
	 * PackageName is at 7 here but at 10 on the install page, so the same name means a different
	 * token depending on the page.
	 */
	private static String[] REMOVE_APPS_ARRAY = {null, null, null, null, null, "UninstallApps", "App",
		"PackageName"};
	/**
	 * The blacklist and whitelist pages share one layout: Status 6, DisplayName 8, Id 9, Item 11,
	 * Type 12 and AppId 13. Only the names at 5, 7 and 10 differ.
	 */
	private static String[] GET_BLACKLIST_ARRAY = {null, null, null, null, null, "GetBlacklist", "Status",
		"Blacklist", "DisplayName", "Id", "BlacklistItem", "Item", "Type",
		"AppId"};
	private static String[] GET_WHITELIST_ARRAY = {null, null, null, null, null, "GetWhitelist", "Status",
		"Whitelist", "DisplayName", "Id", "WhitelistItem", "Item", "Type",
		"AppId"};
	/**
	 * Operation times come as start and end pairs from Monday, so day d (Monday = 0) starts at 6 +
	 * 2d. Sunday ends at 19, followed by Status at 20 and PolicyScheduleKey at 21.
	 */
	private static String[] POLICY_SCHEDULE_ARRAY = {null, null, null, null, null, "PolicySchedule",
		"MondayOperationStart", "MondayOperationEnd",
		"TuesdayOperationStart", "TuesdayOperationEnd",
		"WednesdayOperationStart", "WednesdayOperationEnd",
		"ThursdayOperationStart", "ThursdayOperationEnd",
		"FridayOperationStart",	"FridayOperationEnd",
		"SaturdayOperationStart", "SaturdayOperationEnd",
		"SundayOperationStart", "SundayOperationEnd", "Status",
		"PolicyScheduleKey"};
	/**
	 * VPNRemove ends the page at 13 (0x0D), and Type at 8 repeats a name used with other numbers
	 * on other pages.
	 */
	private static String[] VPN_SETTINGS_ARRAY = {null, null, null, null, null, "VPNSettings", "VPNSyncKey",
		"VPN", "Type", "VPNName", "VPNServer", "VPNUsername", "VPNPassword",
		"VPNRemove"};
	private static String[] KNOX_LICENSE_ARRAY = {null, null, null, null, null, "KnoxLicense", "Status",
		"LicenseActivated", "KnoxStandardLicenseCode"};
	/**
	 * Eight names fill tokens 5 through 12, ending with Value.
	 */
	private static String[] AFW_APPS_RESTRICTIONS_ARRAY = {null, null, null, null, null, "AFWAppsRestrictions",
		"Status", "App", "PackageName", "Restriction", "AFWARSAKey", "Key", "Type", "Value"};
	private static String[] DATA_USAGE_ARRAY = {null, null, null, null, null, "DataUsage", "Status",
		"PlanLimit", "DeviceLimit", "TotalPlanUsage", "DeviceUsage", "QuotaResetDate", "IsOnPlan",
		"IsSharedPlan"};
	/**
	 * Like the touchdown continuation pages, this one starts with a plain field at 5,
	 * CurrentCarrierNetwork. It runs through HasWorkProfileFeature at 20 (0x14). DeviceModel and
	 * DeviceType reappear here at 8 and 9 even though the registration page holds them at 7 and
	 * 10.
	 */
	private static String[] DEVICE_STATISTICS_ARRAY_2 = {null, null, null, null, null, "CurrentCarrierNetwork",
		"KnoxOS", "KnoxOSVersion", "DeviceModel", "DeviceType", "KnoxPremiumLicenseStatus",
		"KnoxPremiumLicenseErrorCode", "DeviceOSBuildNumber", "ExchangeAccountContainerId",
		"TouchdownEnrolled", "ActiveSyncDeviceId", "WorkProfileCreated", "AndroidGSFID",
		"AfwAccountStatusChange", "AndroidForWorkActivated", "HasWorkProfileFeature"};
	
	/**
	 * These pages are built once, in declaration order, after every array field above has been
	 * assigned. Referring by simple name to an array declared below a page field would not
	 * compile.
	 */
	private static final WBXMLPage FORCE_COMMANDS_PAGE = new WBXMLPage(FORCE_COMMANDS_ARRAY);
	private static final WBXMLPage PUSH_PAGE = new WBXMLPage(PUSH_ARRAY);
	private static final WBXMLPage POLICY_SYNC_PAGE = new WBXMLPage(POLICY_SYNC_ARRAY);
	private static final WBXMLPage DEVICE_STATISTICS_PAGE = new WBXMLPage(DEVICE_STATISTICS_ARRAY);
	private static final WBXMLPage LOGGING_REPORT_PAGE = new WBXMLPage(LOGGING_REPORT_ARRAY);
	private static final WBXMLPage PHONE_LOGS_PAGE = new WBXMLPage(PHONE_LOGS_ARRAY);
	private static final WBXMLPage TEXT_MESSAGE_LOGS_PAGE = new WBXMLPage(TEXT_MESSAGE_LOGS_ARRAY);
	private static final WBXMLPage EAS_PROVISION_PAGE = new WBXMLPage(EAS_PROVISION_ARRAY);
	private static final WBXMLPage GET_NETWORK_SETTINGS_PAGE = new WBXMLPage(GET_NETWORK_SETTINGS_ARRAY);
	private static final WBXMLPage GET_CONFIGURATION_PAGE = new WBXMLPage(GET_CONFIGURATION_ARRAY);
	private static final WBXMLPage FILE_LIST_PAGE = new WBXMLPage(FILE_LIST_ARRAY);
	private static final WBXMLPage FILE_PAGE = new WBXMLPage(FILE_ARRAY);
	private static final WBXMLPage GET_APP_LIST_PAGE = new WBXMLPage(GET_APP_LIST_ARRAY);
	private static final WBXMLPage GET_APP_PAGE = new WBXMLPage(GET_APP_ARRAY);
	private static final WBXMLPage INSTALLATION_STATUS_PAGE = new WBXMLPage(INSTALLATION_STATUS_ARRAY);
	private static final WBXMLPage GET_FOLDER_PAGE = new WBXMLPage(GET_FOLDER_ARRAY);
	private static final WBXMLPage GET_FILE_PAGE = new WBXMLPage(GET_FILE_ARRAY);
	private static final WBXMLPage UPDATE_PAGE = new WBXMLPage(UPDATE_ARRAY);
	private static final WBXMLPage REGISTRATION_PAGE = new WBXMLPage(DEVICE_REGISTRATION_ARRAY);
	private static final WBXMLPage SYNC_SCHEDULE_PAGE = new WBXMLPage(SYNC_SCHEDULE_ARRAY);
	private static final WBXMLPage PIN_MESSAGE_LOGS_PAGE = new WBXMLPage(PIN_MESSAGE_LOGS_ARRAY);
	private static final WBXMLPage DEVICE_LOCATION_PAGE = new WBXMLPage(DEVICE_LOCATION_ARRAY);
	private static final WBXMLPage TOUCHDOWN_POLICY_PAGE = new WBXMLPage(TOUCHDOWN_POLICY_ARRAY);
	private static final WBXMLPage GET_DEVICE_LOG_PAGE = new WBXMLPage(GET_DEVICE_LOG_ARRAY);
	/**
	 * The constants for this page and the next are named with _PAGE_2 and _PAGE_3 in the middle,
	 * while these page fields put the number before _PAGE. Keep that in mind when matching a
	 * constant to its page.
	 */
	private static final WBXMLPage TOUCHDOWN_POLICY_2_PAGE = new WBXMLPage(TOUCHDOWN_POLICY_ARRAY_2);
	private static final WBXMLPage TOUCHDOWN_POLICY_3_PAGE = new WBXMLPage(TOUCHDOWN_POLICY_ARRAY_3);
	private static final WBXMLPage ROVER_COMMAND_PAGE = new WBXMLPage(ROVER_COMMAND_ARRAY);
	private static final WBXMLPage INSTALL_APPS_PAGE = new WBXMLPage(INSTALL_APPS_ARRAY);
	private static final WBXMLPage REMOVE_APPS_PAGE = new WBXMLPage(REMOVE_APPS_ARRAY);
	private static final WBXMLPage GET_BLACKLIST_PAGE = new WBXMLPage(GET_BLACKLIST_ARRAY);
	private static final WBXMLPage GET_WHITELIST_PAGE = new WBXMLPage(GET_WHITELIST_ARRAY);
	private static final WBXMLPage POLICY_SCHEDULE_PAGE = new WBXMLPage(POLICY_SCHEDULE_ARRAY);
	private static final WBXMLPage VPN_SETTINGS_PAGE = new WBXMLPage(VPN_SETTINGS_ARRAY);
	private static final WBXMLPage KNOX_LICENSE_PAGE = new WBXMLPage(KNOX_LICENSE_ARRAY);
	private static final WBXMLPage AFW_APPS_RESTRICTIONS_PAGE = new WBXMLPage(AFW_APPS_RESTRICTIONS_ARRAY);
	private static final WBXMLPage DATA_USAGE_PAGE = new WBXMLPage(DATA_USAGE_ARRAY);
	/**
	 * This is the last page instance, backing number 0x24, which is reached only through the final
	 * case of the switch.
	 */
	private static final WBXMLPage DEVICE_STATISTICS_2_PAGE = new WBXMLPage(DEVICE_STATISTICS_ARRAY_2);

	/**
	 * Returns the page for the provided page number, if it exists.
	 * @param pageNumber The page number to look up.
	 * @param version The protocol version.
	 * @return A WBXMLPage object representation of that number.
	 * @throws InvalidPageException If a page doesn't exist.
	 */
	public static WBXMLPage getPageByNumber(final int pageNumber, final Version version) throws InvalidPageException {
		// There is no initialiser because every case assigns this variable and the default throws.
		// The compiler's definite assignment check therefore rejects any new case that forgets to
		// set it before the return.
		WBXMLPage page;
		// Any number outside 0x00–0x24, negatives included, falls to the default branch and
		// throws. A successful lookup returns the same shared page instance on every call.
		switch (pageNumber) {
		// The constants can serve as case labels because they are static final ints initialised
		// from literals, which makes them compile-time constants. The result depends on pageNumber
		// alone, so every version receives the same page.
		case FORCE_COMMANDS_PAGE_NUMBER:
			page = FORCE_COMMANDS_PAGE;
			break;
		case PUSH_PAGE_NUMBER:
			page = PUSH_PAGE;
			break;
		case POLICY_SYNC_PAGE_NUMBER:
			page = POLICY_SYNC_PAGE;
			break;
		case DEVICE_STATISTICS_PAGE_NUMBER:
			page = DEVICE_STATISTICS_PAGE;
			break;
		case LOGGING_REPORT_PAGE_NUMBER:
			page = LOGGING_REPORT_PAGE;
			break;
		case PHONE_LOGS_PAGE_NUMBER:
			page = PHONE_LOGS_PAGE;
			break;
		case TEXT_MESSAGE_LOGS_PAGE_NUMBER:
			page = TEXT_MESSAGE_LOGS_PAGE;
			break;
		case EAS_PROVISION_PAGE_NUMBER:
			page = EAS_PROVISION_PAGE;
			break;
		case GET_NETWORK_SETTINGS_PAGE_NUMBER:
			page = GET_NETWORK_SETTINGS_PAGE;
			break;
		case GET_CONFIGURATION_PAGE_NUMBER:
			page = GET_CONFIGURATION_PAGE;
			break;
		case FILE_LIST_PAGE_NUMBER:
			page = FILE_LIST_PAGE;
			break;
		case FILE_PAGE_NUMBER:
			page = FILE_PAGE;
			break;
		case GET_APP_LIST_PAGE_NUMBER:
			page = GET_APP_LIST_PAGE;
			break;
		case GET_APP_PAGE_NUMBER:
			page = GET_APP_PAGE;
			break;
		case INSTALLATION_STATUS_PAGE_NUMBER:
			page = INSTALLATION_STATUS_PAGE;
			break;
		case GET_FOLDER_PAGE_NUMBER:
			page = GET_FOLDER_PAGE;
			break;
		case GET_FILE_PAGE_NUMBER:
			page = GET_FILE_PAGE;
			break;
		case UPDATE_PAGE_NUMBER:
			page = UPDATE_PAGE;
			break;
		case REGISTRATION_PAGE_NUMBER:
			page = REGISTRATION_PAGE;
			break;
		case SYNC_SCHEDULE_PAGE_NUMBER:
			page = SYNC_SCHEDULE_PAGE;
			break;
		case PIN_MESSAGE_LOGS_PAGE_NUMBER:
			page = PIN_MESSAGE_LOGS_PAGE;
			break;
		case DEVICE_LOCATION_PAGE_NUMBER:
			page = DEVICE_LOCATION_PAGE;
			break;
		case TOUCHDOWN_POLICY_PAGE_NUMBER:
			page = TOUCHDOWN_POLICY_PAGE;
			break;
		case GET_DEVICE_LOG_PAGE_NUMBER:
			page = GET_DEVICE_LOG_PAGE;
			break;
		// Number 0x18 maps to the second touchdown page and 0x19 to the third. These pairings must
		// follow the constant values, not the order of the cases.
		case TOUCHDOWN_POLICY_PAGE_2_NUMBER:
			page = TOUCHDOWN_POLICY_2_PAGE;
			break;
		case TOUCHDOWN_POLICY_PAGE_3_NUMBER:
			page = TOUCHDOWN_POLICY_3_PAGE;
			break;
		case ROVER_COMMAND_PAGE_NUMBER:
			page = ROVER_COMMAND_PAGE;
			break;
		case INSTALL_APPS_PAGE_NUMBER:
			page = INSTALL_APPS_PAGE;
			break;
		case REMOVE_APPS_PAGE_NUMBER:
			page = REMOVE_APPS_PAGE;
			break;
		case GET_BLACKLIST_PAGE_NUMBER:
			page = GET_BLACKLIST_PAGE;
			break;
		case GET_WHITELIST_PAGE_NUMBER:
			page = GET_WHITELIST_PAGE;
			break;
		case POLICY_SCHEDULE_PAGE_NUMBER:
			page = POLICY_SCHEDULE_PAGE;
			break;
		case VPN_SETTINGS_PAGE_NUMBER:
			page = VPN_SETTINGS_PAGE;
			break;
		case KNOX_LICENSE_PAGE_NUMBER:
			page = KNOX_LICENSE_PAGE;
			break;
		case AFW_APPS_RESTRICTIONS_PAGE_NUMBER:
			page = AFW_APPS_RESTRICTIONS_PAGE;
			break;
		case DATA_USAGE_PAGE_NUMBER:
			page = DATA_USAGE_PAGE;
			break;
		// 0x24 maps to the second device statistics page, whose names start again at token 5.
		case DEVICE_STATISTICS_PAGE_2_NUMBER:
			page = DEVICE_STATISTICS_2_PAGE;
			break;
		default:
			// The number that was asked for is appended to the message, so a lookup of 0x25, one
			// past the last page, reports that value in the InvalidPageException.
			throw new InvalidPageException(MDMStringUtilities.concatenate("Page not found at index ",
					pageNumber));
		}
		
		// Only reached after a case has assigned one of the static pages, so the value returned is
		// never null.
		return page;
	}

}
