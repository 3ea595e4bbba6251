package net.rendador.notifymdm.protocol.composers;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.StorageCardUtilities;
import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * This class is responsible for the composition of the ZENworks FileList message to wbXML.
 */
public class FileListComposer extends BaseComposer {

  /**
   * Log tag, also used as the prefix of this composer's log messages.
   */
  private static final String TAG = "FileListComposer";

  /**
   * The file listing always starts from the file system root.
   */
  private static final String ROOT_NODE = "/";

  /**
   * An consructor that serves no great purpose but would allow
   * for the class to be sub-classed.
   * @param serviceInstance
   */
  protected FileListComposer(NotifyMDMService serviceInstance) {
    super(serviceInstance);
  }

  /**
   * Factory method which will return the correct FileListComposer instance to use.
   *
   * @param serviceInstance the service instance
   * @return the correct version of the FileListComposer.
   */
  public static FileListComposer getInstance(NotifyMDMService serviceInstance) {
    // Stays null when an account exists but its protocol version is not PROTOCOL_VERSION_ONE, so
    // callers must check for null.
    FileListComposer retVal = null;
    if (_account != null) {
      Version protocolVersion = _account.getProtocolVersion();
      if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
        retVal = new FileListComposer(serviceInstance);
      }
    } else {
      retVal = new FileListComposer(serviceInstance);
    }
    return retVal;
  }

  /**
   * This function will build the file list of the root directory and will convert this to wbXML.
   * @return byte[] The XML wbXML data.
   * @throws ComposerException Any major error which may occur during the composition of the XML wbXML.
   */
  @Override
  public byte[] compose() throws ComposerException {
    try {
      // A new document on each call, so repeated compose calls do not stack FileList elements.
      _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      createElementFileList();
    } catch (ParserConfigurationException e) {
      _serviceInstance.getLogUtilities().logException(e, TAG + ".compose()");
      throw new ComposerException("Unable to create a document builder");
    }
    _serviceInstance.getLogUtilities().logString(TAG, TAG + ".compose()");
    try {
      wbXMLEncodeDocument();
    } catch (InvalidPageException e) {
      throw new ComposerException("Invalid page encountered during wbXML conversion.");
    } catch (InvalidTagException e) {
      throw new ComposerException("Invalid tag encountered during wbXML conversion.");
    }
    return _wbxmlData;
  }

  @Override
  protected void wbXMLEncodeDocument() throws InvalidPageException,InvalidTagException,ComposerException {
    WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
    _wbxmlData = wbxmlComposer.compose(10, _document.getDocumentElement());
  }

  /**
   * Method to create a top level FileList element on the document.
   */
  protected void createElementFileList() {
    Element setElement = _document.createElement("FileList");

    //Create elements of the list set.
    try{
	    // Any failure while listing is only logged. The FileList element is still appended, just
	    // without a FileSystem child.
	    String directory = StorageCardUtilities.parseDirectory(ROOT_NODE);
	    createAndAppendChild(_document, setElement, "FileSystem", directory);
     }
     catch (Exception e){
       _serviceInstance.getLogUtilities().logException(e, TAG);
     }
    //Append the file list element to the document.
    _document.appendChild(setElement);
  }
}
