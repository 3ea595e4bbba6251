/*
 * Fetches the device blacklist from the MDM server on its own thread and saves it in the blacklist
 * table. run() loads the registered account and calls getBlacklistCommand. That method sends
 * GetBlacklist, parses the reply with a parser chosen by the account's protocol version and, on
 * status 1, passes the entries to the table helper's createBlacklist. A force-commands reply runs
 * the forced commands and a forced sync, then sends the request again. run() schedules the next
 * sync, finishes the current one and posts message code 25, whose "Blacklist" value tells whether
 * the command succeeded.
 */
package net.rendador.notifymdm.services.mdmSync;

import android.os.Bundle;
import android.os.Message;

import java.util.Vector;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.db.blacklist.BlacklistTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.MDMStringUtilities;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.GetBlacklistParser;
import net.rendador.notifymdm.services.NotifyMDMService;

class BlacklistThread extends Thread
	{
	static private final String TAG = "SyncHandler.BlacklistThread";
	
	/**
	 * Set once in the constructor; it supplies the database helper and the sync handler that every
	 * step uses.
	 */
	private NotifyMDMService _serviceInstance = null;
	private LogUtilities _logUtilities = null;

	// Constructor
	// ///////////////////////////////////////////////////////////////////////////////////
	public BlacklistThread(NotifyMDMService pServiceInstance)
		{
		this._serviceInstance = pServiceInstance;
		this._logUtilities = this._serviceInstance.getLogUtilities();
		}

	// ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * GetBlacklistCommand. Get and parse the blacklist and store it.
	 * 
	 * @return false if the request failed, the status was not successful or parsing failed
	 */
	private boolean getBlacklistCommand(final Account pStoredAccount, final MDMConnection pMDMConnection)
		{
		// The loop repeats only after a force-commands reply and has no limit, so the request
		// keeps being sent for as long as the server answers that way.
		boolean retry = true;
		while (retry)
			{
			retry = false;
			this._logUtilities.logString(TAG, "Entering - SyncThread.GetBlacklist command");
			byte[] returnValue = null;
			try
				{
				returnValue = pMDMConnection.sendCommand(null, "GetBlacklist");
				}
			catch (NullPointerException npe)
				{
				// A NullPointerException from sending posts notification code 26 with an empty
				// bundle, records its message as the sync status and returns false.
				this._logUtilities.logException(npe, TAG, " getBlacklistCommand NullPointerException");
				Message message = new Message();
				message.what = 26;
				message.setData(new Bundle());
				this._serviceInstance.getSyncHandler().sendSyncNotification(message);
				this._serviceInstance.getSyncHandler().updateSyncStatus(npe.getMessage());
				return false;
				}
			catch (NetworkConnectionException nce)
				{
				if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS)
					{
					this._serviceInstance.getSyncHandler().forceCommandsCommand(nce.getData(), pStoredAccount);
					this._serviceInstance.getSyncHandler().forceSync(pStoredAccount, pMDMConnection);
					// Setting retry skips the parsing block below, since returnValue is still
					// null, and sends GetBlacklist again.
					retry = true;
					}
				else if (nce.getType() == NetworkConnectionException.TYPE_AUTH_ERROR)
					{
					// The password-change prompt is set only for a registered account with a
					// stored raw password; the auth-error notification (code 11, "Toast" false) is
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
					return false;
					}
				else 
					{
					// Other network exception types return false without logging or notifying.
					return false;
					}
				}
			catch (Exception e)
				{
				this._logUtilities.logException(e, TAG, " getBlacklistCommand Exception");
				return false;
				}

			if (retry == false)
				{
				// A null reply or a missing parser falls through to true, so true does not by
				// itself mean entries were stored.
				if (returnValue != null)
					{
					GetBlacklistParser getBlacklistParser = GetBlacklistParser.getInstance(pStoredAccount.getProtocolVersion(), this._serviceInstance);
					if (getBlacklistParser != null)
						{
						try
							{
							Vector<Blacklist> blacklist = getBlacklistParser.parseBlacklist(returnValue);
							// Entries are stored only with status 1, and a missing table helper
							// still counts as success.
							if (getBlacklistParser.getStatus() == 1)
								{
								BlacklistTableHelper tableHelper = (BlacklistTableHelper)(this._serviceInstance.getMDMDBHelper().getTableHelper("BlacklistTable"));
								if (tableHelper != null)
									{
									tableHelper.createBlacklist(blacklist);
									}
								}
							else
								{
								return false;
								}
							}
						catch (NullPointerException npe)
							{
							// Parse-stage failures are logged, reported through updateSyncStatus
							// and turned into false; a NullPointerException also posts code 26.
							this._logUtilities.logException(npe, TAG, " getBlackListCommand NullPointerException");
							Message message = new Message();
							message.what = 26;
							message.setData(new Bundle());
							this._serviceInstance.getSyncHandler().sendSyncNotification(message);
							this._serviceInstance.getSyncHandler().updateSyncStatus(npe.getMessage());
							return false;
							}
						catch (ParserException pe)
							{
							this._logUtilities.logException(pe, TAG, " getBlacklistCommand ParserException");
							this._serviceInstance.getSyncHandler().updateSyncStatus(pe.getMessage());
							return false;
							}
						catch (InvalidTagException ite)
							{
							this._logUtilities.logException(ite, TAG, " getBlacklistCommand InvalidTagException");
							this._serviceInstance.getSyncHandler().updateSyncStatus(ite.getMessage());
							return false;
							}
						catch (InvalidPageException ipe)
							{
							this._logUtilities.logException(ipe, TAG, " getBlacklistCommand InvalidPageException");
							this._serviceInstance.getSyncHandler().updateSyncStatus(ipe.getMessage());
							return false;
							}
						catch (OutOfMemoryError oome)
							{
							// Catching OutOfMemoryError here means a reply too large to parse
							// returns false instead of ending the thread.
							this._logUtilities.logError(oome, TAG, " getBlacklistCommand InvalidPageException");
							this._serviceInstance.getSyncHandler().updateSyncStatus(oome.getMessage());
							return false;
							}
						}
					}
				}
			}
		return true;
		}

	// Sub functions
	// ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * runs Get Blacklist Thread
	 */
	@Override
	public void run()
		{
		// The static state shared through SyncHandler is marked as syncing before any server work
		// starts.
		SyncHandler._state = SyncHandler.STATE_SYNCING;

		Message message = new Message();
		message.what = 25;

		try
			{
			// Stays false when there is no account table or no registered account, so those cases
			// report false just like a failed request.
			boolean blacklistCreated = false;
			AccountTableHelper accountTableHelper = (AccountTableHelper) (this._serviceInstance.getMDMDBHelper().getTableHelper("AccountTable"));
			if (accountTableHelper != null)
				{
				Account storedAccount = accountTableHelper.getAccount();
				if ((storedAccount != null) && storedAccount.isRegistered())
					{
					MDMConnection connection = new MDMConnection(storedAccount, this._serviceInstance);
					blacklistCreated = getBlacklistCommand(storedAccount, connection);
					}
				}
			else
				{
				this._logUtilities.logString(TAG, "Could not get Blacklist from server: Account table unavailable.");
				}
			Bundle messageBundle = new Bundle();
			// The boolean is boxed and stored as a Serializable, so receivers read a Boolean under
			// "Blacklist".
			messageBundle.putSerializable("Blacklist", blacklistCreated);
			message.setData(messageBundle);
			}
		catch (Exception e)
			{
			// Any exception from the account lookup or the request replaces the result with a
			// "BlacklistError" key holding null.
			this._logUtilities.logString(TAG, "BlacklistThread.run() - " + e.toString());
			Bundle messageBundle = new Bundle();
			messageBundle.putParcelable("BlacklistError", null);
			message.setData(messageBundle);
			}

		// The next sync is requested at the handler's poll interval and the current sync is
		// finished with code 1 before the result message is posted.
		this._serviceInstance.getSyncHandler().requestSync(this._serviceInstance.getSyncHandler().getPollIntervalForNextSync());
		this._serviceInstance.getSyncHandler().finish(1);
		this._serviceInstance.getSyncHandler().sendSyncNotification(message);
		}
	}
