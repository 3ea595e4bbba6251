package net.rendador.notifymdm.protocol.composers;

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
 * Builds the KnoxLicense report (whether the Knox standard licence is activated, and its stored result
 * code) and encodes it as WBXML on code page 0x21.
 */
public class KnoxLicenseComposer extends BaseComposer {

	private static final String TAG = "KnoxLicenseComposer";
	private boolean _licenseActivated = false;

	protected KnoxLicenseComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static KnoxLicenseComposer getInstance(NotifyMDMService serviceInstance) {
		KnoxLicenseComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new KnoxLicenseComposer(serviceInstance);
			}
		} else {
			retVal = new KnoxLicenseComposer(serviceInstance);
		}

		return retVal;
	}

	public byte[] compose(boolean licenseActivated) throws ComposerException {
		_licenseActivated = licenseActivated;
		return compose();
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementKnoxLicense();
			_serviceInstance.getLogUtilities().logString(TAG, "KnoxLicenseComposer.compose()");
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
		WBXMLComposer wbxmlComposer = new WBXMLComposer(_account.getProtocolVersion());
		// the Knox licence code page
		_wbxmlData = wbxmlComposer.compose(MDMPages.KNOX_LICENSE_PAGE_NUMBER, _document.getDocumentElement());
	}

	protected void createElementKnoxLicense() {
		Element licenseElement = _document.createElement("KnoxLicense");
		createAndAppendChild(_document, licenseElement, "LicenseActivated", _licenseActivated);
		createAndAppendChildNoEmpty(_document, licenseElement, "KnoxStandardLicenseCode", _account.getKnoxStandardLicenseCode());
		_document.appendChild(licenseElement);
	}
}
