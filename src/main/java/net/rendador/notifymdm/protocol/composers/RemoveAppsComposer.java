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
 * Builds the UninstallApps follow-up response (the bare root element), encoded as WBXML on code page
 * 28.
 */
public class RemoveAppsComposer extends BaseComposer {

	private static final String TAG = "RemoveAppsComposer";

	protected RemoveAppsComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static RemoveAppsComposer getInstance(NotifyMDMService serviceInstance) {
		RemoveAppsComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new RemoveAppsComposer(serviceInstance);
			}
		} else {
			retVal = new RemoveAppsComposer(serviceInstance);
		}

		return retVal;
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementRemoveApps();
			_serviceInstance.getLogUtilities().logString(TAG, "RemoveAppsComposer.compose()");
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
		// 28 is the uninstall apps code page
		_wbxmlData = wbxmlComposer.compose(28, _document.getDocumentElement());
	}

	protected void createElementRemoveApps() {
		Element removeAppsElement = _document.createElement("UninstallApps");
		_document.appendChild(removeAppsElement);
	}
}
