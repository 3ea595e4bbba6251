/*
 * Downloads one file from the MDM server on a background thread, in byte ranges, and reports the
 * outcome. run() marks the sync handler as syncing, posts an in-progress notification, then calls
 * getFileCommand, which writes each chunk through StorageCardUtilities. Afterwards run() replaces
 * the notification with a completed, failed or too-large message, schedules the next sync and
 * sends the handler a message whose what is 6. The two methods share the sync handler's
 * _cancelDownload and _denied flags: getFileCommand clears both, polls the first between chunks
 * and sets the second, and run() reads _denied once the download ends.
 */
package net.rendador.notifymdm.services.mdmSync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.connection.NetworkConnectionException;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.protocol.composers.GetFileComposer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.parsers.GetFileParser;
import net.rendador.notifymdm.services.NotifyMDMService;

class FileThread extends Thread
{
	private final static String TAG = "SyncHandler.FileThread";
	private String _id = null;
	private String _filename = null;
	private long _size = -1L;
	private String _directory = "";
	private NotifyMDMService _serviceInstance = null;
	private Context _context;
	private LogUtilities _logUtilities;
	
	public FileThread(NotifyMDMService serviceInstance, String id, String filename,
			String size, String directory)
	{
		_context = null;
		_logUtilities = null;
		
		_serviceInstance = serviceInstance;
		_context = _serviceInstance.getServiceContext();
		_logUtilities = _serviceInstance.getLogUtilities();
		
		_id = id;
		_filename = filename;
		// Long.parseLong throws NumberFormatException for a null or non-numeric size, so a bad
		// size fails here, before the thread is started.
		_size = Long.parseLong(size);
		_directory = directory;
	}
	
	/**
	 * Returns the path of the written file, or null when the download is cancelled, no composer or
	 * parser is available, fileSize is zero or less, or any chunk fails. Error paths push start
	 * past fileSize to end the chunk loop with filePath null, and there is no retry.
	 */
	private String getFileCommand(Account account, String id, String filename, MDMConnection mdmConnection, 
			long fileSize, String directory)
	{
		String filePath = null;
		boolean fileDownloaded = false;
		byte[] fileData = null;
		// Chunk size per request. With fileSize 700000 and full replies, the ranges asked for are
		// 0-300000, 300000-600000 and 600000-700000.
		long factor = 300000;  // three-hundred kilobytes
		long start = 0;
		long end = 0;
		
		// Clears a cancel left over from an earlier download so that it cannot abort this one.
		_serviceInstance.getSyncHandler()._cancelDownload = false;
		// Likewise a refusal of an earlier file must not mark this one as refused.
		_serviceInstance.getSyncHandler()._denied = false;

		// Labeled so a forced-commands reply from the server can restart the whole download from
		// offset zero.
		downloadLoop:
		while(!fileDownloaded)
		{
			end = 0;
			start = 0;
			// Removes any earlier copy, including a partial one from an interrupted pass, before
			// chunks are written from the start.
			StorageCardUtilities.deleteFromStorageCard(filename, _serviceInstance.getServiceContext(), directory);
			
			while(start < fileSize)
			{
				// Cancellation is seen only between chunks; a request already sent finishes first.
				// The flag is consumed and null is returned.
				if(_serviceInstance.getSyncHandler()._cancelDownload)
				{
					_serviceInstance.getSyncHandler()._cancelDownload = false;
					return null;
				}
				
				end = start + factor;
				// The last range is clamped to the file size.
				if(end > fileSize)
					end = fileSize;
				
				_logUtilities.logString(TAG, "###############################");
				_logUtilities.logString(TAG, "##### start: " + start + "  end: " + end);
				
				// A composer is fetched for every chunk. A null composer returns null at once,
				// leaving any chunks already written on storage.
				GetFileComposer getFileComposer = GetFileComposer.getInstance(id, _serviceInstance);
				_logUtilities.logString(TAG, "Entering - SyncThread.GetFile command");
				if(getFileComposer != null)
				{
					byte[] composerRequest = null;
					try
					{
						composerRequest = getFileComposer.compose(start, end);
					}
					catch(ComposerException ce)
					{
						_logUtilities.logException(ce, TAG, " GetFileCommand()");
						_serviceInstance.getSyncHandler().updateSyncStatus(ce.getMessage());
						filePath = null;
						// Moving start past fileSize ends the inner loop. The outer loop then sets
						// fileDownloaded, so the failure is final.
						start = start + fileSize;
					}
					
					// When compose failed, this chunk is skipped; start has already been pushed
					// past the end.
					if(composerRequest != null)
					{
						byte[] mdmResponse = null;
						try
						{
							mdmResponse = mdmConnection.sendCommand(composerRequest, "GetFile");
						}
						catch(NetworkConnectionException nce)
						{
							// Other NetworkConnectionException types fall through with mdmResponse
							// still null, and are handled as "no data returned" below.
							if(nce.getType() == NetworkConnectionException.TYPE_FORCE_COMMANDS)
							{
								// Server wants pending commands handled first; restart the download afterwards.
								_serviceInstance.getSyncHandler().forceCommandsCommand(nce.getData(), account);
								_serviceInstance.getSyncHandler().forceSync(account, mdmConnection);
								start = 0;
								end = 0;
								fileData = null;
								fileDownloaded = false;
								continue downloadLoop;
							}
						}
						catch(Exception e)
						{
							// Any other send failure is only logged; the null response ends the
							// download below.
							_logUtilities.logException(e, TAG, " SyncThread getFileCommand().0");
						}
						
						if(mdmResponse != null)
						{
							GetFileParser getFileParser = GetFileParser.getInstance(account.getProtocolVersion(), _serviceInstance);
							if(getFileParser != null)
							{
								try
								{
									fileData = getFileParser.parse(mdmResponse, filename);
									// Status 1 with non-empty data is the only success case. start
									// advances by the bytes actually received, not by factor, so a
									// short reply leads to a request for the rest. With start
									// 300000 and 250000 bytes returned, the next range begins at
									// 550000.
									if(getFileParser.getStatus() == 1 && fileData != null && fileData.length > 0)
									{
										_logUtilities.logString(TAG, "##### fileData: " + fileData.length);
										filePath = StorageCardUtilities.writeFileToStorageCard(
												fileData, filename, null, _serviceInstance.getServiceContext(), directory);
										start = start + fileData.length;
									}
									else
									{
										filePath = null;
										start = start + fileSize;
									}
									
									// Status 3 also took the failure branch above. The flag lets
									// run() report a permission refusal instead of a plain
									// failure.
									if(getFileParser.getStatus() == 3)
										_serviceInstance.getSyncHandler()._denied = true;
									
									_logUtilities.logString(TAG, "##### Size: " + fileSize + "  current: " + start);
								}
								catch(ParserException pe0)
								{
									_logUtilities.logException(pe0, TAG, " GetFileCommand ParserException");
									_serviceInstance.getSyncHandler().updateSyncStatus(pe0.getMessage());
									filePath = null;
									start = start + fileSize;
								}
								catch(InvalidTagException ite)
								{
									_logUtilities.logException(ite, TAG, " GetFileCommand InvalidTagException");
									_serviceInstance.getSyncHandler().updateSyncStatus(ite.getMessage());
									filePath = null;
									start = start + fileSize;
								}
								catch(InvalidPageException ipe)
								{
									_logUtilities.logException(ipe, TAG, " GetFileCommand InvalidPageException");
									_serviceInstance.getSyncHandler().updateSyncStatus(ipe.getMessage());
									filePath = null;
									start = start + fileSize;
								}
								catch(IOException se)
								{
									// Unlike the parser errors, an IOException is logged but not
									// passed to updateSyncStatus.
									_logUtilities.logException(se, TAG, " GetFileCommand IOException");
									filePath = null;
									start = start + fileSize;
								}
							}
							else
								return null;
						}
						else
						{
							// An empty reply ends the download with no path.
							filePath = null;
							_logUtilities.logString(TAG, "no data returned.");
							start = start + fileSize;
						}
					}
				}
				else
					return null;
				_logUtilities.logString(TAG, "###############################");
			}
			
			// Reached after success and after failure alike, so the outer loop repeats only
			// through continue downloadLoop.
			fileDownloaded = true;
		}
		// Holds the path from the last successful write; any later failing chunk has reset it to
		// null.
		return filePath;	
	}

	@Override
	public void run()
	{
		// Static state on SyncHandler, so it is shared by every instance rather than held per
		// thread.
		SyncHandler._state = SyncHandler.STATE_SYNCING;
		
		Message removeLastMessage = new Message();
		String contentTextApp = _context.getString(R.string.app_name);
		long when = System.currentTimeMillis();
		Intent notificationIntent = new Intent();
		// The in-progress notification gets an empty intent; it is replaced once the outcome is
		// known.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, 0);
		String filename = _filename;
		NotificationManager notificationMgr = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		// One id per download, so each later notify call replaces this download's notification
		// instead of adding another.
		int downloadNotificationID = _serviceInstance.getSyncHandler().incrementDownloadNotificationID();
		
		Notification.Builder builder = new Notification.Builder(_context);
		builder.setSmallIcon(R.drawable.ic_stat_mdm_notification);
		builder.setTicker(contentTextApp);
		builder.setWhen(when);
		
		try
		{
			AccountTableHelper accountTable = (AccountTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper(
					"AccountTable");
			String contentText = null;
			String filepath = null;
			// With no account table, no account, or an unregistered account, filepath stays null
			// and the outcome is reported as a failure.
			if(accountTable != null)
			{
				Account account = accountTable.getAccount();
				if(account != null)
				{
					if(account.isRegistered())
					{
						_logUtilities.logString(TAG, "Entering - SyncThread.getFileFromServer()");
						MDMConnection mdmConnection = new MDMConnection(account, _serviceInstance);
						
						// Make note that we're downloading a file.
						contentText = _context.getString(R.string.NOTE_FILE_IN_PROGRESS);
						builder.setAutoCancel(true);
						builder.setContentTitle(filename);
						builder.setContentText(contentText);
						builder.setContentIntent(contentIntent);
						notificationMgr.notify(downloadNotificationID, builder.getNotification());
						
						// Go get the file.
						filepath = getFileCommand(account, _id, _filename, mdmConnection, _size, _directory);
					}
				}
			}
			else
				_logUtilities.logString(TAG, "Could not get file from server: Account table unavailable.");
		
			// The handler message carries whether a file was saved and where; FileLocation is null
			// on failure.
			removeLastMessage.what = 6;
			Bundle data = new Bundle();
			data.putBoolean("FileResult", (filepath != null));
			data.putString("FileLocation", filepath);
		
			if(!_serviceInstance.getSyncHandler()._denied)
			{
				if(filepath != null)
				{
					// Make note that the file has been downloaded and can be viewed.
					String extension = filepath.substring(filepath.lastIndexOf(".") + 1);
					String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					
					File file = new File(filepath);
					notificationIntent = new Intent(Intent.ACTION_VIEW);
					Uri path;
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
					{
						path = Uri.fromFile(file);
					}
					else
					{
						path = FileProvider.getUriForFile(_serviceInstance.getServiceContext(),
						        _serviceInstance.getServiceContext().getApplicationContext().getPackageName() + ".provider", file);
						notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				    notificationIntent.setDataAndType(path, mimeType);
					contentText = _context.getString(R.string.NOTE_FILE_DOWNLOAD_COMPLETE);
				}
				else
				{
					contentText = _context.getString(R.string.NOTE_FILE_DOWNLOAD_FAILED);
				}
				// Rebuilt so that tapping the final notification opens the file, or opens the
				// empty intent on failure.
				contentIntent = PendingIntent.getActivity(_context, 0, notificationIntent, 0);
				
				builder.setAutoCancel(true);
				builder.setContentTitle(filename);
				builder.setContentText(contentText);
				builder.setContentIntent(contentIntent);
				notificationMgr.notify(downloadNotificationID, builder.getNotification());
			}
			else
			{
				// A refused download shows the failure text with no viewer intent, and the handler
				// is told through FilePermissionDenied.
				data.putBoolean("FilePermissionDenied", true);
				contentText = _context.getString(R.string.NOTE_FILE_DOWNLOAD_FAILED);
				builder.setAutoCancel(true);
				builder.setContentTitle(filename);
				builder.setContentText(contentText);
				builder.setContentIntent(contentIntent);
				notificationMgr.notify(downloadNotificationID, builder.getNotification());
			}
			
			removeLastMessage.setData(data);
		}
		catch(OutOfMemoryError ome)
		{
			_logUtilities.logString(TAG, "AppThread.run() - " + ome.toString());
			// Running out of memory while downloading is reported as a file too large.
			// FileLocation is not set on this path.
			removeLastMessage.what = 6;
			Bundle data = new Bundle();
			data.putBoolean("FileResult", false);
			data.putBoolean("FileResultTooBig", true);
			String contentText = _context.getString(R.string.NOTE_FILE_TOO_LARGE);
			builder.setAutoCancel(true);
			builder.setContentTitle(filename);
			builder.setContentText(contentText);
			builder.setContentIntent(contentIntent);
			notificationMgr.notify(downloadNotificationID, builder.getNotification());
			removeLastMessage.setData(data);
		}
		
		// Runs after every outcome: the next sync is scheduled, the handler is finished with 1,
		// and only then is the result message sent.
		_serviceInstance.getSyncHandler().requestSync(_serviceInstance.getSyncHandler().getPollIntervalForNextSync());
		_serviceInstance.getSyncHandler().finish(1);
        _serviceInstance.getSyncHandler().sendSyncNotification(removeLastMessage);
	}
	
	
}
