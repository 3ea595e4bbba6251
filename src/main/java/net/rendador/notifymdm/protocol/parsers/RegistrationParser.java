/*
 * Decodes a WBXML registration reply and reads its DeviceRegistration root element. A Status child
 * becomes the integer status, and any EnrollActivesync child sets _showASMessage. Callers get a
 * parser from getInstance and call parse. They then read getStatus() and _showASMessage.
 */
package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RegistrationParser extends BaseParser {
	
	private static final String TAG = "RegistrationParser";

	/**
	 * This stays -1 when no Status element was parsed or its content could not be read as an
	 * integer.
	 */
	private int _status = -1;
	public boolean _showASMessage = false;
	
	/**
	 * RegistrationParser Constructor
	 * 
	 * @param protocolVersion
	 * @param serviceInstance
	 */
	protected RegistrationParser (Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE, so callers must check
	 * the result before use.
	 */
	public static RegistrationParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		RegistrationParser retVal = null;
		if ( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE) ) {
			retVal = new RegistrationParser(protocolVersion, serviceInstance);
		}
		return retVal;
	}
	
	@Override
	public void parse (byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		// Must run first, because it builds _document, which the next line walks.
		super.parse(wbXmlData);
		
		parseElementDeviceRegistration(_document.getDocumentElement());
		_serviceInstance.getLogUtilities().logString(TAG, " parse() parsed Registraion command.");
	}
	
	protected void parseElementDeviceRegistration (Node deviceStatisticsNode) {

		// A root with any other name, or with no children, is ignored, leaving the status at -1
		// and the flag false.
		if ( deviceStatisticsNode.getNodeName().equals("DeviceRegistration") && deviceStatisticsNode.hasChildNodes() ) {
			NodeList deviceStatisticsNodeList = deviceStatisticsNode.getChildNodes();
			int size = deviceStatisticsNodeList.getLength();
			for ( int i = 0; i < size; i++ ) {
				Node childNode = deviceStatisticsNodeList.item(i);
				if ( childNode.hasChildNodes() ) {
					String childNodeName = childNode.getNodeName();
					if ( childNodeName.equals("Status") ) {			// Status
						parseElementStatus(childNode);
	
					}else if ( childNodeName.equals("EnrollActivesync") ) {					// EnrollActivesync
						_showASMessage = true;
					}
				}else if ( childNode.getNodeName().equals("EnrollActivesync") ) {					// EnrollActivesync
					_showASMessage = true;
				}				
			}
		}
	}
	
	protected void parseElementStatus (Node statusNode) {
		try {
			// If the value is not an integer node, the exception is logged and the earlier status
			// is kept.
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " parseElementResponseStatus(Node statusNode)");
		}
	}

	public void setStatus(int _status) {
		this._status = _status;
	}

	public int getStatus() {
		return _status;
	}
}
