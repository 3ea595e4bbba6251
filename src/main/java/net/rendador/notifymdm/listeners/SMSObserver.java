package net.rendador.notifymdm.listeners;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;

import net.rendador.notifymdm.db.msg.sms.Sms;
import net.rendador.notifymdm.db.msg.sms.SmsTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Copies the text messages that are new since the last change into the SmsTable.
 */
public class SMSObserver extends ContentObserver
{
	private static final String TAG = "SMSObserver";

	private static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");

	private NotifyMDMService _serviceInstance = null;

	public SMSObserver(NotifyMDMService serviceInstance)
	{
		super(new Handler());
		_serviceInstance = serviceInstance;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		SmsTableHelper helper = (SmsTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("SmsTable");
		if (helper == null)
			return;

		Cursor cursor = null;
		try
		{
			// newest first; stop at the first message already stored
			String[] columns = new String[] { "_id", "address", "date", "type", "body" };
			cursor = _serviceInstance.getContentResolver().query(SMS_CONTENT_URI, columns, null, null, "_id DESC");
			while (cursor != null && cursor.moveToNext())
			{
				if (helper.isMessageExists(cursor.getInt(0)))
					break;
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, cv);
				helper.addMessage(new Sms(cv));
			}
		}
		catch (Exception e)
		{
			_serviceInstance.getLogUtilities().logException(e, TAG, "onChange");
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}
}
