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
 * Builds a GetApp{AppId, Start, End} request for one chunk of an app file, encoded on code page 13.
 */
public class GetAppComposer extends BaseComposer {

	private static final String TAG = "GetAppComposer";
	private String _appId = null;
	private long _start = 0;
	private long _end = 0;

	protected GetAppComposer(NotifyMDMService serviceInstance, String appId) {
		super(serviceInstance);
		_appId = appId;
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static GetAppComposer getInstance(String appId, NotifyMDMService serviceInstance) {
		GetAppComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new GetAppComposer(serviceInstance, appId);
			}
		} else {
			retVal = new GetAppComposer(serviceInstance, appId);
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
			createElementGetApp();
			_serviceInstance.getLogUtilities().logString(TAG, "GetAppComposer.compose()");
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
		Version protocolVersion = (_account != null) ? _account.getProtocolVersion() : Version.PROTOCOL_VERSION_ONE;
		WBXMLComposer wbxmlComposer = new WBXMLComposer(protocolVersion);
		// 13 is the get app code page
		_wbxmlData = wbxmlComposer.compose(13, _document.getDocumentElement());
	}

	protected void createElementGetApp() {
		Element element = _document.createElement("GetApp");
		createAndAppendChild(_document, element, "AppId", _appId);
		createAndAppendChild(_document, element, "Start", _start);
		createAndAppendChild(_document, element, "End", _end);
		_document.appendChild(element);
	}
}
