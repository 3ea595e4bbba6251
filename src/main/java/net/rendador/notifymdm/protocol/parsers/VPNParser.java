package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.containers.VPNContainer;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class handles processing of the VPNSettings command from the server
 * of the ZMD protocol version 1.x.
 */
public class VPNParser extends BaseParser {
	private static final String TAG = "VPNParser";
	

	// Container used to collect the parsed VPN entries
	private Vector<VPNContainer> _VPNVector = new Vector<VPNContainer>();
	

	
	// Reference to policy
	private Policy _policy = null;
	
	/**
	 * Basic constructor
	 * @param protocolVersion The protocol version of this package
	 * @param serviceInstance The instance of the ZENworks service
	 */
	public VPNParser(Version protocolVersion,
					 NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
	}
	
	/**
	 * Gives a new instance of VPNParser based on the version of the protocol
	 * 
	 * @param protocolVersion The protocol version of this package
	 * @param serviceInstance The instance of the ZENworks service
	 * @return VPNParser for the given ProtocolVersion
	 */
	public static VPNParser getInstance(Version protocolVersion,
									   NotifyMDMService serviceInstance) {
		// Returns null for protocol versions other than version one.
		VPNParser retVal = null;
		
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new VPNParser(protocolVersion, 
								   serviceInstance);
		}
		
		return retVal;
	}
		
	/**
	 * Parses the VPN settings data of the policy command
	 * 
	 * @param wbXmlData The WBXML (Byte array) to be parsed
	 * @return Vector of Container objects.
	 * @throws ParserException There is a problem parsing the data
	 * @throws InvalidTagException Invalid tag found in the data
	 * @throws InvalidPageException Invalid page found in the data
	 */
	public Vector<VPNContainer> parseVPNSettings(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException{
		// Must run first so that _document exists before the walk.
		super.parse(wbXmlData);
	
		// load current policy first
		PolicyTableHelper pth = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		// The current policy is loaded before the walk because VPNSyncKey is written into it while
		// parsing. It is written back afterwards with that change.
		_policy = pth.getPolicyInfo();
		
		// If the root is not VPNSettings or has no children, nothing is collected, yet the
		// unchanged policy is still written back.
		parseElementVPNSettings(_document.getDocumentElement());
		
		// save current policy 
		pth.setPolicy(_policy);
				
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed VPN Settings command.");
		
		// The vector belongs to this parser instance and is never cleared, so a second call on the
		// same instance appends to the earlier entries.
		return _VPNVector;
	}
		
	/**
	 * This will parse the VPNSettings node and save all the VPN data
	 */
	private void parseElementVPNSettings(Element element){
		// must be of the type VPNSettings
		if( "VPNSettings".equals(element.getNodeName()) &&
			element.hasChildNodes() ){
							
			NodeList vpntNodeList = element.getChildNodes();
			int size = vpntNodeList.getLength();
			
			// go through each node data
			for( int i = 0; i < size; ++i ){
				Node childNode = vpntNodeList.item(i);
				
				// Only nodes with children are considered. An empty VPNSyncKey tag is skipped and
				// cannot overwrite the stored key.
				if( childNode.hasChildNodes() ){
					// figure out what type of node this is
					String childNodeName = childNode.getNodeName();
					
					if( "VPN".equals(childNodeName) ){
						parseVPN(childNode);
					}
					else if( "VPNSyncKey".equals(childNodeName) ){
						// save it in the policy for later decision making
						_policy.setVPNSyncKey(getStringValue(childNode));
					}
				}
			}
		}	
	}
	/**
	 * Builds one VPNContainer from a VPN element and adds it to _VPNVector. Fields whose tags are
	 * absent or empty keep whatever a new VPNContainer starts with.
	 */
	private void parseVPN(Node vpnNode){
		if( vpnNode.hasChildNodes() ){
							
			NodeList VPNNodeList = vpnNode.getChildNodes();
			int size = VPNNodeList.getLength();
			VPNContainer vpn = new VPNContainer();
			
			// go through each node data
			for( int i = 0; i < size; ++i ){
				Node childNode = VPNNodeList.item(i);
				
				// Empty child tags are skipped, so they cannot clear a field.
				if( childNode.hasChildNodes() ){
					// figure out what type of node this is
					String childNodeName = childNode.getNodeName();
					
					if( childNodeName.equals("VPNName") ){
						vpn._name = getStringValue(childNode);
					}
					else if( childNodeName.equals("Type") ){
						try {
							vpn._type = getIntValue(childNode);
						} catch (UnexpectedNodeTypeException e) {
							// A bad Type value is logged and the container is still added with its
							// initial type.
							_serviceInstance.getLogUtilities().logException(e,TAG, " type");
						}
					}
					else if( childNodeName.equals("VPNServer") ){
						vpn._serverAddress = getStringValue(childNode);
					}
					else if( childNodeName.equals("VPNUsername") ){
						vpn._username = getStringValue(childNode);
					}
					else if( childNodeName.equals("VPNPassword") ){
						vpn._password = getStringValue(childNode);
					}
					else if( childNodeName.equals("VPNRemove") ){
						try {
							vpn._remove = getBooleanValue(childNode);
						} catch (UnexpectedNodeTypeException e) {
							_serviceInstance.getLogUtilities().logException(e,TAG, " remove");
						}
					}
				
				}
				
			}
			// removals are placed first
			if(vpn._remove){
				// Removals go to the front, so a consumer walking in order meets every removal
				// before any addition. Each removal is inserted at index 0, so removals A then B
				// end up as [B, A, ...].
				_VPNVector.insertElementAt(vpn, 0);
			} else {
				_VPNVector.add(vpn);
			}
		}	
	}
}
