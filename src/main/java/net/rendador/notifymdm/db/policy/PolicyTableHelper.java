/*
 * Keeps policy settings in one SQLite table and moves them between that table and Policy objects.
 * getPolicyInfo copies the first row's columns by name into a ContentValues and builds a Policy
 * from it. setPolicy writes a Policy's ContentValues back through updateRecord, and clearTable and
 * deletePolicy refill the table with a default Policy row. getCreateStatement gives the full
 * column list for a new table. getUpdateStatementList gives the ALTER TABLE and UPDATE statements
 * that bring a table from an older database version up to that list. The methods that open the
 * database do so while holding the inherited DB_LOCK_OBJ, and close it again before releasing the
 * lock.
 */
package net.rendador.notifymdm.db.policy;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;

/**
 * Interface method between the program workflow and database
 */
public class PolicyTableHelper extends BaseTableHelper
{
	/**
	 * Every SQL string built below and getTableName read this constant, so the create statement,
	 * each migration step and each read or write all target the same table name.
	 */
	public static final String TABLE_NAME = "PolicyTable";
	
	/**
	 * Passes dbhelper to BaseTableHelper; _dbHelper and DB_LOCK_OBJ, used by the methods here, are
	 * not declared in this class and come from that base.
	 */
	public PolicyTableHelper(MDMDBHelper dbhelper)
	{
		super(dbhelper);
	}
	
	/**
	 * Returns a Policy built from the first row of the table, or null when no cursor was obtained.
	 * It works in three stages: query the table, copy the first row column by column into cv, then
	 * build the Policy in the finally block once the cursor is closed. Worked cases: an empty
	 * table gives a Policy from an empty cv; a getRecords call that throws leaves cursor null and
	 * returns null; a get call that throws halfway gives a Policy from only the keys copied before
	 * it.
	 */
	public Policy getPolicyInfo()
	{
		Policy retVal = null;
		// Holding DB_LOCK_OBJ across open, read and close stops another thread that uses the same
		// lock, such as setPolicy or deletePolicy, from closing or changing the database while
		// this cursor is being read.
		synchronized(DB_LOCK_OBJ)
		{
			Cursor cursor = null;
			// Opened here and closed by the closeDatabase call at the end of this synchronized
			// block, so the query and every column read happen between the two.
			_dbHelper.openDatabase();
			// Paired with the subtractOpenCursor call in the finally block, so this call is
			// matched on every path, including a read that throws.
			_dbHelper.addOpenCursor();
			// Stays null unless a cursor comes back. The finally block builds a Policy only when
			// cursor is non-null, so a null cv never reaches the Policy constructor.
			ContentValues cv = null;
			try
			{
				// Only the table name and a leading true are supplied; the remaining eight
				// arguments are null, and only the first row of whatever comes back is read below.
				cursor = _dbHelper.getRecords(true, PolicyTableHelper.TABLE_NAME, null, null, null, null, null, null, null);
				// A null cursor skips the copy entirely, and the finally block then leaves retVal
				// null, so callers have to handle a null Policy.
				if(cursor != null)
				{
					// cv is created here rather than earlier so that it exists exactly when a
					// cursor exists, which is the same condition the finally block tests before
					// building the Policy.
					cv = new ContentValues();
					// On an empty table moveToFirst is false and cv stays empty. The Policy is
					// then built from no values at all, not skipped.
					if(cursor.moveToFirst())
					{
						// Every put below follows one pattern: look up the column index by name,
						// read the value with getInt or getString, and store it under the same
						// key. Because lookup is by name, the column order of the table does not
						// matter, so getCreateStatement can declare columns in a different order.
						// getInt puts an Integer into cv and getString puts a String, and that
						// choice, not the declared column type, decides which Java type Policy
						// receives for each key.
						cv.put("emergencyCallingEnabled", 
								cursor.getInt(cursor.getColumnIndex("emergencyCallingEnabled")));
						cv.put("audibleAlertsEnabled", 
								cursor.getInt(cursor.getColumnIndex("audibleAlertsEnabled")));
						// On a NULL column value getString returns null, so the key is still
						// present in cv but mapped to null rather than left out.
						cv.put("duressRecipient", 
								cursor.getString(cursor.getColumnIndex("duressRecipient")));
						cv.put("challengeTimeout", 
								cursor.getInt(cursor.getColumnIndex("challengeTimeout")));
						cv.put("passwordEcho", 
								cursor.getInt(cursor.getColumnIndex("passwordEcho")));
						cv.put("lockMessage", 
								cursor.getString(cursor.getColumnIndex("lockMessage")));
						cv.put("policeNumber", 
								cursor.getString(cursor.getColumnIndex("policeNumber")));
						cv.put("fireNumber", 
								cursor.getString(cursor.getColumnIndex("fireNumber")));
						cv.put("ambulanceNumber", 
								cursor.getString(cursor.getColumnIndex("ambulanceNumber")));
						cv.put("otherNumber", 
								cursor.getString(cursor.getColumnIndex("otherNumber")));
						// lastSecurityCheckTime is a TEXT column read as a String, so the value
						// stays in whatever text form it was written in; nothing here parses it.
						cv.put("lastSecurityCheckTime", 
								cursor.getString(cursor.getColumnIndex("lastSecurityCheckTime")));
						cv.put("loggingEnabled", 
								cursor.getInt(cursor.getColumnIndex("loggingEnabled")));
						cv.put("policyKey", 
								cursor.getString(cursor.getColumnIndex("policyKey")));
						cv.put("requireDPPeak", 
								cursor.getInt(cursor.getColumnIndex("requireDPPeak")));
						cv.put("requireDPOffPeak", 
								cursor.getInt(cursor.getColumnIndex("requireDPOffPeak")));
						cv.put("peakSyncInterval", 
								cursor.getInt(cursor.getColumnIndex("peakSyncInterval")));
						cv.put("offpeakSyncInterval", 
								cursor.getInt(cursor.getColumnIndex("offpeakSyncInterval")));
						// The fourteen peak columns are read as a start and an end int for each
						// day from Monday to Sunday, and Policy receives all fourteen as Integers.
						cv.put("mondayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("mondayPeakStart")));
						cv.put("mondayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("mondayPeakEnd")));
						cv.put("tuesdayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("tuesdayPeakStart")));
						cv.put("tuesdayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("tuesdayPeakEnd")));
						cv.put("wednesdayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("wednesdayPeakStart")));
						cv.put("wednesdayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("wednesdayPeakEnd")));
						cv.put("thursdayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("thursdayPeakStart")));
						cv.put("thursdayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("thursdayPeakEnd")));
						cv.put("fridayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("fridayPeakStart")));
						cv.put("fridayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("fridayPeakEnd")));
						cv.put("saturdayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("saturdayPeakStart")));
						cv.put("saturdayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("saturdayPeakEnd")));
						cv.put("sundayPeakStart", 
								cursor.getInt(cursor.getColumnIndex("sundayPeakStart")));
						cv.put("sundayPeakEnd", 
								cursor.getInt(cursor.getColumnIndex("sundayPeakEnd")));
						// syncScheduleKey is TEXT and read as a String, while the next key,
						// aspolicyKey, is an INTEGER column read as an int, so the two keys reach
						// Policy as different Java types.
						cv.put("syncScheduleKey", 
								cursor.getString(cursor.getColumnIndex("syncScheduleKey")));
						cv.put("aspolicyKey", 
								cursor.getInt(cursor.getColumnIndex("aspolicyKey")));
						cv.put("devicePasswordEnable", 
								cursor.getInt(cursor.getColumnIndex("devicePasswordEnable")));
						cv.put("alphanumberDevicePasswordRequired", 
								cursor.getInt(cursor.getColumnIndex("alphanumberDevicePasswordRequired")));
						cv.put("passwordRecoveryEnabled", 
								cursor.getInt(cursor.getColumnIndex("passwordRecoveryEnabled")));
						cv.put("deviceEncryptionEnabled", 
								cursor.getInt(cursor.getColumnIndex("deviceEncryptionEnabled")));
						cv.put("attachmentsEnabled", 
								cursor.getInt(cursor.getColumnIndex("attachmentsEnabled")));
						cv.put("minDevicePasswordLength", 
								cursor.getInt(cursor.getColumnIndex("minDevicePasswordLength")));
						cv.put("maxInactivityTimeDeviceLock", 
								cursor.getInt(cursor.getColumnIndex("maxInactivityTimeDeviceLock")));
						cv.put("maxDevicePasswordFailedAttempts", 
								cursor.getInt(cursor.getColumnIndex("maxDevicePasswordFailedAttempts")));
						cv.put("maxAttachmentSize", 
								cursor.getInt(cursor.getColumnIndex("maxAttachmentSize")));
						// The key is spelled allowSimpleDeivcePassword exactly as in
						// getCreateStatement, and the same holds for
						// allowUnsigedInstallationPackages and dinstanceFilter below, because
						// getColumnIndex matches the exact column name.
						cv.put("allowSimpleDeivcePassword", 
								cursor.getInt(cursor.getColumnIndex("allowSimpleDeivcePassword")));
						cv.put("devicePasswordExpiration", 
								cursor.getInt(cursor.getColumnIndex("devicePasswordExpiration")));
						cv.put("allowStorageCard", 
								cursor.getInt(cursor.getColumnIndex("allowStorageCard")));
						cv.put("devicePasswordHistory", 
								cursor.getInt(cursor.getColumnIndex("devicePasswordHistory")));
						cv.put("allowCamera", 
								cursor.getInt(cursor.getColumnIndex("allowCamera")));
						cv.put("requireStorageCardEncryption", 
								cursor.getInt(cursor.getColumnIndex("requireStorageCardEncryption")));
						cv.put("requireDeviceEncryption", 
								cursor.getInt(cursor.getColumnIndex("requireDeviceEncryption")));
						cv.put("allowUnsignedApplications", 
								cursor.getInt(cursor.getColumnIndex("allowUnsignedApplications")));
						cv.put("allowUnsigedInstallationPackages", 
								cursor.getInt(cursor.getColumnIndex("allowUnsigedInstallationPackages")));
						cv.put("minDevicePasswordComplexCharacters", 
								cursor.getInt(cursor.getColumnIndex("minDevicePasswordComplexCharacters")));
						cv.put("allowWifi", 
								cursor.getInt(cursor.getColumnIndex("allowWifi")));
						cv.put("allowTextMessaging", 
								cursor.getInt(cursor.getColumnIndex("allowTextMessaging")));
						cv.put("allowPopImapEmail", 
								cursor.getInt(cursor.getColumnIndex("allowPopImapEmail")));
						cv.put("allowBlueTooth", 
								cursor.getInt(cursor.getColumnIndex("allowBlueTooth")));
						cv.put("allowIrda", 
								cursor.getInt(cursor.getColumnIndex("allowIrda")));
						cv.put("requireManualSyncWhenRoaming", 
								cursor.getInt(cursor.getColumnIndex("requireManualSyncWhenRoaming")));
						cv.put("allowDesktopSync", 
								cursor.getInt(cursor.getColumnIndex("allowDesktopSync")));
						cv.put("maxCalendarAgeFilter", 
								cursor.getInt(cursor.getColumnIndex("maxCalendarAgeFilter")));
						cv.put("allowHtmlEmail", 
								cursor.getInt(cursor.getColumnIndex("allowHtmlEmail")));
						cv.put("maxEmailAgeFilter", 
								cursor.getInt(cursor.getColumnIndex("maxEmailAgeFilter")));
						cv.put("maxEmailBodyTruncationSize", 
								cursor.getInt(cursor.getColumnIndex("maxEmailBodyTruncationSize")));
						cv.put("maxEmailHtmlBodyTruncationSize", 
								cursor.getInt(cursor.getColumnIndex("maxEmailHtmlBodyTruncationSize")));
						cv.put("requireSignedSMIMEMessages", 
								cursor.getInt(cursor.getColumnIndex("requireSignedSMIMEMessages")));
						cv.put("requireEncryptedSMIMEMessages", 
								cursor.getInt(cursor.getColumnIndex("requireEncryptedSMIMEMessages")));
						cv.put("requireEncryptedSMIMEAlgorithm", 
								cursor.getInt(cursor.getColumnIndex("requireEncryptedSMIMEAlgorithm")));
						cv.put("requireSignedSMIMEAlgorithm", 
								cursor.getInt(cursor.getColumnIndex("requireSignedSMIMEAlgorithm")));
						cv.put("allowSMIMESoftCerts", 
								cursor.getInt(cursor.getColumnIndex("allowSMIMESoftCerts")));
						cv.put("allowBrowser", 
								cursor.getInt(cursor.getColumnIndex("allowBrowser")));
						cv.put("allowRemoteDesktop", 
								cursor.getInt(cursor.getColumnIndex("allowRemoteDesktop")));
						cv.put("allowSMIMEEncryptionAlgorithmNegotiation", 
								cursor.getInt(cursor.getColumnIndex("allowSMIMEEncryptionAlgorithmNegotiation")));
						cv.put("allowInternetSharing", 
								cursor.getInt(cursor.getColumnIndex("allowInternetSharing")));
						cv.put("unapprovedInRomApplicationList", 
								cursor.getInt(cursor.getColumnIndex("unapprovedInRomApplicationList")));
						cv.put("approvedApplicationList", 
								cursor.getInt(cursor.getColumnIndex("approvedApplicationList")));
						cv.put("allowConsumerEmail", 
								cursor.getInt(cursor.getColumnIndex("allowConsumerEmail")));
						cv.put("recordPhoneLog", 
								cursor.getInt(cursor.getColumnIndex("recordPhoneLog")));
						cv.put("recordTextLog", 
								cursor.getInt(cursor.getColumnIndex("recordTextLog")));
						cv.put("recordDeviceLocation", 
								cursor.getInt(cursor.getColumnIndex("recordDeviceLocation")));
						cv.put("allowOwnershipChange", 
								cursor.getInt(cursor.getColumnIndex("allowOwnershipChange")));
						cv.put("SendFileList", 
								cursor.getInt(cursor.getColumnIndex("SendFileList")));
						cv.put("SendFileListFrequency", 
								cursor.getInt(cursor.getColumnIndex("SendFileListFrequency")));
						// In older databases deviceLocationAccuracy, touchdownKey, locationSource,
						// dinstanceFilter and NetworkSettingskey exist only after the ALTER TABLE
						// steps for versions 2 to 9 have run. Those steps give the integer columns
						// among them defaults of 1, -1 and -1.
						cv.put("deviceLocationAccuracy", 
								cursor.getInt(cursor.getColumnIndex("deviceLocationAccuracy")));
						cv.put("touchdownKey", 
								cursor.getString(cursor.getColumnIndex("touchdownKey")));
						// A row migrated through the version 7 step holds -1 in locationSource and
						// dinstanceFilter until a later write changes it, so getInt can return -1
						// for both keys.
						cv.put("locationSource", 
								cursor.getInt(cursor.getColumnIndex("locationSource")));
						cv.put("dinstanceFilter", 
								cursor.getInt(cursor.getColumnIndex("dinstanceFilter")));
						cv.put("NetworkSettingskey", 
								cursor.getString(cursor.getColumnIndex("NetworkSettingskey")));
						cv.put("SendAppListKey", 
								cursor.getInt(cursor.getColumnIndex("SendAppListKey")));
						// RoverKey is TEXT with a migration default of '-1', and the first version
						// 19 block sets every row to '-1', so an unwritten migrated row yields the
						// String "-1" here.
						cv.put("RoverKey", 
								cursor.getString(cursor.getColumnIndex("RoverKey")));
						// AllowEmailEnrollment, SuspendedDevice, LeftSuspended,
						// AllowAccessEnrollment and AllowDocsEnrollment are declared INTEGER but
						// read with getString. An integer 1 in one of these columns therefore
						// arrives in cv as the String "1", and Policy receives text for these
						// keys.
						cv.put("AllowEmailEnrollment", 
								cursor.getString(cursor.getColumnIndex("AllowEmailEnrollment")));
						cv.put("SuspendedDevice", 
								cursor.getString(cursor.getColumnIndex("SuspendedDevice")));
						cv.put("LeftSuspended", 
								cursor.getString(cursor.getColumnIndex("LeftSuspended")));
						cv.put("AllowAccessEnrollment", 
								cursor.getString(cursor.getColumnIndex("AllowAccessEnrollment")));
						cv.put("AllowDocsEnrollment", 
								cursor.getString(cursor.getColumnIndex("AllowDocsEnrollment")));
						// VPNSyncKey is read here, ahead of the operation columns, even though
						// getCreateStatement declares it after policyScheduleKey; the name lookup
						// makes its position irrelevant.
						cv.put("VPNSyncKey", 
								cursor.getString(cursor.getColumnIndex("VPNSyncKey")));
						// The fourteen operation columns hold a start and an end int for each day,
						// Monday to Sunday. They match the fourteen ALTER TABLE statements of the
						// first version 19 block, which default each of them to 0.
						cv.put("mondayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("mondayOperationStart")));
						cv.put("mondayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("mondayOperationEnd")));
						cv.put("tuesdayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("tuesdayOperationStart")));
						cv.put("tuesdayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("tuesdayOperationEnd")));
						cv.put("wednesdayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("wednesdayOperationStart")));
						cv.put("wednesdayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("wednesdayOperationEnd")));
						cv.put("thursdayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("thursdayOperationStart")));
						cv.put("thursdayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("thursdayOperationEnd")));
						cv.put("fridayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("fridayOperationStart")));
						cv.put("fridayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("fridayOperationEnd")));
						cv.put("saturdayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("saturdayOperationStart")));
						cv.put("saturdayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("saturdayOperationEnd")));
						cv.put("sundayOperationStart", 
								cursor.getInt(cursor.getColumnIndex("sundayOperationStart")));
						cv.put("sundayOperationEnd", 
								cursor.getInt(cursor.getColumnIndex("sundayOperationEnd")));
						// policyScheduleKey is TEXT in a new table but is added as INTEGER by the
						// version 19 migration; getString returns a String in both cases, for
						// example "0" from the migrated default.
						cv.put("policyScheduleKey", 
								cursor.getString(cursor.getColumnIndex("policyScheduleKey")));
						// The four IsPassword columns, SelectiveWipeOnRemoveAccount and
						// AndroidMaxGracePeriod are INTEGER columns read with getString. A stored
						// 0 arrives as "0", so Policy has to parse these keys if it needs numbers.
						cv.put("IsPasswordNumeric", 
								cursor.getString(cursor.getColumnIndex("IsPasswordNumeric")));
						cv.put("IsPasswordAlphabetic", 
								cursor.getString(cursor.getColumnIndex("IsPasswordAlphabetic")));
						cv.put("IsPasswordComplex", 
								cursor.getString(cursor.getColumnIndex("IsPasswordComplex")));
						cv.put("IsPasswordBiometricWeak", 
								cursor.getString(cursor.getColumnIndex("IsPasswordBiometricWeak")));
						cv.put("SelectiveWipeOnRemoveAccount", 
								cursor.getString(cursor.getColumnIndex("SelectiveWipeOnRemoveAccount")));
						cv.put("AndroidMaxGracePeriod", 
								cursor.getString(cursor.getColumnIndex("AndroidMaxGracePeriod")));
						// The two kiosk package-name columns are TEXT and read as Strings, while
						// the allow columns around them are read as ints.
						cv.put("KnoxKioskModePackageName", 
								cursor.getString(cursor.getColumnIndex("KnoxKioskModePackageName")));
						cv.put("KnoxKioskModeLastPackageName", 
								cursor.getString(cursor.getColumnIndex("KnoxKioskModeLastPackageName")));
						cv.put("KnoxAllowGooglePlay", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowGooglePlay")));
						cv.put("KnoxAllowYouTube", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowYouTube")));
						cv.put("KnoxAllowClipboard", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowClipboard")));
						cv.put("KnoxAllowSharingClipboard", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowSharingClipboard")));
						cv.put("KnoxAllowScreenCapture", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowScreenCapture")));
						cv.put("KnoxAllowInstallFromOtherThanGoogle", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowInstallFromOtherThanGoogle")));
						cv.put("AllowRemoveEnrollment", 
								cursor.getInt(cursor.getColumnIndex("AllowRemoveEnrollment")));
						cv.put("KnoxAllowFactoryReset", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowFactoryReset")));
						cv.put("KnoxAllowOTAUpgrade", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowOTAUpgrade")));
						cv.put("KnoxAllowInstallingNonTrustedApps", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowInstallingNonTrustedApps")));
						cv.put("KnoxAllowSafeMode", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowSafeMode")));
						cv.put("KnoxAllowTethering", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowTethering")));
						cv.put("KnoxAllowSettings", 
								cursor.getInt(cursor.getColumnIndex("KnoxAllowSettings")));
						// MaxCharacterSequence through MaxNumberOfAttempts are read as ints, and
						// the version 25 step gives each a default of 0 in a migrated table.
						cv.put("MaxCharacterSequence", 
								cursor.getInt(cursor.getColumnIndex("MaxCharacterSequence")));
						cv.put("MaxOccurrencesOfCharacter", 
								cursor.getInt(cursor.getColumnIndex("MaxOccurrencesOfCharacter")));
						cv.put("MinCharactersChangeLength", 
								cursor.getInt(cursor.getColumnIndex("MinCharactersChangeLength")));
						cv.put("MaxNumericSequence", 
								cursor.getInt(cursor.getColumnIndex("MaxNumericSequence")));
						cv.put("MinNumberOfComplexCharacters", 
								cursor.getInt(cursor.getColumnIndex("MinNumberOfComplexCharacters")));
						cv.put("EnablePasswordVisibility", 
								cursor.getInt(cursor.getColumnIndex("EnablePasswordVisibility")));
						cv.put("EnableScreenLockPattern", 
								cursor.getInt(cursor.getColumnIndex("EnableScreenLockPattern")));
						// RequirePasswordPattern is the one String in this run of password
						// settings; it is TEXT both in the create statement and in the migration.
						cv.put("RequirePasswordPattern", 
								cursor.getString(cursor.getColumnIndex("RequirePasswordPattern")));
						cv.put("MaxPasswordChangeTimeout", 
								cursor.getInt(cursor.getColumnIndex("MaxPasswordChangeTimeout")));
						cv.put("MaxNumberOfAttempts", 
								cursor.getInt(cursor.getColumnIndex("MaxNumberOfAttempts")));
						// The button and bar allow columns are ints that the version 25 step
						// defaults to 1, so an untouched migrated row reads 1 for each.
						cv.put("EnableAlternativeHomeScreen", 
								cursor.getInt(cursor.getColumnIndex("EnableAlternativeHomeScreen")));
						cv.put("AllowPowerButton", 
								cursor.getInt(cursor.getColumnIndex("AllowPowerButton")));
						cv.put("AllowHomeButton", 
								cursor.getInt(cursor.getColumnIndex("AllowHomeButton")));
						cv.put("AllowBackButton", 
								cursor.getInt(cursor.getColumnIndex("AllowBackButton")));
						cv.put("AllowMenuButton", 
								cursor.getInt(cursor.getColumnIndex("AllowMenuButton")));
						cv.put("AllowVolumeButtons", 
								cursor.getInt(cursor.getColumnIndex("AllowVolumeButtons")));
						cv.put("AllowMultiWindowMode", 
								cursor.getInt(cursor.getColumnIndex("AllowMultiWindowMode")));
						cv.put("AllowNavigationBar", 
								cursor.getInt(cursor.getColumnIndex("AllowNavigationBar")));
						cv.put("AllowStatusBar", 
								cursor.getInt(cursor.getColumnIndex("AllowStatusBar")));
						cv.put("AllowSystemBar", 
								cursor.getInt(cursor.getColumnIndex("AllowSystemBar")));
						cv.put("AllowTaskmanager", 
								cursor.getInt(cursor.getColumnIndex("AllowTaskmanager")));
						cv.put("KnoxHTTPProxy", 
								cursor.getInt(cursor.getColumnIndex("KnoxHTTPProxy")));
						// ProxyServerAddress is TEXT and read as a String.
						cv.put("ProxyServerAddress", 
								cursor.getString(cursor.getColumnIndex("ProxyServerAddress")));
						// ProxyServerPort is declared TEXT, both in the create statement and in
						// the version 25 step, yet is read with getInt. SQLite converts the text,
						// so a stored "8080" yields 8080 and text with no leading digits yields 0.
						cv.put("ProxyServerPort", 
								cursor.getInt(cursor.getColumnIndex("ProxyServerPort")));
						
						// This run of Premium-prefixed keys, up to the two account-addition keys,
						// matches the version 25 migration. In a migrated row the defaults read
						// back as 1 for this first key, 4 for the minimum length column, 1 for the
						// screen lock pattern column, and 45 and 7 for the change-timeout and
						// attempts columns.
						cv.put("KnoxPremiumPolicySAKey",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumPolicySAKey")));
						cv.put("KnoxPremiumCreateContainer",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumCreateContainer")));
						cv.put("KnoxPremiumMinimumPasswordLength",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMinimumPasswordLength")));
						cv.put("KnoxPremiumMaxCharSequence",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMaxCharSequence")));
						cv.put("KnoxPremiumMaxOccurencesOfChar",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMaxOccurencesOfChar")));
						cv.put("KnoxPremiumMinCharChangeLength",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMinCharChangeLength")));
						cv.put("KnoxPremiumMaxNumericCharSeq",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMaxNumericCharSeq")));
						cv.put("KnoxPremiumMinComplexChars",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMinComplexChars")));
						cv.put("KnoxPremiumEnablePasswordVisibility",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumEnablePasswordVisibility")));
						cv.put("KnoxPremiumEnableScreenLockPattern",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumEnableScreenLockPattern")));
						// The required password pattern is the only String in this premium run;
						// every other key in it is read as an int.
						cv.put("KnoxPremiumRequiredPasswordPattern",
								cursor.getString(cursor.getColumnIndex("KnoxPremiumRequiredPasswordPattern")));
						cv.put("KnoxPremiumMaxPwdChangeTimeout",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMaxPwdChangeTimeout")));
						cv.put("KnoxPremiumMaxAttempts",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumMaxAttempts")));
						cv.put("KnoxPremiumAllowCamera",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumAllowCamera")));
						cv.put("KnoxPremiumAllowShareList",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumAllowShareList")));
						cv.put("KnoxPremiumUseSecureKeyboard",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumUseSecureKeyboard")));
						cv.put("KnoxPremiumDevicePasswordExpiration",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumDevicePasswordExpiration")));
						cv.put("KnoxPremiumDevicePasswordHistory",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumDevicePasswordHistory")));
						cv.put("KnoxEMMEmailAllowAccountAddition",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMEmailAllowAccountAddition")));
						cv.put("KnoxPremiumEmailAllowAccountAddition",
								cursor.getInt(cursor.getColumnIndex("KnoxPremiumEmailAllowAccountAddition")));
						
						// The four roaming keys and the allow keys after them come from the
						// version 26 step, which defaults all of them to 1 except SendManagedApps.
						cv.put("knoxEMMRoamingPolicyAllowData",
								cursor.getInt(cursor.getColumnIndex("knoxEMMRoamingPolicyAllowData")));
						cv.put("knoxEMMRoamingPolicyAllowPush",
								cursor.getInt(cursor.getColumnIndex("knoxEMMRoamingPolicyAllowPush")));
						cv.put("knoxEMMRoamingPolicyAllowSync",
								cursor.getInt(cursor.getColumnIndex("knoxEMMRoamingPolicyAllowSync")));
						cv.put("knoxEMMRoamingPolicyAllowVoice",
								cursor.getInt(cursor.getColumnIndex("knoxEMMRoamingPolicyAllowVoice")));
						cv.put("KnoxEMMAllowDeveloperMode",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowDeveloperMode")));
						cv.put("KnoxEMMAllowBackgroundProcessLimit",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowBackgroundProcessLimit")));
						cv.put("KnoxEMMAllowKillingActivitiesOnLeave",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowKillingActivitiesOnLeave")));
						cv.put("KnoxEMMAllowUSBDebugging",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowUSBDebugging")));
						cv.put("KnoxEMMAllowUsingMockLocation",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowUsingMockLocation")));
						// SendManagedApps defaults to -1 in a migrated table, so getInt returns -1
						// here until a Policy with another value is written.
						cv.put("SendManagedApps",
								cursor.getInt(cursor.getColumnIndex("SendManagedApps")));
						cv.put("KnoxEMMAllowMicrophone",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowMicrophone")));
						cv.put("KnoxEMMAllowNFC",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowNFC")));
						cv.put("KnoxEMMAllowCellularData",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowCellularData")));
						cv.put("KnoxEMMAllowAudioRecording",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowAudioRecording")));
						cv.put("KnoxEMMAllowSDCard",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowSDCard")));
						cv.put("KnoxEMMAllowMTP",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowMTP")));
						cv.put("KnoxEMMAllowUSBHostStorage",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowUSBHostStorage")));
						cv.put("KnoxEMMAllowVideoRecording",
								cursor.getInt(cursor.getColumnIndex("KnoxEMMAllowVideoRecording")));
						// ResetToSharedProfile comes from the version 30 step, and
						// AllowScreenCapture, DisableFingerPrint, RequireNumericComplexPassword
						// and ProvisionManagedProfile come from version 31. Of these, only
						// AllowScreenCapture defaults to 1; the rest default to 0.
						cv.put("ResetToSharedProfile",
								cursor.getInt(cursor.getColumnIndex("ResetToSharedProfile")));
						cv.put("AllowScreenCapture",
								cursor.getInt(cursor.getColumnIndex("AllowScreenCapture")));
						cv.put("DisableFingerPrint",
								cursor.getInt(cursor.getColumnIndex("DisableFingerPrint")));
						
						cv.put("RequireNumericComplexPassword",
								cursor.getInt(cursor.getColumnIndex("RequireNumericComplexPassword")));
						cv.put("ProvisionManagedProfile",
								cursor.getInt(cursor.getColumnIndex("ProvisionManagedProfile")));
						// DeviceOwnerAppUrl and DeviceOwnerAppChecksum are TEXT columns read as
						// Strings and passed to Policy as they are; nothing here checks their
						// form.
						cv.put("DeviceOwnerAppUrl",
								cursor.getString(cursor.getColumnIndex("DeviceOwnerAppUrl")));
						cv.put("DeviceOwnerAppChecksum",
								cursor.getString(cursor.getColumnIndex("DeviceOwnerAppChecksum")));
						// GloboConfigKey is TEXT and read as a String.
						cv.put("GloboConfigKey",
								cursor.getString(cursor.getColumnIndex("GloboConfigKey")));
						// From AndroidForWorkDomainBound through the last of the Afw enable flags,
						// the columns are declared INTEGER but read with getString, so a migrated
						// default of 1 reaches cv as "1" and 0 as "0".
						cv.put("AndroidForWorkDomainBound",
								cursor.getString(cursor.getColumnIndex("AndroidForWorkDomainBound")));
						cv.put("AfwBrowserAllowIncognitoMode",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowIncognitoMode")));
						cv.put("AfwBrowserAllowLocationTracking",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowLocationTracking")));
						cv.put("AfwBrowserAllowCookies",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowCookies")));
						cv.put("AfwBrowserAllowJavascript",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowJavascript")));
						cv.put("AfwBrowserEnforceSafeSearch",
								cursor.getString(cursor.getColumnIndex("AfwBrowserEnforceSafeSearch")));
						cv.put("AfwBrowserAllowBrowserHistory",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowBrowserHistory")));
						cv.put("AfwBrowserAllowPasswordManagement",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowPasswordManagement")));
						cv.put("AfwBrowserAllowBrowserPopups",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowBrowserPopups")));
						cv.put("AfwBrowserAllowAutoFill",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowAutoFill")));
						cv.put("AfwBrowserAllowEditBookmarks",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowEditBookmarks")));
						cv.put("AfwBrowserAllowTranslateMode",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowTranslateMode")));
						cv.put("AfwBrowserAllowSearchSuggestions",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowSearchSuggestions")));
						cv.put("AfwBrowserAllowDataCompression",
								cursor.getString(cursor.getColumnIndex("AfwBrowserAllowDataCompression")));
						cv.put("AfwEnableChrome",
								cursor.getString(cursor.getColumnIndex("AfwEnableChrome")));
						// The bookmark, URL-list and proxy keys that follow are TEXT columns read
						// as Strings, so whatever list format was written is passed through
						// unparsed.
						cv.put("AfwBrowserManagedBookMarks",
								cursor.getString(cursor.getColumnIndex("AfwBrowserManagedBookMarks")));
						cv.put("AfwBrowserBlackListedURLs",
								cursor.getString(cursor.getColumnIndex("AfwBrowserBlackListedURLs")));
						cv.put("AfwBrowserWhitelistedURLs",
								cursor.getString(cursor.getColumnIndex("AfwBrowserWhitelistedURLs")));
						cv.put("AfwBrowserProxyMode",
								cursor.getString(cursor.getColumnIndex("AfwBrowserProxyMode")));
						cv.put("AfwBrowserProxyPACUrl",
								cursor.getString(cursor.getColumnIndex("AfwBrowserProxyPACUrl")));
						cv.put("AfwBrowserProxyBypassList",
								cursor.getString(cursor.getColumnIndex("AfwBrowserProxyBypassList")));
						// DisabledDeviceWasEnabled, WipeOnProfileRemoval and DisableAFWProfile
						// come from the version 35 step with a default of 0 and are read as ints.
						cv.put("DisabledDeviceWasEnabled",
								cursor.getInt(cursor.getColumnIndex("DisabledDeviceWasEnabled")));
						cv.put("WipeOnProfileRemoval",
								cursor.getInt(cursor.getColumnIndex("WipeOnProfileRemoval")));
						cv.put("DisableAFWProfile",
								cursor.getInt(cursor.getColumnIndex("DisableAFWProfile")));

						// The ten keys from AllowCopyPaste to AllowInstallUnknownSource come from
						// the version 36 step, and each defaults to 1.
						cv.put("AllowCopyPaste",
								cursor.getInt(cursor.getColumnIndex("AllowCopyPaste")));
						cv.put("AllowThirdPartyInputMethods",
								cursor.getInt(cursor.getColumnIndex("AllowThirdPartyInputMethods")));
						cv.put("AllowCallerIdForWorkContacts",
								cursor.getInt(cursor.getColumnIndex("AllowCallerIdForWorkContacts")));
						cv.put("AllowAddUser",
								cursor.getInt(cursor.getColumnIndex("AllowAddUser")));
						cv.put("AllowAdjustVolume",
								cursor.getInt(cursor.getColumnIndex("AllowAdjustVolume")));
						cv.put("AllowUSBFileTransfer",
								cursor.getInt(cursor.getColumnIndex("AllowUSBFileTransfer")));
						cv.put("AllowFactoryReset",
								cursor.getInt(cursor.getColumnIndex("AllowFactoryReset")));
						cv.put("AllowSmartLock",
								cursor.getInt(cursor.getColumnIndex("AllowSmartLock")));
						cv.put("AllowModifyAccount",
								cursor.getInt(cursor.getColumnIndex("AllowModifyAccount")));
						// This is the last key copied. A column added to getCreateStatement and
						// getUpdateStatementList reaches Policy only if a matching put is also
						// added here.
						cv.put("AllowInstallUnknownSource",
								cursor.getInt(cursor.getColumnIndex("AllowInstallUnknownSource")));
					}
				}
			}
			catch(Exception e)
			{
				// A failed read still yields a policy built from the values read so far
			}
			finally
			{
				// The Policy is built here in finally, so it is produced both after a full copy
				// and after a read that threw partway; the only path that yields null is a null
				// cursor.
				if(cursor != null)
				{
					// The cursor is closed before the Policy is constructed; cv holds the values
					// already read, not the cursor, so the Policy does not need the cursor to stay
					// open.
					cursor.close();
					retVal = new Policy(cv);
				}
				// Runs on every path out of the try and balances the addOpenCursor call made
				// before the query.
				_dbHelper.subtractOpenCursor();
			}
			// Reached after the finally block and still inside the lock, so the database opened at
			// the top is closed before another caller can take DB_LOCK_OBJ.
			_dbHelper.closeDatabase();
		}
		// Returned outside the lock; the value is either a Policy built from cv or null.
		return retVal;
	}
	
	/**
	 * Deletes any current records, and re-initializes with default data.
	 */
	@Override
	public void clearTable()
	{
		// Runs without taking DB_LOCK_OBJ or opening the database. deletePolicy supplies both
		// around this call, while any other caller of clearTable works with whatever state the
		// database is already in.
		_dbHelper.clearTable(PolicyTableHelper.TABLE_NAME);
		// The default Policy's ContentValues are inserted after the clear, so the table is left
		// holding that default row rather than empty. That row is the one setPolicy later updates
		// and getPolicyInfo reads.
		_dbHelper.insertRecord(new Policy().getPolicyCV(), PolicyTableHelper.TABLE_NAME);
	}
	
	/**
	 * Writes every key from policy.getPolicyCV() through updateRecord rather than insertRecord, so
	 * it relies on a row already being present; clearTable is the method in this class that
	 * inserts one.
	 */
	public void setPolicy(Policy policy)
	{
		// Held so that the open, update and close cannot interleave with getPolicyInfo or
		// deletePolicy running on another thread.
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			// The update uses each key in the returned ContentValues as a column name, so every
			// key has to match a column declared in getCreateStatement.
			ContentValues cv = policy.getPolicyCV();
			// The two null arguments after the table name pass no selection, so this code does not
			// narrow the update to any particular row.
			_dbHelper.updateRecord(cv, PolicyTableHelper.TABLE_NAME, null, null);
			_dbHelper.closeDatabase();
		}
	}
	
	/**
	 * Refills the table with a default row through clearTable, so a later setPolicy has a row to
	 * update.
	 */
	public void deletePolicy()
	{
		// The lock and the open wrap clearTable, which does neither itself, so the clear and the
		// default insert happen as one locked step.
		synchronized(DB_LOCK_OBJ)
		{
			_dbHelper.openDatabase();
			clearTable();
			_dbHelper.closeDatabase();
		}
	}

	
	/**
	 * Builds the CREATE TABLE statement for a fresh install: the table name, then each column name
	 * followed by its type and a comma, and a closing parenthesis after the last column. For
	 * example, the first appends produce "CREATE TABLE PolicyTable ( emergencyCallingEnabled
	 * INTEGER, audibleAlertsEnabled INTEGER, ...". No column has a DEFAULT clause here, unlike the
	 * ALTER TABLE steps, so a new table's values come only from rows inserted into it, such as the
	 * default Policy from clearTable.
	 */
	@Override
	public String getCreateStatement() 
	{
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append(PolicyTableHelper.TABLE_NAME);
		sb.append(" ( ");
		// Each column takes two appends, name then type, and the type string carries the comma
		// that separates it from the next column.
		sb.append("emergencyCallingEnabled");
		sb.append(" INTEGER, ");
		sb.append("audibleAlertsEnabled");
		sb.append(" INTEGER, ");
		sb.append("duressRecipient");
		sb.append(" TEXT, ");
		sb.append("challengeTimeout");
		sb.append(" INTEGER, ");
		sb.append("passwordEcho");
		sb.append(" INTEGER, ");
		sb.append("lockMessage");
		sb.append(" TEXT, ");
		sb.append("policeNumber");
		sb.append(" TEXT, ");
		sb.append("fireNumber");
		sb.append(" TEXT, ");
		sb.append("ambulanceNumber");
		sb.append(" TEXT, ");
		sb.append("otherNumber");
		sb.append(" TEXT, ");
		sb.append("lastSecurityCheckTime");
		sb.append(" TEXT, ");
		sb.append("loggingEnabled");
		sb.append(" INTEGER, ");
		sb.append("policyKey");
		sb.append(" TEXT, ");
		sb.append("requireDPPeak");
		sb.append(" INTEGER, ");
		sb.append("requireDPOffPeak");
		sb.append(" INTEGER, ");
		sb.append("peakSyncInterval");
		sb.append(" INTEGER, ");
		sb.append("offpeakSyncInterval");
		sb.append(" INTEGER, ");
		sb.append("mondayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("mondayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("tuesdayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("tuesdayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("wednesdayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("wednesdayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("thursdayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("thursdayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("fridayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("fridayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("saturdayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("saturdayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("sundayPeakStart");
		sb.append(" INTEGER, ");
		sb.append("sundayPeakEnd");
		sb.append(" INTEGER, ");
		sb.append("syncScheduleKey");
		sb.append(" TEXT, ");
		sb.append("aspolicyKey");
		sb.append(" INTEGER, ");
		sb.append("devicePasswordEnable");
		sb.append(" INTEGER, ");
		sb.append("alphanumberDevicePasswordRequired");
		sb.append(" INTEGER, ");
		sb.append("passwordRecoveryEnabled");
		sb.append(" INTEGER, ");
		sb.append("deviceEncryptionEnabled");
		sb.append(" INTEGER, ");
		sb.append("attachmentsEnabled");
		sb.append(" INTEGER, ");
		sb.append("minDevicePasswordLength");
		sb.append(" INTEGER, ");
		sb.append("maxInactivityTimeDeviceLock");
		sb.append(" INTEGER, ");
		sb.append("maxDevicePasswordFailedAttempts");
		sb.append(" INTEGER, ");
		sb.append("maxAttachmentSize");
		sb.append(" INTEGER, ");
		// Column names here are spelled exactly as the keys in getPolicyInfo, including
		// allowSimpleDeivcePassword and allowUnsigedInstallationPackages below, because the read
		// looks each column up by its exact name.
		sb.append("allowSimpleDeivcePassword");
		sb.append(" INTEGER, ");
		sb.append("devicePasswordExpiration");
		sb.append(" INTEGER, ");
		sb.append("allowStorageCard");
		sb.append(" INTEGER, ");
		sb.append("devicePasswordHistory");
		sb.append(" INTEGER, ");
		sb.append("allowCamera");
		sb.append(" INTEGER, ");
		sb.append("requireStorageCardEncryption");
		sb.append(" INTEGER, ");
		sb.append("requireDeviceEncryption");
		sb.append(" INTEGER, ");
		sb.append("allowUnsignedApplications");
		sb.append(" INTEGER, ");
		sb.append("allowUnsigedInstallationPackages");
		sb.append(" INTEGER, ");
		sb.append("minDevicePasswordComplexCharacters");
		sb.append(" INTEGER, ");
		sb.append("allowWifi");
		sb.append(" INTEGER, ");
		sb.append("allowTextMessaging");
		sb.append(" INTEGER, ");
		sb.append("allowPopImapEmail");
		sb.append(" INTEGER, ");
		sb.append("allowBlueTooth");
		sb.append(" INTEGER, ");
		sb.append("allowIrda");
		sb.append(" INTEGER, ");
		sb.append("requireManualSyncWhenRoaming");
		sb.append(" INTEGER, ");
		sb.append("allowDesktopSync");
		sb.append(" INTEGER, ");
		sb.append("maxCalendarAgeFilter");
		sb.append(" INTEGER, ");
		sb.append("allowHtmlEmail");
		sb.append(" INTEGER, ");
		sb.append("maxEmailAgeFilter");
		sb.append(" INTEGER, ");
		sb.append("maxEmailBodyTruncationSize");
		sb.append(" INTEGER, ");
		sb.append("maxEmailHtmlBodyTruncationSize");
		sb.append(" INTEGER, ");
		sb.append("requireSignedSMIMEMessages");
		sb.append(" INTEGER, ");
		sb.append("requireEncryptedSMIMEMessages");
		sb.append(" INTEGER, ");
		sb.append("requireEncryptedSMIMEAlgorithm");
		sb.append(" INTEGER, ");
		sb.append("requireSignedSMIMEAlgorithm");
		sb.append(" INTEGER, ");
		sb.append("allowSMIMESoftCerts");
		sb.append(" INTEGER, ");
		sb.append("allowBrowser");
		sb.append(" INTEGER, ");
		sb.append("allowRemoteDesktop");
		sb.append(" INTEGER, ");
		sb.append("allowSMIMEEncryptionAlgorithmNegotiation");
		sb.append(" INTEGER, ");
		sb.append("allowInternetSharing");
		sb.append(" INTEGER, ");
		sb.append("unapprovedInRomApplicationList");
		sb.append(" INTEGER, ");
		sb.append("approvedApplicationList");
		sb.append(" INTEGER, ");
		sb.append("allowConsumerEmail");
		sb.append(" INTEGER, ");
		sb.append("recordPhoneLog");
		sb.append(" INTEGER, ");
		sb.append("recordTextLog");
		sb.append(" INTEGER, ");
		sb.append("recordDeviceLocation");
		sb.append(" INTEGER, ");
		sb.append("allowOwnershipChange");
		sb.append(" INTEGER, ");
		sb.append("SendFileList");
		sb.append(" INTEGER, ");
		sb.append("SendFileListFrequency");
		sb.append(" INTEGER, ");
		// deviceLocationAccuracy, touchdownKey, locationSource, dinstanceFilter and
		// NetworkSettingskey are part of a fresh table, and the migration steps for versions 2 to
		// 9 also add them one by one to older tables.
		sb.append("deviceLocationAccuracy");
		sb.append(" INTEGER, ");
		sb.append("touchdownKey");
		sb.append(" TEXT, ");
		sb.append("locationSource");
		sb.append(" INTEGER, ");
		sb.append("dinstanceFilter");
		sb.append(" INTEGER, ");
		sb.append("NetworkSettingskey");
		sb.append(" TEXT, ");
		sb.append("SendAppListKey");
		sb.append(" INTEGER, ");
		sb.append("RoverKey");
		sb.append(" TEXT, ");
		sb.append("AllowEmailEnrollment");
		sb.append(" INTEGER, ");
		sb.append("SuspendedDevice");
		sb.append(" INTEGER, ");
		sb.append("LeftSuspended");
		sb.append(" INTEGER, ");
		sb.append("AllowAccessEnrollment");
		sb.append(" INTEGER, ");
		sb.append("AllowDocsEnrollment");
		// This separator has no trailing space; SQL needs only the comma, so the next name still
		// parses as a new column.
		sb.append(" INTEGER,");
		sb.append("mondayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("mondayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("tuesdayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("tuesdayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("wednesdayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("wednesdayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("thursdayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("thursdayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("fridayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("fridayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("saturdayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("saturdayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("sundayOperationStart");
		sb.append(" INTEGER, ");
		sb.append("sundayOperationEnd");
		sb.append(" INTEGER, ");
		sb.append("policyScheduleKey");
		// policyScheduleKey is TEXT here, while the version 19 migration adds it as INTEGER, and
		// the extra space after the comma has no effect. VPNSyncKey is declared next, although
		// getPolicyInfo reads it before the operation columns.
		sb.append(" TEXT,  ");
		sb.append("VPNSyncKey");
		sb.append(" TEXT, ");
		sb.append("IsPasswordNumeric");
		sb.append(" INTEGER, ");
		sb.append("IsPasswordAlphabetic");
		sb.append(" INTEGER, ");
		sb.append("IsPasswordComplex");
		sb.append(" INTEGER, ");
		sb.append("IsPasswordBiometricWeak");
		sb.append(" INTEGER, ");
		sb.append("SelectiveWipeOnRemoveAccount");
		sb.append(" INTEGER,");
		sb.append("AndroidMaxGracePeriod");
		sb.append(" INTEGER, ");
		// Here the kiosk package-name columns are interleaved with the allow columns in a
		// different order from getPolicyInfo, which does not matter because reads go by name.
		sb.append("KnoxKioskModePackageName");
		sb.append(" TEXT,");
		sb.append("KnoxAllowGooglePlay");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowYouTube");
		sb.append(" INTEGER, ");
		sb.append("KnoxKioskModeLastPackageName");
		sb.append(" TEXT, ");
		sb.append("KnoxAllowClipboard");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowSharingClipboard");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowScreenCapture");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowInstallFromOtherThanGoogle");
		sb.append(" INTEGER, ");
		sb.append("AllowRemoveEnrollment");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowFactoryReset");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowOTAUpgrade");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowInstallingNonTrustedApps");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowSafeMode");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowTethering");
		sb.append(" INTEGER, ");
		sb.append("KnoxAllowSettings");
		sb.append(" INTEGER, ");
		sb.append("MaxCharacterSequence");
		sb.append(" INTEGER, ");
		sb.append("MaxOccurrencesOfCharacter");
		sb.append(" INTEGER, ");
		sb.append("MinCharactersChangeLength");
		sb.append(" INTEGER, ");
		sb.append("MaxNumericSequence");
		sb.append(" INTEGER, ");
		sb.append("MinNumberOfComplexCharacters");
		sb.append(" INTEGER, ");
		sb.append("EnablePasswordVisibility");
		sb.append(" INTEGER, ");
		sb.append("EnableScreenLockPattern");
		sb.append(" INTEGER, ");
		sb.append("RequirePasswordPattern");
		sb.append(" TEXT, ");
		sb.append("MaxPasswordChangeTimeout");
		sb.append(" INTEGER, ");
		sb.append("MaxNumberOfAttempts");
		sb.append(" INTEGER, ");
		sb.append("EnableAlternativeHomeScreen");
		sb.append(" INTEGER, ");
		// AllowHardwareKeys sits before AllowPowerButton here, while the version 25 migration adds
		// it after AllowTaskmanager; column position has no effect on lookups by name.
		sb.append("AllowHardwareKeys");
		sb.append(" INTEGER, ");
		sb.append("AllowPowerButton");
		sb.append(" INTEGER, ");
		sb.append("AllowHomeButton");
		sb.append(" INTEGER, ");
		sb.append("AllowBackButton");
		sb.append(" INTEGER, ");
		sb.append("AllowMenuButton");
		sb.append(" INTEGER, ");
		sb.append("AllowVolumeButtons");
		sb.append(" INTEGER, ");
		sb.append("AllowMultiWindowMode");
		sb.append(" INTEGER, ");
		sb.append("AllowNavigationBar");
		sb.append(" INTEGER, ");
		sb.append("AllowStatusBar");
		sb.append(" INTEGER, ");
		sb.append("AllowSystemBar");
		sb.append(" INTEGER, ");
		sb.append("AllowTaskmanager");
		sb.append(" INTEGER, ");
		sb.append("KnoxHTTPProxy");
		sb.append(" INTEGER, ");
		sb.append("ProxyServerAddress");
		sb.append(" TEXT, ");
		// ProxyServerPort is TEXT in new tables, the same type the version 25 migration gives it.
		sb.append("ProxyServerPort");
		sb.append(" TEXT, ");
		sb.append("KnoxPremiumPolicySAKey");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumCreateContainer");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMinimumPasswordLength");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMaxCharSequence");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMaxOccurencesOfChar");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMinCharChangeLength");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMaxNumericCharSeq");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMinComplexChars");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumEnablePasswordVisibility");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumEnableScreenLockPattern");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumRequiredPasswordPattern");
		sb.append(" TEXT, ");
		sb.append("KnoxPremiumMaxPwdChangeTimeout");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumMaxAttempts");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumAllowCamera");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumAllowShareList");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumUseSecureKeyboard");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumDevicePasswordExpiration");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumDevicePasswordHistory");
		sb.append(" INTEGER, ");
		sb.append("KnoxEMMEmailAllowAccountAddition");
		sb.append(" INTEGER, ");
		sb.append("KnoxPremiumEmailAllowAccountAddition");
		sb.append(" INTEGER, ");
		// From here on each column is a single chained append; the resulting text is the same as
		// the two-statement form above.
		sb.append("knoxEMMRoamingPolicyAllowData").append(" INTEGER, ");
		sb.append("knoxEMMRoamingPolicyAllowPush").append(" INTEGER, ");
		sb.append("knoxEMMRoamingPolicyAllowSync").append(" INTEGER, ");
		sb.append("knoxEMMRoamingPolicyAllowVoice").append(" INTEGER, ");
		sb.append("KnoxEMMAllowDeveloperMode").append(" INTEGER, ");
		sb.append("KnoxEMMAllowBackgroundProcessLimit").append(" INTEGER, ");
		sb.append("KnoxEMMAllowKillingActivitiesOnLeave").append(" INTEGER, ");
		sb.append("KnoxEMMAllowUSBDebugging").append(" INTEGER, ");
		sb.append("KnoxEMMAllowUsingMockLocation").append(" INTEGER, ");
		sb.append("SendManagedApps").append(" INTEGER, ");
		sb.append("KnoxEMMAllowMicrophone").append(" INTEGER, ");
		sb.append("KnoxEMMAllowNFC").append(" INTEGER, ");
		sb.append("KnoxEMMAllowCellularData").append(" INTEGER, ");
		sb.append("KnoxEMMAllowAudioRecording").append(" INTEGER, ");
		sb.append("KnoxEMMAllowSDCard").append(" INTEGER, ");
		sb.append("KnoxEMMAllowMTP").append(" INTEGER, ");
		sb.append("KnoxEMMAllowUSBHostStorage").append(" INTEGER, ");
		sb.append("KnoxEMMAllowVideoRecording").append(" INTEGER, ");
		
		sb.append("ResetToSharedProfile").append(" INTEGER, ");
		sb.append("AllowScreenCapture").append(" INTEGER, ");
		sb.append("DisableFingerPrint").append(" INTEGER, ");
		sb.append("RequireNumericComplexPassword").append(" INTEGER, ");
		// Another separator without a trailing space, which SQL accepts because the comma alone
		// separates columns.
		sb.append("ProvisionManagedProfile").append(" INTEGER,");
		
		sb.append("DeviceOwnerAppUrl").append(" TEXT, ");
		sb.append("DeviceOwnerAppChecksum").append(" TEXT, ");
		
		sb.append("GloboConfigKey").append(" TEXT, ");
		sb.append("AndroidForWorkDomainBound").append(" INTEGER, ");
		sb.append("AfwBrowserAllowIncognitoMode").append(" INTEGER, ");
		sb.append("AfwBrowserAllowLocationTracking").append(" INTEGER, ");
		sb.append("AfwBrowserAllowCookies").append(" INTEGER, ");
		sb.append("AfwBrowserAllowJavascript").append(" INTEGER, ");
		sb.append("AfwBrowserEnforceSafeSearch").append(" INTEGER, ");
		sb.append("AfwBrowserAllowBrowserHistory").append(" INTEGER, ");
		sb.append("AfwBrowserAllowPasswordManagement").append(" INTEGER, ");
		sb.append("AfwBrowserAllowBrowserPopups").append(" INTEGER, ");
		sb.append("AfwBrowserAllowAutoFill").append(" INTEGER, ");
		sb.append("AfwBrowserAllowEditBookmarks").append(" INTEGER, ");
		sb.append("AfwBrowserAllowTranslateMode").append(" INTEGER, ");
		sb.append("AfwBrowserAllowSearchSuggestions").append(" INTEGER, ");
		sb.append("AfwBrowserAllowDataCompression").append(" INTEGER, ");
		sb.append("AfwEnableChrome").append(" INTEGER, ");
		// The double spaces after some commas are only whitespace and leave the statement
		// unchanged.
		sb.append("AfwBrowserManagedBookMarks").append(" TEXT,  ");
		sb.append("AfwBrowserBlackListedURLs").append(" TEXT,  ");
		sb.append("AfwBrowserWhitelistedURLs").append(" TEXT, ");
		sb.append("AfwBrowserProxyMode").append(" TEXT,  ");
		sb.append("AfwBrowserProxyPACUrl").append(" TEXT,  ");
		sb.append("AfwBrowserProxyBypassList").append(" TEXT, ");
		sb.append("DisabledDeviceWasEnabled").append(" INTEGER, ");
		sb.append("WipeOnProfileRemoval").append(" INTEGER, ");
		sb.append("DisableAFWProfile").append(" INTEGER, ");
		sb.append("AllowCopyPaste").append(" INTEGER, ");
		sb.append("AllowThirdPartyInputMethods").append(" INTEGER, ");
		sb.append("AllowCallerIdForWorkContacts").append(" INTEGER, ");
		sb.append("AllowAddUser").append(" INTEGER, ");
		sb.append("AllowAdjustVolume").append(" INTEGER, ");
		sb.append("AllowUSBFileTransfer").append(" INTEGER, ");
		sb.append("AllowFactoryReset").append(" INTEGER, ");
		sb.append("AllowSmartLock").append(" INTEGER, ");
		sb.append("AllowModifyAccount").append(" INTEGER, ");
		// The last column has no trailing comma. A column appended after it needs a comma added
		// here, otherwise the two definitions run together into one.
		sb.append("AllowInstallUnknownSource").append(" INTEGER");
		sb.append(" );");
		return sb.toString();
	}

	/**
	 * Returns the statements that bring a table last created or upgraded at lastVersion up to the
	 * column list of getCreateStatement. Each block is guarded by lastVersion < N, and the guards
	 * are independent, so a table gets every block whose N is above its version, in ascending
	 * order. Worked case: lastVersion 33 skips every block up to < 33 and returns the three < 34
	 * ALTERs, the three < 35 ALTERs and the ten < 36 ALTERs, sixteen statements in that order.
	 * lastVersion 36 or higher returns an empty list.
	 */
	@Override
	protected ArrayList<String> getUpdateStatementList(int lastVersion) 
	{
		ArrayList<String> retVal = new ArrayList<String>();
		// One StringBuffer is reused for every statement. Each block after the first empties it
		// with delete(0, sb.length()) before appending, without which a new statement would be
		// appended onto the text of the previous one.
		StringBuffer sb = new StringBuffer();
		// The first block needs no delete because the buffer is still empty at this point.
		if(lastVersion < 2)
		{
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("deviceLocationAccuracy");
			// The default is written as the quoted '1'. With INTEGER affinity SQLite stores it as
			// the integer 1, the same result as the unquoted form used by the version 35 and 36
			// steps.
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
		}
		// Versions with no block, such as 3 to 5, add nothing to this table, so lastVersion 3
		// yields the same list as lastVersion 2: every block from < 6 onward.
		if(lastVersion < 6)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("touchdownKey");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
		}
		if(lastVersion < 7)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("locationSource");
			// -1 is the default both here and for dinstanceFilter, so rows that existed before
			// this step read -1 for both columns.
			sb.append(" INTEGER DEFAULT '-1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("dinstanceFilter");
			sb.append(" INTEGER DEFAULT '-1';");
			retVal.add(sb.toString());
		}
		// NetworkSettingskey is added as TEXT, and getPolicyInfo reads it with getString.
		if(lastVersion < 9)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("NetworkSettingskey");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
		}
		// SendAppListKey defaults to 0 and is read back with getInt.
		if(lastVersion < 11)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("SendAppListKey");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
		}
		// The version 12 step adds four columns, and RoverKey is the only TEXT one among them.
		if(lastVersion < 12)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("RoverKey");
			// RoverKey is TEXT with a quoted default, so existing rows get the text '-1'. The
			// UPDATE at the end of the first version 19 block sets it to '-1' again on every row.
			sb.append(" TEXT DEFAULT '-1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowEmailEnrollment");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("SuspendedDevice");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("LeftSuspended");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
		}
		// This block and the next share the same < 19 guard, so both run for the same databases,
		// this one first. Together they add the enrollment, operation-schedule, policyScheduleKey,
		// VPNSyncKey and IsPassword columns.
		if(lastVersion < 19)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowAccessEnrollment");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowDocsEnrollment");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("mondayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("mondayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("tuesdayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("tuesdayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("wednesdayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("wednesdayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("thursdayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("thursdayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("fridayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("fridayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("saturdayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("saturdayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("sundayOperationStart");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("sundayOperationEnd");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			// policyScheduleKey is added here with INTEGER affinity, although getCreateStatement
			// declares it TEXT; getPolicyInfo reads it with getString either way.
			sb.append("policyScheduleKey");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("VPNSyncKey");
			sb.append(" TEXT DEFAULT '-1';");
			retVal.add(sb.toString());
			
			// An UPDATE with no WHERE clause sets RoverKey on every row. It follows the version 12
			// step in the list, so for lastVersion below 12 the column is added before this
			// statement names it.
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("RoverKey");
			sb.append(" = '-1';");
			retVal.add(sb.toString());
		}
		// Runs whenever the block above runs, and its four statements follow that block's UPDATE
		// in the list.
		if(lastVersion < 19)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("IsPasswordNumeric");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("IsPasswordAlphabetic");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("IsPasswordComplex");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("IsPasswordBiometricWeak");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
		}
		// The version 23 step adds the first group of kiosk and allow columns; the version 25
		// block below repeats eight of these statements only under its own column check.
		if(lastVersion < 23)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("SelectiveWipeOnRemoveAccount");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AndroidMaxGracePeriod");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxKioskModePackageName");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowGooglePlay");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowYouTube");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxKioskModeLastPackageName");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowClipboard");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowSharingClipboard");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowScreenCapture");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowInstallFromOtherThanGoogle");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());			
		}
		// AllowRemoveEnrollment defaults to 1, so rows migrated from below version 24 read 1 for
		// it.
		if(lastVersion < 24)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowRemoveEnrollment");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
		}
		if(lastVersion < 25)
		{
			// SQLite rejects ADD COLUMN for a name the table already has, so this group of kiosk
			// and Knox allow columns is added only when KnoxKioskModePackageName is not found and
			// the < 23 step has not already added it. The
			// check looks at the table as it is while this list is being built, before any
			// statement in the list has run. It does not see columns that earlier steps in the
			// same list are about to add.
			if(!checkExistingColumns(PolicyTableHelper.TABLE_NAME, "KnoxKioskModePackageName") && lastVersion >= 23)
			{
				// Worked cases: with lastVersion 20 the right operand lastVersion >= 23 is false,
				// so these eight statements are skipped whatever the check returns, and the < 23
				// block supplies the same columns. With lastVersion 24 the < 23 block is skipped,
				// and these eight statements are added only when the check comes back false.
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxKioskModePackageName");
				sb.append(" TEXT DEFAULT '';");
				retVal.add(sb.toString());
							
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowGooglePlay");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowYouTube");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxKioskModeLastPackageName");
				sb.append(" TEXT DEFAULT '';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowClipboard");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowSharingClipboard");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowScreenCapture");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
				
				sb.delete(0, sb.length());
				sb.append("ALTER TABLE ");
				sb.append(PolicyTableHelper.TABLE_NAME);
				sb.append(" ADD COLUMN ");
				sb.append("KnoxAllowInstallFromOtherThanGoogle");
				sb.append(" INTEGER DEFAULT '0';");
				retVal.add(sb.toString());
			}		
			// checkExistingColumns is the left operand of &&, so it runs on every pass through
			// this block, even when lastVersion is below 23. This close call therefore follows
			// every check, whether or not the eight statements were added.
			closeExistingColumnsCursor();
			// Everything from here to the end of the block is added unconditionally for any
			// lastVersion below 25.
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowFactoryReset");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowOTAUpgrade");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowInstallingNonTrustedApps");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowSafeMode");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowTethering");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxAllowSettings");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MaxCharacterSequence");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MaxOccurrencesOfCharacter");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MinCharactersChangeLength");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MaxNumericSequence");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MinNumberOfComplexCharacters");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("EnablePasswordVisibility");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("EnableScreenLockPattern");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("RequirePasswordPattern");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MaxPasswordChangeTimeout");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("MaxNumberOfAttempts");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("EnableAlternativeHomeScreen");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowPowerButton");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowHomeButton");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowBackButton");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowMenuButton");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowVolumeButtons");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowMultiWindowMode");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowNavigationBar");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowStatusBar");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowSystemBar");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowTaskmanager");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			// AllowHardwareKeys is added after AllowTaskmanager here with a default of 1, while
			// getCreateStatement lists it before AllowPowerButton.
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowHardwareKeys");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxHTTPProxy");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("ProxyServerAddress");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			// ProxyServerPort is added as TEXT, as in getCreateStatement, and getPolicyInfo reads
			// it with getInt through SQLite's text-to-integer conversion.
			sb.append("ProxyServerPort");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumPolicySAKey");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumCreateContainer");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMinimumPasswordLength");
			// Under INTEGER affinity the quoted '4' becomes the integer 4, so migrated rows read 4
			// for this column through getInt.
			sb.append(" INTEGER DEFAULT '4';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMaxCharSequence");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMaxOccurencesOfChar");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMinCharChangeLength");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMaxNumericCharSeq");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMinComplexChars");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumEnablePasswordVisibility");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumEnableScreenLockPattern");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumRequiredPasswordPattern");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMaxPwdChangeTimeout");
			// Migrated rows read 45 for this column and, from the next statement, 7 for the
			// attempts column.
			sb.append(" INTEGER DEFAULT '45';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumMaxAttempts");
			sb.append(" INTEGER DEFAULT '7';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumAllowCamera");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumAllowShareList");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumUseSecureKeyboard");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumDevicePasswordExpiration");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumDevicePasswordHistory");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMEmailAllowAccountAddition");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxPremiumEmailAllowAccountAddition");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
		}
		
		// The version 26 step adds eighteen INTEGER columns, all defaulting to 1 except
		// SendManagedApps, which defaults to -1.
		if(lastVersion < 26)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("knoxEMMRoamingPolicyAllowData");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("knoxEMMRoamingPolicyAllowPush");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("knoxEMMRoamingPolicyAllowSync");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("knoxEMMRoamingPolicyAllowVoice");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowDeveloperMode");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowBackgroundProcessLimit");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowKillingActivitiesOnLeave");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowUSBDebugging");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowUsingMockLocation");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("SendManagedApps");
			sb.append(" INTEGER DEFAULT '-1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowMicrophone");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowNFC");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowCellularData");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowAudioRecording");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowSDCard");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowMTP");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowUSBHostStorage");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("KnoxEMMAllowVideoRecording");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
		}
		
		// These seven UPDATEs have no WHERE clause, so on every row they set the six allow columns
		// to 1 and policyKey to '0', replacing values written since the version 25 step. They come
		// after the version 25 ALTERs in the list, so for lastVersion below 25 the columns exist
		// before they are updated.
		if(lastVersion < 27)
		{
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowFactoryReset");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowOTAUpgrade");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowInstallingNonTrustedApps");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowSafeMode");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowTethering");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			sb.append("KnoxAllowSettings");
			sb.append(" = '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("UPDATE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" SET ");
			// policyKey is TEXT, so this stores the text '0', which getPolicyInfo reads back with
			// getString as "0".
			sb.append("policyKey");
			sb.append(" = '0';");
			retVal.add(sb.toString());
		}
		
		// Versions 28 and 29 have no block, so lastVersion 27, 28 and 29 all receive the same
		// list, starting here.
		if(lastVersion < 30)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("ResetToSharedProfile");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
		}
		// Among these four columns, only AllowScreenCapture defaults to 1.
		if(lastVersion < 31)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowScreenCapture");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("DisableFingerPrint");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("RequireNumericComplexPassword");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("ProvisionManagedProfile");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
		}	
		
		if(lastVersion < 32)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("DeviceOwnerAppUrl");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("DeviceOwnerAppChecksum");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
		}
		// The version 33 step adds nineteen columns: one TEXT key, fifteen INTEGER flags, and
		// three TEXT list columns. Of the fifteen flags, all but the first and the last default to
		// 1.
		if(lastVersion < 33)
		{	
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("GloboConfigKey");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AndroidForWorkDomainBound");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowIncognitoMode");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowLocationTracking");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowCookies");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowJavascript");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserEnforceSafeSearch");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowBrowserHistory");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowPasswordManagement");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowBrowserPopups");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowAutoFill");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowEditBookmarks");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
						
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowTranslateMode");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
						
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowSearchSuggestions");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserAllowDataCompression");
			sb.append(" INTEGER DEFAULT '1';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwEnableChrome");
			sb.append(" INTEGER DEFAULT '0';");
			retVal.add(sb.toString());
			
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserManagedBookMarks");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserBlackListedURLs");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserWhitelistedURLs");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
		}
		// Adds three TEXT columns, and a table at lastVersion 33 begins its list here.
		if(lastVersion < 34)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserProxyMode");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserProxyPACUrl");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AfwBrowserProxyBypassList");
			sb.append(" TEXT DEFAULT '';");
			retVal.add(sb.toString());
		}	
		// These defaults are unquoted integers, which SQLite stores the same way as the quoted '0'
		// used in earlier steps.
		if(lastVersion < 35)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("DisabledDeviceWasEnabled");
			sb.append(" INTEGER DEFAULT 0;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("WipeOnProfileRemoval");
			sb.append(" INTEGER DEFAULT 0;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("DisableAFWProfile");
			sb.append(" INTEGER DEFAULT 0;");
			retVal.add(sb.toString());
		}
		// This is the highest guard in the method, so a table at lastVersion 36 or above receives
		// no statements.
		if(lastVersion < 36)
		{
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowCopyPaste");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowThirdPartyInputMethods");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowCallerIdForWorkContacts");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowAddUser");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowAdjustVolume");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowUSBFileTransfer");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowFactoryReset");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowSmartLock");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowModifyAccount");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
			
			sb.delete(0, sb.length());
			sb.append("ALTER TABLE ");
			sb.append(PolicyTableHelper.TABLE_NAME);
			sb.append(" ADD COLUMN ");
			sb.append("AllowInstallUnknownSource");
			sb.append(" INTEGER DEFAULT 1;");
			retVal.add(sb.toString());
		}
		// The list keeps the order in which the blocks appear, which is ascending by version, so
		// running it in list order adds each column before any later UPDATE names it.
		return retVal;
	}

	/**
	 * Returns TABLE_NAME, the same name used by every statement built in this class.
	 */
	@Override
	public String getTableName()
	{
		return PolicyTableHelper.TABLE_NAME;
	}
}
