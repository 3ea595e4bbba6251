package net.rendador.notifymdm.db.gcm;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps the single row of GoogleCloudMessagingTable as ContentValues keyed by the column names
 * below.
 */
public class GoogleCloudMessaging extends BaseWrapper {
	 
	public static String 					SENDER_ID 		 			= "SenderID";
	public static String 					REGISTRATION_ID 		 	= "RegID";
	public static String 					REGISTRATION_NEEDED			= "RegistrationNeeded";
	
	private ContentValues 					_GoogleCloudMessagingCV;

	
	/**
	 * Every column defaults to "0", which is also the row the table helper reinserts after
	 * clearing.
	 */
	public GoogleCloudMessaging() {
		_GoogleCloudMessagingCV = null;

		_GoogleCloudMessagingCV = new ContentValues();
		
		_GoogleCloudMessagingCV.put(SENDER_ID, "0");
		_GoogleCloudMessagingCV.put(REGISTRATION_ID, "0");
		_GoogleCloudMessagingCV.put(REGISTRATION_NEEDED, "0");
	}
	
	/**
	 * Keeps the given ContentValues itself, so the setters write into the caller's object.
	 */
	public GoogleCloudMessaging(ContentValues cv) {
		_GoogleCloudMessagingCV = null;
		
		_GoogleCloudMessagingCV = cv;
	}
	

	public ContentValues getGoogleCloudMessagingCV() {
		
		return _GoogleCloudMessagingCV;
	}
	
	public void setGoogleCloudMessagingCV(ContentValues cv) {
		
		_GoogleCloudMessagingCV = cv;
	}
	
	public void setSenderID(String senderid) {

		_GoogleCloudMessagingCV.put(SENDER_ID, senderid);
	}
	
	public void setRegID(String regid) {

		_GoogleCloudMessagingCV.put(REGISTRATION_ID, regid);
	}
	
	public String getSenderID() {
		String retVal;
		
		retVal = _GoogleCloudMessagingCV.getAsString(SENDER_ID);
		
		return retVal;
	}
	
	public String getRegID() {
		String retVal;
		
		retVal = _GoogleCloudMessagingCV.getAsString(REGISTRATION_ID);

		return retVal;
	}
	
	public void setRegistrationNeeded(int value) {

		_GoogleCloudMessagingCV.put(REGISTRATION_NEEDED, value);
	}
	
	public int getRegistrationNeeded() {
		int retVal;
		
		// The result is unboxed, so a missing or non-numeric entry throws NullPointerException.
		retVal = _GoogleCloudMessagingCV.getAsInteger(REGISTRATION_NEEDED);
		
		return retVal;
	}
	
}
