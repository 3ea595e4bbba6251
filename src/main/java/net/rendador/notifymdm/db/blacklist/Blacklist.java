/*
 * Wraps one blacklist row as ContentValues keyed by the column-name strings below, so the same
 * object can be filled from a cursor row or handed to the table helper for insert and update. TYPE
 * marks a row either as a list name or as a list entry matched on item or appID, by containment or
 * by exact match.
 */
package net.rendador.notifymdm.db.blacklist;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

public class Blacklist extends BaseWrapper
{
	public static final int TYPE_LIST_NAME         	= 0;
	public static final int TYPE_LIST_ITEM_CONTAIN  	= 1;
	public static final int TYPE_LIST_ITEM_EXACT_MATCH  	= 2;
        public static final int TYPE_LIST_APPID_CONTAIN = 3;
        public static final int TYPE_LIST_APPID_EXACT_MATCH = 4;
   
	public static String ITEM = "item";
	public static String LIST_ID  = "listID";
	public static String TYPE = "type";
	public static String APP_ID = "appID";

	
	/**
	 * Kept by reference: the ContentValues constructor and setter store the caller's object, so
	 * later edits on either side are seen by both.
	 */
	private ContentValues _blacklistCV = null;

	public Blacklist()
	{
		_blacklistCV = new ContentValues();
		_blacklistCV.put(ITEM, (String)null);
		_blacklistCV.put(LIST_ID, (String)null);
		_blacklistCV.put(TYPE, (String)null);
                _blacklistCV.put(APP_ID, (String)null);
	}

	public Blacklist(ContentValues cv)
	{
		_blacklistCV = cv;
	}

	public ContentValues getBlacklistCV()
	{
		return _blacklistCV;
	}

	public void setBlacklistCV(ContentValues cv)
	{
		_blacklistCV = cv;
	}

	public void setItem(String item)
	{
		_blacklistCV.put(ITEM, item);
	}
	
        public void setAppID(String appID)
	{
		_blacklistCV.put(APP_ID, appID);
	}
        
	public void setListId(int listID)
	{
		_blacklistCV.put(LIST_ID, listID);
	}

        public void setType(int type)
	{
		_blacklistCV.put(TYPE, type);
	}

	public String getItem()
	{
		return _blacklistCV.getAsString(ITEM);
	}
	
        public String getAppID()
	{
		return _blacklistCV.getAsString(APP_ID);
	}
        
	/**
	 * Unboxes the stored Integer, so on a default-built instance, where listID is null, this
	 * throws NullPointerException until setListId is called; getType behaves the same.
	 */
	public int getListId()
	{
		return _blacklistCV.getAsInteger(LIST_ID);
	}

        public int getType()
	{
		return _blacklistCV.getAsInteger(TYPE);
	}

}
