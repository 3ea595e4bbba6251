/*
 * Supplies protocol command names as parameterless static getters, each returning one fixed string
 * literal, so callers obtain a name without writing it out.
 */
package net.rendador.zenworks.protocol;

/**
 * Extending MDMTags lets callers reach these getters and the MDMTags members through one class
 * name.
 */
public class CommandUtilities extends MDMTags {
	public static String getDeviceStatisticsCommand() {
		return "DeviceStatistics";
	}
	
	public static String getDeviceLocationCommand() {
		return "DeviceLocation";
	}
	
	/**
	 * Returns the same string as getGetNetworkSettingsCommand, so either getter yields
	 * "GetNetworkSettings".
	 */
	public static String getNetworkSettingsCommand() {
		return "GetNetworkSettings";
	}
	
	public static String getPushCommand() {
		return "Push";
	}
	
	public static String getPolicySyncCommand() {
		return "PolicySync";
	}
	
	public static String getTouchdownPolicyCommand() {
		return "TouchDownPolicySync";
	}
	
	public static String getRoverSyncCommand() {
		return "RoverSync";
	}
	
	public static String getLoggingReportsCommand() {
		return "LoggingReport";
	}
	
	public static String getPhoneLogsCommand() {
		return "PhoneLogs";
	}
	
	public static String getTextMessageLogsCommand() {
		return "TextMessageLogs";
	}
	
	public static String getEASProvisionCommand() {
		return "EASProvision";
	}
	
	public static String getGetNetworkSettingsCommand() {
		return "GetNetworkSettings";
	}
	
	public static String getFileListCommand() {
		return "FileList";
	}
	
	public static String getFileCommand() {
		return "File";
	}
	
	public static String getInstallAppsCommand() {
		return "InstallApps";
	}
	
	/**
	 * The returned name is "UninstallApps", not "RemoveApps".
	 */
	public static String getRemoveAppsCommand() {
		return "UninstallApps";
	}
	
	public static String getGetAppListCommand() {
		return "GetAppList";
	}
	
	public static String getGetAppCommand() {
		return "GetApp";
	}
	
	public static String getInstallationStatusCommand() {
		return "InstallationStatus";
	}
	
	/**
	 * Returns "GetFolder", though the getter is named for a file store.
	 */
	public static String getGetFileStoreCommand() {
		return "GetFolder";
	}
	
	public static String getGetFileCommand() {
		return "GetFile";
	}
	
	public static String getUpdateCommand() {
		return "Update";
	}
	
	/**
	 * Like getDeviceRegistration and getPolicySchedule, this lacks the Command suffix but returns
	 * a command name like the rest.
	 */
	public static String getSyncSchedule() {
		return "SyncSchedule";
	}
	
	public static String getDeviceRegistration() {
		return "DeviceRegistration";
	}
	
	public static String getPINMessageLogsCommand() {
		return "PINMessageLogs";
	}
	
	public static String getDeviceLogCommand() {
		return "DeviceLog";
	}
	
	public static String getGetBlacklistCommand() {
		return "GetBlacklist";
	}
	
	public static String getGetWhitelistCommand() {
		return "GetWhitelist";
	}	
	public static String getPolicySchedule() {
		return "PolicySchedule";
	}
	
	public static String getVPNSettingsCOmmand() {
		return "VPNSettings";
	}
	
}
