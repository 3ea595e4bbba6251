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
 * Builds the RoverSync{RoverPINReset} follow-up response, encoded as WBXML on code page 26.
 */
public class RoverCommandComposer extends BaseComposer {

	private static final String TAG = "RoverCommandComposer";
	private boolean _pinReset = false;

	protected RoverCommandComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static RoverCommandComposer getInstance(NotifyMDMService serviceInstance) {
		RoverCommandComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new RoverCommandComposer(serviceInstance);
			}
		} else {
			retVal = new RoverCommandComposer(serviceInstance);
		}

		return retVal;
	}

	public byte[] compose(boolean pinReset) throws ComposerException {
		_pinReset = pinReset;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementRoverSync();
			_serviceInstance.getLogUtilities().logString(TAG, "RoverCommandComposer.compose()");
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
		// 26 is the rover command code page
		_wbxmlData = wbxmlComposer.compose(26, _document.getDocumentElement());
	}

	protected void createElementRoverSync() {
		Element roverElement = _document.createElement("RoverSync");
		createAndAppendChild(_document, roverElement, "RoverPINReset", _pinReset);
		_document.appendChild(roverElement);
	}
}
