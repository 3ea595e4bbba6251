/*
 * Turns a WBXML UninstallApps command into a vector of AppContainer entries, one for each
 * non-empty App child, each carrying its PackageName. parseRemoveApps first lets BaseParser.parse
 * build _document, then walks the root element. Entries are appended to one vector held in a
 * field, which this code only adds to, so repeated calls on the same instance accumulate results.
 * A private routine can also compose a RemoveApps reply with RemoveAppsComposer and send it
 * through MDMConnection for the stored account.
 */
package net.rendador.notifymdm.protocol.parsers;

import java.io.IOException;
import java.util.Vector;

import net.rendador.notifymdm.connection.MDMConnection;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.lib.LogUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.composers.RemoveAppsComposer;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.protocol.exceptions.ParserException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoveAppsParser extends BaseParser {

	private static final String TAG = "RemoveAppsParser";
	
	/**
	 * Both of these are taken from the service in the constructor and are used only by
	 * sendRemoveAppsResponse.
	 */
	private MDMDBHelper _dbHelper = null;
	private LogUtilities _logUtilities = null;
	/**
	 * parseRemoveApps returns this object itself, so the caller holds the same vector the parser
	 * appends to.
	 */
	private Vector<AppContainer> _removeAppsVector = new Vector<AppContainer>();
	
	/**
	 * RemoveAppsParser Constructor
	 * 
	 * @param protocolVersion
	 * @param serviceInstance
	 */
	public RemoveAppsParser (Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);
		_dbHelper = _serviceInstance.getMDMDBHelper();
		_logUtilities = _serviceInstance.getLogUtilities();
	}
	
	public static RemoveAppsParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		RemoveAppsParser retVal = null;
		// Any other protocol version gives null, and callers must check for it.
		if ( protocolVersion.equals(Version.PROTOCOL_VERSION_ONE) ) {
			retVal = new RemoveAppsParser(protocolVersion, serviceInstance);
		}
		return retVal;
	}
	
	public Vector<AppContainer> parseRemoveApps (byte[] wbXmlData)
			throws ParserException, InvalidTagException, InvalidPageException, IOException {
		super.parse(wbXmlData);
		parseElementRemoveApps(_document.getDocumentElement());
		_serviceInstance.getLogUtilities().logString("RemoveAppsParser", "parse() parsed InstallApps command.");
		
		// The field is returned without copying, so later parses on this instance also change what
		// the caller holds.
		return _removeAppsVector;
	}
	
	// send RemoveApps response
	private void sendRemoveAppsResponse() {		
		
		byte[] data = null;
		// The account table helper and a stored account are both required; if either is null,
		// nothing is composed or sent.
		AccountTableHelper ath = (AccountTableHelper) _dbHelper.getTableHelper("AccountTable");
		if ( ath != null ) {
			Account account = ath.getAccount();
			if ( account != null) {
				MDMConnection connection = new MDMConnection(account, _serviceInstance);
				RemoveAppsComposer instance = RemoveAppsComposer.getInstance(_serviceInstance);
				try {
					data = instance.compose();
				} catch (ComposerException e) {
					_logUtilities.logException(e, TAG, " sendInstallAppsResponse: Failed to compose policy sync follow-up request");
				}
				// Sending has its own try block, so its failures are logged apart from compose
				// failures. If compose threw, data is still null here.
				try {
					connection.sendInstallApps(data);
				} catch (Exception e) {
					_logUtilities.logException(e, TAG, " sendInstallAppsResponse: Failed to parse policy sync follow-up response");
				}
			}
		}
	}
	
	private void parseElementRemoveApps (Element folderNode) throws IOException {
		
			// Only an UninstallApps root with children is walked; otherwise the vector comes back
			// unchanged.
			if ( folderNode.getNodeName().equals("UninstallApps") && folderNode.hasChildNodes() ) {
				NodeList fileListStartNodeList = folderNode.getChildNodes();
				int size = fileListStartNodeList.getLength();
				for ( int i = 0; i < size; i++ ) {
					Node childNode = fileListStartNodeList.item(i);
					// Empty elements and children not named App are skipped.
					if ( childNode.hasChildNodes() ) {
						if ( childNode.getNodeName().equals("App") ) {			// App
							parseElementApp(childNode);
						}
					}
				}
			}
	}
	
	private void parseElementApp (Node appNode) throws IOException {
		if ( appNode.hasChildNodes() ) {	
			NodeList fileListStartNodeList = appNode.getChildNodes();
			
			AppContainer app =  new AppContainer();
			
			// only the first child is read as the package name
			Node childNode = fileListStartNodeList.item(0);
				// PackageName is read only when that first child is a non-empty PackageName
				// element; otherwise packageName is left as AppContainer's default.
				if ( childNode.hasChildNodes() ) {
					if ( childNode.getNodeName().equals("PackageName") ) {		
						app.packageName = getStringValue(childNode);
					}
				}
			// An entry is added for every non-empty App, even one whose package name was not
			// found.
			_removeAppsVector.add(app);
		}
	}
}
