package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.db.whitelist.Whitelist;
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
 * Builds one flat list of Whitelist records: one for each Whitelist element, plus one for each
 * WhitelistItem inside it. The items carry the list id of their Whitelist.
 */
public class GetWhitelistParser extends BaseParser {

	private static final String TAG = "GetWhitelistParser";
	
	private Vector<Whitelist> _whitelistVector;
	
	private int _status;
	
	protected GetWhitelistParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		_whitelistVector = new Vector<Whitelist>();	
		_status = -1;
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE.
	 */
	public static GetWhitelistParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		GetWhitelistParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetWhitelistParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	/**
	 * Returns the parser's own vector. A second call on the same instance appends to the earlier
	 * results.
	 */
	public Vector<Whitelist> parseWhitelist(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		super.parse(wbXmlData);
		
		parseElementGetWhiteist(_document.getDocumentElement());
		
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed Whitelist command.");
		
		return _whitelistVector;
	}
	
	private void parseElementGetWhiteist(Element getWhitelistNode) {
		// Any other root name yields an empty vector and a status of -1, without an error.
		if(getWhitelistNode.getNodeName().equals("GetWhitelist")) {
			if(getWhitelistNode.hasChildNodes()) {
				Node childNode;
				String childNodeName;
				
				//get all the children of the GetWhitelist tag
				NodeList getWhitelistNodeList = getWhitelistNode.getChildNodes();
				
				//get the number of child tags
				int size = getWhitelistNodeList.getLength();
				
				//traverse the nodes in the GetWhitelist element
				for(int i = 0; i < size; i++) {
					childNode = getWhitelistNodeList.item(i);
					
					//if the child has child node
					if(childNode.hasChildNodes()) {
						//check what tag name it is
			 			childNodeName = childNode.getNodeName();
						if(childNodeName.equals("Status")) {
							parseElementStatus(childNode);				
						} else if(childNodeName.equals("Whitelist")) {
							parseElementWhitelist(childNode);
						} 
					}			
				}
			}
		}
	}
	
	protected void parseElementStatus(Node statusNode) {
		try {
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, "GetWhitelistParser - parseElementStatus(Node statusNode)");
		} 
	}
	
	public void setStatus(int status) {
		_status = status; 
	}
	
	public int getStatus() {
		return _status;
	}
	
	protected void parseElementWhitelist(Node listNode) {
		//make sure this node has child nodes
		if(listNode.hasChildNodes()) {
			Node childNode;
			String childNodeName;
			
			//get all the children of the whitelist tag
			NodeList listNodeList = listNode.getChildNodes();
			
			//get the number of child tags
			int size = listNodeList.getLength();
			
			// The record for the list itself is added only after the loop. Its items are added as
			// they are met, so in the result each list's items come before the list's own record.
			Whitelist whitelist = new Whitelist();
			// Items take whatever id has been read so far. An Id tag that comes after a
			// WhitelistItem does not reach that item, which gets -1.
			int id = -1;
			whitelist.setType(Whitelist.TYPE_LIST_NAME);
			
			
			
			//traverse the nodes in the whitelist element
			for(int i = 0; i < size; i++) {
				childNode = listNodeList.item(i);
				
				//if the child has child node
				if(childNode.hasChildNodes()) {
					//check what tag name it is
		 			childNodeName = childNode.getNodeName();
					if(childNodeName.equals("DisplayName")) {
						whitelist.setItem(getStringValue(childNode));
					} else if(childNodeName.equals("Id")) {
						// A non-numeric Id gives -1, and that -1 is stored on the list and passed
						// to its later items.
						id = parseElementID(childNode);
						whitelist.setListId(id);
					} else if(childNodeName.equals("WhitelistItem")) {
						parseElementWhitelistItem(childNode, id);
					} 
				}			
			}
			
			//add whitelist to the vector of items retrieved
			_whitelistVector.add(whitelist);
		}
	}
	
	protected void parseElementWhitelistItem(Node itemNode, int id) {
		//make sure this node has child nodes
		if(itemNode.hasChildNodes()) {
			Node childNode;
			String childNodeName;
			
			//get all the children of the whitelist item tag
			NodeList itemNodeList = itemNode.getChildNodes();
			
			//get the number of child tags
			int size = itemNodeList.getLength();
			
			Whitelist whitelist = new Whitelist();
			
			
			
			// The list id is set before the loop, so the order of Item, Type and AppId does not
			// matter.
			whitelist.setListId(id);
			
			
			//traverse the nodes in the whitelist item element
			for(int i = 0; i < size; i++) {
				childNode = itemNodeList.item(i);
				
				//if the child has child node
				if(childNode.hasChildNodes()) {
					//check what tag name it is
		 			childNodeName = childNode.getNodeName();
					if(childNodeName.equals("Item")) {
						whitelist.setItem(getStringValue(childNode));
					} else if(childNodeName.equals("Type")) {
						whitelist.setType(parseElementType(childNode));
					} else if(childNodeName.equals("AppId")) {
						whitelist.setAppID(getStringValue(childNode));
					} 
				}			
			}
			

			//entries without an item get their type shifted by 2
			if(whitelist.getItem()==null || whitelist.getItem().length()==0)
			{
				// Runs after the loop, so it shifts whatever Type was read. Example: Type 1 with
				// an empty Item becomes 3, and a non-numeric Type (-1) becomes 1.
				int tempType=whitelist.getType()+2;	
				whitelist.setType(tempType);
			}
			
			//add whitelist to the vector of items retrieved
			_whitelistVector.add(whitelist);
		}
	}

	/**
	 * Returns -1 when the value is not numeric. The failure is only logged.
	 */
	protected int parseElementType(Node typeNode) {
		int value = -1;
		
		try {
			value = getIntValue(typeNode);
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, "GetWhitelistParser - parseElementType(Node typeNode)");
		} 

		return value;	
	}
	
	/**
	 * Returns -1 when the value is not numeric. The failure is only logged.
	 */
	protected int parseElementID(Node idNode) {
		int value = -1;
		try {
			value = getIntValue(idNode);
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, "GetWhitelistParser - parseElementID(Node idNode)");
		}

		return value;
	}
}
