/*
 * Holds one Wi-Fi network configuration in a ContentValues keyed by the string constants below.
 * The keys cover SSID and BSSID, cipher, protocol and key-management codes, pre-shared and WEP
 * keys, EAP certificates, identities and passwords, plus a priority and two flags. The no-argument
 * constructor gives every key a default: -1 for most integer codes, empty strings for text, 0 for
 * the flags and Phase2Type, and 1 for priority. Because of these defaults, no getter on a fresh
 * instance sees a missing value. Each setter writes one key and each getter reads it back, and the
 * two flags are stored as ints and read as booleans by comparing with 1.
 */
package net.rendador.notifymdm.db.wificonfig;

import android.content.ContentValues;

import net.rendador.notifymdm.db.BaseWrapper;

public class WifiConfig extends BaseWrapper {

    public static final String SERVER_KEY = "ServerKey";
    public static final String WIFI_ID = "WifiID";

    public static final String SSID = "SSID";
    public static final String BSSID = "BSSID";
    public static final String AUTH_ALG = "AuthAlg";
    public static final String GROUP_CIPHERS = "GroupCiphers";
    /**
     * The stored key strings differ from the constant names ("KeyManagment" and "PairwiseCipher"),
     * so always read and write these entries through the constants.
     */
    public static final String KEY_MGMT = "KeyManagment";
    public static final String PAIRWISE_CIPHERS = "PairwiseCipher";
    public static final String PROTOCOLS = "Protocols";
    public static final String HIDDEN_SSID = "HiddenSSID";
    public static final String PRE_SHARED_KEY = "PreSharedKey";
    public static final String PRIORITY = "Priority";
    public static final String WEP_KEYS = "WepKeys";
    public static final String DELETE_CONFIG = "DeleteConfig";
    public static final String WIFI_CA_CERT = "WifiCACert";
    public static final String EAP_TYPE = "EapType";
    public static final String PHASE2_TYPE = "Phase2Type";
    public static final String CLIENT_CERT = "ClientCert";
    public static final String CLIENT_CERT_PASSWORD = "ClientCertPassword";
    public static final String IDENTITY = "Identity";
    public static final String ANONYMOUS_IDENTITY = "AnonymousIdentity";
    public static final String PASSWORD = "Password";

    /**
     * Backing map for every getter and setter. It is shared by reference with whoever passed it in
     * or fetched it through getWifiCV.
     */
    private ContentValues _wifiCV = null;

    public WifiConfig() {
        _wifiCV = new ContentValues();
        // SERVER_KEY and WIFI_ID start at -1 like most integer codes, so a fresh instance reports
        // -1 from getServerKey and getWifiID until they are set.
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
        // DeleteConfig starts at 0, so a new configuration reads getDelete() as false.
        _wifiCV.put(DELETE_CONFIG, 0);

        _wifiCV.put(WIFI_CA_CERT, "");
        _wifiCV.put(EAP_TYPE, -1);
        _wifiCV.put(PHASE2_TYPE, 0);
        _wifiCV.put(IDENTITY, "");
        _wifiCV.put(PASSWORD, "");
        _wifiCV.put(CLIENT_CERT, "");
        _wifiCV.put(CLIENT_CERT_PASSWORD, "");
        _wifiCV.put(ANONYMOUS_IDENTITY, "");
    }

    /**
     * Wraps cv as given, with no defaults filled in. An int getter throws NullPointerException on
     * unboxing for a key that is missing or null in cv, and a String getter returns null.
     */
    public WifiConfig(ContentValues cv) {
        _wifiCV = cv;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this object.
     */
    public ContentValues getWifiCV() {
        return _wifiCV;
    }

    public void setServerKey(int serverkey) {
        _wifiCV.put(SERVER_KEY, serverkey);
    }

    public int getServerKey() {
        // Auto-unboxes the stored Integer. On a default instance this yields the -1 set by the
        // no-argument constructor.
        return _wifiCV.getAsInteger(SERVER_KEY);
    }

    public void setEapType(int type) {
        _wifiCV.put(EAP_TYPE, type);;
    }

    public int getEapType() {
        return _wifiCV.getAsInteger(EAP_TYPE);
    }

    public void setPhase2Type(int type) {
        _wifiCV.put(PHASE2_TYPE, type);
    }

    public int getPhase2Type() {
        return _wifiCV.getAsInteger(PHASE2_TYPE);
    }

    public void setWifiCACert(String cacert) {
        _wifiCV.put(WIFI_CA_CERT, cacert);
    }

    public String getWifiCACert() {
        return _wifiCV.getAsString(WIFI_CA_CERT);
    }

    public void setWifiClientCert(String clientCert) {
        _wifiCV.put(CLIENT_CERT, clientCert);
    }

    public String getWifiClientCert() {
        return _wifiCV.getAsString(CLIENT_CERT);
    }

    public String getWifiClientCertPassword() {
        return _wifiCV.getAsString(CLIENT_CERT_PASSWORD);
    }

    public void setWifiClientCertPassword(String password) {
        _wifiCV.put(CLIENT_CERT_PASSWORD, password);
    }

    public void setIdentity(String id) {
        _wifiCV.put(IDENTITY, id);
    }

    public String getIdentity() {
        return _wifiCV.getAsString(IDENTITY);
    }

    public void setAnonymouseIdentity(String id) {
        _wifiCV.put(ANONYMOUS_IDENTITY, id);
    }

    public String getAnonymouseIdentity() {
        return _wifiCV.getAsString(ANONYMOUS_IDENTITY);
    }

    public void setPassword(String password) {
        _wifiCV.put(PASSWORD, password);
    }

    public String getPassword() {
        return _wifiCV.getAsString(PASSWORD);
    }

    public void setWifiID(int id) {
        _wifiCV.put(WIFI_ID, id);
    }

    public int getWifiID() {
        return _wifiCV.getAsInteger(WIFI_ID);
    }

    public void setSSID(String ssid) {
        _wifiCV.put(SSID, ssid);
    }

    public String getSSID() {
        return _wifiCV.getAsString(SSID);
    }

    public void setBSSID(String bssid) {
        _wifiCV.put(BSSID, bssid);
    }

    public String getBSSID() {
        return _wifiCV.getAsString(BSSID);
    }

    public void setAuthAlg(int authAlg) {
        _wifiCV.put(AUTH_ALG, authAlg);
    }

    public int getAuthAlg() {
        return _wifiCV.getAsInteger(AUTH_ALG);
    }

    public void setGroupCiphers(int groupCiphers) {
        _wifiCV.put(GROUP_CIPHERS, groupCiphers);
    }

    public int getGroupCiphers() {
        return _wifiCV.getAsInteger(GROUP_CIPHERS);
    }

    public void setKeyManagement(int keyMgmt) {
        _wifiCV.put(KEY_MGMT, keyMgmt);
    }

    public int getKeyManagement() {
        return _wifiCV.getAsInteger(KEY_MGMT);
    }

    public void setPairwiseCiphers(int pairwiseCiphers) {
        _wifiCV.put(PAIRWISE_CIPHERS, pairwiseCiphers);
    }

    public int getPairwiseCiphers() {
        return _wifiCV.getAsInteger(PAIRWISE_CIPHERS);
    }

    public void setProtocols(int protocols) {
        _wifiCV.put(PROTOCOLS, protocols);
    }

    public int getProtocols() {
        return _wifiCV.getAsInteger(PROTOCOLS);
    }


    /**
     * Stores the int as given, and getHiddenSSID treats only 1 as hidden.
     */
    public void setHiddenSSID(int hidden) {
        _wifiCV.put(HIDDEN_SSID, hidden);
    }

    public boolean getHiddenSSID() {
        // Example: setHiddenSSID(2) stores 2, and this returns false because only exactly 1 counts
        // as true.
        int value = _wifiCV.getAsInteger(HIDDEN_SSID);
        return value == 1;
    }

    public void setPreSharedKey(String key) {
        _wifiCV.put(PRE_SHARED_KEY, key);
    }

    public String getPreSharedKey() {
        return _wifiCV.getAsString(PRE_SHARED_KEY);
    }

    public void setPriority(int priority) {
        _wifiCV.put(PRIORITY, priority);
    }

    public int getPriority() {
        return _wifiCV.getAsInteger(PRIORITY);
    }

    public void setWepKeys(String wepKeys) {
        _wifiCV.put(WEP_KEYS, wepKeys);
    }

    public String getWepKeys() {
        return _wifiCV.getAsString(WEP_KEYS);
    }

    public void setDelete(boolean deleteConfig) {
        // Encodes the flag as 1 or 0, which the == 1 test in getDelete reads back as true or
        // false.
        int cv = 0;
        if (deleteConfig) {
            cv = 1;
        }
        _wifiCV.put(DELETE_CONFIG, cv);
    }

    public boolean getDelete() {
        // A map built elsewhere holding any value but 1, such as 2 or -1, reads as false.
        int value = _wifiCV.getAsInteger(DELETE_CONFIG);
        return value == 1;
    }
}
