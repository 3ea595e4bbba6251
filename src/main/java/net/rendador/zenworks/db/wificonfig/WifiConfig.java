/*
 * Wraps one row of Wi-Fi configuration as a ContentValues map keyed by the column-name constants
 * below, with typed getters and setters reading and writing that map. The no-argument constructor
 * fills every column with a default. The other constructor adopts a map as given, so getters on it
 * depend on which keys that map holds.
 */
package net.rendador.zenworks.db.wificonfig;

import android.content.ContentValues;

import net.rendador.zenworks.db.BaseWrapper;

public class WifiConfig extends BaseWrapper
{
	/**
	 * Holds every field value; setters overwrite entries in place, so anyone holding the map
	 * returned by getWifiCV sees later changes.
	 */
	private ContentValues _wifiCV = null;

	public static final String AUTH_ALG = "AuthAlg";
	public static final String BSSID = "BSSID";
	public static final String DELETE_CONFIG = "DeleteConfig";
	public static final String GROUP_CIPHERS = "GroupCiphers";
	public static final String HIDDEN_SSID = "HiddenSSID";
	public static final String KEY_MGMT = "KeyManagment";
	public static final String PAIRWISE_CIPHERS = "PairwiseCipher";
	public static final String PRE_SHARED_KEY = "PreSharedKey";
	public static final String PRIORITY = "Priority";
	public static final String PROTOCOLS = "Protocols";
	public static final String SERVER_KEY = "ServerKey";
	public static final String SSID = "SSID";
	public static final String WEP_KEYS = "WepKeys";
	public static final String WIFI_ID = "WifiID";
	
	/**
	 * WifiConfig constructor
	 */
	public WifiConfig()
	{
		super();
		// store as content values in this class
		_wifiCV = new ContentValues();
		// Integer fields start at -1 and text fields at an empty string. Priority starts at 1, and
		// the hidden and delete flags start at 0.
		_wifiCV.put(SERVER_KEY, -1);
		_wifiCV.put(WIFI_ID, -1);
		_wifiCV.put(SSID, "");
		_wifiCV.put(BSSID, "");
		_wifiCV.put(AUTH_ALG, -1);
		_wifiCV.put(GROUP_CIPHERS, -1);
		_wifiCV.put(KEY_MGMT, -1);
		_wifiCV.put(PAIRWISE_CIPHERS, -1);
		_wifiCV.put(PROTOCOLS, -1);
		_wifiCV.put(HIDDEN_SSID, 0);
		_wifiCV.put(PRE_SHARED_KEY, "");
		_wifiCV.put(PRIORITY, 1);
		_wifiCV.put(WEP_KEYS, "");
		_wifiCV.put(DELETE_CONFIG, 0);
	}
	
	/**
	 * Wraps existing content values.
	 * @param cv
	 */
	public WifiConfig(ContentValues cv)
	{
		super();
		// The map is stored as given rather than copied, and no defaults are added. If a key is
		// missing, getAsInteger returns null, and the matching int getter throws when it unboxes
		// that null.
		_wifiCV = cv;
	}

	/**
	 * Get the internal Wifi Content Values
	 * @return
	 */
	public ContentValues getWifiCV() { return _wifiCV; }
	
    public void setServerKey(int key)
    { 
    	_wifiCV.put(SERVER_KEY, key);
    }
	
    public int getServerKey()
    {
    	return _wifiCV.getAsInteger(SERVER_KEY);
    }
    
    public void setWifiID(int id)
    {
    	_wifiCV.put(WIFI_ID, id);
    }
    
    public int getWifiID()
    {
    	return _wifiCV.getAsInteger(WIFI_ID);
    }
    
    public void setSSID(String id) { _wifiCV.put(SSID, id); }
    public String getSSID() { return _wifiCV.getAsString(SSID); }
    
    public void setBSSID(String id) { _wifiCV.put(BSSID, id); }
    public String getBSSID() { return _wifiCV.getAsString(BSSID); }
    
    public void setAuthAlg(int auth) { _wifiCV.put(AUTH_ALG, auth); }
    public int getAuthAlg() { return _wifiCV.getAsInteger(AUTH_ALG); }
    
    public void setGroupCiphers(int value) { _wifiCV.put(GROUP_CIPHERS, value); }
    public int getGroupCiphers() { return _wifiCV.getAsInteger(GROUP_CIPHERS); }
    
    public void setKeyManagement(int value) { _wifiCV.put(KEY_MGMT, value); }
    public int getKeyManagement() { return _wifiCV.getAsInteger(KEY_MGMT); }
    
    public void setPairwiseCiphers(int value) { _wifiCV.put(PAIRWISE_CIPHERS, value); }
    public int getPairwiseCiphers() { return _wifiCV.getAsInteger(PAIRWISE_CIPHERS); }
    
    public void setProtocols(int value) { _wifiCV.put(PROTOCOLS, value); }
    public int getProtocols() { return _wifiCV.getAsInteger(PROTOCOLS); }
    
    public void setHiddenSSID(int value) { _wifiCV.put(HIDDEN_SSID, value); }
    /**
     * Only a stored 1 reads as true; 0 or any other integer reads as false, so setHiddenSSID(2)
     * makes this return false.
     */
    public boolean getHiddenSSID() { return (_wifiCV.getAsInteger(HIDDEN_SSID) == 1); }
    
    public void setPreSharedKey(String value) { _wifiCV.put(PRE_SHARED_KEY, value); }
    public String getPreSharedKey() { return _wifiCV.getAsString(PRE_SHARED_KEY); }
    
    public void setPriority(int value) { _wifiCV.put(PRIORITY, value); }
    public int getPriority() { return _wifiCV.getAsInteger(PRIORITY); }
    
    public void setWepKeys(String value) { _wifiCV.put(WEP_KEYS, value); }
    public String getWepKeys() { return _wifiCV.getAsString(WEP_KEYS); }
    
    /**
     * Stores the flag as 1 or 0, so that getDelete, which tests for exactly 1, returns the same
     * value.
     */
    public void setDelete(boolean value) { _wifiCV.put(DELETE_CONFIG, value ? 1 : 0); }
    public boolean getDelete() { return (_wifiCV.getAsInteger(DELETE_CONFIG) == 1); }
}
