package net.rendador.notifymdm.protocol.parsers;

import java.io.IOException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>GetAppParser</code> parses a SyncML document which contains a
 * GetApp command response.
 * 
 *
 */
public class GetAppParser extends BaseParser {

	private static final String TAG = "GetAppParser";
	private int _status;
	private AppContainer _app;

	/**
	 * Constructs a <code>GetAppParser</code> object. Use this instead of the
	 * default constructor.
	 * 
	 * @param serviceInstance
	 *            a reference to the currently active <code>
	 *            NotifyMDMService</code>
	 */
	public GetAppParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);

		_status = -1;
		_app = null;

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
	 * @return a <code>GetAppParser</code> object according to the protocol
	 *         version
	 */
	public static GetAppParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {

		GetAppParser retVal = null;

		// Only PROTOCOL_VERSION_ONE is supported. Other versions yield null.
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetAppParser(protocolVersion, serviceInstance);
		}// end if

		return retVal;

	}// end getInstance function

	public AppContainer parseApp(byte[] wbXmlData) throws ParserException,
			InvalidTagException, InvalidPageException, IOException {

		super.parse(wbXmlData);

		// The container must exist before parsing, because the element handlers write straight
		// into it. A new container per call keeps results from separate calls apart.
		_app = new AppContainer();

		parseElementGetFile(_document.getDocumentElement());

		_serviceInstance
				.getLogUtilities()
				.logString(
						TAG,
						"parse() parsed GetApp command.");

		return _app;

	}// end parseApp function

	private void parseElementGetFile(Element documentElement)
			throws IOException {

		// Any other root, or an empty one, returns a container with all fields left at their
		// defaults.
		if (documentElement.getNodeName().equals("GetApp")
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
					else if (childNodeName.equals("File")) {
						// Data may appear directly under GetApp or inside File. Both write
						// _app.data, so the later one in document order wins.
						parseElementFile(childNode);
					}// end else if
					else if (childNodeName.equals("Data")) {
						parseElementData(childNode);
					}// end else if

				}// end if

			}// end for

		}// end if

	}// end parseElementGetFile function

	private byte[] parseElementFile(Node fileNode) throws IOException {

		if (fileNode.hasChildNodes()) {

			NodeList fileListStartNodeList = fileNode.getChildNodes();

			int size = fileListStartNodeList.getLength();

			for (int i = 0; i < size; i++) {

				Node childNode = fileListStartNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("FileName")) {
						parseElementFileName(childNode);
					}
					else if (childNodeName.equals("Data")) {
						parseElementData(childNode);
					}// end else if

				}// end if

			}// end for

		}// end if

		return null;

	}// end parseElementFile function

	private void parseElementFileName(Node childNode) {
		try {
			_app.fileName = getStringValue(childNode);
		}
		catch (Exception e) {
			e.printStackTrace();
		}// end catch

	}// end parseElementFileName function

	private void parseElementData(Node childNode) throws IOException {

		try {
			// A decode failure is logged and rethrown. This ends parseApp without returning the
			// partly filled container.
			_app.data = Base64.decode(getStringValue(childNode));
		} catch (IOException e) {

			_serviceInstance.getLogUtilities().logException(e, TAG,
					" GetFileParser parseElementData()");
			throw e;
			
		}// end catch

	}// end parseElementData function

	private void parseElementStatus(Node childNode) {

		try {
			// If the value cannot be read, the failure is only printed and the status stays at its
			// earlier value, -1 on a fresh parser.
			setStatus(getIntegerValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			e.printStackTrace();
		}// end catch

	}// end parseElementStatus function

	public void setStatus(int status) {
		_status = status;
	}

	public int getStatus() {
		return _status;
	}

}// end GetAppParser class
