package net.rendador.notifymdm.protocol.parsers;

import java.io.IOException;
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
 * Each App element adds an AppContainer to the returned vector and an InstallApps to
 * getInstallApps(). Both vectors grow together, so index i in one matches index i in the other.
 */
public class InstallAppsParser  extends BaseParser {

	private static final String TAG = "InstallAppsParser";
	private Vector<AppContainer> _installAppsVector;

	private Vector<InstallApps> _installApps;
    /**
     * This field and _isGooglePlay are shared by all App elements and never reset between them.
     */
    private int _removeWithMDM;
    private int _isGooglePlay;
	
	public InstallAppsParser(Version protocolVersion, NotifyMDMService serviceInstance) {
		super(protocolVersion, serviceInstance);	
		_installAppsVector = new Vector<AppContainer>();
		_installApps = new   Vector<InstallApps>();
		_removeWithMDM =-1;
		_isGooglePlay=-1;
	}
	
	public static InstallAppsParser getInstance(Version protocolVersion, NotifyMDMService serviceInstance) {
		InstallAppsParser retVal = null;
		
		if(protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
			retVal = new InstallAppsParser(protocolVersion, serviceInstance);
		}
		
		return retVal;
	}

	/**
	 * Results accumulate across calls on the same instance. A root other than InstallApps leaves
	 * both vectors unchanged.
	 */
	public Vector<AppContainer> parseInstallApps(byte[] wbXmlData) throws ParserException, InvalidTagException, InvalidPageException, IOException {
		super.parse(wbXmlData);
		
		parseElementInstallApps(_document.getDocumentElement());
		
		_serviceInstance.getLogUtilities().logString(TAG, "parse() parsed InstallApps command.");
		
		return _installAppsVector;
	}
	
	public Vector<InstallApps> getInstallApps() {
		return _installApps;
	}
	
	
	private void parseElementInstallApps(Element folderNode) throws IOException {
		if(folderNode.getNodeName().equals("InstallApps")) {
			if(folderNode.hasChildNodes()) {
				Node childNode;
				String childNodeName;
				
				NodeList fileListStartNodeList = folderNode.getChildNodes();
				int size = fileListStartNodeList.getLength();
				
				//traverse the nodes in the InstallApps element
				for(int i = 0; i < size; i++) {
					childNode = fileListStartNodeList.item(i);
					
					//if the child has child node
					if(childNode.hasChildNodes()) {
						//check what tag name it is
			 			childNodeName = childNode.getNodeName();
			 			
						if(childNodeName.equals("App")) {
							parseElementApp(childNode);
						} 
					}			
				}
			}
		}
		
		
	}
	
	private void parseElementApp(Node appNode) throws IOException {
		if(appNode.hasChildNodes()) {
			Node childNode;
			String childNodeName;
			NodeList fileListStartNodeList = appNode.getChildNodes();
			int size = fileListStartNodeList.getLength();
			AppContainer app = new AppContainer();
			InstallApps installApps=new  InstallApps();
			
			for(int i = 0; i < size; i++) {
				childNode = fileListStartNodeList.item(i);
				
				if(childNode.hasChildNodes()) {
					//check what tag name it is
		 			childNodeName = childNode.getNodeName();
		 			
					if(childNodeName.equals("Name")) {
						app.name = getStringValue(childNode);
						// Name is read twice, once for each container. PackageName below is
						// handled the same way.
						installApps.setName(getStringValue(childNode));
					} else if(childNodeName.equals("FileName")) {
						app.fileName = getStringValue(childNode);
					} else if(childNodeName.equals("PackageName")) {
						app.packageName = getStringValue(childNode);
						installApps.setPackageName(getStringValue(childNode));
					}else if(childNodeName.equals("Id")) {
						app.ID = getStringValue(childNode);
					}else if(childNodeName.equals("IsGooglePlay")) {
						// If the value is not numeric, the exception is only logged and
						// _isGooglePlay is unchanged. This App then gets the previous App's value,
						// or -1 for the first App.
						parseElementisGooglePlay(childNode);
						app.isGooglePlay = getIsGooglePlay();
					}else if(childNodeName.equals("Icon")) {
						app.icon = getStringValue(childNode);
					}else if(childNodeName.equals("Link")) {
						app.link = getStringValue(childNode);
					}else if(childNodeName.equals("Description")) {
						app.description = getStringValue(childNode);
					} else if(childNodeName.equals("Size")) {
						app.size = getStringValue(childNode);
					} else if(childNodeName.equals("Version")) {
						app.version = getStringValue(childNode);
					} else if(childNodeName.equals("RemoveWithMDM")){
						parseElementRemoveWithMDM(childNode);
						// A non-numeric value gives -1.
						app.removeWithMDM=getRemoveWithMDM();
						installApps.setRemoveWithMDM(getRemoveWithMDM());
						
					}
				}			
			}

			// An App is added even when Name, PackageName or Id is absent. Those fields keep their
			// defaults.
			_installAppsVector.add(app);
			_installApps.add(installApps);
		}
		
	}
	private void parseElementRemoveWithMDM(Node childNode) {
		try {
			setRemoveWithMDM(getIntValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			setRemoveWithMDM(-1);
			_serviceInstance.getLogUtilities().logException(e, "InstallAppsParser - parseElementRemoveWithMDM(Node statusNode)");
		} 
	}
	private void setRemoveWithMDM(int removeWithMDM) {
		_removeWithMDM = removeWithMDM; 
	}
	private int getRemoveWithMDM() {
		return _removeWithMDM;
	}
	private void parseElementisGooglePlay(Node childNode) {
		try {
			setIsGooglePlay(getIntValue(childNode));
		} catch (UnexpectedNodeTypeException e) {
			_serviceInstance.getLogUtilities().logException(e, "InstallAppsParser - parseElementisGooglePlay(Node statusNode)");
		} 
	}
	
	private void setIsGooglePlay(int removeWithMDM) {
		_isGooglePlay = removeWithMDM; 
	}
	private int getIsGooglePlay() {
		return _isGooglePlay;
	}
	
	
}
