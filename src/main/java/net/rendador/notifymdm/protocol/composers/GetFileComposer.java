package net.rendador.notifymdm.protocol.composers;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * Builds a GetFile{FileId, Start, End} request for one chunk of a server file, encoded on code page 16.
 */
public class GetFileComposer extends BaseComposer {

	private static final String TAG = "GetFileComposer";
	private String _fileId = null;
	private long _start = 0;
	private long _end = 0;

	protected GetFileComposer(NotifyMDMService serviceInstance, String fileId) {
		super(serviceInstance);
		_fileId = fileId;
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static GetFileComposer getInstance(String fileId, NotifyMDMService serviceInstance) {
		GetFileComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new GetFileComposer(serviceInstance, fileId);
			}
		} else {
			retVal = new GetFileComposer(serviceInstance, fileId);
		}

		return retVal;
	}

	/**
	 * @param start the offset of the first byte requested
	 * @param end the offset after the last byte requested
	 */
	public byte[] compose(long start, long end) throws ComposerException {
		_start = start;
		_end = end;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementGetFile();
			_serviceInstance.getLogUtilities().logString(TAG, "GetFileComposer.compose()");
		} catch (ParserConfigurationException e) {
			throw (new ComposerException("Unable to create a document builder"));
		}

		try {
			wbXMLEncodeDocument();
		} catch (InvalidPageException e) {
			throw (new ComposerException("Invalid page encountered during wbXML conversion."));
		} catch (InvalidTagException e) {
			throw (new ComposerException("Invalid tag encountered during wbXML conversion."));
		}
		return _wbxmlData;
	}

	@Override
	protected void wbXMLEncodeDocument() throws InvalidPageException, InvalidTagException, ComposerException {
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account != null ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE);
		// 16 is the get file code page
		_wbxmlData = wbxmlComposer.compose(16, _document.getDocumentElement());
	}

	protected void createElementGetFile() {
		Element element = _document.createElement("GetFile");
		createAndAppendChild(_document, element, "FileId", _fileId);
		createAndAppendChild(_document, element, "Start", _start);
		createAndAppendChild(_document, element, "End", _end);
		_document.appendChild(element);
	}
}
