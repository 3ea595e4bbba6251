/*
 * Supplies the fixed command names as static methods, so callers build and compare commands
 * against one spelling instead of scattering string literals. Each method is stateless and returns
 * the same constant on every call, so calls need no order. Several returned strings differ from
 * their method names, so callers must rely on the returned value, not the name.
 */
package net.rendador.notifymdm.protocol;

public class CommandUtilities extends MDMTags{
	
	public static String getDeviceStatisticsCommand()
	{
		return "DeviceStatistics";
	}
	
	public static String getDeviceUnregistrationCommand()
	{
		return "DeviceUnregistration";
	}
	
	public static String getAcceptableUsePolicy()
	{
		return "AcceptableUsePolicy";
	}
	
	public static String getDeviceLocationCommand()
	{
		return "DeviceLocation";
	}
	
	public static String getKnoxLicenseCommand()
	{
		return "KnoxLicense";
	}
	
	/**
	 * Returns exactly the same string as getGetNetworkSettingsCommand, so either method matches
	 * the same command.
	 */
	public static String getNetworkSettingsCommand()
	{
		return "GetNetworkSettings";
	}
	
	public static String getPushCommand()
	{ 
		return "Push";
	}
	
	public static String getPolicySyncCommand()
	{
		return "PolicySync";
	}
	
	/**
	 * Returns a capital D in the middle, so comparisons against a differently cased name fail
	 * under equals.
	 */
	public static String getTouchdownPolicyCommand()
	{
		return "TouchDownPolicySync";
	}
	
	public static String getLoggingReportsCommand()
	{
		return "LoggingReport";
	}

	public static String getDataUsageCommand()
	{
		return "DataUsage";
	}
	
	public static String getPhoneLogsCommand()
	{ 
		return "PhoneLogs";
	}
	
	public static String getTextMessageLogsCommand()
	{
		return "TextMessageLogs";
	}
	
	public static String getEASProvisionCommand()
	{
		return "EASProvision";
	}
	
	/**
	 * Same value as getNetworkSettingsCommand; keeping both lets either call site match one
	 * command string.
	 */
	public static String getGetNetworkSettingsCommand() 
	{
		return "GetNetworkSettings";
	}
	
	public static String getFileListCommand()
	{
		return "FileList";
	}
	
	/**
	 * The returned name carries an AFW prefix that the method name lacks.
	 */
	public static String getAppRestrictionsCommand()
	{
		return "AFWAppsRestrictions";
	}
	
	public static String getFileCommand()
	{ 
		return "File";
	}
	
	public static String getInstallAppsCommand()
	{
		return "InstallApps";
	}
	
	/**
	 * The method is named for removal, but the command string it yields is "UninstallApps".
	 */
	public static String getRemoveAppsCommand()
	{
		return "UninstallApps";
	}
	
	public static String getGetAppListCommand()
	{ 
		return "GetAppList";
	}
	
	public static String getGetAppCommand()
	{
		return "GetApp";
	}
	
	public static String getInstallationStatusCommand()
	{
		return "InstallationStatus";
	}
	
	/**
	 * Yields "GetFolder", not a file-store name, so code matching on the method name must expect
	 * this value.
	 */
	public static String getGetFileStoreCommand()
	{ 
		return "GetFolder";
	}
	
	public static String getGetFileCommand()
	{
		return "GetFile";
	}
	
	public static String getUpdateCommand()
	{
		return "Update";
	}
	
	/**
	 * Unlike most methods here, this one and getDeviceRegistration and getPolicySchedule have no
	 * Command suffix but work the same way.
	 */
	public static String getSyncSchedule()
	{
		return "SyncSchedule";
	}
	
	public static String getDeviceRegistration()
	{
		return "DeviceRegistration";
	}
	
	public static String getPINMessageLogsCommand()
	{
		return "PINMessageLogs";
	}
	
	public static String getDeviceLogCommand() 
	{
		return "DeviceLog";
	}
	
	public static String getGetBlacklistCommand()
	{
		return "GetBlacklist";
	}
	public static String getGetWhitelistCommand()
	{
		return "GetWhitelist";
	}
	
	public static String getPolicySchedule() 
	{
		return "PolicySchedule";
	}
	
	public static String getVPNSettingsCOmmand()
	{
		return "VPNSettings";
	}

	public static String getNovellFilrSettingsCommand()
	 {
		return "NovellFilrSettings";
	}
	
	public static String getKnoxExchangeCommand()
	{
		return "KnoxExchange";
	}
	
	public static String getSAMLCompatibilityCommand()
	{
		return "SAMLCompatibility";
	}

	public static String getClearActiveSyncRegistrationCommand() 
	{
		return "ClearActiveSyncRegistration";
	}
	
	public static String getSyncInstalledAppsListCommand()
	{
		return "SyncInstalledAppsList";
	}
	
	/**
	 * The returned string shares no word with the method name, so it has to be looked up here, not
	 * inferred.
	 */
	public static String getGoEnterpriseSettingsCommand()
	{
		return "GloboConfigure";
	}
	
	
}
