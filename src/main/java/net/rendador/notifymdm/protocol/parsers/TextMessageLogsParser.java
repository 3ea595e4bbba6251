package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles processing of the TextMessageLogs response from the server
 * of the ZMD protocol version 1.x.
 */
public class TextMessageLogsParser extends BaseParser {
	/**
	 * Public so other classes can log under the same tag as this parser.
	 */
	public static final String TAG = "TextMessageLogsParser";

	/** Holds the TextMessageLogs status */
	private int _status = -1;

	/**
	 * Constructs an instance of the parser
	 * 
	 * @param protocolVersion
	 *            The protocol version to use in this protocol
	 * @param serviceInstance
	 *            The instance of NotifyMDMService
	 */
	protected TextMessageLogsParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
	}

	/**
	 * Gives a new instance of TextMessageLogsParser based on the ProtocolVersion
	 * 
	 * @param protocolVersion
	 *            The version of the protocol
	 * @param serviceInstance
	 *            The instance of NotifyMDMService
	 * @return the TextMessageLogsParser for the given ProtocolVersion
	 */
	public static TextMessageLogsParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		// Returns null for protocol versions other than version one, so callers must check before
		// calling parse.
		TextMessageLogsParser retVal = null;

		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new TextMessageLogsParser(protocolVersion, serviceInstance);
		}

		return retVal;
	}

	/**
	 * Parses the WBXML data of the TextMessageLogs command
	 * 
	 * @param wbXmlData
	 *            The WBXML (Byte array) to be parsed
	 * @throws ParserException
	 *             There is a problem parsing the data
	 * @throws InvalidTagException
	 *             Invalid tag found in the data
	 * @throws InvalidPageException
	 *             Invalid page found in the data
	 */
	@Override
	public void parse(byte[] wbXmlData) throws ParserException,
			InvalidTagException, InvalidPageException {
		// Must run first; it fills _document, which the element walk below reads.
		super.parse(wbXmlData);

		try {
			// Only the status is read here, and this parser writes nothing to any table.
			parseElementPhoneLogs(_document.getDocumentElement());
		} catch (UnexpectedTagException e) {
			// A wrong root tag is logged rather than thrown, so callers see getStatus() return -1.
			_serviceInstance.getLogUtilities().logException(e, TAG,
					" parse() Unexpected tag encountered while parsing TextMessageLogs command.");
		}
	}

	/**
	 * Parses the TextMessageLogs tag: XML compliant only
	 * 
	 * @param phoneLogsNode
	 *            The TextMessageLogs tag to be parsed
	 * @throws UnexpectedTagException
	 *             The node is not a TextMessageLogs tag
	 */
	protected void parseElementPhoneLogs(Node phoneLogsNode)
			throws UnexpectedTagException {
		// The root must be named TextMessageLogs, whatever this method is called.
		if (!phoneLogsNode.getNodeName().equals("TextMessageLogs")) {
			throw new UnexpectedTagException("TEXT_MESSAGE_LOGS Tag not found");
		}

		NodeList phoneLogsNodeList = phoneLogsNode.getChildNodes();
		int size = phoneLogsNodeList.getLength();

		for (int i = 0; i < size; i++) {
			Node childNode = phoneLogsNodeList.item(i);
			// what type of node is this
			String childNodeName = childNode.getNodeName();

			// All other children are ignored. If Status repeats, the last one that reads as an
			// integer is kept.
			if (childNodeName.equals("Status")) {
				parseElementStatus(childNode);
			}
		}
	}

	/**
	 * Parses the Status tag
	 * 
	 * @param statusNode
	 *            The Status tag to parse
	 */
	protected void parseElementStatus(Node statusNode) {
		try {
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG,
					" parseElementStatus() unexpected node type.");
		}
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            The status to use
	 */
	public void setStatus(int status) {
		_status = status;
	}

	/**
	 * Gets the status.
	 * 
	 * @return The status or -1 if it can't be determined
	 */
	public int getStatus() {
		// Stays -1 until a Status element parses as an integer.
		return _status;
	}
}
