package net.rendador.notifymdm.command;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Vector;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.requiredApps.RequiredApps;
import net.rendador.notifymdm.db.requiredApps.RequiredAppsTableHelper;
import net.rendador.notifymdm.db.whitelist.Whitelist;
import net.rendador.notifymdm.db.whitelist.WhitelistTableHelper;
import net.rendador.notifymdm.db.wificonfig.WifiConfig;
import net.rendador.notifymdm.db.wificonfig.WifiConfigTableHelper;
import net.rendador.notifymdm.lib.VPNUtilties;
import net.rendador.notifymdm.protocol.CommandUtilities;
import net.rendador.notifymdm.protocol.composers.AppRestrictionsComposer;
import net.rendador.notifymdm.protocol.composers.DeviceLocationComposer;
import net.rendador.notifymdm.protocol.composers.DeviceLogComposer;
import net.rendador.notifymdm.protocol.composers.DeviceStatisticsComposer;
import net.rendador.notifymdm.protocol.composers.FileListComposer;
import net.rendador.notifymdm.protocol.composers.KnoxLicenseComposer;
import net.rendador.notifymdm.protocol.composers.PolicySyncComposer;
import net.rendador.notifymdm.protocol.composers.VPNComposer;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;
import net.rendador.notifymdm.protocol.containers.VPNContainer;
import net.rendador.notifymdm.protocol.parsers.AppRestrictionsParser;
import net.rendador.notifymdm.protocol.parsers.DeviceLocationParser;
import net.rendador.notifymdm.protocol.parsers.DeviceLogParser;
import net.rendador.notifymdm.protocol.parsers.DeviceStatisticsParser;
import net.rendador.notifymdm.protocol.parsers.FileListParser;
import net.rendador.notifymdm.protocol.parsers.GetBlacklistParser;
import net.rendador.notifymdm.protocol.parsers.GetFolderParser;
import net.rendador.notifymdm.protocol.parsers.GetWhitelistParser;
import net.rendador.notifymdm.protocol.parsers.InstallAppsParser;
import net.rendador.notifymdm.protocol.parsers.LoggingReportParser;
import net.rendador.notifymdm.protocol.parsers.NetworkSettingsParser;
import net.rendador.notifymdm.protocol.parsers.PhoneLogsParser;
import net.rendador.notifymdm.protocol.parsers.PolicyScheduleParser;
import net.rendador.notifymdm.protocol.parsers.PolicySyncParser;
import net.rendador.notifymdm.protocol.parsers.RemoveAppsParser;
import net.rendador.notifymdm.protocol.parsers.SyncScheduleParser;
import net.rendador.notifymdm.protocol.parsers.TextMessageLogsParser;
import net.rendador.notifymdm.protocol.parsers.VPNParser;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.AppThread;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

/**
 * One server command of a sync. runCommand composes the request with the command's composer (no
 * body when it has none), sends it under the command's name, parses the reply with the command's
 * parser and stores the result. Only NetworkConnectionException leaves runCommand; every other
 * failure is logged and put into the sync status.
 */
public abstract class MDMCommand
{
	private static final String TAG = "MDMCommand";
	
	protected String _name = null;
	protected NotifyMDMService _serviceInstance = null;
	
	protected MDMCommand(String name, NotifyMDMService serviceInstance)
	{
		_name = name;
		_serviceInstance = serviceInstance;
	}
	
	/**
	 * Never null: a name this client does not handle gets a command that only logs it.
	 */
	public static MDMCommand getCommand(String name, NotifyMDMService serviceInstance)
	{
		if(CommandUtilities.getTouchdownPolicyCommand().equals(name))
		{
			return new TouchdownCommand(serviceInstance);
		}
		else if(CommandUtilities.getDataUsageCommand().equals(name))
		{
			return new DataUsageCommand(serviceInstance);
		}
		return new ServerCommand(name, serviceInstance);
	}
	
	public void runCommand(MDMConnection connection) throws NetworkConnectionException
	{
		_serviceInstance.getLogUtilities().logString(TAG, "Entering - ", _name);
		AccountTableHelper ath = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		Account account = (ath != null) ? ath.getAccount() : null;
		if(account == null)
		{
			return;
		}
		
		try
		{
			byte[] response = connection.sendCommand(compose(account), _name);
			if(response != null && response.length > 0)
			{
				handleResponse(account, response, connection);
			}
		}
		catch(NetworkConnectionException nce)
		{
			throw nce;
		}
		catch(Exception e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, " runCommand ", _name);
			_serviceInstance.getSyncHandler().updateSyncStatus(e.getMessage());
		}
	}
	
	/**
	 * The request body, or null for a command sent without one.
	 */
	protected abstract byte[] compose(Account account) throws Exception;
	
	protected abstract void handleResponse(Account account, byte[] response, MDMConnection connection) throws Exception;
	
	/**
	 * The commands that the server lists in ForceCommands.
	 */
	private static class ServerCommand extends MDMCommand
	{
		ServerCommand(String name, NotifyMDMService serviceInstance)
		{
			super(name, serviceInstance);
		}
		
		@Override
		public void runCommand(MDMConnection connection) throws NetworkConnectionException
		{
			switch(_name)
			{
				case "DeviceStatistics": case "PolicySync": case "SyncSchedule": case "PolicySchedule":
				case "FileList": case "DeviceLocation": case "DeviceLog": case "LoggingReport":
				case "PhoneLogs": case "TextMessageLogs": case "GetNetworkSettings": case "VPNSettings":
				case "InstallApps": case "UninstallApps": case "GetBlacklist": case "GetWhitelist":
				case "GetFolder": case "KnoxLicense": case "AFWAppsRestrictions":
					super.runCommand(connection);
					break;
				case "GetAppList":
					Account account = ((AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("AccountTable")).getAccount();
					_serviceInstance.getSyncHandler().getAppListCommand(account, connection);
					break;
				default:
					_serviceInstance.getLogUtilities().logString(TAG, "Command not supported: ", _name);
					break;
			}
		}
		
		@Override
		protected byte[] compose(Account account) throws Exception
		{
			switch(_name)
			{
				case "DeviceStatistics":
					PolicyTableHelper pth = (PolicyTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
					return DeviceStatisticsComposer.getInstance(_serviceInstance, (pth != null) ? pth.getPolicyInfo() : null).compose();
				case "PolicySync":
					return PolicySyncComposer.getInstance(_serviceInstance).compose();
				case "FileList":
					return FileListComposer.getInstance(_serviceInstance).compose();
				case "DeviceLocation":
					return DeviceLocationComposer.getInstance(_serviceInstance).compose();
				case "DeviceLog":
					return DeviceLogComposer.getInstance(_serviceInstance).compose();
				case "VPNSettings":
					return VPNComposer.getInstance(_serviceInstance).compose();
				case "KnoxLicense":
					return KnoxLicenseComposer.getInstance(_serviceInstance).compose(account.getKnoxStandardLicenseCode().equals("0"));
				case "AFWAppsRestrictions":
					return AppRestrictionsComposer.getInstance(_serviceInstance).compose(null);
				default:
					return null;
			}
		}
		
		@Override
		protected void handleResponse(Account account, byte[] response, MDMConnection connection) throws Exception
		{
			SyncHandler syncHandler = _serviceInstance.getSyncHandler();
			switch(_name)
			{
				case "DeviceStatistics":
					DeviceStatisticsParser deviceStatisticsParser = DeviceStatisticsParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					deviceStatisticsParser.parse(response);
					// the server's managed apps, removed with the MDM
					((InstallAppsTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("InstallAppsTable")).insertInstallApps(deviceStatisticsParser.getManagedApps());
					break;
				case "PolicySync":
					PolicySyncParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "SyncSchedule":
					SyncScheduleParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "PolicySchedule":
					PolicyScheduleParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "FileList":
					FileListParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "DeviceLocation":
					DeviceLocationParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "DeviceLog":
					DeviceLogParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "LoggingReport":
					LoggingReportParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "PhoneLogs":
					PhoneLogsParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "TextMessageLogs":
					TextMessageLogsParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "GetFolder":
					GetFolderParser.getInstance(account.getProtocolVersion(), _serviceInstance).parse(response);
					break;
				case "GetNetworkSettings":
					NetworkSettingsParser networkSettingsParser = NetworkSettingsParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					networkSettingsParser.parseWifi(response);
					ArrayList<WifiConfig> wifis = networkSettingsParser.getWifis();
					for(WifiConfig removeWifi : networkSettingsParser.getRemoveWifis())
					{
						// marked for deletion: WifiStateReceiver removes it
						removeWifi.setDelete(true);
						wifis.add(removeWifi);
					}
					WifiConfigTableHelper wifiConfigTableHelper = (WifiConfigTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("WifiConfigTable");
					if(wifiConfigTableHelper != null && !wifis.isEmpty())
					{
						wifiConfigTableHelper.insertWifiConfigs(wifis);
					}
					break;
				case "VPNSettings":
					Vector<VPNContainer> vpns = VPNParser.getInstance(account.getProtocolVersion(), _serviceInstance).parseVPNSettings(response);
					VPNUtilties vpnUtilities = new VPNUtilties(_serviceInstance);
					for(VPNContainer vpn : vpns)
					{
						vpnUtilities.handleVPN(vpn);
					}
					break;
				case "InstallApps":
					InstallAppsParser installAppsParser = InstallAppsParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					Vector<AppContainer> apps = installAppsParser.parseInstallApps(response);
					Vector<RequiredApps> requiredApps = new Vector<RequiredApps>();
					for(AppContainer app : apps)
					{
						if(app.fileName.length() > 0)
						{
							// the installer takes the file from the app's files: fetch it as the catalogue does
							new AppThread(_serviceInstance, app).getAppCommand(account, app, connection);
						}
						RequiredApps requiredApp = new RequiredApps();
						requiredApp.setName(app.name);
						requiredApp.setPackageName(app.packageName);
						requiredApp.setFileName(app.fileName);
						requiredApp.setVersion(app.version);
						requiredApp.setIsGooglePlay(app.isGooglePlay);
						requiredApp.setLink(app.link);
						requiredApp.setSize((app.size.length() > 0) ? Long.parseLong(app.size) : 0);
						requiredApps.add(requiredApp);
					}
					RequiredAppsTableHelper requiredAppsTableHelper = (RequiredAppsTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("RequiredAppsTable");
					if(requiredAppsTableHelper != null)
					{
						requiredAppsTableHelper.insertRequiredApps(requiredApps);
					}
					InstallAppsTableHelper installAppsTableHelper = (InstallAppsTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("InstallAppsTable");
					if(installAppsTableHelper != null && installAppsParser.getInstallApps().size() > 0)
					{
						installAppsTableHelper.insertInstallApps(installAppsParser.getInstallApps());
					}
					if(syncHandler.checkInstallAppsPromptNeeded())
					{
						syncHandler.showInstallAppsDialog();
					}
					break;
				case "UninstallApps":
					Vector<AppContainer> removeApps = RemoveAppsParser.getInstance(account.getProtocolVersion(), _serviceInstance).parseRemoveApps(response);
					if(removeApps.size() > 0 && syncHandler._showUninstallAppsDialog == 0)
					{
						// The user confirms the removal in the uninstall dialog (message 24).
						syncHandler._removeApps = removeApps;
						syncHandler._showUninstallAppsDialog = 1;
						Message msg = new Message();
						msg.what = 24;
						msg.setData(new Bundle());
						syncHandler.sendSyncNotification(msg);
					}
					break;
				case "GetBlacklist":
					GetBlacklistParser blacklistParser = GetBlacklistParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					Vector<Blacklist> blacklist = blacklistParser.parseBlacklist(response);
					BlacklistTableHelper blacklistTableHelper = (BlacklistTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("BlacklistTable");
					if(blacklistParser.getStatus() == 1 && blacklistTableHelper != null)
					{
						blacklistTableHelper.createBlacklist(blacklist);
					}
					break;
				case "GetWhitelist":
					GetWhitelistParser whitelistParser = GetWhitelistParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					Vector<Whitelist> whitelist = whitelistParser.parseWhitelist(response);
					WhitelistTableHelper whitelistTableHelper = (WhitelistTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("WhitelistTable");
					if(whitelistParser.getStatus() == 1 && whitelistTableHelper != null)
					{
						whitelistTableHelper.createWhitelist(whitelist);
					}
					break;
				case "AFWAppsRestrictions":
					AppRestrictionsParser appRestrictionsParser = AppRestrictionsParser.getInstance(account.getProtocolVersion(), _serviceInstance);
					Vector<AppRestrictionContainer> appRestrictions = appRestrictionsParser.parseAppRestrictions(response);
					if(appRestrictionsParser.getStatus() == 1)
					{
						syncHandler.returnAppliedKeysToServer(syncHandler.applyAppRestrictions(appRestrictions), connection);
					}
					break;
				default:
					break;
			}
		}
	}
}
