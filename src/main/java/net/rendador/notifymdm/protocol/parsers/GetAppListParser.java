package net.rendador.notifymdm.protocol.parsers;

import java.util.Vector;

import net.rendador.notifymdm.db.installApps.InstallApps;
import net.rendador.notifymdm.lib.Version;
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
 * The <code>GetAppListParser</code> parses a SyncML document which contains a
 * AppList command response.
 *
 */
public class GetAppListParser extends BaseParser {

	private static final String TAG = "GetFolderParser";
	
	private Vector<AppContainer> _appVector;
	private Vector<InstallApps>  _installApps;
	private int _status;
	private int _removeWithMDM;
	private int _managedStatus;

	/**
	 * Constructs a <code>GetAppListParser</code> object. Use this instead of the
	 * default constructor.
	 *
	 * @param serviceInstance
	 *            a reference to the currently active <code>
	 *            NotifyMDMService</code>
	 */
	public GetAppListParser(Version protocolVersion,
			NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);

		// Both vectors live as long as the parser and are never cleared. A second call to
		// parseAppList appends to the earlier results instead of replacing them.
		_appVector = new Vector<AppContainer>();
		_installApps = new Vector<InstallApps>();
		// -1 marks a value that has not been parsed yet.
		_status = -1;
		_removeWithMDM = -1;
		_managedStatus = -1;

	}// end Constructor

	/**
	 * Factory method used to get an instance of this class according to the
	 * Synchronization Protocol Version.
	 *
	 * @param protocolVersion
	 *            a protocol version object
	 *
	 * @return a <code>GetAppListParser</code> object according to the protocol
	 *         version
	 */
	public static GetAppListParser getInstance(Version protocolVersion,
			NotifyMDMService serviceInstance) {

		GetAppListParser retVal = null;

		// Only PROTOCOL_VERSION_ONE is supported. Other versions yield null.
		if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new GetAppListParser(protocolVersion, serviceInstance);
		}// end if

		return retVal;

	}// end getInstance function

	public Vector<AppContainer> parseAppList(byte[] wbXmlData)
			throws ParserException, InvalidTagException, InvalidPageException {

		super.parse(wbXmlData);

		parseElementGetAppList(_document.getDocumentElement());

		_serviceInstance
				.getLogUtilities()
				.logString(
						TAG,
						"parse() parsed AppList command.");

		return _appVector;

	}// end parseAppList function
	
	/**
	 * Returns one entry per App, in the same order as the vector returned by parseAppList. Only
	 * Name, PackageName and RemoveWithMDM are copied into these entries.
	 */
	public Vector<InstallApps> getInstallApps() {
		return _installApps;
	}

	private void parseElementGetAppList(Element folderNode) {

		if (folderNode.getNodeName().equals("GetAppList")
				&& folderNode.hasChildNodes()) {

			NodeList fileListStartNodeList = folderNode.getChildNodes();
			int size = fileListStartNodeList.getLength();

			for (int i = 0; i < size; i++) {

				Node childNode = fileListStartNodeList.item(i);

				// Whitespace text nodes and empty elements have no children and are skipped, so an
				// empty Status leaves _status at its previous value.
				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();

					if (childNodeName.equals("Status")) {
						parseElementStatus(childNode);
					}// end if
					else if (childNodeName.equals("App")) {
						parseElementApp(childNode);
					}// end else if

				}// end if

			}// end for

		}// end if

	}// end parseElementGetAppList function

	private void parseElementApp(Node appNode) {

		if (appNode.hasChildNodes()) {

			NodeList fileListStartNodeList = appNode.getChildNodes();

			int size = fileListStartNodeList.getLength();

			// A fresh pair is created for each App. Both are added even when none of the
			// recognised children appear.
			AppContainer app = new AppContainer();
			InstallApps installApps = new InstallApps();
		
			for (int i = 0; i < size; i++) {

				Node childNode = fileListStartNodeList.item(i);

				if (childNode.hasChildNodes()) {

					String childNodeName = childNode.getNodeName();
									
					if (childNodeName.equals("Name")) {
						app.name = getStringValue(childNode);
						installApps.setName(getStringValue(childNode));
					}// end if
					else if (childNodeName.equals("Id")) {
						app.ID = getStringValue(childNode);
					}// end if
					else if (childNodeName.equals("Icon")) {
						app.icon = getStringValue(childNode);
					}// end if					
					else if (childNodeName.equals("Link")) {
						app.link = getStringValue(childNode);
					}// end if
					else if (childNodeName.equals("Description")) {
						app.description = getStringValue(childNode);
					}// end if
					else if (childNodeName.equals("Size")) {
						app.size = getStringValue(childNode);
					}// end if
					else if (childNodeName.equals("Version")) {
						app.version = getStringValue(childNode);	
                    }// end if
                    else if (childNodeName.equals("FileName")) {
                        app.fileName = getStringValue(childNode);
                    }// end else if
					else if (childNodeName.equals("ManagedStatus")) {
						// The value passes through an instance field shared by all App elements.
						// If it cannot be read as an integer, the exception is logged and the
						// value -1 is used. An App without this
						// element keeps the container's own default.
						parseElementManagedStatus(childNode);
						app.managedStatus = getManagedStatus();
					}// end if					
					else if (childNodeName.equals("PackageName")) {
						app.packageName = getStringValue(childNode);
						installApps.setPackageName(getStringValue(childNode));
					}// end if
					else if (childNodeName.equals("RemoveWithMDM")) {
						// RemoveWithMDM uses the same shared field scheme, so a value that fails
						// to parse falls back to -1.
						parseElementRemoveWithMDM(childNode);
						app.removeWithMDM = getRemoveWithMDM();
						installApps.setRemoveWithMDM(getRemoveWithMDM());
					}// end if											
				
                }// end if

			}// end for
			
			// Both vectors are added together so that index i in each refers to the same App.
			_appVector.add(app);			
			_installApps.add(installApps);

		}// end if

	}// end parseElementApp function

	private void parseElementStatus(Node childNode) {

		try {
			// On a non-integer Status the exception is logged and _status keeps its prior value,
			// -1 on a fresh parser.
			setStatus(getIntValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e,
					"GetAppListParser - parseElementStatus(Node statusNode)");
		}// end catch

	}// end parseElementStatus function

	public void setStatus(int status) {
		_status = status;
	}

	public int getStatus() {
		return _status;
	}

	private void parseElementManagedStatus(Node childNode) {

		try {
			setManagedStatus(getIntValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			setManagedStatus(-1);
			_serviceInstance.getLogUtilities()
					.logException(
							e,
							"GetAppListParser - parseElementRemoveWithMDM(Node statusNode)");
		}// end catch

	}// end parseElementManagedStatus function

	private void setManagedStatus(int managedStatus) {
		_managedStatus = managedStatus;
	}

	private int getManagedStatus() {
		return _managedStatus;
	}

	private void parseElementRemoveWithMDM(Node childNode) {

		try {
			setRemoveWithMDM(getIntValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			setRemoveWithMDM(-1);
			_serviceInstance.getLogUtilities().logException(e,
					"GetAppListParser - parseElementRemoveWithMDM(Node statusNode)");
		}// end catch

	}// end parseElementRemoveWithMDM function

	private void setRemoveWithMDM(int removeWithMDM) {
		_removeWithMDM = removeWithMDM;
	}

	private int getRemoveWithMDM() {
		return _removeWithMDM;
	}
}// end GetAppListParser class
