package net.rendador.notifymdm.db.novellfilr;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps the single row of NovellFilrTable (the Filr app settings) as ContentValues keyed by the
 * column names below.
 */
public class NovellFilr extends BaseWrapper {

	public static String 					USER_NAME 		 			= "UserName";
	public static String 					USER_NAME_SOURCE 		 	= "UserNameSource";
	public static String 					PASSWORD 		 			= "Password";
	public static String 					PASSWORD_SOURCE 		 	= "PasswordSource";
	public static String 					SERVER_ADDRESS 		 		= "ServerAddress";
	public static String 					ALLOW_CUT_COPY 		 		= "AllowCutCopy";
	public static String 					ALLOW_OPEN_IN 		 		= "AllowOpenIn";
	public static String 					ALLOW_SCREEN_CAPTURE 		= "AllowScreenCapture";

	private ContentValues 					_novellFilrCV;


	/**
	 * Text columns default to "" and the two source columns to -1. This is also the row the table
	 * helper reinserts after clearing.
	 */
	public NovellFilr() {
		_novellFilrCV = new ContentValues();

		_novellFilrCV.put(USER_NAME, "");
		_novellFilrCV.put(USER_NAME_SOURCE, -1);
		_novellFilrCV.put(PASSWORD, "");
		_novellFilrCV.put(PASSWORD_SOURCE, -1);
		_novellFilrCV.put(SERVER_ADDRESS, "");
		_novellFilrCV.put(ALLOW_CUT_COPY, "");
		_novellFilrCV.put(ALLOW_OPEN_IN, "");
		_novellFilrCV.put(ALLOW_SCREEN_CAPTURE, "");
	}

	/**
	 * Keeps the given ContentValues itself.
	 */
	public NovellFilr(ContentValues cv) {
		_novellFilrCV = cv;
	}

	public ContentValues getNovellFilrCV() {

		return _novellFilrCV;
	}

	public void setUserName(String userName) {
		_novellFilrCV.put(USER_NAME, userName);
	}

	public String getUserName() {
		return _novellFilrCV.getAsString(USER_NAME);
	}

	public void setUserNameSource(int userNameSource) {
		_novellFilrCV.put(USER_NAME_SOURCE, userNameSource);
	}

	public int getUserNameSource() {
		return _novellFilrCV.getAsInteger(USER_NAME_SOURCE);
	}

	public void setPassword(String password) {
		_novellFilrCV.put(PASSWORD, password);
	}

	public String getPassword() {
		return _novellFilrCV.getAsString(PASSWORD);
	}

	public void setPasswordSource(int passwordSource) {
		_novellFilrCV.put(PASSWORD_SOURCE, passwordSource);
	}

	public int getPasswordSource() {
		return _novellFilrCV.getAsInteger(PASSWORD_SOURCE);
	}

	public void setServerAddress(String serverAddress) {
		_novellFilrCV.put(SERVER_ADDRESS, serverAddress);
	}

	public String getServerAddress() {
		return _novellFilrCV.getAsString(SERVER_ADDRESS);
	}

	public void setAllowCutCopy(String allowCutCopy) {
		_novellFilrCV.put(ALLOW_CUT_COPY, allowCutCopy);
	}

	public String getAllowCutCopy() {
		return _novellFilrCV.getAsString(ALLOW_CUT_COPY);
	}

	public void setAllowOpenIn(String allowOpenIn) {
		_novellFilrCV.put(ALLOW_OPEN_IN, allowOpenIn);
	}

	public String getAllowOpenIn() {
		return _novellFilrCV.getAsString(ALLOW_OPEN_IN);
	}

	public void setAllowScreenCapture(String allowScreenCapture) {
		_novellFilrCV.put(ALLOW_SCREEN_CAPTURE, allowScreenCapture);
	}

	public String getAllowScreenCapture() {
		return _novellFilrCV.getAsString(ALLOW_SCREEN_CAPTURE);
	}
}
