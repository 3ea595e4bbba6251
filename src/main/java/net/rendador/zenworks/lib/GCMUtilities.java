package net.rendador.zenworks.lib;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.rendador.zenworks.db.gcm.GoogleCloudMessagingTableHelper;
import net.rendador.zenworks.services.SyncHandler;
import net.rendador.zenworks.services.ZENworksService;

/**
 * The GCMUtilities class is a collection of routines to support GCM registration
 *
 */
public class GCMUtilities 
{

	private static final String TAG = "GCMUtilities";
	/**
	 * Static fields keep the latest service and sync handler; each call to registerGCM overwrites
	 * them.
	 */
	private static ZENworksService _serviceInstance = null; 
	private static SyncHandler _syncHandler = null;

	/**
	 * This routine registers the device with the Google Cloud Messaging Framework on the calling
	 * thread.  This is meant to be run when the device is initially registered, and no GCM registration
	 * information has been set up.  Once it successfully registers itself, it stores off the registration
	 * ID into the GoogleCloudMessagingTable and initiates a registration sync cycle to report the registration
	 * ID in the next sync.
	 * 
	 * @param serviceInstance is the instance of the ZENworksService to register with; this is most probably the
	 * instance that was used initially for registration.  This instance exists in the global space, and
	 * therefore is accessible to anything in here.
	 */
	public static void registerGCM(ZENworksService serviceInstance)
	{
		////////////////////////////////////////////////////////
		// Set the serivce instance to something that we can
		// use in our runnable.
		///////////////////////////////////////////////////////
		_serviceInstance = serviceInstance;
		
		////////////////////////////////////////////////////////
        // Run the registration directly on the current
		// thread.
        ////////////////////////////////////////////////////////
        new Runnable()
        {
        	// run() is called directly, so register() blocks the calling thread on the network.
        	// Call registerGCM off the main thread.
        	public void run()
        	{
        		////////////////////////////////////////////////////
        		// Open up our local instance of the Google Cloud
        		// Messaging Instance so that we can register.
        		////////////////////////////////////////////////////
		    	GoogleCloudMessaging gcmObject = GoogleCloudMessaging.getInstance(_serviceInstance.getServiceContext());
		    	// The cast assumes this table name maps to a GoogleCloudMessagingTableHelper.
		    	GoogleCloudMessagingTableHelper gcmTableHelper = (GoogleCloudMessagingTableHelper)_serviceInstance.getMDMDBHelper().getTableHelper("GoogleCloudMessagingTable");
		    	net.rendador.zenworks.db.gcm.GoogleCloudMessaging _gcm = gcmTableHelper.getGoogleCloudMessaging();
		    	// The sender ID must already be stored from the initial registration.
		    	String senderID = _gcm.getSenderID();
		    	
		    	////////////////////////////////////////////////////
		    	// Go ahead and try to contact the registration
		    	// server.
		    	////////////////////////////////////////////////////
				try 
				{
					//////////////////////////////////////////////
					// Given the sender ID from the initial 
					// registration, go ahead and get a 
					// registration ID from the GCM framework.
					//////////////////////////////////////////////
					String regID = gcmObject.register(senderID);
					
					//////////////////////////////////////////////
					// Go ahead set the flag indicating we are
					// registered.
					//////////////////////////////////////////////
					_gcm.setRegistrationNeeded(0);
					
					//////////////////////////////////////////////
					// Since we have gotten the registration ID,
					// go ahead and update the database with it.
					//////////////////////////////////////////////
					_syncHandler = _serviceInstance.getSyncHandler();
					// The flag and the ID are set on the same object before a single write, so the
					// stored row has both or neither.
					_gcm.setRegID(regID);
					gcmTableHelper.setGoogleCloudMessaging(_gcm);

					//////////////////////////////////////////////
					// Since we did something interesting, go
					// ahead and force a registration sync cycle.
					//////////////////////////////////////////////
					_syncHandler.requestSyncNow(true);
					return;
				} 
				catch (IOException ex)
				{
					// Nothing is written on IOException, so the stored row keeps its earlier
					// values. Other exceptions are not caught here.
					Log.i(TAG, "Device registration failed " + ex.getMessage());
					return;
				}
			}
		}.run();
	}
	
	/**
	 * This routine simply checks to see if the Google Play Services are even available.  If
	 * they are not avilable, go ahead and print a message to the logcat file.
	 * 
	 * @param context is the context from the currently initialized service.  This can be gotten
	 * from the getServiceContext() method call if need be.
	 * @return true if the Google Play Service is even available, false if it is not.  The user
	 * should then call the method registerGCM() to actually register the GCM id after checking this
	 * routine out.
	 */
	public static boolean checkGooglePlayServices(Context context)
	{
		////////////////////////////////////////////////////////////
		// Get the resultCode, if its not ConnectionResult.SUCCESS
		// then we knoe that it is not available...Write out a 
		// quick log message and return false.
		////////////////////////////////////////////////////////////
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Only SUCCESS returns true. A recoverable error still returns false, and no resolution
        // dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) 
        {
        	//////////////////////////////////////////////////////
        	// Check to see if the error code is recoverable or
        	// not...just a convenience for writing out different
        	// error messages.
        	//////////////////////////////////////////////////////
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
            {
                Log.i(TAG, "GCM registration failed, but device is capable.");
            } 
            else 
            {
                Log.i(TAG, "This device does not support GCM.");
            }
            //////////////////////////////////////////////////////////
            // The device is not capable, so return false and let
            // the user handle the logic of reporting failure.
            //////////////////////////////////////////////////////////
            return false;
        }
        
        //////////////////////////////////////////////////////////
        // The device is capable...return true so they can go
        // ahead and do the registration.
        //////////////////////////////////////////////////////////
        return true;
	}
}
