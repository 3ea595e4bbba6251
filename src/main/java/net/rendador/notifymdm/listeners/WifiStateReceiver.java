/*
 * Applies stored Wi-Fi settings to the device each time this receiver sees Wi-Fi reach the enabled
 * state. First it removes configured networks that match the rows WifiConfigTableHelper returns
 * for argument 1. Then it adds each row returned for argument 0 that is not flagged for deletion,
 * building a WifiConfiguration by decoding the row's integer bitmasks with the byte flags declared
 * here. A row is skipped when a network with the same SSID already exists. Both steps need a
 * NotifyMDMService for the database helper and the WifiManager; without one they only log.
 */
package net.rendador.notifymdm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

import net.rendador.notifymdm.db.wificonfig.WifiConfig;
import net.rendador.notifymdm.db.wificonfig.WifiConfigTableHelper;
import net.rendador.notifymdm.services.NotifyMDMService;

public class WifiStateReceiver extends BroadcastReceiver {
	
	// ALLOWED AUTHALG
	public static byte ALLOWED_AUTH_LEAP = 0x01;
	/**
	 * Each flag is a distinct bit within its group, so a stored value is an OR of flags; for
	 * example 0x06 means OPEN plus SHARED.
	 */
	public static byte ALLOWED_AUTH_OPEN = 0x02;
	public static byte ALLOWED_AUTH_SHARED = 0x04;
	
	// ALLOWED GROUP CIPHERS
	public static byte ALLOWED_GROUP_CIHPERS_CCMP = 0x01;
	public static byte ALLOWED_GROUP_CIHPERS_TKIP = 0x02;
	public static byte ALLOWED_GROUP_CIHPERS_WEP104 = 0x04;
	public static byte ALLOWED_GROUP_CIHPERS_WEP40 = 0x08;
	
	// ALLOWED KEY MANAGEMENT
	public static byte ALLOWED_KEY_MGMT_NONE = 0x01;
	public static byte ALLOWED_KEY_MGMT_IEEE8021X = 0x02;
	public static byte ALLOWED_KEY_MGMT_WPA_EAP = 0x04;
	public static byte ALLOWED_KEY_MGMT_WPA_PSK = 0x08;
	
	// ALLOWED PAIRWISE CIPHERS
	public static byte ALLOWED_PAIRWISE_CIPHERS_NONE = 0x01;
	public static byte ALLOWED_PAIRWISE_CIPHERS_CCMP = 0x02;
	public static byte ALLOWED_PAIRWISE_CIPHERS_TKIP = 0x04;
	
	
	// ALLOWED PROTOCOLS
	public static byte ALLOWED_PROTOCOLS_RSN = 0x01;
	public static byte ALLOWED_PROTOCOLS_WPA = 0x02;
	
	/**
	 * Passed to both static methods. It stays null when the no-argument constructor runs before
	 * NotifyMDMService.getInstance() has an instance, and then onReceive only logs.
	 */
	private NotifyMDMService _serviceInstance = null;
	
	/**
	 * Android needs a no-argument constructor to create a receiver on its own, so here the service
	 * comes from the static accessor instead of a parameter.
	 */
	public WifiStateReceiver() {
		_serviceInstance = NotifyMDMService.getInstance();
		if (_serviceInstance == null)
			Log.v("NMDM WIFI", "Null service");
		
	}
	public WifiStateReceiver(NotifyMDMService serviceInstance) {
		_serviceInstance = serviceInstance;
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, which matches no case, so such a broadcast is ignored.
		int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
		switch (state) {
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			// Removal runs before saving because applyConfig skips any SSID already configured;
			// deleting first lets a row add back an SSID that was just removed.
			case WifiManager.WIFI_STATE_ENABLED:
				
				// Remove to-be-deleted wifi networks from list of added wifi configurations
				removeDeleteWifiConfigs(_serviceInstance);
				
				// Save to-be-saved wifi configurations to list of added wifi configurations
				saveWifiConfigs(_serviceInstance);
				
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
		}

	}
	/**
	 * Hands the argument-1 rows, with the system WifiManager, to deleteWifiConfigs; a null service
	 * means nothing is removed.
	 */
	public static void removeDeleteWifiConfigs(NotifyMDMService serviceInstance) {
		if (serviceInstance != null) {
			// Get WifiConfigs that are to be deleted
			WifiConfigTableHelper helper = new WifiConfigTableHelper(serviceInstance.getMDMDBHelper());
			WifiConfig[] deleteConfigs = helper.getWifiConfigs(1);
			
			// Delete WifiConfigurations from list of added wifi cfgs
			WifiManager wfMgr = (WifiManager)serviceInstance.getSystemService(Context.WIFI_SERVICE);
			deleteWifiConfigs(wfMgr, deleteConfigs);
		} else {
			Log.v("NMDM WIFI", "Service is null, did device just start up? - removeDeleteWifiConfigs");
		}
	}
		
	/**
	 * Checks every row against every configured network and removes each match, so duplicates of
	 * one SSID all go. A row with a BSSID must match both SSID and BSSID; a row with an empty
	 * BSSID matches on SSID alone. Stored SSIDs are bare while WifiManager reports them quoted, so
	 * Office is compared with "Office" including the quotes.
	 */
	public static void deleteWifiConfigs(WifiManager wfMgr, WifiConfig[] deleteConfigs) {
		List<WifiConfiguration> configuredList = wfMgr.getConfiguredNetworks();
		// The array is a snapshot taken before any removal, so removing networks inside the loop
		// does not change what is iterated.
		Object[] configuredArray = configuredList.toArray();
		for (int i = 0; i < deleteConfigs.length; i++) {
			for (int j = 0; j < configuredArray.length; j++) {
				//compare deleteConfigs SSID to configured SSID's
				if (deleteConfigs[i].getBSSID().length() > 0) {
					if ((((WifiConfiguration)configuredArray[j]).SSID.equals("\"" + deleteConfigs[i].getSSID() + "\""))
						&&
						(deleteConfigs[i].getBSSID().equals(((WifiConfiguration)configuredArray[j]).BSSID))) {
						wfMgr.removeNetwork(((WifiConfiguration)configuredArray[j]).networkId);
					}
				} else {
					if (((WifiConfiguration)configuredArray[j]).SSID.equals("\"" + deleteConfigs[i].getSSID() + "\"")) {
						wfMgr.removeNetwork(((WifiConfiguration)configuredArray[j]).networkId);	
					}
				}
			}
		}
	}
	
	/**
	 * Applies the argument-0 rows in the order the helper returns them.
	 */
	public static void saveWifiConfigs(NotifyMDMService serviceInstance) {
		if (serviceInstance != null) {		
			WifiConfigTableHelper helper = new WifiConfigTableHelper(serviceInstance.getMDMDBHelper());
			WifiConfig[] addWifis = helper.getWifiConfigs(0);
		
			for (int i = 0; i < addWifis.length; i++) {
				// the table lists the configs marked for deletion too
				if (!addWifis[i].getDelete())
					applyConfig(addWifis[i], serviceInstance);
			}
		} else {
			Log.v("NMDM WIFI", "Service is null, did device just start up? - saveWifiConfigs");
		}
	}
		
	/**
	 * Builds a WifiConfiguration from one stored row and adds it only if no configured network has
	 * the same quoted SSID.
	 */
	private static void applyConfig(WifiConfig config, NotifyMDMService serviceInstance) {
		if (serviceInstance != null) {
			WifiConfiguration wfc = new WifiConfiguration();
			
			// An empty string means no BSSID and is stored as null.
			if (!config.getBSSID().equals(""))
				{wfc.BSSID = config.getBSSID();}
			else {wfc.BSSID = null;}
			
			if (!config.getSSID().equals(""))
				{wfc.SSID = "\"" + config.getSSID() + "\"";}
			else {wfc.SSID = null;}
			
			// A value below zero leaves the bit set empty. Otherwise each flag present sets its
			// framework constant, so 6 sets OPEN and SHARED; the other groups below decode the
			// same way.
			if (config.getAuthAlg() > -1) {
				if ((config.getAuthAlg() & ALLOWED_AUTH_LEAP) == ALLOWED_AUTH_LEAP)
					{wfc.allowedAuthAlgorithms.set(AuthAlgorithm.LEAP);}
				
				if ((config.getAuthAlg() & ALLOWED_AUTH_OPEN) == ALLOWED_AUTH_OPEN)
					{wfc.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);}
				
				if ((config.getAuthAlg() & ALLOWED_AUTH_SHARED) == ALLOWED_AUTH_SHARED)
					{wfc.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);}
			}
			
			if (config.getGroupCiphers() > -1) {
				if ((config.getGroupCiphers() & ALLOWED_GROUP_CIHPERS_CCMP) == ALLOWED_GROUP_CIHPERS_CCMP)
					{wfc.allowedGroupCiphers.set(GroupCipher.CCMP);}
				
				if ((config.getGroupCiphers() & ALLOWED_GROUP_CIHPERS_TKIP) == ALLOWED_GROUP_CIHPERS_TKIP)
					{wfc.allowedGroupCiphers.set(GroupCipher.TKIP);}
				
				if ((config.getGroupCiphers() & ALLOWED_GROUP_CIHPERS_WEP104) == ALLOWED_GROUP_CIHPERS_WEP104)
					{wfc.allowedGroupCiphers.set(GroupCipher.WEP104);}
				
				if ((config.getGroupCiphers() & ALLOWED_GROUP_CIHPERS_WEP40) == ALLOWED_GROUP_CIHPERS_WEP40)
					{wfc.allowedGroupCiphers.set(GroupCipher.WEP40);}
			} 
			
			if (config.getKeyManagement() > -1) {
				int keyManagementValue = config.getKeyManagement();
				
				if ((ALLOWED_KEY_MGMT_NONE & keyManagementValue) == ALLOWED_KEY_MGMT_NONE)
					{wfc.allowedKeyManagement.set(KeyMgmt.NONE);}
				
				if ((ALLOWED_KEY_MGMT_IEEE8021X & keyManagementValue) == ALLOWED_KEY_MGMT_IEEE8021X)
					{wfc.allowedKeyManagement.set(KeyMgmt.IEEE8021X);}
				
				if ((ALLOWED_KEY_MGMT_WPA_EAP & keyManagementValue) == ALLOWED_KEY_MGMT_WPA_EAP)
					{wfc.allowedKeyManagement.set(KeyMgmt.WPA_EAP);}
				
				if ((ALLOWED_KEY_MGMT_WPA_PSK & keyManagementValue) == ALLOWED_KEY_MGMT_WPA_PSK)
					{wfc.allowedKeyManagement.set(KeyMgmt.WPA_PSK);}
			} 
			
			if (config.getPairwiseCiphers() > -1) {
				int pairWiseCiphersValue = config.getPairwiseCiphers();
				
				if ((ALLOWED_PAIRWISE_CIPHERS_NONE & pairWiseCiphersValue) == ALLOWED_PAIRWISE_CIPHERS_NONE)
					{wfc.allowedPairwiseCiphers.set(PairwiseCipher.NONE);}
				
				if ((ALLOWED_PAIRWISE_CIPHERS_CCMP & pairWiseCiphersValue) == ALLOWED_PAIRWISE_CIPHERS_CCMP)
					{wfc.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);}
				
				if ((ALLOWED_PAIRWISE_CIPHERS_TKIP & pairWiseCiphersValue) == ALLOWED_PAIRWISE_CIPHERS_TKIP)
					{wfc.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);}
				
			} 
			
			if (config.getProtocols() > -1) {
				if ((config.getProtocols() & ALLOWED_PROTOCOLS_RSN) == ALLOWED_PROTOCOLS_RSN)
					{wfc.allowedProtocols.set(Protocol.RSN);}
				
				if ((config.getProtocols() & ALLOWED_PROTOCOLS_WPA) == ALLOWED_PROTOCOLS_WPA)
					{wfc.allowedProtocols.set(Protocol.WPA);}
			} 
			
			wfc.hiddenSSID = config.getHiddenSSID();
			
			// Quotes mark the key as a plain-text passphrase, not hex.
			if (!config.getPreSharedKey().equals(""))
				{wfc.preSharedKey = "\"" + config.getPreSharedKey() + "\"";}
			else {wfc.preSharedKey = null;}
			
			wfc.priority = config.getPriority();
			wfc.status = WifiConfiguration.Status.ENABLED;
			
			// WEP keys arrive as one space-separated string. Empty tokens from repeated spaces are
			// skipped, so "k1  k2" fills slots 0 and 1 with quoted keys.
			byte count = 0;
			String[] wepKeys = config.getWepKeys().split(" ");
			for (String key: wepKeys) {
				if (!key.equals(""))
				{
					wfc.wepKeys[count] = "\"" + key + "\"";
					count++;
				}
			}
			// Slot 0, the first key filled above, is the one used to transmit.
			wfc.wepTxKeyIndex = 0;
			
			// only apply if wifi is not already configured
			WifiManager wfMgr = (WifiManager)serviceInstance.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> configuredWifiNetworks = wfMgr.getConfiguredNetworks();
			boolean networkAlreadyConfigured = false;
			for (int j = 0; j < configuredWifiNetworks.size(); j++) {
				if (configuredWifiNetworks.get(j).SSID.equals(wfc.SSID))
					networkAlreadyConfigured = true;
			}
			
			if (!networkAlreadyConfigured) {
				// The new id is written back onto the in-memory row. enableNetwork with false
				// leaves other networks enabled, and Wi-Fi is switched on in case it was off.
				int networkId = wfMgr.addNetwork(wfc);
				config.setWifiID(networkId);
				wfMgr.enableNetwork(networkId, false);
				wfMgr.setWifiEnabled(true);
			}
		} else {
			Log.v("NMDM WIFI", "Service is null, did device just start up? - applyConfig");
		}
	}

}
