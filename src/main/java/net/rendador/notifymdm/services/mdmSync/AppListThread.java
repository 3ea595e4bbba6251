/*
 * Fetches the device's app list from the MDM server on its own thread and reports the result to
 * the sync handler. run() loads the stored account. Only when that account exists and is
 * registered does it open an MDMConnection and call getAppListCommand. That method sends
 * GetAppList, parses the reply with a parser chosen by the account's protocol version, and stores
 * any install-app records that come with a successful list. Failures are logged and turned into a
 * null list rather than thrown. run() then schedules the next sync, finishes the current one and
 * posts message code 7, attaching the list only when one was obtained.
 */
package net.rendador.notifymdm.services.mdmSync;

import android.os.Bundle;
import android.os.Message;

import java.util.Vector;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.db.installApps.InstallAppsTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.GetAppListParser;
import net.rendador.notifymdm.services.NotifyMDMService;

class AppListThread extends Thread
	{
	static private final String TAG = "SyncHandler.AppListThread";
	
	/**
	 * Set once in the constructor; every step reaches the database helper, the service context and
	 * the sync handler through it.
	 */
	private NotifyMDMService _serviceInstance = null;
	private LogUtilities _logUtilities = null;

	//Constructor
	/////////////////////////////////////////////////////////////////////////////////////
	public AppListThread(NotifyMDMService pServiceInstance)
		{
		this._serviceInstance = pServiceInstance;
		// The logger is fetched from the service once, so each later log call reuses the same
		// instance.
		this._logUtilities = this._serviceInstance.getLogUtilities();
		}

	/////////////////////////////////////////////////////////////////////////////////////
	/**
	 * GetAppListCommand. Get and parse a app list command.
	 * @return an array of AppContainer objects
	 */
	public Vector<AppContainer> getAppListCommand(final Account pStoredAccount, final MDMConnection pMDMConnection)
		{
		// Stays null unless a reply is parsed, so every path that fails before parsing hands null
		// back to run().
		Vector<AppContainer> appList = null;
		boolean retry = true;
		while (retry)
			{
			retry = false;
			this._logUtilities.logString(TAG, "Entering - SyncThread.GetAppList command");
			byte[] returnValue = null;
			try
				{
				// A null body is passed, so GetAppList goes out with no payload.
				returnValue = pMDMConnection.sendCommand(null, "GetAppList");
				}
			catch (NullPointerException npe)
				{
				// A NullPointerException from sending posts notification code 12 with an empty
				// bundle and records its message as the sync status. returnValue stays null, so
				// the method falls through and returns null.
				this._logUtilities.logException(npe, TAG, " getAppListCommand NullPointerException");
				Message message = new Message();
				message.what = 12;
				message.setData(new Bundle());
				this._serviceInstance.getSyncHandler().sendSyncNotification(message);
				this._serviceInstance.getSyncHandler().updateSyncStatus(npe.getMessage());
				}
			catch (NetworkConnectionException nce)
				{
				// On a force-commands reply the server's data goes to forceCommandsCommand and a
				// forced sync starts with the same account and connection; the app list itself is
				// abandoned.
				if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS)
					{
					this._serviceInstance.getSyncHandler().forceCommandsCommand(nce.getData(), pStoredAccount);
					this._serviceInstance.getSyncHandler().forceSync(pStoredAccount, pMDMConnection);
					}
				else if (nce.getType() == NetworkConnectionException.TYPE_AUTH_ERROR)
					{
					// The password-change prompt is set only for a registered account that has a
					// stored raw password. The auth-error notification (code 11, "Toast" false) is
					// sent either way.
					if (pStoredAccount.isRegistered() && !MDMStringUtilities.isNullOrEmpty(pStoredAccount.getRawPassword()))
						{
						this._serviceInstance.getSyncHandler().setPromptChangePassword();
						}
					Message message = new Message();
					message.what = 11;
					Bundle messageBundle = new Bundle();
					messageBundle.putBoolean("Toast", false);
					message.setData(messageBundle);
					this._serviceInstance.getSyncHandler().sendSyncNotification(message);
					}
				// Every NetworkConnectionException type ends here with null, including types other
				// than force-commands and auth error, which are neither logged nor reported.
				return null;
				}
			catch (Exception e)
				{
				this._logUtilities.logException(e, TAG, " getAppListCommand Exception");
				return null;
				}
			if (returnValue != null) 
				{
				// The parser is picked by the account's protocol version; a null parser leaves
				// appList null.
				GetAppListParser getAppListParser = GetAppListParser.getInstance(pStoredAccount.getProtocolVersion(), this._serviceInstance);
				if (getAppListParser != null)
					{
					try
						{
						appList = getAppListParser.parseAppList(returnValue);
						// Any status other than 1 discards the parsed list, so run() sees the same
						// null as for a network failure.
						if (getAppListParser.getStatus() != 1)
							{
							appList = null;
							}
						else
							{
							// The App List is accompanied by a list of install apps
							Vector<InstallApps> installApps = getAppListParser.getInstallApps();
							// Install-app records are written only when the reply carried at least
							// one, and only if the install-apps table helper is available.
							if (installApps.size() > 0)
								{
								InstallAppsTableHelper tableHelper = (InstallAppsTableHelper)(this._serviceInstance.getMDMDBHelper().getTableHelper("InstallAppsTable"));
								if (tableHelper != null)
									{
									tableHelper.insertInstallApps(installApps);
									}
								}
							}
						}
					catch (NullPointerException npe)
						{
						// Parse-stage failures are logged and reported through updateSyncStatus
						// without rethrowing; a NullPointerException also posts code 12. If the
						// exception comes after parseAppList returned, for example while storing
						// install apps, appList keeps the parsed list and that list is returned.
						this._logUtilities.logException(npe, TAG, " getAppListCommand NullPointerException");
						Message message = new Message();
						message.what = 12;
						message.setData(new Bundle());
						this._serviceInstance.getSyncHandler().sendSyncNotification(message);
						this._serviceInstance.getSyncHandler().updateSyncStatus(npe.getMessage());
						}
					catch (ParserException pe)
						{
						this._logUtilities.logException(pe, TAG, " getAppListCommand ParserException");
						this._serviceInstance.getSyncHandler().updateSyncStatus(pe.getMessage());
						}
					catch (InvalidTagException ite)
						{
						this._logUtilities.logException(ite, TAG, " getAppListCommand InvalidTagException");
			            this._serviceInstance.getSyncHandler().updateSyncStatus(ite.getMessage());
						}
					catch (InvalidPageException ipe)
						{
						this._logUtilities.logException(ipe, TAG, " getAppListCommand InvalidPageException");
			            this._serviceInstance.getSyncHandler().updateSyncStatus(ipe.getMessage());
						}
					catch (OutOfMemoryError oome)
						{
						// Catching OutOfMemoryError here means a reply too large to parse leaves
						// the list null instead of ending the thread.
						this._logUtilities.logError(oome, TAG, " getAppListCommand InvalidPageException");
			            this._serviceInstance.getSyncHandler().updateSyncStatus(oome.getMessage());
						}
					}
				}
			}
		return appList;
		}
	
	//Sub functions
	/////////////////////////////////////////////////////////////////////////////////////
	/**
	 * runs Get App List Thread
	 */
	@Override
	public void run()
		{
		// The static state shared through SyncHandler is marked as syncing before any server work
		// starts.
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		
		AccountTableHelper accountTableHelper = (AccountTableHelper)(this._serviceInstance.getMDMDBHelper().getTableHelper("AccountTable"));
		Vector<AppContainer> appList = null;
		if (accountTableHelper != null)
			{
			Account storedAccount = accountTableHelper.getAccount();
			// A missing or unregistered account skips the request without logging, leaving appList
			// null; only an unavailable account table is logged.
			if ((storedAccount != null) && storedAccount.isRegistered())
				{
				this._logUtilities.logString(TAG, "Entering - getAppListFromServer()");
				// A fresh connection is built for each run from the stored account.
				MDMConnection connection = new MDMConnection(storedAccount, this._serviceInstance);
				appList = getAppListCommand(storedAccount, connection);
				}
			}
		else
			{
			this._logUtilities.logString(TAG, "Could not get app list from server: Account table unavailable.");
			}
		Message message = new Message();
		message.what = 7;
		// With no list the message carries no data bundle, so receivers tell success from failure
		// by whether "AppList" is present.
		if (appList != null)
			{
			Bundle messageBundle = new Bundle();
			messageBundle.putSerializable("AppList", appList);
			message.setData(messageBundle);
			}
		// The next sync is requested at the handler's poll interval and the current sync is
		// finished with code 1. Only then is the result posted and the handler moved on to its
		// next action.
		this._serviceInstance.getSyncHandler().requestSync(this._serviceInstance.getSyncHandler().getPollIntervalForNextSync());
		this._serviceInstance.getSyncHandler().finish(1);
        this._serviceInstance.getSyncHandler().sendSyncNotification(message);
        this._serviceInstance.getSyncHandler().executeNextAction();
		}
	}
