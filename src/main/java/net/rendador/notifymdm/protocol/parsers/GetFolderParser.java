package net.rendador.notifymdm.protocol.parsers;

import net.rendador.notifymdm.activity.FileShareActivity;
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
 * Parses a GetFolder response. The status stays -1 unless a Status child with a numeric value is
 * read.
 */
public class GetFolderParser extends BaseParser {

	private static final String TAG = "GetFolderParser";
	
	
	private int _status;
	
	public GetFolderParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);	
		_status = -1;
	}
	
	/**
	 * Returns null for any protocol version other than PROTOCOL_VERSION_ONE, so callers must check
	 * the result before use.
	 */
	public static GetFolderParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		GetFolderParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetFolderParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	@Override
	public void parse(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException {
		super.parse(wbXmlData);
		
		parseElementGetFolder(_document.getDocumentElement());
		
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed getFolder command.");
	}
		
	private void parseElementGetFolder(Element folderNode) {
		// A root with any other name is skipped without an error, which leaves the status at -1
		// and hands no file list on.
		if(folderNode.getNodeName().equals("GetFolder")) {
			if(folderNode.hasChildNodes()) {
				Node childNode;
				String childNodeName;
				
				NodeList fileListStartNodeList = folderNode.getChildNodes();
				int size = fileListStartNodeList.getLength();
				
				//traverse the nodes in the GetFolder element
				for(int i = 0; i < size; i++) {
					childNode = fileListStartNodeList.item(i);
					
					//if the child has child node
					if(childNode.hasChildNodes()) {
						//check what tag name it is
			 			childNodeName = childNode.getNodeName();
						// Children with no content of their own were already skipped, so an empty
						// Status or FileSystem tag has no effect.
						if(childNodeName.equals("Status")) {
							parseElementStatus(childNode);				
						} else if(childNodeName.equals("FileSystem")) {
							parseElementFileSystem(childNode);
						} 
					}			
				}
			}
		}
	}
	
	private void parseElementFileSystem(Node childNode) {
		// The whole FileSystem text is handed over as one string. The cast throws
		// ClassCastException if getInstance() returns some other type.
		String files = getStringValue(childNode);

		((FileShareActivity)FileShareActivity.getInstance()).setFilesAndUpdateUI(files, 2);
	}
	
	private void parseElementStatus(Node statusNode) {
		try {
			// A non-numeric Status is only logged, and the previous value (initially -1) is kept.
			setStatus(getIntValue(statusNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, "parseElementResponseStatus(Node statusNode)");
		}
	}



	
	public void setStatus(int status) {
		_status = status; 
	}
	
	public int getStatus() {
		return _status;
	}
}
