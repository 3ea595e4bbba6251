/*
 * Turns a network settings command into Wi-Fi changes and a policy update. parseWifi decodes the
 * WBXML through the base parser, loads the stored Policy, then walks the GetNetworkSettings root.
 * NetworkSettingsKey goes onto that policy, each WifiNetwork under WifiNetworks becomes a
 * WifiConfig in the add list, and each one under RemoveWifiNetworks becomes a WifiConfig in the
 * remove list. The policy is then written back. Callers read both lists through getWifis and
 * getRemoveWifis after parseWifi. The lists are never cleared, so repeated calls on one instance
 * keep adding to them.
 */
package net.rendador.notifymdm.protocol.parsers;

import java.util.ArrayList;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.db.wificonfig.WifiConfig;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NetworkSettingsParser extends BaseParser
{
	private static final String TAG = "GetNetworkSettingsParser";
	/**
	 * Holds networks gathered from WifiNetwork entries under WifiNetworks, in document order; the
	 * initial capacity of 10 is not a limit.
	 */
	private ArrayList<WifiConfig> _wifiNetworks = new ArrayList<WifiConfig>(10);
	/**
	 * Holds networks gathered from WifiNetwork entries under RemoveWifiNetworks; each entry
	 * carries only an ID, SSID and BSSID.
	 */
	private ArrayList<WifiConfig> _removeWifiNetworks = new ArrayList<WifiConfig>(10);
	/**
	 * Set by parseWifi before the tree walk, because parseElementNetworkSettings writes the
	 * settings key into it.
	 */
	private Policy _policy = null;
	private MDMDBHelper _dbHelper = null;
	
	public NetworkSettingsParser(Version protocolVersion, NotifyMDMService serviceInstance)
	{
		super(protocolVersion, serviceInstance);
		// The helper is taken once here and reused by every parseWifi call to read and store the
		// policy.
		_dbHelper = serviceInstance.getMDMDBHelper();
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE, so callers must check
	 * the result before use.
	 */
	public static NetworkSettingsParser getInstance(Version protocolVersion, 
							 											  								NotifyMDMService serviceInstance)
	{
		NetworkSettingsParser retVal = null;

		if( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE))
		{
			retVal = new NetworkSettingsParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}
	
	public void parseWifi(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
	  // If decoding throws, the method stops here, before the policy is loaded or stored.
	  super.parse(wbXmlData);
	  
	  PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
	  // The policy must be loaded before the walk; parseElementNetworkSettings calls
	  // setNetworkSettingsKey on it and would fail on null.
	  _policy = pth.getPolicyInfo();
	  
    parseElementNetworkSettings(_document.getDocumentElement());
    _serviceInstance.getLogUtilities().logString(TAG, 
                                                 "parse() parsed Network Settings command."); 
    
    // Stores the policy even when the root did not match and no key was found, in which case the
    // loaded policy is written back as read.
    pth.setPolicy( _policy );
	}
	
	public ArrayList<WifiConfig> getWifis() { return _wifiNetworks; }
	public ArrayList<WifiConfig> getRemoveWifis() { return _removeWifiNetworks; }
	
	protected void parseElementNetworkSettings(Node networkSettingsNode)
	{
		// A root with any other name, or with no children, is skipped without error, so both lists
		// stay as they were.
		if(networkSettingsNode.getNodeName().equals("GetNetworkSettings") &&
				networkSettingsNode.hasChildNodes())
		{
			NodeList networkSettingsNodeList = networkSettingsNode.getChildNodes();
			int size = networkSettingsNodeList.getLength();
			
			// Children are handled in document order. Unknown names are ignored, and a repeated
			// NetworkSettingsKey overwrites the earlier one. Several WifiNetworks or
			// RemoveWifiNetworks blocks all add to the same lists.
			for(int i = 0; i < size; i++)
			{
				Node childNode = networkSettingsNodeList.item(i);
				String childNodeName = childNode.getNodeName();
				
				if( childNodeName.equals("NetworkSettingsKey") ) {
				  _policy.setNetworkSettingsKey( getStringValue(childNode) );
				}
				else if( childNodeName.equals("WifiNetworks") ) {
					parseElementWifiNetworks(childNode);
				}
			     else if( childNodeName.equals("RemoveWifiNetworks") ) {
				     parseElementRemoveWifiNetworks(childNode);
			     }
			}
		}
	}
	
	private void parseElementWifiNetworks(Node node)
	{
 		NodeList wifiNetworksNodeList = node.getChildNodes();
 		int size = wifiNetworksNodeList.getLength();
 	
 		for(int i = 0; i < size; i++)
 		{
 			Node childNode = wifiNetworksNodeList.item(i);
 			// Only WifiNetwork children count; text nodes and other elements between them are
 			// skipped.
 			if(childNode.getNodeName().equals("WifiNetwork") )
 			{
 				parseElementWifiNetwork(childNode);
 			}
 		}
	}
	
   private void parseElementRemoveWifiNetworks(Node node)
   {
      NodeList wifiNetworksNodeList = node.getChildNodes();
      int size = wifiNetworksNodeList.getLength();
   
      for(int i = 0; i < size; i++)
      {
         Node childNode = wifiNetworksNodeList.item(i);
         if(childNode.getNodeName().equals("WifiNetwork") )
         {
            parseElementRemoveWifiNetwork(childNode);
         }
      }
   }
   
	private void parseElementWifiNetwork(Node wifiNode)
	{
		// A WifiNetwork with no children adds nothing; any other adds exactly one WifiConfig, even
		// if none of its fields are recognised.
		if( wifiNode.hasChildNodes() )
		{
			NodeList fileListStartNodeList = wifiNode.getChildNodes();
			int size = fileListStartNodeList.getLength();
			WifiConfig wifi = new WifiConfig();
			
			for(int i = 0; i < size; i++)
			{
				Node childNode = fileListStartNodeList.item(i);	
				// Only field elements that have content are read, so an empty element such as an
				// empty SSID leaves that field untouched.
				if( childNode.hasChildNodes() )
				{
					String childNodeName = childNode.getNodeName();
					
					if( childNodeName.equals("WifiNetworkID") ) {
						// When an integer field cannot be read as an int, the exception is dropped
						// and that field of the config is simply not set; the rest of the network
						// is still parsed.
						try {
						  wifi.setServerKey( getIntValue(childNode) );
						} catch (UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("SSID") ){
						wifi.setSSID( getStringValue(childNode) );
					}
					else if( childNodeName.equals("BSSID") ) {
   					wifi.setBSSID( getStringValue(childNode) );
					}
					else if( childNodeName.equals("HiddenSSID") ) {
					  try {
        			wifi.setHiddenSSID( getIntValue(childNode) );
					  } catch (UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("PreSharedKey") ) {
					  wifi.setPreSharedKey( getStringValue(childNode) );
					}
					else if( childNodeName.equals("AllowedAuth") ) {
					  try {
					    wifi.setAuthAlg( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("AllowedGroupCiphers") ) {
					  try {
                                            wifi.setGroupCiphers( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("Allowed_key_mgmt") ) {
					  try {
                                            wifi.setKeyManagement( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("AllowedPairwiseCiphers") ) {
					  try {
                                            wifi.setPairwiseCiphers( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("ALLOWED_PROTOCOLS") ) {
					  try {
                                            wifi.setProtocols( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("Priority") ) {
					  try {
                                            wifi.setPriority( getIntValue(childNode) );
					  } catch(UnexpectedNodeTypeException e) {}
					}
					else if( childNodeName.equals("WepKeys") && wifiNode.hasChildNodes() ) {
					  NodeList WepKeysNodeList = childNode.getChildNodes();
					  int wepSize = WepKeysNodeList.getLength();
					  for( int j=0; j<wepSize; j++ ) {
					    Node wepNode = WepKeysNodeList.item(j);
					    if( wepNode.hasChildNodes() && wepNode.getNodeName().equals("WepKey") ) {
					      // Each non-empty WepKey value is appended to the keys gathered so far,
					      // separated from them by a single space, so the keys keep the order of
					      // their WepKey elements.
					      String keys = wifi.getWepKeys();
					      wifi.setWepKeys( (keys == null || keys.length() == 0) ? getStringValue(wepNode)
					                       : keys + " " + getStringValue(wepNode) ); 
					    }
					  }
					}
				}
			}
			
			_wifiNetworks.add( wifi ); 
		}
	}

	/**
	 * Always returns 0; nothing parsed by this class affects it.
	 */
	public int getStatus()
	{
		return 0;
	}
	
   private void parseElementRemoveWifiNetwork(Node wifiNode)
   {
      // Removal entries follow the same rules as added ones: an empty element adds nothing, and
      // any element with children adds one config. Only WifiNetworkID, SSID and BSSID are read,
      // and all other fields are ignored.
      if( wifiNode.hasChildNodes() )
      {
         NodeList fileListStartNodeList = wifiNode.getChildNodes();
         int size = fileListStartNodeList.getLength();
         WifiConfig wifi = new WifiConfig();
         
         for(int i = 0; i < size; i++)
         {
            Node childNode = fileListStartNodeList.item(i); 
            if( childNode.hasChildNodes() )
            {
               String childNodeName = childNode.getNodeName();
               
               if( childNodeName.equals("WifiNetworkID") ) {
                  try {
                    wifi.setServerKey( getIntValue(childNode) );
                  } catch (UnexpectedNodeTypeException e) {}
               }
               else if( childNodeName.equals("SSID") ){
                  wifi.setSSID( getStringValue(childNode) );
               }
               else if( childNodeName.equals("BSSID") ) {
                  wifi.setBSSID( getStringValue(childNode) );
               }
            }
         }
         
         _removeWifiNetworks.add( wifi ); 
      }
   }
}
