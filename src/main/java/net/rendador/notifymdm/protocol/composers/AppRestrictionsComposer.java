package net.rendador.notifymdm.protocol.composers;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.MDMPages;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * Builds the AFWAppsRestrictions reply that returns the keys of the applied app restrictions, encoded
 * as WBXML on code page 0x22. With no keys it is the plain AFWAppsRestrictions request.
 */
public class AppRestrictionsComposer extends BaseComposer {

	private static final String TAG = "AppRestrictionsComposer";
	private Vector<String> _appliedKeys = null;

	protected AppRestrictionsComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static AppRestrictionsComposer getInstance(NotifyMDMService serviceInstance) {
		AppRestrictionsComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new AppRestrictionsComposer(serviceInstance);
			}
		} else {
			retVal = new AppRestrictionsComposer(serviceInstance);
		}

		return retVal;
	}

	public byte[] compose(Vector<String> appliedKeys) throws ComposerException {
		_appliedKeys = appliedKeys;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementAppRestrictions();
			_serviceInstance.getLogUtilities().logString(TAG, "AppRestrictionsComposer.compose()");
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
		// the AFW app restrictions code page
		_wbxmlData = wbxmlComposer.compose(MDMPages.AFW_APPS_RESTRICTIONS_PAGE_NUMBER, _document.getDocumentElement());
	}

	protected void createElementAppRestrictions() {
		Element restrictionsElement = _document.createElement("AFWAppsRestrictions");
		if (_appliedKeys != null) {
			for (String key : _appliedKeys) {
				createAndAppendChild(_document, restrictionsElement, "AFWARSAKey", key);
			}
		}
		_document.appendChild(restrictionsElement);
	}
}
