/*
 * Holds one whitelist table row in a ContentValues map keyed by item, listID, type and appID. The
 * TYPE_* constants are the codes stored in the type column. The table helper reads rows coded
 * TYPE_LIST_NAME as lists, and reads other rows by list id and type.
 */
package net.rendador.zenworks.db.whitelist;

import android.content.ContentValues;

import net.rendador.zenworks.db.BaseWrapper;

public class Whitelist extends BaseWrapper
  {
    public static final int TYPE_LIST_NAME = 0;
    public static final int TYPE_LIST_ITEM_CONTAIN = 1;
    public static final int TYPE_LIST_ITEM_EXACT_MATCH = 2;
    public static final int TYPE_LIST_APPID_CONTAIN = 3;
    public static final int TYPE_LIST_APPID_EXACT_MATCH = 4;
    
    public static String ITEM = "item";
    public static String LIST_ID = "listID";
    public static String TYPE = "type";
    public static String APP_ID = "appID";
    
    private ContentValues _whitelistCV = null;

    /**
     * Puts every key as null, so inserting a new object writes all four columns.
     */
    public Whitelist()
      {
        _whitelistCV = new ContentValues();
        _whitelistCV.put(ITEM, (String)null);
        _whitelistCV.put(LIST_ID, (String)null);
        _whitelistCV.put(TYPE, (String)null);
        _whitelistCV.put(APP_ID, (String)null);
      }

    /**
     * Keeps the given map without copying it, so the caller must not reuse that map for another
     * row.
     */
    public Whitelist(ContentValues whitelist)
      {
        _whitelistCV = whitelist;
      }

    public ContentValues getWhitelistCV()
      {
        return _whitelistCV;
      }

    public void setWhitelistCV(ContentValues whitelist)
      {
        _whitelistCV = whitelist;
      }

    public void setItem(String item)
      {
        _whitelistCV.put(ITEM, item);
      }
    
    public void setAppID(String appid)
      {
        _whitelistCV.put(APP_ID, appid);
      }

    public void setListId(int id)
      {
        _whitelistCV.put(LIST_ID, id);
      }
    
    public void setType(int type)
      {
        _whitelistCV.put(TYPE, type);
      }

    public String getItem()
      {
        return _whitelistCV.getAsString(ITEM);
      }
    
    public String getAppID()
      {
        return _whitelistCV.getAsString(APP_ID);
      }

    /**
     * Unboxes the Integer from getAsInteger, so a null or absent listID, as left by the no-arg
     * constructor, throws NullPointerException. Call this only after setListId or on rows read
     * with a stored list id.
     */
    public int getListId()
    {
      return _whitelistCV.getAsInteger(LIST_ID);
    }
    
    /**
     * Has the same unboxing precondition as getListId: the type column must hold a value.
     */
    public int getType()
    {
      return _whitelistCV.getAsInteger(TYPE);
    }
  }
