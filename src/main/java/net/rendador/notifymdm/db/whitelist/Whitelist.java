/*
 * Wraps one whitelist row in a ContentValues keyed by the names declared below.
 * WhitelistTableHelper builds its SQL selections from those same names and stores or reads each
 * wrapper's map directly.
 */
package net.rendador.notifymdm.db.whitelist;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

public class Whitelist extends BaseWrapper {
    private ContentValues _whitelistCV = null;
    
    public static String ITEM = "item";
    public static String APP_ID = "appID";

    public static String LIST_ID = "listID";
    public static String TYPE = "type";

    /**
     * Values of the type key. getWhitelists returns only rows holding 0, and other values are
     * fetched per list with getWhitelistItemsByListIDType.
     */
    public static final int TYPE_LIST_NAME = 0;
    public static final int TYPE_LIST_ITEM_CONTAIN = 1;
    public static final int TYPE_LIST_ITEM_EXACT_MATCH = 2;
    public static final int TYPE_LIST_APPID_CONTAIN = 3;
    public static final int TYPE_LIST_APPID_EXACT_MATCH = 4;
    
    public Whitelist() {
        _whitelistCV = new ContentValues();
        
        // Every key starts as null, so getListId and getType throw NullPointerException on
        // unboxing until setListId and setType have been called.
        _whitelistCV.put(ITEM, (String)null);
        _whitelistCV.put(LIST_ID, (String)null);
        _whitelistCV.put(TYPE, (String)null);
        _whitelistCV.put(APP_ID, (String)null);
        
    }
    
    /**
     * Keeps cv by reference, so the setters write into the caller's map.
     */
    public Whitelist(ContentValues cv) {
        _whitelistCV = cv;
    }
    
    public ContentValues getWhitelistCV() {
        return _whitelistCV;
    }
    
    public void setWhitelistCV(ContentValues cv) {
        _whitelistCV = cv;
    }
    
    public void setItem(String item) {
        _whitelistCV.put(ITEM, item);
    }
    
    public void setAppID(String appID) {
        _whitelistCV.put(APP_ID, appID);
    }
    
    public void setListId(int listID) {
        _whitelistCV.put(LIST_ID, listID);
    }
    
    public void setType(int type) {
        _whitelistCV.put(TYPE, type);
    }
    
    public String getItem() {
        return _whitelistCV.getAsString(ITEM);
    }
    
    public String getAppID() {
        return _whitelistCV.getAsString(APP_ID);
    }
    
    public int getListId() {
        return _whitelistCV.getAsInteger(LIST_ID);
    }
    
    public int getType() {
        return _whitelistCV.getAsInteger(TYPE);
    }
}
