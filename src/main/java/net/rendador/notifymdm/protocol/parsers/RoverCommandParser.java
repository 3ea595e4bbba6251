/*
 * Reads a WBXML RoverSync command into a new RoverContainer exposed through the public
 * _roverContainer field. It fills in the status, the command key, the Base64-decoded gateway
 * payload, the license enrollment flags and the PIN reset string. parseRover lets BaseParser.parse
 * build _document, then walks the root element; the container is replaced on each parse.
 * sendRoverPinResponse separately composes a rover sync message with RoverCommandComposer and
 * posts it through MDMConnection for the stored account. It uses none of the parsed container's
 * fields.
 */
package net.rendador.notifymdm.protocol.parsers;

import java.io.IOException;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.protocol.composers.RoverCommandComposer;
import net.rendador.notifymdm.protocol.containers.RoverContainer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RoverCommandParser extends BaseParser {
	
	private static final String TAG = "RoverCommandParser";
	
	/**
	 * Bit flags tested against the RoverLicenseType value, one bit for each enrollment type. For
	 * example, the value 5 (0x04 | 0x01) enables email and access enrollment but not docs.
	 */
	public static final int ROVER_ACCESS	=	0x01;
	public static final int ROVER_DOCS		=	0x02;
	public static final int ROVER_EMAIL		=	0x04;
	
	/**
	 * This is null until parseRover runs, and it is a new instance after each parse.
	 */
	public RoverContainer _roverContainer = null; 
	/**
	 * These are set in the constructor and used by sendRoverPinResponse.
	 */
	private MDMDBHelper _dbHelper = null;
	private LogUtilities _logUtilities = null;

	/**
	 * RoverCommandParser Constructor
	 * 
	 * @param protocolVersion
	 * @param serviceInstance
	 */
	public RoverCommandParser (Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		_dbHelper = _serviceInstance.getMDMDBHelper();
		_logUtilities = _serviceInstance.getLogUtilities();
	}
	
	public static RoverCommandParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		RoverCommandParser retVal = null;
		// Any other protocol version yields null.
		if ( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE) ) {
			retVal = new RoverCommandParser(protocolVersion, serviceInstance);
		}
		return retVal;
	}
	
	public void parseRover (byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException, IOException {
		super.parse(wbXmlData);
		
		parseElementRoverCommand(_document.getDocumentElement());
	}
	
	protected void parseElementRoverCommand (Node roverCommandNode) throws IOException {

		// Created before the root check, so a root that is not RoverSync still leaves an empty
		// container rather than null.
		_roverContainer = new RoverContainer();
		
		if ( roverCommandNode.getNodeName().equals("RoverSync") && roverCommandNode.hasChildNodes() ) {
			NodeList roverCommandNodeList = roverCommandNode.getChildNodes();
			int size = roverCommandNodeList.getLength();
			for ( int i = 0; i < size; i++ ) {
				Node childNode = roverCommandNodeList.item(i);
				// Children without content are skipped, so empty elements leave the container's
				// defaults in place.
				if ( childNode.hasChildNodes() ) {
					String childNodeName = childNode.getNodeName();
					if ( childNodeName.equals("Status") ) {							// Status
						try {
							// On a non-integer value the exception is logged and _status keeps the
							// container's default.
							_roverContainer._status = getIntValue(childNode);
						} catch (UnexpectedNodeTypeException e) {
							_serviceInstance.getLogUtilities().logException(e, TAG, "RoverCommandParser.parseElementStatus(Node statusNode)");
						}
					} else if ( childNodeName.equals("RoverCommandKey") ) {			// RoverCommandKey
						_roverContainer._key = getStringValue(childNode);
					} else if ( childNodeName.equals("RoverGateway") ) {			// RoverPayload
						// The RoverGateway element's text is what gets decoded into _roverPayload.
						parseElementRoverPayload(childNode);
					} else if ( childNodeName.equals("RoverLicenseType") ) {		// RoverLicenseType bit flags
						try {
							int type = getIntValue(childNode);
							// Each flag is only ever set to true here, never cleared, so bits
							// absent from the value leave the container defaults.
							if ( (type & ROVER_EMAIL) == ROVER_EMAIL ) {
								_roverContainer._allowEmailEnrollment = true;
							}
							if ( (type & ROVER_DOCS) == ROVER_DOCS ) {
								_roverContainer._allowDocsEnrollment = true;
							}
							if ( (type & ROVER_ACCESS) == ROVER_ACCESS ) {
								_roverContainer._allowAccessEnrollment = true;
							}
						} catch (UnexpectedNodeTypeException e) {
							// If the value is not an integer node, the stack trace is printed and
							// no flag is changed.
							e.printStackTrace();
						}
					} else if ( childNodeName.equals("RoverPINReset") ) {			// RoverPINReset
						_roverContainer._roverPinReset = getStringValue(childNode);
					}
				}
			}	
		}
	}	
	
	private void parseElementRoverPayload (Node childNode) throws IOException {
		try {
			// A decode IOException is logged and rethrown, which stops the child walk and leaves
			// parseRover. Fields set from earlier children remain in the container.
			_roverContainer._roverPayload = Base64.decode(getStringValue(childNode));
		} catch (IOException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG, " GetFileParser parseElementData()");
			throw e;
		}
	}
	
	// Send PIN Reset
	public void sendRoverPinResponse() {

		byte[] data = null;
		// Nothing is sent unless both the account table helper and a stored account exist.
		AccountTableHelper ath = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
		if ( ath != null ) {
			Account account = ath.getAccount();
			if ( account != null) {

				MDMConnection connection = new MDMConnection(account, _serviceInstance);

				RoverCommandComposer instance = RoverCommandComposer.getInstance(_serviceInstance);
				try {
					data = instance.compose(true);
				} catch (ComposerException e) {
					_logUtilities.logException(e, TAG, " sendRoverPinResponse: Failed to compose rover sync follow-up request");
				}
				// The send runs in its own try block, so its failure is logged separately. If
				// compose threw, data is still null here.
				try {
					connection.sendRoverSync(data);
				} catch (Exception e) {
					_logUtilities.logException(e, TAG, " sendRoverPinResponse: Failed to parse rover sync follow-up response");
				}
			}
		}
	}
}
