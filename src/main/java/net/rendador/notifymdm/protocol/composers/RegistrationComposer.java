package net.rendador.notifymdm.protocol.composers;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;


import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.rendador.notifymdm.lib.Version;
import net.rendador.notifymdm.protocol.exceptions.ComposerException;
import net.rendador.notifymdm.protocol.exceptions.InvalidPageException;
import net.rendador.notifymdm.protocol.exceptions.InvalidTagException;
import net.rendador.notifymdm.services.NotifyMDMService;

import org.w3c.dom.Element;

/**
 * Builds the DeviceRegistration{DeviceOwnership, DeviceModel, IMEI, DeviceType} request, encoded as
 * WBXML on code page 18. The ownership sent is the stored one plus one, the form PolicySyncParser
 * reads back.
 */
public class RegistrationComposer extends BaseComposer {

	private static final String TAG = "RegistrationComposer";

	protected RegistrationComposer(NotifyMDMService serviceInstance) {
		super(serviceInstance);
	}

	/**
	 * Returns null when an account exists and its protocol version is not version one. With no
	 * account, it always returns a new composer.
	 */
	public static RegistrationComposer getInstance(NotifyMDMService serviceInstance) {
		RegistrationComposer retVal = null;

		if (_account != null) {
			Version protocolVersion = _account.getProtocolVersion();
			if (protocolVersion.equals(Version.PROTOCOL_VERSION_ONE)) {
				retVal = new RegistrationComposer(serviceInstance);
			}
		} else {
			retVal = new RegistrationComposer(serviceInstance);
		}

		return retVal;
	}

	@Override
	public byte[] compose() throws ComposerException {
		try {
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			createElementDeviceRegistration();
			_serviceInstance.getLogUtilities().logString(TAG, "RegistrationComposer.compose()");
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
		// 18 is the registration code page
		_wbxmlData = wbxmlComposer.compose(18, _document.getDocumentElement());
	}

	protected void createElementDeviceRegistration() {
		Element registrationElement = _document.createElement("DeviceRegistration");
		createAndAppendChild(_document, registrationElement, "DeviceOwnership", _account.getDeviceOwnership() + 1);
		createAndAppendChild(_document, registrationElement, "DeviceModel", Build.MODEL);
		TelephonyManager tm = (TelephonyManager) _serviceInstance.getServiceContext().getSystemService(Context.TELEPHONY_SERVICE);
		createAndAppendChildNoEmpty(_document, registrationElement, "IMEI", tm.getDeviceId());
		createAndAppendChild(_document, registrationElement, "DeviceType", "Android");
		_document.appendChild(registrationElement);
	}
}
