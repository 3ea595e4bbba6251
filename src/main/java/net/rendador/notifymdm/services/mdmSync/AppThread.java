/*
 * Downloads one app binary from the MDM server in chunks into a file in the service context's file
 * area, on its own thread. run() removes any earlier file of that name, loads the registered
 * account and calls getAppCommand. That method asks for byte ranges of up to 100000 bytes through
 * GetAppComposer, parses each reply with a GetAppParser for the account's protocol version, and
 * appends the data to the file. A socket error restarts the whole download from offset 0, up to
 * five restarts. The sync handler's _cancelDownload flag can stop the download between chunks.
 * run() then schedules the next sync, finishes the current one and posts message code 8, carrying
 * the app when the download succeeded.
 */
package net.rendador.notifymdm.services.mdmSync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.protocol.composers.GetAppComposer;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.GetAppParser;
import net.rendador.notifymdm.services.NotifyMDMService;

public class AppThread extends Thread
	{
	static private final String TAG = "SyncHandler.AppThread";
	
	/**
	 * The app to download; getAppCommand overwrites its fileName and status from the server's
	 * replies.
	 */
	private AppContainer _app = null;
	private NotifyMDMService _serviceInstance = null;
	private LogUtilities _logUtilities = null;

	//Constructor
	/////////////////////////////////////////////////////////////////////////////////////
	public AppThread(NotifyMDMService pServiceInstance, AppContainer pApp)
		{
		this._serviceInstance = pServiceInstance;
		this._logUtilities = this._serviceInstance.getLogUtilities();
		this._app = pApp ;
		}

	/////////////////////////////////////////////////////////////////////////////////////
	/**
	 * GetAppCommand. Get and parse an app, downloading it in chunks.
	 * @return the app, or null if the download was cancelled or failed
	 */
	@SuppressLint("WorldReadableFiles")
	public AppContainer getAppCommand(final Account pStoredAccount, final AppContainer pApp, final MDMConnection pMDMConnection)
		{
		// The total size comes from the app's size string; a non-numeric value makes
		// Long.parseLong throw NumberFormatException out of this method.
		long bytesToDownload = Long.parseLong(pApp.size);
		long nextOffset = 0;
		boolean retry = true;
		int retryCount = 0;
		// The cancel flag is cleared first so a cancel left over from an earlier download does not
		// stop this one.
		this._serviceInstance.getSyncHandler()._cancelDownload = false;
		// The outer loop allows the first pass plus up to five restarts. Each SocketException
		// raises retryCount, and once it reaches 6 the loop ends with retry still true, so null is
		// returned.
		retryLoop:
		while (retry && (retryCount <= 5))
			{
			retry = false;
			nextOffset = 0;
			// Each pass starts from an empty file, because the chunks of a failed pass are not
			// reused and new chunks are appended.
			this._serviceInstance.getServiceContext().deleteFile(pApp.fileName);
			while(nextOffset < bytesToDownload)
				{
				// Cancellation is checked only between chunks; it clears the flag again and
				// returns null, leaving any chunks already written in the file.
				if (this._serviceInstance.getSyncHandler()._cancelDownload)
					{
					this._serviceInstance.getSyncHandler()._cancelDownload = false;
					return null;
					}
				// end offset of the requested chunk, at most 100000 bytes past the current offset
				long requestLength = nextOffset + 100000L;
				// For example, a 250000-byte app is requested as 0 to 100000, 100000 to 200000 and
				// 200000 to 250000; the last end is capped here at the total size.
				if (requestLength > bytesToDownload)
					{
					requestLength = bytesToDownload;
					}

				// A composer is created for every chunk from the app ID; a null composer ends the
				// download with null.
				GetAppComposer getAppComposer = GetAppComposer.getInstance(pApp.ID, this._serviceInstance);
				this._logUtilities.logString(TAG, "Entering - SyncThread.GetApp command");
				
				byte[] composedData = null;
				if (getAppComposer != null)
					{
					try
						{
						composedData = getAppComposer.compose(nextOffset, requestLength);
						}
					catch (ComposerException e)
						{
						this._logUtilities.logException(e, TAG, " GetAppCommand()");
						this._serviceInstance.getSyncHandler().updateSyncStatus(e.getMessage());
						return null;
						}
					
					if (composedData != null)
						{
						byte[] returnValue = null;
						try
							{
							returnValue = pMDMConnection.sendCommand(composedData, "GetApp");
							}
						catch (NetworkConnectionException nce)
							{
							// A force-commands reply runs the forced commands and a forced sync,
							// then gives up the download. Any other network exception type returns
							// null without logging or reporting.
							if (nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS)
								{
								this._serviceInstance.getSyncHandler().forceCommandsCommand(nce.getData(), pStoredAccount);
								this._serviceInstance.getSyncHandler().forceSync(pStoredAccount, pMDMConnection);
								}
							return null;
							}
						catch (SocketException se)
							{
							// Socket errors are the only failure that is retried. After a
							// one-second pause, control jumps to the outer loop, which deletes the
							// file and begins again at offset 0.
							retry = true;
							retryCount++;
							this._logUtilities.logException(se, TAG, " GetAppCommand SocketException while getting chunk, retry count: ", String.valueOf(retryCount));
							try
								{
								Thread.sleep(1000);
								}
							catch (InterruptedException ie)
								{
								this._logUtilities.logException(ie, TAG, " GetAppCommand Sleep interupted, device will be cranky");
								// If the pause is interrupted, the thread's interrupt flag is set
								// again and the retry still goes ahead.
								Thread.currentThread().interrupt();
								}
							continue retryLoop;
							}
						catch (Exception e)
							{
							this._logUtilities.logException(e, TAG, " GetAppCommand Exception");
							return null;
							}
						if (returnValue != null) 
							{
							GetAppParser getAppParser = GetAppParser.getInstance(pStoredAccount.getProtocolVersion(), this._serviceInstance);
							if (getAppParser != null)
								{
								try
									{
									AppContainer parsedApp = getAppParser.parseApp(returnValue);
									// A chunk is kept only with status 1 and non-empty data.
									// Status 1 with empty data, a null result, or any status other
									// than 3 ends the download with null.
									if ((getAppParser.getStatus() == 1) && (parsedApp != null) && (parsedApp.data.length > 0))
										{
										pApp.fileName = parsedApp.fileName;  // store fileName to get it back
										// The offset moves by the bytes actually received, so if
										// the server returns less than the requested range, the
										// rest is requested as the next chunk.
										nextOffset += parsedApp.data.length;		// update number of bytes downloaded
										FileOutputStream fos = null;
										// Below API 24 the file is opened world-readable as well
										// as for appending. From API 24 the platform rejects
										// MODE_WORLD_READABLE with a SecurityException, so only
										// append mode is used there.
										if (Build.VERSION.SDK_INT < 24)
											{
											fos = this._serviceInstance.getServiceContext().openFileOutput(pApp.fileName, Context.MODE_WORLD_READABLE | Context.MODE_APPEND);
											}
										else
											{
											fos = this._serviceInstance.getServiceContext().openFileOutput(pApp.fileName, Context.MODE_APPEND);
											}
										try
											{
											fos.write(parsedApp.data);
											fos.flush();
											}
										finally
											{
											// Closing in finally releases the file even when write
											// or flush throws; that IOException is caught below
											// and returns null.
											fos.close();
											}
										}
									else if (getAppParser.getStatus() != 3)
										{
										return null;
										}
									else
										{
										nextOffset = bytesToDownload;	// access denied (status 3)
										}
									// The status is stored after every kept chunk and on status 3,
									// so with status 3 the method returns the app marked with that
									// status rather than null.
									pApp.status = getAppParser.getStatus();  // store returned status on the app
									}
								catch (ParserException pe)
									{
									this._logUtilities.logException(pe, TAG, " GetAppCommand ParserException");
									this._serviceInstance.getSyncHandler().updateSyncStatus(pe.getMessage());
									return null;
									}
								catch (InvalidTagException ite)
									{
									this._logUtilities.logException(ite, TAG, " GetAppCommand InvalidTagException");
						            this._serviceInstance.getSyncHandler().updateSyncStatus(ite.getMessage());
									return null;
									}
								catch (InvalidPageException ipe)
									{
									this._logUtilities.logException(ipe, TAG, " GetAppCommand InvalidPageException");
						            this._serviceInstance.getSyncHandler().updateSyncStatus(ipe.getMessage());
									return null;
									}
								catch (IOException ioe)
									{
									this._logUtilities.logException(ioe, TAG, " GetAppCommand IOException");
						            this._serviceInstance.getSyncHandler().updateSyncStatus(ioe.getMessage());
									return null;
									}
								}
							else
								{
								return null;
								}
							}
						else
							{
							this._logUtilities.logString(TAG, "no app data returned.");
							// An empty reply ends the chunk loop as if the download were complete,
							// so the app is returned with whatever the earlier chunks left in the
							// file and status.
							nextOffset = bytesToDownload;
							}
						}
					}
				else
					{
					return null;
					}
				}
			}
		// retry is still true here only when the restart limit was used up, so a download that
		// kept hitting socket errors returns null.
		if (retry)
			{
			return null;
			}
		return pApp;
		}

	//Sub function
	/////////////////////////////////////////////////////////////////////////////////////
	/**
	 * runs Get App Thread
	 */
	@Override
	public void run()
		{
		// The static state shared through SyncHandler is marked as syncing before the download
		// starts.
		SyncHandler._state = SyncHandler.STATE_SYNCING;

		Message message = new Message();
		message.what = 8;

		try
			{
			AccountTableHelper accountTableHelper = (AccountTableHelper)(this._serviceInstance.getMDMDBHelper().getTableHelper("AccountTable"));
			AppContainer app = null;
			if (accountTableHelper != null)
				{
				Account storedAccount = accountTableHelper.getAccount();
				if ((storedAccount != null) && storedAccount.isRegistered())
					{
					this._logUtilities.logString(TAG, "Entering - getAppFromServer()");
					MDMConnection connection = new MDMConnection(storedAccount, this._serviceInstance);
					// The path is resolved in the service context's file area from the app's
					// current fileName, the same name getAppCommand deletes and appends to.
					File appFile = this._serviceInstance.getServiceContext().getFileStreamPath(this._app.fileName);
					if (appFile.exists())
						{
						appFile.delete();  // delete any prior fileName info so we don't have any chunks that are not from this app.
						app = getAppCommand(storedAccount, this._app, connection);
						}
					else
						{
						app = getAppCommand(storedAccount, this._app, connection);
						}
					}
				}
			else
				{
				this._logUtilities.logString(TAG, "Could not get apps from server: Account table unavailable.");
				}
			// A null app means the download was cancelled or failed, or there was no registered
			// account; the message then goes out with no bundle.
			if (app != null)
				{
				Bundle messageBundle = new Bundle();
				messageBundle.putParcelable("App", app);
				message.setData(messageBundle);
				}
			}
		catch (OutOfMemoryError ome)
			{
			// An OutOfMemoryError during the download is logged and reported through an
			// "AppTooLarge" key with a null value, so receivers can only test for the key.
			this._logUtilities.logString(TAG, "AppThread.run() - "+ome.toString());
			Bundle messageBundle = new Bundle();
			messageBundle.putParcelable("AppTooLarge", null);
			message.setData(messageBundle);
			}

		// Whatever the outcome, the next sync is requested at the handler's poll interval and the
		// current sync is finished with code 1 before the result message is posted.
		this._serviceInstance.getSyncHandler().requestSync(this._serviceInstance.getSyncHandler().getPollIntervalForNextSync());
		this._serviceInstance.getSyncHandler().finish(1);
        this._serviceInstance.getSyncHandler().sendSyncNotification(message);
		}
	}
