package net.rendador.notifymdm.listeners;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.rendador.notifymdm.db.msg.mms.part.MmsPart;
import net.rendador.notifymdm.db.msg.mms.part.MmsPartTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Copies the parts (text and data) of the multimedia messages that are new since the last change
 * into the MmsPartTable, keyed by the message id.
 */
public class MMSObserver extends ContentObserver
{
	private static final String TAG = "MMSObserver";

	private static final Uri MMS_CONTENT_URI = Uri.parse("content://mms");
	private static final Uri MMS_PART_CONTENT_URI = Uri.parse("content://mms/part");

	private NotifyMDMService _serviceInstance = null;

	public MMSObserver(NotifyMDMService serviceInstance)
	{
		super(new Handler());
		_serviceInstance = serviceInstance;
	}

	public void retrieveNewMMS()
	{
		MmsPartTableHelper helper = (MmsPartTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("MmsPartTable");
		if (helper == null)
			return;

		Cursor cursor = null;
		try
		{
			// newest first; stop at the first message whose parts are already stored
			cursor = _serviceInstance.getContentResolver().query(MMS_CONTENT_URI, new String[] { "_id" }, null, null, "_id DESC");
			while (cursor != null && cursor.moveToNext())
			{
				int messageId = cursor.getInt(0);
				MmsPart[] textParts = helper.getTextPartsForID(messageId);
				MmsPart[] dataParts = helper.getDataPartsForID(messageId);
				if ((textParts != null && textParts.length > 0) || (dataParts != null && dataParts.length > 0))
					break;
				retrieveParts(helper, messageId);
			}
		}
		catch (Exception e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, "retrieveNewMMS");
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	private void retrieveParts(MmsPartTableHelper helper, int messageId) throws Exception
	{
		Cursor cursor = null;
		try
		{
			String[] columns = new String[] { "_id", "cl", "text", "_data" };
			cursor = _serviceInstance.getContentResolver().query(MMS_PART_CONTENT_URI, columns, "mid = ?", new String[] { Integer.toString(messageId) }, null);
			while (cursor != null && cursor.moveToNext())
			{
				MmsPart part = new MmsPart();
				part.setID(messageId);
				part.setCL(cursor.getString(1) != null ? cursor.getString(1) : "");
				if (cursor.getString(2) != null)
					part.setText(cursor.getString(2));
				else if (cursor.getString(3) != null)
					part.setData(readPartData(cursor.getLong(0)));
				helper.addMmsPart(part);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	private byte[] readPartData(long partId) throws Exception
	{
		InputStream in = _serviceInstance.getContentResolver().openInputStream(Uri.withAppendedPath(MMS_PART_CONTENT_URI, Long.toString(partId)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		}
		finally
		{
			in.close();
		}
		return out.toByteArray();
	}
}
