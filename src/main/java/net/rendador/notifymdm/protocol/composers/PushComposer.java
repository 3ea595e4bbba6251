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
 * Builds the direct push (ping) request Push{Timeout} and encodes it as WBXML on code page 1.
 */
public class PushComposer extends BaseComposer {

	private static final String TAG = "PushComposer";
	private int _lifetime = 0;

	protected PushComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static PushComposer getInstance(NotifyMDMService serviceInstance) {
		PushComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new PushComposer(serviceInstance);
			}
		} else {
			retVal = new PushComposer(serviceInstance);
		}

		return retVal;
	}

	/**
	 * @param lifetime the ping lifetime in seconds
	 */
	public byte[] compose(int lifetime) throws ComposerException {
		_lifetime = lifetime;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementPush();
			_serviceInstance.getLogUtilities().logString(TAG, "PushComposer.compose()");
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
		// 1 is the push code page
		_wbxmlData = wbxmlComposer.compose(1, _document.getDocumentElement());
	}

	protected void createElementPush() {
		Element pushElement = _document.createElement("Push");
		createAndAppendChild(_document, pushElement, "Timeout", _lifetime);
		_document.appendChild(pushElement);
	}
}
