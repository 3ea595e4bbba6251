package net.rendador.notifymdm.db.globoconfig;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

/**
 * Wraps the single row of GloboConfigTable (the GO workspace settings) as ContentValues keyed by
 * the column names below.
 */
public class GloboConfig extends BaseWrapper {

	public static String 					USER_NAME 		 			= "UserName";
	public static String 					SERVER_ADDRESS 		 		= "ServerAddress";

	private ContentValues 					_globoConfigCV;


	/**
	 * Every column defaults to "", which is also the row the table helper reinserts after
	 * clearing.
	 */
	public GloboConfig() {
		_globoConfigCV = new ContentValues();

		_globoConfigCV.put(USER_NAME, "");
		_globoConfigCV.put(SERVER_ADDRESS, "");
	}

	public ContentValues getGloboConfigCV() {

		return _globoConfigCV;
	}

	public void setUserName(String userName) {

		_globoConfigCV.put(USER_NAME, userName);
	}

	public void setServerAddress(String serverAddress) {

		_globoConfigCV.put(SERVER_ADDRESS, serverAddress);
	}
}
