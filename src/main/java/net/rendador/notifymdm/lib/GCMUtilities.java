/*
 * Registers with Google Cloud Messaging using the sender ID from the stored GCM record, retrying
 * after a growing delay until it succeeds. It then saves the registration ID and asks the sync
 * handler for an immediate sync. A separate check reports whether Google Play services are
 * available. The service and sync handler sit in static fields, so the latest registerGCM caller's
 * service is the one used.
 */
package net.rendador.notifymdm.lib;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.rendador.notifymdm.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;
import net.rendador.notifymdm.services.mdmSync.SyncHandler;

public class GCMUtilities 
{

	private static NotifyMDMService _serviceInstance = null;
	private static SyncHandler _syncHandler = null;
	private static final String TAG = "GCMUtilities";
	/**
	 * Static, so the grown delay carries over into later registerGCM calls rather than restarting
	 * at 10 seconds.
	 */
	private static long retryTime = 10000;    // retry time in ms
	
	public static void registerGCM(NotifyMDMService serviceInstance)
	{
		_serviceInstance = serviceInstance;
		GoogleCloudMessaging gcmObject = GoogleCloudMessaging.getInstance(_serviceInstance.getServiceContext());
		String senderID;

		GoogleCloudMessagingTableHelper gcmTableHelper;
		net.rendador.notifymdm.db.gcm.GoogleCloudMessaging gcm;
		String regID;
		
		// Get Google Cloud Messaging info
		gcmTableHelper = (GoogleCloudMessagingTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("GoogleCloudMessagingTable");
		gcm = gcmTableHelper.getGoogleCloudMessaging();
		senderID = gcm.getSenderID();

		boolean registrationSucceeded = false;
		while (!registrationSucceeded)
		{
			try
			{
				// The flag is cleared only on the in-memory record; it reaches the table through
				// setGoogleCloudMessaging, which runs only after register returns.
				gcm.setRegistrationNeeded(0);
				regID = gcmObject.register(senderID);
				registrationSucceeded = true;
				_syncHandler = _serviceInstance.getSyncHandler();
				gcm.setRegID(regID);
				gcmTableHelper.setGoogleCloudMessaging(gcm);
				_syncHandler.requestSyncNow(true);			
			}
			catch (IOException ex)
			{
				Log.i(TAG, "Device registration failed " + ex.getMessage());
			}
			
			if (registrationSucceeded)
			{
				break;
			}
			
			// Back-off sleep; the delay keeps doubling until it exceeds 3 hours.
			try
			{
				Thread.sleep(retryTime);
			}
			catch (InterruptedException iex)
			{
				_serviceInstance.getLogUtilities().logException(iex, TAG);
				// Restores the interrupt status for the caller and gives up with no registration
				// ID stored.
				Thread.currentThread().interrupt();
				return;
			}
			
			if (retryTime <= 10800000) 
			{
				// Starting at 10000 ms, the delay reaches 10,240,000 ms after ten failures, which
				// still passes the check, so the longest sleep is 20,480,000 ms.
				retryTime = retryTime + retryTime; // back-off increase by a factor of 2
			}			
		}	
	}
	
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, return false.
     */
    public static boolean checkGooglePlayServices(Context context) 
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // Any result other than SUCCESS returns false; the recoverable case differs only in its
        // log message.
        if (resultCode != ConnectionResult.SUCCESS) 
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
            {
                Log.i(TAG, "GCM registration failed, but device is capable.");
            } 
            else 
            {
                Log.i(TAG, "This device does not support GCM.");
            }
            return false;
        }
        
        return true;
    }	
}
