package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.containers.AppRestrictionContainer;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an AFWAppsRestrictions response, AFWAppsRestrictions{Status, App{PackageName,
 * Restriction{AFWARSAKey, Key, Type, Value}*}*}, into one container per App.
 */
public class AppRestrictionsParser extends BaseParser {

	private static final String TAG = "AppRestrictionsParser";
	
	private int _status = -1;
	
	public AppRestrictionsParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE.
	 */
	public static AppRestrictionsParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		AppRestrictionsParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new AppRestrictionsParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}
	
	public Vector<AppRestrictionContainer> parseAppRestrictions(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		super.parse(wbXmlData);
		
		Vector<AppRestrictionContainer> retVal = new Vector<AppRestrictionContainer>();
		Element root = _document.getDocumentElement();
		if(root.getNodeName().equals("AFWAppsRestrictions")) {
			NodeList nodeList = root.getChildNodes();
			for(int i = 0; i < nodeList.getLength(); i++) {
				Node childNode = nodeList.item(i);
				if(childNode.getNodeName().equals("Status")) {
					try {
						_status = getIntValue(childNode);
					} catch(UnexpectedNodeTypeException e) {
						_serviceInstance.getLogUtilities().logException(e, TAG, " parseAppRestrictions Status");
					}
				} else if(childNode.getNodeName().equals("App")) {
					retVal.add(parseElementApp(childNode));
				}
			}
		}
		
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed AFWAppsRestrictions command.");
		return retVal;
	}
	
	private AppRestrictionContainer parseElementApp(Node appNode) {
		AppRestrictionContainer app = new AppRestrictionContainer();
		NodeList nodeList = appNode.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			if(childNode.getNodeName().equals("PackageName")) {
				app._packageName = getStringValue(childNode);
			} else if(childNode.getNodeName().equals("Restriction")) {
				app._restrictions.add(parseElementRestriction(childNode));
			}
		}
		return app;
	}
	
	private AppRestrictionContainer.Restriction parseElementRestriction(Node restrictionNode) {
		AppRestrictionContainer.Restriction restriction = new AppRestrictionContainer.Restriction();
		NodeList nodeList = restrictionNode.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			String childNodeName = childNode.getNodeName();
			if(childNodeName.equals("AFWARSAKey")) {
				restriction._afwarsaKey = getStringValue(childNode);
			} else if(childNodeName.equals("Key")) {
				restriction._key = getStringValue(childNode);
			} else if(childNodeName.equals("Type")) {
				try {
					restriction._type = getIntValue(childNode);
				} catch(UnexpectedNodeTypeException e) {
					_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementRestriction Type");
				}
			} else if(childNodeName.equals("Value")) {
				restriction._value = getStringValue(childNode);
			}
		}
		return restriction;
	}
	
	public int getStatus() {
		return _status;
	}
}
