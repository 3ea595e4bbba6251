package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.db.blacklist.Blacklist;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.protocol.exceptions.UnexpectedNodeTypeException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>GetBlacklistParser</code> parses a SyncML document which contains a
 * GetBlacklist command response.
 *
 *
 */
public class GetBlacklistParser extends BaseParser {

	private static final String TAG = "GetBlacklistParser";

	private Vector<Blacklist> _blacklistVector;
	private int _status;

	/**
	 * Constructs a <code>GetBlacklistParser</code> object. Use this instead of
	 * the default constructor.
	 *
	 * @param serviceInstance
	 *            a reference to the currently active <code>
	 *            NotifyMDMService</code>
	 */
	protected GetBlacklistParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		// The vector is never cleared, so repeated calls to parseBlacklist on one instance
		// accumulate entries.
		_blacklistVector = new Vector<Blacklist>();

		_status = -1;

	}// end Constructor

	/**
	 * Factory method used to get an instance of this class according to the
	 * Synchronization Protocol Version.
	 *
	 * @param protocolVersion
	 *            a protocol version object
	 *
	 * @return a <code>GetBlacklistParser</code> object according to the
	 *         protocol version
	 */
	public static GetBlacklistParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {

		GetBlacklistParser retVal = null;

		// The constructor is protected, so code outside the package and subclasses must obtain
		// instances here. A null return means the protocol version is unsupported.
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetBlacklistParser(protocolVersion, serviceInstance);
		}// end if

		return retVal;

	}// end getInstance function

	/**
	 * Parses the <code>byte[]</code> as a SyncML document containing a
	 * GetBlacklist response and returns a Vector of Blacklist objects. The DOM
	 * parser is initialized and the elements are parsed.
	 *
	 * @param wbXmlData
	 *            parses a WbXml document
	 *
	 * @return a <code>Vector</code> of Blacklist objects
	 *
	 * @throws ParserException
	 *             a general parsing exception
	 * @throws InvalidTagException
	 *             when the tag is not as expected
	 * @throws InvalidPageException
	 *             when page is not as expected
	 */
	public Vector<Blacklist> parseBlacklist(byte[] wbXmlData)
			throws ParserException, InvalidTagException, InvalidPageException {

		super.parse(wbXmlData);

		// Entries are appended in the order described in parseElementBlacklist, with items before
		// their list header.
		parseElementGetBlackist(_document.getDocumentElement());

		_serviceInstance
				.getLogUtilities()
				.logString(
						TAG,
						"parse() parsed Blacklist command.");

		return _blacklistVector;

	}// end parseBlacklist function

	/**
	 * Parses the GetBlacklist element.
	 *
	 * @param getBlacklistNode
	 *            the GetBlacklist DOM object
	 */
	private void parseElementGetBlackist(Element getBlacklistNode) {

		if (getBlacklistNode.getNodeName().equals("GetBlacklist")
				&& getBlacklistNode.hasChildNodes()) {

			NodeList getBlacklistNodeList = getBlacklistNode.getChildNodes();
			int size = getBlacklistNodeList.getLength();

			for (int i = 0; i < size; i++) {

				Node childNode = getBlacklistNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("Status")) {
						parseElementStatus(childNode);
					}// end if
					else if (childNodeName.equals("Blacklist")) {
						parseElementBlacklist(childNode);
					}// end else if

				}// end if

			}// end for

		}// end if parent nodes

	}// end parseElementGetBlackist function

	/**
	 * Parses the Status child element.
	 *
	 * @param statusNode
	 *            the Status DOM object
	 */
	protected void parseElementStatus(Node statusNode) {

		try {
			// On a non-integer Status the exception is logged and _status keeps its prior value.
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance
					.getLogUtilities()
					.logException(e,
							"GetBlacklistParser - parseElementStatus(Node statusNode)");
		}// end catch

	}// end parseElementStatus function

	public void setStatus(int status) {
		_status = status;
	}

	public int getStatus() {
		return _status;
	}

	/**
	 * Parses the Blacklist child element.
	 *
	 * @param listNode
	 *            the Blacklist DOM object
	 */
	protected void parseElementBlacklist(Node listNode) {

		if (listNode.hasChildNodes()) {

			NodeList listNodeList = listNode.getChildNodes();

			int size = listNodeList.getLength();

			int id = -1;
			Blacklist blacklist;

			// Each Blacklist element yields one header entry of type 0 carrying DisplayName and
			// Id. It is added after the loop, so the items of the list come before their header in
			// the vector.
			blacklist = new Blacklist();
			blacklist.setType(Blacklist.TYPE_LIST_NAME);

			for (int i = 0; i < size; i++) {

				Node childNode = listNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("DisplayName")) {
						blacklist.setItem(getStringValue(childNode));
					}// end if DisplayName node
					else if (childNodeName.equals("Id")) {
						// Items receive the id read so far. A BlacklistItem that precedes the Id
						// element gets -1, and one that follows gets the parsed value.
						id = parseElementID(childNode);
						blacklist.setListId(id);
					}// end else if Id node
					else if (childNodeName
							.equals("BlacklistItem")) {
						parseElementBlacklistItem(childNode, id);
					}// end else if BlacklistItem node

				}// end if childNodes

			}// end for

			_blacklistVector.add(blacklist);

		}// end if childNodes

	}// end parseElementBlacklist function

	/**
	 * Parses the Blacklist Item child element.
	 *
	 * @param itemNode
	 *            the blacklist item node DOM object
	 * @param id
	 *            the blacklist id
	 */
	protected void parseElementBlacklistItem(Node itemNode, int id) {

		if (itemNode.hasChildNodes()) {

			NodeList itemNodeList = itemNode.getChildNodes();

			int size = itemNodeList.getLength();

			Blacklist blacklist;

			blacklist = new Blacklist();
			// Each BlacklistItem becomes its own entry, sharing the list id passed in.
			blacklist.setListId(id);

			for (int i = 0; i < size; i++) {

				Node childNode = itemNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("Item")) {
						blacklist.setItem(getStringValue(childNode));
					}// end if item node
					else if (childNodeName.equals("Type")) {
						blacklist.setType(parseElementType(childNode));
					}// end else if type node
					else if (childNodeName.equals("AppId")) {
						blacklist.setAppID(getStringValue(childNode));
					}// end else if appId node

				}// end if childNodes

			}// end for

			// If Item is blank change type
			if (blacklist.getItem() == null || blacklist.getItem().length() == 0) {
				// A blank or missing Item shifts the type up by 2. Example: Type 0 becomes 2 and
				// Type 1 becomes 3. The check runs after the loop, so it sees the final Item and
				// Type regardless of element order.
				blacklist.setType(blacklist.getType() + 2);
			}

			_blacklistVector.add(blacklist);

		}// end if childNodes

	}// end parseElementBlacklistItem function

	/**
	 * Parses the Type child element.
	 *
	 * @param typeNode
	 *            the Type DOM object
	 *
	 * @return the type as an integer
	 */
	protected int parseElementType(Node typeNode) {

		// Returns -1 when the value cannot be read as an integer. The exception is only logged.
		int value = -1;

		try {
			value = getIntValue(typeNode);
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance
					.getLogUtilities()
					.logException(e,
							"GetBlacklistParser - parseElementType(Node typeNode)");
		}// end catch

		return value;

	}// end parseElementType function

	/**
	 * Parses the ID child element.
	 *
	 * @param idNode
	 *            the ID DOM object
	 *
	 * @return the ID as an integer
	 */
	protected int parseElementID(Node idNode) {

		// Returns -1 when the value cannot be read as an integer, which also becomes the id given
		// to any following items.
		int value = -1;

		try {
			value = getIntValue(idNode);
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance
					.getLogUtilities()
					.logException(e,
							"GetBlacklistParser - parseElementID(Node idNode)");
		}// end catch

		return value;

	}// end parseElementID function

}// end GetBlacklistParser class
