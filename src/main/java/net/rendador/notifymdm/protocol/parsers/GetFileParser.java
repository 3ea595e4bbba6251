package net.rendador.notifymdm.protocol.parsers;

import java.io.IOException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>GetFileParser</code> parses a SyncML document which contains a
 * GetFile command response.
 *
 *
 */
public class GetFileParser extends BaseParser {

	private static final String TAG = "GetFileParser";
	private int _status;

	/**
	 * Constructs a <code>GetFileParser</code> object. Use this instead of the
	 * default constructor.
	 *
	 * @param serviceInstance
	 *            a reference to the currently active <code>
	 *            NotifyMDMService</code>
	 */
	public GetFileParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);

		// -1 until a Status element with readable content is parsed.
		_status = -1;

	}// end Constructor

	/**
	 * Factory method used to get an instance of this class according to the
	 * Synchronization Protocol Version.
	 *
	 * @param protocolVersion
	 *            a protocol version object
	 *
	 * @param serviceInstance
	 *            the ZENworks Background Service instance.
	 *
	 * @return a <code>GetFileParser</code> object according to the protocol
	 *         version
	 */
	public static GetFileParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {

		GetFileParser retVal = null;

		// Only PROTOCOL_VERSION_ONE is supported. Other versions yield null.
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetFileParser(protocolVersion, serviceInstance);
		}// end if

		return retVal;

	}// end getInstance function

	/**
	 * Returns the decoded Data content. It returns null when the root is not GetFile, the root is
	 * empty, or no Data element with content is present.
	 */
	public byte[] parse(byte[] wbXmlData, String filename)
			throws ParserException, InvalidTagException, InvalidPageException, IOException {

		super.parse(wbXmlData);

		byte[] fileData = parseElementGetFile(_document.getDocumentElement(), filename);

		_serviceInstance
				.getLogUtilities()
				.logString(
						TAG,
						"parse() parsed GetFile command.");

		return fileData;

	}// end parse function

	private byte[] parseElementGetFile(Element documentElement, String filename)
			throws IOException {

		byte[] fileData = null;

		if (documentElement.getNodeName().equals("GetFile")
				&& documentElement.hasChildNodes()) {

			NodeList fileListStartNodeList = documentElement.getChildNodes();
			int size = fileListStartNodeList.getLength();

			for (int i = 0; i < size; i++) {

				Node childNode = fileListStartNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("Status")) {
						parseElementStatus(childNode);
					}// end if
					else if (childNodeName.equals("Data")) {
						// If several Data elements appear, each is decoded and the last one in
						// document order is returned.
						fileData = parseElementData(childNode, filename);
					}// end else if

				}// end if

			}// end for

		}// end if

		return fileData;

	}// end parseElementGetFile function

	private byte[] parseElementData(Node childNode, String filename)
			throws IOException {

		try {
			// A decode failure is logged and rethrown, which aborts parse with no data returned.
			return Base64.decode(getStringValue(childNode));
		} catch (IOException e) {

			_serviceInstance.getLogUtilities().logException(e, TAG,
					" GetFileParser parseElementData()");

			throw e;
		}// end catch

	}// end parseElementData function

	private void parseElementStatus(Node childNode) {

		try {
			// If the value cannot be read, the failure is logged and _status keeps its earlier
			// value, -1 on a fresh parser.
			setStatus(getIntegerValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, TAG,
					" GetFileParser parseElementStatus()");
		}// end catch

	}// end parseElementStatus function

	public void setStatus(int status) {
		_status = status;
	}

	public int getStatus() {
		return _status;
	}

}// end GetFileParser class
