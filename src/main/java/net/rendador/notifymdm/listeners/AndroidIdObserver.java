package net.rendador.notifymdm.listeners;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * Watches the Google services settings for the device's GSF android id. When the id changes a
 * sync is requested, so that the device statistics carry the new id to the server.
 */
public class AndroidIdObserver extends ContentObserver
{
	private static final String TAG = "AndroidIdObserver";

	public static final Uri ANDROID_ID_CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");

	private NotifyMDMService _serviceInstance = null;
	private String _gsfAndroidId = "";

	public AndroidIdObserver(NotifyMDMService serviceInstance)
	{
		super(new Handler());
		_serviceInstance = serviceInstance;
		_gsfAndroidId = getGsfAndroidId(serviceInstance);
	}

	@Override
	public void onChange(boolean selfChange)
	{
		String gsfAndroidId = getGsfAndroidId(_serviceInstance);
		if (!gsfAndroidId.equals(_gsfAndroidId))
		{
			_gsfAndroidId = gsfAndroidId;
			if (_serviceInstance.getSyncHandler() != null)
				_serviceInstance.getSyncHandler().requestSyncNow(false);
		}
	}

	/**
	 * Returns the GSF android id in hex, or "" when Google services hold none.
	 */
	public String getGsfAndroidId(Context context)
	{
		String retVal = "";
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(ANDROID_ID_CONTENT_URI, null, null, new String[] { "android_id" }, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2)
			{
				String value = cursor.getString(1);
				if (value != null)
					retVal = Long.toHexString(Long.parseLong(value));
			}
		}
		catch (Exception e)
		{
			if (_serviceInstance != null && _serviceInstance.getLogUtilities() != null)
				_serviceInstance.getLogUtilities().logException(e, TAG, "getGsfAndroidId");
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return retVal;
	}
}
